/*
 * Handles the EULA accept button: it records acceptance through the presenter and advances the
 * wizard only if the presenter then reports the EULA as accepted.
 */
package evnotra.view.settings.wizard;

import android.view.View;

final class EulaAcceptClickListener implements View.OnClickListener {

    final EulaFragment eulaFragment;
    final WizardFragment container;

    EulaAcceptClickListener(EulaFragment eulaFragment, WizardFragment container) {
        this.eulaFragment=eulaFragment;
        this.container=container;
    }

    @Override
    public void onClick(View view) {
        eulaFragment.eulaPresenter.acceptEula();
        if (eulaFragment.eulaPresenter.isEulaAccepted()) {
            container.wizardState.nextPage();
        }
    }
}
