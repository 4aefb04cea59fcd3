/*
 * Shows one category of live items. The first item the content provider makes available becomes a
 * header tile with artwork, airing start time, ribbon and a bar of elapsed airing time, and each
 * later item becomes a grouped list row. initViews must run before initContent, which writes into
 * the header views that initViews finds. initContent also sets loaded, after which each onResume
 * shows controls and refreshes the provider. The play button and back press open a play menu whose
 * choice goes back to the content provider, and a Handler keeps the progress bar current until
 * onDestroy clears it.
 */
package evnotra.view.fragment.detail;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.Brand;
import evnotra.common.DateUtils;
import evnotra.common.DisplayUtils;
import evnotra.common.ImageSize;
import evnotra.common.SPManager;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.GestureType;
import evnotra.common.enums.ImageOptions;
import evnotra.common.enums.ViewType;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.BackListener;
import evnotra.contract.listener.ConnectListener;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.PairListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.listener.ValidationListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.ContentSource;
import evnotra.contract.view.CategoryCallback;
import evnotra.contract.view.CategoryContract;
import evnotra.contract.view.PlayerView;
import evnotra.model.entity.TipsElement;
import evnotra.playback.controller.ProductPlayer;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.image.ImageLoader;
import evnotra.view.ViewHelper;
import evnotra.view.adapters.GroupedAdapter;
import evnotra.view.category.mobil.GroupItemAdapter;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.popover.PopoverManager;
import evnotra.view.widget.TextViewPlus;
import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.Iterator;

