/*
 * Resolves display strings by key: first from a dictionary fetched from ConfigurationService, then
 * from a Java resource bundle chosen by region, package and language, then from the English
 * bundle, and finally from the given default or the key itself. The dictionary is static, loaded
 * on first use and reused by every later lookup until loadDictionary is called again.
 */
package evnotra.service;

import evnotra.common.AppLog;
import evnotra.common.ImageSize;
import evnotra.common.RegionUtils;
import evnotra.common.SPManager;
import evnotra.contract.config.AccountService;
import evnotra.contract.config.DictionaryProvider;
import evnotra.contract.config.StringProvider;
import evnotra.contract.model.Dictionary2;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.download.DownloadManager;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class StringResolver implements StringProvider, AccountService {
	private static final String logTag = DownloadManager.class.getName();	

	private static StringResolver instance;
	private static Dictionary2 dictionary;
	DictionaryProvider dictionaryProvider;

	private StringResolver() {
		dictionaryProvider = ConfigurationService.getInstance();
	}

	public static StringResolver getInstance() {
		if (instance == null) {
			instance = new StringResolver();
		}
		return instance;
	}

	@Override
	public String translate(String key) {
		return translate(key,null);
	}

	/** Same lookup as {@link #translate(String)}. */
	@Override
	public String getString(String key) {
		return translate(key);
	}

	/** Same lookup as {@link #translate(String, String)}. */
	@Override
	public String getString(String key, String defaultValue) {
		return translate(key, defaultValue);
	}

	@Override
	public String translate(String key, String defaultValue) {
	
		// Load the dictionary if it isn't loaded yet
		if (dictionary == null) {
			// If the provider returns null this repeats on every lookup, and lookups fall through
			// to the bundles.
			loadDictionary();
		}
	
		// Search in the dictionary
		String result = null;
		
		if (dictionary != null) {
			result = dictionary.findInDictionary(key);
		}
		if (result == null) {
			// Not found in the dictionary, so check the localized resource bundles
			String bName;
			// In the Balkan region each listed package name picks its own bundle, with SRP for any
			// other.
			if(RegionUtils.isBalkanRegion()) {
				if (EvnoTraApplication2.getInstance().getPackageName().equals("ba.hbo.evnotra")) {
					bName = "stringsBOS";
				} else if (EvnoTraApplication2.getInstance().getPackageName().equals("hr.hbo.evnotra")) { 
					bName = "stringsHRV";
				} else if (EvnoTraApplication2.getInstance().getPackageName().equals("me.hbo.evnotra")) {
					bName = "stringsMNE";
				} else if (EvnoTraApplication2.getInstance().getPackageName().equals("si.hbo.evnotra")) {
					bName = "stringsSLV";
				} else if (EvnoTraApplication2.getInstance().getPackageName().equals("mk.hbo.evnotra")) {
					bName = "stringsMKD";
				} else {
					bName = "stringsSRP";
				}				
			} else {
				String language = EvnoTraApplication2.getInstance().appConfig.language;
				// Before the user picks a language in the wizard, one package follows a device
				// locale whose ISO3 code contains zho, so zho gives stringsCHI.
				if(EvnoTraApplication2.getInstance().getPackageName().equals("hk.hbo.evnotra") && !SPManager.getBoolean("evnotra.wizard.language.selected", false)){
					//try get locale on first use 
					AppLog.logDebug(logTag, Locale.getDefault().getISO3Language().toString());           	            
					if (Locale.getDefault().getISO3Language().toString().toLowerCase().contains("zho")){
						language = "CHI";
					}
				}
				bName = "strings" + language;
			}			
			result = null;
			try {
				ResourceBundle rb = ResourceBundle.getBundle(bName);
				// With fixEncoding set, the bundle text is taken back to ISO-8859-1 bytes and
				// decoded again as UTF-8, so UTF-8 text read through a Latin-1 bundle comes out
				// right.
				if(ImageSize.fixEncoding) {
					result = new String(rb.getString(key).getBytes("ISO-8859-1"),"UTF-8");
				} else {
					result = rb.getString(key);
				}
				
			} catch (Exception e) {
			}

			// Fall back to the English bundle
			if (result == null && !bName.endsWith("ENG")) {
				// Skipped when the first bundle already was stringsENG, since it would look up the
				// same file again; a missing key here is logged as a warning.
				try {
					ResourceBundle rb = ResourceBundle.getBundle("stringsENG");
					if(ImageSize.fixEncoding) {
						result = new String(rb.getString(key).getBytes("ISO-8859-1"),"UTF-8");
					} else {
						result = rb.getString(key);
					}	
				} catch (MissingResourceException e) {
					AppLog.logWarning(logTag,"Missing dictionary key: " + key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		if (result == null) {
			// Only a null default falls back to the key, so callers see the key itself when
			// nothing matched.
			result = defaultValue != null ? defaultValue : key;
		}

		return result;
	}

	@Override
	public void loadDictionary() {
		dictionary = dictionaryProvider.getDictionary();
	}

}
