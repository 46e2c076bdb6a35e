/*
 * Shows a full-screen recording start screen with an ad banner slot, the microphone image and the
 * default preferences. Tapping the microphone switches its image to the "on" state and, 300 ms
 * later, opens Record_Activity and closes this screen without a transition animation. The back key
 * is handed to ADpps with Principal_Activity as the destination.
 */
package com.synezo.voicechanger.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.startapp.android.publish.adpps.ADpps;
import com.startapp.android.publish.adpps.event.Pub;

@Pub(banner = R.id.hueco_banner)
public class StartRecord_Activity extends Activity {

	ImageView iv_record;
	SharedPreferences prefe;
	private LinearLayout banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN); // oculta el titulo y la barra de
												// estado
		setContentView(R.layout.startrecord);
		ADpps.build(this);
		this.banner = (LinearLayout) findViewById(R.id.hueco_banner);
		iv_record = (ImageView) findViewById(R.id.iv_record);
		prefe = PreferenceManager.getDefaultSharedPreferences(this);
	}

	public void doRecord(View v) {
		iv_record.setImageResource(R.drawable.micro_select_icon_on);
		// The 300 ms delay keeps the highlighted microphone on screen briefly before the screen
		// changes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(StartRecord_Activity.this,
						Record_Activity.class);
				startActivity(intent);
				// Finishing here removes this screen from the back stack, so pressing back in
				// Record_Activity does not return to it.
				finish();
				overridePendingTransition(0, 0);
			}
		}, 300);
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling is not called; ADpps receives Principal_Activity as the screen
		// to go to.
		ADpps.onBackPressed(this, Principal_Activity.class, null);
	}



}
