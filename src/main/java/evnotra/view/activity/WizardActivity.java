package evnotra.view.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import evnotra.common.enums.DeviceType;
import evnotra.contract.listener.IndexedTextListener;
import evnotra.contract.view.WizardCallback;
import evnotra.contract.view.WizardView;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.PersonalizationManager;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.settings.WizardFragment;
import evnotra.view.settings.wizard.MobileWizardFragment;

import hu.hbo.evnotra.R;

/**
 * Hosts the tablet or mobile wizard fragment and opens it at the step chosen by the caller.
 */
public class WizardActivity extends BaseEvnoTraActivity implements IndexedTextListener , WizardCallback{

	View wizardMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Tablet)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_wizard_container);
		wizardMain = findViewById(R.id.rl_wizard_main);
		if (isCinemax){
			ViewHelper.resetBackground(this, wizardMain);
		}
		WizardView wizardFragment = null;
		if (EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Tablet)) {
			wizardFragment = new WizardFragment(this);
		} else {
			wizardFragment = new MobileWizardFragment(this);
		}

		Bundle w = getIntent().getExtras();

		// Missing key yields 0, which falls through to the default branch.
		int nextfragment = w.getInt("evnotra.core.setting.extra.firstvisiblefragment");


		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		wizardFragment.setCallback(this);

		// Value 1 opens step 5 and 2 opens step 4 without registering; any other value registers
		// silently, refreshes personalization and starts at step 3.
		if (nextfragment==1) {
			wizardFragment.getPresenter().setStep(5);
			wizardFragment.getPresenter()
					.showStep();

		}
		else if (nextfragment==2){
			wizardFragment.getPresenter().setStep(4);
			wizardFragment.getPresenter()
					.showStep();
		}

		else{
			AuthManager.getInstance().listener = this;
			AuthManager.getInstance().registerSilently();
			PersonalizationManager.getInstance().retrieveServerTime();
			wizardFragment.getPresenter().setStep(3);
			wizardFragment.getPresenter().showStep();
			wizardFragment.getPresenter().refresh();

		}

		wizardFragment.getPresenter().setScreenWidth(screenWidth);
		wizardFragment.getPresenter().setCancelable(false);

		// The fragment is added only after its presenter has a step, screen width and
		// non-cancelable flag.
		fragmentManager.a().b(R.id.rl_wizard_head_container, (BaseFragment) wizardFragment, "Container").a();

	}

	@Override
	public final boolean isConnected() {
		return false;
	}

	@Override
	public final void onIndexedText(int result, String text) {

	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		boolean ret = super.dispatchTouchEvent(event);
		if (EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Tablet)) {
			View view = getCurrentFocus();
			try {
				if (view instanceof EditText) {

					View w = getCurrentFocus();
					int scrcoords[] = new int[2];
					w.getLocationOnScreen(scrcoords);
					// Converts the raw screen coordinates into the EditText parent's coordinate
					// space so they can be compared with getLeft/getRight/getTop/getBottom.
					float x = event.getRawX() + w.getLeft() - scrcoords[0];
					float y = event.getRawY() + w.getTop() - scrcoords[1];

					if ((event.getAction() == MotionEvent.ACTION_UP)
							&& (x < w.getLeft() || x >= w.getRight()
									|| y < w.getTop() || y > w.getBottom())) {

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
								.getWindowToken(), 0);
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();

			}
		}
		return ret;
	}


}