public class CategoryLiveFragment extends CategoryListFragment
		implements ValidationListener, BackListener, CategoryContract {

	/**
	 * Category id from the constructor, also passed as the category when the header tile starts
	 * full-screen playback.
	 */
	String categoryName;

	private boolean playable;

	/**
	 * Header item, taken from index 0 of the provider's available items on each initContent; the
	 * progress runnable, the header click and the play menu read it when they run, so they see the
	 * latest header.
	 */
	ContentItem2 currentItem;

	StringProvider stringProvider;

	ImageLoaderPresenter imageLoader;

	ProductPlayer liveHelper;

	/**
	 * The category becomes the content provider's item id before any view exists, and loaded
	 * starts false so onResume does nothing until initContent has run once.
	 */
	public CategoryLiveFragment(PlayerView contract, String header, String category,
			ViewType groupType) {
		super(contract, header, groupType);
		this.categoryName = "";
		this.loaded = false;

		stringProvider = StringResolver.getInstance();
		imageLoader = ImageLoader.getInstance();

		categoryName = category;
		contentProvider.setItemId(category);
		layoutId = R.layout.categorylivefragment;
	}

	// header elemek
	private RelativeLayout activeLiveItem;
	private ImageView collectionIcon;
	private ImageView image;
	private ImageView playButton;
	private TextViewPlus liveText;
	private TextViewPlus episode;
	private TextViewPlus season;
	private TextViewPlus availableFromHour;
	private TextViewPlus availableFromMinute;
	private TextViewPlus name;
	private TextViewPlus abstractText;
	private TextViewPlus highlightInfo;
	private ImageView ribbon;
	private TextViewPlus ribbonText;
	private ImageView highlightInfoBackground;
	private ImageView cornerLogo;
	ImageView liveItemPercentage;
	private ImageView shadow;

	/**
	 * Set true by initContent and never set back to false in this class; from then on each
	 * onResume shows controls and forces a provider refresh.
	 */
	private boolean loaded;

	/**
	 * Drives the header progress bar; it is replaced on each initContent after the previous one's
	 * callbacks are removed, so repeated calls do not stack update loops.
	 */
	private Handler progressHandler;

	@Override
	protected final void initViews() {

		activeLiveItem = (RelativeLayout) rootView.findViewById(R.id.categorylivefragment_activeliveitem);
		collectionIcon = (ImageView) rootView.findViewById(R.id.categorylivefragment_collection);
		image = (ImageView) rootView.findViewById(R.id.categorylivefragment_image);
		playButton = (ImageView) rootView.findViewById(R.id.categorylivefragment_play);
		liveText = (TextViewPlus) rootView.findViewById(R.id.categorylivefragment_livetext);
		episode = (TextViewPlus) rootView.findViewById(R.id.categorylivefragment_episode);
		season = (TextViewPlus) rootView.findViewById(R.id.categorylivefragment_season);
		availableFromHour = (TextViewPlus) rootView.findViewById(R.id.categorylivefragment_availablefrom_hour);
		availableFromMinute = (TextViewPlus) rootView.findViewById(R.id.categorylivefragment_availablefrom_minute);
		name = (TextViewPlus) rootView.findViewById(R.id.categorylivefragment_name);
		abstractText = (TextViewPlus) rootView.findViewById(R.id.categorylivefragment_abstract);
		highlightInfo = (TextViewPlus) rootView.findViewById(R.id.categorylivefragment_highlightinfo);
		ribbon = (ImageView) rootView.findViewById(R.id.categorylivefragment_ribbon);
		ribbonText = (TextViewPlus) rootView.findViewById(R.id.categorylivefragment_ribbon_text);
		highlightInfoBackground = (ImageView) rootView.findViewById(R.id.categorylivefragment_highlightinfo_background);
		cornerLogo = (ImageView) rootView.findViewById(R.id.categorylivefragment_cornerlogo);
		liveItemPercentage = (ImageView) rootView.findViewById(R.id.categorylivefragment_liveitem_percentage);
		shadow = (ImageView) rootView.findViewById(R.id.categorylivefragment_shadow);

		liveHelper = new ProductPlayer();
		// setCallback is static, so it is called on the class rather than on the liveHelper
		// instance created above.
		ProductPlayer.setCallback(this);

	}

	@Override
	public final void onResume() {
		super.onResume();

		// A resume before the first initContent skips the refresh, since there is no header or
		// list to update yet.
		if (loaded) {
			callbacks.showControls();
			contentProvider.refresh(true);
		}
	}

	@Override
	public void onDestroy() {
		// Removes the pending progress repost so the runnable stops touching the header views once
		// the fragment is destroyed.
		if (progressHandler != null) {
			progressHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public final String getTitle() {
		return contentProvider.getContainerName();
	}

	/**
	 * Rebuilds the list from scratch on each call: items is replaced, index 0 fills the header and
	 * every later item becomes a row, so the header item never appears in the list. With no
	 * available items the header is left as it was and no progress loop starts.
	 */
	@Override
	protected final void initContent() {
		int index;

		ContentItem2 item;

		String currentAlphabet;

		// The last non-empty alphabet is carried forward, so items with an empty alphabet join the
		// previous group: alphabets "A", "", "B" give rows grouped A, A, B.
		currentAlphabet = "";

		loaded = true;

		items = new ArrayList<>();

		// contentProviderList
		ArrayList<ContentItem2> contentProviderList = contentProvider.getAvailableItems();

		index = 0;
		for (Iterator<ContentItem2> iterator = contentProviderList.iterator(); iterator.hasNext(); index += 1) {
			item = iterator.next();

			int height;

			GroupItemAdapter groupItem;

			// Used both as the row height and as the header's requested image height: 180 dp for
			// Featured, 105 dp otherwise.
			height = groupType.equals(ViewType.Featured) ? DisplayUtils.dipToPx(180) : DisplayUtils.dipToPx(105);

			if (!"".equals(item.getAlphabet())) {
				currentAlphabet = item.getAlphabet();
			}
			if (index > 0) {
				activeLiveItem.getContext();
				groupItem = new GroupItemAdapter(currentAlphabet, height,
						groupType, this, isAsia);
				groupItem.updateItem(item);
				groupItem.listener = this;
				items.add(groupItem);
			} else {
				currentItem = item;

				// A non-empty object URL also asks the provider to load that item's content.
				if (!"".equals(item.getObjectUrl())) {
					contentProvider.loadContent(item.getObjectUrl());
				}
				if (!item.isAllowPlay()) {
					liveText.setVisibility(View.GONE);
				} else {
					liveText.setText(stringProvider.translate("GO4_LIVE"));
					liveText.setVisibility(View.VISIBLE);
				}

				// The image loader gets width 0 unless the item has fake image properties, in
				// which case it gets the stored screen width, which is itself 0 if none was
				// stored.
				int screenWidth = 0;
				if (item.isFakeImageProperties()) {
					screenWidth = SPManager.getInt("evnotra.core.screenwidth", 0);
				}

				if (isAsia) {
					image.setBackgroundResource(R.drawable.asia_live_logo);
				} else {
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					imageLoader.loadImage(item, image, screenWidth, height, true, true, false, ImageView.ScaleType.CENTER_CROP, ImageOptions.DEFAULT);
				}

				if (item.isCollection()) {
					collectionIcon.setVisibility(View.VISIBLE);
				} else {
					collectionIcon.setVisibility(View.GONE);
				}

				// Hidden when the item cannot play and has no object URL; otherwise shown only if
				// the provider is muted or the item has a free preview or a trailer. For example,
				// allowPlay true with no preview, no trailer and not muted leaves the button
				// hidden.
				if (!item.isAllowPlay() && "".equals(item.getObjectUrl())) {
					playButton.setVisibility(View.INVISIBLE);
					playButton.setEnabled(false);
					this.playable = false;
				} else if (contentProvider.isMuted() || item.isAllowFreePreview() || item.isHasTrailer()) {
					this.playable = true;
					playButton.setVisibility(View.VISIBLE);
					playButton.setEnabled(true);
				} else {
					playButton.setVisibility(View.INVISIBLE);
					playButton.setEnabled(false);
					this.playable = false;
				}
				playButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showPlayDialog();
					}
				});

				// The start time must contain a colon: "20:15" shows 20 as hour and 15 as minute,
				// and text with no colon makes index 1 throw.
				availableFromHour.setText(item.getAvailabilityFrom().split(":")[0]);
				availableFromMinute.setText(item.getAvailabilityFrom().split(":")[1]);

				season.setVisibility(View.GONE);
				episode.setVisibility(View.GONE);

				name.setMaxLines(2);
				name.setText(ViewHelper.identity(item.getName()));
				abstractText.setText("");
				abstractText.setVisibility(View.GONE);

				if (!"".equals(item.getHighlightInfo())) {
					name.setMaxLines(1);
				}

				// A return of 0 means no ribbon applies; any other value is a drawable id shown on
				// the ribbon, with corner text added under the Cinemax brand.
				int cornerDrawable = ViewHelper.getCornerDrawable(
						item.isFirstBurst(), item.isLastBurst(), item.isAllowFreePreview());

				if (cornerDrawable != 0) {
					ribbon.setVisibility(View.VISIBLE);
					ribbon.setImageResource(cornerDrawable);

					// Cinemax branding >
					if (AppConfig.brand == Brand.CINEMAX) {
						ribbonText.setText(ViewHelper.getCornerText(item));
						ribbonText.setVisibility(View.VISIBLE);
					}
					// Cinemax branding <
				} else {
					ribbon.setVisibility(View.GONE);
					// Cinemax branding >
					if (AppConfig.brand == Brand.CINEMAX) {
						ribbonText.setText("");
						ribbonText.setVisibility(View.GONE);
					}
					// Cinemax branding <
				}

				if (!item.isAllowPlay()) {
					shadow.setVisibility(View.VISIBLE);
				}
				if (!"".equals(item.getObjectUrl())) {
					cornerLogo.setVisibility(View.VISIBLE);
				}

				// Ends the loop of a previous initContent before starting a new one.
				if (progressHandler != null) {
					progressHandler.removeCallbacksAndMessages(null);
				}
				progressHandler = new Handler();
				// The runnable reposts on this captured handler rather than the field, so removing
				// callbacks from the old handler ends its loop even after the field is replaced.
				final Handler handler = progressHandler;

				// refreshes the live progress bar every 5 seconds
				handler.post(new Runnable() {
					@Override
					public void run() {
						long serverTime;
						int width;
						int availabilityPercentage;
						RelativeLayout.LayoutParams layoutParams;
						float widthPercentage;

						// Bar width is the share of the airing window already elapsed at server
						// time (the device's clock plus the server's offset), scaled to the screen
						// width. Phones use the stored screen width, and other devices use
						// ImageSize.defaultScreenWidth.
						serverTime = System.currentTimeMillis() + contentProvider.getPositionMillis();
						width = EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Phone) ? SPManager
								.getInt("evnotra.core.screenwidth", 0)
								: ImageSize.defaultScreenWidth;

						// currentItem is read on every tick, so the bar follows whichever item is
						// the header at that moment.
						availabilityPercentage = DateUtils.getAvailabilityPercentage(
								currentItem.getAvailabilityFrom(), currentItem.getAvailabilityTo(), serverTime);

						// The width is multiplied before it is divided, so no part of the share is
						// lost: for width 1080 at 50%, 540 px.
						widthPercentage = (width * availabilityPercentage / 100f);

						layoutParams = new RelativeLayout.LayoutParams(Math.round(widthPercentage),
								liveItemPercentage.getLayoutParams().height);

						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

						liveItemPercentage.setLayoutParams(layoutParams);

						// A rounded width of 0 hides the bar, e.g. at 0% or when the stored screen
						// width is 0.
						if (Math.round(widthPercentage) > 0) {
							liveItemPercentage.setVisibility(View.VISIBLE);
						} else {
							liveItemPercentage.setVisibility(View.GONE);
						}

						// The runnable reschedules itself; only removeCallbacksAndMessages, in
						// onDestroy or a later initContent, ends the loop.
						handler.postDelayed(this, 5000);
					}
				});

				activeLiveItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						// Marks the player as playing before the header item goes to full-screen
						// playback as ViewType.Detail with the category name.
						liveHelper.playing = true;

						callbacks.playElementFull(currentItem.getObjectUrl(), ViewType.Detail,
								currentItem, false, null, categoryName, 0);
					}
				});
			}
		}

		// callbacks is cast to Context for the adapter, so it must be a Context here or the cast
		// throws ClassCastException.
		listAdapter = new GroupedAdapter((Context) callbacks, items);
		// view list
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(listAdapter);

		callbacks.hideLoading();
	}

	/**
	 * Calls callback.onLoaded once the list is at its top: at once if it already is, otherwise
	 * after a smooth scroll to position 0 brings the first row into view. Nothing is called when
	 * listView is null.
	 */
	@Override
	public final void bindCallback(final CategoryCallback callback) {
		if (listView != null) {
			View view;
			int top;
			int height;
			int position;
			int scrollY;

			view = listView.getChildAt(0);
			top = 0;
			height = 0;
			position = 0;
			scrollY = 0;
			if (view != null) {
				top = -view.getTop();
				position = listView.getFirstVisiblePosition();
				height = view.getHeight();
				// Estimates the offset as if every row had the first visible row's height:
				// position 3, height 105 and top -20 with no padding give 3 × 105 + 20 = 335.
				scrollY = (position * height) + top
						+ listView.getPaddingTop();
			}
			if (scrollY == 0) {
				callback.onLoaded();
			} else {
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// setSelection snaps exactly to the top, and the listener removes itself
						// so onLoaded fires only once per call.
						if (firstVisibleItem == 0) {
							callback.onLoaded();
							listView.setSelection(firstVisibleItem);
							listView.setOnScrollListener(null);
						}
					}
				});
				listView.smoothScrollToPosition(0);
			}
		}
	}

	/**
	 * Three gesture tips centred horizontally on the stored screen size, at 40%, 60% and 75% of
	 * its height, the tap tip shifted 50 dp right. For 1080 × 1920 they sit at (540, 768), (540 +
	 * 50 dp, 1152) and (540, 1440); unset stored sizes count as 0.
	 */
	@Override
	public final ArrayList<TipsElementContract> getTipsElements() {

		ArrayList<TipsElementContract> tips;

		tips = new ArrayList<>();

		TipsElementContract tip;

		tip = new TipsElement();
		tip.init(new Point(SPManager.getInt("evnotra.core.screenwidth", 0) / 2,
						(int) (SPManager.getInt("evnotra.core.screenheight", 0) * 0.4)),
				GestureType.SWIPELEFTSWIPERIGHT, "GO4_TIP_TEXT_GROUPS_SWIPE_SCREEN",
				Alignment.CENTER);

		tips.add(tip);

		tip = new TipsElement();
		tip.init(new Point(SPManager.getInt("evnotra.core.screenwidth", 0) / 2
						+ DisplayUtils.dipToPx(50),
						(int) (SPManager.getInt("evnotra.core.screenheight", 0) * 0.6)),
				GestureType.TAP, "GO4_TIP_TEXT_GROUPS_SHOW_CONTENTDETAILS",
				Alignment.CENTER);

		tips.add(tip);

		tip = new TipsElement();
		tip.init(new Point(SPManager.getInt("evnotra.core.screenwidth", 0) / 2,
						(int) (SPManager.getInt("evnotra.core.screenheight", 0) * 0.75)),
				GestureType.SWIPEDOWNSWIPEUP, "GO4_TIP_TEXT_SWIPE_SCROLL",
				Alignment.CENTER);

		tips.add(tip);

		return tips;
	}

	/**
	 * Opens the play menu for the provider's current item, using the variant with options only
	 * when the header item allows play. A choice sets the provider's source to the pair name and
	 * runs the action: a "LIVE" device acts on the header item, any other on the provider's
	 * current item. Connecting clears the source.
	 */
	public final void showPlayDialog() {
		PopoverManager popoverManager;

		if (currentItem != null && currentItem.isAllowPlay()) {
			popoverManager = PopoverFactory.buildPlayMenuWithOptions(AppContext.getContext(),
					contentProvider.getCurrentItem(), true);

		} else {
			popoverManager = PopoverFactory.buildPlayMenu(AppContext.getContext(),
					contentProvider.getCurrentItem());
		}

		popoverManager.showSlidingPanel(AppContext.getCurrentActivity().getSupportFragmentManager(),
				new PairListener() {

					@Override
					public void onPairChanged(String device, final String pairName) {
						// The play is tracked before the source changes and the action runs.
						AdobeTrackingService.getInstance().trackPlayVideo("browseList",
								contentProvider.getCurrentItem());

						contentProvider.setSource(pairName);
						if (device.equals("LIVE")) {
							contentProvider.onAction(currentItem, device);
						} else {
							contentProvider.onAction(contentProvider.getCurrentItem(), device);
						}
					}

				}, new ConnectListener() {

					@Override
					public void onConnect() {
						contentProvider.setSource("");

					}
				});
	}

	/**
	 * Shows a MESSAGE dialog in a new transaction on the current activity; showInfoDialog uses the
	 * same fragment tag.
	 */
	@Override
	public final void showMessageDialog(final ItemSelectedListener callback) {
		FragmentManager fragmentManager;
		GenericDialogFragment dialog;

		fragmentManager = AppContext.getCurrentActivity().getSupportFragmentManager();
		dialog = new GenericDialogFragment(DialogType.MESSAGE, callback, null);
		dialog.show(fragmentManager.beginTransaction(), "evnotra.v4.tag.dialog");
	}

	@Override
	public final void showInfoDialog(final SkipListener callback) {
		FragmentManager fragmentManager;
		GenericDialogFragment dialog;

		fragmentManager = AppContext.getCurrentActivity().getSupportFragmentManager();
		dialog = new GenericDialogFragment(DialogType.INFO, callback);
		dialog.show(fragmentManager.beginTransaction(), "evnotra.v4.tag.dialog");
	}

	/**
	 * The currentItem parameter hides the header field here, and selectedItem is not read. The
	 * play menu for the given item opens, a choice sets the data source's container id and runs
	 * its action, connecting clears the id, and true is returned at once, before any choice is
	 * made.
	 */
	@Override
	public final boolean isSameItem(ContentItem2 selectedItem, ContentItem2 currentItem,
			final ContentSource dataSource) {
		PopoverManager popoverManager;

		popoverManager = PopoverFactory
				.buildPlayMenu(AppContext.getContext(), currentItem);

		popoverManager.showSlidingPanel(AppContext.getCurrentActivity().getSupportFragmentManager(),
				new PairListener() {

					@Override
					public void onPairChanged(final String device,
							final String pairName) {
						dataSource.setContainerId(pairName);
						dataSource.handleAction(device);
					}
				}, new ConnectListener() {

					@Override
					public void onConnect() {
						dataSource.setContainerId("");

					}
				});

		return true;
	}

	/**
	 * A back press opens the same play menu as the play button.
	 */
	@Override
	public final void onBack() {
		showPlayDialog();
	}

}
