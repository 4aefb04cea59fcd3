/*
 * Drives one row in the downloads list: it shows the item's artwork, titles, download progress,
 * licence time left and a delete confirmation overlay. initViews must run after the layout is
 * inflated and before setContent, because it looks up every child view, attaches the click
 * handlers and creates the DownloadActionPresenter they call. setContent stores the DownloadItem2
 * and bindContent redraws everything from its flags, so each click handler changes the item or
 * calls the presenter and then rebinds. The presenter reaches back through the DownloadView
 * methods to open selection or skip dialogs on the current activity.
 */
package evnotra.view.category;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import evnotra.common.AppContext;
import evnotra.common.ImageSize;
import evnotra.common.SPManager;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.ImageOptions;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ConnectListener;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.PairListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.presenter.OfflinePresenter;
import evnotra.contract.view.DownloadView;
import evnotra.playback.DownloadActionPresenter;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.PlaybackSession;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.image.ImageLoader;
import evnotra.view.EvnoTraApplication;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.popover.PopoverManager;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.text.MessageFormat;

public class DownloadItemView extends RelativeLayout implements DownloadView {

    private Context context;

    private ImageView backgroundImage;
    ImageView percentageBar;
    ImageView playButton;
    private ImageView closeButton;

    private TextViewPlus titleText;
    private TextViewPlus statusText;

    private static int noPosition = -1;
    /**
     * Static, so the first left padding read from a status text is shared by every row and
     * reapplied to each later row.
     */
    private static int defaultPaddingLeft = 0;

    private RelativeLayout popupLayout;
    private ButtonPlus noButton;
    private ButtonPlus yesButton;
    private TextViewPlus popupText;
    private TextViewPlus subtitleText;
    private TextViewPlus seasonNumberText;
    private TextViewPlus episodeNumberText;

    /**
     * Read only on phones in bindContent; setDeleteMode does not rebind, so a change shows on the
     * next bind.
     */
    private boolean deleteMode;
    private ProgressBar progressBar;
    private TextViewPlus progressText;
    private View fadeLayer;

    private StringProvider translator;

	private UserSession authManager;


    private PlaybackSession appConfig;
    ImageLoaderPresenter imageLoader;
    OfflinePresenter downloadActions;

    /**
     * Set by setContent. All click handlers and bindContent read it, so a click before setContent
     * would dereference null.
     */
    DownloadItem2 downloadItem;

    public DownloadItemView(Context context) {
        super(context);
        this.context = context;
    }

