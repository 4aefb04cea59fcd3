/*
 * Read-only application configuration: feature switches as booleans, and service endpoints,
 * identifiers and keys as strings, grouped by the section comments below. The contract declares no
 * setters, so callers can only read values.
 */
package evnotra.contract.model;

import java.util.ArrayList;

public interface AppConfig {
	
	/**
	 * Each feature switch is a plain boolean; this contract defines no default for any of them.
	 */
	boolean isAllowChromecast();
	boolean isAllowConviva();
	boolean isAllowShare();
	boolean isAllowGO4Shutdown();
	boolean isAllowTVPin();
	boolean isPushEnabled();
	
	/**
	 * Endpoint and identifier strings; nothing here states whether a value may be null or empty,
	 * so callers should check before building requests from them.
	 */
	String getFacebookShareLink();
	String getMarkerUrl();
	String getTrailerUrl();
	String getRatingUrl();
	String getIntroductionUrl();
	String getDebugUrl();
	String getAndroidBaseUrl();
	String getLAUrl();
	String getContentUrl();
	String getSearchUrl();
	String getPositionUrl();
	String getSignUpUrl();
	String getSignInUrl();
	String getSsoSignInUrl();
	String getSilentSignInUrl();
	String getSilentRegisterUrl();
	String getServerTimeZUrl();
	String getSupportUrl();
	String getCustomerUpdateUrl();
	String getResetPasswordUrl();
	String getDeviceManagementUrl();
	String getChromecastAppId();
	String getTermsUrl();
	String getFAQUrl();
	String getPrivacyUrl();	
	String getDeviceHandlingUrl();
	String getEventTrackingUrl();
	String getPlayerEventTrackingUrl();
	String getPurchaseUrl();		
	String getRecommendationUrl();	
	String getGoogleSenderId();
	String getPushServerUrl();
	String getBufferUrl();
			
	String getDownloadUrl();	
	String getDownloadRemoveUrl();	
	String getDownloadLicenseUrl();
	
	String getPushNotificationRegisterUrl();
	String getPushNotificationTrackUrl();
	
	String getDeviceInformationsUrl();	
	String getConnectivityStatusUrl();
	String getConnectivityBandwidthTestUrl();
	
	//ADOBE LIST
	String getAdobeTrackingServerUrl();
	String getAdobePublisher();
	String getAdobeChannelCode();
	String getAdobeJobId();
	
	//CONVIVA LIST
	String getConvivaCustomerKey();
	String getConvivaCountry();
	
	//PARENTAL LIST
	String getParentalAccessUrl();	
	String getParentalForgotPassword();	
	
	//GO4 LIST
	String getCustomerGroupUrl();
	/**
	 * Declared next to getCustomerGroupUrl as a separate string, so both forms of the customer
	 * group address are available.
	 */
	String getCustomerGroupUrlTemplate();
	/**
	 * Group ids are strings, like getFreeGroupId further down.
	 */
	String getHistoryGroupId();
	String getFavoritesGroupId();
	String getAddPersonalizationUrl();
	String getPersonalizationUrl();
	String getAddWatchlistUrl();
	String getRemoveWatchlistUrl();	
	String getAddRatingUrl();
	
	String getLivePurchaseUrl();
	String getLiveTrackingUrl();
	String getGoogleTrackCode();	

	String getFreeGroupId();
	String getAppToAppSignInUrl();
	/**
	 * This is the only getter that returns a collection: a mutable ArrayList of plain strings,
	 * even though the name ends in Json.
	 */
	ArrayList<String> getImageProcessorUrlsJson();
	
}
