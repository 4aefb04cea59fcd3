package evnotra.view.popover;

import android.support.v4.app.p;

import evnotra.common.AppContext;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.presenter.ActivityListener;
import evnotra.common.enums.DialogType;
import evnotra.view.fragment.GenericDialogFragment;

/**
 * Opens the Chromecast dialog from the current activity; onSkip does nothing.
 */
final class PopoverFactory$1 implements ActivityListener {

    PopoverFactory$1() { }

    @Override public void showDialog(ItemSelectedListener itemSelectedListener) {
        // The dialog is shown with the activity's fragment manager under a fixed tag.
        p childFragmentManager = AppContext.getActivity().b_3.a();
        GenericDialogFragment dialog = new GenericDialogFragment(DialogType.CHROMECAST, itemSelectedListener, null);
        dialog.show(childFragmentManager , "evnotra.v4.tag.dialog");
    }

    @Override public void onSkip(SkipListener skipListener) {

    }
}
