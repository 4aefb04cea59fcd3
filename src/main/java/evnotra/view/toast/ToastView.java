/*
 * Live toast for a current schedule. setToastVM fills the message, action labels, close-button
 * visibility and type icon from the view model, and the buttons report back to it. The close
 * button dismisses the toast directly, while each action button asks for an animated dismissal
 * with a flag saying which button was pressed. The click handlers read toastVM at click time, so
 * setToastVM must have supplied one before the toast can be tapped.
 */
package evnotra.view.toast;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;

import evnotra.common.enums.DeviceType;
import evnotra.common.enums.ConnectivityState;
import evnotra.contract.presenter.ToastViewModel;
import evnotra.service.EvnoTraApplication2;

public class ToastView extends AbstractToastView implements evnotra.contract.view.ToastView {

    ToastViewModel toastVM;

    public ToastView(Context context) {
        super(context);
    }

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void initViews(Context context) {
        super.initViews(context);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                toastVM.dismiss();
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // true marks the primary action and false the secondary one; the queue hands the
                // choice with the toast's state to the container's listener.
                toastVM.dismissAnimated(true);
            }
        });

        // The second action button is optional in the layout, so it only gets a listener when
        // found.
        if (secondActionButton != null) {
            secondActionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    toastVM.dismissAnimated(false);
                }
            });
        }

        // On phones the timestamp text is cleared here, and setToastVM never fills it.
        if (EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Phone)) {
            timestampView.setText("");
        }
    }

    @Override
    public ToastViewModel getToastVM() {
        return toastVM;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setToastVM(ToastViewModel toastVM) {
        this.toastVM = toastVM;

        if (toastVM != null) {

            // The close button shows only while the schedule is active and the owner's descriptor
            // is not CONNECTIVITY_CHECK.
            if (toastVM.getSchedule().isActive() && !toastVM.getSchedule().getOwner().getDescriptor().equals(ConnectivityState.CONNECTIVITY_CHECK)) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }

            messageView.setText(Html.fromHtml(toastVM.getMessage().trim()));
            messageView.setMovementMethod(LinkMovementMethod.getInstance());

            if (toastVM.getSchedule().getOwner().getDescriptor().equals(ConnectivityState.NOTHING)) {
                actionButton.setVisibility(View.GONE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(toastVM.getSchedule().getName());

                // The second button is only ever made visible here, labeled with the schedule's
                // description; otherwise it keeps its visibility from the layout or an earlier
                // binding.
                if (toastVM.getSchedule().getDescription() != null && secondActionButton != null) {
                    secondActionButton.setVisibility(VISIBLE);
                    secondActionButton.setText(toastVM.getSchedule().getDescription());
                }
            }

            toastType = toastVM.getSchedule().getChannelNumber();

        }
        // Called even for a null view model, leaving toastType as it was.
        super.updateIcon();


    }
}
