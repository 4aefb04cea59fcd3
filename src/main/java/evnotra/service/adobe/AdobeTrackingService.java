package evnotra.service.adobe;

import android.content.Context;
import android.os.Build;

import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.SPManager;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.DeviceType;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.UserSession;
import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.Customer2;
import evnotra.contract.model.CustomerItem;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.analytics.AdobeAnalytics;
import evnotra.service.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Adobe tracking service.
 *
 * <p>Singleton that tracks page views, video plays, video errors, registration, sign-in,
 * banner impressions and requirement errors. Tracking is only active for the Cinemax brand.</p>
 *
 * @see AnalyticsTracker
 */
public final class AdobeTrackingService {
    /** Whether the current brand is Cinemax (tracking only active for Cinemax). */
    public static final boolean isCinemax = evnotra.common.AppConfig.brand == Brand.CINEMAX;

    private static AdobeTrackingService instance;

    private static boolean loggingDisabled = false;

    /** Current user session for populating tracking parameters. */
    private static final UserSession userManager;

    /** App configuration used to resolve the country for tracking. */
    public static final AppConfig appConfig;

    /** Delegate that sends the tracking data. */
    public static final AnalyticsTracker trackingDelegate;

    /** The current logged-in status string ("Logged-In" or "Not Logged-In"). */
    private static String loginStatus;

    /** The current affiliate ID. */
    private static String affiliateId;

    /** The name of the current page being tracked. */
    public static String pageName;

    /** The current content category for tracking hierarchy. */
    private static String category;

    /** The current content sub-category for tracking hierarchy. */
    private static String subCategory;

    /** Season name appended to the page channel. */
    private static String season;

    private static String siteSection;

    private static int pendingCount;

    /** Accumulated requirement errors to be flushed as tracking events. */
    private static List<String> requirementsErrors;

    /** Number of visits recorded by the application. */
    private static int visitNumber;

    private boolean bannerShown;
    /** Cached last tracking data to avoid duplicate dispatches. */
    private static Map<String, Object> lastSentData;

    static {
        userManager = AuthManager.getInstance();
        appConfig = ConfigurationService.getInstance();
        trackingDelegate = new AdobeAnalytics();
        loginStatus = "Not Logged-In";
    }

    /**
     * Resets the tracking state.
     */
    private AdobeTrackingService () {
        // The constructor resets the shared static state. It runs once, when getInstance() first
        // creates the singleton.
        affiliateId = "";
        pageName = "";
        category = "";
        subCategory = "";
        season = "";
        siteSection = "";
        pendingCount = 0;
        requirementsErrors = new ArrayList<String>();
        bannerShown = false;
    }

    /**
     * Returns the singleton instance of {@link AdobeTrackingService}.
     *
     * @return the singleton instance
     */
    public static AdobeTrackingService getInstance() {
        if (instance == null) {
            instance = new AdobeTrackingService();
        }
        return instance;
    }

    /**
     * Initializes the tracking delegate with the given context.
     *
     * @param context the context passed to the delegate
     */
    public static void initialize(Context context) {
        if (AdobeTrackingService.trackingDelegate != null) {
            AdobeTrackingService.trackingDelegate.setContext(context);
        }
    }

    /**
     * Sets the login status for tracking.
     *
     * @param loggedIn true if the user is logged in, false otherwise
     */
    public static void setLoggedIn(boolean loggedIn) {
        // Other code compares against these exact strings, so the wording must stay identical
        // everywhere.
        AdobeTrackingService.loginStatus = loggedIn ? "Logged-In" : "Not Logged-In";
        AppLog.logInfo("e/androidruntime", "AdobeTrackingService.setLoggedIn, value = " + AdobeTrackingService.loginStatus);
    }

