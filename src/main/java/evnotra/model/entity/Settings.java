/*
 * Holds one application configuration record and maps each setting three ways: as XML elements
 * through Simple XML, as columns of the Settings table through ORMLite, and as JSON properties
 * through Jackson, all keyed by the capitalised names in the annotations. Every XML element and
 * JSON property here is optional, so a key missing from the input leaves the field at its Java
 * default (null, false, or the initialiser shown). Most string getters replace a null field with
 * an empty string and store it back, so after the first read the object itself holds the empty
 * value and a later save writes it. Several getters return the raw field instead and can yield
 * null. The getters marked @Override are those that AppConfig declares.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import evnotra.contract.model.AppConfig;

import java.util.ArrayList;
import java.util.Collection;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false makes Simple XML skip child elements that have no matching field, and
 * ignoreUnknown does the same for Jackson. Extra keys in the input are dropped instead of failing
 * the parse, but a misspelt key name in an annotation is silently ignored as well.
 */
@Root(name = "Settings", strict = false)
@DatabaseTable(tableName = "Settings")
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Settings implements AppConfig {

    /**
     * Primary key that ORMLite assigns when the row is created. Neither parser maps it, so an
     * object built from XML or JSON keeps 0 here until it is saved.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Like most string fields here, this stays null until a parser or ORMLite fills it. Its getter
     * turns null into an empty string and keeps that value in the field.
     */
    @Element(name = "AddMoodUrl", required = false)
    @DatabaseField(columnName = "AddMoodUrl")
    @JsonProperty(value = "AddMoodUrl", required = false)
    private String addMoodUrl;

    @Element(name = "AddPersonalisationUrl", required = false)
    @DatabaseField(columnName = "AddPersonalisationUrl")
    @JsonProperty(value = "AddPersonalisationUrl", required = false)
    private String addPersonalizationUrl;

    @Element(name = "AddRatingUrl", required = false)
    @DatabaseField(columnName = "AddRatingUrl")
    @JsonProperty(value = "AddRatingUrl", required = false)
    private String addRatingUrl;

    @Element(name = "AddReminderUrl", required = false)
    @DatabaseField(columnName = "AddReminderUrl")
    @JsonProperty(value = "AddReminderUrl", required = false)
    private String addReminderUrl;

    @Element(name = "AddWatchlistUrl", required = false)
    @DatabaseField(columnName = "AddWatchlistUrl")
    @JsonProperty(value = "AddWatchlistUrl", required = false)
    private String addWatchlistUrl;

    /**
     * This field name starts with an upper-case letter, unlike most. The explicit names in all
     * three annotations decide the XML element, the column and the JSON key, so renaming the field
     * would not change any parsed or stored key.
     */
    @Element(name = "PushNotificationRegisterUrl", required = false)
    @DatabaseField(columnName = "PushNotificationRegisterUrl")
    @JsonProperty(value = "PushNotificationRegisterUrl", required = false)
    private String PushNotificationRegisterUrl;

    @Element(name = "AndroidBaseUrl", required = false)
    @DatabaseField(columnName = "AndroidBaseUrl")
    @JsonProperty(value = "AndroidBaseUrl", required = false)
    private String AndroidBaseUrl;

    @Element(name = "PushNotificationDeregisterUrl", required = false)
    @DatabaseField(columnName = "PushNotificationDeregisterUrl")
    @JsonProperty(value = "PushNotificationDeregisterUrl", required = false)
    private String PushNotificationDeregisterUrl;

    @Element(name = "GoogleSenderId", required = false)
    @DatabaseField(columnName = "GoogleSenderId")
    @JsonProperty(value = "GoogleSenderId", required = false)
    private String GoogleSenderId;

    /**
     * Boolean flags default to false when the input omits them. A primitive cannot be null, so
     * their getters return the field directly with no defaulting step.
     */
    @Element(name = "AllowAirPlay", required = false)
    @DatabaseField(columnName = "AllowAirPlay")
    @JsonProperty(value = "AllowAirPlay", required = false)
    private boolean allowAirPlay;

    @Element(name = "AllowConviva", required = false)
    @DatabaseField(columnName = "AllowConviva")
    @JsonProperty(value = "AllowConviva", required = false)
    private boolean allowConviva;

    @Element(name = "AllowChromecast", required = false)
    @DatabaseField(columnName = "AllowChromecast")
    @JsonProperty(value = "AllowChromecast", required = false)
    private boolean allowChromecast;

    /**
     * Read independently of allowDownloadButton further down. Neither getter consults the other
     * flag, so the two can disagree.
     */
    @Element(name = "AllowDownload", required = false)
    @DatabaseField(columnName = "AllowDownload")
    @JsonProperty(value = "AllowDownload", required = false)
    private boolean allowDownload;

    @Element(name = "AllowFacebookLink", required = false)
    @DatabaseField(columnName = "AllowFacebookLink")
    @JsonProperty(value = "AllowFacebookLink", required = false)
    private boolean allowFacebookLink;

    @Element(name = "AllowRSSLink", required = false)
    @DatabaseField(columnName = "AllowRSSLink")
    @JsonProperty(value = "AllowRSSLink", required = false)
    private boolean allowRSSLink;

    /**
     * Read from the AllowSocial key in XML and JSON but stored in the AllowShare column, so the
     * names differ across the three mappings. Renaming only one of them would break the round
     * trip. The initialiser means sharing is allowed when the key is absent from parsed input,
     * while a row loaded by ORMLite takes whatever the column holds.
     */
    @Element(name = "AllowSocial", required = false)
    @DatabaseField(columnName = "AllowShare")
    @JsonProperty(value = "AllowSocial", required = false)
    private boolean allowShare = true;

    @Element(name = "AllowToShowAvailability", required = false)
    @DatabaseField(columnName = "AllowToShowAvailability")
    @JsonProperty(value = "AllowToShowAvailability", required = false)
    private boolean allowToShowAvailability;

    @Element(name = "AllowTwitterLink", required = false)
    @DatabaseField(columnName = "AllowTwitterLink")
    @JsonProperty(value = "AllowTwitterLink", required = false)
    private boolean allowTwitterLink;

    @Element(name = "AllowYouTubeLink", required = false)
    @DatabaseField(columnName = "AllowYouTubeLink")
    @JsonProperty(value = "AllowYouTubeLink", required = false)
    private boolean allowYouTubeLink;

    @Element(name = "ClickTrackingUrl", required = false)
    @DatabaseField(columnName = "ClickTrackingUrl")
    @JsonProperty(value = "ClickTrackingUrl", required = false)
    private String clickTrackingUrl;

    @Element(name = "ConnectivityBandwidthTestUrl", required = false)
    @DatabaseField(columnName = "ConnectivityBandwidthTestUrl")
    @JsonProperty(value = "ConnectivityBandwidthTestUrl", required = false)
    private String connectivityBandwidthTestUrl;

    @Element(name = "ConnectivityStatusUrl", required = false)
    @DatabaseField(columnName = "ConnectivityStatusUrl")
    @JsonProperty(value = "ConnectivityStatusUrl", required = false)
    private String connectivityStatusUrl;

    @Element(name = "ContentUrl", required = false)
    @DatabaseField(columnName = "ContentUrl")
    @JsonProperty(value = "ContentUrl", required = false)
    private String contentUrl;

    @Element(name = "ConvivaCustomerId", required = false)
    @DatabaseField(columnName = "ConvivaCustomerId")
    @JsonProperty(value = "ConvivaCustomerId", required = false)
    private String convivaCustomerId;

    @Element(name = "ConvivaCountry", required = false)
    @DatabaseField(columnName = "ConvivaCountry")
    @JsonProperty(value = "ConvivaCountry", required = false)
    private String convivaCountry;

    @Element(name = "ConvivaCustomerKey", required = false)
    @DatabaseField(columnName = "ConvivaCustomerKey")
    @JsonProperty(value = "ConvivaCustomerKey", required = false)
    private String convivaCustomerKey;

    @Element(name = "CustomerGroupUrl", required = false)
    @DatabaseField(columnName = "CustomerGroupUrl")
    @JsonProperty(value = "CustomerGroupUrl", required = false)
    private String customerGroupUrl;

    @Element(name = "CustomerUpdateUrl", required = false)
    @DatabaseField(columnName = "CustomerUpdateUrl")
    @JsonProperty(value = "CustomerUpdateUrl", required = false)
    private String customerUpdateUrl;

    @Element(name = "DebugUrl", required = false)
    @DatabaseField(columnName = "DebugUrl")
    @JsonProperty(value = "DebugUrl", required = false)
    private String debugUrl;

    @Element(name = "DeviceHandlingUrl", required = false)
    @DatabaseField(columnName = "DeviceHandlingUrl")
    @JsonProperty(value = "DeviceHandlingUrl", required = false)
    private String deviceHandlingUrl;

    @Element(name = "DeviceInformationsUrl", required = false)
    @DatabaseField(columnName = "DeviceInformationsUrl")
    @JsonProperty(value = "DeviceInformationsUrl", required = false)
    private String deviceInformationsUrl;

    @Element(name = "DeviceManagementUrl", required = false)
    @DatabaseField(columnName = "DeviceManagementUrl")
    @JsonProperty(value = "DeviceManagementUrl", required = false)
    private String deviceManagementUrl;

    /**
     * Group identifiers are kept as plain strings, with no numeric parsing in this class. An
     * absent value reads back through the getter as an empty string, not as zero.
     */
    @Element(name = "DownloadGroupId", required = false)
    @DatabaseField(columnName = "DownloadGroupId")
    @JsonProperty(value = "DownloadGroupId", required = false)
    private String downloadGroupId;

    @Element(name = "DownloadLicenseUrl", required = false)
    @DatabaseField(columnName = "DownloadLicenseUrl")
    @JsonProperty(value = "DownloadLicenseUrl", required = false)
    private String downloadLicenseUrl;

    @Element(name = "DownloadRemoveUrl", required = false)
    @DatabaseField(columnName = "DownloadRemoveUrl")
    @JsonProperty(value = "DownloadRemoveUrl", required = false)
    private String downloadRemoveUrl;

    @Element(name = "DownloadUrl", required = false)
    @DatabaseField(columnName = "DownloadUrl")
    @JsonProperty(value = "DownloadUrl", required = false)
    private String downloadUrl;

    @Element(name = "EventTrackingUrl", required = false)
    @DatabaseField(columnName = "EventTrackingUrl")
    @JsonProperty(value = "EventTrackingUrl", required = false)
    private String eventTrackingUrl;

    @Element(name = "FacebookAppId", required = false)
    @DatabaseField(columnName = "FacebookAppId")
    @JsonProperty(value = "FacebookAppId", required = false)
    private String facebookAppId;

    @Element(name = "FacebookAppSecret", required = false)
    @DatabaseField(columnName = "FacebookAppSecret")
    @JsonProperty(value = "FacebookAppSecret", required = false)
    private String facebookAppSecret;

    @Element(name = "FavoritesGroupId", required = false)
    @DatabaseField(columnName = "FavoritesGroupId")
    @JsonProperty(value = "FavoritesGroupId", required = false)
    private String favoritesGroupId;

    @Element(name = "HistoryGroupId", required = false)
    @DatabaseField(columnName = "HistoryGroupId")
    @JsonProperty(value = "HistoryGroupId", required = false)
    private String historyGroupId;

    /**
     * This string list is what the XML and JSON parsers fill under the ImageProcessorUrls key.
     * ORMLite stores it with DataType.SERIALIZABLE, writing the whole list as one Java-serialized
     * value in a single column. The field is declared as ArrayList rather than Collection because
     * that data type requires a field type that implements Serializable.
     */
    @ElementList(name = "ImageProcessorUrls", required = false)
    @DatabaseField(columnName = "imageProcessorUrlsJson", dataType = DataType.SERIALIZABLE)
    @JsonProperty(value = "ImageProcessorUrls", required = false)
    private ArrayList<String> imageProcessorUrlsJson;

    /**
     * Not touched by either parser. ORMLite fills this foreign collection from related
     * ImageProcessor rows when the Settings row is read through a DAO. It is kept separately from
     * the string list above despite the similar names, and the two are never synchronised here.
     */
    @ForeignCollectionField
    private Collection<ImageProcessor> imageProcessorUrls;

    @Element(name = "LivePurchaseUrl", required = false)
    @DatabaseField(columnName = "LivePurchaseUrl")
    @JsonProperty(value = "LivePurchaseUrl", required = false)
    private String livePurchaseUrl;

    @Element(name = "LiveStreamsUrl", required = false)
    @DatabaseField(columnName = "LiveStreamsUrl")
    @JsonProperty(value = "LiveStreamsUrl", required = false)
    private String liveStreamsUrl;

    @Element(name = "LogUrl", required = false)
    @DatabaseField(columnName = "LogUrl")
    @JsonProperty(value = "LogUrl", required = false)
    private String logUrl;

    @Element(name = "MoodUrl", required = false)
    @DatabaseField(columnName = "MoodUrl")
    @JsonProperty(value = "MoodUrl", required = false)
    private String moodUrl;

    @Element(name = "ParentalAccessUrl", required = false)
    @DatabaseField(columnName = "ParentalAccessUrl")
    @JsonProperty(value = "ParentalAccessUrl", required = false)
    private String parentalAccessUrl;

    @Element(name = "ParentalForgotPassword", required = false)
    @DatabaseField(columnName = "ParentalForgotPassword")
    @JsonProperty(value = "ParentalForgotPassword", required = false)
    private String parentalForgotPassword;

    @Element(name = "PersonalisationUrl", required = false)
    @DatabaseField(columnName = "PersonalisationUrl")
    @JsonProperty(value = "PersonalisationUrl", required = false)
    private String personalizationUrl;

    @Element(name = "PlayerEventTrackingUrl", required = false)
    @DatabaseField(columnName = "PlayerEventTrackingUrl")
    @JsonProperty(value = "PlayerEventTrackingUrl", required = false)
    private String playerEventTrackingUrl;

    @Element(name = "PositionUrl", required = false)
    @DatabaseField(columnName = "PositionUrl")
    @JsonProperty(value = "PositionUrl", required = false)
    private String positionUrl;

    @Element(name = "PrivacyUrl", required = false)
    @DatabaseField(columnName = "PrivacyUrl")
    @JsonProperty(value = "PrivacyUrl", required = false)
    private String privacyUrl;

    @Element(name = "PurchaseUrl", required = false)
    @DatabaseField(columnName = "PurchaseUrl")
    @JsonProperty(value = "PurchaseUrl", required = false)
    private String purchaseUrl;

    /**
     * Stored as its own flag. None of the push-related URL getters check it.
     */
    @Element(name = "PushEnabled", required = false)
    @DatabaseField(columnName = "PushEnabled")
    @JsonProperty(value = "PushEnabled", required = false)
    private boolean pushEnabled;

    @Element(name = "PushServerUrl", required = false)
    @DatabaseField(columnName = "PushServerUrl")
    @JsonProperty(value = "PushServerUrl", required = false)
    private String pushServerUrl;

    @Element(name = "RatingUrl", required = false)
    @DatabaseField(columnName = "RatingUrl")
    @JsonProperty(value = "RatingUrl", required = false)
    private String ratingUrl;

    @Element(name = "RecommendationUrl", required = false)
    @DatabaseField(columnName = "RecommendationUrl")
    @JsonProperty(value = "RecommendationUrl", required = false)
    private String recommendationUrl;

    @Element(name = "ReminderUrl", required = false)
    @DatabaseField(columnName = "ReminderUrl")
    @JsonProperty(value = "ReminderUrl", required = false)
    private String reminderUrl;

    @Element(name = "RemoveReminderUrl", required = false)
    @DatabaseField(columnName = "RemoveReminderUrl")
    @JsonProperty(value = "RemoveReminderUrl", required = false)
    private String removeReminderUrl;

    @Element(name = "RemoveWatchlistUrl", required = false)
    @DatabaseField(columnName = "RemoveWatchlistUrl")
    @JsonProperty(value = "RemoveWatchlistUrl", required = false)
    private String removeWatchlistUrl;

    @Element(name = "ResetPasswordUrl", required = false)
    @DatabaseField(columnName = "ResetPasswordUrl")
    @JsonProperty(value = "ResetPasswordUrl", required = false)
    private String resetPasswordUrl;

    @Element(name = "SearchUrl", required = false)
    @DatabaseField(columnName = "SearchUrl")
    @JsonProperty(value = "SearchUrl", required = false)
    private String searchUrl;

    @Element(name = "ServerTimeUrl", required = false)
    @DatabaseField(columnName = "ServerTimeUrl")
    @JsonProperty(value = "ServerTimeUrl", required = false)
    private String serverTimeUrl;

    @Element(name = "ServerTimeZUrl", required = false)
    @DatabaseField(columnName = "ServerTimeZUrl")
    @JsonProperty(value = "ServerTimeZUrl", required = false)
    private String serverTimeZUrl;

    @Element(name = "SignInUrl", required = false)
    @DatabaseField(columnName = "SignInUrl")
    @JsonProperty(value = "SignInUrl", required = false)
    private String signInUrl;

    @Element(name = "SignUpUrl", required = false)
    @DatabaseField(columnName = "SignUpUrl")
    @JsonProperty(value = "SignUpUrl", required = false)
    private String signUpUrl;

    @Element(name = "SilentRegisterUrl", required = false)
    @DatabaseField(columnName = "SilentRegisterUrl")
    @JsonProperty(value = "SilentRegisterUrl", required = false)
    private String silentRegisterUrl;

    @Element(name = "SilentSignInUrl", required = false)
    @DatabaseField(columnName = "SilentSignInUrl")
    @JsonProperty(value = "SilentSignInUrl", required = false)
    private String silentSignInUrl;

    @Element(name = "SSOSignInUrl", required = false)
    @DatabaseField(columnName = "SSOSignInUrl")
    @JsonProperty(value = "SSOSignInUrl", required = false)
    private String ssoSignInUrl;

    @Element(name = "SupportUrl", required = false)
    @DatabaseField(columnName = "SupportUrl")
    @JsonProperty(value = "SupportUrl", required = false)
    private String supportUrl;

    @Element(name = "TermsUrl", required = false)
    @DatabaseField(columnName = "TermsUrl")
    @JsonProperty(value = "TermsUrl", required = false)
    private String termsUrl;

    @Element(name = "TrailerUrl", required = false)
    @DatabaseField(columnName = "TrailerUrl")
    @JsonProperty(value = "TrailerUrl", required = false)
    private String trailerUrl;

    @Element(name = "TwitterConsumerKey", required = false)
    @DatabaseField(columnName = "TwitterConsumerKey")
    @JsonProperty(value = "TwitterConsumerKey", required = false)
    private String twitterConsumerKey;

    @Element(name = "TwitterConsumerSecret", required = false)
    @DatabaseField(columnName = "TwitterConsumerSecret")
    @JsonProperty(value = "TwitterConsumerSecret", required = false)
    private String twitterConsumerSecret;

    @Element(name = "WatchlistUrl", required = false)
    @DatabaseField(columnName = "WatchlistUrl")
    @JsonProperty(value = "WatchlistUrl", required = false)
    private String watchlistUrl;

    @Element(name = "LiveTrackingUrl", required = false)
    @DatabaseField(columnName = "LiveTrackingUrl")
    @JsonProperty(value = "LiveTrackingUrl", required = false)
    private String liveTrackingUrl;

    @Element(name = "BufferUrl", required = false)
    @DatabaseField(columnName = "BufferUrl")
    @JsonProperty(value = "BufferUrl", required = false)
    private String bufferUrl;

    @Element(name = "GoogleAppId", required = false)
    @DatabaseField(columnName = "GoogleAppId")
    @JsonProperty(value = "GoogleAppId", required = false)
    private String googleAppId;

    @Element(name = "GoogleTrackCode", required = false)
    @DatabaseField(columnName = "GoogleTrackCode")
    @JsonProperty(value = "GoogleTrackCode", required = false)
    private String googleTrackCode;

    @Element(name = "FAQUrl", required = false)
    @DatabaseField(columnName = "FAQUrl")
    @JsonProperty(value = "FAQUrl", required = false)
    private String faqUrl;

    /**
     * The explicit false is the value Java would assign anyway, so an absent AllowTVPin key leaves
     * the option off. The same holds for a missing column value.
     */
    @Element(name = "AllowTVPin", required = false)
    @DatabaseField(columnName = "AllowTVPin")
    @JsonProperty(value = "AllowTVPin", required = false)
    private boolean allowTVPin = false;

    @Element(name = "IntroductionUrl", required = false)
    @DatabaseField(columnName = "IntroductionUrl")
    @JsonProperty(value = "IntroductionUrl", required = false)
    private String introductionUrl;

    @Element(name = "DefaultWebsiteUrl", required = false)
    @DatabaseField(columnName = "DefaultWebsiteUrl")
    @JsonProperty(value = "DefaultWebsiteUrl", required = false)
    private String defaultWebsiteUrl;

    @Element(name = "FacebookShareLink", required = false)
    @DatabaseField(columnName = "FacebookShareLink")
    @JsonProperty(value = "FacebookShareLink", required = false)
    private String facebookShareLink;

    @Element(name = "CustomerGroupUrlTemplate", required = false)
    @DatabaseField(columnName = "CustomerGroupUrlTemplate")
    @JsonProperty(value = "CustomerGroupUrlTemplate", required = false)
    private String customerGroupUrlTemplate;

    @Element(name = "MarkerUrl", required = false)
    @DatabaseField(columnName = "MarkerUrl")
    @JsonProperty(value = "MarkerUrl", required = false)
    private String markerUrl;

    @Element(name = "AdobeChannelCode", required = false)
    @DatabaseField(columnName = "AdobeChannelCode")
    @JsonProperty(value = "AdobeChannelCode", required = false)
    private String adobeChannelCode;

    @Element(name = "AdobeJobId", required = false)
    @DatabaseField(columnName = "AdobeJobId")
    @JsonProperty(value = "AdobeJobId", required = false)
    private String adobeJobId;

    @Element(name = "AdobePublisher", required = false)
    @DatabaseField(columnName = "AdobePublisher")
    @JsonProperty(value = "AdobePublisher", required = false)
    private String adobePublisher;

    @Element(name = "AdobeTrackingServerUrl", required = false)
    @DatabaseField(columnName = "AdobeTrackingServerUrl")
    @JsonProperty(value = "AdobeTrackingServerUrl", required = false)
    private String adobeTrackingServerUrl;

    @Element(name = "FreeGroupId", required = false)
    @JsonProperty(value = "FreeGroupId", required = false)
    private String freeGroupId;

    /**
     * Independent of allowDownload above. Either flag can be true while the other is false.
     */
    @Element(name = "AllowDownloadButton", required = false)
    @DatabaseField(columnName = "AllowDownloadButton")
    @JsonProperty(value = "AllowDownloadButton", required = false)
    private boolean allowDownloadButton;

    @Element(name = "PushNotificationTrackUrl", required = false)
    @DatabaseField(columnName = "PushNotificationTrackUrl")
    @JsonProperty(value = "PushNotificationTrackUrl", required = false)
    private String pushNotificationTrackUrl;

    /**
     * Kept under its upper-case name as written. When no value is present, its getter supplies a
     * fixed server address instead of an empty string.
     */
    @Element(name = "LAUrl", required = false)
    @DatabaseField(columnName = "LAUrl")
    @JsonProperty(value = "LAUrl", required = false)
    private String LAUrl;

    @Element(name = "ChromecastAppId", required = false)
    @DatabaseField(columnName = "ChromecastAppId")
    @JsonProperty(value = "ChromecastAppId", required = false)
    private String ChromecastAppId;

    /**
     * The key uses the spelling ApptoApp while the getter is getAppToAppSignInUrl. Only the
     * annotation strings control parsing, and they must match the input exactly, including case.
     */
    @Element(name = "ApptoAppSignInUrl", required = false)
    @DatabaseField(columnName = "ApptoAppSignInUrl")
    @JsonProperty(value = "ApptoAppSignInUrl", required = false)
    private String apptoAppSignInUrl;

    /**
     * Exposed through isAllowGO4Shutdown, whose name does not follow the field or key name.
     */
    @Element(name = "AllowShutdownFeatureForGO4", required = false)
    @DatabaseField(columnName = "AllowShutdownFeatureForGO4")
    @JsonProperty(value = "AllowShutdownFeatureForGO4", required = false)
    private boolean allowShutdownFeatureForGO4;

    /**
     * This is the lazy defaulting used by most string getters: a null field is replaced by an
     * empty string and stored back, so callers never see null and later calls skip the branch. For
     * example, if the parsed input had no AddMoodUrl element, the first call sets the field to an
     * empty string and returns it. Saving the object afterwards writes an empty string rather than
     * NULL to the AddMoodUrl column.
     */
    public final String getAddMoodUrl() {

        if (addMoodUrl == null) {

            addMoodUrl = "";
        }

        return addMoodUrl;
    }

    /**
     * The getter is spelt with z, while the XML, column and JSON key is AddPersonalisationUrl with
     * s. The field annotations fix the key, so code and stored data use different spellings.
     */
    @Override
    public final String getAddPersonalizationUrl() {

        if (addPersonalizationUrl == null) {

            addPersonalizationUrl = "";
        }

        return addPersonalizationUrl;
    }

    @Override
    public final String getAddRatingUrl() {

        if (addRatingUrl == null) {

            addRatingUrl = "";
        }

        return addRatingUrl;
    }

    public final String getAddReminderUrl() {

        if (addReminderUrl == null) {

            addReminderUrl = "";
        }

        return addReminderUrl;
    }

    @Override
    public final String getAddWatchlistUrl() {

        if (addWatchlistUrl == null) {

            addWatchlistUrl = "";
        }

        return addWatchlistUrl;
    }

    /**
     * Reads the capitalised field PushNotificationRegisterUrl. An empty string, not null, is what
     * signals that no URL was supplied.
     */
    @Override
    public final String getPushNotificationRegisterUrl() {

        if (PushNotificationRegisterUrl == null) {

            PushNotificationRegisterUrl = "";
        }

        return PushNotificationRegisterUrl;
    }

    @Override
    public final String getAndroidBaseUrl() {

        if (AndroidBaseUrl == null) {

            AndroidBaseUrl = "";
        }

        return AndroidBaseUrl;
    }

    /**
     * Paired with the register URL, but the two come from separate keys and default independently.
     * One can be empty while the other is set.
     */
    public final String getPushNotificationDeregisterUrl() {

        if (PushNotificationDeregisterUrl == null) {

            PushNotificationDeregisterUrl = "";
        }

        return PushNotificationDeregisterUrl;
    }

    @Override
    public final String getGoogleSenderId() {

        if (GoogleSenderId == null) {

            GoogleSenderId = "";
        }

        return GoogleSenderId;
    }

    /**
     * Defaults to an empty string like the URLs. Callers that need a real identifier have to test
     * for emptiness themselves.
     */
    @Override
    public final String getChromecastAppId() {

        if (ChromecastAppId == null) {

            ChromecastAppId = "";
        }

        return ChromecastAppId;
    }

    public final boolean isAllowAirPlay() {

        return allowAirPlay;
    }

    @Override
    public final boolean isAllowConviva() {

        return allowConviva;
    }

    @Override
    public final boolean isAllowChromecast() {

        return allowChromecast;
    }

    public final boolean isAllowDownload() {

        return allowDownload;
    }

    public final boolean isAllowFacebookLink() {

        return allowFacebookLink;
    }

    public final boolean isAllowRSSLink() {

        return allowRSSLink;
    }

    /**
     * Returns true for parsed input that lacks the AllowSocial key, because of the field
     * initialiser. Every other flag in this class returns false in that case.
     */
    @Override
    public final boolean isAllowShare() {

        return allowShare;
    }

    public final boolean isAllowToShowAvailability() {

        return allowToShowAvailability;
    }

    public final boolean isAllowTwitterLink() {

        return allowTwitterLink;
    }

    public final boolean isAllowYouTubeLink() {

        return allowYouTubeLink;
    }

    /**
     * Reports false when AllowTVPin was absent, because of both the initialiser and the primitive
     * default.
     */
    @Override
    public final boolean isAllowTVPin() {

        return allowTVPin;
    }

    public final String getClickTrackingUrl() {

        if (clickTrackingUrl == null) {

            clickTrackingUrl = "";
        }

        return clickTrackingUrl;
    }

    @Override
    public final String getConnectivityBandwidthTestUrl() {

        if (connectivityBandwidthTestUrl == null) {

            connectivityBandwidthTestUrl = "";
        }

        return connectivityBandwidthTestUrl;
    }

    @Override
    public final String getConnectivityStatusUrl() {

        if (connectivityStatusUrl == null) {

            connectivityStatusUrl = "";
        }

        return connectivityStatusUrl;
    }

    @Override
    public final String getContentUrl() {

        if (contentUrl == null) {

            contentUrl = "";
        }

        return contentUrl;
    }

    public final String getConvivaCustomerId() {

        if (convivaCustomerId == null) {

            convivaCustomerId = "";
        }

        return convivaCustomerId;
    }

    @Override
    public final String getConvivaCountry() {

        if (convivaCountry == null) {

            convivaCountry = "";
        }

        return convivaCountry;
    }

    @Override
    public final String getConvivaCustomerKey() {

        if (convivaCustomerKey == null) {

            convivaCustomerKey = "";
        }

        return convivaCustomerKey;
    }

    @Override
    public final String getCustomerGroupUrl() {

        if (customerGroupUrl == null) {

            customerGroupUrl = "";
        }

        return customerGroupUrl;
    }

    @Override
    public final String getCustomerUpdateUrl() {

        if (customerUpdateUrl == null) {

            customerUpdateUrl = "";
        }

        return customerUpdateUrl;
    }

    @Override
    public final String getDebugUrl() {

        if (debugUrl == null) {

            debugUrl = "";
        }

        return debugUrl;
    }

    @Override
    public final String getSsoSignInUrl() {

        if (ssoSignInUrl == null) {

            ssoSignInUrl = "";
        }

        return ssoSignInUrl;
    }

    @Override
    public final String getDeviceHandlingUrl() {

        if (deviceHandlingUrl == null) {

            deviceHandlingUrl = "";
        }

        return deviceHandlingUrl;
    }

    @Override
    public final String getDeviceInformationsUrl() {

        if (deviceInformationsUrl == null) {

            deviceInformationsUrl = "";
        }

        return deviceInformationsUrl;
    }

    @Override
    public final String getDeviceManagementUrl() {

        if (deviceManagementUrl == null) {

            deviceManagementUrl = "";
        }

        return deviceManagementUrl;
    }

    /**
     * 0 until ORMLite has inserted the object or loaded it from a row. Parsed objects carry no id
     * of their own.
     */
    public final int getId() {

        return id;
    }

    public final String getDownloadGroupId() {

        if (downloadGroupId == null) {

            downloadGroupId = "";
        }

        return downloadGroupId;
    }

    @Override
    public final String getDownloadLicenseUrl() {

        if (downloadLicenseUrl == null) {

            downloadLicenseUrl = "";
        }

        return downloadLicenseUrl;
    }

    @Override
    public final String getDownloadRemoveUrl() {

        if (downloadRemoveUrl == null) {

            downloadRemoveUrl = "";
        }

        return downloadRemoveUrl;
    }

    @Override
    public final String getDownloadUrl() {

        if (downloadUrl == null) {

            downloadUrl = "";
        }

        return downloadUrl;
    }

    @Override
    public final String getEventTrackingUrl() {

        if (eventTrackingUrl == null) {

            eventTrackingUrl = "";
        }

        return eventTrackingUrl;
    }

    public final String getFacebookAppId() {

        if (facebookAppId == null) {

            facebookAppId = "";
        }

        return facebookAppId;
    }

    public final String getFacebookAppSecret() {

        if (facebookAppSecret == null) {

            facebookAppSecret = "";
        }

        return facebookAppSecret;
    }

    @Override
    public final String getFavoritesGroupId() {

        if (favoritesGroupId == null) {

            favoritesGroupId = "";
        }

        return favoritesGroupId;
    }

    @Override
    public final String getResetPasswordUrl() {

        if (resetPasswordUrl == null) {

            resetPasswordUrl = "";
        }

        return resetPasswordUrl;
    }

    @Override
    public final String getHistoryGroupId() {

        if (historyGroupId == null) {

            historyGroupId = "";
        }

        return historyGroupId;
    }

    /**
     * When ORMLite has not populated the foreign collection, for example on an object built by a
     * parser, a new empty ArrayList is created and kept. That list has no link to the database, so
     * adding ImageProcessor objects to it does not store them.
     */
    public final Collection<ImageProcessor> getImageProcessorUrls() {

        if (imageProcessorUrls == null) {

            imageProcessorUrls = new ArrayList<ImageProcessor>();
        }

        return imageProcessorUrls;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller show up in this object and in
     * the next serialized save. A missing list is replaced by an empty ArrayList that is kept in
     * the field.
     */
    @Override
    public final ArrayList<String> getImageProcessorUrlsJson() {

        if (imageProcessorUrlsJson == null) {

            imageProcessorUrlsJson = new ArrayList<String>();
        }

        return imageProcessorUrlsJson;
    }

    @Override
    public final String getLivePurchaseUrl() {

        if (livePurchaseUrl == null) {

            livePurchaseUrl = "";
        }

        return livePurchaseUrl;
    }

    public final String getLiveStreamsUrl() {

        if (liveStreamsUrl == null) {

            liveStreamsUrl = "";
        }

        return liveStreamsUrl;
    }

    public final String getLogUrl() {

        if (logUrl == null) {

            logUrl = "";
        }

        return logUrl;
    }

    public final String getMoodUrl() {

        if (moodUrl == null) {

            moodUrl = "";
        }

        return moodUrl;
    }

    @Override
    public final String getParentalAccessUrl() {

        if (parentalAccessUrl == null) {

            parentalAccessUrl = "";
        }

        return parentalAccessUrl;
    }

    @Override
    public final String getParentalForgotPassword() {

        if (parentalForgotPassword == null) {

            parentalForgotPassword = "";
        }

        return parentalForgotPassword;
    }

    @Override
    public final String getPersonalizationUrl() {

        if (personalizationUrl == null) {

            personalizationUrl = "";
        }

        return personalizationUrl;
    }

    @Override
    public final String getPlayerEventTrackingUrl() {

        if (playerEventTrackingUrl == null) {

            playerEventTrackingUrl = "";
        }

        return playerEventTrackingUrl;
    }

    @Override
    public final String getPositionUrl() {

        if (positionUrl == null) {

            positionUrl = "";
        }

        return positionUrl;
    }

    @Override
    public final String getPrivacyUrl() {

        if (privacyUrl == null) {

            privacyUrl = "";
        }

        return privacyUrl;
    }

    @Override
    public final String getPurchaseUrl() {

        if (purchaseUrl == null) {

            purchaseUrl = "";
        }

        return purchaseUrl;
    }

    /**
     * The value comes straight from the PushEnabled key or column. Nothing in this class ties it
     * to the push URLs, which are returned whatever this flag says.
     */
    @Override
    public final boolean isPushEnabled() {

        return pushEnabled;
    }

    @Override
    public final String getPushServerUrl() {

        if (pushServerUrl == null) {

            pushServerUrl = "";
        }

        return pushServerUrl;
    }

    @Override
    public final String getRatingUrl() {

        if (ratingUrl == null) {

            ratingUrl = "";
        }

        return ratingUrl;
    }

    @Override
    public final String getRecommendationUrl() {

        if (recommendationUrl == null) {

            recommendationUrl = "";
        }

        return recommendationUrl;
    }

    public final String getReminderUrl() {

        if (reminderUrl == null) {

            reminderUrl = "";
        }

        return reminderUrl;
    }

    public final String getRemoveReminderUrl() {

        if (removeReminderUrl == null) {

            removeReminderUrl = "";
        }

        return removeReminderUrl;
    }

    @Override
    public final String getRemoveWatchlistUrl() {

        if (removeWatchlistUrl == null) {

            removeWatchlistUrl = "";
        }

        return removeWatchlistUrl;
    }

    @Override
    public final String getSearchUrl() {

        if (searchUrl == null) {

            searchUrl = "";
        }

        return searchUrl;
    }

    /**
     * Separate from getServerTimeZUrl below. Each reads its own key, and neither falls back to the
     * other when empty.
     */
    public final String getServerTimeUrl() {

        if (serverTimeUrl == null) {

            serverTimeUrl = "";
        }

        return serverTimeUrl;
    }

    @Override
    public final String getServerTimeZUrl() {

        if (serverTimeZUrl == null) {

            serverTimeZUrl = "";
        }

        return serverTimeZUrl;
    }

    /**
     * Several sign-in addresses exist side by side: this one, the silent, SSO and app-to-app
     * variants. Each defaults to an empty string on its own, with no fallback between them.
     */
    @Override
    public final String getSignInUrl() {

        if (signInUrl == null) {

            signInUrl = "";
        }

        return signInUrl;
    }

    @Override
    public final String getSignUpUrl() {

        if (signUpUrl == null) {

            signUpUrl = "";
        }

        return signUpUrl;
    }

    @Override
    public final String getSilentRegisterUrl() {

        if (silentRegisterUrl == null) {

            silentRegisterUrl = "";
        }

        return silentRegisterUrl;
    }

    @Override
    public final String getSilentSignInUrl() {

        if (silentSignInUrl == null) {

            silentSignInUrl = "";
        }

        return silentSignInUrl;
    }

    @Override
    public final String getSupportUrl() {

        if (supportUrl == null) {

            supportUrl = "";
        }

        return supportUrl;
    }

    @Override
    public final String getTermsUrl() {

        if (termsUrl == null) {

            termsUrl = "";
        }

        return termsUrl;
    }

    @Override
    public final String getTrailerUrl() {

        if (trailerUrl == null) {

            trailerUrl = "";
        }

        return trailerUrl;
    }

    public final String getTwitterConsumerKey() {

        if (twitterConsumerKey == null) {

            twitterConsumerKey = "";
        }

        return twitterConsumerKey;
    }

    public final String getTwitterConsumerSecret() {

        if (twitterConsumerSecret == null) {

            twitterConsumerSecret = "";
        }

        return twitterConsumerSecret;
    }

    public final String getWatchlistUrl() {

        if (watchlistUrl == null) {

            watchlistUrl = "";
        }

        return watchlistUrl;
    }

    /**
     * Last of the long run of getters that default null to an empty string. The getters that
     * follow mostly behave differently.
     */
    @Override
    public final String getLiveTrackingUrl() {

        if (liveTrackingUrl == null) {

            liveTrackingUrl = "";
        }

        return liveTrackingUrl;
    }

    /**
     * From here, several getters return the field unchanged and may give null when the key was
     * absent. This applies to this one, getGoogleAppId through getMarkerUrl, getFreeGroupId and
     * getPushNotificationTrackUrl.
     */
    @Override
    public final String getBufferUrl() {
        return bufferUrl;
    }

    /**
     * One of only three setters in the class. It accepts null, which getBufferUrl then returns as
     * is.
     */
    public final void setBufferUrl(String bufferUrl) {
        this.bufferUrl = bufferUrl;
    }


    public final String getGoogleAppId() {
        return googleAppId;
    }

    @Override
    public final String getGoogleTrackCode() {
        return googleTrackCode;
    }

    /**
     * Reads the same faqUrl field as getFaqUrl further down, but without defaulting. Its result
     * therefore depends on call order: it returns null for a missing key until getFaqUrl has run
     * once, and an empty string after that.
     */
    @Override
    public final String getFAQUrl() {
        return faqUrl;
    }

    @Override
    public final String getIntroductionUrl() {
        return introductionUrl;
    }

    public final String getDefaultWebsiteUrl() {
        return defaultWebsiteUrl;
    }

    @Override
    public final String getFacebookShareLink() {
        return facebookShareLink;
    }

    @Override
    public final String getCustomerGroupUrlTemplate() {
        return customerGroupUrlTemplate;
    }

    @Override
    public final String getMarkerUrl() {
        return markerUrl;
    }

    /**
     * Differs from getFAQUrl only in letter case and null handling. Calling it writes an empty
     * string into faqUrl, which also changes what getFAQUrl returns from then on.
     */
    public final String getFaqUrl() {
        if (faqUrl == null) {
            faqUrl = "";
        }

        return faqUrl;
    }

    /**
     * The empty-string defaulting resumes for this and the next three tracking values. Each stores
     * its default on the first call.
     */
    @Override
    public final String getAdobeChannelCode() {
        if (adobeChannelCode == null) {
            adobeChannelCode = "";
        }

        return adobeChannelCode;
    }

    @Override
    public final String getAdobeJobId() {
        if (adobeJobId == null) {
            adobeJobId = "";
        }

        return adobeJobId;
    }

    @Override
    public final String getAdobePublisher() {
        if (adobePublisher == null) {
            adobePublisher = "";
        }

        return adobePublisher;
    }

    @Override
    public final String getAdobeTrackingServerUrl() {
        if (adobeTrackingServerUrl == null) {
            adobeTrackingServerUrl = "";
        }

        return adobeTrackingServerUrl;
    }

    /**
     * For an object loaded through ORMLite this is null, because the field has no column. On a
     * parsed object it is null only when the FreeGroupId key was missing.
     */
    @Override
    public final String getFreeGroupId() {
        return freeGroupId;
    }

    public final boolean isAllowDownloadButton() {
        return allowDownloadButton;
    }

    /**
     * Changes only the in-memory flag. The AllowDownloadButton column changes when this object is
     * next saved through ORMLite.
     */
    public final void setAllowDownloadButton(boolean allowDownloadButton) {
        this.allowDownloadButton = allowDownloadButton;
    }

    /**
     * Returns the raw field, so a missing key yields null here rather than an empty string.
     */
    @Override
    public final String getPushNotificationTrackUrl() {
        return pushNotificationTrackUrl;
    }

    /**
     * Unlike the other defaulting getters, a null field is replaced with a fixed non-empty server
     * address. The default is stored into the field, so a later save writes that address to the
     * LAUrl column. An empty string that was parsed or set is returned as it is.
     */
    @Override
    public final String getLAUrl() {
        if (LAUrl == null) {
            LAUrl = "http://sl.licensekeyserver.com:80/core/rightsmanager.asmx";
        }

        return LAUrl;
    }

    /**
     * Passing null does not clear the value for readers, because the next getLAUrl call puts the
     * default address back.
     */
    public final void setLAUrl(String LAUrl) {
        this.LAUrl = LAUrl;
    }

    /**
     * Defaults to an empty string. The field behind it is apptoAppSignInUrl, filled from the
     * ApptoAppSignInUrl key.
     */
    @Override
    public final String getAppToAppSignInUrl() {
        if (apptoAppSignInUrl == null) {
            apptoAppSignInUrl = "";
        }

        return apptoAppSignInUrl;
    }

    /**
     * Reports the AllowShutdownFeatureForGO4 flag, which is false when that key is absent from the
     * input.
     */
    @Override
    public final boolean isAllowGO4Shutdown() {
        return allowShutdownFeatureForGO4;
    }
}
