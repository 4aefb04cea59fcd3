/*
 * Hosts the setup wizard, using a tablet or phone variant of the wizard fragment behind the
 * WizardView interface. The wizard's page count and start state come from the page selector extra
 * that SplashActivity sets. The selector also decides whether this activity starts a silent
 * registration. Clearing focus from text fields by tapping elsewhere hides the keyboard on
 * tablets.
 */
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

import hu.hbo.evnotra.R;

public class WizardActivity extends BaseEvnoTraActivity implements IndexedTextListener , WizardCallback{

	View wizardMain;

	/**
	 * The wizard shown; the pages it opens call back here to go on or back.
	 */
	private WizardView wizardFragment;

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
		wizardFragment = null;
		if (EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Tablet)) {
			// Tablets get settings.WizardFragment and phones the wizard package's WizardFragment;
			// both are driven only through WizardView.
			wizardFragment = new WizardFragment(this);
		} else {
			wizardFragment = new evnotra.view.settings.wizard.WizardFragment(this);
		}

		Bundle w = getIntent().getExtras();

		// The intent must carry extras. A missing key reads as 0, which, like the value 3 sent by
		// SplashActivity, takes the last branch below.
		int nextfragment = w.getInt("evnotra.core.setting.extra.firstvisiblefragment");


		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		wizardFragment.setCallback(this);

		// Value 1 gives the five-page wizard and 2 the four-page one, both from their first page
		// and without registering; any other value registers silently, refreshes personalization
		// and gives the three pages that follow the language choice.
		if (nextfragment==1) {
			wizardFragment.getState().setPageCount(5);
			wizardFragment.getState()
					.reset();

		}
		else if (nextfragment==2){
			wizardFragment.getState().setPageCount(4);
			wizardFragment.getState()
					.reset();
		}

		else{
			// This activity becomes AuthManager's listener, but its onIndexedText ignores the
			// registration outcome.
			AuthManager.getInstance().listener = this;
			AuthManager.getInstance().registerSilently();
			PersonalizationManager.getInstance().retrieveServerTime();
			wizardFragment.getState().setPageCount(3);
			wizardFragment.getState().reset();
			wizardFragment.getState().disable();

		}

		// The screen width in pixels is what setMaxPage receives.
		wizardFragment.getState().setMaxPage(screenWidth);
		wizardFragment.getState().setLastPageHidden(false);

		// The fragment is added only after its state is fully set up, replacing any fragment in
		// the head container under the tag Container.
		fragmentManager.beginTransaction().replace(R.id.rl_wizard_head_container, (BaseFragment) wizardFragment, "Container").commit();

	}

	@Override
	public final void onNext() {
		// A step was submitted and its answer is awaited: the progress dialog shows meanwhile.
		stopPlayback();
	}

	@Override
	public final void onBack() {
		// The next step is entered (the fragment moves the wizard on itself): progress ends.
		resumePlayback();
	}

	@Override
	public final boolean isConnected() {
		// Always reports no connection.
		return false;
	}

	@Override
	public final void onIndexedText(int result, String text) {

	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// The event is dispatched normally first; the keyboard check only follows, and its outcome
		// never changes the return value.
		boolean ret = super.dispatchTouchEvent(event);
		if (EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Tablet)) {
			View view = getCurrentFocus();
			try {
				if (view instanceof EditText) {

					View w = getCurrentFocus();
					int scrcoords[] = new int[2];
					w.getLocationOnScreen(scrcoords);
					// The raw screen point is moved into the field's parent coordinates to compare
					// with its bounds. Example: a field with left 100 and right 300 drawn at
					// screen x 300, tapped at raw x 550, gives x 650 - 300 = 350, outside, so the
					// keyboard hides.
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
