/*
 * Fills a detail screen from a DetailPresenter in two independent passes: onContentDownloaded
 * writes the texts, the image, the download state and the watchlist state, and
 * onRecommendationDownloaded rebuilds the related list. showItem and showItems first store data in
 * the presenter and then trigger those passes. Calls made before onCreateView only set pending
 * flags, which onCreateView replays once every view and click handler is bound. Results come back
 * through callbacks: watchlist changes through onEvent, ratings through showProgress and share
 * choices through onPairChanged, while related-item selections and network errors go on to the
 * DetailListener. The presenter and the static categoryName are the state these paths share.
 */
package evnotra.view.fragment;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import evnotra.common.AppContext;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.GestureType;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.config.AppConfig;
import evnotra.contract.listener.PairListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.presenter.DetailPresenter;
import evnotra.contract.view.DetailContract2;
import evnotra.contract.view.DetailListener;
import evnotra.contract.view.DeviceManagementView;
import evnotra.contract.view.ListItemContract;
import evnotra.contract.view.RelatedMediaFragmentContract;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.ActivityListener;
import evnotra.detail.ContentViewModel;
import evnotra.account.DeviceSettingsViewModel;
import evnotra.model.entity.TipsElement;
import evnotra.model.push.entity.WatchlistChangedMessage;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.dialog.ServiceFactory;
import evnotra.service.player.PlayController;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.adapter.RelatedItemAdapter;
import evnotra.view.category.DetailImageItemView;
import evnotra.view.category.RelatedItemView;
import evnotra.view.util.AgeRatingHelper;
import evnotra.view.util.DownloadUiHelper;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.popover.PopoverManager;
import evnotra.view.popover.SignInPopover;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import it.sephiroth.android.library.widget.HListView;
import it.sephiroth.android.library.widget.o;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Detail screen of a content item: metadata, related items, rating, watchlist, share and download controls.
 */
public final class ItemDetailFragment extends BaseFragment implements PairListener, DeviceManagementView, DetailContract2 {
	/**
	 * This is static, so the category name is shared by every instance and stamped onto each
	 * element passed to showItem.
	 */
	static String categoryName;

	/**
	 * Source of every translated label here; set only by the listener-taking constructor.
	 */
	protected StringProvider stringsProvider;

	protected UserSession authService;

	/**
	 * The view fields from here down are bound in onCreateView and stay null before it runs.
	 */
	protected TextViewPlus languageText;
	protected TextViewPlus subtitleText;

	protected TextViewPlus directorStaticText;
	protected TextViewPlus castPeopleStaticText;
	protected TextViewPlus languageStaticText;
	protected TextViewPlus subtitleStaticText;

	protected ImageView directorIcon;
	protected ImageView castPeopleIcon;
	protected ImageView languageIcon;
	protected ImageView subtitleIcon;

	protected TextViewPlus abstractText1;
	protected TextViewPlus abstractText2;
	protected TextViewPlus extraMediaTitle;
	protected HListView extraMediaList;

	protected DetailPresenter presenter;
	/**
	 * Device-settings view model created next to the presenter; it holds this fragment in its
	 * public view field.
	 */
	protected DeviceSettingsViewModel presenterHolder;
	/**
	 * Written only by showProgress, and only while the fragment is resumed and attached.
	 */
	double rating;
	int ratingVotes;
	View rootView;
	ScrollView detailScrollView;
	DetailImageItemView detailImage;
	protected TextViewPlus headerText;
	protected ImageView shareIcon;
	protected TextViewPlus shareText;
	protected TextViewPlus movieDateText;
	protected TextViewPlus interactiveText;
	protected TextViewPlus premierText;
	protected TextViewPlus availableText;
	protected TextViewPlus genreText;
	protected ButtonPlus downloadButton;
	protected RelativeLayout castInfoLayout;
	protected TextViewPlus directorText;
	protected TextViewPlus castPeopleText;
	private ButtonPlus watchlistButton;
	ButtonPlus ratingButton;
	private TextViewPlus ratingText;
	private RatingBar ratingBar;
	DetailListener listener;
	AppConfig accountService;
	/**
	 * Set by setLoading and read when the slide-up animation ends. It is cleared after playback
	 * has been started once.
	 */
	boolean animateOnEnd;
	/**
	 * The pending flags record passes requested before the view exists, and they are not cleared
	 * after the replay. viewReady turns true at the end of onCreateView and is never set back.
	 */
	private boolean pendingShowDetails = false;
	private boolean pendingShowRelated = false;
	private boolean viewReady = false;

	/**
	 * With the no-argument constructor, presenter, providers and listener stay null, so any method
	 * that touches them fails until they are set up.
	 */
	public ItemDetailFragment() {

	}

