/*
 * Renders one watch-list entry as a grid tile with an inline confirmation for removing it. The
 * constructors inflate watchlist_item, create a PlaybackPresenter2 bound to this view and wire the
 * buttons; setContent stores the item in the presenter, and bindContent reads it back to fill the
 * ribbon, progress bar, labels, image and play button. The close button swaps the close icon and
 * ribbon for a confirm popup, back and no swap them back, and yes asks the presenter to remove the
 * item. Image taps go to presenter.tapPlay for Extra and Special items and to the
 * GridFragmentContract otherwise.
 */
package evnotra.view.category;

import android.content.Context;
import android.util.AttributeSet;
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
import evnotra.common.enums.ImageOptions;
import evnotra.contract.config.GroupListCallback;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.TrackingServiceContract;
import evnotra.contract.listener.PairListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.WatchListPresenterContract;
import evnotra.contract.view.GridFragmentContract;
import evnotra.contract.view.WatchListItemContract;
import evnotra.playback.PlaybackPresenter2;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.adobe.GroupListService;
import evnotra.service.image.ImageLoader;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.popover.PopoverManager;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

public class WatchListGridItemView extends RelativeLayout implements WatchListItemContract
{

	TrackingServiceContract		trackingService;

	ImageLoaderPresenter		imageLoader;
	GroupListCallback			contentProvider;
	WatchListPresenterContract	presenter;
	GridFragmentContract		gridFragmentContract;
	private Context				context;

	/**
	 * Records a bindContent call made while initialized is still false, so that initViews binds at
	 * its end.
	 */
	private boolean				pendingUpdate	= false;
	private boolean				initialized		= false;

	ImageView					ribbon;
	private TextViewPlus		ribbonText;
	private ImageView			image;
	ImageView					play;
	ImageView					percentage;
	ImageView					close;
	private TextViewPlus		seasonNumber;
	private TextViewPlus		episodeNumber;
	private TextViewPlus		subtitle;
	private TextViewPlus		title;
	/**
	 * Removal confirmation overlay; the close, back and no handlers keep it shown only while the
	 * close icon and ribbon are hidden.
	 */
	RelativeLayout				popup;
	private ButtonPlus			noButton;
	private ButtonPlus			yesButton;
	private RelativeLayout		back;

	public WatchListGridItemView(Context context)
	{
		super(context);
		this.context = context;
		initViews();
	}

	public WatchListGridItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews()
	{
		trackingService = GoogleTrackingService.getInstance();

		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.watchlist_item, this);

		imageLoader = ImageLoader.getInstance();
		contentProvider = GroupListService.getInstance();
		// Each tile gets its own PlaybackPresenter2, which holds the item and receives the
		// play-menu and removal actions.
		presenter = new PlaybackPresenter2();
		presenter.setView(this);

		ribbon = (ImageView) findViewById(R.id.watchlistitem_ribbon);
		ribbonText = (TextViewPlus) findViewById(R.id.watchlistitem_ribbon_text);
		image = (ImageView) findViewById(R.id.watchlistitem_image);
		play = (ImageView) findViewById(R.id.watchlistitem_play);
		percentage = (ImageView) findViewById(R.id.watchlistitem_percentage);
		close = (ImageView) findViewById(R.id.watchlistitem_close);
		title = (TextViewPlus) findViewById(R.id.watchlistitem_title);
		subtitle = (TextViewPlus) findViewById(R.id.watchlistitem_subtitle);
		seasonNumber = (TextViewPlus) findViewById(R.id.watchlistitem_seasonnumber);
		episodeNumber = (TextViewPlus) findViewById(R.id.watchlistitem_episodenumber);
		popup = (RelativeLayout) findViewById(R.id.watchlistitem_popup);
		back = (RelativeLayout) findViewById(R.id.watchlistitem_back);
		noButton = (ButtonPlus) findViewById(R.id.watchlistitem_no);
		yesButton = (ButtonPlus) findViewById(R.id.watchlistitem_yes);

		play.setOnClickListener(new OnClickListener()
		{
			public void onClick(final View v)
			{
				// The menu is built for the presenter's item at tap time, and the selected key and
				// value go to presenter.handleAction.
				PopoverManager popoverManager = PopoverFactory.buildPlayMenu(getContext(), presenter.getContent());
				popoverManager.showPopoverWithItems(AppContext.getInstance().activity.getSupportFragmentManager(), play, new PairListener()
				{
					@Override
					public void onPairChanged(String key, String value)
					{
						presenter.handleAction(key, value);
					}
				}, R.id.main_container);

			}
		});

