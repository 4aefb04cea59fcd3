/*
 * Vertical panel that is the view of a ToastHistoryPresenter. It holds a translated placeholder
 * text, which starts hidden, and a rows layout below it. The presenter clears the rows with reset,
 * adds one row per history entry built through createHistoryView, and shows or hides the
 * placeholder with setNoItem.
 */
package evnotra.view.toast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import evnotra.contract.presenter.ToastHistoryListener;
import evnotra.contract.view.ToastHistoryListView;
import evnotra.contract.view.ToastHistoryView;
import evnotra.notify.queue.ToastHistoryPresenter;
import evnotra.service.StringResolver;

/**
 * Panel listing the toasts shown so far, newest first; refreshing its presenter rebuilds the rows.
 */
public class ToastHistoryContainerView extends LinearLayout implements ToastHistoryListView {

    private final ToastHistoryListener toastHistoryContainerVM = new ToastHistoryPresenter();
    private TextView noItemView;
    /**
     * The rows live in their own layout so that reset can clear them without removing the
     * placeholder.
     */
    private LinearLayout rows;

    public ToastHistoryContainerView(Context context) {
        super(context);
        init(context);
    }

    public ToastHistoryContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        noItemView = new TextView(context);
        noItemView.setText(StringResolver.getInstance().translate("GO4_TOAST_HISTORY"));
        noItemView.setVisibility(View.GONE);
        addView(noItemView);

        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows);

        // Done last, so noItemView and rows already exist by the time the presenter holds this
        // view.
        toastHistoryContainerVM.setView(this);
    }

    /**
     * The presenter that fills this panel from the toast history.
     */
    public ToastHistoryListener getToastHistoryContainerVM() {
        return toastHistoryContainerVM;
    }

    @Override
    public ToastHistoryView createHistoryView(Context context) {
        return new evnotra.view.toast.ToastHistoryView(context);
    }

    @Override
    public void reset() {
        rows.removeAllViews();
    }

    @Override
    public void addHistoryView(ToastHistoryView toastHistoryView) {
        rows.addView(toastHistoryView.getView());
    }

    @Override
    public void setNoItem(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden placeholder takes no space above the rows.
        noItemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
