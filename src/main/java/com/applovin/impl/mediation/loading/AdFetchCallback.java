/*
 * Network callback for an ad fetch that hands the outcome to MediationAdFetcher. A 200 response is
 * annotated with the fetch latency and response size from fetchMetrics and goes to
 * handleFetchSuccess. Any other code, and a transport failure, goes to handleFetchFailure with the
 * code.
 */
package com.applovin.impl.mediation.loading;

import com.applovin.impl.sdk.AppSdk;
import com.applovin.impl.sdk.network.NetworkRequest;
import com.applovin.impl.sdk.tasks.NetworkResponseCallback;
import com.applovin.impl.sdk.utils.JsonUtils;
import org.xRct.ddq8D8BjlV;

final class AdFetchCallback extends NetworkResponseCallback {
    final MediationAdFetcher owner;

    AdFetchCallback(MediationAdFetcher owner, NetworkRequest request, AppSdk sdk) {
        super(request, sdk);
        this.owner = owner;
    }

    @Override
    public final void onFailure(int responseCode) {
        this.owner.handleFetchFailure(responseCode);
    }

    @Override
    public final void onResponse(Object response, int responseCode) {
        ddq8D8BjlV json = (ddq8D8BjlV) response;
        // Only exactly 200 counts as success; other 2xx codes such as 204 take the failure path.
        if (responseCode == 200) {
            JsonUtils.putLong(json, "ad_fetch_latency_millis", this.fetchMetrics.getLatencyMillis(), this.sdk);
            JsonUtils.putLong(json, "ad_fetch_response_size", this.fetchMetrics.getResponseSize(), this.sdk);
            this.owner.handleFetchSuccess(json);
        } else {
            this.owner.handleFetchFailure(responseCode);
        }

    }
}