		image.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Extra and Special items are handed to presenter.tapPlay instead of being opened;
				// other types need gridFragmentContract to be set first.
				if (ContentType2.Extra.equals(ContentType2.fromCode(presenter.getContent().getContentType())) || ContentType2.Special.equals(ContentType2.fromCode(presenter.getContent().getContentType())))
				{
					presenter.tapPlay();
				}
				else
				{
					gridFragmentContract.openItem(presenter.getContent());
				}
			}
		});

		back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				// Back and no both dismiss the confirmation and restore the close icon and ribbon
				// without changing the item.
				popup.setVisibility(GONE);
				close.setVisibility(VISIBLE);
				ribbon.setVisibility(VISIBLE);
			}
		});

		noButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				close.setVisibility(VISIBLE);
				ribbon.setVisibility(VISIBLE);
				popup.setVisibility(GONE);
			}
		});

		yesButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Removal is keyed by the id of the item current at the moment of the tap.
				final ContentItem2 item = presenter.getContent();
				// The session customer's id is read before the removal request is sent for the item's id.
				presenter.getUserId();
				presenter.removeFromWatchlist(item.getId());
			}
		});

		// Cinemax styling also restyles the yes and no buttons and gives each its own drawable
		// selector.
		if (AppConfig.brand == Brand.CINEMAX)
		{
			if (this.title != null)
			{
				this.title.setTypeface(TypefaceCache.getTypeface(this.title.getContext(), "gotham-black-ita"));
				this.title.setTextColor(this.title.getResources().getColor(R.color.latam_yellow));
			}

			if (this.subtitle != null)
			{
				this.subtitle.setTypeface(TypefaceCache.getTypeface(this.subtitle.getContext(), "gotham-bold"));
				this.subtitle.setTextColor(this.subtitle.getResources().getColor(R.color.grey_f0));
			}
			if (this.seasonNumber != null)
			{
				this.seasonNumber.setTypeface(TypefaceCache.getTypeface(this.seasonNumber.getContext(), "gotham-bold"));
				this.seasonNumber.setTextColor(this.seasonNumber.getResources().getColor(R.color.grey_f0));
			}
			if (this.episodeNumber != null)
			{
				this.episodeNumber.setTypeface(TypefaceCache.getTypeface(this.episodeNumber.getContext(), "gotham-bold"));
				this.episodeNumber.setTextColor(this.episodeNumber.getResources().getColor(R.color.grey_f0));
			}

			if (this.yesButton != null)
			{
				this.yesButton.setTypeface(TypefaceCache.getTypeface(this.yesButton.getContext(), "gotham-bold-ita"));
				this.yesButton.setTextColor(this.yesButton.getResources().getColor(R.color.black));
				this.yesButton.setDynSelector(R.xml.btn_yellow);
			}

			if (this.noButton != null)
			{
				this.noButton.setTypeface(TypefaceCache.getTypeface(this.noButton.getContext(), "gotham-bold-ita"));
				this.noButton.setTextColor(this.noButton.getResources().getColor(R.color.latam_yellow));
				this.noButton.setDynSelector(R.xml.btn_blue);
			}
		}
		// Opening the confirmation hides the close icon and ribbon so that only the popup shows.
		close.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				close.setVisibility(GONE);
				ribbon.setVisibility(GONE);
				popup.setVisibility(VISIBLE);
			}
		});

		initialized = true;

		// content set before the views were ready is bound now
		if (pendingUpdate)
		{
			bindContent();
		}
	}

	public View getView()
	{
		return this;
	}

	public void setContent(ContentItem2 content)
	{
		presenter.setContent(content);
	}

	/**
	 * Binds like SimpleGridItemView, but shows label text unchanged, sizes the progress bar from
	 * the item's elapsed percentage and sets play visibility from isAllowPlay.
	 */
	@Override
	public final void bindContent()
	{
		if (initialized)
		{
			final ContentItem2 content = presenter.getContent();

			// progress bar width depends on the laid-out width of the item
			percentage.post(new Runnable()
			{
				@Override
				public void run()
				{
					if ((presenter != null) && (percentage != null))
					{
						// Runs after layout, so getWidth is the tile's laid-out width, and it
						// reads the presenter's item at that moment; for example, a 400 px tile at
						// 25 percent elapsed gives 400 / 100 * 25 = 100 px.
						final float width = getWidth() / 100.0F * presenter.getContent().getElapsedPercentage();
						final ViewGroup.LayoutParams params = percentage.getLayoutParams();
						params.width = Math.round(width);
						percentage.setLayoutParams(params);
						percentage.requestLayout();
					}
				}
			});

			// Zero means no corner drawable: the ribbon is hidden, and for Cinemax its text is
			// cleared.
			final int cornerDrawable = ViewHelper.getContentCornerDrawable(content);

			if (cornerDrawable != 0)
			{
				ribbon.setImageResource(cornerDrawable);
				ribbon.setVisibility(View.VISIBLE);
				if (AppConfig.brand == Brand.CINEMAX)
				{
					ribbonText.setText(ViewHelper.getCornerText(content));
					ribbonText.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				ribbon.setVisibility(View.GONE);
				if (AppConfig.brand == Brand.CINEMAX)
				{
					ribbonText.setText("");
					ribbonText.setVisibility(View.GONE);
				}
			}

			// Episode labels are shown unchanged; every other type clears them.
			if (content.getContentType() == ContentType2.toCode(ContentType2.Episode))
			{
				seasonNumber.setText(content.getSeasonName());
				episodeNumber.setText(content.getAdditionalName());
			}
			else
			{
				seasonNumber.setText("");
				episodeNumber.setText("");
			}

			// Season and series items with a non-empty additional name show it as a subtitle;
			// anything else shows only the name through ViewHelper.identity.
			if (content.getContentType() == ContentType2.toCode(ContentType2.Season) || content.getContentType() == ContentType2.toCode(ContentType2.Series))
			{
				if (!"".equals(content.getAdditionalName()))
				{
					title.setText(content.getName());
					subtitle.setVisibility(View.VISIBLE);
					subtitle.setText(content.getAdditionalName());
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

			imageLoader.loadImage(content, image, ImageSize.WIDTH, ImageSize.HEIGHT, true, true, false, image.getScaleType(), ImageOptions.DEFAULT);
			// The play button follows the item's allow-play flag.
			if (!content.isAllowPlay())
			{
				play.setVisibility(View.GONE);
			}
			else
			{
				play.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			pendingUpdate = true;
		}
	}

	/**
	 * Needed before an image tap on an item that is neither Extra nor Special, which opens the
	 * item through it.
	 */
	public void setGridFragmentContract(GridFragmentContract gridFragment)
	{
		this.gridFragmentContract = gridFragment;
	}
}
