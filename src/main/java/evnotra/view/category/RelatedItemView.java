/*
 * Renders one related-content tile backed by a per-view LiveItemPresenter that holds the current
 * ContentItem2. It works either as its own inflated layout, where refreshFirstLive fills the views
 * found in initViews, or as an adapter row that getView builds or recycles through a
 * GridItemHolder. Callers set the item, the live and firstLiveItem flags and the
 * RelatedMediaFragmentContract before binding, because the click handlers and playItem read them.
 * Tapping a row logs an analytics event, selects the position on the contract and opens the item,
 * while Extra and Special items go to presenter.setEditable instead. The play button opens a
 * popover whose choice is passed back to presenter.updateProfile.
 */
package evnotra.view.category;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.Brand;
import evnotra.common.ImageSize;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.ImageOptions;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.PairListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.ProfilePresenter;
import evnotra.contract.view.ListItemContract;
import evnotra.contract.view.RelatedMediaFragmentContract;
import evnotra.playback.LiveItemPresenter;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.image.ImageLoader;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.popover.PopoverManager;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

public class RelatedItemView extends RelativeLayout implements
		ListItemContract {
	public ImageView thumbnail;
	private ImageView selector;
	private ImageView playButton;
	private ImageView cornerLogo;
	private TextViewPlus nameText;
	private TextViewPlus name2Text;
	private TextViewPlus subNameText;
	private TextViewPlus ribbonText;
	private ImageView collectionIcon;
	private ImageView ribbonIcon;
	private ImageView shadow;
	ProfilePresenter presenter;
	/**
	 * Taken lazily from the parent's context on the first getView call; initViews uses its own
	 * local inflater and never fills this field.
	 */
	private LayoutInflater inflater;
	private Context context;
	ImageLoaderPresenter imageLoader;
	RelatedMediaFragmentContract relatedMediaFragmentContract;
	/**
	 * Switches to live rules: the availability time is split across two labels, and a shadow
	 * covers items that may not be played.
	 */
	private boolean live;
	private UserSession config;
	/**
	 * Set only by the three-argument constructor; when true, getView shows a fixed drawable
	 * instead of loading the thumbnail.
	 */
	private boolean asiaLive = false;
	/**
	 * Gates refreshFirstLive entirely; together with live it selects the play menu with options,
	 * and it is the value passed to setEditable for Extra and Special items.
	 */
	boolean firstLiveItem = false;
	/**
	 * Stored by setContainerId, which also forwards it to presenter.selectProfile.
	 */
	private String containerId;

	public RelatedItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public RelatedItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public RelatedItemView(Context context, boolean asiaLive) {
		super(context);
		this.context = context;
		this.asiaLive = asiaLive;
		initViews();
	}

	/**
	 * Inflates relateditem into this layout itself, so findViewById here resolves this view's own
	 * children; these fields serve refreshFirstLive, while getView builds separate rows.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.relateditem, this);

		// Each view gets its own presenter, so the profile it holds is independent of other tiles.
		presenter = new LiveItemPresenter();
		presenter.setView(this);

		config = AuthManager.getInstance();

		imageLoader = ImageLoader.getInstance();
		thumbnail = (ImageView) findViewById(R.id.relateditem_image);
		playButton = (ImageView) findViewById(R.id.relateditem_play);
		selector = (ImageView) findViewById(R.id.relateditem_selector);
		nameText = (TextViewPlus) findViewById(R.id.relateditem_name);
		name2Text = (TextViewPlus) findViewById(R.id.relateditem_name2);
		subNameText = (TextViewPlus) findViewById(R.id.relateditem_subname);
		cornerLogo = (ImageView) findViewById(R.id.relateditem_cornerlogo);
		collectionIcon = (ImageView) findViewById(R.id.relateditem_collection);
		ribbonIcon = (ImageView) findViewById(R.id.relateditem_ribbon);
		ribbonText = (TextViewPlus) findViewById(R.id.relateditem_ribbon_text);
		shadow = (ImageView) findViewById(R.id.relateditem_shadow);
	}

	/**
	 * Reuses convertView when one is given and reads its GridItemHolder from the tag; otherwise it
	 * inflates a detached row and caches the child lookups in a new holder. When the presenter has
	 * no profile, nothing is bound and convertView is returned as passed, possibly null.
	 */
	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent, boolean isSelectMode) {
		final ContentItem2 item = presenter.getProfile();

		GridItemHolder holder;
		if (inflater == null) {
			inflater = (LayoutInflater) parent.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		if (item != null) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.relateditem, null);

				holder = new GridItemHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.relateditem_image);
				holder.playButton = (ImageView) convertView
						.findViewById(R.id.relateditem_play);
				holder.selector = (ImageView) convertView
						.findViewById(R.id.relateditem_selector);
				holder.nameText = (TextViewPlus) convertView
						.findViewById(R.id.relateditem_name);
				holder.name2Text = (TextViewPlus) convertView
						.findViewById(R.id.relateditem_name2);
				holder.subNameText = (TextViewPlus) convertView
						.findViewById(R.id.relateditem_subname);
				holder.cornerLogo = (ImageView) convertView
						.findViewById(R.id.relateditem_cornerlogo);
				holder.collectionIcon = (ImageView) convertView
						.findViewById(R.id.relateditem_collection);
				holder.ribbonIcon = (ImageView) convertView
						.findViewById(R.id.relateditem_ribbon);
				holder.ribbonText = (TextViewPlus) findViewById(R.id.relateditem_ribbon_text);
				holder.shadow = (ImageView) convertView
						.findViewById(R.id.relateditem_shadow);
				holder.percentageBar = (ImageView) convertView
						.findViewById(R.id.relateditem_percentage);

				// Brand-specific fonts and colours are applied once, at creation; recycled rows
				// keep them.
				if (AppConfig.brand == Brand.CINEMAX) {
					setCinemaxColors(holder);
				}

				convertView.setTag(holder);
			} else {
				holder = (GridItemHolder) convertView.getTag();
			}

			if (isSelectMode) {
				holder.selector.setVisibility(View.VISIBLE);
			} else {
				holder.selector.setVisibility(View.GONE);
			}

			if (asiaLive) {
				holder.image.setBackgroundResource(R.drawable.asia_live_logo);
			} else {
				imageLoader.loadImage(presenter.getProfile(), holder.image,
						ImageSize.RELATED_WIDTH, ImageSize.RELATED_HEIGHT, true, true,
						false, ImageView.ScaleType.FIT_XY, ImageOptions.Thumbnail);

			}

			// show/hide collection icon
			if (presenter.getProfile().isCollection()) {
				holder.collectionIcon.setVisibility(View.VISIBLE);
			} else {
				holder.collectionIcon.setVisibility(View.GONE);
			}

			// Live rows expect getAvailabilityFrom to contain a colon: "20:30" puts "20" into
			// nameText and "30" into name2Text. A value without a colon makes index 1 throw
			// ArrayIndexOutOfBoundsException.
			if (this.live) {
				holder.subNameText.setText(ViewHelper.identity(presenter.getProfile()
						.getName().toUpperCase()));
				holder.nameText.setText(presenter.getProfile().getAvailabilityFrom()
						.split(":")[0]);
				holder.name2Text.setText(presenter.getProfile().getAvailabilityFrom()
						.split(":")[1]);

				// A non-empty object URL shows the play button; an empty one hides it with
				// INVISIBLE, so it keeps its space in the layout.
				if (!"".equals(presenter.getProfile().getObjectUrl())) {
					holder.cornerLogo.setVisibility(View.VISIBLE);
					holder.playButton.setVisibility(View.VISIBLE);
				} else {
					holder.playButton.setVisibility(View.INVISIBLE);
				}

				if (presenter.getProfile().isAllowPlay()) {
					holder.shadow.setVisibility(View.GONE);
				} else {
					holder.shadow.setVisibility(View.VISIBLE);
				}

				if (!"".equals(presenter.getProfile().getObjectUrl())) {
					holder.cornerLogo.setVisibility(View.VISIBLE);
				} else {
					holder.cornerLogo.setVisibility(View.GONE);
				}

			} else {
				holder.subNameText.setText(ViewHelper.identity(presenter.getProfile()
						.getName().toUpperCase()));

				// For non-Extra items only isAllowPlay decides: false hides the play button, true
				// shows it. The free-preview and trailer checks are reached only after isAllowPlay
				// is already true.
				if (!ContentType2.Extra.equals(ContentType2.fromCode(item
						.getContentType()))) {

					if (!presenter.getProfile().isAllowPlay()) {
						holder.playButton.setVisibility(View.GONE);
					} else if ((presenter.getProfile().isAllowPlay())
							|| (presenter.getProfile().isAllowFreePreview())
							|| (presenter.getProfile().isHasTrailer())) {
						holder.playButton.setVisibility(View.VISIBLE);
					} else {
						holder.playButton.setVisibility(View.GONE);
					}
				} else {
					// Extra items always get a visible play button.
					holder.playButton.setVisibility(View.VISIBLE);
				}
			}

			// The listener captures item and position from this bind; rebinding a recycled row
			// replaces it.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {
					// Extra and Special items go to presenter.setEditable with firstLiveItem
					// instead of being selected and played.
					if (ContentType2.Extra.equals(ContentType2.fromCode(item
							.getContentType()))
							|| ContentType2.Special.equals(ContentType2
									.fromCode(item.getContentType()))) {

						presenter.setEditable(firstLiveItem);
					} else {

						// Production items log the tapped name and position, e.g. "Title 3"; every
						// other type logs an episode change.
						if (ContentType2.Production.equals(ContentType2
								.fromCode(item.getContentType()))) {
							GoogleTrackingService.getInstance()
									.sendEvent("ContentPage",
											"TapRecommended",
											item.getName() + " " + position);
						} else {
							GoogleTrackingService.getInstance().sendEvent(
									"ContentPage", "Series", "ChangeEpisode");
						}

						// Needs setRelatedMediaFragmentContract to have been called. Selection
						// happens before playItem(false), which opens the item without the trailer
						// flag.
						relatedMediaFragmentContract.selectItem(position);
						playItem(false);
					}
				}
			});

			holder.playButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					showPlayOptions(v);
				}
			});

			// A drawable id of zero means this content has no ribbon.
			int cornerDrawable = ViewHelper.getContentCornerDrawable(presenter
					.getProfile());
			if (cornerDrawable != 0) {
				holder.ribbonIcon.setImageResource(cornerDrawable);
				holder.ribbonIcon.setVisibility(View.VISIBLE);

				if (AppConfig.brand == Brand.CINEMAX) {
					ribbonText.setText(ViewHelper
							.getCornerText(presenter.getProfile()));
					ribbonText.setVisibility(View.VISIBLE);
				}
			} else {
				holder.ribbonIcon.setVisibility(View.GONE);

				if (AppConfig.brand == Brand.CINEMAX) {
					ribbonText.setText("");
					ribbonText.setVisibility(View.GONE);
				}
			}

			// the percentage bar's width is the given percentage of the parent's width
			float blockSizeFactor = ((float) parent.getWidth())
					/ ((float) 100);

			// getProfileIndex for the item id is used as a percentage of the parent width. With a
			// parent 500 px wide the factor is 5.0, so an index of 40 gives a 200 px bar after
			// rounding. A parent not yet laid out has width 0, which gives a zero-width bar.
			float starSize = blockSizeFactor
					* ((float) presenter.getProfileIndex(item.getId()));

			android.view.ViewGroup.LayoutParams params = holder.percentageBar
					.getLayoutParams();
			params.width = Math.round(starSize);

			holder.percentageBar.setLayoutParams(params);
			holder.percentageBar.requestLayout();

		}

		return convertView;
	}

	/**
	 * Builds the popover from the presenter's selected profile; only an item that is live, the
	 * first live item and allowed to play gets the menu with extra options. The chosen resolution
	 * and utc pair goes to presenter.updateProfile, and the popover is shown through the current
	 * activity's support FragmentManager, anchored to v, into R.id.main_container.
	 */
	public final void showPlayOptions(final View v) {

		PopoverManager playMenuPopover;
		if (live && firstLiveItem && presenter.getProfile().isAllowPlay()) {
			playMenuPopover = PopoverFactory.buildPlayMenuWithOptions(
					getContext(), presenter.getSelectedProfile(), true);
		} else {
			playMenuPopover = PopoverFactory.buildPlayMenu(getContext(),
					presenter.getSelectedProfile());
		}

		PairListener onClickListener = new PairListener() {

			@Override
			public void onPairChanged(String resolution, String utc) {
				presenter.updateProfile(resolution, utc);
			}
		};

		playMenuPopover.showPopoverWithItems(AppContext.getInstance().activity.getSupportFragmentManager(), v,
				onClickListener, R.id.main_container);
	}

	/**
	 * Both branches send Extra and Special items to presenter.setEditable. All other types go to
	 * relatedMediaFragmentContract.showItem: by id and with the trailer flag when live, or by the
	 * whole profile without it otherwise, so isTrailer has no effect outside live mode.
	 */
	@Override
	public final void playItem(boolean isTrailer) {

		if (live) {
			if (ContentType2.Extra.equals(ContentType2.fromCode(presenter
					.getProfile().getContentType()))
					|| ContentType2.Special.equals(ContentType2.fromCode(presenter
							.getProfile().getContentType()))) {

				presenter.setEditable(firstLiveItem);
			} else {
				relatedMediaFragmentContract.showItem(presenter.getProfile()
						.getId(), ContentType2.fromCode(presenter.getProfile()
						.getContentType()), isTrailer);
			}

		} else {
			if (ContentType2.Extra.equals(ContentType2.fromCode(presenter
					.getProfile().getContentType()))
					|| ContentType2.Special.equals(ContentType2.fromCode(presenter
							.getProfile().getContentType()))) {

				presenter.setEditable(firstLiveItem);
			} else {
				relatedMediaFragmentContract.showItem(presenter.getProfile(),
						ContentType2.fromCode(presenter.getProfile()
								.getContentType()));

			}
		}

	}

	/**
	 * Does nothing unless firstLiveItem is set. It binds the view's own children rather than a
	 * recycled row; the fixed drawable is used only for a live item when the brand is ASIA, and
	 * any other case loads the thumbnail.
	 */
	@Override
	public final void refreshFirstLive() {
		if (firstLiveItem) {
			boolean asia = false;
			if (AppConfig.brand == Brand.ASIA) {
				asia = true;
			}
			if (!live || !asia) {
				imageLoader.loadImage(presenter.getProfile(),
						thumbnail, ImageSize.RELATED_WIDTH, ImageSize.RELATED_HEIGHT,
						true, true, false, ImageView.ScaleType.FIT_XY,
						ImageOptions.Thumbnail);
			} else {
				thumbnail.setBackgroundResource(R.drawable.asia_live_logo);
			}

			// show/hide collection icon
			if (presenter.getProfile().isCollection()) {
				this.collectionIcon.setVisibility(View.VISIBLE);
			} else {
				this.collectionIcon.setVisibility(View.GONE);
			}

			// The live rules match getView: the availability string must contain a colon, and the
			// play button, corner logo and shadow follow the object URL and isAllowPlay. Non-live
			// items get no text set here.
			if (this.live) {
				subNameText.setText(ViewHelper.identity(presenter.getProfile()
						.getName().toUpperCase()));
				nameText.setText(presenter.getProfile().getAvailabilityFrom()
						.split(":")[0]);
				name2Text.setText(presenter.getProfile().getAvailabilityFrom()
						.split(":")[1]);

				if (!"".equals(presenter.getProfile().getObjectUrl())) {
					cornerLogo.setVisibility(View.VISIBLE);
					playButton.setVisibility(View.VISIBLE);
				} else {
					playButton.setVisibility(View.INVISIBLE);
				}

				if (presenter.getProfile().isAllowPlay()) {
					shadow.setVisibility(View.GONE);
				} else {
					shadow.setVisibility(View.VISIBLE);
				}

				if (!"".equals(presenter.getProfile().getObjectUrl())) {
					cornerLogo.setVisibility(View.VISIBLE);
				} else {
					cornerLogo.setVisibility(View.GONE);
				}

			}

			int cornerDrawable = ViewHelper.getContentCornerDrawable(presenter
					.getProfile());

			if (cornerDrawable != 0) {
				ribbonIcon.setImageResource(cornerDrawable);
				ribbonIcon.setVisibility(View.VISIBLE);
			} else {
				ribbonIcon.setVisibility(View.GONE);
			}

			// Sets the play handler again on every refresh, replacing the previous listener.
			playButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					showPlayOptions(v);
				}
			});
		}
	}

	/**
	 * Hands the item to the presenter; getView, refreshFirstLive and playItem read it back through
	 * getProfile.
	 */
	public void setItem(final ContentItem2 contentItem) {
		presenter.setItem(contentItem);
	}

	public void setRelatedMediaFragmentContract(
			RelatedMediaFragmentContract relatedMediaFragmentContract) {
		this.relatedMediaFragmentContract = relatedMediaFragmentContract;
	}

	public void setLive(boolean live) {
		this.live = live;
	}

	public void setFirstLiveItem(boolean firstLiveItem) {
		this.firstLiveItem = firstLiveItem;
	}

	public void setContainerId(String containerId) {
		this.containerId = containerId;
		presenter.selectProfile(this.containerId);
	}

	/**
	 * Loads the current profile's thumbnail at the related size, with no target view and no scale
	 * type.
	 */
	public final void reloadImage() {
		imageLoader
				.loadImage(presenter.getProfile(), null,
						ImageSize.RELATED_WIDTH, ImageSize.RELATED_HEIGHT,
						true, true, false, null, ImageOptions.Thumbnail);
	}

	public ImageView getRelatedItemSelector() {
		return this.selector;
	}

	/**
	 * Shows an Info GenericDialogFragment wired to the listener through the current activity's
	 * support FragmentManager, under the same tag that addSkipListener uses.
	 */
	@Override
	public final void addItemSelectedListener(final ItemSelectedListener itemSelectedListener) {

		FragmentManager fragmentManager = AppContext.getInstance().activity
				.getSupportFragmentManager();

		GenericDialogFragment genericDialog = new GenericDialogFragment(
				DialogType.Info, itemSelectedListener, null);

		genericDialog.show(fragmentManager.beginTransaction(), "evnotra.v4.tag.dialog");
	}

	/**
	 * Shows a Tag dialog wired to skipListener, under the same tag as the info dialog.
	 */
	@Override
	public final void addSkipListener(final SkipListener skipListener) {

		FragmentManager fragmentManager = AppContext.getInstance().activity
				.getSupportFragmentManager();

		GenericDialogFragment genericDialog = new GenericDialogFragment(
				DialogType.Tag, skipListener);

		genericDialog.show(fragmentManager.beginTransaction(), "evnotra.v4.tag.dialog");
	}

	/**
	 * Gives the three name labels a cached bold typeface; the sub-name also gets a different
	 * colour and a pixel size taken from FontSize_Large. A null holder or a missing label is
	 * skipped.
	 */
	public void setCinemaxColors(GridItemHolder holder) {
		if (holder != null) {

			if (holder.nameText != null) {
				holder.nameText.setTypeface(TypefaceCache.getTypeface(getContext(),
						"gotham-bold-ita"));
				holder.nameText.setTextColor(getResources().getColor(R.color.grey_f0));
			}

			if (holder.name2Text != null) {
				holder.name2Text.setTypeface(TypefaceCache.getTypeface(getContext(),
						"gotham-bold-ita"));
				holder.name2Text.setTextColor(getResources().getColor(R.color.grey_f0));
			}

			if (holder.subNameText != null) {
				holder.subNameText.setTypeface(TypefaceCache.getTypeface(getContext(),
						"gotham-bold-ita"));
				holder.subNameText.setTextColor(getResources().getColor(
						R.color.latam_yellow));
				holder.subNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.FontSize_Large));
			}

		}
	}
}