    /**
     * Sets the affiliate ID for tracking.
     *
     * @param id the affiliate identifier
     */
    public static void setAffiliateId(String id) {
        AdobeTrackingService.affiliateId = id;
        AppLog.logInfo("e/androidruntime", "AdobeTrackingService.setAffiliateId, value = " + id);
    }
    /**
     * Sets the current page name for tracking.
     *
     * @param name the page name
     */
    public static void setPageName(String name) {
        AdobeTrackingService.pageName = name;
        AppLog.logInfo("e/androidruntime", "AdobeTrackingService.setPageName, value = " + name);
    }

    /**
     * Sets the current category for tracking hierarchy.
     *
     * @param categoryName the category name
     */
    public static void setCategory(String categoryName) {
        AdobeTrackingService.category = categoryName;
        AppLog.logInfo("e/androidruntime", "AdobeTrackingService.setCategory, value = " + categoryName);
    }

    /**
     * Sets the current sub-category for tracking hierarchy.
     *
     * @param subCategoryName the sub-category name
     */
    public static void setSubCategory(String subCategoryName) {
        AdobeTrackingService.subCategory = subCategoryName;
        AppLog.logInfo("e/androidruntime", "AdobeTrackingService.setSubCategory, value = " + subCategoryName);
    }

    /**
     * Sets the season name for tracking, unless it equals the current page name.
     *
     * @param seasonName the season name
     */
    public static void setSeason(String seasonName) {
        // A season equal to the current page name is ignored and the previous season stays in
        // place. A null season name throws here.
        if (!seasonName.equals(AdobeTrackingService.pageName)) {
            AdobeTrackingService.season = seasonName;
            AppLog.logInfo("e/androidruntime", "AdobeTrackingService.setSeason, value = " + seasonName);
        }
    }

    /**
     * Enables tracking in the delegate.
     */
    public static void enableTracking() {
        if (AdobeTrackingService.trackingDelegate != null) {
            AdobeTrackingService.trackingDelegate.collectLifeCycleData(true);
        }
    }

    /**
     * Disables tracking in the delegate.
     */
    public static void disableTracking() {
        if (AdobeTrackingService.trackingDelegate != null) {
            AdobeTrackingService.trackingDelegate.collectLifeCycleData(false);
        }
    }

    /**
     * Tracks a page view, populating all tracking parameters (page name, category hierarchy, etc.).
     * The same data is not sent twice in a row.
     */
    public static void trackPageView() {
        // Only the Cinemax brand tracks page views, and the "SIGN_INOUT" page is never sent from
        // here. The string fields start null until the constructor runs, so getInstance() must run
        // before this or any other static tracking method.
        if (AdobeTrackingService.isCinemax && !AdobeTrackingService.pageName.equals("SIGN_INOUT")) {
            flushRequirementsErrors();
            // A sub-category equal to its category is blanked before anything else reads it. This
            // means it neither repeats in the channel nor reaches createTrackingParams as
            // "siteSubCategory".
            if (AdobeTrackingService.subCategory.equals(AdobeTrackingService.category)) {
                AdobeTrackingService.subCategory = "";
            }
            // When page, category and sub-category are all empty, the translated "GO4_OFFERS" text
            // becomes the page name.
            if (AdobeTrackingService.pageName.equals("") && AdobeTrackingService.category.equals("") && AdobeTrackingService.subCategory.equals("")) {
                AdobeTrackingService.pageName = StringResolver.getInstance().translate("GO4_OFFERS", null);
            }
            // If there is still no page name, the sub-category stands in for it. The channel step
            // below then skips it, because it equals the sub-category.
            if (AdobeTrackingService.pageName.equals("")) {
                AdobeTrackingService.pageName = AdobeTrackingService.subCategory;
            }
            // These parameters are built after the blanking and defaulting above, so "pageName"
            // and "siteSubCategory" carry the adjusted values.
            Map<String, Object> trackingData = createTrackingParams();
            // The channel joins the non-empty, non-repeated parts with a trailing "|". For
            // example, category "Movies", sub-category "Action", page "Top" and season "S1" give
            // "Movies|Action|Top|S1|", and the substring below cuts the final "|".
            String channelCategory = "";
            if (!AdobeTrackingService.category.equals("")) {
                channelCategory = AdobeTrackingService.category + "|";
            }
            if (!AdobeTrackingService.subCategory.equals("") && !AdobeTrackingService.subCategory.equals(AdobeTrackingService.category)) {
                channelCategory = channelCategory + AdobeTrackingService.subCategory + "|";
            }
            if (!AdobeTrackingService.pageName.equals("") && !AdobeTrackingService.pageName.equals(AdobeTrackingService.category) && !AdobeTrackingService.pageName.equals(AdobeTrackingService.subCategory)) {
                channelCategory = channelCategory + AdobeTrackingService.pageName + "|";
            }
            if (!AdobeTrackingService.season.equals("")) {
                channelCategory += AdobeTrackingService.season + "|";
            }
            trackingData.put("channel", channelCategory.substring(0, channelCategory.length() - 1));
            // Duplicates are caught by comparing the whole map, channel included, against the
            // previous page view. Any change to the page, hierarchy, login or country makes the
            // data differ. resetCache() clears the stored map so the next view is sent even if it
            // is identical.
            boolean isSameAsLast = AdobeTrackingService.lastSentData != null && trackingData.equals(AdobeTrackingService.lastSentData);
            // The map is stored even when it is not sent, so only back-to-back identical views are
            // suppressed.
            AdobeTrackingService.lastSentData = trackingData;
            if (!isSameAsLast && AdobeTrackingService.trackingDelegate != null) {
                AdobeTrackingService.trackingDelegate.trackState(AdobeTrackingService.pageName, trackingData);
            }
        }
    }

