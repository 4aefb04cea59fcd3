/*
 * Base fragment for a content detail page. bindViews looks up the views, wires their listeners and
 * loads the slide animations, and onViewCreated slides the image and the bottom section in one
 * second later. The item shown is held by itemContract; onSelectedItemChanged redraws the text,
 * the buttons and the image view from it through updateDetailInfo. The two presenters made in the
 * constructor report back through the DetailContract and DetailListener2 methods, and
 * WatchlistChangedMessage events switch the watchlist button. Three OldPanel fields (rating, play
 * popover, share chooser) share one fade layer through panelListener, closeOpenPanels and
 * setFadeLayerVisible. The animating flag keeps the swipe-to-close bar from starting a hide while
 * a slide is marked as running. Every method that touches a view field needs bindViews to have run
 * first, because those fields are null until then.
 */
package evnotra.view.fragment.detail;

import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;

import evnotra.common.SPManager;
import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.DisplayUtils;
import evnotra.common.StringUtils;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.GestureType;
import evnotra.common.enums.SocialNetwork;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.ContentType;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ConnectListener;
import evnotra.contract.listener.PairListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.DetailPresenter;
import evnotra.contract.presenter.HomePresenter;
import evnotra.contract.presenter.PopupContract;
import evnotra.contract.view.AdData;
import evnotra.contract.view.DetailContract;
import evnotra.contract.view.DetailListener2;
import evnotra.contract.view.PlayerView;
import evnotra.detail.ContentViewModel;
import evnotra.detail.viewmodel.ContentListViewModel;
import evnotra.model.entity.TipsElement;
import evnotra.model.push.entity.WatchlistChangedMessage;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.ContentService;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.category.mobil.MobilDetailImageItemView;
import evnotra.view.category.mobil.MobilRelatedItemView;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.popover.PopoverManager;
import evnotra.view.sociallogin.SocialLoginView;
import evnotra.view.util.AgeRatingHelper;
import evnotra.view.util.DensityUtil;
import evnotra.view.util.DownloadUiHelper;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.miscwidgets.widget.OldPanel;

/**
 * Subclasses inflate the layout, assign rootView, call bindViews and get a working detail page.
 * Most callbacks are final, so only onContentRefreshed and the few non-final methods can be
 * overridden.
 */
public abstract class AbstractDetailFragment extends BaseFragment implements DetailContract, DetailListener2 {

    private LinearLayout swipeToCloseLayout;
    private TextViewPlus swipeToCloseText;
    private RelativeLayout baseInfoContainer;
    private TextViewPlus movieDateText;
    private TextViewPlus genreText;
    private TextViewPlus availableText;
    private TextViewPlus premierText;
    private TextViewPlus notAvailableText;
    private LinearLayout allButtonContainer;
    private ButtonPlus shareButton;
    private ButtonPlus watchlistButton;
    private ButtonPlus downloadButton;
    private ButtonPlus ratingButton;
    private RatingBar ratingBar;
    private TextViewPlus ratingText;
    private RelativeLayout castInfoContainer;
    private RelativeLayout directorContainer;
    private RelativeLayout peopleContainer;
    private RelativeLayout languageContainer;
    private RelativeLayout subtitleContainer;
    private TextViewPlus directorStaticText;
    private TextViewPlus peopleStaticText;
    private TextViewPlus languageStaticText;
    protected View rootView;
    protected MobilDetailImageItemView imageItemView;
    protected RelativeLayout bottomViewParent;
    /**
     * Vote count from the last showProgress call that ran while the fragment was added; it is
     * stored but not drawn in this class.
     */
    int ratingCount;
    /**
     * Average rating from the last accepted showProgress call, kept at full precision even though
     * the text shows at most three characters of it.
     */
    double rating;
    /**
     * Item set by removeItem and passed to the image view as its live item in updateDetailInfo,
     * next to the selected item.
     */
    ContentItem2 contentItem;
    protected PopupContract popupContract;
    private TextViewPlus shareChooserSwipeText;
    private RelativeLayout fadeLayer;
    Animation slideInTopAnimation;
    Animation slideInBottomAnimation;
    Animation slideOutTopAnimation;
    Animation slideOutBottomAnimation;
    private Animation fadeOutAnimation;
    /**
     * Set true by the delayed runnable in onViewCreated and by setLoading; cleared at the end of
     * slideInTop and slideOutBottom. While true, a click or touch on the swipe-to-close bar does
     * nothing.
     */
    boolean animating;
    /**
     * Filled from the first item that reaches the full info branch of updateDetailInfo and then
     * kept, because later items only write it when it is still null.
     */
    private String categoryName;
    /**
     * List given by showList; addItem walks it to count the related items placed before the
     * selected one.
     */
    List<ContentItem2> relatedItems;
    private TextViewPlus subtitleStaticText;
    private TextViewPlus directorText;
    private TextViewPlus castText;
    private TextViewPlus languageText;
    private TextViewPlus subtitleText;
    private ImageView directorIcon;
    private ImageView peopleIcon;
    private ImageView languageIcon;
    private ImageView subtitleIcon;
    private View abstractContainer;
    private TextViewPlus abstractText1;
    private TextViewPlus abstractText2;
    private LinearLayout extraMediaContainer;
    private TextViewPlus extraMediaText;
    private LinearLayout extraMediaLeft;
    private LinearLayout extraMediaRight;
    /**
     * Used without a null check by the swipe bar, the rating button, the rating bar and
     * closeOpenPanels, so a layout used with those listeners must contain the rating_panel view.
     */
    OldPanel ratingPanel;
    private TextViewPlus ratingLayerSwipeText;
    private LinearLayout ratingLayerHeader;
    private TextViewPlus ratingLayerHeaderText;
    private View ratingLayerSeparator;
    private RelativeLayout ratingLayerMain;
    private RatingBar ratingLayerRatingBar;
    private OldPanel popoverPlayPanel;
    private TextViewPlus popoverPlaySwipeText;
    private OldPanel shareChooserPanel;
    /**
     * Receives showItem calls and supplies the ad id that setAdView copies into containerId.
     */
    protected AdData parentContract;
    StringProvider textProvider;
    private ContentType trackingService;
    /**
     * A ContentViewModel that reports back to this fragment as its secondary listener; it answers
     * isSubscribed and isFavorite and takes subscribe, unsubscribe and addToWatchlist calls.
     */
    protected DetailPresenter watchlistContract;
    /**
     * A ContentListViewModel that holds the selected item and the episode, season, favourite and
     * history lists passed on by the list callbacks below.
     */
    protected HomePresenter itemContract;
    UserSession authManager;
    AppConfig configurationService;
    /**
     * Number of related items met before the selected one in addItem; it is reset to 0 at each
     * call and equals the list size when nothing matches.
     */
    int mismatchCount = 0;
    /**
     * Starts true and is set false by startHideAnimation; nothing in this class sets it true
     * again.
     */
    public boolean pageActive = true;
    /**
     * True from handlePopup until the play menu's close listener or the fade-out animation end
     * clears it.
     */
    boolean popupShown = false;
    /**
     * Starts empty; setAdView and setTitle overwrite it. bindViews hands the value to the image
     * view once, so a change made after bindViews does not reach that view.
     */
    private String containerId = "";

    /**
     * Only stores references and creates the two presenters; no view is touched, since none exists
     * yet. Registering this fragment as the presenters' listener is what makes their results
     * arrive at the callbacks further down.
     */
    public AbstractDetailFragment(AdData broadCast) {
        this.parentContract = broadCast;
        this.textProvider = StringResolver.getInstance();
        this.trackingService = GoogleTrackingService.getInstance();
        this.watchlistContract = new ContentViewModel();
        this.watchlistContract.setSecondaryListener(this);
        this.itemContract = new ContentListViewModel();
        this.itemContract.setCallback(this);
        this.authManager = AuthManager.getInstance();
        this.configurationService = ConfigurationService.getInstance();
    }

    /**
     * Lets the detail presenter refresh and empties the item presenter before the base class tears
     * the view down, so neither keeps working against views that are about to go.
     */
    @Override
    public final void onDestroyView() {
        watchlistContract.refreshDetail();
        itemContract.clear();
        super.onDestroyView();
    }

