/*
 * Click handler for the Cinemax register button: it stops the host's playback, then submits the
 * form with the fragment's stored success message, saving a new customer only in WIZARD or
 * REGISTRATION mode.
 */
package evnotra.view.settings.wizard;

import android.view.View;

import evnotra.common.enums.EntryPoint;

final class AccountRegisterClickListener implements View.OnClickListener {

    final AccountFragment account;

    AccountRegisterClickListener(AccountFragment account) {
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        account.hostActivity.stopPlayback();

        // successMessage may still be null if showMessage was never called.
        account.submitRegistration(account.mode == EntryPoint.WIZARD || account.mode == EntryPoint.REGISTRATION, account.successMessage);
    }

}
