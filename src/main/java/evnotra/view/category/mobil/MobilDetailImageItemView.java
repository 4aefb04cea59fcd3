/*
 * Builds the image header of a detail screen for one content item, optionally tied to a live
 * program. Construction inflates the layout, creates the presenter and applies brand-specific
 * fonts, margins and padding. Callers set the live item, the first-live flag and the parent
 * contract, then call setContentItem(). setLiveItem() must come first, because its value is passed
 * on as the trailer item. refresh() then reads the presenter's current item to fill every view,
 * wire the play handling and send a tracking page view. For a live item it also starts a repeating
 * progress update on liveHandler, which detaching stops and attaching restarts.
 */
package evnotra.view.category.mobil;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.DateUtils;
import evnotra.common.DisplayUtils;
import evnotra.common.ImageSize;
import evnotra.common.SPManager;
import evnotra.common.StringUtils;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.GestureType;
import evnotra.common.enums.ImageOptions;
import evnotra.common.enums.ItemKind;
import evnotra.common.enums.ContentType2;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.TrackingContract;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.PopupContract;
import evnotra.contract.view.DetailContract;
import evnotra.contract.view.ContentContainer;
import evnotra.model.entity.TipsElement;
import evnotra.playback.controller.ProductPlayer;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.image.ImageLoader;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

/**
 * Detail header for one item: image, ribbon, titles, watch progress, live progress, advisory flags
 * and play button. The presenter is a ProductPlayer wired back to this view through setContainerInfo.
 */
