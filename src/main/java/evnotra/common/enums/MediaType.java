/*
 * Lists media kinds with numeric codes that do not follow declaration order. VideoThumbnail is 13
 * and no constant uses 10, so use code rather than ordinal().
 */
package evnotra.common.enums;

public enum MediaType {
	None(0),
	Image(1),
	BigImage(2),
	GalleryImage(3),
	Audio(4),
	Video(5),
	Subtitle(6),
	BigImageThumbnail(7),
	Swf(8),
	SwfThumbnail(9),
	VideoThumbnail(13),
	GalleryThumbnail(11),
	RotatorHTML(12);

	private final int code;

	private MediaType(int code) 
	{
		this.code = code;
	}
	
	/*
	 * Matches either the constant's name or its numeric code
	 */
	public final boolean matches(String mediaType)
	{
		boolean match = toString().equals(mediaType);
		if (!match)
		{
			// Non-numeric or null text makes Integer.valueOf throw, and the empty catch leaves
			// match false. For example, "13" matches VideoThumbnail by code, and "Video" matches
			// by name.
			try
			{
				match = Integer.valueOf(mediaType).equals(code);
			}
			catch (Exception e)
			{
			}
		}
		return match;
	}
	
}
