/*
 * List entry for a past toast. It shows the message as HTML with clickable links, a relative time
 * computed from the schedule's start time, an action label and the type icon, but it has no close
 * button and its action button does nothing. setToastHistoryVM records the view model, sets a flag
 * and binds. Binding only fills the views once initViews has marked them ready.
 */
package evnotra.view.toast;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;

import evnotra.common.enums.ConnectivityState;
import evnotra.contract.config.StringProvider;
import evnotra.contract.presenter.ToastHistoryViewModel;
import evnotra.service.StringResolver;
import evnotra.view.ViewHelper;

public class ToastHistoryView extends AbstractToastView implements evnotra.contract.view.ToastHistoryView {

    ToastHistoryViewModel toastHistoryVM;
    /**
     * Set by initViews inside the superclass constructor; it has no initializer, which would
     * otherwise reset it to false after that constructor returns.
     */
    private boolean initialized;
    private boolean dataSet;
    private StringProvider dateFormat;

    public ToastHistoryView(Context context) {
        super(context);
    }

    public ToastHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void initViews(Context context) {
        super.initViews(context);
        actionButton.setOnClickListener(new OnClickListener() {

            // Actions of past toasts are not triggered from the history.
            @Override
            public final void onClick(View v) {
            }
        });

        initialized = true;
        if (dataSet) {
            bind();
        }
    }

    private void bind() {
        timestampView.setVisibility(VISIBLE);

        if (initialized) {
            dateFormat = StringResolver.getInstance();

            if (toastHistoryVM != null) {
                closeButton.setVisibility(GONE);
                messageView.setText(Html.fromHtml(toastHistoryVM.getMessage().trim()));
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
                timestampView.setText(ViewHelper.getTimeAgo(toastHistoryVM.getSchedule().getStartTime().getTime(), dateFormat));

                // A NOTHING descriptor hides the action button; otherwise the schedule's name
                // labels it.
                if (toastHistoryVM.getSchedule().getOwner().getDescriptor().equals(ConnectivityState.NOTHING)) {
                    actionButton.setVisibility(View.GONE);
                } else {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText(toastHistoryVM.getSchedule().getName());
                }

                toastType = toastHistoryVM.getSchedule().getChannelNumber();
            }

            // Runs even without a view model, in which case toastType stays unchanged.
            super.updateIcon();
        }
    }

    public ToastHistoryViewModel getToastHistoryVM() {
        return toastHistoryVM;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setToastHistoryVM(ToastHistoryViewModel toastHistoryVM) {
        this.toastHistoryVM = toastHistoryVM;
        dataSet = true;
        bind();
    }
}
