/*
 * Drives a paged carousel of featured content items. Each item gets an inflated card inside one
 * ViewFlipper, and a set of parallel lists keeps that card's child views. setContentData hands the
 * items to an ItemActionPresenter whose view field points back here, and then calls refresh.
 * refresh prefetches images and builds the cards through populateItems once the first full-size
 * image is ready, or after a delay. After that, arrow clicks and swipes go through navigate and
 * the Handler, which keep currentIndex, the flipper's child and the fragment's selection in step.
 * Clicks on a card's image or play button act on the item at currentIndex.
 */
package evnotra.view.category;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import org.miscwidgets.widget.Panel;
import org.miscwidgets.widget.f;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.ImageSize;
import evnotra.common.ObjectFactory;
import evnotra.common.SPManager;
import evnotra.common.StringUtils;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.GestureType;
import evnotra.common.enums.ImageOptions;
import evnotra.common.enums.ViewType;
import evnotra.common.image.ImageReadyListener;
import evnotra.common.image.ImageTargetDrawable;
import evnotra.contract.config.ContentType;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.PairListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.view.OffersFragmentContract;
import evnotra.contract.view.OffersItemContract;
import evnotra.contract.view.PlayerView;
import evnotra.playback.DownloadedContentListener;
import evnotra.playback.ItemActionPresenter;
import evnotra.model.entity.TipsElement;
import evnotra.model.push.entity.DeviceList;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.image.ImageLoader;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.util.AgeRatingHelper;
import evnotra.view.util.SwipeGestureListener;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.fragment.OffersFragment;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.popover.PopoverManager;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Because initView sets the presenter's view field to this object, calls made through the
 * presenter's view, such as refresh, run on this class.
 */
public class OffersItemView extends RelativeLayout  implements OffersItemContract
{
    /**
     * Holds one inflated card per content item, in item order. refresh checks whether this list is
     * empty to decide whether the cards still have to be built.
     */
    List<View> itemViews = new ArrayList<>();
    OffersFragment offersFragment;
    ViewFlipper flipper;
    ItemActionPresenter offersController ;
    StringProvider translator;
    PlayerView mainActivityContract;
    ContentType trackingService;
    ImageLoaderPresenter imageLoader;
    Animation slideOutRightAnimation ;
    Animation fadeInAnimation ;
    Animation fadeOutAnimation ;
    Animation slideInLeftAnimation ;
    /**
     * This list and every list below it are parallel: populateItems appends exactly one entry to
     * each for every item, so index i in any of them belongs to item i and to child i of flipper.
     */
    List<ViewFlipper> seasonNumberFlippers = new ArrayList<>();
    List<ViewFlipper> episodeNumberFlippers = new ArrayList<>();
    List<ViewFlipper> nameFlippers = new ArrayList<>();
    List<ViewFlipper> episodeNameFlippers = new ArrayList<>();
    List<ViewFlipper> directorFlippers = new ArrayList<>();
    List<ViewFlipper> infoFlippers = new ArrayList<>();
    List<ViewFlipper> itemFlippers = new ArrayList<>();
    List<ImageView> images = new ArrayList<ImageView>();
    List<ImageView> playButtons = new ArrayList<>();
    List<TextViewPlus> seasonNumbers = new ArrayList<>();
    List<TextViewPlus> episodeNumbers = new ArrayList<>();
    List<TextViewPlus> names = new ArrayList<>();
    List<TextViewPlus> episodeNames = new ArrayList<>();
    List<TextViewPlus> abstracts = new ArrayList<>();
    List<TextViewPlus> highlightInfos = new ArrayList<>();
    List<TextViewPlus> infos = new ArrayList<>();
    List<TextViewPlus> info2s = new ArrayList<>();
    List<TextViewPlus> ribbonTexts = new ArrayList<>();
    List<ImageView> arrowLeftButtons = new ArrayList<>();
    List<ImageView> arrowRightButtons = new ArrayList<>();
    List<ImageView> ribbons = new ArrayList<>();
    List<ImageView> highlightBackgrounds = new ArrayList<>();
    List<LinearLayout> imdbLayouts = new ArrayList<>();
    List<TextViewPlus> imdbTexts = new ArrayList<>();


    /**
     * Size requested from the image loader for the full-size card images, both for every card in
     * populateItems and for the first item in refresh.
     */
    int imageWidth = 1230;
    int imageHeight = 700;

