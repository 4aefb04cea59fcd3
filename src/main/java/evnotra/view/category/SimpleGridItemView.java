/*
 * Renders one content item as a grid tile. The constructors inflate the layout, create a
 * BrowseGridPresenter bound to this view, look up the child views and attach tap handlers.
 * setContent hands the item to the presenter, and notifyDataChanged reads it back to fill the
 * ribbon, progress bar, season, episode, title and subtitle text, the image and the play button.
 * Taps go back out: the play button opens a play menu whose choice reaches presenter.handleAction,
 * and the image either asks the presenter to show a grid or passes the item to the
 * GridFragmentContract. The remaining methods build gesture tips positioned on this tile, show
 * restriction or info dialogs, and size the tile.
 */
package evnotra.view.category;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.ImageSize;
import evnotra.common.SPManager;
import evnotra.common.StringUtils;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.GestureType;
import evnotra.common.enums.ImageOptions;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.TrackingServiceContract;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.PairListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.GridItemPresenter;
import evnotra.contract.view.GridFragmentContract;
import evnotra.contract.view.GridItemView;
import evnotra.model.entity.TipsElement;
import evnotra.playback.BrowseGridPresenter;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.image.ImageLoader;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.util.DensityUtil;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.popover.PopoverManager;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

/**
 * Grid tile that shows one content item; the BrowseGridPresenter created in initViews holds the item,
 * and this view only renders it and forwards clicks.
 */
public class SimpleGridItemView extends RelativeLayout implements GridItemView
{
	TrackingServiceContract	trackingService;

	ImageLoaderPresenter			imageLoader;
	GridItemPresenter			presenter;
	GridFragmentContract			gridFragmentContract;
	private Context					context;
	/**
	 * Read from AppConfig.brand once, when the view is built; the text-case choices in
	 * notifyDataChanged use it, while the ribbon and styling code reads AppConfig.brand again.
	 */
	protected final boolean			isCinemax		= AppConfig.brand == Brand.CINEMAX;

	/**
	 * Set when notifyDataChanged runs before initViews has finished; initViews then binds once it is
	 * done.
	 */
	private boolean					pendingUpdate	= false;
	/**
	 * Becomes true only at the end of initViews; until then notifyDataChanged just records a
	 * pending update.
	 */
	private boolean					initialized		= false;

	private ImageView				ribbon;
	private TextViewPlus			ribbonText;
	private ImageView				image;
	ImageView						play;
	private ImageView				percentage;
	private TextViewPlus			seasonNumber;
	private TextViewPlus			episodeNumber;
	private TextViewPlus			title;
	private TextViewPlus			subtitle;

	public SimpleGridItemView(final Context context)
	{
		super(context);
		this.context = context;
		this.initViews();
	}