    /**
     * Tracks a user registration event.
     */
    public static void trackRegistration() {
        if (AdobeTrackingService.isCinemax) {
            flushRequirementsErrors();
            DateTime now = new DateTime();
            // The date is day/month/year with no zero padding, so the fifth day of the third month
            // starts "5/3/".
            String createDate = String.valueOf(now.getDayOfMonth()) + "/" + now.getMonthOfYear() + "/" + now.getYear();
            Map<String, Object> trackingData = createTrackingParams();
            trackingData.put("monthlyUniqueSignIns", "TRUE");
            trackingData.put("userRegistrationCreateDate", createDate);
            trackingData.put("registration", "TRUE");
            // "activeUserCount" mirrors the login status set through setLoggedIn. The status
            // starts as "Not Logged-In".
            if (AdobeTrackingService.loginStatus.equals("Logged-In")) {
                trackingData.put("activeUserCount", "TRUE");
            } else {
                trackingData.put("activeUserCount", "FALSE");
            }
            trackingData.put("affiliateId", AdobeTrackingService.affiliateId);
            if (AdobeTrackingService.trackingDelegate != null) {
                AdobeTrackingService.trackingDelegate.trackAction("Registration", trackingData);
            }
        }
    }

    /**
     * Tracks a user sign-in event.
     */
    public static void trackSignIn() {
        if (AdobeTrackingService.isCinemax) {
            // The returned customer is not used here. createTrackingParams reads the customer
            // again itself.
            AdobeTrackingService.userManager.getCustomer();
            flushRequirementsErrors();
            Map<String, Object> trackingData = createTrackingParams();
            if (AdobeTrackingService.loginStatus.equals("Logged-In")) {
                trackingData.put("activeUserCount", "TRUE");
            } else {
                trackingData.put("activeUserCount", "FALSE");
            }
            trackingData.put("monthlyUniqueSignIns", "TRUE");
            trackingData.put("affiliateId", AdobeTrackingService.affiliateId);
            if (AdobeTrackingService.trackingDelegate != null) {
                AdobeTrackingService.trackingDelegate.trackAction("SignIn", trackingData);
            }
        }
    }

