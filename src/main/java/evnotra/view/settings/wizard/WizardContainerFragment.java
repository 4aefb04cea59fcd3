/*
 * Hosts the registration step. It inflates the wizard container layout, hides the regular wizard
 * header, and adds a REGISTRATION-mode RegistrationFragment into the registration header
 * container.
 */
package evnotra.view.settings.wizard;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import evnotra.common.enums.EntryPoint;
import evnotra.view.ViewHelper;
import evnotra.view.activity.BaseEvnoTraActivity;
import evnotra.view.fragment.BaseFragment;
import hu.hbo.evnotra.R;

public final class WizardContainerFragment extends BaseFragment {

    View rootView;
    private BaseEvnoTraActivity activity;

    public WizardContainerFragment(BaseEvnoTraActivity activit) {
        this.activity = activit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_wizard_container, container, false);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction beginTransaction = fm.beginTransaction();

        View wizardHeader = rootView.findViewById(R.id.rl_wizard_head_container);
        wizardHeader.setVisibility(View.GONE);
        // Added through the child fragment manager under the tag "evnotra.v4.tag.settings", with
        // the activity given to this fragment's constructor passed on.
        beginTransaction.add(R.id.rl_wizard_registration_head_container, new RegistrationFragment(EntryPoint.REGISTRATION, activity), "evnotra.v4.tag.settings").commit();

        // In Cinemax only the root background is reset.
        if (isCinemax)
            if (rootView != null)
                ViewHelper.resetBackground(rootView.getContext(), rootView);

        return rootView;
    }
}
