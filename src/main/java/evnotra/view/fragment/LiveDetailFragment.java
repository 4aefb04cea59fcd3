/*
 * Shows the details of one live item inside a parent screen and keeps its watchlist, rating and
 * share controls in step with a LiveParentViewModel. The constructor connects the presenter to
 * this view. onCreateView binds the widgets and sets viewCreated. updateLiveInfo, reached for
 * example through bindContent, refills the widgets from the presenter's current and loaded items.
 * A refresh requested before the view exists is recorded in pendingRefresh and run at the end of
 * onCreateView. Rating results arrive through showProgress and are cached for the rating popover,
 * watchlist results arrive through onFavoriteAdded, onFavoriteRemoved and showError, and share
 * choices come back through onPairChanged.
 */
package evnotra.view.fragment;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import evnotra.common.AppContext;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.GestureType;
import evnotra.contract.listener.PairListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.view.DetailListener;
import evnotra.contract.view.LiveDetailView;
import evnotra.contract.view.SeasonContract;
import evnotra.detail.LiveParentViewModel;
import evnotra.model.entity.TipsElement;
import evnotra.service.adobe.ConfigurationService;
import evnotra.view.ViewHelper;
import evnotra.view.category.DetailImageItemView;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

public final class LiveDetailFragment extends BaseLiveDetailFragment implements PairListener, LiveDetailView {
    private DetailImageItemView detailImageItem;
    private TextViewPlus directorText, castText, languageText, subtitleText;
    private TextViewPlus directorLabel, castLabel, languageLabel, subtitleLabel;
    private ImageView directorIcon, castIcon, languageIcon, subtitleIcon;
    private RelativeLayout castInfoLayout;
    private ButtonPlus watchlistButton;
    protected ImageView shareIconView;
    protected TextViewPlus shareTextView;
    ButtonPlus ratingButton;
    private RatingBar ratingBar;
    private TextViewPlus ratingText;
    private ImageView shareIcon;

    /**
     * These hold the last rating average and count accepted by showProgress. They stay 0.0 and 0
     * until then, and they are the values the rating popover opens with.
     */
    double averageRating;
    int ratingCount;
    /**
     * liveItem is the presenter's current item. contentItem is the loaded item and is refreshed
     * only when the live item has a non-empty object URL, so otherwise it keeps its previous
     * value, which is null at first.
     */
    private ContentItem2 liveItem;
    ContentItem2 contentItem;
    /**
     * pendingRefresh records an updateLiveInfo call made before onCreateView set viewCreated, and
     * onCreateView then runs that refresh once the widgets exist.
     */
    private boolean pendingRefresh = false;
    private boolean viewCreated = false;
    /**
     * Set by setLoading and passed to the image item on the next updateLiveInfo.
     */
    private boolean firstLiveItem = false;
    /**
     * Receives item selections and is handed to the rating popover. Only the two-argument
     * constructor sets it.
     */
    DetailListener contractCallback;


    private String containerItemId;

    /**
     * This constructor sets neither contractCallback nor containerItemId.
     */
    public LiveDetailFragment() {
        // Required empty public constructor
    }

    public LiveDetailFragment(SeasonContract contract, String containerId) {
        super();
        this.contractCallback = contract;
        this.containerItemId = containerId;
        // The presenter is created and given this view before any widget exists, so its callbacks
        // can arrive before onCreateView. updateLiveInfo covers that case with the viewCreated
        // check.
        this.contentPresenter = new LiveParentViewModel();
        contentPresenter.setView(this);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_detail_fragment, container, false);
        availabilityText = (TextViewPlus) view.findViewById(R.id.detailfragment_baseinfo_available);
        infoButton = (TextViewPlus) view.findViewById(R.id.detailitem_sharetext);
        burstLabel = (TextViewPlus) view.findViewById(R.id.detailfragment_baseinfo_premier);
        relatedList = (HListView) view.findViewById(R.id.detailfragment_extramedia_hlv);
        metadataText = (TextViewPlus) view.findViewById(R.id.detailfragment_baseinfo_moviedatedata);
        genreText = (TextViewPlus) view.findViewById(R.id.detailfragment_baseinfo_genre);
        abstractText = (TextViewPlus) view.findViewById(R.id.detailfragment_abstractinfo_abstract1);
        descriptionText = (TextViewPlus) view.findViewById(R.id.detailfragment_abstractinfo_abstract2);
        recommendationTitle = (TextViewPlus) view
                .findViewById(R.id.detailfragment_extramedia_tv);
        channelTitle = (TextViewPlus) view
                .findViewById(R.id.detailfragment_headertext);

