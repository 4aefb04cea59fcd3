/*
 * Builds and fills one list row for a single content item held by a ContentPlayer, which init
 * creates and registers this adapter with as its ItemView callback. getView reads the current item
 * from that source, inflates the row and caches its child views in a GroupItemHolder on first use,
 * then sets image, texts, badges, progress bar and live schedule by ViewType and content type.
 * When the source returns no item, getView fills nothing and returns the given convertView. Taps
 * go back to the content source or to the current activity as a PlayerView, and the source can
 * call showErrorDialog, showInfoDialog or setItem on this adapter in turn.
 */
package evnotra.view.category.mobil;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.ObjectFactory;
import evnotra.common.Brand;
import evnotra.common.SPManager;
import evnotra.common.StringUtils;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.ImageOptions;
import evnotra.common.enums.ViewType;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.ValidationListener;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.view.ContentOptions;
import evnotra.contract.view.ItemView;
import evnotra.contract.presenter.ContentSource;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.view.PlayerView;
import evnotra.playback.controller.ContentPlayer;
import evnotra.service.StringResolver;
import evnotra.view.TypefaceCache;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.fragment.detail.SearchResultFragment;
import evnotra.view.ViewHelper;
import evnotra.view.activity.BaseEvnoTraActivity;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.Map;

/**
 * Binds one content item from a ContentPlayer to a row view; the player calls back through the
 * ItemView methods to show dialogs and to open the items it has loaded.
 */
public final class GroupItemAdapter implements ItemView
{
	/**
	 * Fixed once per instance from AppConfig.brand; it switches text casing, ribbon text, fonts,
	 * colours, padding and the gradient anchoring throughout getView.
	 */
	private boolean cinemax = AppConfig.brand == Brand.CINEMAX;
    private String categoryId;
	/**
	 * Starts at 0 in every constructor and changes only when a bound item reports fake image
	 * properties; the value then stays for every later row this instance binds.
	 */
	private int screenWidth;
	private int imageHeight;
	private String categoryTitle;
	/**
	 * Created lazily from the first parent's context and reused for every later inflate.
	 */
	private LayoutInflater inflater;

	/**
	 * The ContentPlayer made in init; it supplies the row item, watch progress and group lookups,
	 * and receives play and row taps.
	 */
	ContentSource contentSource;
	StringProvider apiClient;
	ImageLoaderPresenter imageLoader;
	ViewType itemType;
	/**
	 * Set from outside; the default row-click branch calls onValidated on it, so it has to be
	 * non-null before such a tap.
	 */
	public ValidationListener listener;
	/**
	 * contentOptions and fragment decide which image-loading branch runs; with neither set and no
	 * live logo, no image is loaded at all.
	 */
	private ContentOptions contentOptions;
	private SearchResultFragment fragment;
	/**
	 * Holds the view most recently returned by getView, including null when none was passed and no
	 * item existed.
	 */
	private View itemView;
	/**
	 * When true, a fixed drawable background replaces image loading for the row.
	 */
	private boolean showLiveLogo = false;

	/**
	 * All three constructors copy their arguments and call init; they differ only in whether
	 * contentOptions, showLiveLogo or fragment is set.
	 */
	public GroupItemAdapter(String categoryId, int imageHeight, ViewType type, ContentOptions contentOptions)
	{
		this.categoryId = categoryId;
		this.screenWidth = 0;
		this.imageHeight = imageHeight;
		this.itemType = type;
		this.contentOptions = contentOptions;
		
		init();
	}
	
	public GroupItemAdapter(String categoryId, int imageHeight, ViewType type, ContentOptions contentOptions, boolean showLiveLogo)
	{
		this.categoryId = categoryId;
		this.screenWidth = 0;
		this.imageHeight = imageHeight;
		this.itemType = type;
		this.contentOptions = contentOptions;
		this.showLiveLogo = showLiveLogo;
		
		init();
	}
	
	public GroupItemAdapter(String categoryId, int imageHeight, ViewType type, SearchResultFragment fragment)
	{
		this.categoryId = categoryId;
		this.screenWidth = 0;
		this.imageHeight = imageHeight;
		this.itemType = type;
		this.fragment = fragment;

		init();
	}

