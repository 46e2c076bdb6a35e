/*
 * Starts the ad library and Tapjoy and sends the user to record or to the gallery. When the
 * activity is only brought back to the front of an existing task, it finishes at once; otherwise
 * it loads the layout and initialises both libraries. Each navigation button replaces this screen
 * with the next one without a transition animation, and back hands exit handling to ADpps.
 */
package com.synezo.voicechanger.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.startapp.android.publish.adpps.ADpps;
import com.startapp.android.publish.adpps.event.Pub;
import com.tapjoy.Tapjoy;

@Pub(banner = R.id.hueco_banner, main=true)
public class Principal_Activity extends Activity {

    private LinearLayout banner;
	SharedPreferences prefe;
	ImageView iv_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Checks the launch intent's flag bits: if FLAG_ACTIVITY_BROUGHT_TO_FRONT is set, no
		// layout is loaded and nothing is initialised.
		if((getIntent().getFlags()&Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0) {
			finish();
        } else {
			setContentView(R.layout.activity_main);
			Tapjoy.connect(this, "YOUR_TAPJOY_SDK_KEY");
			ADpps.build(this);
            banner = (LinearLayout) findViewById(R.id.hueco_banner);
			iv_start=(ImageView)findViewById(R.id.iv_start);
			prefe = PreferenceManager.getDefaultSharedPreferences(this);

		}
    }
	
	public void doStart(View v) {

		startActivity(new Intent(this, StartRecord_Activity.class));
		finish();
		overridePendingTransition(0,0);
	}
	
	public void doGallery(View v) {

		startActivity(new Intent(this, Galeria_Activity.class));
		finish();
		overridePendingTransition(0,0);

	}

    @Override
    public void onBackPressed() {
        ADpps.exit(this);
    }

}