    /**
     * GONE takes the layer out of layout entirely rather than keeping its space. fadeLayer is
     * looked up in bindViews, so this needs bindViews to have run.
     */
    protected final void setFadeLayerVisible(boolean visible) {
        if (visible) {
            this.fadeLayer.setVisibility(View.VISIBLE);
        } else {
            this.fadeLayer.setVisibility(View.GONE);
        }
    }

    /**
     * The rootView parameter shadows the field of the same name, and this method does not assign
     * the field; getTipsElements reads the field. getActivity is used to load the animations, so
     * the fragment must be attached when this runs. Views that may be absent from a layout are
     * null-checked before use; the others are used directly.
     */
    protected final void bindViews(View rootView) {
        this.imageItemView = (MobilDetailImageItemView) rootView.findViewById(R.id.detailfragment_image);
        this.imageItemView.setContainerId(containerId);
        this.imageItemView.setMobilDetailParentFragmentContract(this);
        // Image and bottom section start hidden; the delayed runnable in onViewCreated shows them
        // and starts their slide-in.
        this.imageItemView.setVisibility(View.INVISIBLE);
        this.swipeToCloseLayout = (LinearLayout) rootView.findViewById(R.id.detail_swipetoclose);
        this.swipeToCloseText = (TextViewPlus) rootView.findViewById(R.id.detail_swipetoclose_text);
        this.bottomViewParent = (RelativeLayout) rootView.findViewById(R.id.detailfragment_bottom_view_parent);
        ViewHelper.repeatBackground(bottomViewParent);
        this.bottomViewParent.setVisibility(View.INVISIBLE);
        this.baseInfoContainer = (RelativeLayout) rootView.findViewById(R.id.detailfragment_baseinfo_container);
        this.movieDateText = (TextViewPlus) rootView.findViewById(R.id.detailfragment_baseinfo_moviedatedata);
        this.genreText = (TextViewPlus) rootView.findViewById(R.id.detailfragment_baseinfo_genre);
        this.availableText = (TextViewPlus) rootView.findViewById(R.id.detailfragment_baseinfo_available);
        this.premierText = (TextViewPlus) rootView.findViewById(R.id.detailfragment_baseinfo_premier);
        this.notAvailableText = (TextViewPlus) rootView.findViewById(R.id.detailfragment_notavailabletext);
        this.allButtonContainer = (LinearLayout) rootView.findViewById(R.id.detailfragment_allbutton_container);
        this.shareButton = (ButtonPlus) rootView.findViewById(R.id.detailfragment_allbutton_sharebutton);
        this.shareButton.setTouchDelegate(rootView);
        this.watchlistButton = (ButtonPlus) rootView.findViewById(R.id.detailfragment_allbutton_watchlistbutton);
        this.watchlistButton.setTouchDelegate(rootView);
        this.downloadButton = (ButtonPlus) rootView.findViewById(R.id.detailfragment_allbutton_downloadbutton);
        this.ratingButton = (ButtonPlus) rootView.findViewById(R.id.detailfragment_allbutton_ratingbutton);
        this.ratingButton.setTouchDelegate(rootView);
        this.ratingBar = (RatingBar) rootView.findViewById(R.id.detailfragment_allbutton_ratingbar);
        this.ratingText = (TextViewPlus) rootView.findViewById(R.id.detailfragment_allbutton_ratingtext);
        this.castInfoContainer = (RelativeLayout) rootView.findViewById(R.id.detailfragment_castinfo);
        this.directorContainer = (RelativeLayout) rootView.findViewById(R.id.detailfragment_castinfo_director_rl);
        this.peopleContainer = (RelativeLayout) rootView.findViewById(R.id.detailfragment_castinfo_people_rl);
        this.languageContainer = (RelativeLayout) rootView.findViewById(R.id.detailfragment_castinfo_language_rl);
        this.subtitleContainer = (RelativeLayout) rootView.findViewById(R.id.detailfragment_castinfo_subtitle_rl);
        this.directorText = (TextViewPlus) rootView.findViewById(R.id.detailfragment_castinfo_director);
        this.castText = (TextViewPlus) rootView.findViewById(R.id.detailfragment_castinfo_cast_people);
        this.languageText = (TextViewPlus) rootView.findViewById(R.id.detailfragment_castinfo_language);
        this.subtitleText = (TextViewPlus) rootView.findViewById(R.id.detailfragment_castinfo_subtitle);
        this.directorIcon = (ImageView) rootView.findViewById(R.id.detailfragment_castinfo_director_icon);
        this.peopleIcon = (ImageView) rootView.findViewById(R.id.detailfragment_castinfo_people_icon);
        this.languageIcon = (ImageView) rootView.findViewById(R.id.detailfragment_castinfo_language_icon);
        this.subtitleIcon = (ImageView) rootView.findViewById(R.id.detailfragment_castinfo_subtitle_icon);
        this.directorStaticText = (TextViewPlus) rootView.findViewById(R.id.detailfragment_castinfo_director_static);
        this.peopleStaticText = (TextViewPlus) rootView.findViewById(R.id.detailfragment_castinfo_people_static);
        this.languageStaticText = (TextViewPlus) rootView.findViewById(R.id.detailfragment_castinfo_language_static);
        this.subtitleStaticText = (TextViewPlus) rootView.findViewById(R.id.detailfragment_castinfo_subtitle_static);
        this.abstractContainer = rootView.findViewById(R.id.detailfragment_abstractinfo_container);
        this.abstractText1 = (TextViewPlus) rootView.findViewById(R.id.detailfragment_abstractinfo_abstract1);
        this.abstractText2 = (TextViewPlus) rootView.findViewById(R.id.detailfragment_abstractinfo_abstract2);
        this.extraMediaContainer = (LinearLayout) rootView.findViewById(R.id.detailfragment_extramedia_container);
        this.extraMediaText = (TextViewPlus) rootView.findViewById(R.id.detailfragment_extramedia_tv);
        this.extraMediaLeft = (LinearLayout) rootView.findViewById(R.id.detailfragment_extramedia_container_left);
        this.extraMediaRight = (LinearLayout) rootView.findViewById(R.id.detailfragment_extramedia_container_right);
        this.ratingPanel = (OldPanel) rootView.findViewById(R.id.rating_panel);
        // The three panels are null-checked, so a layout without them still binds. Each gets
        // panelListener, which is how opening and closing them drives the fade layer.
        if (this.ratingPanel != null) {
            this.ratingPanel.setHiddenHandleOnClosed(true);
            this.ratingPanel.setOnPanelListener(this.panelListener);
        }
        this.ratingLayerSwipeText = (TextViewPlus) rootView.findViewById(R.id.rating_layer_swipetoclose_text);
        this.ratingLayerHeader = (LinearLayout) rootView.findViewById(R.id.rating_layer_header);
        this.ratingLayerHeaderText = (TextViewPlus) rootView.findViewById(R.id.rating_layer_header_text);
        if (this.ratingLayerHeaderText != null) {
            // The header keeps its layout text but goes through StringUtils.capitalize before
            // first display.
            this.ratingLayerHeaderText.setText(StringUtils.capitalize(this.ratingLayerHeaderText.getText().toString()));
        }
        this.ratingLayerSeparator = rootView.findViewById(R.id.rating_layer_separator);
        this.ratingLayerMain = (RelativeLayout) rootView.findViewById(R.id.rating_layer_main);
        this.ratingLayerRatingBar = (RatingBar) rootView.findViewById(R.id.rating_layer_ratingbar);
        this.popoverPlayPanel = (OldPanel) rootView.findViewById(R.id.popover_play);
        if (this.popoverPlayPanel != null) {
            this.popoverPlayPanel.setHiddenHandleOnClosed(true);
            this.popoverPlayPanel.a(false, false);
            this.popoverPlayPanel.setOnPanelListener(this.panelListener);
        }
        this.popoverPlaySwipeText = (TextViewPlus) rootView.findViewById(R.id.popover_play_swipetoclose_text);
        this.shareChooserPanel = (OldPanel) rootView.findViewById(R.id.sharechooser_container);
        if (this.shareChooserPanel != null) {
            this.shareChooserPanel.setHiddenHandleOnClosed(true);
            this.shareChooserPanel.a(false, false);
            this.shareChooserPanel.setOnPanelListener(this.panelListener);
        }
        this.shareChooserSwipeText = (TextViewPlus) rootView.findViewById(R.id.sharechooser_swipetoclose_text);
        this.fadeLayer = (RelativeLayout) rootView.findViewById(R.id.rl_fadelayer);
        // All five animations are loaded once per bindViews call and reused; their listeners set
        // below decide what each one leaves visible.
        this.slideInTopAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
        this.slideInBottomAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
        this.slideOutTopAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
        this.slideOutBottomAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
        this.fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        // fillBefore applies the animation's start transformation before it runs, so the image
        // view sits at its starting position from the moment the animation is started.
        this.slideInTopAnimation.setFillBefore(true);
        // Ignored while a slide is marked as running or while ratingPanel.a() returns true.
        this.swipeToCloseLayout.setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
                if (!animating && !ratingPanel.a()) {
                    startHideAnimation();
                }

            }
        });
        this.swipeToCloseLayout.setOnTouchListener(new OnTouchListener() {
            public final boolean onTouch(View v, MotionEvent event) {
                // The touch is consumed either way, so the view's click
                // listener never fires from touch input.
                if (!animating && !ratingPanel.a() && event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The bar hides itself at once, so it cannot take a second tap while the page
                    // slides out; only the end of slideInTop makes it visible again.
                    v.setVisibility(View.INVISIBLE);
                    startHideAnimation();
                    return true;
                } else {
                    return true;
                }
            }
        });
        // Ends the slide-in started by onViewCreated. Only this animation clears animating on the
        // way in, and only here does the swipe bar appear.
        this.slideInTopAnimation.setAnimationListener(new AnimationListener() {
            public final void onAnimationStart(Animation animation) {
            }

            public final void onAnimationRepeat(Animation animation) {
            }

            public final void onAnimationEnd(Animation animation) {
                AbstractDetailFragment.this.animating = false;
                swipeToCloseLayout.setVisibility(View.VISIBLE);
            }
        });
        // The image view is set visible at the end of the bottom slide-in as well; the runnable
        // already made it visible before starting.
        this.slideInBottomAnimation.setAnimationListener(new AnimationListener() {
            public final void onAnimationStart(Animation animation) {
            }

            public final void onAnimationRepeat(Animation animation) {
            }

            public final void onAnimationEnd(Animation animation) {
                imageItemView.setVisibility(View.VISIBLE);
            }
        });
        // Hides the image view once it has slid out, so it does not reappear at its layout
        // position when the animation ends.
        this.slideOutTopAnimation.setAnimationListener(new AnimationListener() {
            public final void onAnimationStart(Animation animation) {
            }

            public final void onAnimationRepeat(Animation animation) {
            }

            public final void onAnimationEnd(Animation animation) {
                imageItemView.setVisibility(View.INVISIBLE);
            }
        });
        // startHideAnimation swaps this listener for one that also hides the swipe bar, so this
        // version is in place only until the first hide.
        this.slideOutBottomAnimation.setAnimationListener(new AnimationListener() {
            public final void onAnimationStart(Animation animation) {
                AbstractDetailFragment.this.closeOpenPanels(null);
            }

            public final void onAnimationRepeat(Animation animation) {
            }

            public final void onAnimationEnd(Animation animation) {
                animating = false;
                bottomViewParent.setVisibility(View.INVISIBLE);
            }
        });
        // Same clean-up as the play menu's close listener: fade layer hidden and popupShown
        // cleared, run when the fade-out animation ends.
        this.fadeOutAnimation.setAnimationListener(new AnimationListener() {
            public final void onAnimationStart(Animation animation) {
            }

            public final void onAnimationRepeat(Animation animation) {
            }

            public final void onAnimationEnd(Animation animation) {
                setFadeLayerVisible(false);
                popupShown = false;
            }
        });
        // Returning false leaves the event unconsumed, so the image view goes on handling the
        // gesture after open panels are closed. addItem swaps this listener for one that reacts on
        // ACTION_UP when no related list is set.
        this.imageItemView.setOnTouchListener(new OnTouchListener() {
            public final boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AbstractDetailFragment.this.closeOpenPanels(null);
                }

                return false;
            }
        });
        // The download button may be absent from the layout, hence the null check; its click hands
        // the selected item to watchlistContract.addToWatchlist.
        if (this.downloadButton != null) {
            this.downloadButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The download of the page's item is queued; the button follows its state.
                    watchlistContract.addToWatchlist(itemContract.getSelectedItem());
                }
            });
        }

        // Clicking the rating button flips on ratingPanel.a(): when it returns true, a(false,
        // true) is called; otherwise the other panels are passed through closeOpenPanels first.
        this.ratingButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (AbstractDetailFragment.this.ratingPanel.a()) {
                    AbstractDetailFragment.this.ratingPanel.a(false, true);
                } else {
                    AbstractDetailFragment.this.closeOpenPanels(AbstractDetailFragment.this.ratingPanel);
                    // The layer's bar is seeded with the average shown on the page, so it opens at
                    // the current value; setRating here is programmatic, so the change listener
                    // below sends nothing.
                    float currentRating = AbstractDetailFragment.this.ratingBar.getRating();
                    AbstractDetailFragment.this.ratingLayerRatingBar.setRating(currentRating);
                    AbstractDetailFragment.this.ratingPanel.a(true, true);
                }

            }
        });
        this.watchlistButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // This first listener reads the watchlist state on each click. setWatchlistClick
                // later replaces it with a fixed choice taken when an item is shown or at the
                // time of the last add or remove.
                if (watchlistContract.isSubscribed(itemContract.getSelectedItem().getId())) {
                    watchlistContract.unsubscribe(itemContract.getSelectedItem().getId());
                } else {
                    watchlistContract.subscribe(itemContract.getSelectedItem().getId());
                }

            }
        });
        // Same pattern as the rating button, keyed on shareChooserPanel.a(); the early return
        // keeps the a(false, true) call for the other case.
        this.shareButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!AbstractDetailFragment.this.shareChooserPanel.a()) {
                    AbstractDetailFragment.this.closeOpenPanels(AbstractDetailFragment.this.shareChooserPanel);
                    AbstractDetailFragment.this.shareChooserPanel.a(true, true);
                    return;
                }

                AbstractDetailFragment.this.shareChooserPanel.a(false, true);
            }
        });

        this.ratingLayerRatingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar bar, float newRating, boolean fromUser) {
                // Any rating above zero chosen by the user closes the panel and is sent for the
                // item shown. Programmatic setRating calls pass fromUser false, so they leave the
                // panel open.
                if (newRating > 0.0F && fromUser) {
                    AbstractDetailFragment.this.ratingPanel.a(false, true);
                    // The rating is sent as an int, so a fractional value such as 3.5 would be
                    // sent as 3. The customer id comes from AuthManager and the item's external id
                    // from the selected item, so both must be present when the user rates.
                    ContentService.getInstance().addRating(AuthManager.getInstance().getCustomer().getId(), itemContract.getSelectedItem().getExternalId(), (int) newRating);
                }

            }
        });
        // Only while the current screen is a PlayerView in fullscreen: the detail container and
        // the rating panel each get a 105 dp bottom margin, converted to pixels by
        // DisplayUtils.dipToPx. Each is changed only when its layout params are of the expected
        // type.
        if (AppContext.getCurrentScreen() instanceof PlayerView && ((PlayerView) AppContext.getCurrentScreen()).isFullscreen()) {
            View detailContainer = rootView.findViewById(R.id.detailfragment_detailcontainer);
            if (detailContainer != null && detailContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) detailContainer.getLayoutParams();
                containerParams.setMargins(0, 0, 0, DisplayUtils.dipToPx(105.0F));
                detailContainer.setLayoutParams(containerParams);
            }

            if (this.ratingPanel != null && this.ratingPanel.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams panelParams = (FrameLayout.LayoutParams) this.ratingPanel.getLayoutParams();
                panelParams.setMargins(0, 0, 0, DisplayUtils.dipToPx(105.0F));
                this.ratingPanel.setLayoutParams(panelParams);
            }
        }

        // The Cinemax brand only restyles views after they are bound. Each view is null-checked, so
        // layouts that omit a view still work.
        if (this.isCinemax) {
            if (this.bottomViewParent != null) {
                ViewHelper.resetBackground(this.bottomViewParent.getContext(), this.bottomViewParent);
            }

            if (this.swipeToCloseText != null) {
                this.swipeToCloseText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.swipeToCloseText.setTypeface(TypefaceCache.getTypeface(this.swipeToCloseText.getContext(), "gotham-medium-ita"));
                this.swipeToCloseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
            }

            if (this.allButtonContainer != null) {
                // Horizontal padding of the button row is cleared; the top and bottom padding are
                // read back and kept.
                this.allButtonContainer.setPadding(0, this.allButtonContainer.getPaddingTop(), 0, this.allButtonContainer.getPaddingBottom());
            }

            LinearLayout.LayoutParams layoutParams;
            if (this.shareButton != null) {
                this.shareButton.setTextColor(this.getResources().getColor(R.color.latam_yellow));
                this.shareButton.setTypeface(TypefaceCache.getTypeface(this.shareButton.getContext(), "gotham-bold-ita"));
                this.shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Large));
                layoutParams = (LinearLayout.LayoutParams) this.shareButton.getLayoutParams();
                // Share gets half of Padding_Small on its right and watchlist half on its left, so
                // the gap between them adds up to about one Padding_Small. With 16 px each side
                // gets 8; with 15 px the int cast gives 7 each.
                layoutParams.setMargins(0, layoutParams.topMargin, (int) (this.getResources().getDimension(R.dimen.Padding_Small) / 2.0F), layoutParams.bottomMargin);
            }

            if (this.watchlistButton != null) {
                this.watchlistButton.setTextColor(this.getResources().getColor(R.color.latam_yellow));
                this.watchlistButton.setTypeface(TypefaceCache.getTypeface(this.watchlistButton.getContext(), "gotham-bold-ita"));
                this.watchlistButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Large));
                layoutParams = (LinearLayout.LayoutParams) this.watchlistButton.getLayoutParams();
                layoutParams.setMargins((int) (this.getResources().getDimension(R.dimen.Padding_Small) / 2.0F), layoutParams.topMargin, 0, layoutParams.bottomMargin);
            }

            if (this.downloadButton != null) {
                this.downloadButton.setTextColor(this.getResources().getColor(R.color.black));
                this.downloadButton.setTypeface(TypefaceCache.getTypeface(this.downloadButton.getContext(), "gotham-bold"));
                layoutParams = (LinearLayout.LayoutParams) this.downloadButton.getLayoutParams();
                layoutParams.setMargins(0, layoutParams.topMargin, (int) (this.getResources().getDimension(R.dimen.Padding_Small) / 2.0F), layoutParams.bottomMargin);
            }

            if (this.ratingButton != null) {
                // The rating button gets another selector drawable instead of the colour and font
                // changes given to the other buttons.
                this.ratingButton.setDynSelector(R.xml.btn_vote);
            }

            if (this.ratingText != null) {
                this.ratingText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.ratingText.setTypeface(TypefaceCache.getTypeface(this.ratingText.getContext(), "gotham-bold-ita"));
                this.ratingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Large));
            }

            if (this.baseInfoContainer != null) {
                this.baseInfoContainer.setPadding((int) this.getResources().getDimension(R.dimen.Padding_Detail_Text_Left), this.baseInfoContainer.getPaddingTop(), (int) this.getResources().getDimension(R.dimen.Padding_Detail_Text_Left), this.baseInfoContainer.getPaddingBottom());
            }

            if (this.movieDateText != null) {
                this.movieDateText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.movieDateText.setTypeface(TypefaceCache.getTypeface(this.movieDateText.getContext(), "gotham-book-ita"));
                this.movieDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
                // The same restyle recurs for the info texts: horizontal padding set to 0 and the
                // bottom padding set equal to the top one.
                this.movieDateText.setPadding(0, this.movieDateText.getPaddingTop(), 0, this.movieDateText.getPaddingTop());
            }

            if (this.genreText != null) {
                this.genreText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.genreText.setTypeface(TypefaceCache.getTypeface(this.genreText.getContext(), "gotham-medium-ita"));
                this.genreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
            }

            if (this.availableText != null) {
                this.availableText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.availableText.setTypeface(TypefaceCache.getTypeface(this.availableText.getContext(), "gotham-medium-ita"));
                this.availableText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
                this.availableText.setPadding(0, this.availableText.getPaddingTop(), 0, this.availableText.getPaddingTop());
            }

            if (this.premierText != null) {
                this.premierText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.premierText.setTypeface(TypefaceCache.getTypeface(this.premierText.getContext(), "gotham-medium-ita"));
                this.premierText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
                this.premierText.setPadding(0, this.premierText.getPaddingTop(), 0, this.premierText.getPaddingTop());
            }

            if (this.notAvailableText != null) {
                this.notAvailableText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.notAvailableText.setTypeface(TypefaceCache.getTypeface(this.notAvailableText.getContext(), "gotham-medium-ita"));
                this.notAvailableText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
                this.notAvailableText.setPadding(0, this.notAvailableText.getPaddingTop(), 0, this.notAvailableText.getPaddingTop());
            }

            if (this.castInfoContainer != null) {
                // Resource id 0 removes the cast block's background.
                this.castInfoContainer.setBackgroundResource(0);
                this.castInfoContainer.setPadding(0, this.castInfoContainer.getPaddingTop(), 0, this.castInfoContainer.getPaddingBottom());
            }

            if (this.directorStaticText != null) {
                this.directorStaticText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.directorStaticText.setTypeface(TypefaceCache.getTypeface(this.directorStaticText.getContext(), "gotham-bold-ita"));
                // Setting the text back as a plain String drops any spans the layout text carried,
                // so only the typeface and colour set here style it.
                this.directorStaticText.setText(this.directorStaticText.getText().toString());
                this.directorStaticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
            }

            if (this.peopleStaticText != null) {
                this.peopleStaticText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.peopleStaticText.setTypeface(TypefaceCache.getTypeface(this.peopleStaticText.getContext(), "gotham-bold-ita"));
                this.peopleStaticText.setText(this.peopleStaticText.getText().toString());
                this.peopleStaticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
            }

            if (this.languageStaticText != null) {
                this.languageStaticText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.languageStaticText.setTypeface(TypefaceCache.getTypeface(this.languageStaticText.getContext(), "gotham-bold-ita"));
                this.languageStaticText.setText(this.languageStaticText.getText().toString());
                this.languageStaticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
            }

            if (this.subtitleStaticText != null) {
                this.subtitleStaticText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.subtitleStaticText.setTypeface(TypefaceCache.getTypeface(this.subtitleStaticText.getContext(), "gotham-bold-ita"));
                this.subtitleStaticText.setText(this.subtitleStaticText.getText().toString());
                this.subtitleStaticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
            }

            if (this.directorText != null) {
                this.directorText.setTextColor(this.getResources().getColor(R.color.white));
                this.directorText.setTypeface(TypefaceCache.getTypeface(this.directorText.getContext(), "gotham-book-ita"));
                this.directorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
            }

            if (this.castText != null) {
                this.castText.setTextColor(this.getResources().getColor(R.color.white));
                this.castText.setTypeface(TypefaceCache.getTypeface(this.castText.getContext(), "gotham-book-ita"));
                this.castText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
            }

            if (this.languageText != null) {
                this.languageText.setTextColor(this.getResources().getColor(R.color.white));
                this.languageText.setTypeface(TypefaceCache.getTypeface(this.languageText.getContext(), "gotham-book-ita"));
                this.languageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
            }

            if (this.subtitleText != null) {
                this.subtitleText.setTextColor(this.getResources().getColor(R.color.white));
                this.subtitleText.setTypeface(TypefaceCache.getTypeface(this.subtitleText.getContext(), "gotham-book-ita"));
                this.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
            }

            if (this.abstractContainer != null) {
                this.abstractContainer.setPadding((int) this.getResources().getDimension(R.dimen.Padding_Detail_Text_Left), this.abstractContainer.getPaddingTop(), (int) this.getResources().getDimension(R.dimen.Padding_Detail_Text_Left), this.abstractContainer.getPaddingBottom());
            }

            if (this.abstractText1 != null) {
                this.abstractText1.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.abstractText1.setTypeface(TypefaceCache.getTypeface(this.abstractText1.getContext(), "gotham-book-ita"));
                this.abstractText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
                this.abstractText1.setPadding(0, this.abstractText1.getPaddingTop(), 0, this.abstractText1.getPaddingTop());
            }

            if (this.abstractText2 != null) {
                this.abstractText2.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.abstractText2.setTypeface(TypefaceCache.getTypeface(this.abstractText2.getContext(), "gotham-book-ita"));
                this.abstractText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
                this.abstractText2.setPadding(0, this.abstractText2.getPaddingTop(), 0, this.abstractText2.getPaddingTop());
            }

            if (this.extraMediaContainer != null) {
                this.extraMediaContainer.setPadding(0, this.extraMediaContainer.getPaddingTop(), 0, this.extraMediaContainer.getPaddingBottom());
            }

            if (this.extraMediaText != null) {
                this.extraMediaText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.extraMediaText.setTypeface(TypefaceCache.getTypeface(this.extraMediaText.getContext(), "gotham-bold-ita"));
                this.extraMediaText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
                this.extraMediaText.setPadding((int) this.getResources().getDimension(R.dimen.Padding_Small), this.extraMediaContainer.getPaddingTop(), (int) this.getResources().getDimension(R.dimen.Padding_Small), this.extraMediaContainer.getPaddingBottom());
            }

            if (this.ratingLayerSwipeText != null) {
                this.ratingLayerSwipeText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.ratingLayerSwipeText.setTypeface(TypefaceCache.getTypeface(this.ratingLayerSwipeText.getContext(), "gotham-medium-ita"));
                this.ratingLayerSwipeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
            }

            if (this.ratingLayerHeader != null) {
                this.ratingLayerHeader.setBackgroundColor(this.getResources().getColor(R.color.grey_3f));
            }

            if (this.ratingLayerHeaderText != null) {
                this.ratingLayerHeaderText.setTextColor(this.getResources().getColor(R.color.white));
                this.ratingLayerHeaderText.setTypeface(TypefaceCache.getTypeface(this.ratingLayerHeaderText.getContext(), "gotham-bold-ita"));
                this.ratingLayerHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Large));
            }

            if (this.ratingLayerSeparator != null) {
                // The separator under the rating header is made visible only in this restyle
                // branch.
                this.ratingLayerSeparator.setVisibility(View.VISIBLE);
            }

            if (this.ratingLayerMain != null) {
                this.ratingLayerMain.setBackgroundColor(this.getResources().getColor(R.color.grey_22));
            }

            if (this.popoverPlaySwipeText != null) {
                this.popoverPlaySwipeText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.popoverPlaySwipeText.setTypeface(TypefaceCache.getTypeface(this.popoverPlaySwipeText.getContext(), "gotham-medium-ita"));
                this.popoverPlaySwipeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
            }

            if (this.shareChooserSwipeText != null) {
                this.shareChooserSwipeText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.shareChooserSwipeText.setTypeface(TypefaceCache.getTypeface(this.shareChooserSwipeText.getContext(), "gotham-medium-ita"));
                this.shareChooserSwipeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
            }
        }

    }


    /**
     * Does nothing until an item is selected. Blocked programs get only the blackout text;
     * everything else gets the full info block. Both paths then update the download, watchlist,
     * share and rating controls and hand the items to the image view.
     */
    protected void updateDetailInfo() {
        if (this.itemContract != null) {
            ContentItem2 item = this.itemContract.getSelectedItem();
            if (item != null) {
                String info;
                // A program whose isAllowPlay is false takes the blackout branch: every info view
                // is hidden and only notAvailableText shows the LIVESTREAM_BLACKOUT_TEXT string
                // upper-cased.
                if (ContentType2.toCode(ContentType2.Program) == item.getContentType() && !item.isAllowPlay()) {
                    this.availableText.setVisibility(View.GONE);
                    this.movieDateText.setVisibility(View.GONE);
                    this.genreText.setVisibility(View.GONE);
                    this.premierText.setVisibility(View.GONE);
                    this.abstractText1.setVisibility(View.GONE);
                    this.abstractText2.setVisibility(View.GONE);
                    this.castInfoContainer.setVisibility(View.GONE);
                    this.extraMediaText.setVisibility(View.GONE);
                    this.extraMediaContainer.setVisibility(View.GONE);
                    this.notAvailableText.setVisibility(View.VISIBLE);
                    // Strings come from textProvider by key and are upper-cased here, so the
                    // resource text can be in any case.
                    this.notAvailableText.setText(this.textProvider.getString("LIVESTREAM_BLACKOUT_TEXT").toUpperCase());
                } else {

                    this.notAvailableText.setVisibility(View.GONE);
                    this.availableText.setVisibility(View.VISIBLE);
                    this.movieDateText.setVisibility(View.VISIBLE);
                    this.premierText.setVisibility(View.VISIBLE);
                    this.abstractText1.setVisibility(View.VISIBLE);
                    this.abstractText2.setVisibility(View.VISIBLE);
                    this.extraMediaContainer.setVisibility(View.VISIBLE);
                    // Only the first item fills categoryName; later items keep the first item's
                    // value.
                    if (this.categoryName == null) {
                        this.categoryName = item.getCategoryName();
                    }

                    // The related-items heading starts hidden for each item; hideLoading turns it
                    // on when the history list is not empty.
                    this.extraMediaText.setVisibility(View.GONE);
                    if (item.isUpcoming()) {
                        // A date string containing "0001" counts as no date and hides the line.
                        // Otherwise "{0}" in the template is replaced by ": " plus the date, so a
                        // template "available from{0}" with date text X becomes "AVAILABLE FROM:
                        // X".
                        if (!item.getAvailabilityFrom().contains("0001")) {
                            this.availableText.setText(this.textProvider.getString("AVAILABLE_FROM_INFO").replace("{0}", ": " + item.getAvailabilityFrom()).toUpperCase());
                        } else {
                            this.availableText.setVisibility(View.GONE);
                        }
                    } else if (!item.getAvailabilityTo().contains("0001")) {
                        this.availableText.setText(this.textProvider.getString("AVAILABLE_TO_INFO").replace("{0}", ": " + item.getAvailabilityTo()).toUpperCase());
                    } else {
                        this.availableText.setVisibility(View.GONE);
                    }

                    // Builds the one-line summary: parts are joined by " | " and the two genres by
                    // ", ". A production year, duration text "90 min", an empty age rating name
                    // and genres "drama" and "crime" give "<year> | 90 min | drama, crime", shown
                    // upper-cased.
                    info = "";
                    boolean first = true;
                    if (item.getProductionYear() != 0) {
                        info = info + item.getProductionYear();
                        first = false;
                    }

                    // Duration is added only when both the numeric duration is non-zero and its
                    // text is non-empty.
                    if (item.getDuration() != 0 && !"".equals(item.getDurationText())) {
                        if (!first) {
                            info = info + " | ";
                        }

                        info = info + item.getDurationText();
                        first = false;
                    }

                    // AgeRatingHelper maps the item's rating to a name; an empty name leaves the
                    // rating out of the summary.
                    if (!AgeRatingHelper.getAgeRatingName(item.getAgeRating()).equals("")) {
                        if (!first) {
                            info = info + " | ";
                        }

                        info = info + AgeRatingHelper.getAgeRatingName(item.getAgeRating());
                        first = false;
                    }

                    // hasGenre only decides whether ", " goes before the secondary genre.
                    boolean hasGenre = false;
                    if (!"".equals(item.getGenre())) {
                        if (!first) {
                            info = info + " | ";
                        }

                        info = info + item.getGenre();
                        hasGenre = true;
                    }

                    if (!"".equals(item.getSecondaryGenre())) {
                        if (hasGenre) {
                            info = info + ", ";
                        }

                        info = info + item.getSecondaryGenre();
                    }

                    this.movieDateText.setText(info.toUpperCase());
                    // Genres are part of the summary line, so the separate genre text is emptied
                    // and hidden.
                    this.genreText.setText("");
                    this.genreText.setVisibility(View.GONE);
                    // First match wins: free preview, then last burst, then first burst, then
                    // upcoming. An item that is both free preview and upcoming shows only
                    // FREE_AVAILABILITY.
                    if (item.isAllowFreePreview()) {
                        this.premierText.setText(this.textProvider.getString("FREE_AVAILABILITY").toUpperCase());
                    } else if (item.isLastBurst()) {
                        this.premierText.setText(this.textProvider.getString("GO4_LASTCHANCE").toUpperCase());
                    } else if (item.isFirstBurst()) {
                        this.premierText.setText(this.textProvider.getString("FIRST_BURST").toUpperCase());
                    } else if (item.isUpcoming()) {
                        this.premierText.setText(this.textProvider.getString("GO4_NEXTWEEK").toUpperCase());
                    } else {
                        this.premierText.setVisibility(View.GONE);
                    }

                    // The abstract is always set; the description line is hidden when its text is
                    // empty, and otherwise stays visible from the reset above.
                    this.abstractText1.setText(item.getAbstractInfo());
                    if (!"".equals(item.getDescription())) {
                        this.abstractText2.setText(item.getDescription());
                    } else {
                        this.abstractText2.setVisibility(View.GONE);
                    }

                    // All cast rows are hidden first, so a row left over from a previous item
                    // never stays visible. Director, cast, audio and subtitle languages turn their
                    // rows back on.
                    boolean hasCastInfo = false;
                    this.castInfoContainer.setVisibility(View.GONE);
                    this.directorContainer.setVisibility(View.GONE);
                    this.peopleContainer.setVisibility(View.GONE);
                    this.languageContainer.setVisibility(View.GONE);
                    this.subtitleContainer.setVisibility(View.GONE);
                    if (!"".equals(item.getDirector())) {
                        this.directorText.setText(item.getDirector());
                        this.directorContainer.setVisibility(View.VISIBLE);
                        hasCastInfo = true;
                    }

                    if (!"".equals(item.getCast())) {
                        this.castText.setText(item.getCast());
                        this.peopleContainer.setVisibility(View.VISIBLE);
                        hasCastInfo = true;
                    }

                    if (!"".equals(item.getAudioLanguagesString())) {
                        this.languageText.setText(item.getAudioLanguagesString());
                        this.languageContainer.setVisibility(View.VISIBLE);
                        hasCastInfo = true;
                    }

                    if (!"".equals(item.getSubtitleLanguagessString())) {
                        this.subtitleText.setText(item.getSubtitleLanguagessString());
                        this.subtitleContainer.setVisibility(View.VISIBLE);
                        hasCastInfo = true;
                    }

                    if (hasCastInfo) {
                        this.castInfoContainer.setVisibility(View.VISIBLE);
                    }
                }

                // The download button is refreshed for every item, including blocked programs.
                this.updateDownloadButton();
                // The watchlist click is fixed here from the current subscription state: a
                // subscribed item gets the remove selector and a click that unsubscribes.
                if (watchlistContract.isSubscribed(item.getId())) {
                    this.watchlistButton.setDynSelector(R.xml.btn_watchlist_remove);
                    this.setWatchlistClick(true);
                } else {
                    this.watchlistButton.setDynSelector(R.xml.btn_watchlist_add);
                    this.setWatchlistClick(false);
                }

                // A program with an empty object URL loses the whole action row: share, watchlist,
                // rating bar, rating button, rating text and their container.
                if (item.getContentType() == ContentType2.toCode(ContentType2.Program) && "".equals(item.getObjectUrl())) {
                    this.shareButton.setVisibility(View.GONE);
                    this.watchlistButton.setVisibility(View.GONE);
                    this.ratingBar.setVisibility(View.GONE);
                    this.ratingButton.setVisibility(View.GONE);
                    this.ratingText.setVisibility(View.GONE);
                    this.allButtonContainer.setVisibility(View.GONE);
                } else {
                    if (item.getContentType() == ContentType2.toCode(ContentType2.Program)) {
                        "".equals(item.getObjectUrl());
                    }

                    this.shareButton.setVisibility(View.VISIBLE);
                    this.watchlistButton.setVisibility(View.VISIBLE);
                    this.ratingBar.setVisibility(View.VISIBLE);
                    this.ratingButton.setVisibility(View.VISIBLE);
                    this.ratingText.setVisibility(View.VISIBLE);
                    this.allButtonContainer.setVisibility(View.VISIBLE);
                }

                // The configuration switch overrides the visibility chosen above and also disables
                // the share button.
                if (!ConfigurationService.getInstance().settings.isAllowShare()) {
                    this.shareButton.setVisibility(View.GONE);
                    this.shareButton.setEnabled(false);
                }

                // The image view gets both the item stored by removeItem and the selected item, in
                // that order.
                this.imageItemView.setLiveItem(this.contentItem);
                this.imageItemView.setContentItem(item);
            }
        }
    }

    /**
     * Empty hook called from onDetail; it is not final, so subclasses can override it.
     */
    public void onContentRefreshed() {
    }

    /**
     * Passing null also hides the fade layer; passing a panel keeps the layer and skips that
     * panel. At most one panel is handled per call: the first one whose a() returns true gets
     * a(false, true), and true is returned; false means none was found.
     */
    protected boolean closeOpenPanels(OldPanel exceptPanel) {
        if (exceptPanel == null) {
            this.setFadeLayerVisible(false);
        }

        if (this.shareChooserPanel.a() && !this.shareChooserPanel.equals(exceptPanel)) {
            this.shareChooserPanel.a(false, true);
            return true;
        } else if (this.shareChooserPanel.a() && !this.shareChooserPanel.equals(exceptPanel)) {
            this.shareChooserPanel.a(false, true);
            return true;
        } else if (this.ratingPanel.a() && !this.ratingPanel.equals(exceptPanel)) {
            this.ratingPanel.a(false, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the item as selected, then looks up its place in relatedItems. With related items [A,
     * B, C] and C matching, mismatchCount ends at 2 and the method returns.
     */
    @Override
    public final void addItem(ContentItem2 item) {
        this.itemContract.setSelectedItem(item);
        this.mismatchCount = 0;
        if (this.relatedItems != null) {
            // Position of the current item within the related items
            Iterator iterator = this.relatedItems.iterator();

            while (iterator.hasNext()) {
                ContentItem2 relatedItem = (ContentItem2) iterator.next();
                // An entry matches when its id is equal or its external id is equal ignoring case;
                // only when both differ is it counted.
                if (!relatedItem.getId().equals(this.itemContract.getSelectedItem().getId())
                        && !relatedItem.getExternalId().equalsIgnoreCase(this.itemContract.getSelectedItem().getExternalId())) {
                   this.mismatchCount++;
                } else {
                    return;
                }
            }
        } else {
            // Without a related list, the image view's touch listener is replaced by one that
            // closes panels on ACTION_UP instead of ACTION_DOWN; it still returns false, so the
            // view handles the touch too.
            if (this.imageItemView != null) {
                this.imageItemView.setOnTouchListener(new OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            closeOpenPanels(null);
                        }
                        return false;
                    }
                });
            }

        }
    }

    /**
     * Forwards the list to the item presenter as its episodes.
     */
    @Override
    public final void showElements(ArrayList<ContentItem2> items) {
        this.itemContract.setEpisodes(items);
    }

    /**
     * Forwards the list to the item presenter as its seasons.
     */
    @Override
    public final void addItems(ArrayList<ContentItem2> items) {
        this.itemContract.setSeasons(items);
    }

    /**
     * Forwards the list to the item presenter as its favourites.
     */
    @Override
    public final void removeItems(ArrayList<ContentItem2> items) {
        this.itemContract.setFavorites(items);
    }

    /**
     * Also copies the ad id into containerId; since bindViews hands containerId to the image view,
     * this must run before bindViews for the view to get it.
     */
    @Override
    public final void setAdView(AdData broadCast) {
        this.parentContract = broadCast;
        this.containerId = this.parentContract.getAdId();
    }

    /**
     * Passes the item straight to the parent contract's showAd.
     */
    @Override
    public final void showItem(ContentItem2 item) {
        this.parentContract.showAd(item);
    }

    /**
     * Redraws the page from the item presenter's selected item.
     */
    @Override
    public final void onSelectedItemChanged() {
        this.updateDetailInfo();
    }

    /**
     * Forwards the list to the item presenter as its history, which hideLoading turns into
     * related-item views.
     */
    @Override
    public final void replaceItems(ArrayList<ContentItem2> items) {
        this.itemContract.setHistory(items);
    }

    /**
     * Routes to the onContentRefreshed hook.
     */
    @Override
    public final void onDetail() {
        this.onContentRefreshed();
    }

    /**
     * Builds one related-item view per history entry, alternating columns: index 0, 2, 4 go left
     * and 1, 3 go right, so five entries give three left and two right. Views are appended to what
     * the columns already hold; clear empties them.
     */
    @Override
    public final void hideLoading() {
        if (this.extraMediaLeft != null && this.extraMediaRight != null) {
            if (this.itemContract.getHistory() != null && !this.itemContract.getHistory().isEmpty()) {
                this.extraMediaText.setVisibility(View.VISIBLE);
                // The views are added while the application's update lock is held, and it is
                // released after the loop.
                AppContext.getUpdateLock().lock();

                for (int i = 0; i < this.itemContract.getHistory().size(); ++i) {
                    MobilRelatedItemView itemView = new MobilRelatedItemView(this.extraMediaText.getContext());
                    itemView.setItem(this.itemContract.getHistory().get(i));
                    itemView.setMobilParentFragmentContract(this);
                    itemView.bind();
                    if (i % 2 == 0) {
                        this.extraMediaLeft.addView(itemView);
                    } else {
                        this.extraMediaRight.addView(itemView);
                    }
                }

                AppContext.getUpdateLock().unlock();
            } else {
                this.extraMediaText.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Keeps the contract for the popover callbacks, shows the play menu for the selected item on
     * the current screen's support fragment manager, and returns true in every case.
     */
    @Override
    public final boolean handlePopup(PopupContract contract) {
        this.popupContract = contract;
        ContentItem2 item = this.itemContract.getSelectedItem();
        PopoverManager popover = PopoverFactory.buildPlayMenu(AppContext.getCurrentActivity(), item);
        // The fade layer stays on while the play menu is open. A chosen row plays through the
        // contract: the device goes in as its container id, then the row's action runs.
        setFadeLayerVisible(true);
        popupShown = true;
        PairListener showListener = new PairListener() {
            public final void onPairChanged(String action, String device) {
                popupContract.setContainerId(device);
                popupContract.handleAction(action);
            }
        };
        // Closing the menu undoes the two steps made before showing it: the fade layer goes and
        // popupShown is cleared.
        ConnectListener closeListener = new ConnectListener() {

            public void onConnect() {
                AbstractDetailFragment.this.setFadeLayerVisible(false);
                AbstractDetailFragment.this.popupShown = false;
            }
        };
        popover.showSlidingPanel(AppContext.getCurrentScreen().getSupportFragmentManager(), showListener, closeListener);
        return true;
    }


    /**
     * The slide-in is posted on the application's handler with a one-second delay, so the page
     * first shows without the image and the bottom section.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable() {
            public void run() {
                // The fragment may have left its activity during the delay; in that case nothing
                // is shown or animated.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                animating = true;
                imageItemView.setVisibility(View.VISIBLE);
                bottomViewParent.setVisibility(View.VISIBLE);
                imageItemView.startAnimation(slideInTopAnimation);
                bottomViewParent.startAnimation(slideInBottomAnimation);
            }
        }, 1000L);
    }

    /**
     * Both slide-outs start together; the bottom one's start closes open panels and hides the fade
     * layer, and its end clears animating and hides the swipe bar and bottom section.
     */
    public final void startHideAnimation() {
        // A page that slides away is no longer active: the next back press runs the default back.
        this.pageActive = false;
        // This replaces the slideOutBottom listener set in bindViews: its start still closes the
        // open panels, and the swipe bar is hidden at the end.
        this.slideOutBottomAnimation.setAnimationListener(new AnimationListener() {
            public final void onAnimationStart(Animation animation) {
                AbstractDetailFragment.this.closeOpenPanels(null);
            }

            public final void onAnimationRepeat(Animation animation) {
            }

            public final void onAnimationEnd(Animation animation) {
                AbstractDetailFragment.this.animating = false;
                swipeToCloseLayout.setVisibility(View.INVISIBLE);
                bottomViewParent.setVisibility(View.INVISIBLE);

            }
        });
        // The image view is hidden by slideOutTop's end listener from bindViews, which is still in
        // place.
        this.imageItemView.startAnimation(this.slideOutTopAnimation);
        this.bottomViewParent.startAnimation(this.slideOutBottomAnimation);
    }


    /**
     * Shared by all three panels. Its b callback hides the fade layer and its a callback shows it,
     * so the layer follows whichever panel calls back last.
     */
    final org.miscwidgets.widget.a_2 panelListener = new org.miscwidgets.widget.a_2() {
        public final void b(OldPanel panel) {
            setFadeLayerVisible(false);
        }

        public final void a(OldPanel panel) {
            setFadeLayerVisible(true);
        }
    };

    /**
     * Stored for the position lookup in addItem.
     */
    @Override
    public final void showList(List<ContentItem2> items) {
        this.relatedItems = items;
    }

    /**
     * Stores the value as containerId, the same field bindViews passes to the image view.
     */
    @Override
    public final void setTitle(String containerId) {
        this.containerId = containerId;
    }

    /**
     * The rating text keeps only the first three characters of the value, with no rounding: 4.25
     * shows "4.2", 4.99 shows "4.9" and 10.0 shows "10.". The bar itself gets the full value, so
     * 4.99 still fills almost five stars.
     */
    @Override
    public final void showProgress(double rating, int ratingCount) {
        // Only acts while the fragment is added and not detached; otherwise the rating and the
        // text shown keep their old values.
        if (!isDetached() && isAdded()) {
            this.rating = rating;
            this.ratingCount = ratingCount;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String ratingString = String.valueOf(rating);
            if (ratingString.length() > 3) {
                ratingString = ratingString.substring(0, 3);
            }

            SpannableString span = new SpannableString(ratingString);
            // Text inserted at either edge of the span
            // does not take on the colour.
            span.setSpan(new ForegroundColorSpan(this.ratingBar.getResources().getColor(R.color.rating_text_color)), 0, ratingString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, ratingString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(span);
            this.ratingText.setText(builder);
            // The double is narrowed to float for the bar; the double stays in the rating field.
            this.ratingBar.setRating((float) rating);
        }
    }

    /**
     * The social login view is the one added by showSocialLogin; while it fills the popup slot,
     * the player is left where it is.
     */
    @Override
    public final void setPlayerView(PlayerView view) {
        // Seeking forward is skipped only when the popup slot holds the social login view, which
        // is added under the tag "evnotra.v4.tag.social" in showSocialLogin.
        if (this.getChildFragmentManager().findFragmentById(R.id.ph_popup) != null) {
            if (!this.getChildFragmentManager().findFragmentById(R.id.ph_popup).getTag().equals("evnotra.v4.tag.social")) {
                view.seekForward();
            }
        } else {
            view.seekForward();
        }
    }

    /**
     * Returns tip anchors in screen coordinates: two fixed points from the stored screen size, one
     * beside the swipe text, one per visible button, the rating bar, and then the image view's own
     * tips. Reads the rootView field, which bindViews does not set, so it must be assigned before
     * this runs.
     */
    @Override
    public ArrayList<TipsElementContract> getTipsElements() {
        View container = this.rootView.findViewById(R.id.detailfragment_detailcontainer);
        // The container is scrolled to the top first, so the on-screen positions read below match
        // the page as it first appears.
        container.scrollTo(0, 0);
        ArrayList<TipsElementContract> tips = new ArrayList<TipsElementContract>();
        TipsElementContract tip = new TipsElement();
        // Fractions of the screen size stored in SPManager: on 1080 by 1920 this tip sits at (756,
        // 441). With no stored size both default to 0 and the tip lands at (0, 0).
        Point point = new Point((int) (SPManager.getInt("evnotra.core.screenwidth", 0) * 0.7),
                (int) (SPManager.getInt("evnotra.core.screenheight", 0) * 0.23));
        tip.init(point, GestureType.SWIPEDOWNSWIPEUP, "GO4_TIP_TEXT_CONTENTDETAIL_SWIPE_THUMB", Alignment.CENTER);
        tips.add(tip);
        tip = new TipsElement();
        point = ViewHelper.getLeftMiddleOnScreen(this.swipeToCloseText);
        // The back tip sits 6 dp to the left of the swipe text's left middle point.
        point.x -= DensityUtil.dpToPx(this.swipeToCloseText.getContext(), 6.0F);
        tip.init(point, GestureType.CIRCLE, "GO4_TIP_TEXT_CONTENTDETAIL_BACK", Alignment.CENTER);
        tips.add(tip);
        TipsElementContract buttonTip;
        // Only visible buttons get a tip.
        if (this.shareButton.getVisibility() == View.VISIBLE) {
            buttonTip = new TipsElement();
            buttonTip.init(ViewHelper.getTipButtonAnchor(this.shareButton), GestureType.CIRCLE, "GO4_TIP_TEXT_CONTENTDETAIL_SHARE",
                    Alignment.CENTER);
            tips.add(buttonTip);
        }

        if (this.watchlistButton.getVisibility() == View.VISIBLE) {
            buttonTip = new TipsElement();
            buttonTip.init(ViewHelper.getTipButtonAnchor(this.watchlistButton), GestureType.CIRCLE, "GO4_TIP_TEXT_CONTENTDETAIL_WATCHLIST",
                    Alignment.CENTER);
            tips.add(buttonTip);
        }

        if (this.downloadButton.getVisibility() == View.VISIBLE) {
            buttonTip = new TipsElement();
            buttonTip.init(ViewHelper.getTipButtonAnchor(this.downloadButton), GestureType.CIRCLE, "GO4_TIP_TEXT_CONTENTDETAIL_DOWNLOAD",
                    Alignment.CENTER);
            tips.add(buttonTip);
        }

        if (this.ratingBar.getVisibility() == View.VISIBLE) {
            buttonTip = new TipsElement();
            // The rating tip sits 6 dp below the centre of the rating bar.
            point = ViewHelper.getCenterOnScreen(this.ratingBar);
            point.y += DensityUtil.dpToPx(this.ratingBar.getContext(), 6.0F);
            buttonTip.init(point, GestureType.CIRCLE, "GO4_TIP_TEXT_CONTENTDETAIL_RATING", Alignment.CENTER);
            tips.add(buttonTip);
        }

        tip = new TipsElement();
        // Second fixed tip at 60 percent width and 75 percent height: (648, 1440) on 1080 by 1920.
        point = new Point((int) (SPManager.getInt("evnotra.core.screenwidth", 0) * 0.6),
                (int) (SPManager.getInt("evnotra.core.screenheight", 0) * 0.75));
        tip.init(point, GestureType.SWIPEDOWNSWIPEUP, "GO4_TIP_TEXT_CONTENTDETAIL_SWIPE_MAINSCROLL", Alignment.CENTER);
        tips.add(tip);

        // A failure while reading the image view's tips is printed and ignored, so the tips
        // gathered so far are still returned.
        try {
            Iterator iterator = this.imageItemView.getTips().iterator();

            while (iterator.hasNext()) {
                TipsElementContract element = (TipsElementContract) iterator.next();
                tips.add(element);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tips;
    }

    /**
     * Only messages about the selected item matter; others are dropped. Add leads to the
     * remove-state button and Remove to the add-state button.
     */
    @Override
    public void onEvent(WatchlistChangedMessage message) {
        if (message.getMediaId().equals(itemContract.getSelectedItem().getId())) {
            switch (message.getAction()) {
                case Add:
                    // The button changes are posted to the UI thread, so they run there whichever
                    // thread delivered the event.
                    this.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            onContentRetrieved();
                        }
                    });
                    break;
                case Remove:
                    this.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            onRetrieveError();
                        }
                    });
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Puts the watchlist button in its subscribed state: remove selector and a click that
     * unsubscribes.
     */
    @Override
    public final void onContentRetrieved() {
        AppLog.logError(this.className, "watchlist added function");
        this.watchlistButton.setDynSelector(R.xml.btn_watchlist_remove);
        this.setWatchlistClick(true);
    }

    /**
     * Puts the watchlist button back in its unsubscribed state: add selector and a click that
     * subscribes.
     */
    @Override
    public final void onRetrieveError() {
        AppLog.logError(this.className, "watchlist removed function");
        this.watchlistButton.setDynSelector(R.xml.btn_watchlist_add);
        this.setWatchlistClick(false);
    }

    /**
     * The choice is captured when the listener is made, so a click acts on the state known then,
     * not on one looked up at click time; each call replaces the previous listener.
     */
    private void setWatchlistClick(final boolean watchlistAdded) {
        this.watchlistButton.setOnClickListener(new OnClickListener () {

            public void onClick(View v) {
                if (watchlistAdded) {
                    watchlistContract.unsubscribe(itemContract.getSelectedItem().getId());
                } else {
                    watchlistContract.subscribe(itemContract.getSelectedItem().getId());
                }
            }
        });
    }

    /**
     * Adds the login view to the ph_popup slot as a child fragment, so it lives and dies with this
     * fragment.
     */
    public final void showSocialLogin(SocialNetwork network, String message, ContentItem2 item) {
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();

        SocialLoginView socialView = new SocialLoginView(network, null);
        // Only the FACEBOOK network gets the message and item to post; other networks get a bare
        // view.
        if (network == SocialNetwork.FACEBOOK) {
            socialView.setContent(message, item);
        }

        // The tag is the one setPlayerView checks; the back stack entry lets a back press remove
        // the view again.
        transaction.add(R.id.ph_popup, socialView, "evnotra.v4.tag.social");
        transaction.addToBackStack("socialloginweb");
        transaction.commit();
    }

    /**
     * Stores the item as contentItem; updateDetailInfo passes it to the image view as the live
     * item.
     */
    @Override
    public final void removeItem(ContentItem2 item) {
        this.contentItem = item;
    }

    /**
     * The button shows only when the detail presenter reports isFavorite and the selected item is
     * downloadable and neither a season nor a series; otherwise it is GONE.
     */
    private void updateDownloadButton() {
        if (this.watchlistContract.isFavorite() && this.itemContract.getSelectedItem().getContentType() != ContentType2.toCode(ContentType2.Season)
                && this.itemContract.getSelectedItem().getContentType() != ContentType2.toCode(ContentType2.Series) && this.itemContract.getSelectedItem().isDownloadable()) {
            this.downloadButton.setVisibility(View.VISIBLE);
            Drawable drawable = DownloadUiHelper.getDownloadButton(this.itemContract.getHomeFeature(), this.downloadButton.getResources());
            this.downloadButton.setBackgroundDrawable(drawable);
            // An animated background is set to loop and started, so it keeps running while shown.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).setOneShot(false);
                ((AnimationDrawable) drawable).start();
            }

            this.downloadButton.setText(DownloadUiHelper.getDownloadButtonText(this.itemContract.getHomeFeature()));
        } else {
            this.downloadButton.setVisibility(View.GONE);
        }

    }

    /**
     * Redraws only the download button, leaving the rest of the page as it is.
     */
    @Override
    public final void onRefreshed() {
        this.updateDownloadButton();
    }

    /**
     * Lets the presenter set the flag that blocks the swipe-to-close bar.
     */
    @Override
    public final void setLoading(boolean animating) {
        this.animating = animating;
    }

    /**
     * closeOpenPanels closes at most one panel per call, so a reset with two open panels leaves
     * the second one.
     */
    @Override
    public final void reset() {
        // Back to the page as it entered: an open panel is closed and the fade layer hidden. Before
        // the view is created there is nothing to close.
        if (this.rootView != null) {
            this.closeOpenPanels(null);
        }
    }

    /**
     * The columns are filled by hideLoading; without this a second fill would add another copy of
     * every view.
     */
    @Override
    public final void clear() {
        // Drops the extra media views added by hideLoading, so the list can be filled again.
        if (this.extraMediaLeft != null && this.extraMediaRight != null) {
            this.extraMediaLeft.removeAllViews();
            this.extraMediaRight.removeAllViews();
        }
    }

    /**
     * Both list changes call reset, which closes at most one open panel and hides the fade layer.
     */
    @Override
    public final void onEpisodesChanged() {
        // A chooser showing the old episodes is closed.
        this.reset();
    }

    @Override
    public final void onSeasonsChanged() {
        // A chooser showing the old seasons is closed.
        this.reset();
    }
}