        detailsContainer = (RelativeLayout) view.findViewById(R.id.detailfragment_castinfo);
        metadataContainer = (RelativeLayout) view.findViewById(R.id.detailfragment_baseinfo_container);
        castInfoLayout = (RelativeLayout) view.findViewById(R.id.detailfragment_castinfo);
        detailImageItem = (DetailImageItemView) view.findViewById(R.id.livedetailfragment_image);
        directorText = (TextViewPlus) view.findViewById(R.id.detailfragment_castinfo_director);
        castText = (TextViewPlus) view.findViewById(R.id.detailfragment_castinfo_cast_people);
        languageText = (TextViewPlus) view.findViewById(R.id.detailfragment_castinfo_language);
        subtitleText = (TextViewPlus) view.findViewById(R.id.detailfragment_castinfo_subtitle);
        directorIcon = (ImageView) view.findViewById(R.id.detailfragment_castinfo_director_icon);
        castIcon = (ImageView) view.findViewById(R.id.detailfragment_castinfo_people_icon);
        languageIcon = (ImageView) view.findViewById(R.id.detailfragment_castinfo_language_icon);
        subtitleIcon = (ImageView) view.findViewById(R.id.detailfragment_castinfo_subtitle_icon);
        directorLabel = (TextViewPlus) view.findViewById(R.id.detailfragment_castinfo_director_static);
        castLabel = (TextViewPlus) view.findViewById(R.id.detailfragment_castinfo_people_static);
        languageLabel = (TextViewPlus) view.findViewById(R.id.detailfragment_castinfo_language_static);
        subtitleLabel = (TextViewPlus) view.findViewById(R.id.detailfragment_castinfo_subtitle_static);
        watchlistButton = (ButtonPlus) view.findViewById(R.id.detailfragment_alllbutton_watchlistbutton);
        ratingButton = (ButtonPlus) view.findViewById(R.id.detailfragment_allbutton_ratingbutton);
        ratingBar = (RatingBar) view.findViewById(R.id.detailfragment_allbutton_ratingbar);
        ratingText = (TextViewPlus) view.findViewById(R.id.detailfragment_allbutton_ratingtext);
        shareIconView = (ImageView) view.findViewById(R.id.detailitem_shareicon);
        shareTextView = (TextViewPlus) view.findViewById(R.id.detailitem_sharetext);

        // This is set before the listeners and the pending refresh below, so an updateLiveInfo run
        // from here fills the widgets instead of deferring again.
        viewCreated = true;

        // The cast block stays hidden until updateLiveInfo finds at least one non-empty field to
        // show.
        castInfoLayout.setVisibility(View.GONE);
        shareIcon = (ImageView) view.findViewById(R.id.detailitem_shareicon);