	public SimpleGridItemView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		this.initViews();
	}

	/**
	 * Creates the presenter, looks up the child views, attaches the click handlers and applies
	 * Cinemax styling; initialized is set last, so a notifyDataChanged that arrives earlier is
	 * deferred.
	 */
	private void initViews()
	{
		// Runs from both constructors, so every field below is assigned before any caller can
		// reach setContent or notifyDataChanged.
		this.trackingService = GoogleTrackingService.getInstance();

		final LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this tile as the root adds the layout's views as its children, so the
		// findViewById calls below search inside this tile.
		li.inflate(R.layout.simple_grid_item, this);

		this.imageLoader = ImageLoader.getInstance();
		this.presenter = new BrowseGridPresenter();
		// Each tile owns its own presenter, and the presenter holds a back-reference to this view.
		this.presenter.setView(this);

		this.ribbon = (ImageView) this.findViewById(R.id.simplegriditem_ribbon);
		this.ribbonText = (TextViewPlus) this.findViewById(R.id.simplegriditem_ribbon_text);
		this.image = (ImageView) this.findViewById(R.id.simplegriditem_image);
		this.play = (ImageView) this.findViewById(R.id.simplegriditem_play);
		this.percentage = (ImageView) this.findViewById(R.id.simplegriditem_percentage);
		this.seasonNumber = (TextViewPlus) this.findViewById(R.id.simplegriditem_seasonnumber);
		this.episodeNumber = (TextViewPlus) this.findViewById(R.id.simplegriditem_episodenumber);
		this.title = (TextViewPlus) this.findViewById(R.id.simplegriditem_title);
		this.subtitle = (TextViewPlus) this.findViewById(R.id.simplegriditem_subtitle);

		this.play.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// The menu is built for the item current at tap time and anchored to the play
				// button inside main_container; the chosen key and value are passed to
				// presenter.handleAction.
				final PopoverManager popoverManager = PopoverFactory.buildPlayMenu(SimpleGridItemView.this.getContext(), SimpleGridItemView.this.presenter.getItem());
				popoverManager.showPopoverWithItems(AppContext.getInstance().activity.getSupportFragmentManager(), SimpleGridItemView.this.play, new PairListener()
				{
					@Override
					public void onPairChanged(final String key, final String value)
					{
						SimpleGridItemView.this.presenter.handleAction(key, value);
					}
				}, R.id.main_container);
			}
		});

		this.image.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Extra and Special items go to presenter.showGrid; every other type is opened
				// through gridFragmentContract, so setGridFragmentContract must have been called
				// before such a tap.
				if (ContentType2.Extra.equals(ContentType2.fromCode(SimpleGridItemView.this.presenter.getItem().getContentType())) || ContentType2.Special.equals(ContentType2.fromCode(SimpleGridItemView.this.presenter.getItem().getContentType())))
				{
					SimpleGridItemView.this.presenter.showGrid();
				}
				else
				{
					SimpleGridItemView.this.gridFragmentContract.openItem(SimpleGridItemView.this.presenter.getItem());
				}
			}
		});

		// Cinemax only: Gotham italic faces and brand colours; each null check lets a layout
		// without that view skip it.
		if (AppConfig.brand == Brand.CINEMAX)
		{
			if (this.title != null)
			{
				this.title.setTypeface(TypefaceCache.getTypeface(this.title.getContext(), "gotham-bold-ita"));
				this.title.setTextColor(this.title.getResources().getColor(R.color.latam_yellow));
				// getDimension returns pixels, so the size is passed to setTextSize with the pixel
				// unit.
				this.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Large));
			}

			if (this.subtitle != null)
			{
				this.subtitle.setTypeface(TypefaceCache.getTypeface(this.subtitle.getContext(), "gotham-book-ita"));
				this.subtitle.setTextColor(this.subtitle.getResources().getColor(R.color.grey_f0));
				this.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (this.seasonNumber != null)
			{
				this.seasonNumber.setTypeface(TypefaceCache.getTypeface(this.seasonNumber.getContext(), "gotham-bold-ita"));
				this.seasonNumber.setTextColor(this.seasonNumber.getResources().getColor(R.color.grey_f0));
			}
			if (this.episodeNumber != null)
			{
				this.episodeNumber.setTypeface(TypefaceCache.getTypeface(this.episodeNumber.getContext(), "gotham-bold-ita"));
				this.episodeNumber.setTextColor(this.episodeNumber.getResources().getColor(R.color.grey_f0));
			}
		}

		this.initialized = true;

		// content set before the views were ready is bound now
		if (this.pendingUpdate)
		{
			this.notifyDataChanged();
		}
	}

	/**
	 * Returns the tile itself as the view to place in a grid.
	 */
	public View getView()
	{
		return this;
	}

	/**
	 * Only stores the item; nothing is drawn until the presenter calls notifyDataChanged.
	 */
	public void setContent(final ContentItem2 content)
	{
		this.presenter.setItem(content);
	}

	/**
	 * Binds the presenter's current item to the child views; called before initViews has finished,
	 * it only sets pendingUpdate.
	 */
	@Override
	public final void notifyDataChanged()
	{
		if (this.initialized)
		{
			final ContentItem2 content = this.presenter.getItem();
			// The bar gets (Grid_Width + 2) / 100 pixels per rating unit; for example, Grid_Width
			// 198 px and a rating of 40 give 200 / 100 * 40 = 80 px, rounded on the next line.
			final float width = (this.getResources().getDimension(R.dimen.Grid_Width) + 2.0F) / 100.0F * this.presenter.getRating(content.getId());
			this.percentage.getLayoutParams().width = Math.round(width);
			final int cornerDrawable = ViewHelper.getContentCornerDrawable(content);

			// A zero drawable id means no corner ribbon; the ribbon is hidden and, for Cinemax,
			// its text is cleared so no label from a previous item remains.
			if (cornerDrawable != 0)
			{
				this.ribbon.setImageResource(cornerDrawable);
				this.ribbon.setVisibility(View.VISIBLE);
				if (AppConfig.brand == Brand.CINEMAX)
				{
					this.ribbonText.setText(ViewHelper.getCornerText(content));
					this.ribbonText.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				this.ribbon.setVisibility(View.GONE);
				if (AppConfig.brand == Brand.CINEMAX)
				{
					this.ribbonText.setText("");
					this.ribbonText.setVisibility(View.GONE);
				}
			}

			// Only episodes show season and episode labels, capitalized for Cinemax and
			// upper-cased otherwise; every other type clears both.
			if (content.getContentType() == ContentType2.toCode(ContentType2.Episode))
			{
				if (this.isCinemax)
				{
					this.seasonNumber.setText(StringUtils.capitalize(content.getSeasonName()));
					this.episodeNumber.setText(StringUtils.capitalize(content.getAdditionalName()));
				}
				else
				{
					this.seasonNumber.setText(content.getSeasonName().toUpperCase());
					this.episodeNumber.setText(content.getAdditionalName().toUpperCase());
				}
			}
			else
			{
				this.seasonNumber.setText("");
				this.episodeNumber.setText("");
			}

			// Seasons and series with a non-empty additional name get both a title and a subtitle;
			// every other item shows its name through ViewHelper.identity and hides the subtitle.
			if (content.getContentType() == ContentType2.toCode(ContentType2.Season) || content.getContentType() == ContentType2.toCode(ContentType2.Series))
			{
				if (!"".equals(content.getAdditionalName()))
				{
					if (this.isCinemax)
					{
						this.title.setText(StringUtils.capitalize(content.getName()));
						this.subtitle.setText(StringUtils.capitalize(content.getAdditionalName()));
					}
					else
					{
						this.title.setText(content.getName().toUpperCase());
						this.subtitle.setText(content.getAdditionalName().toUpperCase());
					}
					this.subtitle.setVisibility(View.VISIBLE);
				}
				else
				{
					this.title.setText(ViewHelper.identity(content.getName()));
					this.subtitle.setText("");
					this.subtitle.setVisibility(View.GONE);
				}
			}
			else
			{
				this.title.setText(ViewHelper.identity(content.getName()));
				this.subtitle.setText("");
				this.subtitle.setVisibility(View.GONE);
			}

			// The image is loaded at the fixed ImageSize dimensions with the image view's own
			// scale type.
			this.imageLoader.loadImage(content, this.image, ImageSize.WIDTH, ImageSize.HEIGHT, true, true, false, this.image.getScaleType(), ImageOptions.DEFAULT);
			// ViewHelper decides from the item whether the play button shows.
			this.play.setVisibility(ViewHelper.getPlayVisibility(this.presenter.getItem()));
		}
		else
		{
			this.pendingUpdate = true;
		}
	}

	/**
	 * Supplies the fragment that opens items when the image is tapped.
	 */
	public void setGridFragmentContract(final GridFragmentContract gridFragment)
	{
		this.gridFragmentContract = gridFragment;
	}

	/**
	 * Returns the tips for one gesture type, each positioned on screen relative to this tile;
	 * gesture types without a case, and CIRCLE while the ribbon is hidden, give an empty list.
	 */
	public final ArrayList<TipsElementContract> buildTips(final GestureType gestureType)
	{
		final ArrayList<TipsElementContract> list = new ArrayList<TipsElementContract>();

		switch (gestureType)
		{
			case TAPSPREAD:

				final TipsElementContract tapAndSpread = new TipsElement();
				final Point locationTap = ViewHelper.getCenterOnScreen(this);
				tapAndSpread.init(locationTap, gestureType, "GO4_TIP_TEXT_SIMPLEGRID_SHOWCONTENTDETAILS", Alignment.CENTER);
				list.add(tapAndSpread);
				break;

			case SWIPELEFTSWIPERIGHT:

				final TipsElementContract swipeScroll = new TipsElement();
				final Point locationSwipeScroll = ViewHelper.getCenterOnScreen(this);
				// x is half the stored screen width, or 500 dp in pixels when none is stored, and
				// y is moved down by half the tile's height from the point getCenterOnScreen
				// returned, e.g. 150 px for a 300 px tile.
				locationSwipeScroll.x = SPManager.getInt("evnotra.core.screenwidth", DensityUtil.dpToPx(getContext(), 500.0F)) / 2;
				locationSwipeScroll.y += getHeight() / 2;
				swipeScroll.init(locationSwipeScroll, gestureType, "GO4_TIP_TEXT_SIMPLEGRID_SWIPE_SCROLL", Alignment.CENTER);
				list.add(swipeScroll);
				break;

			case CIRCLE:
				
				// The ribbon tip sits 16 dp right and 16 dp down from the tile's screen location
				// and is added only while the ribbon is showing.
				if (ribbon.getVisibility() == View.VISIBLE)
				{
					final TipsElementContract showRibbon = new TipsElement();
					final Point locationShowRibbon = ViewHelper.getScreenLocation(this);
					final int offsetX = DensityUtil.dpToPx(ribbon.getContext(), 16.0F);
					final int offsetY = DensityUtil.dpToPx(ribbon.getContext(), 16.0F);
					locationShowRibbon.set(locationShowRibbon.x + offsetX, locationShowRibbon.y + offsetY);
					showRibbon.init(locationShowRibbon, gestureType, "GO4_TIP_TEXT_OFFERS_RIBBON", Alignment.CENTER);
					list.add(showRibbon);
				}
				break;
		}

		return list;
	}

	/**
	 * Shows a restriction dialog that reports to the given listener; it shares one dialog tag with
	 * forwardEvent.
	 */
	@Override
	public final void forwardAction(final ItemSelectedListener listener)
	{
		final FragmentManager fragmentManager = AppContext.getInstance().activity.getSupportFragmentManager();
		final GenericDialogFragment dialog = new GenericDialogFragment(DialogType.RESTRICTION, listener, null);
		dialog.show(fragmentManager.beginTransaction(), "evnotra.v4.tag.dialog");
	}

	/**
	 * Shows an info dialog for the skip listener, committed through a new transaction on the
	 * activity's support fragment manager.
	 */
	@Override
	public final void forwardEvent(final SkipListener listener)
	{
		final FragmentManager fragmentManager = AppContext.getInstance().activity.getSupportFragmentManager();
		final GenericDialogFragment dialog = new GenericDialogFragment(DialogType.INFO, listener);
		dialog.show(fragmentManager.beginTransaction(), "evnotra.v4.tag.dialog");
	}

	/**
	 * Applies the given size only when both sides are positive; otherwise, for example 0 by 300,
	 * it uses Grid_Width by Grid_Height truncated to whole pixels and logs an error.
	 */
	public final void setItemViewSize(final int width, final int height)
	{
		if ((width > 0) && (height > 0))
		{
			this.setLayoutParams(new LayoutParams(width, height));
		}
		else
		{
			this.setLayoutParams(new LayoutParams((int) this.getResources().getDimension(R.dimen.Grid_Width), (int) this.getResources().getDimension(R.dimen.Grid_Height)));

			AppLog.logError("SimpleGridItemView", "setItemViewSize(): error to set the size of the view");
		}
	}
}