	/**
	 * This constructor wires the presenter and the device-settings holder back to this fragment;
	 * both the presenter and the listener are needed by the click handlers.
	 */
	public ItemDetailFragment(DetailListener listener) {
		this.stringsProvider = StringResolver.getInstance();
		this.authService = AuthManager.getInstance();
		this.accountService = ConfigurationService.getInstance();
		this.presenter = new ContentViewModel();
		this.presenter.setListenerGroup(this);
		this.presenterHolder = new DeviceSettingsViewModel();
		this.presenterHolder.view = this;
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false, so the fragment manager adds the returned view to the container
		// itself.
		View view = inflater.inflate(R.layout.detail_fragment_parent, container, false);
		// rootView is null until this point; showItem relies on that to skip the scroll reset
		// before the view exists.
		rootView = view;
		// The root stays invisible until the slide-up animation in onContentDownloaded finishes, so
		// half-filled content is never shown.
		rootView.setVisibility(View.INVISIBLE);

		headerText = (TextViewPlus) view.findViewById(R.id.detailfragment_headertext);
		detailScrollView = (ScrollView) view.findViewById(R.id.detailfragment_detailcontainer);
		detailImage = (DetailImageItemView) view.findViewById(R.id.detailfragment_image);
		// The share menu gets this fragment as its PairListener, so the chosen network comes back
		// through onPairChanged.
		LinearLayout shareLayout = (LinearLayout) view.findViewById(R.id.detailitem_sharelayout);
		shareIcon = (ImageView) view.findViewById(R.id.detailitem_shareicon);
		shareText = (TextViewPlus) view.findViewById(R.id.detailitem_sharetext);
		shareLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The setting is read on each click, so a change to it applies without a redraw.
				// presenter.getContent() must be non-null here for the tracking label.
				if (ConfigurationService.getInstance().settings.isAllowShare()) {
					PopoverFactory.buildShareMenu(AppContext.getCurrentActivity()).showPopoverWithItems(
							AppContext.getCurrentActivity().getSupportFragmentManager(), shareText, ItemDetailFragment.this,
								R.id.main_container);

					GoogleTrackingService.getInstance().sendEvent("ContentPage", "ClickShareButton",
							presenter.getContent().getName());

				}
			}
		});
		movieDateText = (TextViewPlus) view.findViewById(R.id.detailfragment_baseinfo_moviedatedata);
		interactiveText = (TextViewPlus) view.findViewById(R.id.detailfragment_baseinfo_interactive);
		premierText = (TextViewPlus) view.findViewById(R.id.detailfragment_baseinfo_premier);
		availableText = (TextViewPlus) view.findViewById(R.id.detailfragment_baseinfo_available);
		genreText = (TextViewPlus) view.findViewById(R.id.detailfragment_baseinfo_genre);
		// The watchlist, rating and download buttons are used below without null checks, so the
		// layout must provide them, unlike the views checked in the restyling branch.
		watchlistButton = (ButtonPlus) view.findViewById(R.id.detailfragment_alllbutton_watchlistbutton);
		ratingButton = (ButtonPlus) view.findViewById(R.id.detailfragment_allbutton_ratingbutton);
		ratingText = (TextViewPlus) view.findViewById(R.id.detailfragment_allbutton_ratingtext);
		ratingBar = (RatingBar) view.findViewById(R.id.detailfragment_allbutton_ratingbar);
		downloadButton = (ButtonPlus) view.findViewById(R.id.detailfragment_allbutton_downloadbutton);
		castInfoLayout = (RelativeLayout) view.findViewById(R.id.detailfragment_castinfo);
		directorText = (TextViewPlus) view.findViewById(R.id.detailfragment_castinfo_director);
		castPeopleText = (TextViewPlus) view.findViewById(R.id.detailfragment_castinfo_cast_people);
		languageText = (TextViewPlus) view.findViewById(R.id.detailfragment_castinfo_language);
		subtitleText = (TextViewPlus) view.findViewById(R.id.detailfragment_castinfo_subtitle);
		directorIcon = (ImageView) view.findViewById(R.id.detailfragment_castinfo_director_icon);
		castPeopleIcon = (ImageView) view.findViewById(R.id.detailfragment_castinfo_people_icon);
		languageIcon = (ImageView) view.findViewById(R.id.detailfragment_castinfo_language_icon);
		subtitleIcon = (ImageView) view.findViewById(R.id.detailfragment_castinfo_subtitle_icon);
		directorStaticText = (TextViewPlus) view.findViewById(R.id.detailfragment_castinfo_director_static);
		castPeopleStaticText = (TextViewPlus) view.findViewById(R.id.detailfragment_castinfo_people_static);
		languageStaticText = (TextViewPlus) view.findViewById(R.id.detailfragment_castinfo_language_static);
		subtitleStaticText = (TextViewPlus) view.findViewById(R.id.detailfragment_castinfo_subtitle_static);
		abstractText1 = (TextViewPlus) view.findViewById(R.id.detailfragment_abstractinfo_abstract1);
		abstractText2 = (TextViewPlus) view.findViewById(R.id.detailfragment_abstractinfo_abstract2);
		extraMediaTitle = (TextViewPlus) view.findViewById(R.id.detailfragment_extramedia_tv);

		// extraMediaList is the one list view that onRecommendationDownloaded null-checks; a
		// layout without it skips the related pass entirely.
		extraMediaList = (HListView) view.findViewById(R.id.detailfragment_extramedia_hlv);

		// The Cinemax branch restyles views in code. Each view is null-checked, so a layout that
		// lacks one of them is still accepted.
		if (isCinemax) {
			if (headerText != null) {
				headerText.setTextColor(getResources().getColor(R.color.grey_f0));
				headerText.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-bold-ita"));
				headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
			}
			if (shareText != null) {
				shareText.setTextColor(getResources().getColor(R.color.grey_f0));
				shareText.setTypeface(TypefaceCache.getTypeface(shareText.getContext(), "gotham-bold-ita"));
			}
			if (movieDateText != null) {
				movieDateText.setTextColor(getResources().getColor(R.color.grey_f0));
				movieDateText.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-book-ita"));
				movieDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (interactiveText != null) {
				interactiveText.setTextColor(getResources().getColor(R.color.grey_f0));
				interactiveText.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-medium-ita"));
				interactiveText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (premierText != null) {
				premierText.setTextColor(getResources().getColor(R.color.grey_f0));
				premierText.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-medium-ita"));
				premierText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (availableText != null) {
				availableText.setTextColor(getResources().getColor(R.color.grey_f0));
				availableText.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-medium-ita"));
				availableText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (genreText != null) {
				genreText.setTextColor(getResources().getColor(R.color.grey_f0));
				genreText.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-medium-ita"));
				genreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (watchlistButton != null) {
				watchlistButton.setTextColor(getResources().getColor(R.color.latam_yellow));
				watchlistButton.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-bold-ita"));
				watchlistButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
			}
			if (ratingButton != null) {
				ratingButton.setTextColor(getResources().getColor(R.color.grey_f0));
				ratingButton.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-bold-ita"));
				ratingButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
				ratingButton.setDynSelector(R.xml.btn_vote);
			}
			if (ratingText != null) {
				ratingText.setTextColor(getResources().getColor(R.color.grey_f0));
				ratingText.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-bold-ita"));
				ratingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
			}
			if (downloadButton != null) {
				downloadButton.setTextColor(getResources().getColor(R.color.black));
				downloadButton.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-bold"));
				downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
			}
			if (castInfoLayout != null) {
				castInfoLayout.setBackgroundColor(getResources().getColor(R.color.grey_83));
			}
			if (directorText != null) {
				directorText.setTextColor(getResources().getColor(R.color.white));
				directorText.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-book-ita"));
				directorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (castPeopleText != null) {
				castPeopleText.setTextColor(getResources().getColor(R.color.white));
				castPeopleText.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-book-ita"));
				castPeopleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (languageText != null) {
				languageText.setTextColor(getResources().getColor(R.color.white));
				languageText.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-book-ita"));
				languageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (subtitleText != null) {
				subtitleText.setTextColor(getResources().getColor(R.color.white));
				subtitleText.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-book-ita"));
				subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (directorStaticText != null) {
				directorStaticText.setTextColor(getResources().getColor(R.color.grey_f0));
				directorStaticText.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-bold-ita"));
				directorStaticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (castPeopleStaticText != null) {
				castPeopleStaticText.setTextColor(getResources().getColor(R.color.grey_f0));
				castPeopleStaticText.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-bold-ita"));
				castPeopleStaticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (languageStaticText != null) {
				languageStaticText.setTextColor(getResources().getColor(R.color.grey_f0));
				languageStaticText.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-bold-ita"));
				languageStaticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (subtitleStaticText != null) {
				subtitleStaticText.setTextColor(getResources().getColor(R.color.grey_f0));
				subtitleStaticText.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-bold-ita"));
				subtitleStaticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (abstractText1 != null) {
				abstractText1.setTextColor(getResources().getColor(R.color.grey_f0));
				abstractText1.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-book-ita"));
				abstractText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (abstractText2 != null) {
				abstractText2.setTextColor(getResources().getColor(R.color.grey_f0));
				abstractText2.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-book-ita"));
				abstractText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (extraMediaTitle != null) {
				extraMediaTitle.setTextColor(getResources().getColor(R.color.grey_f0));
				extraMediaTitle.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-book-ita"));
				extraMediaTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
		}

		// The current subscription state decides the action. The button image is updated later
		// through onEvent, not here.
		watchlistButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The content must be non-null here. Its id drives both the subscription check and
				// the call, and each branch also sends a tracking event named for the action,
				// labelled with the content name.
				ContentItem2 element = presenter.getContent();
				if (presenter.isSubscribed(element.getId())) {
					presenter.unsubscribe(element.getId());
					GoogleTrackingService.getInstance().sendEvent("ContentPage", "RemoveFavorite",
							element.getName());
				} else {
					presenter.subscribe(element.getId());
					GoogleTrackingService.getInstance().sendEvent("ContentPage", "AddToFavorite",
							element.getName());
				}
			}
		});

		ratingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The popover gets the last rating and vote count stored by showProgress; these
				// stay 0 until a rating has arrived.
				RatingPopoverFragment fragment = new RatingPopoverFragment(rating, ratingVotes, ratingButton,
					listener);
				// The popover replaces the content of main_container without adding to the back
				// stack, and it receives the DetailListener as its listener.
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.main_container, fragment).commit();
			}
		});

		downloadButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Signed-in users get the item added directly. Otherwise a one-day status notice
				// asking for authentication is scheduled and the sign-in popover opens.
				if (AuthManager.getInstance().isLoggedIn()) {
					ContentItem2 item = presenter.getContent();
					presenter.addToWatchlist(item);
				} else {

					// plusDays adds one calendar day in the default time zone.
					DateTime now = new DateTime();

					StatusMessage mess = new StatusMessage();
					ProgramSchedule di = new DownloadItem2();
					Date availabilityFrom = now.toDate();
					// The notice window runs from now until 24 hours later.
					Date availabilityTo = now.plusDays(1).toDate();
					// The notice text is the translation of DOWNLOAD_AUTH_REQUIRED, shown with
					// CommonConstants.DOWNLOAD_PRIORITY; the empty string and the new
					// StatusMessage are passed as they are.
					di.update("", mess, availabilityFrom, availabilityTo, CommonConstants.DOWNLOAD_PRIORITY,
						StringResolver.getInstance().translate("DOWNLOAD_AUTH_REQUIRED", null));
					ServiceFactory.getInstance().showSchedule(di);

					// The sign-in popover is anchored to the download button that was tapped.
					PopoverManager p = SignInPopover.create(getActivity());
					p.showMainPopover(AppContext.getCurrentActivity().getSupportFragmentManager(), downloadButton);
				}

			}
		});

		// The view now exists, so replay any onContentDownloaded/onRecommendationDownloaded call that
		// arrived before onCreateView and was only recorded as pending.
		viewReady = true;
		if (pendingShowDetails) {
			// Details are replayed before related items, because the content pass hides the
			// related title that the related pass may show again.
			onContentDownloaded();
		}
		if (pendingShowRelated) {
			onRecommendationDownloaded();
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		// The presenter's refresh runs before the superclass tears the view down.
		presenter.refreshDetail();
		super.onDestroyView();
	}

	public void onContentDownloaded() {
		// Content can be pushed in before onCreateView has run; every view field is still null
		// then, so only a flag is set and the work waits for onCreateView.
		if (!viewReady) {
			pendingShowDetails = true;
		} else {
			// The animation is built on each call but started only after the texts below are
			// written, so the slide shows filled content.
			Animation a = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.detail_slide_up);
			a.setAnimationListener(new Animation.AnimationListener() {
				// Only the end callback does work; the start and repeat callbacks are left empty.
				public void onAnimationStart(Animation animation) {

				}

				public void onAnimationRepeat(Animation animation) {
				}

				// Visibility is switched on only at the end of the animation, not at the start.
				public void onAnimationEnd(Animation animation) {
					rootView.setVisibility(View.VISIBLE);
					// When setLoading(true) was called beforehand, playback of the shown item
					// starts once the detail has slid in. The flag is then cleared so a later
					// onContentDownloaded does not start playback again.
					if (animateOnEnd) {
						DetailImageItemView imageView = detailImage;
						PlayController controller = new PlayController();
						// Playback reads the image view's presenter when the animation ends, and
						// that presenter must also be an ActivityListener for the cast to succeed.
						controller.init(imageView.presenter.getCurrentItem(), false, false, false, (ActivityListener) imageView.presenter);
						controller.play();
						animateOnEnd = false;
					}
				}
			});

			// Only the text updates sit inside these checks. The image, download and watchlist
			// steps after the block need the presenter and its content to be non-null as well.
			if (presenter != null) {
				ContentItem2 element = presenter.getContent();
				if (element != null) {
					// This stays true until the first present part has been written, so " | " is
					// only inserted between parts. For example, year 2010, duration "1H 50M" and
					// an age rating give "2010 | 1H 50M | <rating>", while a missing year gives
					// "1H 50M | <rating>".
					boolean wasEmpty = true;

					// The header shows the static category name, the same value showItem stamps
					// onto each element.
					headerText.setText(categoryName);

					// Interactivity only switches the label on; no step in this pass hides it.
					if (element.isHasInteractivity()) {
						interactiveText.setVisibility(View.VISIBLE);
					}

					// Each content pass hides the related title. Only onRecommendationDownloaded
					// shows it again, and only when related items exist.
					extraMediaTitle.setVisibility(View.GONE);
					availableText.setVisibility(View.VISIBLE);
					if (element.isUpcoming()) {
						// When the availability string contains "0001", the availability line is
						// hidden instead of showing that value.
						if (!element.getAvailabilityFrom().contains("0001")) {
							// Both availability texts put ": " before the date inside {0}, so the
							// template supplies only the words around it.
							availableText.setText(stringsProvider.translate("AVAILABLE_FROM_INFO").replace("{0}",
									": " + element.getAvailabilityFrom()).toUpperCase());
						} else {
							availableText.setVisibility(View.GONE);
						}
					} else {
						if (!element.getAvailabilityTo().contains("0001")) {
							availableText.setText(stringsProvider.translate("AVAILABLE_TO_INFO").replace("{0}",
									": " + element.getAvailabilityTo()).toUpperCase());
						} else {
							availableText.setVisibility(View.GONE);
						}
					}
					// year | duration | age rating, separated only between present parts
					String datas = "";
					// When no part is present, datas stays empty and still overwrites the previous
					// item's line. With only a duration text of 1H 50M, the line is just that
					// text, with no separator.
					if (element.getProductionYear() != 0) {
						wasEmpty = false;
						datas += element.getProductionYear();
					}
					// The duration part needs both a non-zero duration and non-empty duration
					// text.
					if (element.getDuration() != 0 && !"".equals(element.getDurationText())) {
						// The first present part only clears wasEmpty; each later part is preceded
						// by " | ".
						if (wasEmpty) {
							wasEmpty = false;
						} else {
							datas += " | ";
						}
						datas += element.getDurationText().toUpperCase();
					}

					// The age part depends on the rating's name, not its number, so a rating whose
					// name is empty is left out.
					if (!AgeRatingHelper.getAgeRatingName(element.getAgeRating()).equals("")) {
						if (wasEmpty) {
							wasEmpty = false;
						} else {
							datas += " | ";
						}
						datas += AgeRatingHelper.getAgeRatingName(element.getAgeRating());
					}
					
					// Only the Cinemax branch upper-cases and trims the whole line. Otherwise only
					// the duration text is upper-cased.
					if (isCinemax){
						// trim removes only surrounding whitespace; the separators inside the line
						// stay.
						datas = datas.toUpperCase().trim();
					}
					movieDateText.setText(datas);
					// present genre text
					if (!element.getSecondaryGenre().equals("")) {
						// getSecondaryGenre was dereferenced just above, so it must be non-null.
						// For genre Drama with secondary Crime, the line reads DRAMA, CRIME
						// outside the restyling branch and Drama, Crime inside it.
						if (!"".equals(element.getGenre())) {
							if (isCinemax){
								genreText.setText(element.getGenre() + ", " + element.getSecondaryGenre());
							}else{
								genreText.setText(element.getGenre().toUpperCase() + ", "
										+ element.getSecondaryGenre().toUpperCase());
							}
						} else {
							if (isCinemax){
								genreText.setText(element.getSecondaryGenre());
							}else{
								genreText.setText(element.getSecondaryGenre().toUpperCase());
							}
						}
					} else {
						if (isCinemax){
							genreText.setText(element.getGenre());
						}else{
							genreText.setText(element.getGenre().toUpperCase());
						}
					}
					// The premier label takes the first match in this order: free preview, last
					// burst, first burst, upcoming. If none matches, the label is hidden.
					premierText.setVisibility(View.VISIBLE);
					// The restyling branch shows the labels as translated, while the other branch
					// upper-cases them; both use the same order of checks.
					if (isCinemax){
						if (element.isAllowFreePreview()) {
							premierText.setText(stringsProvider.translate("FREE_AVAILABILITY"));
						} else if (element.isLastBurst()) {
							premierText.setText(stringsProvider.translate("GO4_LASTCHANCE"));
						} else if (element.isFirstBurst()) {
							premierText.setText(stringsProvider.translate("FIRST_BURST"));
						} else if (element.isUpcoming()) {
							premierText.setText(stringsProvider.translate("GO4_NEXTWEEK"));
						} else {
							premierText.setVisibility(View.GONE);
						}
					}else{
						if (element.isAllowFreePreview()) {
							premierText.setText(stringsProvider.translate("FREE_AVAILABILITY").toUpperCase());
						} else if (element.isLastBurst()) {
							premierText.setText(stringsProvider.translate("GO4_LASTCHANCE").toUpperCase());
						} else if (element.isFirstBurst()) {
							premierText.setText(stringsProvider.translate("FIRST_BURST").toUpperCase());
						} else if (element.isUpcoming()) {
							premierText.setText(stringsProvider.translate("GO4_NEXTWEEK").toUpperCase());
						} else {
							premierText.setVisibility(View.GONE);
						}
					}

					// abstractText1 is set even when it is empty. Only abstractText2 is hidden for
					// an empty description, and a null description counts as present.
					abstractText1.setText(element.getAbstractInfo());
					if (!"".equals(element.getDescription())) {
						abstractText2.setVisibility(View.VISIBLE);
						abstractText2.setText(element.getDescription());
					} else {
						abstractText2.setVisibility(View.GONE);
					}
					// The cast block starts hidden and is shown only if the director, the cast,
					// the audio languages or the subtitle languages are present.
					castInfoLayout.setVisibility(View.GONE);
					boolean wasCastDataVisible;
					wasCastDataVisible = false;

					// Each cast row tests only against "", so a null value counts as present and
					// is written into the row.
					if (!"".equals(element.getDirector())) {
						wasCastDataVisible = true;

						directorText.setText(element.getDirector());
						directorIcon.setVisibility(View.VISIBLE);
						directorStaticText.setVisibility(View.VISIBLE);
					} else {
						// The text is cleared as well as hidden, so an earlier item's director
						// cannot show through.
						directorText.setText("");
						directorIcon.setVisibility(View.GONE);
						directorStaticText.setVisibility(View.GONE);
					}

					if (!"".equals(element.getCast())) {
						wasCastDataVisible = true;
						castPeopleText.setText(element.getCast());
						castPeopleIcon.setVisibility(View.VISIBLE);
						castPeopleStaticText.setVisibility(View.VISIBLE);
					} else {
						castPeopleText.setText("");
						castPeopleIcon.setVisibility(View.GONE);
						castPeopleStaticText.setVisibility(View.GONE);
					}
					// The language and subtitle rows are filled and shown when their text is
					// present, and hidden otherwise.
					if ("".equals(element.getAudioLanguagesString())) {
						languageText.setText("");
						languageIcon.setVisibility(View.GONE);
						languageStaticText.setVisibility(View.GONE);
					} else {
						wasCastDataVisible = true;
						languageText.setText(element.getAudioLanguagesString());
						languageIcon.setVisibility(View.VISIBLE);
						languageStaticText.setVisibility(View.VISIBLE);
					}
					if ("".equals(element.getSubtitleLanguagessString())) {
						subtitleText.setText("");
						subtitleIcon.setVisibility(View.GONE);
						subtitleStaticText.setVisibility(View.GONE);
					} else {
						wasCastDataVisible = true;
						subtitleText.setText(element.getSubtitleLanguagessString());
						subtitleIcon.setVisibility(View.VISIBLE);
						subtitleStaticText.setVisibility(View.VISIBLE);
					}

					if (wasCastDataVisible) {
						castInfoLayout.setVisibility(View.VISIBLE);
					}
				}
			}

			// The animation starts whether or not content was present, so the root becomes visible
			// in both cases.
			rootView.startAnimation(a);

			ContentItem2 element = presenter.getContent();
			// The image view gets the same content object the texts came from.
			detailImage.setContentItem(element);

			// The download button is re-evaluated on every content pass, just as refresh does.
			updateDownloadButton();

			// When sharing is disabled, the share icon and text are hidden but keep their space.
			// The click handler checks the same setting again.
			if (!ConfigurationService.getInstance().settings.isAllowShare()) {
				shareText.setVisibility(View.INVISIBLE);
				shareText.setEnabled(false);
				shareIcon.setVisibility(View.INVISIBLE);
				shareIcon.setEnabled(false);
			}
			// The initial watchlist image follows the subscription state; later changes arrive
			// through onWatchlistAdded and onWatchlistRemoved.
			if (presenter.isSubscribed(element.getId())) {
				// This image choice and the watchlist click both read isSubscribed, so the image
				// and the action agree when the content is shown.
				watchlistButton.setDynSelector(R.xml.btn_watchlist_remove);
			} else {
				watchlistButton.setDynSelector(R.xml.btn_watchlist_add);
			}
			applyButtonPadding(watchlistButton);
		}

	}

	/**
	 * Changing the selector can reset the padding, so it is reapplied after every setDynSelector
	 * and background change. Only the left padding is set; the others become 0.
	 */
	private static void applyButtonPadding(ButtonPlus b) {
		if (b != null) {
			b.setPadding((int) b.getResources().getDimension(R.dimen.Padding_Detail_Button), 0, 0, 0);
		}
	}

	public void showItem(ContentItem2 element) {
		// The element itself is changed: it gets the shared category name before the presenter
		// stores it.
		element.setCategoryName(categoryName);
		presenter.setContent(element);
		// Before the view exists this only marks the content pass pending.
		onContentDownloaded();
		if (rootView != null) {
			// The scroll reset is posted with a 50 ms delay rather than run directly, so it
			// happens after the new content has been laid out. It is skipped when the view is not
			// created yet.
			rootView.postDelayed(new Runnable() {
				public void run() {
					// detailScrollView is read when the runnable runs, 50 ms after it was posted.
					detailScrollView.scrollTo(0, 0);
				}
			}, 50);
		}

	}

	public void showItems(ArrayList<ContentItem2> elements) {
		// Items are stored before the related pass, which reads them back from the presenter.
		presenter.setItems(elements);
		onRecommendationDownloaded();
	}

	/**
	 * Replaces the listener from the constructor. It receives related-item selections and network
	 * errors, and it is also passed to the rating popover.
	 */
	public void setListener(DetailListener listener) {
		this.listener = listener;
	}

	/**
	 * Messages for other media ids are ignored. Button updates are posted to the UI thread because
	 * this event can arrive on another thread.
	 */
	public void onEvent(WatchlistChangedMessage message) {
		// This assumes the presenter already holds content; getContent() is dereferenced without a
		// check.
		if (message.getMediaId().equals(presenter.getContent().getId())) {
			// Any action other than Add or Remove leaves the button as it is.
			switch (message.getAction()) {
				case Add:
					// getActivity() is used without a check, so a matching event must arrive while
					// the fragment is attached.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							onWatchlistAdded();
						}
					});
					break;

				case Remove:
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							onWatchlistRemoved();
						}
					});
					break;
			}
		}
	}

	public void onWatchlistAdded() {
		// After an add the button shows the remove image, which matches the next click: that click
		// reads isSubscribed and unsubscribes.
		watchlistButton.setDynSelector(R.xml.btn_watchlist_remove);
		applyButtonPadding(watchlistButton);

	}

	public void onWatchlistRemoved() {
		// After a removal the add image returns, matching the subscribe action the next click
		// takes.
		watchlistButton.setDynSelector(R.xml.btn_watchlist_add);
		applyButtonPadding(watchlistButton);

	}

	public void showProgress(double rating, int ratingVotes) {
		// Rating results that arrive while the fragment is paused or detached are dropped
		// entirely, including the stored rating and vote count the rating popover reads.
		if (!paused && isAdded()) {
			// The values are stored before the text is built, so a rating popover opened
			// afterwards gets these numbers.
			this.rating = rating;
			this.ratingVotes = ratingVotes;

			// A fresh builder holds the single bold, coloured span each time.
			SpannableStringBuilder cononicalText = new SpannableStringBuilder();

			// String.valueOf gives a point and at least one decimal for ordinary values, so for
			// values below ten three characters keep one digit, the point and one decimal.
			String ratingString = String.valueOf(rating);

			// The rating string is cut to three characters, for example 4.6666 becomes "4.6" and
			// 3.0 stays "3.0". A value of 10.0 becomes "10.", because the cut is by length and not
			// by digits.
			if (ratingString.length() > 3) {
				ratingString = ratingString.substring(0, 3);
			}

			SpannableString boldSpannable = new SpannableString(ratingString);

			// change span color
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(ratingBar.getResources().getColor(
				R.color.rating_text_color));
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour and bold from spreading to text inserted
			// at either end.
			boldSpannable.setSpan(colorSpan, 0, ratingString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			StyleSpan bss = new StyleSpan(Typeface.BOLD);
			boldSpannable.setSpan(bss, 0, ratingString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			cononicalText.append(boldSpannable);

			ratingText.setText(cononicalText);
			// The bar gets the full, uncut rating, so it can be finer than the three-character
			// text.
			ratingBar.setRating((float) rating);
		}
	}

	/**
	 * Only selection of a related item does anything: it goes to listener.onItemSelected, so a
	 * DetailListener must be set.
	 */
	RelatedMediaFragmentContract relatedMediaListener = new RelatedMediaFragmentContract() {

		public void selectItem(int index) {

		}

		public void showItems() {

		}

		public void showItem(ContentItem2 item, ContentType2 type) {
			listener.onItemSelected(item, type);
		}

		public void showItem(String id, ContentType2 type, boolean autoplayed) {

		}
	};

	public void onRecommendationDownloaded() {
		// As in onContentDownloaded, a call before the view exists only marks the pass pending.
		if (!viewReady) {
			pendingShowRelated = true;
		} else {
			if (extraMediaList != null) {
				ArrayList<ListItemContract> result = new ArrayList<ListItemContract>();
				RelatedItemView tmp;

				// A null or empty item list hides the title, but an empty adapter is still
				// installed, which replaces any earlier related items.
				if (presenter.getItems() == null || presenter.getItems().isEmpty()) {
					extraMediaTitle.setVisibility(View.GONE);
				} else {
					extraMediaTitle.setVisibility(View.VISIBLE);
					// View creation for all related items is wrapped in a single start/end batch.
					// endBatch must still be reached after the loop.
					AppContext.getImageLoader().pause();
					// The presenter's list is read on every pass of the loop, and entries are
					// built in list order.
					for (int i = 0; i < presenter.getItems().size(); i++) {
						tmp = new RelatedItemView(extraMediaList.getContext());

						// Related items have their category name set to an empty string before
						// they are bound, so they do not carry this screen's category name.
						presenter.getItems().get(i).setCategoryName("");
						tmp.setItem(presenter.getItems().get(i));
						// Each entry reports a selection through relatedMediaListener to the
						// DetailListener.
						tmp.setRelatedMediaFragmentContract(relatedMediaListener);
						tmp.reloadImage();

						result.add(tmp);
					}
					// resume follows the last entry's reloadImage.
					AppContext.getImageLoader().resume();
				}

				// A new adapter is set on every pass, also for an empty result, so earlier entries
				// never remain.
				RelatedItemAdapter adapter = new RelatedItemAdapter(extraMediaList.getContext(), result);
				extraMediaList.setAdapter(adapter);

				// A click plays the entry directly with playItem(false) instead of reporting a
				// selection. The click listener is replaced on every pass.
				extraMediaList.setOnItemClickListener(new o() {
					public void a(View v) {
						((RelatedItemView) v).playItem(false);
					}

				});
			}
		}
	}

	public void onPairChanged(String screenName, String message) {
		// The presenter must be non-null for any screen name; the item itself is used only by the
		// two handled names.
		ContentItem2 item = presenter.getContent();
		// Only "facebook" and "twitter" are handled; any other screen name does nothing.
		if (screenName.equals("facebook")) {

			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			// Both dialogs share one tag and are shown through a fresh transaction on the
			// activity's fragment manager; the tracking event is sent after the dialog.
			new GenericDialogFragment(DialogType.SHARE_FACEBOOK, item).show(transaction,
				"evnotra.v4.tag.dialog");

			GoogleTrackingService.getInstance().sendEvent("ContentPage", "ClickShareFacebook", item.getName());
		} else if (screenName.equals("twitter")) {

			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			new GenericDialogFragment(DialogType.SHARE_TWITTER, item).show(transaction,
				"evnotra.v4.tag.dialog");

			GoogleTrackingService.getInstance().sendEvent("ContentPage", "ClickShareTwitter", item.getName());
		}

	}

	public ArrayList<TipsElementContract> getTipsElements() {
		// The scroll view is reset to the top first, so the on-screen positions measured for the
		// tips match what the user sees.
		detailScrollView.scrollTo(0, 0);
		// Tips are collected in this order: share, watchlist, rating, download, the swipe tip, and
		// then the image's own tips.
		ArrayList<TipsElementContract> tips = new ArrayList<TipsElementContract>();

		// Share is the only control null-checked here; the others are used directly, so the view
		// must exist. A share icon made INVISIBLE because sharing is disabled is left out.
		if (shareIcon != null && shareIcon.getVisibility() == View.VISIBLE) {

			TipsElementContract shareTip = new TipsElement();
			// All four control tips use a circle gesture and centred alignment; only the swipe tip
			// differs.
			shareTip.init(ViewHelper.getCenterOnScreen(shareIcon), GestureType.CIRCLE,
				"GO4_TIP_TEXT_CONTENTDETAIL_SHARE", Alignment.CENTER);
			tips.add(shareTip);
		}

		// The watchlist, rating and download controls are added to the tips only while VISIBLE.
		// The swipe tip is always added.
		if (watchlistButton.getVisibility() == View.VISIBLE) {
			TipsElementContract watchlistTip = new TipsElement();
			// Buttons are anchored with getTipButtonAnchor, while the share icon and the rating
			// bar use their on-screen centre.
			watchlistTip.init(ViewHelper.getTipButtonAnchor(watchlistButton), GestureType.CIRCLE,
				"GO4_TIP_TEXT_CONTENTDETAIL_WATCHLIST", Alignment.CENTER);
			tips.add(watchlistTip);
		}
		if (ratingBar.getVisibility() == View.VISIBLE) {

			TipsElementContract ratingTip = new TipsElement();
			ratingTip.init(ViewHelper.getCenterOnScreen(ratingBar), GestureType.CIRCLE,
				"GO4_TIP_TEXT_CONTENTDETAIL_RATING", Alignment.CENTER);
			tips.add(ratingTip);
		}
		if (downloadButton.getVisibility() == View.VISIBLE) {

			TipsElementContract downloadTip = new TipsElement();
			downloadTip.init(ViewHelper.getTipButtonAnchor(downloadButton), GestureType.CIRCLE,
				"GO4_TIP_TEXT_CONTENTDETAIL_DOWNLOAD", Alignment.CENTER);
			tips.add(downloadTip);
		}

		TipsElementContract swipeTip = new TipsElement();
		// The swipe tip is anchored at the image's horizontal centre but at twice its vertical
		// centre. With a centre at y=300, for example, the anchor sits at y=600, below the image.
		swipeTip.init(new Point(ViewHelper.getCenterOnScreen(detailImage).x,
			ViewHelper.getCenterOnScreen(detailImage).y * 2), GestureType.SWIPEDOWNSWIPEUP,
			"GO4_TIP_TEXT_CONTENTDETAIL_SWIPE_MAINSCROLL", Alignment.BOTTOM);

		tips.add(swipeTip);

		// A failure while collecting the image's own tips is only printed. The tips gathered so
		// far are still returned.
		try {
			List<TipsElementContract> imageTips = detailImage.getTips();
			for (TipsElementContract element : imageTips) {
				tips.add(element);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tips;
	}

	public void setLoading(boolean animateOnEnd) {
		// Takes effect only when a later content pass runs its animation to the end; playback then
		// starts once.
		this.animateOnEnd = animateOnEnd;
	}

	private void updateDownloadButton() {
		// The download button shows only when all of these hold: the presenter reports the item as
		// favorite, the content is neither a Season nor a Series, and the item is downloadable. In
		// every other case the button is GONE, which also keeps it out of the tips list.
		if (presenter.isFavorite()
				&& presenter.getContent().getContentType() != ContentType2.toCode(ContentType2.Season)
				&& presenter.getContent().getContentType() != ContentType2.toCode(ContentType2.Series)
				&& presenter.getContent().isDownloadable()) {
			downloadButton.setVisibility(View.VISIBLE);
			applyButtonPadding(downloadButton);
			// Both the background and the label come from presenter.getRating() through
			// DownloadUiHelper.
			Drawable drawable = DownloadUiHelper.getDownloadButton(presenter.getRating(),
					downloadButton.getResources());
			// setBackgroundDrawable replaces the button's current background with the helper's
			// drawable.
			downloadButton.setBackgroundDrawable(drawable);
			// When the background is an animation drawable, it is set to loop and started. Other
			// drawables are used as they are.
			if (drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).setOneShot(false);
				((AnimationDrawable) drawable).start();
			}

			downloadButton.setText(DownloadUiHelper.getDownloadButtonText(presenter.getRating()));
		} else {
			downloadButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing; refresh is the method that re-evaluates state here.
	 */
	public void onRefreshRequested() {

	}

	/**
	 * A failed request of the presenter is passed on to the detail listener.
	 */
	public void onNetworkError() {
		// listener stays null with the no-argument constructor until setListener runs.
		listener.onNetworkError();
	}

	@Override
	public void refresh() {
		// A refresh only re-evaluates the download button, because its state depends on presenter
		// data that can change.
		updateDownloadButton();
	}

}
