/*
 * Rebuilds the toast history list from the history repository. refresh clears the list view, flags
 * whether it is empty, and adds one ToastHistoryItem and one view per stored schedule. setView
 * must be called before refresh.
 */
package evnotra.notify.queue;

import evnotra.common.AppContext;
import evnotra.contract.config.ToastHistoryRepository;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.presenter.ToastHistoryListener;
import evnotra.contract.presenter.ToastHistoryViewModel;
import evnotra.contract.view.ToastHistoryListView;
import evnotra.contract.view.ToastHistoryView;
import evnotra.service.notification.ToastHistoryFactory;

import java.util.ArrayList;

public final class ToastHistoryPresenter implements ToastHistoryListener {

	ToastHistoryListView view;

	/**
	 * Fetched once when the presenter is built; refresh asks it for all entries on every call.
	 */
	ToastHistoryRepository history = ToastHistoryFactory.getRepository();

	@Override
	public void setView(ToastHistoryListView view) {
		this.view = view;
	}

	@Override
	public void refresh() {
		view.reset();
		ArrayList<ProgramSchedule> items = history.getAll();
		// An empty repository still leaves the list reset, with only the no-item state set.
		if (items.size() == 0) {
			view.setNoItem(true);
		} else {
			view.setNoItem(false);
		}
		for (int i = 0; i < items.size(); i++) {
			ToastHistoryViewModel itemVM = new ToastHistoryItem();
			itemVM.setSchedule(items.get(i));
			ToastHistoryView itemView = view.createHistoryView(AppContext.getInstance());
			// The item and view point at each other, and the item gets this presenter, before the
			// view is added to the list.
			itemView.setToastHistoryVM(itemVM);
			itemVM.setView(itemView);
			itemVM.setPresenter(this);
			view.addHistoryView(itemView);
		}
	}
}
