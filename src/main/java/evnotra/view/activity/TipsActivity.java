/*
 * Shows a set of tips passed in the intent under TipsArrayIntent. The same list feeds both the
 * TipsFragment, used as presenter, and the TipsView's adapter. The fragment calls back showTip to
 * highlight and redraw a tip and hide to close the screen. Offline mode closes the screen the same
 * way.
 */
package evnotra.view.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import evnotra.common.AppLog;
import evnotra.common.enums.DeviceType;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.view.TipsContract;
import evnotra.contract.view.TipsPresenter;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.adobe.ScreenTracker;
import evnotra.view.fragment.TipsFragment;
import evnotra.view.widget.TipsAdapter;
import evnotra.view.widget.TipsView;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

public class TipsActivity extends BaseEvnoTraActivity implements TipsContract {

	private ArrayList<TipsElementContract> tipsElements = null;

	private TipsView tipsView;

	private TipsPresenter tipsPresenter;

	private boolean backHandled = false;

	/**
	 * Comes from the TipsChromecast extra, false when absent, and is passed to the fragment's
	 * setVisible.
	 */
	private boolean fromChromecast = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		if (EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Tablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tips_activity);
		// Requires the intent to carry extras.
		tipsElements = getIntent().getExtras().getParcelableArrayList("TipsArrayIntent");
		fromChromecast = getIntent().getBooleanExtra("TipsChromecast",false);
		tipsView = (TipsView) findViewById(R.id.tipsfragment_tipsview);
		tipsPresenter = (TipsFragment) fragmentManager.findFragmentById(R.id.tipsfragment);
		tipsPresenter.setView(this);
		tipsPresenter.setVisible(fromChromecast);
		tipsPresenter.setTips(tipsElements);
		tipsView.setDrawViewAdapter(new TipsAdapter(this, tipsElements));

	}

	@Override
	public final void showTip(TipsElementContract selectedElement) {

		tipsView.setActiveElement(selectedElement);
		tipsView.invalidate();
		// The tracking event is sent only when a non-empty screen name is set.
		if (ScreenTracker.getInstance().screenName != null && ScreenTracker.getInstance().screenName.isEmpty() == false) {
			GoogleTrackingService.getInstance().sendEvent("Instructions", "TapItem", ScreenTracker.getInstance().screenName);
		}

	}

	@Override
	public final void hide() {
		// backHandled lets super.onBackPressed run at most once, whether hide comes from the
		// fragment or from enterOfflineMode.
		if (!backHandled) {
			super.onBackPressed();
		}
		backHandled = true;
	}


	public void onTap(View v) {
		AppLog.logInfo(this.className,"onTap");
	}

	@Override
	public final void enterOfflineMode() {
		this.hide();
	}

}
