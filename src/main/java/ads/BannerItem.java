/*
 * Holds one promo list entry: the image URL the adapter loads and the link opened when it is
 * clicked.
 */
package ads;

public class BannerItem
{
	private String link;
	private String imageUrl;

	public void setLink(String url)
	{link = url;}

	public String getImageUrl()
	{return imageUrl;}

	public String getLink()
	{return link;}

	public void setImageUrl(String url)
	{imageUrl = url;}
}
