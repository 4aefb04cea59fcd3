/*
 * Builds one watchlist row and is the shared object every row listener in this package works
 * through. The constructor inflates the row layout into itself, creates the presenter and
 * registers the row as its listener, and takes the auth and image-loader singletons. The owning
 * fragment then sets the item, group and ConfirmView through setters. The listeners read
 * presenter, watchlistContract, groupName and itemViews directly. When the presenter calls onAdd
 * or onRemove, the row opens a dialog on the activity held by AppContext.
 */
package evnotra.view.settings;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import evnotra.common.AppContext;
import evnotra.common.enums.DialogType;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.FavoritesPresenter;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.UserSession;
import evnotra.contract.view.ConfirmView;
import evnotra.contract.view.FavoritesView;
import evnotra.account.FavoritesViewModel;
import evnotra.service.image.ImageLoader;
import evnotra.service.adobe.AuthManager;
import evnotra.view.TypefaceCache;
import evnotra.view.fragment.GenericDialogFragment;

import hu.hbo.evnotra.R;

/**
 * One row of the watchlist. It inflates its own layout and owns a FavoritesViewModel that reports
 * back through FavoritesView. highlighted is true only for rows in the favorites group.
 */
public final class WatchlistItemView extends RelativeLayout implements FavoritesView
{
	private Context context;
	
	/**
	 * Read by the overlay listeners; nothing in this class assigns it, so it must be filled before
	 * any of them fires.
	 */
	public WatchlistItemHolder itemViews;
	
	/**
	 * The item click and play button listeners call showFor on it for content that is neither
	 * Extra nor Special, so it must be set before those taps.
	 */
	ConfirmView watchlistContract;
	
	public LayoutInflater inflater;
	
	public ImageLoaderPresenter imageLoader;
	
	private UserSession authManager;
	
	public FavoritesPresenter presenter;
	
	public boolean highlighted;
	
	/**
	 * Used by the item click listener as the tracking event's category; null until setGroup is
	 * called.
	 */
	String groupName;
	
	public WatchlistItemView(Context context, boolean highlighted)
	{
		super(context);
		this.context = context;
		this.highlighted = highlighted;
		
		// inflate with a non-null parent attaches by default, so the layout's views become
		// children of this row rather than a separate tree.
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.menu_watchlist_item, this);
		
		// The presenter exists before setItem can be called, because setItem forwards straight to
		// it.
		presenter = new FavoritesViewModel();
		presenter.setListener(this);
		
		authManager = AuthManager.getInstance();
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Nothing is stored locally; the item lives in the presenter, which is why the listeners read
	 * it back with presenter.getItem().
	 */
	public final void setItem(ContentItem2 item)
	{
		presenter.setItem(item);
	}
	
	public final void setGroup(String groupName)
	{
		this.groupName = groupName;
	}
	
	public final void setMenuFragmentWatchlistViewContract(ConfirmView watchlistContract)
	{
		this.watchlistContract = watchlistContract;
	}
	
	/**
	 * Shows a DETAILS dialog reporting to the given listener, using the activity held by
	 * AppContext rather than this row's own context.
	 */
	@Override
	public final void onAdd(ItemSelectedListener listener)
	{
		AppContext evnoTraApp = AppContext.getInstance();
		FragmentTransaction fragmentManager = evnoTraApp.activity.getSupportFragmentManager().beginTransaction();
		GenericDialogFragment dialogFragment = new GenericDialogFragment(DialogType.DETAILS, listener, null);
		dialogFragment.show(fragmentManager, "evnotra.v4.tag.dialog");
	}
	
	@Override
	public final void onRemove(SkipListener listener)
	{
		AppContext evnoTraApp = AppContext.getInstance();
		FragmentTransaction fragmentManager = evnoTraApp.activity.getSupportFragmentManager().beginTransaction();
		// Same path as onAdd, but with a PROMO dialog built around the skip listener; both dialogs
		// use the same fragment tag.
		GenericDialogFragment dialogFragment = new GenericDialogFragment(DialogType.PROMO, listener);
		dialogFragment.show(fragmentManager, "evnotra.v4.tag.dialog");
	}
	
	/**
	 * Every field is null-checked, so a null holder or a partly filled one is skipped without
	 * error. Title and secondary button text turn yellow, status and primary button text black,
	 * the rest grey. The buttons also get yellow and blue selectors.
	 */
	public final void setCinemaxColors(WatchlistItemHolder views)
	{
		if (views != null)
		{
			if (views.titleText != null)
			{
				views.titleText.setTypeface(TypefaceCache.getTypeface(views.titleText.getContext(), "gotham-bold-ita"));
				views.titleText.setTextColor(views.titleText.getResources().getColor(R.color.latam_yellow));
			}
			
			if (views.subtitleText != null)
			{
				views.subtitleText.setTypeface(TypefaceCache.getTypeface(views.subtitleText.getContext(), "gotham-bold-ita"));
				views.subtitleText.setTextColor(views.subtitleText.getResources().getColor(R.color.grey_f0));
			}
			if (views.genreText != null)
			{
				views.genreText.setTypeface(TypefaceCache.getTypeface(views.genreText.getContext(), "gotham-bold-ita"));
				views.genreText.setTextColor(views.genreText.getResources().getColor(R.color.grey_f0));
			}
			if (views.seasonText != null)
			{
				views.seasonText.setTypeface(TypefaceCache.getTypeface(views.seasonText.getContext(), "gotham-bold-ita"));
				views.seasonText.setTextColor(views.seasonText.getResources().getColor(R.color.grey_f0));
			}
			
			if (views.statusText != null)
			{
				views.statusText.setTypeface(TypefaceCache.getTypeface(views.statusText.getContext(), "gotham-bold-ita"));
				views.statusText.setTextColor(views.statusText.getResources().getColor(R.color.black));
			}
			if (views.primaryButton != null)
			{
				views.primaryButton.setTypeface(TypefaceCache.getTypeface(views.primaryButton.getContext(), "gotham-bold-ita"));
				views.primaryButton.setTextColor(views.primaryButton.getResources().getColor(R.color.black));
				views.primaryButton.setDynSelector(R.xml.btn_yellow);
			}
			if (views.secondaryButton != null)
			{
				views.secondaryButton.setTypeface(TypefaceCache.getTypeface(views.secondaryButton.getContext(), "gotham-bold-ita"));
				views.secondaryButton.setTextColor(views.secondaryButton.getResources().getColor(R.color.latam_yellow));
				views.secondaryButton.setDynSelector(R.xml.btn_blue);
			}
		}
	}
	
}
