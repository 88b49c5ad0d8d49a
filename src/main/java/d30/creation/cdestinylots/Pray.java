/*
 * Shows the chosen god's name and offers two ways to continue: one stores Key_isEasy as false and
 * opens BuaBay1, the other stores it as true and opens LotsBucketSelect. The selected god index
 * and custom name come from the BuaBay_SAVER preferences that MainActivity writes. Back, either
 * the button or the key, restarts MainActivity and finishes this screen.
 */
package d30.creation.cdestinylots;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Pray extends Activity implements View.OnClickListener {
	Button btn_Back, btn_Sincere, btn_Easy;
	RelativeLayout relative_Main;
	TextView txt_GodName; 
	SharedPreferences appSaver;
	String[] godName;
	int selectGod =0;
	private Tracker mTracker;
	 /**
	  * Read from Key_StyleBG, a different key from the Key_StyleGodBG used on the home screen;
	  * values 0 to 2 pick a background.
	  */
	 int style_BG = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pray);
		init();
		
		// Obtain the shared Tracker instance.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		// Only sets the screen name on the tracker here; no hit is sent until an event in onClick.
		mTracker.setScreenName("Pray");
	}
	
	private void init() {
		appSaver = getSharedPreferences("BuaBay_SAVER", Activity.MODE_PRIVATE);
		style_BG = appSaver.getInt("Key_StyleBG", 0);
		
		godName = getResources().getStringArray(R.array.array_godname2);
		// Replaces the last name with the saved custom name, the same way the home screen does, so
		// the indexes agree.
		godName[godName.length-1] = appSaver.getString("Key_AddGodSelfOn_GodName",godName[godName.length-1]);
		// findViews
		btn_Back = (Button) findViewById(R.id.Btn_Pray_Back);
		btn_Sincere = (Button) findViewById(R.id.Btn_Pray_Sincere);
		btn_Easy = (Button) findViewById(R.id.Btn_Pray_Easy);
		// setListener
		btn_Back.setOnClickListener(this);
		btn_Sincere.setOnClickListener(this);
		btn_Easy.setOnClickListener(this);

		
		// 記憶上次所選組別
		selectGod = appSaver.getInt("Key_SelectGodNum", 0);
		txt_GodName = (TextView) findViewById(R.id.TxT_Pray_GodName);
		txt_GodName.setText(godName[selectGod]);
		
		relative_Main = (RelativeLayout) findViewById(R.id.Relative_Main);
		// Called after relative_Main is found, since setStyle sets that layout's background.
		setStyle();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.Btn_Pray_Back:
			goBack();
			break;
		
		case R.id.Btn_Pray_Sincere:
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button") 
					.setAction("PrayMode") 
					.setLabel("Sincere").setValue(10)
					.build());
			// Stores the mode before switching screens so the next screen can read it from the
			// shared preferences.
			appSaver.edit().putBoolean("Key_isEasy", false).apply();
			intent.setClass(Pray.this, BuaBay1.class);
			startActivity(intent);
			Pray.this.finish();
			Pray.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			break;
		case R.id.Btn_Pray_Easy:
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button") 
					.setAction("PrayMode") 
					.setLabel("Easy").setValue(5)
					.build());
			appSaver.edit().putBoolean("Key_isEasy", true).apply();
			intent.setClass(Pray.this, LotsBucketSelect.class);
			startActivity(intent);
			Pray.this.finish();
			Pray.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			break;
		}
	}
	/**
	 * Starts a new MainActivity, because the home screen finished itself when it opened this one.
	 */
	private void goBack() {
		// 回前一個畫面
		Intent intent = new Intent();
		intent.setClass(Pray.this, MainActivity.class);
		startActivity(intent);
		Pray.this.finish();
		Pray.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);

	}
	
	// Change Style
	private void setStyle() {
		switch (style_BG) {
		case 0:
			relative_Main.setBackgroundResource(R.drawable.bg);
			break;
		case 1:
			relative_Main.setBackgroundResource(R.drawable.bg2);
			break;
		case 2:
			relative_Main.setBackgroundResource(R.drawable.bg3);
			break;
		default:
			break;
		}
	}
	

	 // 返回鍵回主畫面
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		// Returns false even after handling back; goBack has already finished this activity.
		return false;
	}

}