        LinearLayout shareLayout = (LinearLayout) view.findViewById(R.id.detailitem_sharelayout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The share setting is checked on every click as well as in updateLiveInfo, so the
                // menu never opens while sharing is off, even though the layout itself keeps this
                // listener.
                if (ConfigurationService.getInstance().settings.isAllowShare()) {
                    // This fragment is passed along; it implements PairListener, whose
                    // onPairChanged handles the facebook and twitter keys.
                    PopoverFactory.buildShareMenu(AppContext.getCurrentActivity())
                            .showPopoverWithItems(AppContext.getCurrentActivity().getSupportFragmentManager(), v, LiveDetailFragment.this,
                                    R.id.main_container);
                }
            }
        });

        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The popover opens with the cached average and count from the last accepted
                // showProgress (0.0 and 0 before any) and replaces whatever the activity's main
                // container holds.
                RatingPopoverFragment ratingPopoverFragment = new RatingPopoverFragment(averageRating, ratingCount, ratingButton, contractCallback);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_container, ratingPopoverFragment)
                        .commit();
            }
        });

        watchlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // This first listener asks the presenter on every click. onFavoriteAdded and
                // onFavoriteRemoved later replace it with a listener fixed to one action. It reads
                // contentItem, which is loaded only when the watchlist button is made visible.
                if (contentPresenter.isFavorite(contentItem.getId())) {
                    contentPresenter.getTrailerTitle();
                    contentPresenter.removeFavorite(contentItem.getId());
                } else {
                    contentPresenter.getTrailerTitle();
                    contentPresenter.addFavorite(contentItem.getId());
                }
            }
        });

        if (pendingRefresh)
            updateLiveInfo();

        return view;
    }


    @Override
    public final void onDestroyView() {
        contentPresenter.detach();
        super.onDestroyView();
    }



    @Override
    protected final void updateLiveInfo() {
        if (viewCreated) {
            super.updateLiveInfo();

            liveItem = contentPresenter.getCurrentItem();

            // Only items with a non-empty object URL load a content item. The watchlist code below
            // reads contentItem only under the same test.
            if (!"".equals(liveItem.getObjectUrl()))
                contentItem = contentPresenter.getLoadedItem();

            // The image item receives all of its state here, including the loading flag from
            // setLoading and the container id from the constructor.
            detailImageItem.setPadding(0, 0, 0, 0);
            detailImageItem.setLive(true);
            detailImageItem.setFirstLiveItem(firstLiveItem);
            detailImageItem.setContainerItemId(containerItemId);
            detailImageItem.setLiveItem(liveItem);
            detailImageItem.setContentItem(contentItem);

            // This method only hides the share controls; it never makes them visible again once
            // sharing is off.
            if (!ConfigurationService.getInstance().settings.isAllowShare()) {
                shareTextView.setVisibility(View.INVISIBLE);
                shareTextView.setEnabled(false);
                shareIconView.setVisibility(View.INVISIBLE);
                shareIconView.setEnabled(false);
            }
            // Items that can't be played and have no object URL get no cast info. For all other
            // items each of the four rows (director, cast, audio languages, subtitles) gets its
            // icon and label only if its text is non-empty, and the block appears if any row
            // qualifies. Example: empty director with a cast set shows only the cast icon and
            // label and sets displayInfo to true.
            if (!liveItem.isAllowPlay() && "".equals(liveItem.getObjectUrl())) {
                castInfoLayout.setVisibility(View.GONE);
            } else {
                castInfoLayout.setVisibility(View.GONE);
                directorIcon.setVisibility(View.GONE);
                directorLabel.setVisibility(View.GONE);
                castIcon.setVisibility(View.GONE);
                castLabel.setVisibility(View.GONE);
                languageIcon.setVisibility(View.GONE);
                languageLabel.setVisibility(View.GONE);
                subtitleIcon.setVisibility(View.GONE);
                subtitleLabel.setVisibility(View.GONE);
                // Turns true as soon as any one row is filled.
                boolean displayInfo = false;

                // We display the director info if it exists
                if (!"".equals(liveItem.getDirector())) {
                    directorText.setText(liveItem.getDirector());
                    directorIcon.setVisibility(View.VISIBLE);
                    directorLabel.setVisibility(View.VISIBLE);
                    displayInfo = true;
                }
                // Displaying cast if its not empty
                if (!"".equals(liveItem.getCast())) {
                    castText.setText(liveItem.getCast());
                    castIcon.setVisibility(View.VISIBLE);
                    castLabel.setVisibility(View.VISIBLE);
                    displayInfo = true;
                }
                // Displaying audio languages if its not empty
                if (!"".equals(liveItem.getAudioLanguagesString())) {
                    languageText.setText(liveItem.getAudioLanguagesString());
                    languageIcon.setVisibility(View.VISIBLE);
                    languageLabel.setVisibility(View.VISIBLE);
                    displayInfo = true;
                }
                // Displaying subtitle languages if its not empty
                if (!"".equals(liveItem.getSubtitleLanguagessString())) {
                    subtitleText.setText(liveItem.getSubtitleLanguagessString());
                    subtitleIcon.setVisibility(View.VISIBLE);
                    subtitleLabel.setVisibility(View.VISIBLE);
                    displayInfo = true;
                }

                if (displayInfo)
                    castInfoLayout.setVisibility(View.VISIBLE);
            }

            // Watchlist and rating controls appear only for items that have a content item. The
            // watchlist button's face follows the presenter's favourite state at bind time.
            if (!"".equals(liveItem.getObjectUrl())) {
                watchlistButton.setVisibility(View.VISIBLE);

                if (contentPresenter.isFavorite(contentItem.getId())) {
                    watchlistButton.setDynSelector(R.xml.btn_watchlist_remove);
                } else {
                    watchlistButton.setDynSelector(R.xml.btn_watchlist_add);
                }
                ratingButton.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.VISIBLE);
                ratingText.setVisibility(View.VISIBLE);
            } else {
                watchlistButton.setVisibility(View.GONE);
                ratingButton.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);
                ratingText.setVisibility(View.GONE);
            }
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public final void showElement(ContentItem2 item) {
        super.showElement(item);
    }

    @Override
    public final void showElements(ArrayList<ContentItem2> items) {
        super.showElements(items);
    }

    @Override
    public final void bindContent() {
        // This is the presenter's bind hook. Before the view exists, the refresh is deferred
        // through pendingRefresh.
        updateLiveInfo();
    }

    @Override
    public final void onPairChanged(String key, String message) {
        // Only the facebook and twitter keys open a dialog. Both dialogs are built around liveItem
        // and shown under the same tag, and any other key is ignored.
        if (key.equals("facebook")) {
            android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            GenericDialogFragment dialogFragment = new GenericDialogFragment(
                    DialogType.FACEBOOK, liveItem);
            dialogFragment.show(transaction, "evnotra.v4.tag.dialog");
        } else if (key.equals("twitter")) {
            android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            GenericDialogFragment dialogFragment = new GenericDialogFragment(
                    DialogType.TWITTER, liveItem);
            dialogFragment.show(transaction, "evnotra.v4.tag.dialog");
        }
    }

    @Override
    public final void onItemSelected(ContentItem2 item, ContentType2 containerId) {
        // Forwarded unchanged to contractCallback, which LiveFragment fills with itself.
        contractCallback.onItemSelected(item, containerId);
    }

    @Override
    public final void showProgress(double average, int count) {
        // Rating results are ignored while the fragment is paused or not added.
        // In that case the cached averageRating and ratingCount also stay as they were.
        if (!paused && isAdded()) {
            averageRating = average;
            ratingCount = count;

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            // The average's decimal string is cut to three characters for display. For example
            // 3.75 gives "3.75" and then "3.7", while 4.0 stays "4.0". The rating bar below still
            // receives the uncut value.
            String avg = String.valueOf(average);
            if (avg.length() > 3)
                avg = avg.substring(0, 3);
            SpannableString averageText = new SpannableString(avg);
            // The colour and bold spans both cover the whole shortened text.
            averageText.setSpan(
                    new ForegroundColorSpan(getResources().getColor(
                            R.color.toast_blue)), 0, avg.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            averageText.setSpan(new StyleSpan(Typeface.BOLD), 0, avg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableStringBuilder.append(averageText);

            ratingText.setText(spannableStringBuilder);

            ratingBar.setRating((float) average);
        }
    }

    @Override
    public final void onFavoriteAdded() {
        // The button face and the click action are switched together, so the next click removes
        // the item that was just added.
        watchlistButton.setDynSelector(R.xml.btn_watchlist_remove);
        setWatchlistClickListener(true);
    }

    @Override
    public final void onFavoriteRemoved() {
        watchlistButton.setDynSelector(R.xml.btn_watchlist_add);
        setWatchlistClickListener(false);
    }

    /**
     * A failed watchlist change leaves the button showing the state the watchlist has.
     */
    @Override
    public final void showError() {
        if (contentPresenter.isFavorite(contentItem.getId())) {
            onFavoriteAdded();
        } else {
            onFavoriteRemoved();
        }
    }

    /**
     * The new listener's action is fixed by remove when it is created, instead of being looked up
     * in the presenter on each click. Both branches call getTrailerTitle first, as the first
     * listener does.
     */
    private void setWatchlistClickListener(final boolean remove) {
        watchlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (remove) {
                    contentPresenter.getTrailerTitle();
                    contentPresenter.removeFavorite(contentItem.getId());
                } else {
                    contentPresenter.getTrailerTitle();
                    contentPresenter.addFavorite(contentItem.getId());
                }
            }
        });
    }

    @Override
    public final ArrayList<TipsElementContract> getTipsElements() {
        // Tips are collected in this order: share, watchlist and rating (each only when its
        // control is visible), then the swipe tip that is always added, then the image item's own
        // tips.
        ArrayList<TipsElementContract> tipsList = new ArrayList<TipsElementContract>();
        // shareIcon is null until onCreateView runs. The other controls are read without a null
        // check, so this method expects the view to exist.
        if (shareIcon != null
                && shareIcon.getVisibility() == View.VISIBLE) {
            TipsElementContract shareTip = new TipsElement();
            shareTip.init(ViewHelper.getCenterOnScreen(shareIcon), GestureType.CIRCLE, "GO4_TIP_TEXT_CONTENTDETAIL_SHARE", Alignment.CENTER);
            tipsList.add(shareTip);
        }

        if (watchlistButton.getVisibility() == View.VISIBLE) {
            TipsElementContract watchlistTip = new TipsElement();
            watchlistTip.init(ViewHelper.getTipButtonAnchor(watchlistButton), GestureType.CIRCLE, "GO4_TIP_TEXT_CONTENTDETAIL_WATCHLIST", Alignment.CENTER);
            tipsList.add(watchlistTip);
        }


        if (ratingButton.getVisibility() == View.VISIBLE) {
            TipsElementContract ratingTip = new TipsElement();
            ratingTip.init(ViewHelper.getCenterOnScreen(ratingButton), GestureType.CIRCLE, "GO4_TIP_TEXT_CONTENTDETAIL_RATING", Alignment.CENTER);
            tipsList.add(ratingTip);
        }

        TipsElementContract contentTip = new TipsElement();
        // The swipe tip keeps the image centre's x and doubles its y. For example, a centre at
        // (540, 300) places the tip at (540, 600).
        Point imagePoint = new Point(ViewHelper.getCenterOnScreen(detailImageItem).x, ViewHelper.getCenterOnScreen(detailImageItem).y * 2);
        contentTip.init(imagePoint, GestureType.SWIPEDOWNSWIPEUP, "GO4_TIP_TEXT_CONTENTDETAIL_SWIPE_MAINSCROLL", Alignment.BOTTOM);
        tipsList.add(contentTip);

        for (TipsElementContract tip : detailImageItem.getTips())
            tipsList.add(tip);

        return tipsList;
    }

    @Override
    public final String getChannelName() {
        // Returns the container id given at construction.
        return containerItemId;
    }

    @Override
    public final ContentItem2 getCurrentElement() {
        // The loaded content item. It is null until an item with an object URL has been bound.
        return contentItem;
    }

    @Override
    public final void setLoading(boolean firstLoad) {
        // The flag is only stored here; it reaches the image item on the next updateLiveInfo.
        firstLiveItem = firstLoad;
    }

}
