package ads;

/**
 * Holds one banner's image address and link, both set and read as plain strings.
 */
public class BannerItem
{
	private String imageUrl;
	private String link;

	public void setImageUrl(String url)
	{imageUrl = url;}

	public String getLink()
	{return link;}

	public String getImageUrl()
	{return imageUrl;}

	public void setLink(String url)
	{link = url;}
}
