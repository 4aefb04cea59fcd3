/*
 * Fills its fields once at construction, taking a stored preference value when present and a
 * string resource otherwise; the platform string, read only from resources, also sets the device
 * type and is passed to AppContext.
 */
package evnotra.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import evnotra.common.AppContext;
import evnotra.common.SPManager;
import evnotra.common.enums.DeviceType;

public final class AppConfig {
	public String apiDomain;
	public String cdnDomain;
	public String secureApiDomain;
	public String imageDomain;
	public String authDomain;
	public String wsDomain;
	public String platform;
	public DeviceType deviceType;
	public String language;
	public String baseHboDomain;
	
	public AppConfig(Context context) {
		SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// The two domains are read through SPManager, while the later values use
		// mySharedPreferences directly.
		apiDomain = SPManager.getString("evnotra.core.apidomain", null);
		if (apiDomain == null) {
			apiDomain = context.getString(ResourceIds.PARAM_API_DOMAIN);
		}
		secureApiDomain = SPManager.getString("evnotra.core.secureapidomain", null);
		if (secureApiDomain == null) {
			secureApiDomain = context.getString(ResourceIds.PARAM_SECURE_API_DOMAIN);
		}
		platform = context.getString(ResourceIds.platform);
		AppContext.setPlatform(platform);
		
		// Any platform string other than MOBI, including a differently cased one, gives Tablet.
		if (platform.equals("MOBI"))
			deviceType = DeviceType.Phone;
		else
			deviceType = DeviceType.Tablet;

		// Two keys are checked in turn before the resource, so a language stored under the first
		// key wins over the region language.
		language = mySharedPreferences.getString("evnotra.core.language", null);
		if (language == null) {
			language = mySharedPreferences.getString("evnotra.core.region.language", null);
			if(language == null)
				language = context.getString(ResourceIds.PARAM_LANGUAGE);
		}
		baseHboDomain = mySharedPreferences.getString("evnotra.core.baseHboDomain", null);
		if (baseHboDomain == null)
			baseHboDomain = context.getString(ResourceIds.PARAM_HBO_BASE_DOMAIN);
	}
}
