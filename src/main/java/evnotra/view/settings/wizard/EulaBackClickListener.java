package evnotra.view.settings.wizard;

import android.view.View;

/**
 * Shows the wizard's current step again instead of stepping back.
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
        container.refresh();
    }
}
