/*
 * Maps device identifiers and cast player states to drawables from ExternalResources.
 */
package evnotra.view;

import android.graphics.drawable.Drawable;

import evnotra.service.drawable.AnimationFactory;
import evnotra.service.drawable.ExternalResources;

public final class IconHelper {
	public final static Drawable getDeviceIcon(String deviceIdentifier) {

		String key;
		// The prefix of the trimmed identifier picks the icon; unknown prefixes fall back to the
		// tablet icon, and a null identifier throws.
		if (deviceIdentifier.trim().startsWith("MOBI"))
		{
			key = "icon_device_maintance_phone.png";
		}
		else if (deviceIdentifier.trim().startsWith("TABL"))
		{
			key = "icon_device_maintance_tablet.png";
		}
		else if (deviceIdentifier.trim().startsWith("COMP"))
		{
			key = "icon_device_maintance_pc.png";
		}
		else if (deviceIdentifier.trim().startsWith("COTV"))
		{
			key = "icon_device_maintance_tv.png";
		}
		else
		{
			key = "icon_device_maintance_tablet.png";
		}

		return ExternalResources.getInstance().getDrawable(key);
	}
	
	public final static Drawable getChromecastIcon(int playerState) {

		Drawable d = null;
		
		// State 1 gives the disconnected image, 3 an animation built from a pipe-separated list of
		// frames, and 2 or 4 upward the connected image; 0 and negative values return null.
		if( playerState == 1 ) 
			d = ExternalResources.getInstance().getDrawable( "icon_header_chromecast_disconnected.png" );
		else if( playerState == 3 )
			d = AnimationFactory.createAnimationFromList(
					"icon_header_chromecast_connection_1.png|icon_header_chromecast_connection_2.png|icon_header_chromecast_connection_3.png|icon_header_chromecast_connection_2.png,");
		else if( playerState == 2 || playerState >= 4 )
			d = ExternalResources.getInstance().getDrawable( "icon_header_chromecast_connected.png" );

		return d;
	}
}