public class MobilDetailImageItemView extends RelativeLayout implements
		ContentContainer {

	/**
	 * Set once from AppConfig.brand; refresh() uses it to show a fixed logo instead of loading an
	 * image for live programs.
	 */
	private boolean isAsia;
	public PopupContract presenter;
	private ImageView image;
	ImageView playButton;
	public View gradientView;
	private ImageView ribbonView;
	private TextViewPlus ribbonText;
	private ImageView cornerLogo;
	private TextViewPlus nameView;
	private TextViewPlus subNameView;
	private TextViewPlus episodeView;
	private TextViewPlus seasonView;
	private LinearLayout flagContainer;
	private RelativeLayout availableFromContainer;
	private TextViewPlus availableFromHour;
	private TextViewPlus availableFromMinute;
	private ImageView livePercentage;
	ImageView percentageView;
	private LinearLayout imdbRatingContainer;
	private TextViewPlus imdbRatingText;
	ImageLoaderPresenter imageLoader;
	private UserSession service;
	DetailContract parentFragmentContract;
	/**
	 * Re-read from the presenter at the start of each refresh().
	 */
	ContentItem2 currentItem;
	/**
	 * Null means the item is not live: there is no progress loop and no start time, and a play tap
	 * opens the popup.
	 */
	ContentItem2 liveItem;
	/**
	 * Passed unchanged to ViewHelper.getPlayButtonVisibility.
	 */
	private boolean firstLiveItem = false;
	private String containerId = "";
	private TrackingContract trackingService;
	private Context context;
	/**
	 * Created on the thread that builds the view and shared by the progress loop and the
	 * attach/detach hooks. removeCallbacksAndMessages(null) clears everything queued on it.
	 */
	private final Handler liveHandler = new Handler();
	/**
	 * Kept so onAttachedToWindow can restart the loop; stays null when there is no live item.
	 */
	private Runnable liveRunnable;

	public MobilDetailImageItemView(final Context context) {
		super(context);
		this.context = context;
		this.initViews();
	}

	public MobilDetailImageItemView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initViews();
	}

	/**
	 * Initializes the layout.
	 */
	private void initViews() {
		((LayoutInflater) this.context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mobildetailimageitem, this);

		this.isAsia = (AppConfig.brand == Brand.ASIA);
		// The presenter exists from construction on, so refresh(), the click handlers and getTips
		// can call it without a null check.
		this.presenter = new ProductPlayer();
		this.presenter.setContainerInfo(this);
		this.service = AuthManager.getInstance();
		this.imageLoader = ImageLoader.getInstance();
		this.trackingService = GoogleTrackingService.getInstance();

		this.image = (ImageView) findViewById(R.id.mobiledetailitem_image);
		this.playButton = (ImageView) findViewById(R.id.mobiledetailitem_play);
		this.gradientView = findViewById(R.id.mobiledetailitem_gradient);
		this.ribbonView = (ImageView) findViewById(R.id.mobiledetailitem_ribbon);
		this.ribbonText = (TextViewPlus) findViewById(R.id.mobiledetailitem_ribbon_text);
		this.cornerLogo = (ImageView) findViewById(R.id.mobiledetailitem_cornerlogo);
		this.nameView = (TextViewPlus) findViewById(R.id.mobiledetailitem_name);
		this.subNameView = (TextViewPlus) findViewById(R.id.mobiledetailitem_subname);
		this.episodeView = (TextViewPlus) findViewById(R.id.mobiledetailitem_episode);
		this.seasonView = (TextViewPlus) findViewById(R.id.mobiledetailitem_season);
		this.availableFromContainer = (RelativeLayout) findViewById(R.id.mobiledetailitem_availablefrom_container);
		this.availableFromHour = (TextViewPlus) findViewById(R.id.mobiledetailitem_availablefrom_hour);
		this.availableFromMinute = (TextViewPlus) findViewById(R.id.mobiledetailitem_availablefrom_minute);
		this.livePercentage = (ImageView) findViewById(R.id.mobiledetailitem_liveitem_percentage);
		this.percentageView = (ImageView) findViewById(R.id.mobiledetailitem_percentage);
		this.imdbRatingContainer = (LinearLayout) findViewById(R.id.mobiledetailitem_ll_imdb_rating);
		this.imdbRatingText = (TextViewPlus) findViewById(R.id.mobiledetailitem_tv_imdb_rating);
		this.flagContainer = (LinearLayout) findViewById(R.id.mobiledetailitem_nl_flag_container);

		// Cinemax = > beállítjuk a szükséges layout paramétereket
		if (AppConfig.brand == Brand.CINEMAX) {
			if(this.gradientView != null) {
				this.gradientView.setVisibility(View.VISIBLE);
			}
			if (this.nameView != null) {
				this.nameView.setTypeface(TypefaceCache.getTypeface(
						this.nameView.getContext(), "gotham-bold-ita"));
				this.nameView.setTextColor(this.nameView.getResources().getColor(
						R.color.latam_yellow));
				this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.FontSize_XLarge));
				// For the text views, left and right margins are zeroed and the top and bottom
				// margins are kept. The horizontal inset then comes only from
				// Padding_Detail_Text_Left, applied on both sides.
				RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams) this.nameView
						.getLayoutParams();
				nameLayoutParams.setMargins(0, nameLayoutParams.topMargin, 0,
						nameLayoutParams.bottomMargin);
				this.nameView
						.setPadding(
								(int) getResources().getDimension(
										R.dimen.Padding_Detail_Text_Left),
								this.nameView.getPaddingTop(),
								(int) getResources().getDimension(
										R.dimen.Padding_Detail_Text_Left),
								this.nameView.getPaddingBottom());
			}

			if (this.subNameView != null) {
				this.subNameView.setTypeface(TypefaceCache.getTypeface(
						this.subNameView.getContext(), "gotham-book-ita"));
				this.subNameView.setTextColor(this.subNameView.getResources()
						.getColor(R.color.grey_f0));
				this.subNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.FontSize_Small));
				RelativeLayout.LayoutParams subnameLayoutParams = (RelativeLayout.LayoutParams) this.subNameView
						.getLayoutParams();
				subnameLayoutParams.setMargins(0, subnameLayoutParams.topMargin,
						0, subnameLayoutParams.bottomMargin);
				this.subNameView.setPadding(
						(int) getResources().getDimension(
								R.dimen.Padding_Detail_Text_Left),
						this.subNameView.getPaddingTop(),
						(int) getResources().getDimension(
								R.dimen.Padding_Detail_Text_Left),
						this.subNameView.getPaddingBottom());
			}

			if (this.seasonView != null) {
				this.seasonView.setTypeface(TypefaceCache.getTypeface(
						this.seasonView.getContext(), "gotham-bold-ita"));
				this.seasonView.setTextColor(this.seasonView.getResources()
						.getColor(R.color.grey_f0));
				RelativeLayout.LayoutParams seasonLayoutParams = (RelativeLayout.LayoutParams) this.seasonView
						.getLayoutParams();
				seasonLayoutParams.setMargins(0, seasonLayoutParams.topMargin,
						0, seasonLayoutParams.bottomMargin);
				this.seasonView.setPadding(
						(int) getResources().getDimension(
								R.dimen.Padding_Detail_Text_Left),
						this.seasonView.getPaddingTop(),
						(int) getResources().getDimension(
								R.dimen.Padding_Detail_Text_Left),
						this.seasonView.getPaddingBottom());
			}

			if (this.episodeView != null) {
				this.episodeView.setTypeface(TypefaceCache.getTypeface(
						this.episodeView.getContext(), "gotham-bold-ita"));
				this.episodeView.setTextColor(this.episodeView.getResources()
						.getColor(R.color.grey_f0));
				RelativeLayout.LayoutParams episodeLayoutParams = (RelativeLayout.LayoutParams) this.episodeView
						.getLayoutParams();
				episodeLayoutParams.setMargins(0, episodeLayoutParams.topMargin,
						0, episodeLayoutParams.bottomMargin);
				this.episodeView.setPadding(
						(int) getResources().getDimension(
								R.dimen.Padding_Detail_Text_Left),
						this.episodeView.getPaddingTop(),
						(int) getResources().getDimension(
								R.dimen.Padding_Detail_Text_Left),
						this.episodeView.getPaddingBottom());
			}

			// The availability container gets the smaller Padding_Small inset instead of the text
			// padding.
			if (this.availableFromContainer != null) {
				RelativeLayout.LayoutParams availableFromContainerLayoutParams = (RelativeLayout.LayoutParams) this.availableFromContainer
						.getLayoutParams();
				availableFromContainerLayoutParams.setMargins(0,
						availableFromContainerLayoutParams.topMargin, 0,
						availableFromContainerLayoutParams.bottomMargin);
				this.availableFromContainer
						.setPadding(
								(int) getResources().getDimension(
										R.dimen.Padding_Small),
								this.availableFromContainer.getPaddingTop(),
								(int) getResources().getDimension(
										R.dimen.Padding_Small),
								this.availableFromContainer.getPaddingBottom());
			}

			if (this.availableFromHour != null) {
				this.availableFromHour.setTypeface(TypefaceCache.getTypeface(
						this.availableFromHour.getContext(), "gotham-bold-ita"));
				this.availableFromHour.setTextColor(this.availableFromHour
						.getResources().getColor(R.color.grey_f0));
			}

			if (this.availableFromMinute != null) {
				this.availableFromMinute.setTypeface(TypefaceCache
						.getTypeface(this.availableFromMinute.getContext(),
								"gotham-bold-ita"));
				this.availableFromMinute.setTextColor(this.availableFromMinute
						.getResources().getColor(R.color.grey_f0));
			}

			if (this.imdbRatingText != null) {
				this.imdbRatingText.setTypeface(TypefaceCache.getTypeface(
						this.imdbRatingText.getContext(), "gotham-bold-ita"));
				this.imdbRatingText.setTextColor(this.imdbRatingText.getResources()
						.getColor(R.color.grey_f0));
			}
		}

	}

	/**
	 * Binds all the data to the corresponding view elements.
	 */
	@Override
	public final void refresh() {
		// minusWidth of 0 leaves the full stored screen width. The height passed to the loader is
		// 105 dp converted to pixels.
		final int minusWidth = 0;
		final int minusHeight = DisplayUtils.dipToPx(105f);

		this.currentItem = this.presenter.getCurrentItem();

		int widthImageLoad = 0;
		// liveItem may be null here; without a live item the image width stays 0.
		if (this.liveItem != null && this.liveItem.isFakeImageProperties()) {
			// The screen width comes from preferences and is 0 if it was never stored.
			widthImageLoad = SPManager.getInt("evnotra.core.screenwidth", 0) - minusWidth;
		}

		// On the ASIA brand a live program shows a static logo background, and no image is loaded.
		if (this.isAsia && this.liveItem != null && this.liveItem.getContentType() == ContentType2.toCode(ContentType2.Program)) {
			this.image.setBackgroundResource(R.drawable.asia_live_logo);
		} else {
			this.imageLoader.loadImage(
							// Adat
					this.currentItem,
							// A kép, ahova töltjük
					this.image,
					widthImageLoad,
					minusHeight,
					true,
					true,
					true,
					ImageView.ScaleType.CENTER_CROP,
					ImageOptions.DETAIL);
		}

		// A drawable id of 0 means no ribbon. The ribbon text view is only updated on the brand
		// that uses it.
		final int cornerDrawable = ViewHelper.getCornerDrawable(
				this.currentItem.isFirstBurst(),
				this.currentItem.isLastBurst(),
				this.currentItem.isAllowFreePreview());
		if (cornerDrawable != 0) {
			this.ribbonView.setVisibility(VISIBLE);
			this.ribbonView.setImageResource(cornerDrawable);
			if (AppConfig.brand == Brand.CINEMAX) {
				this.ribbonText.setText(ViewHelper.getCornerText(this.currentItem));
				this.ribbonText.setVisibility(VISIBLE);
			}
		} else {
			this.ribbonView.setVisibility(GONE);
			if (AppConfig.brand == Brand.CINEMAX) {
				this.ribbonText.setText("");
				this.ribbonText.setVisibility(GONE);
			}
		}

		// Season and episode labels appear only for episodes. The live-program branch below blanks
		// them again.
		if (this.currentItem.getContentType() == ContentType2.toCode(ContentType2.Episode)) {
			this.seasonView.setText(this.currentItem.getSeasonName());
			this.episodeView.setText(this.currentItem.getAdditionalName());
		} else {
			this.seasonView.setText("");
			this.episodeView.setText("");
		}

		// Posted so that getWidth() returns the laid-out width. For example, width 1080 and
		// progress 50 give 540 px; progress 96 is raised to 100 and fills all 1080 px.
		this.percentageView.post(new Runnable() {
			@Override
			public void run() {
				if (MobilDetailImageItemView.this.presenter != null && MobilDetailImageItemView.this.percentageView != null) {
					final float deviceWidth = MobilDetailImageItemView.this.getWidth();
					int deviceProgress = MobilDetailImageItemView.this.presenter.getElapsedPercentage(MobilDetailImageItemView.this.currentItem.getId());
					if (deviceProgress > 95) {
						deviceProgress = 100;
					}
					float percentSize = (deviceWidth / 100) * deviceProgress;
					ViewGroup.LayoutParams lp = MobilDetailImageItemView.this.percentageView.getLayoutParams();
					lp.width = Math.round(percentSize);
					MobilDetailImageItemView.this.percentageView.setLayoutParams(lp);
					MobilDetailImageItemView.this.percentageView.requestLayout();
				}
			}
		});

		// Seasons and series with a non-empty additional name show it as a subtitle, capitalised
		// on that brand and uppercased otherwise. Every other case hides the subtitle.
		if (this.currentItem.getContentType() == ContentType2.toCode(ContentType2.Season)
				|| this.currentItem.getContentType() == ContentType2.toCode(ContentType2.Series)) {
			if (!"".equals(this.currentItem.getAdditionalName())) {
				this.nameView.setText(this.currentItem.getName());
				this.subNameView.setVisibility(VISIBLE);
				this.subNameView.setText(this.currentItem.getAdditionalName());
				if (AppConfig.brand == Brand.CINEMAX) {
					this.subNameView.setText(StringUtils.capitalize(this.subNameView.getText().toString()));
				} else {
					this.subNameView.setText(this.subNameView.getText().toString().toUpperCase());
				}
			} else {
				this.nameView.setText(ViewHelper.identity(this.currentItem.getName()));
				this.subNameView.setText("");
				this.subNameView.setVisibility(GONE);
			}
		} else {
			this.nameView.setText(ViewHelper.identity(this.currentItem.getName()));
			this.subNameView.setText("");
			this.subNameView.setVisibility(GONE);
		}

		if (this.liveItem != null) {
			if (this.liveItem.getContentType() == ContentType2.toCode(ContentType2.Program)) {
				if (!"".equals(this.liveItem.getObjectUrl())) {
					this.cornerLogo.setVisibility(VISIBLE);
				}
				// The start time is split on ':'. For example, "20:15" shows "20" and "15"; a
				// value with no ':' throws ArrayIndexOutOfBoundsException on [1].
				this.availableFromHour.setText(this.liveItem.getAvailabilityFrom()
						.split(":")[0]);
				this.availableFromMinute.setText(this.liveItem
						.getAvailabilityFrom().split(":")[1]);
				findViewById(R.id.mobiledetailitem_availablefrom_separator).setVisibility(VISIBLE);
				this.seasonView.setText("");
				this.episodeView.setText("");
			}
		}

		// The playing flag is read before resetPlaying(), so the live-program override below uses the state
		// from before the reset.
		final boolean play_or_download = this.presenter.isQueueEmpty();
		this.presenter.resetPlaying();

		// The helper gives the base visibility. A live program is then forced visible and enabled
		// when the queue was empty.
		this.playButton
				.setVisibility(ViewHelper.getPlayButtonVisibility(this.presenter.getCurrentItem(),
						this.liveItem, (this.liveItem != null), this.firstLiveItem));
		if (this.liveItem != null) {
			if (this.liveItem.getContentType() == ContentType2.toCode(ContentType2.Program)) {
				if (play_or_download) {
					this.playButton.setVisibility(VISIBLE);
					this.playButton.setEnabled(true);
				}
			}
		}

		// For a live program a tap calls presenter.goBack(). Otherwise it needs
		// setMobilDetailParentFragmentContract to have been called, or parentFragmentContract is
		// null.
		this.playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (MobilDetailImageItemView.this.liveItem != null
						&& MobilDetailImageItemView.this.liveItem.getContentType() == ContentType2
								.toCode(ContentType2.Program)) {
					MobilDetailImageItemView.this.presenter.goBack();
				} else {
					MobilDetailImageItemView.this.parentFragmentContract
							.handlePopup(MobilDetailImageItemView.this.presenter);
				}
			}
		});

		// The rating is shown only when it is non-null and neither "0" nor "", and is formatted by
		// StringUtils.ensureDecimal.
		if (this.presenter.getCurrentItem().getImdbRate() != null && !this.presenter.getCurrentItem().getImdbRate().equals("0")
				&& !this.presenter.getCurrentItem().getImdbRate().equals("")) {
			this.imdbRatingContainer.setVisibility(VISIBLE);
			this.imdbRatingText.setText(StringUtils.ensureDecimal(this.presenter.getCurrentItem().getImdbRate()));
		}

		// A tap anywhere on the header is forwarded to the play button, but only while it is
		// visible.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (MobilDetailImageItemView.this.playButton.getVisibility() == VISIBLE) {
					MobilDetailImageItemView.this.playButton.performClick();
				}
			}
		});

		// Refreshes the live progress every 5 s for as long as no NumberFormatException stops the
		// loop. A NumberFormatException ends it. Each refresh and each detach cancels the previous
		// loop; attaching again restarts it.
		final Handler handler = this.liveHandler;
		handler.removeCallbacksAndMessages(null);
		this.liveRunnable = null;

		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					MobilDetailImageItemView.this
							.setElapsedTimeForLiveItem(MobilDetailImageItemView.this.presenter.getPosition());
					handler.postDelayed(this, 5000);
				} catch (NumberFormatException e) {
					AppLog.logError("MobilDetailError", e.getMessage());
				}
			}
		};
		// The first update is posted at once rather than after 5 s; the loop then re-posts itself.
		if (this.liveItem != null) {
			this.liveRunnable = runnable;
			handler.post(runnable);
		}

		// Tracking uses the item's category name as subcategory, the container name found from it
		// as category, and the item name as page name. Each refresh() sends one page view.
		AdobeTrackingService.getInstance().setSubCategory(this.presenter
				.getCurrentItem().getCategoryName());
		AdobeTrackingService
				.getInstance()
				.setCategory(
						AdobeTrackingService.getInstance().findContainerName(this.presenter
								.getCurrentItem().getCategoryName()));
		AdobeTrackingService.getInstance().setPageName(
				this.presenter.getCurrentItem().getName());
		AdobeTrackingService.getInstance().trackPageView();

		showAdvisoryFlags();

		// The gradient fills the parent from the bottom. Its top aligns with the first non-empty
		// view in this order: season, episode, hour, minute, subtitle, name. If all of them are
		// empty, no top rule is added and it covers the whole header.
		if (AppConfig.brand == Brand.CINEMAX && this.gradientView != null) {

			RelativeLayout.LayoutParams gradientParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			gradientParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			if (this.seasonView != null && this.seasonView.getText().length() > 0) {
				gradientParams.addRule(
						RelativeLayout.ALIGN_TOP,
						R.id.mobiledetailitem_season);
			} else if (this.episodeView != null && this.episodeView.getText().length() > 0) {
				gradientParams.addRule(
						RelativeLayout.ALIGN_TOP,
						R.id.mobiledetailitem_episode);
			} else if (this.availableFromHour != null && this.availableFromHour.getText().length() > 0) {
				gradientParams.addRule(
						RelativeLayout.ALIGN_TOP,
						R.id.mobiledetailitem_availablefrom_hour);
			} else if (this.availableFromMinute != null && this.availableFromMinute.getText().length() > 0) {
				gradientParams.addRule(
						RelativeLayout.ALIGN_TOP,
						R.id.mobiledetailitem_availablefrom_minute);
			} else if (this.subNameView != null && this.subNameView.getText().length() > 0) {
				gradientParams.addRule(
						RelativeLayout.ALIGN_TOP,
						R.id.mobiledetailitem_subname);
			} else if (this.nameView != null && this.nameView.getText().length() > 0) {
				gradientParams.addRule(
						RelativeLayout.ALIGN_TOP,
						R.id.mobiledetailitem_name);
			}

			this.gradientView.setLayoutParams(gradientParams);

		}

	}

	/**
	 * Sets the current content item.
	 * 
	 * @param contentItem
	 *            The current content item
	 */
	public void setContentItem(final ContentItem2 contentItem) {
		// The current liveItem becomes the trailer item, so setLiveItem() has to be called before
		// this.
		this.presenter.setItem(contentItem);
		this.presenter.setTrailerItem(this.liveItem);
	}

	/**
	 * Each flag code adds one right-aligned icon to flagContainer; a code that matches no branch
	 * still adds an empty ImageView. An empty or null list hides the container, while a null flags
	 * object leaves it unchanged.
	 */
	private void showAdvisoryFlags() {
		if (this.presenter.getCurrentItem() != null
				&& this.presenter.getCurrentItem().getAdvisoryFlags() != null) {
			final ArrayList<Integer> flags = this.presenter.getCurrentItem()
					.getAdvisoryFlags().getItems();

			if (flags != null && flags.size() > 0) {

				final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.RIGHT;

				for (final Integer flag : flags) {

					// The icons are created with the application context, not the view's context.
					final ImageView imageView = new ImageView(EvnoTraApplication2.getInstance());

					if (ItemKind.G.code == flag) {
						imageView
								.setImageResource(R.drawable.icon_flag_violence);
					} else if (ItemKind.D.code == flag) {
						imageView
								.setImageResource(R.drawable.icon_flag_discrimination);
					} else if (ItemKind.DA.code == flag) {
						imageView.setImageResource(R.drawable.icon_flag_drug);
					} else if (ItemKind.GT.code == flag) {
						imageView
								.setImageResource(R.drawable.icon_flag_coarse_laguage);
					} else if (ItemKind.S.code == flag) {
						imageView.setImageResource(R.drawable.icon_flag_sex);
					} else if (ItemKind.A.code == flag) {
						imageView.setImageResource(R.drawable.icon_flag_fear);
					}

					imageView.setLayoutParams(layoutParams);

					this.flagContainer.addView(imageView);
				}
			} else {
				this.flagContainer.setVisibility(GONE);
			}
		}
	}

	@Override
	public final void onAction(final ItemSelectedListener selectedListener) {
		// Shows the options dialog with the selection listener. getCurrentActivity() must return
		// an activity that has a support fragment manager.
		final FragmentTransaction fragmentManager = AppContext.getCurrentActivity().getSupportFragmentManager().beginTransaction();
		new GenericDialogFragment(DialogType.OPTIONS, selectedListener, null).show(fragmentManager, "evnotra.v4.tag.dialog");
	}

	@Override
	public final void onEvent(final SkipListener skipListener) {
		// Shows the info dialog under the same tag that onAction uses.
		final FragmentTransaction fragmentManager = AppContext.getCurrentActivity().getSupportFragmentManager().beginTransaction();
		new GenericDialogFragment(DialogType.INFO, skipListener).show(fragmentManager, "evnotra.v4.tag.dialog");
	}

	public void setMobilDetailParentFragmentContract(
			final DetailContract detailContract) {
		this.parentFragmentContract = detailContract;
	}

	/**
	 * Returns one centred circle tip for the play button when it is visible, and an empty list
	 * otherwise.
	 */
	public ArrayList<TipsElementContract> getTips() {
		final ArrayList<TipsElementContract> tips = new ArrayList<TipsElementContract>();
		if (this.playButton != null && this.playButton.getVisibility() == VISIBLE) {
			final TipsElementContract playButtonTip = new TipsElement();
			playButtonTip
					.init(ViewHelper.getCenterOnScreen(this.playButton), GestureType.CIRCLE, "GO4_TIP_TEXT_PLAY", Alignment.CENTER);
			tips.add(playButtonTip);
		}
		return tips;
	}

	@Override
	public String getContainerId() {
		return this.containerId;
	}

	public void setContainerId(final String mobilDetailItemViewContainerId) {
		this.containerId = mobilDetailItemViewContainerId;
	}

	/*
	 * Live item-et viszünk ide
	 */
	public void setLiveItem(ContentItem2 liveItem) {
		this.liveItem = liveItem;
	}

	/**
	 * The bar width is the device width times the elapsed share of the live window. Phones use the
	 * stored screen width and other devices use ImageSize.tabletWidth. For example, width 1080 at
	 * 25 % gives 270 px. It reads liveItem, so it is only safe while a live item is set.
	 */
	public void setElapsedTimeForLiveItem(long elapsedTime) {

		int deviceWidth = 0;

		if (EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Phone)) {
			deviceWidth = SPManager.getInt("evnotra.core.screenwidth", 0);
		} else {
			deviceWidth = ImageSize.tabletWidth;
		}

		int deviceProgress = DateUtils.getElapsedPercent(this.liveItem
				.getAvailabilityFrom(), this.liveItem.getAvailabilityTo(),
				elapsedTime);
		float percentSize = (deviceWidth / 100f) * deviceProgress;
		// New params are built on each call: the height is kept and the bar is anchored
		// bottom-left. A rounded width of 0 hides it.
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				Math.round(percentSize),
				this.livePercentage.getLayoutParams().height);
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.livePercentage.setLayoutParams(rlParams);
		if (Math.round(percentSize) > 0) {
			this.livePercentage.setVisibility(ImageView.VISIBLE);
		} else {
			this.livePercentage.setVisibility(ImageView.GONE);
		}

	}

	public void setFirstLiveItem(boolean firstLiveItem) {
		this.firstLiveItem = firstLiveItem;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Queued work is cleared before re-posting, so attaching twice never runs two loops.
		this.liveHandler.removeCallbacksAndMessages(null);
		if (this.liveItem != null && this.liveRunnable != null) {
			this.liveHandler.post(this.liveRunnable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removed before the superclass detaches, so the loop never runs on a detached view.
		this.liveHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

}
