/*
 * View model for one live toast. It holds the toast's schedule and view, and forwards dismiss
 * requests to the ToastQueuePresenter given through setListener. The listener must be set before
 * either dismiss method runs.
 */
package evnotra.notify.queue;

import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.presenter.ToastQueuePresenter;
import evnotra.contract.presenter.ToastViewModel;
import evnotra.contract.view.ToastView;

public final class ToastItem implements ToastViewModel {

	ToastView view;

	private ProgramSchedule item;

	private ToastQueuePresenter listener;

	@Override
	public void setView(ToastView view) {
		this.view = view;
	}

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
		// The text shown is the item's id, so setSchedule must run before this.
		return item.getId();
	}

	@Override
	public ToastView getView() {
		return view;
	}

	@Override
	public void dismiss() {
		// Plain removal: the queue drops the toast without telling the queue view about a state
		// change.
		listener.onDismiss(this);
	}

	@Override
	public void dismissAnimated(boolean animate) {
		// The queue removes the toast and also passes its connectivity state and the animate flag
		// to the queue view.
		listener.dismiss(this, animate);
	}

	@Override
	public void setListener(ToastQueuePresenter listener) {
		this.listener = listener;
	}
}
