package evnotra.view.settings.wizard;

import android.view.View;

import evnotra.common.enums.EntryPoint;

/**
 * Runs the profile edit: playback is stopped before submitting, and no success message is passed.
 */
final class AccountModifyClickListener implements View.OnClickListener {

    final AccountFragment account;

    AccountModifyClickListener(AccountFragment account) {
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        account.hostActivity.stopPlayback();

        // Passes true only for WIZARD or REGISTRATION mode, which makes submitRegistration save a new
        // customer instead of updating one.
        account.submitRegistration(account.mode == EntryPoint.WIZARD || account.mode == EntryPoint.REGISTRATION, null);
    }

}
