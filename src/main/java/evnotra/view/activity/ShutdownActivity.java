/*
 * Shows a shutdown notice. It locks the orientation by device type and loads the tablet or mobile
 * layout. It then fills the title and three text labels with translated strings. Its one button
 * opens the translated store URL with ACTION_VIEW and then closes the screen.
 */
package evnotra.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import evnotra.common.enums.DeviceType;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;

import hu.hbo.evnotra.R;

public class ShutdownActivity extends FragmentActivity {
	
    StringResolver stringProvider;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		// The device type is checked twice, once before and once after super.onCreate. Both
		// layouts must contain the same four label ids and the button, because they are looked up
		// without a null check.
		if(EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Tablet))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
        super.onCreate(savedInstanceState);

		if(EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Tablet))
			setContentView(R.layout.shutdown_tablet);
		else
			setContentView(R.layout.shutdown_mobile);

        stringProvider = StringResolver.getInstance();
        
	    TextView headerLabel = (TextView) findViewById(R.id.tv_header);
	    TextView shutdownLabel = (TextView) findViewById(R.id.tv_shutdown_1);
	    TextView shutdownLabel2 = (TextView) findViewById(R.id.tv_shutdown_2);
	    TextView shutdownLabel3 = (TextView) findViewById(R.id.tv_shutdown_3);
        
        headerLabel.setText(stringProvider.translate("GO4_SHUTDOWN_TITLE", null));
        shutdownLabel.setText(stringProvider.translate("GO4_SHUTDOWN_TEXT_1_ANDROID", null));
        shutdownLabel2.setText(stringProvider.translate("GO4_SHUTDOWN_TEXT_2_ANDROID", null));
        shutdownLabel3.setText(stringProvider.translate("GO4_SHUTDOWN_TEXT_3_ANDROID", null));
        
        findViewById(R.id.btn_google_play).setOnClickListener(new OnClickListener() {

            public void onClick(View v) 
            {
            	// Any failure while building or starting the view intent is caught, for example
            	// when no activity can handle the URL. The screen still closes in that case.
            	try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(stringProvider.translate("GO5_APPLICATION_STORE_URL_ANDROID", null)));
                    startActivity(intent);
			    	finish();
            	}
            	catch(Exception e) {
            		finish();
            	}
            }
        });
	}
}
