/*
 * Renders one content item as a detail tile with image, corner ribbon, names, season and episode
 * labels, a watch-progress bar, IMDb rating, advisory flag icons and a play action, all read from
 * a PlaybackPresenter that this view creates and registers itself with. Callers set the content
 * item, live item, live flag, first-live flag and container id, then call updateView, which reads
 * those values. For live broadcasts the tile also shows the channel name, the start time and a
 * live progress bar that setElapsedTimeForLiveItem sizes as a share of the broadcast slot. While
 * the first live item is shown, a handler loop calls presenter.play every five seconds; the loop
 * pauses on detach, resumes on attach and stops when the slot reaches 100 percent.
 */
package evnotra.view.category;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.DisplayUtils;
import evnotra.common.ImageSize;
import evnotra.common.SPManager;
import evnotra.common.StringUtils;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.GestureType;
import evnotra.common.enums.ImageOptions;
import evnotra.common.enums.ItemKind;
import evnotra.contract.config.ContentService;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.PairListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.PresenterContract;
import evnotra.contract.view.ItemContract;
import evnotra.contract.view.PlayerView;
import evnotra.model.entity.TipsElement;
import evnotra.model.misc.PlaceholderItem;
import evnotra.playback.PlaybackPresenter;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.image.ImageLoader;
import evnotra.view.ChannelLookup;
import evnotra.view.EvnoTraApplication;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.popover.PopoverManager;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class DetailImageItemView extends RelativeLayout implements ItemContract {

    /**
     * Created in initViews before any setter can run, and holds both the current item and the live
     * item that every method here reads.
     */
    public PresenterContract presenter;

    // widgets

    private ImageView imageView;

    ImageView playButton;

    private ImageView ribbonView;

    private TextViewPlus ribbonText;

    private TextViewPlus imdbRatingText;

    private TextViewPlus nameText;

    private TextViewPlus subnameText;

    private TextViewPlus subtitleText;

    private TextViewPlus episodeNumberText;

    private TextViewPlus seasonNumberText;

    private TextViewPlus logoTitleText;

    private LinearLayout flagContainer;

    private LinearLayout imdbRatingLayout;

    private RelativeLayout liveTimeLayout;

    private FrameLayout verticalHelperView;

    private FrameLayout verticalHelperView2;

    private ImageView liveLogoView;

    private View helperView;

    private ImageView liveProgressView;

    /**
     * Watch-progress bar whose width updateView sets from presenter.checkRating as a share of this
     * tile's width; it is hidden for live items.
     */
    ImageView percentageView;

    private TextViewPlus liveHour;

    private TextViewPlus liveMinute;

    // services

    ImageLoaderPresenter imageLoader;

    ContentService configurationService;

    private GoogleTrackingService service;

    private Context context;

    /**
     * Together with isLive, this makes updateView show a fixed live logo in place of loading the
     * item image.
     */
    private boolean isAsia;

    /**
     * Key passed to ChannelLookup to get the channel name shown above a live item, so it must be
     * set before updateView.
     */
    private String containerItemId;

    private String logTag = DetailImageItemView.class.getName();

    /**
     * Only stored by setLive; it takes effect at the next updateView and also changes which menu
     * the play button opens.
     */
    boolean isLive = false;

    /**
     * Evaluated once per instance and used to pick capitalized text over upper-case text
     * throughout updateView.
     */
    protected final boolean isCinemax = evnotra.common.AppConfig.brand == Brand.CINEMAX;

    /**
     * Only the first live item starts playback and the refresh loop in updateView, and only it can
     * get the play menu with options.
     */
    boolean isFirstLiveItem = false;

    /**
     * CONSTRUCTORS
     */

    public DetailImageItemView(Context context) {
        super(context);
        // The context is stored before initViews because initViews uses it to get the layout
        // inflater.
        this.context = context;
        initViews();
    }

    public DetailImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * INITIALIZATION
     */

    private void initViews() {
        // get inflater
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as its parent, so the findViewById calls below
        // find the inflated children.
        inflater.inflate(R.layout.detailimageitem, this);

        presenter = new PlaybackPresenter();
        // The view registers itself so the presenter can call back through the ItemContract
        // methods, such as setElapsedTimeForLiveItem.
        presenter.setView(this);

        // assign

        isAsia = evnotra.common.AppConfig.brand == Brand.ASIA;

        service = GoogleTrackingService.getInstance();

        imageLoader = ImageLoader.getInstance();

        configurationService = ConfigurationService.getInstance();

        imageView = (ImageView) findViewById(R.id.detailitem_image);

        playButton = (ImageView) findViewById(R.id.detailitem_play);

        ribbonView = (ImageView) findViewById(R.id.detailitem_ribbon);

        ribbonText = (TextViewPlus) findViewById(R.id.detailitem_ribbon_text);

        nameText = (TextViewPlus) findViewById(R.id.detailitem_name);

        seasonNumberText = (TextViewPlus) findViewById(R.id.detailitem_seasonnumber);

        episodeNumberText = (TextViewPlus) findViewById(R.id.detailitem_episodenumber);

        subtitleText = (TextViewPlus) findViewById(R.id.detailitem_subtitle);

        subnameText = (TextViewPlus) findViewById(R.id.detailitem_subname);

        logoTitleText = (TextViewPlus) findViewById(R.id.detailitem_logo_title);

        flagContainer = (LinearLayout) findViewById(R.id.detailitem_nl_flag_container);

        liveTimeLayout = (RelativeLayout) findViewById(R.id.detailitem_rl_liveitem_time);

        verticalHelperView = (FrameLayout) findViewById(R.id.detailitem_verticalhelperview);

        verticalHelperView2 = (FrameLayout) findViewById(R.id.detailitem_verticalhelperview2);

        liveLogoView = (ImageView) findViewById(R.id.detailitem_logo_live);

        helperView = findViewById(R.id.detailitem_helperview);

        liveProgressView = (ImageView) findViewById(R.id.detailitem_liveitem_percentage);

        percentageView = (ImageView) findViewById(R.id.detailitem_percentage);

        liveHour = (TextViewPlus) findViewById(R.id.detailitem_liveitem_hour);

        liveMinute = (TextViewPlus) findViewById(R.id.detailitem_liveitem_minute);

        imdbRatingLayout = (LinearLayout) findViewById(R.id.detailitem_ll_imdb_rating);

        imdbRatingText = (TextViewPlus) findViewById(R.id.detailitem_tv_imdb_rating);

        // The Cinemax brand gets an italic bold typeface and its own colors on every text widget;
        // the null checks skip widgets that the inflated layout does not have.
        if (evnotra.common.AppConfig.brand == Brand.CINEMAX) {
            if (nameText != null) {
                nameText.setTypeface(TypefaceCache.getTypeface(nameText.getContext(), "gotham-bold-ita"));
                nameText.setTextColor(nameText.getResources().getColor(R.color.latam_yellow));
            }

            if (subnameText != null) {
                subnameText.setTypeface(TypefaceCache.getTypeface(subnameText.getContext(), "gotham-bold-ita"));
                subnameText.setTextColor(subnameText.getResources().getColor(R.color.grey_f0));
            }

            if (subtitleText != null) {
                subtitleText.setTypeface(TypefaceCache.getTypeface(subtitleText.getContext(), "gotham-bold-ita"));
                subtitleText.setTextColor(subtitleText.getResources().getColor(R.color.grey_f0));
            }

            if (seasonNumberText != null) {
                seasonNumberText.setTypeface(TypefaceCache.getTypeface(seasonNumberText.getContext(), "gotham-bold-ita"));
                seasonNumberText.setTextColor(seasonNumberText.getResources().getColor(R.color.grey_f0));
            }

            if (episodeNumberText != null) {
                episodeNumberText.setTypeface(TypefaceCache.getTypeface(episodeNumberText.getContext(), "gotham-bold-ita"));
                episodeNumberText.setTextColor(episodeNumberText.getResources().getColor(R.color.grey_f0));
            }

            if (liveHour != null) {
                liveHour.setTypeface(TypefaceCache.getTypeface(liveHour.getContext(), "gotham-bold-ita"));
                liveHour.setTextColor(liveHour.getResources().getColor(R.color.grey_f0));
            }

            if (liveMinute != null) {
                liveMinute.setTypeface(TypefaceCache.getTypeface(liveMinute.getContext(), "gotham-bold-ita"));
                liveMinute.setTextColor(liveMinute.getResources().getColor(R.color.grey_f0));
            }

            if (imdbRatingText != null) {
                imdbRatingText.setTypeface(TypefaceCache.getTypeface(imdbRatingText.getContext(), "gotham-bold-ita"));
                imdbRatingText.setTextColor(imdbRatingText.getResources().getColor(R.color.grey_f0));
            }
        }

    }

    @Override
    public final void updateView() {

        // Phones use a fixed 105 dp converted to pixels and other devices use
        // ImageSize.defaultHeight; a width of 0 is passed to the loader.
        int imageHeight = EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Phone) ? DisplayUtils.dipToPx(105.0F) : ImageSize.defaultHeight;

        if (isAsia && isLive)
            imageView.setBackgroundResource(R.drawable.asia_big_live_logo);
        else
            imageLoader.loadImage(presenter.getCurrentItem(), imageView,
                    0, imageHeight, true, true,
                    true, ImageView.ScaleType.CENTER_CROP,
                    ImageOptions.DEFAULT);

        // The current item must already be set, since its methods are called here without a null
        // check.
        final ContentItem2 item = presenter.getCurrentItem();


        // A result of 0 means no corner drawable applies, so both the ribbon and, on Cinemax, its
        // text are hidden.
        int offerId = ViewHelper.getCornerDrawable(item.isFirstBurst(), item.isLastBurst(), item.isAllowFreePreview());

        if (offerId != 0) {
            ribbonView.setVisibility(View.VISIBLE);
            ribbonView.setImageResource(offerId);

            if (evnotra.common.AppConfig.brand == Brand.CINEMAX) {
                ribbonText.setText(ViewHelper.getCornerText(item));
                ribbonText.setVisibility(View.VISIBLE);
            }

        } else {
            ribbonView.setVisibility(View.GONE);

            if (evnotra.common.AppConfig.brand == Brand.CINEMAX) {
                ribbonText.setText("");
                ribbonText.setVisibility(View.GONE);
            }
        }

        // The original name is shown only when it differs from the name ignoring case, for example
        // a localized title with a different original title; equal names leave the subname empty.
        if (presenter.getCurrentItem().getOriginalName().equalsIgnoreCase(presenter.getCurrentItem().getName()))
            subnameText.setText("");
        else {

            subnameText.setText(presenter.getCurrentItem().getOriginalName());

            if (isCinemax) {
                subnameText.setText(StringUtils.capitalize(subnameText.getText().toString()));
            } else
                subnameText.setText(subnameText.getText().toString().toUpperCase());

        }

        // Only episodes show season and episode labels; other types clear them so labels from an
        // earlier updateView do not stay on screen.
        if (presenter.getCurrentItem().getContentType() == ContentType2.toCode(ContentType2.Episode)) {
            if (isCinemax) {
                seasonNumberText.setText(StringUtils.capitalize(presenter.getCurrentItem().getSeasonName()));
                episodeNumberText.setText(StringUtils.capitalize(presenter.getCurrentItem().getAdditionalName()));
            } else {
                seasonNumberText.setText(presenter.getCurrentItem().getSeasonName().toUpperCase());
                episodeNumberText.setText(presenter.getCurrentItem().getAdditionalName().toUpperCase());
            }
        } else {
            seasonNumberText.setText("");
            episodeNumberText.setText("");
        }

        // Posted so it runs after layout, when getWidth returns this tile's real width. For
        // example, a width of 400 with rating 50 gives 200 pixels, and any rating above 95 becomes
        // 100 and fills the whole width.
        percentageView.post(new Runnable() {

            @Override
            public void run() {
                if (presenter != null && percentageView != null) {
                    float parentWidth = getWidth();
                    int rating = presenter.checkRating(presenter.getCurrentItem().getId());
                    if (rating > 95) rating = 100;
                    float width = (float) rating * (parentWidth / 100f);
                    ViewGroup.LayoutParams paramsStoredPosition = percentageView.getLayoutParams();
                    paramsStoredPosition.width = Math.round(width);
                    percentageView.setLayoutParams(paramsStoredPosition);
                    percentageView.requestLayout();
                }
            }
        });

        // A season or series with an additional name shows that name as the subtitle and hides the
        // subname; without one, the subtitle is cleared and hidden.
        if (presenter.getCurrentItem().getContentType() == ContentType2.toCode(ContentType2.Season) ||
                presenter.getCurrentItem().getContentType() == ContentType2.toCode(ContentType2.Series)) {

            if (!"".equals(presenter.getCurrentItem().getAdditionalName())) {

                nameText.setText(presenter.getCurrentItem().getName());

                subnameText.setVisibility(View.GONE);

                subtitleText.setVisibility(View.VISIBLE);

                if (isCinemax)
                    subtitleText.setText(StringUtils.capitalize(presenter.getCurrentItem().getAdditionalName()));
                else
                    subtitleText.setText(presenter.getCurrentItem().getAdditionalName().toUpperCase());

            } else {

                nameText.setText(ViewHelper.identity(presenter.getCurrentItem().getName()));
                subtitleText.setText("");
                subtitleText.setVisibility(View.GONE);
            }
        } else {

            subnameText.setVisibility(View.VISIBLE);
            nameText.setText(ViewHelper.identity(presenter.getCurrentItem().getName()));

            subtitleText.setText("");
            subtitleText.setVisibility(View.GONE);
        }

        // The live layout hides the season, episode, subtitle and watch-progress widgets and shows
        // the channel name and start time in their place.
        if (isLive) {
            liveTimeLayout.setVisibility(View.VISIBLE);
            verticalHelperView.setVisibility(View.VISIBLE);
            verticalHelperView2.setVisibility(View.VISIBLE);
            logoTitleText.setVisibility(View.VISIBLE);
            logoTitleText.setText(ChannelLookup.getChannelName(getContainerItemId()));
            liveLogoView.setVisibility(View.GONE);
            percentageView.setVisibility(View.GONE);

            // A start time of "20:15" splits into hour "20" and minute "15"; a value with no colon
            // throws on index 1, which is logged and leaves the minute text unchanged.
            try {
                liveHour.setText(presenter.getLiveItem().getAvailabilityFrom().split(":")[0]);
                liveMinute.setText(presenter.getLiveItem().getAvailabilityFrom().split(":")[1]);
            } catch (IndexOutOfBoundsException e) {
                AppLog.logError(logTag, "IndexOutOfBoundsException");
            }

            // The subname is set to the duration text and then hidden at once, so the text is kept
            // but not shown.
            if (isCinemax)
                subnameText.setText(presenter.getLiveItem().getDurationText());
            else
                subnameText.setText(presenter.getLiveItem().getDurationText().toUpperCase());
            subnameText.setVisibility(View.GONE);

            liveLogoView.setImageDrawable(getResources().getDrawable(R.drawable.logo_live_hbo));

            // Setting refreshActive lets onAttachedToWindow restart the loop after the view has
            // been detached and attached again.
            if (isFirstLiveItem) {

                liveProgressView.setVisibility(View.VISIBLE);

                presenter.play();
                // Any earlier refresh loop is removed first, so repeated updates keep a single loop.
                handler.removeCallbacks(refreshTask);
                handler.post(refreshTask);
                refreshActive = true;

            }

            seasonNumberText.setVisibility(View.GONE);
            episodeNumberText.setVisibility(View.GONE);
            subtitleText.setVisibility(View.GONE);
        } else {
            liveTimeLayout.setVisibility(View.GONE);
            verticalHelperView.setVisibility(View.GONE);
            logoTitleText.setVisibility(View.GONE);
            verticalHelperView2.setVisibility(View.GONE);
            liveLogoView.setVisibility(View.GONE);
            liveProgressView.setVisibility(View.GONE);
            percentageView.setVisibility(View.VISIBLE);
            nameText.setPadding(0, 0, 0, 0);
        }

        // ViewHelper decides the play button's visibility from both items and both live flags, and
        // the tile click and getTips depend on that visibility.
        playButton.setVisibility(ViewHelper.getPlayButtonVisibility(presenter.getCurrentItem(), presenter.getLiveItem(), isLive, isFirstLiveItem));

        playButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                ViewHelper.disableBriefly(playButton);

                PopoverManager popoverManager;

                // The menu with options is used only for the first live item whose live item
                // allows play; every other case gets the plain play menu.
                if (isLive && isFirstLiveItem && presenter.getLiveItem().isAllowPlay())
                    popoverManager = PopoverFactory.buildPlayMenuWithOptions(getContext(), presenter.getCurrentItem(), true);
                else
                    popoverManager = PopoverFactory.buildPlayMenu(getContext(), presenter.getCurrentItem());

                // The key and value picked in the menu are passed unchanged to
                // presenter.handleAction.
                PairListener listener = new PairListener() {

                    @Override
                    public void onPairChanged(String key, String value) {
                        presenter.handleAction(key, value);
                    }
                };

                // The popover is anchored at the tapped button and hosted in main_container of the
                // current activity.
                popoverManager.showPopoverWithItems(AppContext.getCurrentActivity().getSupportFragmentManager(), v, listener, R.id.main_container);
            }
        });

        // The rating is shown only when it is non-null, not "0" and not empty; the text goes
        // through StringUtils.ensureDecimal first.
        if (presenter.getCurrentItem().getImdbRate() != null &&
                !presenter.getCurrentItem().getImdbRate().equals("0") &&
                !presenter.getCurrentItem().getImdbRate().equals("")) {

            imdbRatingLayout.setVisibility(View.VISIBLE);
            imdbRatingText.setText(StringUtils.ensureDecimal(presenter.getCurrentItem().getImdbRate()));
        }

        // Tapping anywhere on the tile acts like tapping the play button, but only while that
        // button is visible.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (playButton.getVisibility() == View.VISIBLE) {
                    playButton.performClick();
                }
            }
        });

        // Subcategory and category are set only for a non-empty category name; page name and
        // season are always set, and a page view is tracked on every updateView.
        String category = presenter.getCurrentItem().getCategoryName();

        // track loaded page
        if (!category.equals("")) {
            AdobeTrackingService.getInstance().setSubCategory(category);
            AdobeTrackingService.getInstance().setCategory(AdobeTrackingService.getInstance().findContainerName(category));
        }
        AdobeTrackingService.getInstance().setPageName(presenter.getCurrentItem().getName());
        AdobeTrackingService.getInstance().setSeason(presenter.getCurrentItem().getOriginalName());
        AdobeTrackingService.getInstance().trackPageView();

        // advisory flags
        if (presenter.getCurrentItem() != null && presenter.getCurrentItem().getAdvisoryFlags() != null) {
            ArrayList<Integer> advisoryFlags = presenter.getCurrentItem().getAdvisoryFlags().getItems();
            if (advisoryFlags != null && advisoryFlags.size() > 0) {

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.RIGHT;

                for (Integer flag : advisoryFlags) {

                    // This local variable hides the imageView field inside the loop and is created
                    // with the application context.
                    ImageView imageView = new ImageView(EvnoTraApplication2.getInstance());

                    if (ItemKind.G.code == flag.intValue()) {
                        imageView.setImageResource(R.drawable.icon_flag_violence);
                    } else if (ItemKind.D.code == flag.intValue()) {
                        imageView.setImageResource(R.drawable.icon_flag_discrimination);
                    } else if (ItemKind.DA.code == flag.intValue()) {
                        imageView.setImageResource(R.drawable.icon_flag_drug);
                    } else if (ItemKind.GT.code == flag.intValue()) {
                        imageView.setImageResource(R.drawable.icon_flag_coarse_laguage);
                    } else if (ItemKind.S.code == flag.intValue()) {
                        imageView.setImageResource(R.drawable.icon_flag_sex);
                    } else if (ItemKind.A.code == flag.intValue()) {
                        imageView.setImageResource(R.drawable.icon_flag_fear);
                    }

                    imageView.setLayoutParams(params);

                    flagContainer.addView(imageView);

                }

            } else
                flagContainer.setVisibility(GONE);
        }

    }

    /**
     * A null argument falls back to the live item, so a live tile needs setLiveItem called before
     * setContentItem(null).
     */
    public void setContentItem(ContentItem2 contentItem) {

        if (contentItem == null) {
            presenter.setCurrentItem(presenter.getLiveItem());
        } else {
            presenter.setCurrentItem(contentItem);
        }

    }

    public void setLiveItem(ContentItem2 item2) {

        presenter.setLiveItem(item2);

    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs
     * this view.
     */
    final Handler handler = new Handler();

    /**
     * Tracks whether the loop should run, apart from whether a callback is queued: detaching
     * removes the callback but keeps this flag so the next attach can resume.
     */
    boolean refreshActive = false;

    /**
     * While live, this reposts itself every 5 seconds and calls play each time. It is started from
     * updateView, paused while the view is detached, and stopped when the slot ends in
     * setElapsedTimeForLiveItem.
     */
    Runnable refreshTask = new Runnable() {

        @Override
        public void run() {

            presenter.play();

            handler.postDelayed(this, 5000);

        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (refreshActive) {
            // Queued callbacks are removed before posting again, so repeated attaches never run
            // two loops at once.
            handler.removeCallbacks(refreshTask);
            handler.post(refreshTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the queued callback is removed, and refreshActive stays unchanged so attaching
        // again restarts the loop.
        handler.removeCallbacks(refreshTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void setElapsedTimeForLiveItem(long secondsElapsed) {

        // Phones use the stored screen width, which is 0 when it was never saved, and other
        // devices use ImageSize.defaultWidth.
        int width = EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Phone) ? SPManager.getInt("evnotra.core.screenwidth", 0) : ImageSize.defaultWidth;
        // These zeros remain for any part that a colon split could not supply, which treats that
        // time as midnight.
        int hour = 0, minute = 0, hourTo = 0, minuteTo = 0;

        try {
            hour = Integer.parseInt(presenter.getLiveItem().getAvailabilityFrom().split(":")[0]);
            minute = Integer.parseInt(presenter.getLiveItem().getAvailabilityFrom().split(":")[1]);
            hourTo = Integer.parseInt(presenter.getLiveItem().getAvailabilityTo().split(":")[0]);
            minuteTo = Integer.parseInt(presenter.getLiveItem().getAvailabilityTo().split(":")[1]);
        } catch (IndexOutOfBoundsException e) {
            AppLog.logError(logTag, "IndexOutOfBoundsException");
        }

        DateTime now = new DateTime();
        // Both times are built from today's date in the default zone and adjusted below for a
        // slot that runs past midnight.
        DateTime fromTime = new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), hour, minute);

        DateTime toTime = new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), hourTo, minuteTo);

        // a show ending after midnight started the previous day when viewed after midnight,
        // otherwise it ends on the next day
        if (toTime.isBefore(fromTime)) {
            if (now.isBefore(toTime))
                fromTime = fromTime.minusDays(1);
            else
                toTime = toTime.plusDays(1);
        }

        long currentTS = now.getMillis() + secondsElapsed;
        long startTS = fromTime.getMillis();
        long endTS = toTime.getMillis();

        long currentDiff = currentTS - startTS;
        long totalDiff = endTS - startTS;

        BigDecimal currentDiffBD = new BigDecimal(currentDiff);
        BigDecimal totalDiffBD = new BigDecimal(totalDiff);
        // The ratio is rounded half-up to two decimals and then multiplied by 100 to get a whole
        // percentage. For example, 45 minutes into a 120-minute slot gives 0.375, which rounds to
        // 0.38, so the result is 38. The start and end must differ, because dividing by zero
        // throws here.
        BigDecimal result = currentDiffBD.divide(totalDiffBD, 2, RoundingMode.HALF_UP);
        BigDecimal percentage = result.multiply(new BigDecimal(100));

        int percentageInt = percentage.intValueExact();

        // At 100 percent or more, and only when the app is ready for input and a PlayerView is on
        // top, a placeholder is posted to the player and the refresh loop is stopped. A new token
        // is then requested for the live refresh, and any exception in this block is logged and
        // dropped.
        if (percentageInt >= 100) {

            // REFRESH THE CURRENTITEM

            if (EvnoTraApplication.getTypedInstance().readyForInput) {
                try {
                    if (AppContext.getCurrentActivity() instanceof PlayerView) {

                        PlaceholderItem placeholder = new PlaceholderItem();
                        PlayerView playerView = (PlayerView) AppContext.getCurrentActivity();
                        playerView.getPlayer().post(placeholder);
                        handler.removeCallbacks(refreshTask);
                        refreshActive = false;
                        EvnoTraApplication.getTypedInstance().retrieveTokenForLiveRefresh();

                        System.out.println("live refreshed");
                    }

                } catch (Exception e) {
                    AppLog.logError("DetailItemImageView", "refresh exception");
                }
            }
        }

        // width / 100 is integer division, so a width of 1080 gives 10, and 38 percent then gives
        // 380 pixels.
        float newResult = width / 100 * percentageInt;
        // New layout params keep the bar's current height and pin it to the bottom-left, so only
        // its width changes.
        RelativeLayout.LayoutParams refreshedParams = new RelativeLayout.LayoutParams(Math.round(newResult), liveProgressView.getLayoutParams().height);
        refreshedParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        refreshedParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        liveProgressView.setLayoutParams(refreshedParams);

        // A zero width, as before the slot starts or when no screen width was stored, hides the
        // bar instead of drawing it empty.
        if (Math.round(newResult) > 0)
            liveProgressView.setVisibility(View.VISIBLE);
        else
            liveProgressView.setVisibility(View.GONE);

    }

    @Override
    public final void showDialog(ItemSelectedListener listener) {
        // The dialog is shown in the current activity under the same tag that showInfoDialog uses.
        FragmentManager fm = AppContext.getCurrentActivity().getSupportFragmentManager();
        GenericDialogFragment fragment = new GenericDialogFragment(DialogType.ITEM_SELECT, listener, null);
        fragment.show(fm.beginTransaction(), "evnotra.v4.tag.dialog");
    }

    /**
     * Returns one play tip centered on the play button when that button is visible, and an empty
     * list otherwise.
     */
    public ArrayList<TipsElementContract> getTips() {

        ArrayList<TipsElementContract> tips = new ArrayList<TipsElementContract>();

        if (playButton != null && playButton.getVisibility() == View.VISIBLE) {
            TipsElementContract tip = new TipsElement();
            tip.init(ViewHelper.getCenterOnScreen(playButton), GestureType.CIRCLE, "GO4_TIP_TEXT_PLAY", Alignment.CENTER);
            tips.add(tip);
        }

        return tips;
    }

    @Override
    public final void showInfoDialog(SkipListener listener) {
        FragmentManager fm = AppContext.getCurrentActivity().getSupportFragmentManager();
        GenericDialogFragment fragment = new GenericDialogFragment(DialogType.INFO, listener);
        fragment.show(fm.beginTransaction(), "evnotra.v4.tag.dialog");
    }

    /**
     * GETTERS
     */

    @Override
    public String getContainerItemId() {
        return containerItemId;
    }

    /**
     * This must be set before updateView for a live tile, because the channel name shown is looked
     * up from it.
     */
    public void setContainerItemId(String containerItemId) {
        this.containerItemId = containerItemId;
    }

    /**
     * Read by updateView and by the play click, so it must be set before updateView to take
     * effect.
     */
    public void setFirstLiveItem(boolean flag) {
        isFirstLiveItem = flag;
    }
}