    /**
     * currentIndex is the item being shown and maxIndex is the last valid index. maxIndex is only
     * assigned in populateItems, so until then navigate wraps against 0.
     */
    int currentIndex = 0;
    int maxIndex = 0;
    /**
     * These values double as the Message.what codes that navigate sends to handler.
     */
    static int DIRECTION_NEXT = 0;
    private static int DIRECTION_PREVIOUS = 1;
    /**
     * animating is true from the start to the end of a slide animation, and the arrow and swipe
     * handlers ignore navigation while it is set. loaded becomes true once populateItems has run,
     * and it stops the image callback and the delayed fallback in refresh from building the cards
     * a second time.
     */
    boolean animating = false;
    boolean loaded = false;
    private boolean firstStart;
    /**
     * Created with the no-argument constructor, so it runs messages on the Looper of the thread
     * that builds the view. navigate has already moved currentIndex by the time a message arrives
     * here; this handler only animates the flipper to match.
     */
    Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            // Drops the transition when there are no items or the item now at currentIndex is
            // null, so the flipper does not move.
            if (offersController.items == null ||
                offersController.items.size() == 0 ||
                offersController.items.get(currentIndex) == null)
                return;
            if (msg.what == DIRECTION_NEXT)
            {
                flipper.setInAnimation(slideInLeftAnimation);
                flipper.setOutAnimation(fadeOutAnimation);
                // ViewFlipper wraps from its last child back to the first, and showPrevious wraps
                // from the first to the last. This matches the wrapping in navigate, so the
                // displayed child and currentIndex stay aligned.
                flipper.showNext();
            }
            else
            {
                flipper.setOutAnimation(slideOutRightAnimation);
                flipper.setInAnimation(fadeInAnimation);
                flipper.showPrevious();
            }
        }

    };
    private Context context;

    public OffersItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public OffersItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Both constructors call this method. It inflates the offersitem layout into this view itself
     * and creates the presenter with this view attached. It also loads the four transition
     * animations that handler and showPage pair up.
     */
    private void initView() {
        this.trackingService = GoogleTrackingService.getInstance();
        imageLoader = ImageLoader.getInstance();
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater) context.getSystemService(infService);
        li.inflate(R.layout.offersitem, this);
        this.flipper = (ViewFlipper)this.findViewById(R.id.offersItemView_flipper);
        this.offersController =  new ItemActionPresenter();
        this.offersController.view = this;
        this.translator = StringResolver.getInstance();
        fadeOutAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.i_fade_in);
        slideInLeftAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.i_slide_in_left);
        slideOutRightAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.i_slide_out_right);
        // Only the two slide animations get this listener, so the fade animations never change
        // animating.
        Animation.AnimationListener slideListener = new Animation.AnimationListener()
        {

            @Override
            public final void onAnimationEnd(Animation animation)
            {
                animating = false;
            }

            @Override
            public final void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public final void onAnimationStart(Animation animation)
            {
                animating = true;
            }

        };
        slideInLeftAnimation.setAnimationListener(slideListener);
        slideOutRightAnimation.setAnimationListener(slideListener);


    }

    /**
     * Builds one card per presenter item and fills it from that item, then wires listeners in a
     * second pass. Preconditions: offersController.items must be non-null, and offersFragment must
     * already be set through setOffersFragmentContract, because the fragment is told at the end.
     */
    static void populateItems(OffersItemView offersItemView)
    {
        // With n items maxIndex becomes n-1. An empty list gives -1, and the loop below then adds
        // nothing.
        offersItemView.maxIndex = offersItemView.offersController.items.size() -1;

        for (int i = 0; i < offersItemView.offersController.items.size(); i++)
        {
            // Each card is inflated without a parent and then appended to flipper, so the
            // flipper's children are in the same order as the items.
            View newItemView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.item_offersview, null, true);
            offersItemView.images.add((ImageView) newItemView.findViewById(R.id.offersitem_image));
            offersItemView.playButtons.add((ImageView) newItemView.findViewById(R.id.offersitem_play));
            offersItemView.seasonNumbers.add((TextViewPlus) newItemView.findViewById(R.id.offersitem_seasonnumber));
            offersItemView.episodeNumbers.add((TextViewPlus) newItemView.findViewById(R.id.offersitem_episodenumber));
            offersItemView.names.add((TextViewPlus) newItemView.findViewById(R.id.offersitem_name));
            offersItemView.episodeNames.add((TextViewPlus) newItemView.findViewById(R.id.offersitem_episodename));
            offersItemView.abstracts.add((TextViewPlus) newItemView.findViewById(R.id.offersitem_abstract));
            offersItemView.highlightInfos.add((TextViewPlus) newItemView.findViewById(R.id.offersitem_highlightinfo));
            offersItemView.infos.add((TextViewPlus) newItemView.findViewById(R.id.offersitem_info));
            offersItemView.info2s.add((TextViewPlus) newItemView.findViewById(R.id.offersitem_info2));
            offersItemView.arrowLeftButtons.add((ImageView) newItemView.findViewById(R.id.offersitem_arrow_left));
            offersItemView.arrowRightButtons.add((ImageView) newItemView.findViewById(R.id.offersitem_arrow_right));
            offersItemView.ribbons.add((ImageView) newItemView.findViewById(R.id.offersitem_ribbon));
            offersItemView.highlightBackgrounds.add((ImageView) newItemView.findViewById(R.id.offersitem_highlightinfo_background));
            offersItemView.seasonNumberFlippers.add((ViewFlipper) newItemView.findViewById(R.id.offersitem_seasonnumber_flipper));
            offersItemView.episodeNumberFlippers.add((ViewFlipper) newItemView.findViewById(R.id.offersitem_episodenumber_flipper));
            offersItemView.nameFlippers.add((ViewFlipper) newItemView.findViewById(R.id.offersitem_name_flipper));
            offersItemView.episodeNameFlippers.add((ViewFlipper) newItemView.findViewById(R.id.offersitem_episodename_flipper));
            offersItemView.directorFlippers.add((ViewFlipper) newItemView.findViewById(R.id.offersitem_director_flipper));
            offersItemView.infoFlippers.add((ViewFlipper) newItemView.findViewById(R.id.offersitem_info_flipper));
            offersItemView.itemFlippers.add((ViewFlipper) newItemView.findViewById(R.id.offersItemView_flipper));
            offersItemView.ribbonTexts.add((TextViewPlus) newItemView.findViewById(R.id.offersitem_ribbon_text));
            offersItemView.imdbLayouts.add((LinearLayout) newItemView.findViewById(R.id.offersitem_ll_imdb_rating));
            offersItemView.imdbTexts.add((TextViewPlus) newItemView.findViewById(R.id.offersitem_tv_imdb_rating));

            offersItemView.flipper.addView(newItemView);
            offersItemView.itemViews.add(newItemView);


            // The locals below are this card's views taken from the parallel lists, which were
            // filled just above for index i.
            ContentItem2 newItem = offersItemView.offersController.items.get(i);
            //Seasonnumber
            final TextViewPlus seasonNumber = offersItemView.seasonNumbers.get(i);
            final TextViewPlus info = offersItemView.infos.get(i);
            final TextViewPlus info2 = offersItemView.info2s.get(i);
            final TextViewPlus episodeNumber = offersItemView.episodeNumbers.get(i);
            final TextViewPlus name = offersItemView.names.get(i);
            final TextViewPlus episodeName = offersItemView.episodeNames.get(i);
            final ViewFlipper episodeNameFlipper = offersItemView.episodeNameFlippers.get(i);
            final ViewFlipper infoFlipper = offersItemView.infoFlippers.get(i);
            final TextViewPlus _abstract = offersItemView.abstracts.get(i);
            final TextViewPlus highLightInfo = offersItemView.highlightInfos.get(i);

            final ImageView ribbon = offersItemView.ribbons.get(i);
            final ImageView highlightBackground = offersItemView.highlightBackgrounds.get(i);
            final ImageView playButton = offersItemView.playButtons.get(i);
            final LinearLayout imdb_layout = offersItemView.imdbLayouts.get(i);
            final TextViewPlus imdb_text = offersItemView.imdbTexts.get(i);
            final TextViewPlus ribbonText = offersItemView.ribbonTexts.get(i);

            seasonNumber.setText("");
            info.setText("");
            info2.setText("");
            episodeNumber.setText("");
            // Only episodes show the season name and the additional name in the two number fields.
            // For every other type these fields stay cleared by the four calls above, apart from
            // the season/series case further down.
            if (newItem.getContentType() == ContentType2.toCode(ContentType2.Episode))
            {
                seasonNumber.setText(newItem.getSeasonName());
                episodeNumber.setText(newItem.getAdditionalName());
            }
            //name
            name.setText(ViewHelper.identity(newItem.getName()));

            // Joins up to three parts (production year, duration text, age rating name) with " |
            // ". infoLength counts how many parts were used. For example, year 2015 with a
            // positive duration whose text is "1h 30m" and no rating name gives "2015 | 1h 30m"
            // with infoLength 2.
            String infoText = "";
            boolean infoEmpty = true;
            int infoLength = 0;

            if (newItem.getProductionYear() != 0)
            {
                infoText += newItem.getProductionYear();
                infoEmpty = false;
                infoLength++;
            }

            // The duration counts only when its text is non-empty and the numeric duration is
            // positive. Either condition alone is not enough.
            if (!"".equals(newItem.getDurationText()) && newItem.getDuration() > 0)
            {
                if (!infoEmpty) infoText += " | ";
                infoEmpty = false;
                infoText += newItem.getDurationText();
                infoLength++;
            }

            if (!AgeRatingHelper.getAgeRatingName(newItem.getAgeRating()).equals(""))
            {
                if (!infoEmpty) infoText += " | ";
                infoEmpty = false;
                infoText += AgeRatingHelper.getAgeRatingName(newItem.getAgeRating());
                infoLength++;
            }

            // Joins the primary and secondary genre with ", ". For example, "Drama" and "Comedy"
            // give "Drama, Comedy", and an empty primary genre gives just the secondary one.
            String genreText = "";

            boolean genreEmpty = true;
            if (!"".equals(newItem.getGenre()))
            {
                genreText += newItem.getGenre();
                genreEmpty = false;
            }

            if (!"".equals(newItem.getSecondaryGenre()))
            {
                if (!genreEmpty) genreText +=  ", ";
                genreText += newItem.getSecondaryGenre();
            }

            // When two or more info parts were used, the genre goes in upper case to the second
            // line. Otherwise it is appended to the first line and info2 is hidden. For example,
            // year 2015 alone with genre "Drama" gives the single line "2015 | DRAMA".
            if(infoLength > 1)
            {
                info2.setText(genreText.toUpperCase());
            }
            else
            {
                if (!infoEmpty) infoText += " | ";
                infoText += genreText;
                info2.setVisibility(GONE);
            }

            // Advances this card's info flipper once, while the card is being built.
            infoFlipper.showNext();
            infoText = infoText.toUpperCase();
            info.setText(infoText);

            // Seasons and series show their additional name in the season field, or hide that
            // field when the name is empty. Episodes and every other type hide the episode name
            // and its flipper instead.
            if (newItem.getContentType() == ContentType2.toCode(ContentType2.Season) || newItem.getContentType() == ContentType2.toCode(ContentType2.Series))
            {
                if (!"".equals(newItem.getAdditionalName()) )
                {
                    seasonNumber.setVisibility(VISIBLE);
                    seasonNumber.setText(newItem.getAdditionalName()) ;
                }
                else
                {
                    seasonNumber.setVisibility(GONE);
                    seasonNumber.setText("");
                }
            }
            else if (newItem.getContentType() == ContentType2.toCode(ContentType2.Episode))
            {
                episodeNameFlipper.setVisibility(GONE);
                episodeName.setVisibility(GONE);
                episodeName.setText("");
            }
            else
            {
                episodeNameFlipper.setVisibility(GONE);
                episodeName.setVisibility(GONE);
            }

            // Writes the translated "DIRECTOR" label, a colon and the director into the abstract
            // field. Items without a director get empty text.
            if (!"".equals(newItem.getDirector()))
            {

                _abstract.setText(offersItemView.translator.translate("DIRECTOR") + ": " + newItem.getDirector());
            } else
            {
                _abstract.setText("");
            }
            // INVISIBLE hides the highlight background but keeps its layout space, unlike the GONE
            // used for other fields.
            if (newItem.getHighlightInfo().equals(""))
            {
                highlightBackground.setVisibility(View.INVISIBLE);
                highLightInfo.setText("");
            } else
            {
                highlightBackground.setVisibility(View.VISIBLE);
                highLightInfo.setText(newItem.getHighlightInfo());
            }

            // A corner drawable id of 0 means the item has no ribbon. Only the Cinemax brand also
            // fills and shows, or clears and hides, the ribbon's text.
            int cornerId = ViewHelper.getContentCornerDrawable(newItem);
            if(cornerId != 0)
            {
                ribbon.setImageResource(cornerId);
                ribbon.setVisibility(View.VISIBLE);
                if(AppConfig.brand == Brand.CINEMAX)
                {
                    ribbonText.setText(ViewHelper.getCornerText(newItem));
                    ribbonText.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                ribbon.setVisibility(View.GONE);

                if(AppConfig.brand == Brand.CINEMAX)
                {
                    ribbonText.setText("");
                    ribbonText.setVisibility(View.GONE);
                }
            }


            playButton.setVisibility(ViewHelper.getPlayVisibility(newItem));
            // The IMDb block is shown only for a non-null rating other than "0" and "". In any
            // other case its visibility is left as the layout set it.
            if(newItem.getImdbRate() != null && !newItem.getImdbRate().equals("0") && !newItem.getImdbRate().equals(""))
            {
                imdb_layout.setVisibility(VISIBLE);
                imdb_text.setText(StringUtils.ensureDecimal(newItem.getImdbRate()));
            }
            final ImageView image = offersItemView.images.get(i);

            // Requests the full-size image at imageWidth x imageHeight, cropped to the centre,
            // directly into this card's image view.
            offersItemView.imageLoader.loadImage(newItem, image, offersItemView.imageWidth, offersItemView.imageHeight, true, false, false, ImageView.ScaleType.CENTER_CROP, ImageOptions.DEFAULT);
        }

        // Listeners are attached only after every card exists, because they read the presenter's
        // items and currentIndex when they fire, not when they are built.
        for (int i = 0; i < offersItemView.itemViews.size(); i++)
        {
            offersItemView.setListeners(i);

            if(AppConfig.brand == Brand.CINEMAX)
            {
                offersItemView.setCinemaxColors(i);
            }
        }
        // Set before the fragment is told, so the delayed fallback and the image callback in
        // refresh skip populating again.
        offersItemView.loaded = true;
        offersItemView.offersFragment.populateThumbnails();
    }

    /**
     * Wires the arrows, play button and image of card i. Apart from using playButtons.get(i) as
     * the popover anchor, every handler acts on the item at currentIndex at the moment of the
     * event, not on item i.
     */
    final void setListeners(final int i)
    {
        OnClickListener leftListener = new OnClickListener()
        {

            @Override
            public final void onClick(View view)
            {
                // Clicks that arrive while a slide animation runs are ignored, so a transition
                // cannot start on top of another one.
                if (animating) return;
                showPrevious();

            }

        };

        OnClickListener rightListener = new OnClickListener()
        {

            @Override
            public final void onClick(View view)
            {
                if (animating) return;
                showNext();

            }

        };

        OnClickListener playListener = new OnClickListener()
        {

            @Override
            public final void onClick(View view)
            {

                // Builds the play menu for the item shown at click time and anchors it to this
                // card's play button further down.
                PopoverManager popover = PopoverFactory.buildPlayMenu(getContext(), offersController.items.get(currentIndex));

                PairListener listener = new PairListener()
                {
                    @Override
                    public void onPairChanged(String key, String value)
                    {
                        ItemActionPresenter presenter = OffersItemView.this.offersController;

                        int index = OffersItemView.this.currentIndex;
                        DeviceList deviceList = EvnoTraApplication2.getInstance().deviceSessions.devices;
                        // The play tracking call runs for every key the menu reports, before the
                        // key is checked, including keys that none of the branches below handle.
                        AdobeTrackingService.getInstance().trackPlayVideo("landingPage", presenter.items.get(index));

                        // The two boolean arguments choose the playback mode: PLAY passes
                        // false/false, TRAILER passes true/false and INTERACTIVITY passes
                        // false/true. Any other key starts no playback.
                        if (key.equals("PLAY"))
                        {
                            presenter.playContent(presenter.items.get(index), false, false, presenter, deviceList, key, value);

                        }
                        else if (key.equals("TRAILER"))
                        {
                            presenter.playContent(presenter.items.get(index), true, false, presenter, deviceList, key, value);
                        }
                        else if (key.equals("INTERACTIVITY"))
                        {
                            presenter.playContent(presenter.items.get(index), false, true, presenter, deviceList, key, value);
                        }
                    }
                };

                popover.showPopoverWithItems(AppContext.getCurrentActivity().getSupportFragmentManager(), playButtons.get(i), listener, R.id.main_container);

            }

        };

        // Set as the image's touch listener. Swiping right moves to the previous item and swiping
        // left moves to the next one.
        SwipeGestureListener listener = new SwipeGestureListener()
        {
            @Override
            public boolean onSwipeRight()
            {
                AppLog.logInfo("OffersItemView", "onSwipeRight");
                // Returns true even when the swipe is ignored during an animation, so the gesture
                // still counts as consumed.
                if (animating) return true;
                showPrevious();

                return true;
            }

            @Override
            public boolean onSwipeLeft()
            {
                AppLog.logInfo("OffersItemView", "onSwipeLeft");
                if (animating) return true;
                showNext();
                return true;
            }

            @Override
            public boolean onSwipeDown()
            {
                // Calls the fragment's panel only when the panel and its handle both exist and the
                // handle is enabled. Otherwise the swipe is consumed without effect.
                OffersFragment fragment = offersFragment;
                if (fragment.offersPanel != null && fragment.offersPanel.getHandle() != null && fragment.offersPanel.getHandle().isEnabled())
                {
                    fragment.offersPanel.a(false, true);
                }

                return true;
            }

            @Override
            public boolean onSwipeUp()
            {
                AppLog.logInfo("OffersItemView", "onSwipeTop");

                // Returning false leaves upward swipes unconsumed.
                return false;
            }
        };
        OnClickListener clickListener = new OnClickListener()
        {

            @Override
            public final void onClick(View v)
            {
                // Chooses the tap action by the shown item's content type. Extra and Special items
                // start playback directly, StaticImage items follow their object url through
                // handleUrl, and any other type opens the detail view.
                if (ContentType2.Extra.equals(ContentType2.fromCode(offersController.items.get(currentIndex).getContentType())) || ContentType2.Special.equals(ContentType2.fromCode(offersController.items.get(currentIndex).getContentType())))
                {
                    ItemActionPresenter presenter = OffersItemView.this.offersController;
                    int index = OffersItemView.this.currentIndex;
                    ContentItem2 item = presenter.items.get(index);

                    presenter.playbackHelper.onTapPlay(item, presenter);
                }
                else if (ContentType2.StaticImage.equals(ContentType2.fromCode(offersController.items.get(currentIndex).getContentType())))
                {
                    handleUrl(OffersItemView.this, offersController.items.get(currentIndex).getObjectUrl());
                }
                else
                {
                    ContentItem2 item = offersController.items.get(currentIndex);
                    OffersFragment fragment = offersFragment;
                    // When the fragment has no panel, a tap on an item of any other type does
                    // nothing.
                    if (fragment.offersPanel != null)
                    {
                        Panel panel = fragment.offersPanel;
                        // open the detail only while the panel is in none of these states
                        if (panel.a != f.a && panel.a != f.b && panel.a != f.e && panel.a != f.d)
                        {
                            // Disables the panel handle before the detail view opens, and posts
                            // the fragment's enablePanelRunnable to run 1000 ms later on the
                            // application handler.
                            if (fragment.offersPanel.getHandle() != null)
                            {
                                fragment.offersPanel.getHandle().setEnabled(false);
                            }
                            EvnoTraApplication2.getInstance().handler.postDelayed(fragment.enablePanelRunnable, 1000L);
                            OffersFragment.mainActivityContract.playElement("", ViewType.Detail, item, false);
                        }
                    }
                }

            }

        };

        arrowLeftButtons.get(i).setOnClickListener(leftListener);
        arrowRightButtons.get(i).setOnClickListener(rightListener);
        playButtons.get(i).setOnClickListener(playListener);
        images.get(i).setOnTouchListener(listener);
        images.get(i).setOnClickListener(clickListener);

    }


    /**
     * Both step methods move currentIndex through navigate first and then pass the new index to
     * the fragment, so its selection follows the carousel.
     */
    public final void showPrevious()
    {
        this.navigate(DIRECTION_PREVIOUS);
        this.offersFragment.selectItem(currentIndex);

    }

    public final void showNext()
    {
        this.navigate(DIRECTION_NEXT);
        this.offersFragment.selectItem(currentIndex);
    }

    /**
     * Wraps the index at both ends. For example, with five items (maxIndex 4), next from 4 gives 0
     * and previous from 0 gives 4. Any direction other than the two constants leaves the index
     * unchanged but still sends a message.
     */
    private void navigate(int direction)
    {
        if (direction == DIRECTION_NEXT)
        {
            this.currentIndex++;
            if (this.currentIndex > this.maxIndex)
            {
                this.currentIndex = 0;
            }
        }
        else if (direction == DIRECTION_PREVIOUS)
        {

            this.currentIndex--;
            if (this.currentIndex < 0)
            {
                this.currentIndex = this.maxIndex;
            }
        }

        // The flipper transition is queued rather than run here, so it happens on a later pass of
        // handler's looper, after the caller has told the fragment.
        handler.sendMessage(handler.obtainMessage(direction));
    }

    @Override
    public void setContentData(ArrayList<ContentItem2> items)
    {
        // The contract's view is this object, so this calls this view's own refresh.
        this.offersController.items = items;
        offersController.view.refresh();
    }



    @Override
    public void setFirstStartFlag(boolean firstStart)
    {
        this.firstStart = firstStart;
    }

    /**
     * Builds the cards only while itemViews is empty. Once cards exist, a call with new items does
     * not rebuild them; it only resets the flipper to its first child. Requires non-null items and
     * a mainActivityContract set through setMainActivityContract.
     */
    @Override
    public final void refresh()
    {
        boolean itemLoaded = true;
        if (this.itemViews.size() <= 0)
        {
            if (this.offersController.items.size() > 0)
            {
                // The loading indicator wraps only the thumbnail prefetch, and the finally block
                // hides it even if a loadImage call throws.
                mainActivityContract.showLoading();
                try
                {
                    for (int j = 0; j < this.offersController.items.size(); j++)
                    {
                        ContentItem2 item = this.offersController.items.get(j);
                        // Requests a thumbnail-size image for every item with no target view,
                        // ahead of the thumbnails the fragment shows after populateItems.
                        this.imageLoader.loadImage(item, null, ImageSize.thumbWidth, ImageSize.thumbHeight, false, false, false, null, ImageOptions.DEFAULT);

                    }
                } finally
                {
                    mainActivityContract.hideLoading();
                }

                ContentItem2 item = this.offersController.items.get(0);
                // Loads the first item's full-size image. The value returned by loadImage becomes
                // itemLoaded. When the image is ready, the listener posts populateItems to
                // flipper's queue, and the loaded check there stops a second build.
                itemLoaded = imageLoader.loadImage(item, null, this.imageWidth, this.imageHeight, true, false, false, null, ImageOptions.DEFAULT ,new ImageReadyListener()
                {

                    @Override
                    public final void onLoaded(ImageTargetDrawable bitmap)
                    {
                        flipper.post(new Runnable() {
                            @Override
                            public void run() {

                                if (!loaded) {
                                    populateItems(OffersItemView.this);

                                }
                            }
                        });

                    }

                });

            }
            // When loadImage returned false, populateItems runs after 10000 ms unless it has
            // already run. With an empty item list itemLoaded stays true, so nothing is scheduled.
            if (!itemLoaded)
            {
                this.flipper.postDelayed(new Runnable()
                {

                    @Override
                    public final void run()
                    {
                        if (!loaded)
                        {
                            populateItems(OffersItemView.this);

                        }
                    }

                }, 10000l);
            }
        }
        else
        {
            // After 200 ms the flipper is set to child 1 and then child 0, which ends on the first
            // card. currentIndex is not changed here. With a single card, index 1 wraps to 0.
            this.flipper.postDelayed(new Runnable()
            {

                @Override
                public final void run()
                {
                    flipper.setDisplayedChild(1);
                    flipper.setDisplayedChild(0);
                }

            }, 200);
        }
    }

    @Override
    public void setOffersFragmentContract(OffersFragmentContract fragment)
    {
        this.offersFragment = (OffersFragment) fragment;
    }

    /**
     * Jumps straight to index without wrapping and without checking animating. The animation pair
     * matches the direction: a lower index uses fade in with slide out to the right, a higher one
     * uses slide in from the left with fade out. Unlike showNext and showPrevious, this method
     * does not call the fragment's selectItem.
     */
    @Override
    public final void showPage(int index)
    {
        if (index != this.currentIndex)
        {
            if (index < this.currentIndex)
            {
                this.flipper.setInAnimation(fadeInAnimation);
                this.flipper.setOutAnimation(slideOutRightAnimation);
            } else
            {
                this.flipper.setInAnimation(slideInLeftAnimation);
                this.flipper.setOutAnimation(fadeOutAnimation);
            }

            this.flipper.setDisplayedChild(index);
            this.currentIndex = index;
        }
    }

    /**
     * Builds on-screen hints for the current card. The arrows, play button and ribbon each get a
     * hint only if that view is VISIBLE, and two gesture hints follow at fixed screen fractions.
     * Cards must already be built, because each list is indexed with currentIndex.
     */
    @Override
    public ArrayList<TipsElementContract> getTips()
    {
        // The screen size comes from stored preferences and defaults to 0, in which case both
        // gesture hints land at (0, 0).
        int width = SPManager.getInt("evnotra.core.screenwidth", 0);
        int height =  SPManager.getInt("evnotra.core.screenheight", 0);
        ArrayList<TipsElementContract>result = new ArrayList<>();
        if (arrowLeftButtons != null && arrowLeftButtons.get(currentIndex) != null && arrowLeftButtons.get(currentIndex).getVisibility() == View.VISIBLE)
        {
            TipsElementContract tip = new TipsElement();
            tip.init(ViewHelper.getCenterOnScreen(arrowLeftButtons.get(currentIndex)), GestureType.CIRCLE, "GO4_TIP_TEXT_OFFERS_ARROW", Alignment.CENTER);
            result.add(tip);

        }

        if (arrowRightButtons != null && arrowRightButtons.get(currentIndex) != null && arrowRightButtons.get(currentIndex).getVisibility() == View.VISIBLE)
        {
            TipsElementContract tip = new TipsElement();
            tip.init(ViewHelper.getCenterOnScreen(arrowRightButtons.get(currentIndex)), GestureType.CIRCLE, "GO4_TIP_TEXT_OFFERS_ARROW", Alignment.CENTER);
            result.add(tip);
        }

        if (playButtons != null && playButtons.get(currentIndex) != null && playButtons.get(currentIndex).getVisibility() == View.VISIBLE)
        {
            TipsElementContract tip = new TipsElement();
            tip.init(ViewHelper.getCenterOnScreen(playButtons.get(currentIndex)), GestureType.CIRCLE, "GO4_TIP_TEXT_PLAY", Alignment.CENTER);
            result.add(tip);
        }

        if (ribbons != null && ribbons.get(currentIndex) != null && ribbons.get(currentIndex).getVisibility() == View.VISIBLE)
        {
            TipsElementContract tip = new TipsElement();
            tip.init(ViewHelper.getCenterOnScreen(ribbons.get(currentIndex)), GestureType.CIRCLE, "GO4_TIP_TEXT_OFFERS_RIBBON", Alignment.CENTER);
            result.add(tip);
        }

        // The paging hint sits at a quarter of the width and the detail hint at 65% of it, both at
        // half height. For example, 1920 x 1080 gives (480, 540) and (1248, 540).
        Point p = new Point(width/4, height/2);
        TipsElementContract tip = new TipsElement();
        tip.init(p, GestureType.SWIPELEFTSWIPERIGHT, "GO4_TIP_TEXT_OFFERS_PAGING", Alignment.CENTER);
        result.add(tip);

        p = new Point((int)(width*0.65), height/2);

        TipsElementContract tip2 = new TipsElement();
        tip2.init(p, GestureType.TAP, "GO4_TIP_TEXT_OFFERS_SHOW_DETAILS", Alignment.CENTER);
        result.add(tip2);
        return result;

    }

    /**
     * Instead of storing the listener, shows an item-selection dialog that receives it, through a
     * transaction on the current activity's support fragment manager.
     */
    @Override
    public final void addItemSelectedListener(ItemSelectedListener listener)
    {
        FragmentTransaction fragmentManager = AppContext.getCurrentActivity().getSupportFragmentManager().beginTransaction();

        GenericDialogFragment dialog = new GenericDialogFragment(DialogType.ITEM_SELECTION, listener, null);
        dialog.show(fragmentManager, "evnotra.v4.tag.dialog");
    }

    /**
     * Shows an INFO dialog that receives the listener, under the same dialog tag as
     * addItemSelectedListener.
     */
    @Override
    public final void addSkipListener(SkipListener listener)
    {
        FragmentTransaction fragmentManager = AppContext.getCurrentActivity().getSupportFragmentManager().beginTransaction();
        GenericDialogFragment dialog = new GenericDialogFragment(DialogType.INFO, listener);
        dialog.show(fragmentManager, "evnotra.v4.tag.dialog");
    }

    @Override
    public void setMainActivityContract(PlayerView mainActivity)
    {
        this.mainActivityContract = mainActivity;
    }

    /**
     * Opens the detail view for the given item 300 ms later on the application handler, not right
     * away.
     */
    @Override
    public final void showItem(final ContentItem2 item)
    {
        android.os.Handler handler = EvnoTraApplication2.getInstance().handler;
        handler.postDelayed(new Runnable()
        {

            @Override
            public final void run()
            {
                mainActivityContract.playElement("", ViewType.Detail, item, false);
            }

        }, 300l);

    }

    /**
     * Applies the Cinemax typefaces and colors to card i. Each list is checked against i first, so
     * an index outside the built cards is skipped. Names get the yellow color, the other text
     * fields the grey one, and imdbTexts use a different typeface key from the rest.
     */
    final void setCinemaxColors(int i)
    {
        if(names != null && i < names.size())
        {
            names.get(i).setTypeface(TypefaceCache.getTypeface(flipper.getContext(), "gotham-bold-ita"));
            names.get(i).setTextColor(flipper.getResources().getColor(R.color.latam_yellow));
        }

        if(episodeNames != null && i < episodeNames.size())
        {
           episodeNames.get(i).setTypeface(TypefaceCache.getTypeface(flipper.getContext(), "gotham-bold-ita"));
           episodeNames.get(i).setTextColor(flipper.getResources().getColor(R.color.grey_f0));
        }

        if(seasonNumbers != null && i < seasonNumbers.size())
        {
            seasonNumbers.get(i).setTypeface(TypefaceCache.getTypeface(flipper.getContext(), "gotham-bold-ita"));
            seasonNumbers.get(i).setTextColor(flipper.getResources().getColor(R.color.grey_f0));
        }

        if(episodeNumbers != null && i < episodeNumbers.size())
        {
            episodeNumbers.get(i).setTypeface(TypefaceCache.getTypeface(flipper.getContext(), "gotham-bold-ita"));
            episodeNumbers.get(i).setTextColor(flipper.getResources().getColor(R.color.grey_f0));
        }

        if(abstracts != null && i < abstracts.size())
        {
            abstracts.get(i).setTypeface(TypefaceCache.getTypeface(flipper.getContext(), "gotham-bold-ita"));
            abstracts.get(i).setTextColor(flipper.getResources().getColor(R.color.grey_f0));
        }

        if(highlightInfos != null && i < highlightInfos.size())
        {
            highlightInfos.get(i).setTypeface(TypefaceCache.getTypeface(flipper.getContext(), "gotham-bold-ita"));
            highlightInfos.get(i).setTextColor(flipper.getResources().getColor(R.color.grey_f0));
        }

        if(infos != null && i < infos.size())
        {
            infos.get(i).setTypeface(TypefaceCache.getTypeface(flipper.getContext(), "gotham-bold-ita"));
            infos.get(i).setTextColor(flipper.getResources().getColor(R.color.grey_f0));
        }

        if(info2s != null && i < info2s.size())
        {
            info2s.get(i).setTypeface(TypefaceCache.getTypeface(flipper.getContext(), "gotham-bold-ita"));
            info2s.get(i).setTextColor(flipper.getResources().getColor(R.color.grey_f0));
        }

        if(imdbTexts != null && i < imdbTexts.size())
        {
            imdbTexts.get(i).setTypeface(TypefaceCache.getTypeface(flipper.getContext(), "gotham-book-ita"));
            imdbTexts.get(i).setTextColor(flipper.getResources().getColor(R.color.grey_f0));
        }

    }

    /**
     * Acts on a static image's url. Urls that contain "group" open the matching group, and urls
     * that contain "content" fetch that content item. Any other url, or a group id that the
     * repository cannot find, does nothing.
     */
    static void handleUrl(OffersItemView view, String url)
    {
        // A null or empty url returns before the substring below, which needs at least 8
        // characters.
        if (url == null || url.equals("")) return;
        // the query is parsed without the first 8 characters of the url
        Map<String, String> parameters = StringUtils.parseQueryString(url.substring(8, url.length()));
        parameters.keySet();
        // "group" is tested first, so a url that contains both "group" and "content" takes the
        // group path.
        if (url.contains("group")) {
            ItemActionPresenter controller = view.offersController;
            String _id = parameters.get("group?id");
            CustomerItem item = controller.groupsRepository.findGroupById(_id);
            // When a containerId parameter is also present, the group opens through
            // playElementFull with that container id and -1. Otherwise it goes to playStream with
            // its object url and view type.
            if (url.contains("containerId")) {
                if (item != null) {
                    PlayerView presenter = view.mainActivityContract;
                    String objectUrl = item.getObjectUrl();
                    ViewType viewType = ObjectFactory.create(ViewType.class, item.getViewType());
                    item.getIndex();
                    presenter.playElementFull(objectUrl, viewType, null, false, null, parameters.get("containerId"), -1);
                }
            } else if (item != null) {
                PlayerView presenter = view.mainActivityContract;
                String objectUrl = item.getObjectUrl();
                ViewType viewType = ObjectFactory.create(ViewType.class, item.getViewType());
                item.getIndex();
                presenter.playStream(objectUrl, viewType);
            }
        } else if (url.contains("content")) {
            ItemActionPresenter controller = view.offersController;
            String id = parameters.get("content?id");
            // An id that is missing, empty or a single space stops here. Otherwise the content is
            // fetched, and a DownloadedContentListener built on the presenter receives the result.
            if (id == null || id.equals("") || id.equals(" ")) {
                return;
            }
            controller.contentService.fetchContentTo(id, new DownloadedContentListener(controller));
        }
    }
}
