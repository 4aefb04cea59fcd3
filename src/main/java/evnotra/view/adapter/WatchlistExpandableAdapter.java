/*
 * Drives a three-group expandable menu: group 0 shows favorites, group 1 history and any other
 * position unfinished items, each child a WatchlistItemView supplied by the caller. Group headers
 * show a translated title and an arrow. Child rows are filled from the item's presenter content
 * using a reused WatchlistItemHolder, and an empty group shows one placeholder row. Expanding or
 * collapsing a group swaps its arrow, reports the new state to the PageView listener and sends a
 * tracking event. Extra styling is applied when AppConfig.brand is Brand.CINEMAX.
 */
package evnotra.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.common.ImageSize;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.ImageOptions;
import evnotra.contract.config.StringProvider;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.PageView;
import evnotra.service.StringResolver;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.settings.WatchlistItemHolder;
import evnotra.view.settings.WatchlistItemView;
import evnotra.view.settings.WatchlistPlayButtonListener;
import evnotra.view.settings.WatchlistPlayClickListener;
import evnotra.view.settings.WatchlistItemClickListener;
import evnotra.view.settings.WatchlistLongClickListener;
import evnotra.view.settings.WatchlistTouchListener;
import evnotra.view.settings.WatchlistYesClickListener;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

public final class WatchlistExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Child lists by group: 0 favorites, 1 history, any other position unfinished. The constructor
	 * replaces these initial empty lists with the caller's.
	 */
	ArrayList<WatchlistItemView> favorites = new ArrayList<WatchlistItemView>();
	ArrayList<WatchlistItemView> history = new ArrayList<WatchlistItemView>();
	ArrayList<WatchlistItemView> unfinished = new ArrayList<WatchlistItemView>();
	/**
	 * Keys passed through the string provider to get the header text, in group order; getGroup and
	 * getGroupView index this list directly.
	 */
	private ArrayList<String> groupTitles = new ArrayList<String>() {
		{
			add("WATCHLIST_TITLE");
			add("GO4_HISTORY");
			add("GO4_MENU_WATCHLIST_NOT_COMPLETED");
		}
	};
	private Context context;
	StringProvider stringProvider;
	/**
	 * Each group header's arrow image, captured in getGroupView so the expand and collapse
	 * callbacks can change it. Each stays null until that header has been drawn once.
	 */
	ImageView expandIconFavorites;
	ImageView expandIconHistory;
	ImageView expandIconUnfinished;
	PageView listener;

	/**
	 * The lists are stored by reference, so changes the caller makes to them are read on the next
	 * bind.
	 */
	public WatchlistExpandableAdapter(Context context, PageView listener, ArrayList<WatchlistItemView> watchlists, ArrayList<WatchlistItemView> history, ArrayList<WatchlistItemView> unfinished)	{
		this.context = context;
		this.stringProvider = StringResolver.getInstance();
		this.favorites = watchlists;
		this.history = history;
		this.unfinished = unfinished;
		this.listener = listener;
	}

	public final Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	public final long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		WatchlistItemView item;
		// An empty group yields one placeholder row, matching the count of 1 from
		// getChildrenCount. It is inflated fresh on each call rather than taken from convertView.
		if (groupPosition == 0) {
			if (this.favorites.size() == 0) {
				v = ((LayoutInflater)this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.listview_empty_item, null);
				if (AppConfig.brand == Brand.CINEMAX) {
					styleEmptyView(v);
				}
				return v;
			}
			item = this.favorites.get(childPosition);
			item.setGroup("Favorites");
		} else if (groupPosition == 1) {
			if (this.history.size() == 0) {
				v = ((LayoutInflater)this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.listview_empty_item, null);
				if (AppConfig.brand == Brand.CINEMAX) {
					styleEmptyView(v);
				}
				return v;
			}
			item = this.history.get(childPosition);
			item.setGroup("History");
		} else {
			if (this.unfinished.size() == 0) {
				v = ((LayoutInflater)this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.listview_empty_item, null);
				if (AppConfig.brand == Brand.CINEMAX) {
					styleEmptyView(v);
				}
				return v;
			}
			item = this.unfinished.get(childPosition);
			item.setGroup("Unfinished");
		}

		ContentItem2 itemf = item.presenter.getItem();
		// The inflater is created lazily from the parent's context the first time this item is
		// bound.
		if (item.inflater == null) {
			item.inflater = (LayoutInflater)parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		item.itemViews = new WatchlistItemHolder();
		if (itemf != null) {
			// Inflates a new row when nothing is recycled or the recycled view carries no holder,
			// such as the blank View created below for an item without content. Otherwise the
			// holder stored in the tag is reused.
			if ((v == null) || (v.getTag( ) == null) ) {
				v = item.inflater.inflate(R.layout.menu_watchlist_item, null);
				item.itemViews = new WatchlistItemHolder();
				item.itemViews.root = v.findViewById(R.id.menuwatchlistitem_root);
				item.itemViews.thumbnail = (ImageView)v.findViewById(R.id.menuwatchlistitem_image);
				item.itemViews.badge = (ImageView)v.findViewById(R.id.menuwatchlistitem_play);
				item.itemViews.titleText = (TextViewPlus)v.findViewById(R.id.menuwatchlistitem_title);
				item.itemViews.subtitleText = (TextViewPlus)v.findViewById(R.id.menuwatchlistitem_subtitle);
				item.itemViews.genreText = (TextViewPlus)v.findViewById(R.id.menuwatchlistitem_seasonnumber);
				item.itemViews.seasonText = (TextViewPlus)v.findViewById(R.id.menuwatchlistitem_episodenumber);
				item.itemViews.progressIcon = (ImageView)v.findViewById(R.id.menuwatchlistitem_collection);
				item.itemViews.separator = (ImageView)v.findViewById(R.id.menuwatchlistitem_ribbon);
				item.itemViews.statusText = (TextViewPlus)v.findViewById(R.id.menuwatchlistitem_ribbon_text);
				item.itemViews.icon = (ImageView)v.findViewById(R.id.menuwatchlistitem_percentage);
				item.itemViews.overlay = (RelativeLayout)v.findViewById(R.id.menuwatchlistitem_popup);
				item.itemViews.primaryButton = (ButtonPlus)v.findViewById(R.id.menuwatchlistitem_yes);
				item.itemViews.secondaryButton = (ButtonPlus)v.findViewById(R.id.menuwatchlistitem_no);
				v.setTag(item.itemViews);
			} else {
				item.itemViews = (WatchlistItemHolder)v.getTag();
			}

			if (AppConfig.brand == Brand.CINEMAX) {
				item.setCinemaxColors(item.itemViews);
			}
			// The popup overlay is hidden on every bind because a recycled row may have been left
			// with it open.
			item.itemViews.overlay.setVisibility(View.GONE);
			item.itemViews.position = childPosition;
			item.imageLoader.loadImage(item.presenter.getItem(), item.itemViews.thumbnail, ImageSize.thumbnailWidth, ImageSize.thumbnailHeight, true, true, false, ImageView.ScaleType.CENTER_CROP, ImageOptions.THUMBNAIL);
			if (item.presenter.getItem().isCollection()) {
				item.itemViews.progressIcon.setVisibility(View.VISIBLE);
			} else {
				item.itemViews.progressIcon.setVisibility(View.GONE);
			}
			ContentItem2 CI = item.presenter.getItem();
			// Episodes fill the two extra lines with season name and additional name. Other types
			// clear them so text from a recycled row does not linger.
			if (CI.getContentType() == ContentType2.toCode(ContentType2.Episode)) {
				item.itemViews.genreText.setText(CI.getSeasonName());
				item.itemViews.seasonText.setText(CI.getAdditionalName());
			} else {
				item.itemViews.genreText.setText("");
				item.itemViews.seasonText.setText("");
			}
			// Anything other than a season or series shows the name alone. Seasons and series show
			// the additional name as a visible subtitle unless it equals the empty string.
			if (CI.getContentType() != ContentType2.toCode(ContentType2.Season) && CI.getContentType() != ContentType2.toCode(ContentType2.Series)) {
				item.itemViews.titleText.setText(ViewHelper.identity(CI.getName( )));
				item.itemViews.subtitleText.setText("");
				item.itemViews.subtitleText.setVisibility(View.GONE);
			} else {
				if (!"".equals(CI.getAdditionalName())) {
					item.itemViews.titleText.setText(CI.getName( ));
					item.itemViews.subtitleText.setVisibility(View.VISIBLE);
					item.itemViews.subtitleText.setText(CI.getAdditionalName());
				} else {
					item.itemViews.titleText.setText(ViewHelper.identity(CI.getName( )));
					item.itemViews.subtitleText.setText("");
					item.itemViews.subtitleText.setVisibility(View.GONE);
				}
			}

			// The play badge appears when the content can be played or has a trailer.
			if ((item.presenter.getItem().isAllowPlay()) || (item.presenter.getItem().isHasTrailer())) {
				item.itemViews.badge.setVisibility(View.VISIBLE);
			} else {
				item.itemViews.badge.setVisibility(View.GONE);
			}

			// All handlers are cleared first so a recycled row keeps none bound to its previous
			// item. The overlay, button and long-click handlers are then attached only for a
			// highlighted item.
			item.itemViews.badge.setOnClickListener(null);
			item.itemViews.overlay.setOnTouchListener(null);
			item.itemViews.secondaryButton.setOnClickListener( null);
			item.itemViews.primaryButton.setOnClickListener( null);
			item.itemViews.root.setOnLongClickListener(null);
			if (item.highlighted) {
				item.itemViews.overlay.setOnTouchListener(new WatchlistTouchListener( item));
				item.itemViews.secondaryButton.setOnClickListener(new WatchlistPlayClickListener( item));
				item.itemViews.primaryButton.setOnClickListener(new WatchlistYesClickListener( item, CI));
				item.itemViews.root.setOnLongClickListener(new WatchlistLongClickListener( item));
			}
			// Row click and badge click are attached for every item with content, highlighted or
			// not.
			v.setOnClickListener(new WatchlistItemClickListener( item, itemf));
			item.itemViews.badge.setOnClickListener(new WatchlistPlayButtonListener( item, itemf));
			// A non-zero drawable id shows the corner ribbon and 0 hides it. In the Cinemax build
			// the ribbon text is set or cleared along with it.
			int ribbonId = ViewHelper.getContentCornerDrawable(item.presenter.getItem());
			if (ribbonId != 0) {
				item.itemViews.separator.setImageResource(ribbonId);
				item.itemViews.separator.setVisibility(View.VISIBLE);
				if (AppConfig.brand == Brand.CINEMAX) {
					item.itemViews.statusText.setText(ViewHelper.getCornerText(item.presenter.getItem()));
					item.itemViews.statusText.setVisibility(View.VISIBLE);
				}
			} else {
				item.itemViews.separator.setVisibility(View.GONE);
				if (AppConfig.brand == Brand.CINEMAX) {
					item.itemViews.statusText.setText("");
					item.itemViews.statusText.setVisibility(View.GONE);
				}
			}

			// Progress bar width is the watched percentage of the list width.
			float f = parent.getWidth( ) / 100.0F * item.presenter.resolveCode( itemf.getId( ));
			ViewGroup.LayoutParams listParams = item.itemViews.icon.getLayoutParams();
			listParams.width = Math.round(f);
			item.itemViews.icon.setLayoutParams(listParams);
			item.itemViews.icon.requestLayout( );
		} else {
			// An item without content gets a blank View with no tag, so a later bind that recycles
			// it inflates a fresh row.
			v = new View(parent.getContext());
		}

		return v;
	}

	/**
	 * Styles the empty-group placeholder for the Cinemax build: full width, subsection height, a
	 * single ellipsized line in the small italic font.
	 */
	private void styleEmptyView(View convertView) {
		// The placeholder fills the list width at the subsection height.
		convertView.setLayoutParams( new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)context.getResources().getDimension(R.dimen.Menu_Subsection_Height)));
		TextViewPlus tv = (TextViewPlus)convertView.findViewById(R.id.tv_menu_watchlist);
		tv.setTextColor(convertView.getResources().getColor(R.color.grey_f0));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.FontSize_Small));
		tv.setTypeface(TypefaceCache.getTypeface(convertView.getContext(), "gotham-medium-ita"));
		tv.setSingleLine();
		tv.setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * An empty group still reports one child so its placeholder row is drawn. Group positions map
	 * to lists exactly as in getChildView.
	 */
	public final int getChildrenCount(int groupPosition) {
		if (groupPosition == 0) {
			if (this.favorites.size( ) == 0) {
				return 1;
			}
			return this.favorites.size( );
		}
		if (groupPosition == 1) {
			if (this.history.size( ) == 0) {
				return 1;
			}
			return this.history.size( );
		} else {
			if (this.unfinished.size( ) == 0) {
				return 1;
			}
			return this.unfinished.size( );
		}
	}

	public final Object getGroup(int groupPosition) {
		return this.groupTitles.get(groupPosition);
	}

	/**
	 * Fixed at three, matching the three child lists and the three title keys.
	 */
	public final int getGroupCount() {
		return 3;
	}

	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Reuses convertView when one is given. The Cinemax sizing and text styling are reapplied on
	 * every call before the title is set.
	 */
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = convertView;
		String title = this.groupTitles.get(groupPosition);
		if (v == null) {
			v = ((LayoutInflater)this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.exlv_list_group_item, null);
		}
		if (AppConfig.brand == Brand.CINEMAX) {
			v.setLayoutParams( new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)this.context.getResources().getDimension(R.dimen.Menu_Section_Height)));
			TextViewPlus tv = (TextViewPlus)v.findViewById(R.id.tv_menu_watchlist);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setPadding((int)this.context.getResources().getDimension(R.dimen.Menu_Item_PaddingLeft), 0, 0, 0);
			tv.setTextColor(v.getContext().getResources().getColor(R.color.grey_f0));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.FontSize_XLarge));
			tv.setTypeface(TypefaceCache.getTypeface(v.getContext(), "gotham-bold-ita"));
			tv.setSingleLine();
			tv.setEllipsize(TextUtils.TruncateAt.END);
		}

		TextView tvTitle = (TextView)v.findViewById(R.id.tv_menu_watchlist);
		if (AppConfig.brand == Brand.CINEMAX) {
			// The Cinemax build shows the translated title as is; other builds upper-case it.
			tvTitle.setText(this.stringProvider.translate(title));
		} else {
			tvTitle.setText(this.stringProvider.translate(title).toUpperCase());
		}

		// Stores this header's arrow in its group's field and sets it from isExpanded, so the
		// expand and collapse callbacks act on the arrow drawn most recently.
		if (groupPosition == 0) {
			this.expandIconFavorites = ((ImageView)v.findViewById(R.id.iv_menu_watchlist));
			this.expandIconFavorites.setBackgroundResource(isExpanded?R.drawable.arrow_down_menu:R.drawable.arrow_right_menu);
		} else if (groupPosition == 1) {
			this.expandIconHistory = ((ImageView)v.findViewById(R.id.iv_menu_watchlist));
			this.expandIconHistory.setBackgroundResource(isExpanded?R.drawable.arrow_down_menu:R.drawable.arrow_right_menu);
		} else {
			this.expandIconUnfinished = ((ImageView)v.findViewById(R.id.iv_menu_watchlist));
			this.expandIconUnfinished.setBackgroundResource(isExpanded?R.drawable.arrow_down_menu:R.drawable.arrow_right_menu);
		}

		return v;
	}

	public final boolean hasStableIds() {
		return false;
	}

	/**
	 * Children are not selectable; rows react through the click listeners set in getChildView
	 * instead.
	 */
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Collapsing resets the group's arrow to point right, passes false to the listener setter for
	 * that group (setBusy, setExpanded or setCollapsed) and sends a Close event.
	 */
	public final void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		if (groupPosition == 0) {
			this.expandIconFavorites.setBackgroundResource(R.drawable.arrow_right_menu);
			this.listener.setBusy(false);
			GoogleTrackingService.getInstance().sendEvent("FAVORITES_Menu", "Favorites", "Close");
		} else if (groupPosition == 1) {
			this.expandIconHistory.setBackgroundResource(R.drawable.arrow_right_menu);
			this.listener.setExpanded(false);
			GoogleTrackingService.getInstance().sendEvent("FAVORITES_Menu", "History", "Close");
		} else {
			this.expandIconUnfinished.setBackgroundResource(R.drawable.arrow_right_menu);
			this.listener.setCollapsed(false);
			GoogleTrackingService.getInstance().sendEvent("FAVORITES_Menu", "Unfinished", "Close");
		}
	}

	/**
	 * Mirrors onGroupCollapsed with true and an Open event. Here the arrow is updated only if that
	 * header has already been drawn.
	 */
	public final void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		if (groupPosition == 0) {
			if (this.expandIconFavorites != null) {
				this.expandIconFavorites.setBackgroundResource(R.drawable.arrow_down_menu);
			}
			this.listener.setBusy(true);
			GoogleTrackingService.getInstance().sendEvent("FAVORITES_Menu", "Favorites", "Open");
		} else if (groupPosition == 1) {
			if (this.expandIconHistory != null) {
				this.expandIconHistory.setBackgroundResource(R.drawable.arrow_down_menu);
			}
			this.listener.setExpanded(true);
			GoogleTrackingService.getInstance().sendEvent("FAVORITES_Menu", "History", "Open");
		} else {
			if (this.expandIconUnfinished != null) {
				this.expandIconUnfinished.setBackgroundResource(R.drawable.arrow_down_menu);
			}
			this.listener.setCollapsed(true);
			GoogleTrackingService.getInstance().sendEvent("FAVORITES_Menu", "Unfinished", "Open");
		}
	}
}
