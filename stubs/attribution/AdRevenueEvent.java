/*
 * Holds ad-revenue fields with chained setters; toString joins them with spaces for logging.
 */
package attribution;

/**
 * Stand-in for the attribution SDK's ad-revenue event: source, currency, amount and the ad's
 * unit, network and format.
 */
public class AdRevenueEvent {

	private final String source;
	private final String currency;
	private final double revenue;
	private String adUnitId;
	private String networkName;
	private String adFormat;

	public AdRevenueEvent(String source, String currency, double revenue) {
		this.source = source;
		this.currency = currency;
		this.revenue = revenue;
	}

	public AdRevenueEvent setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
		return this;
	}

	public AdRevenueEvent setNetworkName(String networkName) {
		this.networkName = networkName;
		return this;
	}

	public AdRevenueEvent setAdFormat(String adFormat) {
		this.adFormat = adFormat;
		return this;
	}

	@Override
	public String toString() {
		return source + " " + revenue + " " + currency + " " + adUnitId + " " + networkName + " " + adFormat;
	}
}
