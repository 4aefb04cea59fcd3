/*
 * Shows toasts in arrival order with at most five posted at once, records each accepted one in the
 * toast history, and removes them on timeout or dismissal. enqueue builds a ToastItem and its view
 * and puts it on a FIFO queue. drainQueue moves one item at a time onto the handler, whose
 * ADD_TO_QUEUE branch shows it, schedules its timeout and drains again. pendingCount counts toasts
 * posted but not yet done, and each removal path goes through onItemDone, which lowers the count
 * and drains the next item.
 */
package evnotra.notify.queue;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import evnotra.common.AppContext;
import evnotra.common.enums.ConnectivityState;
import evnotra.contract.model.ProgramSchedule;
import evnotra.service.notification.ToastHistoryFactory;
import evnotra.contract.presenter.ToastQueuePresenter;
import evnotra.contract.presenter.ToastViewModel;
import evnotra.contract.view.ToastQueueView;
import evnotra.contract.view.ToastView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public final class ToastQueue implements ToastQueuePresenter {

	// Message codes: show a queued toast, and remove a toast whose display time ran out.
	private static final int ADD_TO_QUEUE = 794631;
	private static final int REMOVE_FROM_QUEUE = -1040155167;

	ToastQueueView view;

	private ProgramSchedule lastItem;

	/**
	 * Raised in drainQueue when a toast is posted and lowered only in onItemDone; it gates both
	 * the five-toast limit and hiding the view.
	 */
	private volatile int pendingCount = 0;

	private Queue<ToastViewModel> queue = new LinkedList<ToastViewModel>();

	private List<ToastViewModel> items = new ArrayList<ToastViewModel>();

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * this queue.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case ADD_TO_QUEUE: {
						ToastViewModel itemVM = (ToastViewModel) msg.obj;
						view.showToast(itemVM.getView());
						if (!itemVM.getSchedule().getOwner().getDescriptor().equals(ConnectivityState.CONNECTIVITY_CHECK) &&
								!itemVM.getSchedule().getOwner().getDescriptor().equals(ConnectivityState.CONNECTIVITY_ONLINE)) {
							Message expiration = handler.obtainMessage(REMOVE_FROM_QUEUE);
							expiration.obj = itemVM;
							// Non-connectivity toasts expire after their schedule's priority
							// value, taken as milliseconds; for example, 3000 removes the toast
							// three seconds after it is shown. Connectivity toasts stay until
							// dismissed.
							handler.sendMessageDelayed(expiration, itemVM.getSchedule().getPriority());
						}
						// Each shown toast pulls the next queued one, so a backlog fills the five
						// slots one message at a time.
						drainQueue();
						break;
					}
					case REMOVE_FROM_QUEUE:
						ToastViewModel itemVM = (ToastViewModel) msg.obj;
						onItemDone(itemVM);
						break;
					default:
						super.handleMessage(msg);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void enqueue(ProgramSchedule item) {
		ToastItem itemVM = new ToastItem();
		itemVM.setSchedule(item);

		// A connectivity toast is dropped while another connectivity toast is still showing.
		if ((item.getOwner().getDescriptor() == ConnectivityState.CONNECTIVITY_CHECK || item.getOwner().getDescriptor() == ConnectivityState.CONNECTIVITY_ONLINE) &&
				(pendingCount > 0 && (lastItem != null && (lastItem.getOwner().getDescriptor() == ConnectivityState.CONNECTIVITY_CHECK || lastItem.getOwner().getDescriptor() == ConnectivityState.CONNECTIVITY_ONLINE)))) {
			// For example, with a CONNECTIVITY_CHECK toast as the last accepted item and
			// pendingCount at 1, an incoming CONNECTIVITY_ONLINE toast returns here and is neither
			// shown nor stored in the history.
			return;
		} else {
			ToastView view = this.view.createToastView(AppContext.getInstance());

			view.setToastVM(itemVM);
			itemVM.setView(view);

			itemVM.setListener(this);
			queue.add(itemVM);
			drainQueue();
			// Remembers the last accepted schedule for the next enqueue's connectivity check.
			lastItem = item;
			items.add(itemVM);
			ToastHistoryFactory.getRepository().add(item);
		}
	}

	void drainQueue() {
		// At most five toasts are shown at the same time.
		if (!queue.isEmpty() && pendingCount < 5) {
			pendingCount++;
			Message msg = handler.obtainMessage(ADD_TO_QUEUE);
			ToastViewModel itemVM = queue.poll();
			msg.obj = itemVM;
			handler.sendMessage(msg);
		}
		// Hides the queue view once nothing is posted or showing; the view must be a LinearLayout
		// for this cast to succeed.
		if (pendingCount == 0) {
			((LinearLayout) view).setVisibility(View.GONE);
		}
	}

	void onItemDone(ToastViewModel itemVM) {
		items.remove(itemVM);
		// Every removal path funnels here, so each toast must reach it exactly once, or the count
		// drifts and the five-slot limit is off.
		--pendingCount;
		view.removeToastView(itemVM.getView());
		drainQueue();
	}

	@Override
	public void setView(ToastQueueView view) {
		this.view = view;
	}

	@Override
	public void dismiss(ToastViewModel itemVM, boolean animate) {
		// With the item as token, removeCallbacksAndMessages drops its pending timeout message, so
		// onItemDone does not run a second time for the same toast.
		handler.removeCallbacksAndMessages(itemVM);
		onItemDone(itemVM);
		// The descriptor's ordinal is looked up in ConnectivityState.values() to hand the view a
		// ConnectivityState constant.
		view.dismissWithState(ConnectivityState.values()[itemVM.getSchedule().getOwner().getDescriptor().ordinal()], animate);
	}

	@Override
	public void onDismiss(ToastViewModel itemVM) {
		handler.removeCallbacksAndMessages(itemVM);
		onItemDone(itemVM);
	}

	@Override
	public void setBlocking(boolean block) {
		view.setBlocking(block);
	}

	@Override
	public List<ToastViewModel> getItems() {
		// Returns the live internal list, so callers see later adds and removals.
		return items;
	}
}
