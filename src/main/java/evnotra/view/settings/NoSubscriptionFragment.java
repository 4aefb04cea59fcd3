/*
 * Shows the no-subscription step of a wizard: the inflated layout offers a back and a continue
 * button, and both move the wizard state of the fragment tagged Container, back to the previous
 * page or on to the next.
 */
package evnotra.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import evnotra.contract.view.WizardView;
import evnotra.view.activity.MainActivityBase;
import evnotra.view.fragment.BaseFragment;

import hu.hbo.evnotra.R;

public final class NoSubscriptionFragment extends BaseFragment
{

   private View rootView;
   private View    backButton;
   private View    continueButton;

   @Override
   public final View onCreateView(LayoutInflater linflater, ViewGroup vgroup, Bundle bundle)
   {
      rootView = linflater.inflate(R.layout.fragment_no_subscription, vgroup, false);
      // Phones and tablets use different view ids for the back control, so which one is looked up
      // depends on isPhone.
      if (isPhone)
      {
         backButton = rootView.findViewById(R.id.ll_nosubscription_back);
      } else
      {
         backButton = rootView.findViewById(R.id.bn_nosubscription_back);
      }
      continueButton = rootView.findViewById(R.id.bn_nosubscription_continue);
      backButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            // back button
            ((WizardView)getFragmentManager().findFragmentByTag("Container")).getState().previousPage();
         }

      });
      // Continue sets the static MainActivityBase.pendingFreeGroup flag before calling nextPage,
      // so the flag is already set when the wizard advances.
      continueButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            // continue button
            MainActivityBase.pendingFreeGroup = true;
            ((WizardView)getFragmentManager().findFragmentByTag("Container")).getState().nextPage();
         }

      });
      return rootView;
   }

}
