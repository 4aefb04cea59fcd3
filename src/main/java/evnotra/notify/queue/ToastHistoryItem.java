/*
 * Holds one history entry's schedule for display, along with the view and presenter it is wired
 * to. ToastHistoryPresenter.refresh creates one per stored schedule, then sets its schedule, view
 * and presenter. getMessage and getSchedule read the schedule back.
 */
package evnotra.notify.queue;

import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.presenter.ToastHistoryListener;
import evnotra.contract.presenter.ToastHistoryViewModel;
import evnotra.contract.view.ToastHistoryView;

public final class ToastHistoryItem implements ToastHistoryViewModel {

	ToastHistoryView view;

	private ProgramSchedule item;

	private ToastHistoryListener presenter;

	@Override
	public void setSchedule(ProgramSchedule item) {
		this.item = item;
	}

	@Override
	public ProgramSchedule getSchedule() {
		return item;
	}

	@Override
	public String getMessage() {
		// The text shown is the item's id. setSchedule must run first, or this throws.
		return item.getId();
	}

	@Override
	public void setPresenter(ToastHistoryListener presenter) {
		this.presenter = presenter;
	}

	@Override
	public void setView(ToastHistoryView view) {
		this.view = view;
	}
}
