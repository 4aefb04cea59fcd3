package evnotra.common;

/**
 * Events used for internal communication within the Application.
 */
public enum AppEvent {

    /* Popups */
    PopupDisplayed, PopupRemoved,

    /* Account */
    SignedIn, SignedOut, DeviceConfirmed,

    /**
     * Restart, OverlayClicked and PurchasedItemsModified have no comment of their own and sit
     * after the account group without a heading.
     */
    Restart, OverlayClicked, PurchasedItemsModified,

    /* Network connectivity */
    ConnectionLost, ConnectionAppeared,

    /* Menu */
    MenuLeft,

    // Player EVENTS
    PlayerCreditRollStarted, PlayerCreditRollClosed,

    //Volume UP/Down Events
    VolumeKeyUpClicked, VolumeKeyDownClicked,

    // Panel Background EVENTS
    PanelBackgroundVisible, PanelBackgroundInvisible,

    /**
     * Panel Menu was closed.
     */
    PanelClosed,

    /**
     * Panel Menu was opened
     */
    PanelOpened,

    /**
     * Sub panel was closed.
     */
    SubPanelClosed,

    /**
     * Fling Left was caught
     */
    FlingLeft,

    /**
     * Fling Right was caught
     */
    FlingRight,

    /**
     * Each constant on these lines is a separate event, so listeners have to match
     * MediaDetailsEntered and MediaDetailsLeft as two distinct values.
     */
    MediaDetailsEntered, MediaDetailsLeft, ForceHideHistory,

    /**
     * Switch the TopPanel to another action.
     */
    SwitchTopPanel,

    /**
     * Top panel closed
     */
    TopPanelClosed,

    /**
     * Top panel opened
     */
    TopPanelOpened,

    /**
     * Social network connection events, one constant per service.
     */
    FacebookConnected, TwitterConnected,

    /**
     * User rated a Media.
     */
    MediaRated,

    /**
     * Some fragment from main history changed state.
     */
    FragmentHistoryUpdated,
    /**
     * The state of the History was changed with a back call.
     */
    FragmentHistoryBack,

    /**
     * User selected a region
     */
    RegionSelected,

    /**
     * User accepted the EULA
     */
    EulaAccepted,

    /**
     * User acknowledged data traffic
     */
    DataTrafficAcknowledged, LiveStreamBlackout, DownloadUpdated, RelatedItemClicked;
}
