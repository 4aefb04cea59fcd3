/*
 * Reacts to the reset-password button. With an operator chosen, it validates the visible form
 * fields and submits the operator through the presenter only when validateRegistration returns
 * false. With no operator, it shows the SELECT_OPERATOR_FIRST message instead.
 */
package evnotra.view.settings;

import android.view.View;

import evnotra.contract.model.ProgramSchedule;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.common.enums.CommonConstants;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.dialog.ServiceFactory;

import java.util.Date;

import org.joda.time.DateTime;

final class PasswordResetClickListener implements View.OnClickListener {
	final SignInSettingsFragment	fragment;

	PasswordResetClickListener(SignInSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.accountService = ServiceFactory.getInstance();

		if (fragment.selectedOperator != null) {
			fragment.presenter.setOperator(fragment.selectedOperator);
			// The trailing true is passed here but not in the fragment's signIn.
			if (!RegistrationFormBuilder.validateRegistration(fragment.rootView, fragment.visibleParameters, fragment.accountService,
					fragment.stringResources, true)) {
				fragment.presenter.submitOperator();
				GoogleTrackingService.getInstance().sendEvent("SignIn", "PasswordResetClick", fragment.selectedOperator.getName());
			}
		}
		else {
			// The message is wrapped in a DownloadItem2 at default priority, valid from now until
			// the same time the next day; signIn builds the same item.
			DateTime currentDate = new DateTime();
			Date startDate = currentDate.toDate();
			Date endDate = currentDate.plusDays(1).toDate();
			int priority = CommonConstants.DEFAULT_PRIORITY;
			String value = fragment.stringResources.getString("SELECT_OPERATOR_FIRST");
			StatusMessage statusMessage = new StatusMessage();
			ProgramSchedule item = new DownloadItem2();
			item.update("", statusMessage, startDate, endDate, priority, value);
			fragment.accountService.showSchedule(item);
		}
	}
}
