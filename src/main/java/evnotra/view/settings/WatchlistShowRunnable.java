package evnotra.view.settings;

import evnotra.common.enums.ViewType;
import evnotra.contract.model.ContentItem2;

/**
 * Deferred step of WatchlistFragment.showFor: sets the presenter's menu-restore flag, then opens the
 * item in the Detail view.
 */
final class WatchlistShowRunnable implements Runnable
{
	final WatchlistFragment fragment;
	
	final boolean loading;
	
	final ContentItem2 item;
	
	WatchlistShowRunnable(WatchlistFragment fragment, boolean loading, ContentItem2 item)
	{
		this.fragment = fragment;
		
		this.loading = loading;
		this.item = item;
	}
	
	@Override
	public final void run()
	{
		fragment.presenter.setMuted(loading);
		
		fragment.presenter.playElement("", ViewType.Detail, item, false);
	}
	
}