    /**
     * Tracks a video play event for a content item.
     *
     * @param playLocation the location the playback was started from
     * @param item         the content item being played
     */
    public static void trackPlayVideo(final String playLocation, final ContentItem2 item) {
        if (AdobeTrackingService.isCinemax) {
            flushRequirementsErrors();
            try {
                // The duration is in seconds and split into hh:mm:ss. For example, 3725 gives 1
                // hour, 2 minutes and 5 seconds, written "01:02:05". Hours of 100 or more simply
                // print all their digits.
                final int totalSeconds = item.getDuration();
                final int hours = totalSeconds / 3600;
                final int remaining = totalSeconds % 3600;
                final int minutes = remaining / 60;
                final int seconds = remaining % 60;
                final String durationText = (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
                final String externalId = item.getExternalId();
                final String title = item.getName();
                Map<String, Object> trackingData = createTrackingParams();
                trackingData.put("playLocation", playLocation);
                // This builds the same chain as the page-view channel, but the affiliate ID takes
                // the place of the season. If every part is empty, substring throws, and the catch
                // below absorbs it, so no event is sent.
                String channelCategory = "";
                if (!AdobeTrackingService.category.equals("")) {
                    channelCategory = AdobeTrackingService.category + "|";
                }
                if (!AdobeTrackingService.subCategory.equals("") && !AdobeTrackingService.subCategory.equals(AdobeTrackingService.category)) {
                    channelCategory = channelCategory + AdobeTrackingService.subCategory + "|";
                }
                if (!AdobeTrackingService.pageName.equals("") && !AdobeTrackingService.pageName.equals(AdobeTrackingService.category) && !AdobeTrackingService.pageName.equals(AdobeTrackingService.subCategory)) {
                    channelCategory = channelCategory + AdobeTrackingService.pageName + "|";
                }
                if (!AdobeTrackingService.affiliateId.equals("")) {
                    channelCategory = channelCategory + AdobeTrackingService.affiliateId + "|";
                }
                trackingData.put("pageStreamInitiationOn", channelCategory.substring(0, channelCategory.length() - 1));
                trackingData.put("fullVideoTitle", title);
                trackingData.put("hier1", buildHierarchy(item));
                buildHierarchy(item);
                trackingData.put("a.contentType", "Video");
                trackingData.put("a.media.playerName", "GO4 Android");
                trackingData.put("a.media.friendlyName", title);
                trackingData.put("a.media.length", durationText);
                trackingData.put("a.media.view", "TRUE");
                trackingData.put("a.media.channel", "CINEMAX GO - " + AdobeTrackingService.appConfig.getSettings().getConvivaCountry());
                // The asset ID and media name are added only when the item has a non-empty
                // external ID.
                if (externalId != null && !externalId.equals("")) {
                    trackingData.put("assetId", externalId);
                    trackingData.put("a.media.name", item.getId());
                }
                // A play is always reported as an active user, whatever the login status is.
                trackingData.put("activeUserCount", "TRUE");
                if (AdobeTrackingService.trackingDelegate != null) {
                    AdobeTrackingService.trackingDelegate.trackAction("PlayVideo", trackingData);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Tracks a video playback error event.
     *
     * @param errorMessage the error description
     */
    public static void trackVideoError(final String errorMessage) {
        if (AdobeTrackingService.isCinemax) {
            flushRequirementsErrors();
            Map<String, Object> trackingData = createTrackingParams();
            trackingData.put("videoError", errorMessage);
            if (AdobeTrackingService.trackingDelegate != null) {
                AdobeTrackingService.trackingDelegate.trackAction("VideoError", trackingData);
            }
        }
    }

    /**
     * Tracks a banner ad impression, at most once per instance.
     *
     * @param bannerItemId the ID of the banner being shown
     */
    public final void trackBannerAd(final String bannerItemId) {
        // The banner flag belongs to the single instance, so at most one impression is tracked for
        // the life of the singleton.
        if (AdobeTrackingService.isCinemax && !this.bannerShown) {
            flushRequirementsErrors();
            try {
                final HashMap<String, Object> trackingData = createTrackingParams();
                trackingData.put("ad.bannerImpression", "TRUE");
                trackingData.put("ad.cinemaxGoChannels", "CINEMAX GO " + AdobeTrackingService.appConfig.getSettings().getConvivaCountry());
                final evnotra.service.AppConfig appConfigDtv = EvnoTraApplication2.getInstance().appConfig;
                if (appConfigDtv != null && appConfigDtv.deviceType != null && appConfigDtv.deviceType.equals(DeviceType.Tablet)) {
                    trackingData.put("ad.platform", "TABLET");
                } else {
                    trackingData.put("ad.platform", "MOBILE");
                }
                trackingData.put("ad.bannerAdId", bannerItemId);
                trackingData.put("ad.videoTitles", "");
                trackingData.put("ad.costModel", "");
                if (AdobeTrackingService.trackingDelegate != null) {
                    AdobeTrackingService.trackingDelegate.trackAction("ADBannerShow", trackingData);
                    // The flag is set only after the event has been handed to a delegate. If there
                    // is no delegate, a later call tries again.
                    this.bannerShown = true;
                }
            } catch (Exception ex2) {
                AppLog.logError(AdobeTrackingService.class.getName(), String.valueOf(ex2.getMessage()));
            }
        }
    }

    /**
     * Finds the group name that contains the given container name.
     *
     * @param containerName the container name to search for
     * @return the group name, or an empty string if not found
     */
    public static String findContainerName(final String containerName) {
        // This searches the repository's group list for a group that contains a container with the
        // given name.
        final GroupsRepository _customerRepository = GroupsRepository.getInstance();
        String returnValue = "";
        final List<CustomerItem> groupList = _customerRepository.groups.getItems();
        // An empty list is only logged. The loop then does not run, and "" is returned.
        if (groupList.isEmpty()) {
            AppLog.logInfo("", "List empty");
        }
        // The sort reorders the repository's own list in place, using the natural ordering of the
        // items.
        Collections.sort((List) groupList);
        int mygroupindex = groupList.size() - 1;
    // The search walks groups and containers from last to first, so the last matching group in
    // sorted order wins. The labelled break stops both loops on the first hit.
    groupLoop:
        while (mygroupindex >= 0) {
            final List<ContentCollection> containerList = groupList.get(mygroupindex).getContainer();
            for (int myContainerIndex = containerList.size() - 1; myContainerIndex >= 0; --myContainerIndex) {
                if (containerList.get(myContainerIndex).getName().equals(containerName)) {
                    returnValue = groupList.get(mygroupindex).getName();
                    break groupLoop;
                }
            }
            --mygroupindex;
        }
        return returnValue;
    }

    /**
     * Clears the cached tracking data and the season.
     */
    public static void resetCache() {
        // Clearing the last data allows the next page view through even if it matches the previous
        // one. The season is also dropped from the next channel.
        AdobeTrackingService.lastSentData = null;
        AdobeTrackingService.season = "";
    }

    /**
     * Populates common tracking parameters from the current user session and configuration.
     *
     * @return a map of tracking parameters
     */
    public static HashMap<String, Object> createTrackingParams() {
        // The country comes from appConfig and the device type from the application instance.
        // Either one being unavailable surfaces as an exception in the callers.
        final Customer2 currentCustomer = AdobeTrackingService.userManager.getCustomer();
        final HashMap<String, Object> trackingData = new HashMap<String, Object>();
        trackingData.put("pageName", AdobeTrackingService.pageName);
        trackingData.put("login", AdobeTrackingService.loginStatus);
        trackingData.put("device", "Android");
        trackingData.put("deviceDetail", String.valueOf(Build.MODEL) + "|Android " + Build.VERSION.RELEASE);
        trackingData.put("country", AdobeTrackingService.appConfig.getSettings().getConvivaCountry());
        final evnotra.service.AppConfig appConfigDtv = EvnoTraApplication2.getInstance().appConfig;
        if (appConfigDtv != null && appConfigDtv.deviceType != null && appConfigDtv.deviceType.equals(DeviceType.Tablet)) {
            trackingData.put("platform", "TABLET");
        }
        else {
            trackingData.put("platform", "MOBILE");
        }
        // The affiliate ID and user ID are sent only when logged in. "userId" is sent only if a
        // current customer exists.
        if (!AdobeTrackingService.loginStatus.equals("Not Logged-In")) {
            trackingData.put("affiliateId", AdobeTrackingService.affiliateId);
            if (currentCustomer != null) {
                trackingData.put("userId", currentCustomer.getId());
            }
        }
        // Category fields are added only when non-empty, so an empty category and a missing key
        // are the same thing here.
        if (!AdobeTrackingService.category.equals("")) {
            trackingData.put("siteCategory", AdobeTrackingService.category);
        }
        if (!AdobeTrackingService.subCategory.equals("")) {
            trackingData.put("siteSubCategory", AdobeTrackingService.subCategory);
        }
        return trackingData;
    }

    /**
     * Builds a human-readable hierarchy string for a content item.
     *
     * @param item the content item
     * @return the hierarchy string (season/episode path for episodes, name for others)
     */
    private static String buildHierarchy(final ContentItem2 item) {
        // Episodes get a season and episode path, and every other type gets its plain name. The
        // season index appears twice, once as a prefix before the series name.
        if (item.getContentType() == ContentType2.toCode(ContentType2.Episode)) {
            return String.valueOf(item.getSeasonIndex()) + item.getSeriesName() + " | Season: " + item.getSeasonIndex() + " | Episode: " + item.getIndex();
        }
        return item.getName();
    }

    /**
     * Queues a requirements error to be sent as a tracking event on the next flush.
     *
     * @param error the error description
     */
    public static void queueRequirementsError(final String error) {
        // Errors are only queued here, and the next tracking call of any kind sends them first.
        // The list exists only after getInstance() has run.
        AdobeTrackingService.requirementsErrors.add(error);
    }

    /**
     * Flushes all queued requirement errors as tracking events.
     */
    public static void flushRequirementsErrors() {
        try {
            if (AdobeTrackingService.requirementsErrors != null && AdobeTrackingService.requirementsErrors.size() > 0) {
                // Each error is removed before it is sent, so every error is consumed exactly
                // once. When the brand is not Cinemax, or there is no delegate, the errors are
                // discarded rather than kept.
                while (AdobeTrackingService.requirementsErrors.size() > 0) {
                    final String errorStr = AdobeTrackingService.requirementsErrors.remove(0);
                    if (AdobeTrackingService.isCinemax) {
                        final Map<String, Object> trackingData = createTrackingParams();
                        // The page name is read at flush time, so an error is tagged with the page
                        // current when it is sent, not when it was queued.
                        trackingData.put("pageType", AdobeTrackingService.pageName);
                        trackingData.put("messageServed", true);
                        trackingData.put("requirementsError", errorStr);
                        if (AdobeTrackingService.trackingDelegate != null) {
                            AdobeTrackingService.trackingDelegate.trackAction("RequirementsError", trackingData);
                            continue;
                        }
                        continue;
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Increments and persists the visit counter.
     */
    public static void countVisit() {
        if (!AdobeTrackingService.isCinemax) {
            return;
        }
        // The count is read back from preferences every time, so the persisted value rather than
        // the static field is what accumulates. A first visit stores 1.
        AdobeTrackingService.visitNumber = SPManager.getInt("cinemaxgo.visitnumber", 0);
        ++AdobeTrackingService.visitNumber;
        SPManager.putInt("cinemaxgo.visitnumber", AdobeTrackingService.visitNumber);
        AppLog.logDebug(AdobeTrackingService.class.getName(), "Visitnumber increased to: " + AdobeTrackingService.visitNumber);
    }
}