    public DownloadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Must be called once the child views exist, because every lookup and listener below depends
     * on them. The presenter and singletons are assigned last, but the listeners only use them
     * when clicked.
     */
    public final void initViews() {

        backgroundImage = (ImageView) findViewById(R.id.download_item_background_image);
        playButton = (ImageView) findViewById(R.id.download_item_play);
        percentageBar = (ImageView) findViewById(R.id.download_item_percentage);
        closeButton = (ImageView) findViewById(R.id.download_item_close);

        titleText = (TextViewPlus) findViewById(R.id.download_item_title);
        statusText = (TextViewPlus) findViewById(R.id.download_item_status);

        subtitleText = (TextViewPlus) findViewById(R.id.download_item_subtitle);
        seasonNumberText = (TextViewPlus) findViewById(R.id.download_item_seasonnumber);
        episodeNumberText = (TextViewPlus) findViewById(R.id.download_item_episodenumber);

        popupLayout = (RelativeLayout) findViewById(R.id.download_item_popup_layout);
        noButton = (ButtonPlus) findViewById(R.id.download_item_popup_button_no);
        yesButton = (ButtonPlus) findViewById(R.id.download_item_popup_button_yes);
        popupText = (TextViewPlus) findViewById(R.id.download_item_popup_text);

        progressBar = (ProgressBar) findViewById(R.id.download_item_progressBar);
        progressText = (TextViewPlus) findViewById(R.id.download_item_progress_text);
        fadeLayer = findViewById(R.id.download_item_fade_layer);

        // Close
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // The close button only raises the confirmation flag; the rebind then shows the
                // yes/no popup instead of deleting anything.
                downloadItem.setConfirmationFlag(true);
                bindContent();
            }
        });

        // Play
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // In offline mode the play button goes straight to the expiry handling. Otherwise
                // phones get a sliding panel and other devices a popover anchored on the play
                // button.
                if (SPManager.isOfflineMode())
                    downloadActions.handleDownloadExpiry(downloadItem);
                else {

                    if (EvnoTraApplication2.getInstance().appConfig.deviceType == DeviceType.Phone) {
                        PopoverManager popoverManager = PopoverFactory.buildPlayMenu(
                                AppContext.getContext(),
                                downloadItem.getContentItem());
                        popoverManager.showSlidingPanel(AppContext.getCurrentActivity().getSupportFragmentManager(), new PairListener() {
                                    @Override
                                    public final void onPairChanged(String id, String name) {
                                        // Choosing a target stores its name as the search title
                                        // before the action runs; a plain connect clears that
                                        // title again.
                                        downloadActions.setSearchTitle(name);
                                        downloadActions.handleAction(id, downloadItem.getContentItem());
                                    }
                                }, new ConnectListener() {
                                    @Override
                                    public final void onConnect() {
                                        downloadActions.setSearchTitle("");
                                    }
                                }
                        );
                    } else {
                        PopoverManager popoverManager = PopoverFactory.buildPlayMenu(
                                getContext(),
                                downloadItem.getContentItem());
                        popoverManager.showPopoverWithItems(
                                AppContext.getCurrentActivity().getSupportFragmentManager(),
                                playButton,
                                new PairListener() {
                                    @Override
                                    public final void onPairChanged(String id, String name) {
                                        downloadActions.handleAction(downloadItem.getContentItem(), id, name);
                                    }
                                },
                                R.id.main_container);
                    }
                }

            }
        });

        // DownloadItem
        backgroundImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                downloadActions.handleDownloadState(downloadItem);
            }
        });

        // Popup layout
        popupLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // While the confirmation popup is up, tapping outside its buttons cancels it like
                // "no"; otherwise the overlay acts like tapping the artwork.
                if (downloadItem.getConfirmationFlag()) {
                    downloadItem.setConfirmationFlag(false);
                    bindContent();
                } else {
                    downloadActions.handleDownloadState(downloadItem);
                }
            }
        });

        // No button
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                downloadItem.setConfirmationFlag(false);
                bindContent();
            }
        });

        // Yes button
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // "Yes" on the confirmation popup hands the item to the presenter's
                // showDownloadDetails and leaves the flag as it is.
                downloadActions.showDownloadDetails(downloadItem);
            }
        });

        downloadActions = new DownloadActionPresenter();
        downloadActions.setView(this);
        translator = StringResolver.getInstance();
        authManager = AuthManager.getInstance();
        appConfig = EvnoTraApplication.getTypedInstance().stateHolder;
        imageLoader = ImageLoader.getInstance();
    }

    public View getView() {
        return this;
    }

    public void setContent(DownloadItem2 item) {
        downloadItem = item;
        bindContent();
    }

    /**
     * Rebuilds every visible part of the row from downloadItem, so each change to the item's flags
     * must be followed by a call here to show up.
     */
    final public void bindContent() {

        final ContentItem2 item = downloadItem.getContentItem();

        // The bar width depends on the row width, which stays zero until layout, so the sizing is
        // posted to run after the current layout work.
        this.post(new Runnable() {
            @Override
            public final void run() {

                // Offline the bar shows the content's elapsed percentage; online the value comes
                // from the presenter's getRating.
                long percentage = SPManager.isOfflineMode()? (long)downloadItem.getContentItem().getElapsedPercentage() : downloadActions.getRating(downloadItem);
                // One percent is the row width divided by 100, so a 400 px row at 25 gives a 100
                // px bar.
                float newPercentageScale = (DownloadItemView.this.getWidth() / 100.0f) * (float) percentage;
                ViewGroup.LayoutParams params = percentageBar.getLayoutParams();
                params.width = Math.round(newPercentageScale);
                percentageBar.setLayoutParams(params);
                percentageBar.requestLayout();

            }
        });


        if (item.getContentType() == ContentType2.toCode(ContentType2.Episode)) {
            seasonNumberText.setText(item.getSeasonName());
            episodeNumberText.setText(item.getAdditionalName());
        } else {
            seasonNumberText.setText("");
            episodeNumberText.setText("");
        }

        // Seasons and series with a non-empty additional name show it as a subtitle under the
        // plain name; every other case hides the subtitle.
        if ((item.getContentType() == ContentType2.toCode(ContentType2.Season)) || (item.getContentType() == ContentType2.toCode(ContentType2.Series))) {
            if (!"".equals(item.getAdditionalName())) {
                titleText.setText(item.getName());
                subtitleText.setVisibility(VISIBLE);
                subtitleText.setText(item.getAdditionalName());
            } else {
                titleText.setText(ViewHelper.identity(item.getName()));
                subtitleText.setText("");
                subtitleText.setVisibility(GONE);
            }
        } else {
            titleText.setText(ViewHelper.identity(item.getName()));

            subtitleText.setText("");
            subtitleText.setVisibility(GONE);
        }

        imageLoader.loadImage(item, backgroundImage, ImageSize.width,
                			ImageSize.height, true,
                			true, true,
                			ImageView.ScaleType.CENTER_CROP,
                			ImageOptions.BACKGROUND);

        // Play visibility is set for every device type here; on phones it is then overridden by
        // delete mode.
        updatePlayButton();

        if (EvnoTraApplication2.getInstance().appConfig.deviceType == DeviceType.Phone) {
            // In delete mode a phone row swaps the play button for the close button.
            if (deleteMode) {
                closeButton.setVisibility(VISIBLE);
                playButton.setVisibility(GONE);
            } else {
                closeButton.setVisibility(GONE);
                updatePlayButton();
            }
        }

        // Any unfinished download shows a 0 to 100 progress bar with a tap-to-pause hint; the
        // later branches may replace or hide that text.
        if (!downloadItem.isDownloaded()) {
            progressBar.setVisibility(VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(downloadItem.getDownloadedPercent());
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(translator.getString("DOWNLOAD_TAP_TO_PAUSE"));

        } else {
            progressBar.setVisibility(GONE);
            progressText.setVisibility(View.GONE);
        }

        // The confirmation flag wins over the paused, processing and pending states.
        if (downloadItem.getConfirmationFlag() || downloadItem.isPaused() || downloadItem.isPending() || downloadItem.isProcessing()) {
            if (downloadItem.getConfirmationFlag()) {
                popupLayout.setVisibility(VISIBLE);
                noButton.setVisibility(VISIBLE);
                yesButton.setVisibility(VISIBLE);
                closeButton.setVisibility (GONE); // No close button on popup
                popupText.setText(translator.getString("ARE_YOU_SURE"));
                // The hint stays invisible rather than gone, so it keeps its space under the
                // popup.
                progressText.setVisibility(View.INVISIBLE);
            } else {
                popupLayout.setVisibility(GONE);
                noButton.setVisibility(GONE);
                yesButton.setVisibility(GONE);

                // Tablets always show the close button outside the popup; phones keep the choice
                // made above.
                if (EvnoTraApplication2.getInstance().appConfig.deviceType == DeviceType.Tablet) {
                    closeButton.setVisibility(VISIBLE);
                }

                if (downloadItem.isPaused()) {
                    progressText.setVisibility(VISIBLE);
                    progressText.setText(translator.getString("DOWNLOAD_PAUSED"));
                } else if (downloadItem.isProcessing()) {
                    // Processing and pending only change the text, so it is visible only if the
                    // download-progress step above made it visible.
                    progressText.setText(translator.getString("PLEASE_WAIT"));
                } else {
                    progressText.setText(translator.getString("GO4_DOWNLOAD_IN_QUE"));
                }
            }
        } else {
            popupLayout.setVisibility(GONE);

            if (EvnoTraApplication2.getInstance().appConfig.deviceType == DeviceType.Tablet) {
                closeButton.setVisibility(VISIBLE);
            }
        }

        statusText.setVisibility(downloadItem.isDownloaded() ? VISIBLE : GONE);
        if (downloadItem.isDownloaded()) {
            int hoursLeft = downloadItem.getExpirationHoursLeft();

            // More than 999 hours left hides the licence line completely.
            if (hoursLeft > 999) {
                statusText.setVisibility(GONE);
            } else {
                // Hours are split into days and remaining hours, so 50 hours gives 2 days and 2
                // hours.
                statusText.setText(MessageFormat.format(translator.getString("DOWNLOAD_LICENCE_DAYS_LEFT"), hoursLeft / 24, hoursLeft % 24));

                // While the stored padding is still zero it is read again from this row.
                if (defaultPaddingLeft == 0)
                {
                    defaultPaddingLeft = statusText.getPaddingLeft();
                }
                statusText.setPadding(defaultPaddingLeft, statusText.getPaddingTop(), statusText.getPaddingRight(), statusText.getPaddingBottom());
            }

            // The fade layer dims only rows whose download has not finished.
            fadeLayer.setVisibility(View.GONE);
        } else {
            fadeLayer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void forwardAction(ItemSelectedListener listener) {

        // Both dialogs are shown through the current activity's fragment manager with the same
        // tag, so a selection and a skip dialog share that tag.
        FragmentTransaction mg2FragmentManager = AppContext.getCurrentActivity().getSupportFragmentManager().beginTransaction();
        GenericDialogFragment dialogFragment =
                new GenericDialogFragment(
                        DialogType.SELECTION,
                        listener, null);

        dialogFragment.show(mg2FragmentManager, "evnotra.v4.tag.dialog");

    }

    @Override
    public final void forwardEvent(SkipListener listener) {

        FragmentTransaction mg2FragmentManager = AppContext.getCurrentActivity().getSupportFragmentManager().beginTransaction();
        GenericDialogFragment dialogFragment =
                new GenericDialogFragment(
                        DialogType.SKIP,
                        listener);

        dialogFragment.show(mg2FragmentManager, "evnotra.v4.tag.dialog");

    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    private void updatePlayButton() {
        // The play button is shown only for a finished download whose content allows playback.
        if (downloadItem.isDownloaded() && downloadItem.getContentItem().isAllowPlay()){
            playButton.setVisibility(VISIBLE);
        }else{
            playButton.setVisibility(GONE);
        }
    }
}
