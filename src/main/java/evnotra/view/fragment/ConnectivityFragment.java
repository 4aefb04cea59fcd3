/*
 * Runs a three-stage connectivity check screen covering network, provider and bandwidth, and
 * offers ways out of it: continue online, switch to offline mode, or try to return to online mode.
 * onCreateView inflates the layout, wires an ActionPresenter whose listener is this fragment, and
 * picks the starting buttons from the activity's connection state and the stored offline-mode
 * flag. A check-button tap paints all three rows red and calls the presenter. The presenter
 * reports each stage back through showCode, which colors the matching row and, on a bandwidth
 * pass, swaps in the online button. The shared hasError flag links the click handler and showCode.
 */
package evnotra.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.common.SPManager;
import evnotra.common.enums.CheckState;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.ResultCode2;
import evnotra.common.enums.SettingsCategory;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.TextListener;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.presenter.SearchPresenter2;
import evnotra.contract.view.ActionView;
import evnotra.detail.ActionPresenter;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.NetworkManager;
import evnotra.service.drawable.ExternalResources;
import evnotra.service.dialog.ServiceFactory;
import evnotra.service.network.NetworkStatus;
import evnotra.view.TypefaceCache;
import evnotra.view.activity.BaseEvnoTraActivity;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;
import hu.hbo.evnotra.R;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * Implements ActionView so the presenter can push CheckState codes back through showCode; every
 * view field is null until onCreateView has run.
 */
public final class ConnectivityFragment extends Fragment implements ActionView {
    /**
     * Holds the ServiceFactory singleton, set in onCreateView; sendUsageRequest hands it the
     * schedule it builds, so that method needs onCreateView to have run first.
     */
    private ServiceFactory usageService;
    /**
     * Created fresh on every onCreateView, with this fragment as its listener; the check button
     * calls stopSearch on it and the offline button calls startSearch.
     */
    SearchPresenter2 presenter;
    View rootView;
    private ButtonPlus checkButton;
    private ButtonPlus onlineButton;
    private ButtonPlus offlineButton;
    private ButtonPlus goOnlineButton;
    StringProvider stringProvider;
    TextViewPlus networkText;
    TextViewPlus providerText;
    TextViewPlus bandwidthText;
    ImageView networkIcon;
    ImageView providerIcon;
    ImageView bandwidthIcon;
    private TextViewPlus title;
    private TextViewPlus description;
    private TextViewPlus networkTimestamp;
    private TextViewPlus providerTimestamp;
    private TextViewPlus bandwidthTimestamp;
    /**
     * One error drawable and one success drawable, loaded once in the constructor and shared by
     * all three status rows.
     */
    Drawable errorIcon;
    private Drawable successIcon;
    /**
     * True from a check-button tap until showCode receives an error code or BANDWIDTH_OK; the
     * check button's listener reads it as its guard.
     */
    boolean hasError;

