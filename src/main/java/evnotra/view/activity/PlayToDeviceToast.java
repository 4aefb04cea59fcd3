/*
 * Links a PlayToDeviceMessage to the toast queue. The constructor builds the schedule that the
 * queue shows, the queue hands in its view and listener, and dismissAnimated or dismiss end the
 * toast. Dismissing clears the application's pendingPlayToDevice only while it still refers to
 * this message, then tells the queue through onDismiss.
 */
package evnotra.view.activity;

import evnotra.common.enums.CommonConstants;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.presenter.ToastQueuePresenter;
import evnotra.contract.presenter.ToastViewModel;
import evnotra.contract.view.ToastView;
import evnotra.model.push.entity.PlayToDeviceMessage;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.view.EvnoTraApplication;

import org.joda.time.DateTime;

/**
 * Toast for a content another device asked this one to play; its action plays the content, and
 * dismissing it answers the request so it is not offered again.
 */
final class PlayToDeviceToast implements ToastViewModel {

    private final PlayToDeviceMessage message;
    private final MainActivityBase activity;
    private ProgramSchedule schedule;
    private ToastView view;
    /**
     * Null until the queue calls setListener; dismiss then skips the notification.
     */
    private ToastQueuePresenter listener;

    PlayToDeviceToast(PlayToDeviceMessage message, MainActivityBase activity) {
        this.message = message;
        this.activity = activity;

        // Shown for one day from now, with the play action.
        DateTime now = new DateTime();
        ProgramSchedule item = new DownloadItem2();
        // Text comes from stringProvider under the "PLAY" and "PUSH_PLAY_ON_DEVICE" keys;
        // setSchedule may replace this schedule later.
        item.update(activity.stringProvider.getString("PLAY"), new StatusMessage(), now.toDate(), now.plusDays(1).toDate(),
                CommonConstants.TYPE_INFO, activity.stringProvider.getString("PUSH_PLAY_ON_DEVICE"));
        this.schedule = item;
    }

    @Override
    public ToastView getView() {
        return view;
    }

    @Override
    public void setView(ToastView view) {
        this.view = view;
    }

    @Override
    public ProgramSchedule getSchedule() {
        return schedule;
    }

    @Override
    public void setSchedule(ProgramSchedule schedule) {
        this.schedule = schedule;
    }

    @Override
    public String getMessage() {
        // Returns the current schedule's id, not the push message, so it changes after
        // setSchedule.
        return schedule.getId();
    }

    @Override
    public void setListener(ToastQueuePresenter listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        EvnoTraApplication app = EvnoTraApplication.getTypedInstance();
        // Compares references, so a newer request stored since this toast was built is left in
        // place.
        if (app.pendingPlayToDevice == message) {
            app.pendingPlayToDevice = null;
        }
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    /**
     * The first action plays the requested content; either way the toast goes.
     */
    @Override
    public void dismissAnimated(boolean play) {
        if (play) {
            // The play request goes out before dismiss clears the pending message.
            activity.mainViewModel.onPlayRequest(message);
        }
        dismiss();
    }
}
