/*
 * Hosts the registration step inside the wizard container layout. onCreateView inflates the
 * container and hides the wizard head. It then adds a RegistrationFragment for the REGISTRATION
 * entry point into the registration head container through the child fragment manager. Under
 * isCinemax the root background is reset.
 */
package evnotra.view.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import evnotra.common.enums.EntryPoint;
import evnotra.view.ViewHelper;
import evnotra.view.activity.BaseEvnoTraActivity;
import evnotra.view.fragment.BaseFragment;

import hu.hbo.evnotra.R;

public final class RegistrationWizardFragment extends BaseFragment
{
	private BaseEvnoTraActivity host;
	
	View rootView;
	
	public RegistrationWizardFragment(BaseEvnoTraActivity host)
	{
		this.host = host;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.activity_wizard_container, container, false);
		
		// Attach registration fragment
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		
		// Hide wizard head container
		View headContainer = rootView.findViewById(R.id.rl_wizard_head_container);
		headContainer.setVisibility(View.GONE);
		
		RegistrationFragment fragment = new RegistrationFragment(EntryPoint.REGISTRATION, host);
		// Added through a child transaction, so it is tied to this fragment's lifecycle; commit is
		// asynchronous, and the child view appears after this method returns.
		fragmentTransaction.add(R.id.rl_wizard_registration_head_container, fragment, "evnotra.v4.tag.settings").commit();
		
		if (isCinemax)
		{
			if (rootView != null)
			{
				ViewHelper.resetBackground(rootView.getContext(), rootView);
			}
		}
		
		return rootView;
	}
	
}