    /**
     * Fetches both icons by file name from the ExternalResources singleton at construction, before
     * any view exists, so they are ready for the first showCode call.
     */
    public ConnectivityFragment() {
        this.errorIcon = ExternalResources.getInstance().getDrawable("toast_icon_error.png");
        this.successIcon = ExternalResources.getInstance().getDrawable("toast_icon_success.png");
        this.hasError = false;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.connectivityfragment, container, false);
        // Setting the listener right after creating the presenter lets its later results reach
        // showCode on this fragment instance.
        this.presenter = new ActionPresenter();
        this.presenter.setListener(this);
        this.stringProvider = StringResolver.getInstance();
        this.usageService = ServiceFactory.getInstance();
        final View root = this.rootView;
        this.title = (TextViewPlus) root.findViewById(R.id.connectivity_title);
        this.checkButton = (ButtonPlus) root.findViewById(R.id.connectivity_button_check);
        this.description = (TextViewPlus) root.findViewById(R.id.connectivity_description);
        this.networkText = (TextViewPlus) root.findViewById(R.id.connectivity_network_text);
        this.networkTimestamp = (TextViewPlus) root.findViewById(R.id.connectivity_network_timestamp);
        this.providerText = (TextViewPlus) root.findViewById(R.id.connectivity_provider_text);
        this.providerTimestamp = (TextViewPlus) root.findViewById(R.id.connectivity_provider_timestamp);
        this.bandwidthText = (TextViewPlus) root.findViewById(R.id.connectivity_bandwidth_text);
        this.bandwidthTimestamp = (TextViewPlus) root.findViewById(R.id.connectivity_bandwidth_timestamp);
        this.networkIcon = (ImageView) root.findViewById(R.id.connectivity_network_icon);
        this.providerIcon = (ImageView) root.findViewById(R.id.connectivity_provider_icon);
        this.bandwidthIcon = (ImageView) root.findViewById(R.id.connectivity_bandwidth_icon);
        this.onlineButton = (ButtonPlus) root.findViewById(R.id.connectivity_button_online);
        this.offlineButton = (ButtonPlus) root.findViewById(R.id.connectivity_button_offline);
        // The online button appears only after a
        // bandwidth pass, and the go-online button only through the visibility checks below.
        this.onlineButton.setVisibility(View.GONE);
        this.description.setText(this.stringProvider.translate("CONNECTIVITY_CHECK_HINT"));
        this.goOnlineButton = (ButtonPlus) root.findViewById(R.id.connectivity_button_go_online);
        this.goOnlineButton.setVisibility(View.GONE);
        // The offline button is offered while online; the go-online button when offline mode is on and a network is available.
        buttonVisibility: {
            // First case: the activity reports a connection and offline mode is off, so only the
            // offline button is shown and the rest of the labeled block is skipped.
            if (((BaseEvnoTraActivity) this.getActivity()).isConnected()) {
                if (!SPManager.isOfflineMode()) {
                    this.offlineButton.setVisibility(View.VISIBLE);
                    break buttonVisibility;
                }
            }
            // Reached when the activity is not connected or offline mode is on. The go-online
            // button also needs NetworkStatus to report a connection, so offline mode with the
            // activity connected but NetworkStatus not connected leaves both buttons hidden.
            final NetworkStatus networkStatus = new NetworkStatus();
            if (((BaseEvnoTraActivity) this.getActivity()).isConnected()) {
                if (SPManager.isOfflineMode() && networkStatus.isConnected()) {
                    this.goOnlineButton.setVisibility(View.VISIBLE);
                }
            }
            // Every path that reaches this line hides the offline button, so after this block it
            // is visible only in the first case above.
            this.offlineButton.setVisibility(View.GONE);
        }
        // For this brand the same two buttons are styled again in the longer CINEMAX block further
        // down. That block runs later, so the text colors it sets are the ones left in place.
        if (AppConfig.brand == Brand.CINEMAX) {
            this.onlineButton.setDynSelector(R.xml.btn_blue);
            this.onlineButton.setTextColor(this.getResources().getColor(R.color.white));
            this.offlineButton.setDynSelector(R.xml.btn_blue);
            this.offlineButton.setTextColor(this.getResources().getColor(R.color.white));
        }
        this.checkButton.setTouchDelegate(this.rootView);
        this.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // The hasError flag works as an in-progress guard: while it is true, further taps
                // on the check button are ignored. It is cleared only by the error results and
                // BANDWIDTH_OK in showCode. NETWORK_OK and PROVIDER_OK leave it set, so the
                // button stays locked until a later result arrives.
                if (!hasError) {
                    // Reset every row to the error state before the check runs.
                    networkText.setTextColor(getResources().getColor(R.color.toast_red));
                    providerText.setTextColor(getResources().getColor(R.color.toast_red));
                    bandwidthText.setTextColor(getResources().getColor(R.color.toast_red));
                    networkIcon.setImageDrawable(errorIcon);
                    providerIcon.setImageDrawable(errorIcon);
                    bandwidthIcon.setImageDrawable(errorIcon);
                    hasError = true;
                    // The presenter's results come back through showCode. A row for which no OK
                    // code arrives keeps the red state set just above.
                    presenter.stopSearch();
                }
            }
        });
        this.onlineButton.setTouchDelegate(this.rootView);
        this.onlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // Hides this fragment's own view first, then asks the hosting activity to remove
                // the overlay. The cast assumes the host is a BaseEvnoTraActivity, as the other
                // handlers here do.
                rootView.setVisibility(View.GONE);
                ((BaseEvnoTraActivity) getActivity()).hideConnectivityOverlay();
            }
        });
        this.goOnlineButton.setTouchDelegate(this.rootView);
        this.goOnlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // Without a network, no retrieval is started; the no-network message goes out
                // through sendUsageRequest with the ERROR type instead.
                if (NetworkManager.isNetworkAvailable(getActivity())) {
                    final ConfigurationService instance = ConfigurationService.getInstance();
                    // The listener is a field on the shared ConfigurationService singleton and is
                    // assigned before startConfigurationRetrieval, so this retrieval's result
                    // reaches this handler. Each tap replaces whatever listener was set before.
                    instance.listener = new TextListener() {
                        @Override
                        public final void onTextChanged(final int resultCode, final String key) {
                            // Only INVALID_IP is handled as a failure here; every other result
                            // code falls through to the go-online dialog.
                            if (resultCode == ResultCode2.INVALID_IP) {
                                sendUsageRequest(stringProvider.translate("ONLINE_MODE_INITIATION_INVALID_INVALIDIP"), CommonConstants.ERROR);
                                return;
                            }
                            // Shows the dialog in a new transaction on the activity's support
                            // fragment manager under a fixed tag. Because this runs in the
                            // callback, getActivity() must still return the host when the result
                            // arrives.
                            new GenericDialogFragment(DialogType.GO_ONLINE, SettingsCategory.ONLINE_MODE).show(getActivity().getSupportFragmentManager().beginTransaction(), "evnotra.v4.tag.dialog");
                        }
                    };
                    instance.startConfigurationRetrieval();
                }
                else {
                    sendUsageRequest(stringProvider.translate("ONLINE_MODE_INITIATION_INVALID_NONETWORK"), CommonConstants.ERROR);
                }
            }
        });
        this.offlineButton.setTouchDelegate(this.rootView);
        this.offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // Calls the presenter before the activity switches into offline mode.
                presenter.startSearch();
                ((BaseEvnoTraActivity) getActivity()).enterOfflineMode();
            }
        });
        // Applies brand fonts and colors, null-checking each view first. The check and online
        // buttons end with black text on a yellow selector, while the offline button gets a blue
        // selector with yellow text.
        if (AppConfig.brand == Brand.CINEMAX) {
            if (this.title != null) {
                this.title.setTypeface(TypefaceCache.getTypeface(this.title.getContext(), "gotham-bold-ita"));
                this.title.setTextColor(this.title.getResources().getColor(R.color.grey_f0));
            }
            if (this.description != null) {
                this.description.setTypeface(TypefaceCache.getTypeface(this.description.getContext(), "gotham-book-ita"));
                this.description.setTextColor(this.description.getResources().getColor(R.color.grey_f0));
            }
            if (this.networkText != null) {
                this.networkText.setTypeface(TypefaceCache.getTypeface(this.networkText.getContext(), "gotham-medium-ita"));
                this.networkText.setTextColor(this.networkText.getResources().getColor(R.color.grey_f0));
            }
            if (this.networkTimestamp != null) {
                this.networkTimestamp.setTypeface(TypefaceCache.getTypeface(this.networkTimestamp.getContext(), "gotham-medium-ita"));
                this.networkTimestamp.setTextColor(this.networkTimestamp.getResources().getColor(R.color.grey_f0));
            }
            if (this.providerText != null) {
                this.providerText.setTypeface(TypefaceCache.getTypeface(this.providerText.getContext(), "gotham-medium-ita"));
                this.providerText.setTextColor(this.providerText.getResources().getColor(R.color.grey_f0));
            }
            if (this.providerTimestamp != null) {
                this.providerTimestamp.setTypeface(TypefaceCache.getTypeface(this.providerTimestamp.getContext(), "gotham-medium-ita"));
                this.providerTimestamp.setTextColor(this.providerTimestamp.getResources().getColor(R.color.grey_f0));
            }
            if (this.bandwidthText != null) {
                this.bandwidthText.setTypeface(TypefaceCache.getTypeface(this.bandwidthText.getContext(), "gotham-medium-ita"));
                this.bandwidthText.setTextColor(this.bandwidthText.getResources().getColor(R.color.grey_f0));
            }
            if (this.bandwidthTimestamp != null) {
                this.bandwidthTimestamp.setTypeface(TypefaceCache.getTypeface(this.bandwidthTimestamp.getContext(), "gotham-medium-ita"));
                this.bandwidthTimestamp.setTextColor(this.bandwidthTimestamp.getResources().getColor(R.color.grey_f0));
            }
            if (this.checkButton != null) {
                this.checkButton.setTypeface(TypefaceCache.getTypeface(this.checkButton.getContext(), "gotham-bold-ita"));
                this.checkButton.setTextColor(this.checkButton.getResources().getColor(R.color.black));
                this.checkButton.setDynSelector(R.xml.btn_yellow);
            }
            if (this.onlineButton != null) {
                this.onlineButton.setTypeface(TypefaceCache.getTypeface(this.onlineButton.getContext(), "gotham-bold-ita"));
                this.onlineButton.setTextColor(this.onlineButton.getResources().getColor(R.color.black));
                this.onlineButton.setDynSelector(R.xml.btn_yellow);
            }
            if (this.offlineButton != null) {
                this.offlineButton.setTypeface(TypefaceCache.getTypeface(this.offlineButton.getContext(), "gotham-bold-ita"));
                this.offlineButton.setTextColor(this.offlineButton.getResources().getColor(R.color.latam_yellow));
                this.offlineButton.setDynSelector(R.xml.btn_blue);
            }
        }
        return this.rootView;
    }

    /**
     * Maps one CheckState code onto its row. An OK code sets the success icon and blue text. An
     * error code sets the error icon and red text, queues a tracking error and clears hasError.
     */
    @Override
    public final void showCode(final int n) {
        switch (n) {
            // Unknown codes change nothing, hasError included, so a pending check keeps the check
            // button locked.
            default: {
                break;
            }
            // Only the network error replaces the row's text; the provider and bandwidth rows keep
            // their layout text and change only icon and color.
            case CheckState.NETWORK_ERROR: {
                this.networkIcon.setImageDrawable(this.errorIcon);
                this.networkText.setText(this.stringProvider.translate("CONNECTIVITY_CHECK_CLOSE_HINT"));
                this.networkText.setTextColor(this.getResources().getColor(R.color.toast_red));
                // A tracking failure is printed and swallowed, so the hasError reset after it
                // still runs and the check button unlocks.
                try {
                    AdobeTrackingService.getInstance();
                    AdobeTrackingService.queueRequirementsError(this.stringProvider.translate("CONNECTIVITY_CHECK_CLOSE_HINT"));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                this.hasError = false;
                break;
            }
            // Sets a fixed network description as the row text; this is the only OK case that
            // changes a row's text.
            case CheckState.NETWORK_OK: {
                this.networkIcon.setImageDrawable(this.successIcon);
                this.networkText.setText(this.stringProvider.translate("CONNECTIVITY_CHECK_NETWORK_DESCRIPTION"));
                this.networkText.setTextColor(this.getResources().getColor(R.color.toast_blue));
                break;
            }
            case CheckState.PROVIDER_ERROR: {
                this.providerIcon.setImageDrawable(this.errorIcon);
                this.providerText.setTextColor(this.getResources().getColor(R.color.toast_red));
                try {
                    AdobeTrackingService.getInstance();
                    AdobeTrackingService.queueRequirementsError(this.stringProvider.translate("SERVER_ERROR"));
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                this.hasError = false;
                break;
            }
            case CheckState.PROVIDER_OK: {
                this.providerIcon.setImageDrawable(this.successIcon);
                this.providerText.setTextColor(this.getResources().getColor(R.color.toast_blue));
                break;
            }
            case CheckState.BANDWIDTH_ERROR: {
                this.bandwidthIcon.setImageDrawable(this.errorIcon);
                this.bandwidthText.setTextColor(this.getResources().getColor(R.color.toast_red));
                try {
                    AdobeTrackingService.getInstance();
                    AdobeTrackingService.queueRequirementsError(this.stringProvider.translate("BANDWIDTH_ERROR"));
                }
                catch (Exception ex3) {
                    ex3.printStackTrace();
                }
                this.hasError = false;
                break;
            }
            // The check button is removed here, so no further check can be started from this view.
            // The online button becomes the way forward, and the offline button is hidden as well.
            case CheckState.BANDWIDTH_OK: {
                this.bandwidthIcon.setImageDrawable(this.successIcon);
                this.bandwidthText.setTextColor(this.getResources().getColor(R.color.toast_blue));
                this.onlineButton.setVisibility(View.VISIBLE);
                this.checkButton.setVisibility(View.GONE);
                this.offlineButton.setVisibility(View.GONE);
                this.hasError = false;
                break;
            }
        }
    }

    /**
     * Builds a DownloadItem2 schedule carrying the given message and type code, then passes it to
     * the ServiceFactory singleton. Within this fragment it is called only with
     * CommonConstants.ERROR and a translated online-mode failure message.
     */
    public final void sendUsageRequest(final String eventParam, final int n) {
        final DateTime time = new DateTime();
        final Date startDate = time.toDate();
        // The schedule spans one calendar day from now. Called at 10:00, start is 10:00 today and
        // end is 10:00 tomorrow, because Joda's plusDays keeps the local time of day.
        final Date endDate = time.plusDays(1).toDate();
        final StatusMessage statusMessage = new StatusMessage();
        final ProgramSchedule schedule = new DownloadItem2();
        // Arguments in order: an empty first string, a new StatusMessage, the start and end dates,
        // the type code n, and the message text.
        schedule.update("", statusMessage, startDate, endDate, n, eventParam);
        this.usageService.showSchedule(schedule);
    }
}