	/**
	 * The player is created before setView(this) so that it can call back into this adapter from
	 * the start.
	 */
	private void init()
	{
		apiClient = StringResolver.getInstance();
		imageLoader = evnotra.service.image.ImageLoader.getInstance();
		contentSource = new ContentPlayer();
		contentSource.setView(this);
	}
	
	@Override
	public String getCategoryId()
	{
		return this.categoryId;
	}
	
	@Override
	public View getView(View convertView, ViewGroup parent)
	{
		// Read on every bind, so the row always shows whatever item the source holds at that
		// moment.
		final ContentItem2 item = contentSource.getAccount();

		final GroupItemHolder holder;

		if (inflater == null)
		{
			inflater = (LayoutInflater) parent.getContext().getSystemService
			(
				Context.LAYOUT_INFLATER_SERVICE
			);
		}

		if (item != null)
		{
			// Only a fresh row inflates; Featured rows use the offersitem layout, all others
			// groupitem, and the holder is stored as the tag so recycled rows skip findViewById.
			if (convertView == null)
			{
				if(itemType.equals(ViewType.Featured))
					convertView = inflater.inflate(R.layout.offersitem, null);
				else
					convertView = inflater.inflate(R.layout.groupitem, null);

				holder = new GroupItemHolder();

				holder.collection = (ImageView) convertView.findViewById
				(
					R.id.groupitem_collection
				);

				holder.image = (ImageView) convertView.findViewById
				(
					R.id.groupitem_image
				);

				holder.play = (ImageView) convertView.findViewById
				(
					R.id.groupitem_play
				);
				
				holder.gradient = convertView.findViewById
				(
					R.id.groupitem_gradient
				);

				holder.episode = (TextViewPlus) convertView.findViewById
				(
					R.id.groupitem_episode
				);

				holder.season = (TextViewPlus) convertView.findViewById
				(
					R.id.groupitem_season
				);

				holder.name = (TextViewPlus) convertView.findViewById
				(
					R.id.groupitem_name
				);

				holder.abstractText = (TextViewPlus) convertView.findViewById
				(
					R.id.groupitem_abstract
				);

				holder.highlightInfo = (TextViewPlus) convertView.findViewById
				(
					R.id.groupitem_highlightinfo
				);

				holder.ribbon = (ImageView) convertView.findViewById
				(
					R.id.groupitem_ribbon
				);

				holder.ribbonText = (TextViewPlus) convertView.findViewById
				(
					R.id.groupitem_ribbon_text
				);

				holder.highlightBackground = (ImageView) convertView.findViewById
				(
					R.id.groupitem_highlightinfo_background
				);

				holder.cornerLogo = (ImageView) convertView.findViewById
				(
					R.id.groupitem_cornerlogo
				);
				
				holder.availableFromLayout = (RelativeLayout) convertView
						.findViewById(R.id.groupitem_rl_availablefrom);
				holder.availableFromHour = (TextViewPlus) convertView
						.findViewById(R.id.groupitem_availablefrom_hour);
				holder.availableFromMinute = (TextViewPlus) convertView
						.findViewById(R.id.groupitem_availablefrom_minute);
				holder.shadow = (ImageView) convertView
						.findViewById(R.id.groupitem_shadow);

				holder.percentage = (ImageView) convertView.findViewById
				(
					R.id.groupitem_percentage
				);
				
				// These two lookups can return null when the inflated layout lacks them, which is
				// why every later use is null-checked.
				holder.imdbLayout = (LinearLayout) convertView.findViewById(
						R.id.groupitem_ll_imdb_rating);
				holder.imdbRating = (TextViewPlus) convertView.findViewById(
						R.id.groupitem_tv_imdb_rating);

				convertView.setTag(holder);
			}
			else
			{
				// Assumes the recycled view was inflated by this adapter, since its tag must be a
				// GroupItemHolder.
				holder = (GroupItemHolder) convertView.getTag();
			}
			
			// Image source priority: live logo first, then contentOptions, then fragment.
			if (showLiveLogo)
			{
				holder.image.setBackgroundResource(R.drawable.asia_live_logo);
			}
			else if(contentOptions != null)
			{
				// Screen width comes from shared preferences with 0 as the default.
				if(item.isFakeImageProperties())
					screenWidth = SPManager.getInt("evnotra.core.screenwidth", 0);

				// Static images load with the sixth argument false and ImageOptions.StaticImage;
				// other types pass true and choose Featured or Normal options by itemType.
				if (ContentType2.StaticImage.equals(ContentType2.fromCode(item.getContentType())))
				{
					imageLoader.loadImage
					(
						item,
						holder.image,
						screenWidth,
						imageHeight, 
						true,
						false,
						false,
						ImageView.ScaleType.CENTER_CROP,
						ImageOptions.StaticImage
					);
				}
				else
				{
					if(itemType.equals(ViewType.Featured))
						imageLoader.loadImage
						(
							item,
							holder.image,
							screenWidth,
							imageHeight, 
							true,
							true,
							false,
							ImageView.ScaleType.CENTER_CROP,
							ImageOptions.Featured
						);
					else
						imageLoader.loadImage
						(
							item,
							holder.image,
							screenWidth,
							imageHeight, 
							true,
							true,
							false,
							ImageView.ScaleType.CENTER_CROP,
							ImageOptions.Normal
						);
				}
			}
			else if(fragment != null)
			{
				imageLoader.loadImage
				(
					item,
					holder.image,
					screenWidth,
					imageHeight, 
					true,
					true,
					false,
					ImageView.ScaleType.CENTER_CROP,
					ImageOptions.Normal
				);
			}

			// getHighlightInfo must not return null here, as equals is called on it directly.
			if(item.getHighlightInfo().equals(""))
			{
				holder.highlightBackground.setVisibility(View.INVISIBLE);
				holder.highlightInfo.setText("");
			}
			else
			{
				// Hiding the abstract here can be undone later: season and series items with an
				// additional name set it visible again.
				holder.abstractText.setVisibility(View.GONE);
				holder.highlightBackground.setVisibility(View.VISIBLE);

				if (cinemax)
					holder.highlightInfo.setText(item.getHighlightInfo());
				else
					holder.highlightInfo.setText(item.getHighlightInfo().toUpperCase());
			}

			if(item.isCollection())
			{
				holder.collection.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.collection.setVisibility(View.GONE);
			}

			// For live rows the play button and corner logo share one condition, a non-empty
			// object URL, and the progress bar is always hidden.
			if (itemType.equals(ViewType.Live))
			{
				if (!"".equals(item.getObjectUrl()))
					holder.play.setVisibility(View.VISIBLE);
				else
					holder.play.setVisibility(View.GONE);

				if (!"".equals(item.getObjectUrl()))
					holder.cornerLogo.setVisibility(View.VISIBLE);
				else
					holder.cornerLogo.setVisibility(View.GONE);

				holder.percentage.setVisibility(View.GONE);
			}
			else
			{
				holder.play.setVisibility(ViewHelper.getPlayVisibility(item));
				holder.percentage.setVisibility(View.VISIBLE);

				// the progress bar spans the watched share of the screen width
				float procentage = (SPManager.getInt("evnotra.core.screenwidth", 0)/100f) * contentSource.getElapsedPercentage(item.getId());
				ViewGroup.LayoutParams params = holder.percentage.getLayoutParams();
				// Example: a stored width of 1080 and 40 percent elapsed give 10.8 × 40 = 432
				// pixels.
				params.width = Math.round(procentage);
				holder.percentage.setLayoutParams(params);
				holder.percentage.requestLayout();
			}
			
			// Non-episode rows clear both fields so a recycled row keeps no stale season or
			// episode text.
			if(item.getContentType() == ContentType2.toCode(ContentType2.Episode))
			{
				if (cinemax)
				{
					holder.season.setText(item.getSeasonName());
					holder.episode.setText(item.getAdditionalName());
				}
				else
				{
					holder.season.setText
							(
									item
											.getSeasonName()
											.toUpperCase()
									);

					holder.episode.setText
							(
									item
											.getAdditionalName()
											.toUpperCase()
									);	
				}
			}
			else
			{
				holder.season.setText("");
				holder.episode.setText("");
			}

			// Seasons and series with an additional name show it as the abstract under an
			// uppercased name; all other rows get a two-line name and a hidden, empty abstract.
			if(item.getContentType() == ContentType2.toCode(ContentType2.Season) || item.getContentType() == ContentType2.toCode(ContentType2.Series))
			{
				if (!"".equals(item.getAdditionalName()))
				{
					holder.name.setText(item.getName().toUpperCase());
					holder.abstractText.setVisibility(View.VISIBLE);
					holder.abstractText.setText(item.getAdditionalName());
					// The abstract text is set, read back and set again, capitalised under the
					// cinemax flag and uppercased otherwise.
					if (cinemax)
						holder.abstractText.setText(StringUtils.capitalize(holder.abstractText.getText().toString()));
					else
						holder.abstractText.setText(holder.abstractText.getText().toString().toUpperCase());
				}
				else
				{
					holder.name.setMaxLines(2);
					holder.name.setText(ViewHelper.identity(item.getName()).toUpperCase());
					holder.abstractText.setText("");
					holder.abstractText.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.name.setMaxLines(2);
				holder.name.setText(ViewHelper.identity(item.getName()).toUpperCase());
				holder.abstractText.setText("");
				holder.abstractText.setVisibility(View.GONE);
			}

			// Runs after the name blocks so that a highlight overrides their two-line limit with
			// one line.
			if(!"".equals(item.getHighlightInfo()))
			{
				holder.name.setMaxLines(1);
			}



			// A zero drawable means no ribbon; ribbon text is set or cleared only under the
			// cinemax flag.
			int cornerDrawable = ViewHelper.getCornerDrawable(item.isFirstBurst(), item.isLastBurst(), item.isAllowFreePreview());
			if (cornerDrawable != 0)
			{
				holder.ribbon.setVisibility(View.VISIBLE);
				holder.ribbon.setImageResource(cornerDrawable);

				if (cinemax)
				{
					String cornerText = ViewHelper.getCornerText(item);

					holder.ribbonText.setText(cornerText);
					holder.ribbonText.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				holder.ribbon.setVisibility(View.GONE);

				if (cinemax)
				{
					holder.ribbonText.setText("");
					holder.ribbonText.setVisibility(View.GONE);
				}
			}

			// The availability time must contain a colon: "20:15" gives hour "20" and minute "15",
			// while text without one makes index 1 throw.
			if (itemType.equals(ViewType.Live))
			{
				holder.availableFromLayout.setVisibility(View.VISIBLE);
				holder.availableFromHour.setText(item
						.getAvailabilityFrom().split(
								":")[0]);
				holder.availableFromMinute.setText(item
						.getAvailabilityFrom().split(
								":")[1]);

				// The shadow marks live items that may not be played.
				if (!item.isAllowPlay())
					holder.shadow.setVisibility(View.VISIBLE);
				else
					holder.shadow.setVisibility(View.GONE);

			}
			else if(!itemType.equals(ViewType.Featured))
			{
				holder.availableFromLayout.setVisibility(View.GONE);
			}
			
			// The rating shows only on Featured rows and only when it is non-null, not "0" and not
			// empty.
			if(itemType.equals(ViewType.Featured) && item.getImdbRate() != null && !item.getImdbRate().equals("0") && !item.getImdbRate().equals(""))
			{
				if (holder.imdbLayout != null && holder.imdbRating != null)
				{
					holder.imdbLayout.setVisibility(View.VISIBLE);
					holder.imdbRating.setText(StringUtils.ensureDecimal(item.getImdbRate()));
				}
			}
			else
			{
				if (holder.imdbLayout != null && holder.imdbRating != null)
				{
					holder.imdbLayout.setVisibility(View.GONE);
				}
			}

			// A new listener is attached on every bind so a recycled row never keeps the previous
			// item's handler.
			holder.play.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					contentSource.logout();
					// Runs after the tap is handled so a second tap meanwhile is ignored.
					ViewHelper.disableBriefly(holder.play);
				}
			});

			// Row taps are dispatched by content type: Extra and Special go to the source,
			// StaticImage follows its object URL, and every other type opens the detail view.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if(ContentType2.Extra.equals(ContentType2.fromCode(item.getContentType())) || ContentType2.Special.equals(ContentType2.fromCode(item.getContentType())))
						contentSource.logout();
					else if (ContentType2.StaticImage.equals(ContentType2.fromCode(item.getContentType()))) {
						String objectURL = item.getObjectUrl();
						// A static image without an object URL ignores the tap.
						if (objectURL == null || objectURL.equals(""))
							return;
						// The first eight characters are dropped before the rest is parsed as a
						// query string, so the URL must be at least eight characters long.
						String objectURLClean = objectURL.substring(8,objectURL.length());
						Map<String, String> params = StringUtils.parseQueryString(objectURLClean);
						// The current activity must implement PlayerView or this cast throws.
						PlayerView playerView = (PlayerView)AppContext.getCurrentActivity();

						// "group" is tested before "content", so a URL containing both follows the
						// group path; a group the source cannot find makes the tap do nothing.
						if (objectURL.contains("group")) {
							CustomerItem cus;
							cus = contentSource.findGroup(params.get("group?id"));


							// With a channelId parameter the group plays in full with that
							// channel, otherwise it is streamed.
							if (objectURL.contains("channelId")) {
								if (cus != null) {
									cus.getIndex();
									playerView.playElementFull(cus.getObjectUrl(), ObjectFactory.getEnumValue(ViewType.class, cus.getViewType()), null, false, null, params.get("channelId"), -1);
								}
							} else {
								if (cus != null) {
									cus.getIndex();
									playerView.playStream(cus.getObjectUrl(), ObjectFactory.getEnumValue(ViewType.class, cus.getViewType()));
								}
							}


						} else if (objectURL.contains("content")){
							// The content id is read under the key "content?id", matching how the
							// group id is read.
							contentSource.loadContent(params.get("content?id"));
						}

					}
					else {
						// Stop player, go to Detail View
						((BaseEvnoTraActivity) AppContext.getCurrentActivity()).stopPlayback();
						// Detail opens 100 ms after playback is stopped, on the application
						// handler, not inside the click.
						evnotra.service.EvnoTraApplication2.getInstance().handler.postDelayed(
							new Runnable() {

								@Override
								public void run() {
									listener.onValidated(item, ViewType.Detail);
								}

							},
							100L
						);
					}
				}
			});

			// The cinemax styling is applied on every bind, recycled rows included, so changes
			// here affect every row each time it is shown.
			if (cinemax)
			{
				if (holder != null)
				{

					if (holder.gradient != null)
						holder.gradient.setVisibility(View.VISIBLE);

					// The same padding is used on both sides of each text view, while the left and
					// right margins are zeroed so that padding alone sets the inset.
					final int paddingLeft = (int) (holder.play.getResources()
							.getDimension(R.dimen.GroupItem_PaddingLeft));

					if (holder.name != null)
					{
						holder.name.setTypeface(TypefaceCache
								.getTypeface(
										holder.name.getContext(),
										"gotham-bold-ita"));

						holder.name.setTextColor(holder.name
								.getResources().getColor(
										R.color.latam_yellow));

						holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.name
								.getResources().getDimension(
										R.dimen.FontSize_XLarge));

						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.name
								.getLayoutParams();
						params.setMargins(0, params.topMargin, 0,
								params.bottomMargin);
						
						holder.name.setPadding(paddingLeft,
								holder.name.getPaddingTop(),
								paddingLeft,
								holder.name.getPaddingBottom());
					}

					if (holder.season != null)
					{
						holder.season.setTypeface(TypefaceCache
								.getTypeface(
										holder.season.getContext(),
										"gotham-bold-ita"));

						holder.season.setTextColor(holder.season
								.getResources().getColor(
										R.color.grey_f0));

						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.season
								.getLayoutParams();
						params.setMargins(0, params.topMargin, 0,
								params.bottomMargin);
						
						holder.season.setPadding(paddingLeft,
								holder.season.getPaddingTop(),
								paddingLeft,
								holder.season.getPaddingBottom());
					}

					if (holder.episode != null)
					{
						holder.episode.setTypeface(TypefaceCache
								.getTypeface(
										holder.episode.getContext(),
										"gotham-bold-ita"));

						holder.episode.setTextColor(holder.episode
								.getResources().getColor(
										R.color.grey_f0));

						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.episode
								.getLayoutParams();
						params.setMargins(0, params.topMargin, 0,
								params.bottomMargin);
						
						holder.episode.setPadding(paddingLeft,
								holder.episode.getPaddingTop(),
								paddingLeft,
								holder.episode.getPaddingBottom());
					}

					if (holder.abstractText != null)
					{
						holder.abstractText.setTypeface(TypefaceCache
								.getTypeface(
										holder.abstractText
										.getContext(),
										"gotham-book-ita"));

						holder.abstractText.setTextColor(holder.abstractText
								.getResources().getColor(
										R.color.grey_f0));

						holder.abstractText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.abstractText
								.getResources().getDimension(
										R.dimen.FontSize_Small));

						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.abstractText
								.getLayoutParams();
						params.setMargins(0, params.topMargin, 0,
								params.bottomMargin);
						
						holder.abstractText.setPadding(paddingLeft,
								holder.abstractText.getPaddingTop(),
								paddingLeft,
								holder.abstractText.getPaddingBottom());
					}

					if (holder.highlightInfo != null)
					{
						holder.highlightInfo.setTypeface(TypefaceCache
								.getTypeface(holder.highlightInfo
										.getContext(),
										"gotham-bold-ita"));

						holder.highlightInfo.setTextColor(holder.highlightInfo
								.getResources().getColor(
										R.color.grey_f0));

						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.highlightInfo
								.getLayoutParams();
						params.setMargins(0, params.topMargin, 0,
								params.bottomMargin);
						
						holder.highlightInfo.setPadding(paddingLeft,
								holder.highlightInfo.getPaddingTop(),
								paddingLeft,
								holder.highlightInfo.getPaddingBottom());
					}

					if (holder.availableFromLayout != null)
					{
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.availableFromLayout
								.getLayoutParams();
						params.setMargins(0, params.topMargin, 0,
								params.bottomMargin);
					}

					if (holder.availableFromHour != null)
					{
						holder.availableFromHour.setTypeface(TypefaceCache
								.getTypeface(holder.availableFromHour
										.getContext(),
										"gotham-bold-ita"));

						holder.availableFromHour.setTextColor(holder.availableFromHour
								.getResources().getColor(
										R.color.grey_f0));

						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.availableFromHour
								.getLayoutParams();
						params.setMargins(0, params.topMargin, 0,
								params.bottomMargin);
						
						holder.availableFromHour.setPadding(paddingLeft,
								holder.availableFromHour.getPaddingTop(),
								paddingLeft,
								holder.availableFromHour.getPaddingBottom());
					}

					if (holder.availableFromMinute != null)
					{
						holder.availableFromMinute.setTypeface(TypefaceCache
								.getTypeface(holder.availableFromMinute
										.getContext(),
										"gotham-bold-ita"));

						holder.availableFromMinute.setTextColor(holder.availableFromMinute
								.getResources().getColor(
										R.color.grey_f0));
					}

					if (holder.imdbRating != null)
					{
						holder.imdbRating.setTypeface(TypefaceCache
								.getTypeface(
										holder.imdbRating.getContext(),
										"gotham-bold-ita"));

						holder.imdbRating.setTextColor(holder.imdbRating
								.getResources().getColor(
										R.color.grey_f0));
					}

					if (holder.ribbonText != null)
					{
						holder.ribbonText.setTypeface(TypefaceCache
								.getTypeface(
										holder.ribbonText.getContext(),
										"gotham-bold-ita"));

						holder.ribbonText.setTextColor(holder.ribbonText
								.getResources().getColor(
										R.color.grey_f0));

						holder.ribbonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.ribbonText
								.getResources().getDimension(
										R.dimen.FontSize_XSmall));
					}
				}
			}
		}
		
		this.itemView = convertView;

		// The gradient fills the row from the bottom up to the first non-empty text in the order
		// season, episode, hour, minute, abstract, name, highlight; a movie row with only a name
		// aligns to the name, and with all of them empty it covers the whole row.
		if (cinemax && convertView != null)
		{
			if(convertView.findViewById(R.id.groupitem_gradient) != null)
			{
				View gradient = convertView.findViewById(R.id.groupitem_gradient);

				RelativeLayout.LayoutParams params
						= new RelativeLayout.LayoutParams
						(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT
						);

				// the gradient reaches up to the topmost text line that is filled
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

				if (convertView.findViewById(R.id.groupitem_season) != null &&
						((TextViewPlus)convertView
										.findViewById(R.id.groupitem_season))
										.getText()
										.length() > 0)
				{
					params.addRule
					(
						RelativeLayout.ALIGN_TOP,
						R.id.groupitem_season
					);
				}
				else if (convertView
						.findViewById(R.id.groupitem_episode) != null &&
						((TextViewPlus)convertView
								.findViewById(R.id.groupitem_episode))
								.getText()
								.length() > 0)
				{
					params.addRule
					(
						RelativeLayout.ALIGN_TOP,
						R.id.groupitem_episode
					);
				}
				else if (convertView
						.findViewById(R.id.groupitem_availablefrom_hour) != null &&
							((TextViewPlus)convertView
								.findViewById(R.id.groupitem_availablefrom_hour))
								.getText()
								.length() > 0)
				{
					params.addRule
					(
						RelativeLayout.ALIGN_TOP,
						R.id.groupitem_availablefrom_hour
					);
				}
				else if (convertView
						.findViewById(R.id.groupitem_availablefrom_minute) != null &&
						((TextViewPlus)convertView
								.findViewById(R.id.groupitem_availablefrom_minute))
								.getText()
								.length() > 0)
				{
					params.addRule
					(
						RelativeLayout.ALIGN_TOP,
						R.id.groupitem_availablefrom_minute
					);
				}
				else if (convertView
						.findViewById(R.id.groupitem_abstract) != null &&
								((TextViewPlus)convertView
								.findViewById(R.id.groupitem_abstract))
								.getText()
								.length() > 0)
				{
					params.addRule
					(
						RelativeLayout.ALIGN_TOP,
						R.id.groupitem_abstract
					);
				}
				else if (convertView
						.findViewById(R.id.groupitem_name) != null &&
						((TextViewPlus)convertView
								.findViewById(R.id.groupitem_name))
								.getText()
								.length() > 0)
				{
					params.addRule
					(
						RelativeLayout.ALIGN_TOP,
						R.id.groupitem_name
					);
				}
				else if (convertView
						.findViewById(R.id.groupitem_highlightinfo) != null &&
								((TextViewPlus)convertView
										.findViewById(R.id.groupitem_highlightinfo))
										.getText()
										.length() > 0)
				{
					params.addRule
					(
						RelativeLayout.ALIGN_TOP,
						R.id.groupitem_highlightinfo
					);
				}

				// New layout params are built each bind, so no alignment rule from an earlier item
				// stays behind.
				gradient.setLayoutParams(params);
			}
		}

		return convertView;
	}
	
	/**
	 * Hands the item to the content source; getView reads the row's item from that same source.
	 */
	public void updateItem(ContentItem2 item)
	{
		contentSource.setItem(item);
	}
	
	/**
	 * The error and info dialogs share one fragment tag and both open on the current activity's
	 * support fragment manager.
	 */
	@Override
	public void showErrorDialog(ItemSelectedListener error)
	{
		FragmentTransaction manager = AppContext.getCurrentActivity().getSupportFragmentManager().beginTransaction();
		GenericDialogFragment dialogFragment = new GenericDialogFragment(DialogType.ERROR, error, null);
		dialogFragment.show(manager, "evnotra.v4.tag.dialog");
	}

	@Override
	public void showInfoDialog(SkipListener info)
	{
		FragmentTransaction manager = AppContext.getCurrentActivity().getSupportFragmentManager().beginTransaction();
		GenericDialogFragment dialogFragment = new GenericDialogFragment(DialogType.INFO, info);
		dialogFragment.show(manager, "evnotra.v4.tag.dialog");
	}
	
	@Override
	public String getTitle()
	{
		return categoryTitle;
	}
	
	@Override
	public ValidationListener getValidationListener()
	{
		return listener;
	}
	
	/**
	 * After 300 ms the current activity, cast to PlayerView, opens the item in the detail view
	 * with an empty URL.
	 */
	@Override
	public void setItem(final ContentItem2 item)
	{
		evnotra.service.EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				((PlayerView)AppContext.getCurrentActivity()).playElement("",  ViewType.Detail, item, false  );
			}
		}, 300L);
	}
}
