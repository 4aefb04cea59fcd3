package evnotra.view.settings.wizard;

import android.view.View;

/**
 * Steps the wizard back to the step before the EULA.
 */
final class EulaBackClickListener implements View.OnClickListener {

    final EulaFragment eulaFragment;
    final WizardFragment container;

    EulaBackClickListener(EulaFragment eulaFragment, WizardFragment container) {
        this.eulaFragment=eulaFragment;
        this.container=container;
    }

    @Override
    public void onClick(View view) {
        container.wizardState.previousPage();
    }
}
