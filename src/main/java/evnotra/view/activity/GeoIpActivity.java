/*
 * Shows an error screen with connectivity handling switched off. isConnected always reports false,
 * and the overlay and offline-mode hooks do nothing. On creation it fixes the orientation by
 * device type and stores the screen size in shared preferences. It then shows the "errorMessage"
 * extra, or empty text when there is none.
 */
package evnotra.view.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

import evnotra.common.SPManager;
import evnotra.common.enums.DeviceType;
import evnotra.contract.config.StringProvider;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;

import hu.hbo.evnotra.R;

public class GeoIpActivity  extends BaseEvnoTraActivity{
	
    StringProvider contractHandler;
    private TextView errorText;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		// Orientation is requested before super.onCreate, so the layout is first inflated in the
		// locked orientation.
		if(EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Tablet))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_ip);

        DisplayMetrics dm = getResources().getDisplayMetrics();;
        // Overwrites the metrics object with the default display's current size, in pixels.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        SPManager.putInt("evnotra.core.screenwidth", dm.widthPixels);
        SPManager.putInt("evnotra.core.screenheight", dm.heightPixels);

        contractHandler = StringResolver.getInstance();
		errorText = (TextView) findViewById(R.id.tv_geoip_error);
		
		// Every link of the chain is checked, so a launch without extras or without the key leaves
		// the label blank instead of throwing.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("errorMessage") != null) {
			String errorMessage = getIntent().getExtras().getString("errorMessage");
        	errorText.setText(errorMessage);
		}
		else {
        	errorText.setText("");
		}
	}
	
	@Override
    public final boolean isConnected() {
		return false;
	}
	
	@Override
    public final void showConnectivityOverlay() {
	}
	
	@Override
    public final void enterOfflineMode() {
	}
}
