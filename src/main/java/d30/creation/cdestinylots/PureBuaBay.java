/*
 * Runs a single casting screen where a random value from nextInt(4)+1 becomes one of three
 * outcomes, each shown with an image, text and an OK button, with optional vibration and sound.
 * init reads the stored preferences and picks the trigger: shaking, read by onSensorChanged with
 * the listener registered in onResume and removed in onPause, or a long press on the result image.
 * Both triggers go through parseGodAnswer, and isResult blocks new casts until the OK button
 * clears the screen. Leaving by the back button or back key saves the sound and vibration switches
 * and returns to MainActivity.
 */
package d30.creation.cdestinylots;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Random;

public class PureBuaBay extends Activity implements View.OnClickListener , SensorEventListener, android.view.View.OnLongClickListener{
	/*** 搖晃感測器 */
	SensorManager shakeSensorManager;
	Sensor shakeSensor;
	SharedPreferences appSaver;
	private Tracker mTracker;
	
	Button btn_Back, btn_OK;
	TextView txt_Result,txt_Hint;
	RelativeLayout img_BGTop;
	RelativeLayout relative_Main;
	ImageView img_Result;
	MediaPlayer mMediaPlayer01;
	Vibrator mVibrator01;
	int style_BG = 0;
	/**
	 * Outcome codes cover the range of nextInt(4)+1; saint1 and saint2 show the same result, so
	 * that result comes up for two of the four values.
	 */
	final private int saint1 = 1, saint2 = 2, laugh = 3, bad = 4;
	private static final int MUSIC_ON = Menu.FIRST, MUSIC_OFF = Menu.FIRST + 1, VIBRATOR_ON = Menu.FIRST + 2, VIBRATOR_OFF = Menu.FIRST + 3;
	/**
	 * Compared against the scaled speed in onSensorChanged; for example a summed axis change of 4
	 * over 120 ms gives 4 / 120 * 10000, about 333, which casts.
	 */
	private static final float SHAKE_THRESHOLD = 300.0f;
	/**
	 * lastTime allows one sampled reading per 100 ms or more; buabayTime starts each one-second
	 * window in which at most one cast can fire.
	 */
	private long lastTime = 0;
	private long buabayTime = 0;
    private float last_x = 0.0f;
    private float last_y = 0.0f;
    private float last_z = 0.0f;	
    /**
     * Set to 1 once a cast fires in the current one-second window, and reset to 0 when a new
     * window starts.
     */
    private int buabay_flag = 0;
	boolean isMusicOn = true;
	boolean isVibratorOn = true;
	/**
	 * Read once in init; it also decides whether the sensor manager is fetched at all, so it
	 * guards every sensor call.
	 */
	boolean isBuaBayShakeOn = true; //T:搖晃 F:長按
	/**
	 * Set when a result is shown and cleared only by the OK button, so neither trigger casts again
	 * while a result is on screen.
	 */
	boolean isResult = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.purebuabay);
        init();
        
        // Get tracker.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // Set screen name.
        mTracker.setScreenName("PureBuaBay");
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
	
	private void init(){
		appSaver = getSharedPreferences("BuaBay_SAVER", Context.MODE_PRIVATE);
		btn_Back = (Button)findViewById(R.id.Btn_PureBuaBay_Back);
		btn_Back.setOnClickListener(this);
		btn_OK = (Button)findViewById(R.id.Btn_PureBuaBay_OK);
		btn_OK.setOnClickListener(this);
		txt_Result = (TextView)findViewById(R.id.TxT_PureBuaBay_Result);
		txt_Hint = (TextView)findViewById(R.id.TxT_PureBuaBay_Hint);
		img_BGTop = (RelativeLayout)findViewById(R.id.Relative_PureBuaBay_BGTop);
		img_Result = (ImageView)findViewById(R.id.Img_Result);
		// Four keys are read here, but saveSetting writes back only the music and vibration flags;
		// style and trigger mode stay as stored.
		style_BG = appSaver.getInt("Key_StyleBG", 0);
		isMusicOn = appSaver.getBoolean("Key_isMusicOn", true);
		isVibratorOn = appSaver.getBoolean("Key_isVibratorOn", true);
		isBuaBayShakeOn = appSaver.getBoolean("Key_isBuaBayShakeOn", true);
		// In long-press mode shakeSensorManager stays null, which is why onPause and
		// onResume check isBuaBayShakeOn before using it.
		if(isBuaBayShakeOn){
			txt_Hint.setText(R.string.BuaBayDesc);
			shakeSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			shakeSensor = shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		else{
			txt_Hint.setText(R.string.BuaBayDesc2);
			img_Result.setOnLongClickListener(this);
		}
		
		mMediaPlayer01 = new MediaPlayer();
		mMediaPlayer01.release();
		mMediaPlayer01 = MediaPlayer.create(this, R.raw.buabay);
		// 取得震動器
		mVibrator01 = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		relative_Main = (RelativeLayout)findViewById(R.id.Relative_Main);
		setStyle();
	}
	
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.Btn_PureBuaBay_Back:
				goBack();
				break;
			case R.id.Btn_PureBuaBay_OK:
				
				// Restores the idle screen that parseGodAnswer replaced and reopens casting by
				// clearing isResult.
				img_Result.setBackgroundResource(R.drawable.all);
				img_BGTop.setVisibility(View.INVISIBLE);
				txt_Result.setText("");
				txt_Hint.setVisibility(View.VISIBLE);
				btn_OK.setVisibility(View.INVISIBLE);
				isResult = false;
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if(v.getId() == R.id.Img_Result){
			if(isResult == false){
				isResult = true;
				// nextInt(4) yields 0 to 3, so buabay is 1 to 4, one of the outcome codes.
				int buabay = new Random().nextInt(4)+1;
				parseGodAnswer(buabay);
			}
		}
		return false;
	}
	
	private void goBack(){
		saveSetting();
		Intent intent = new Intent();
		intent.setClass(this,MainActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fadein,R.anim.fadeout);
	}
	
	private void saveSetting(){
		appSaver.edit().putBoolean("Key_isMusicOn", isMusicOn).apply();
		appSaver.edit().putBoolean("Key_isVibratorOn", isVibratorOn).apply();
	}
	
	private void parseGodAnswer(int answer){
		// The pattern alternates off and on durations in milliseconds, starting with a 500 ms
		// wait, and the repeat index -1 plays it once.
		if(isVibratorOn)
			mVibrator01.vibrate(new long[]{500, 300, 200, 200, 100, 100, 30, 100, 30, 100, 30, 100, 30, 100}, -1);
		
		if(isMusicOn){
			// Rewinds, stops and re-prepares the clip created in init so each cast plays it from
			// the start; a failure is only printed and the result is still shown.
			if(mMediaPlayer01!=null){
				try{
					mMediaPlayer01.seekTo(0);
					mMediaPlayer01.stop();
					mMediaPlayer01.prepare();
					mMediaPlayer01.setVolume(10, 10);
					mMediaPlayer01.start();
				} 
				catch (Exception e){
					e.printStackTrace();
				}
			}
			else{
				try{
					mMediaPlayer01.prepare();
					mMediaPlayer01.setVolume(10, 10);
					mMediaPlayer01.start();
				} 
				catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		
		// Every branch shows the outcome image and text, hides the hint and shows the OK button
		// needed to cast again; an unknown code changes nothing on screen.
		switch(answer){
			case saint1:
				img_Result.setBackgroundResource(R.drawable.saint);
				img_BGTop.setVisibility(View.VISIBLE);
				txt_Result.setText(R.string.str_saint);
				txt_Hint.setVisibility(View.INVISIBLE);
				btn_OK.setVisibility(View.VISIBLE);
				break;
			case saint2:
				img_Result.setBackgroundResource(R.drawable.saint);
				img_BGTop.setVisibility(View.VISIBLE);
				txt_Result.setText(R.string.str_saint);
				txt_Hint.setVisibility(View.INVISIBLE);
				btn_OK.setVisibility(View.VISIBLE);
				break;
				
			case laugh:
				img_Result.setBackgroundResource(R.drawable.laugh);
				img_BGTop.setVisibility(View.VISIBLE);
				txt_Result.setText(R.string.str_laugh);
				txt_Hint.setVisibility(View.INVISIBLE);
				btn_OK.setVisibility(View.VISIBLE);
				break;
			case bad:
				img_Result.setBackgroundResource(R.drawable.bad);
				img_BGTop.setVisibility(View.VISIBLE);
				txt_Result.setText(R.string.str_bad);
				txt_Hint.setVisibility(View.INVISIBLE);
				btn_OK.setVisibility(View.VISIBLE);
				break;
				
		}
		
	}
	
	/**
	 * Only the back key is acted on, and false is returned for every key.
	 */
	public boolean onKeyUp(int key_code,KeyEvent key_event){
		switch(key_code){
			case KeyEvent.KEYCODE_BACK:
				goBack();
				break;
		}
		
		return false;
	}
	
	protected void onStop() {
		super.onStop();
	}
	
	public void onSensorChanged(SensorEvent event) {
		  float x, y, z;
		  synchronized (this) {
			  if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			   long currentTime = System.currentTimeMillis();
			   long diffTime = (currentTime - lastTime);
			   // Readings less than 100 ms after the last sampled one are dropped, which also
			   // keeps diffTime above zero for the division below.
			   if (diffTime > 100) {
				    // 每秒最多觸發一次擲筊
				    if(currentTime - buabayTime > 1000) {
				    	buabay_flag = 0;
				    	buabayTime = currentTime;
				    }
				    lastTime = currentTime;
				    x = event.values[SensorManager.DATA_X];
				    y = event.values[SensorManager.DATA_Y];
				    z = event.values[SensorManager.DATA_Z];
				    
				    // Uses the change in the sum of the three axes, not a vector length, divided
				    // by elapsed milliseconds and scaled by 10000.
				    float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;
				    // buabay_flag keeps this to one cast per one-second window, even if isResult
				    // is cleared within that window.
				    if (speed > SHAKE_THRESHOLD && buabay_flag == 0) {
				     if(isResult == false){
							isResult = true;
							buabay_flag = 1;
							int buabay = new Random().nextInt(4)+1;
							parseGodAnswer(buabay);
					}
				    }
				    // Stored for every sampled reading, cast or not, so the next speed is measured
				    // from this one.
				    last_x = x;
				    last_y = y;
				    last_z = z;
			   }
		  } 
		  else if (event.sensor.getType() == 1) {
		   x = event.values[0];
	    
		  }
		 }
	}

	/**
	 * style_BG values outside 0 to 2 leave the layout's own background in place.
	 */
	private void setStyle(){
		switch(style_BG){
			case 0:
				relative_Main.setBackgroundResource(R.drawable.bg);
				break;
			case 1:
				relative_Main.setBackgroundResource(R.drawable.bg2);
				break;
			case 2:
				relative_Main.setBackgroundResource(R.drawable.bg3);
				break;
		}
	}
	
	/**
	 * Item ids are Menu.FIRST plus 0 to 3, matched in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu){
        menu.add(0, MUSIC_ON, 0, R.string.MusicOn);
        menu.add(0, MUSIC_OFF, 0, R.string.MusicOff);
        menu.add(0, VIBRATOR_ON, 0, R.string.VibratorOn);
        menu.add(0, VIBRATOR_OFF, 0, R.string.VibratorOff);
       
        return super.onCreateOptionsMenu(menu);
    }
	
	/**
	 * Only the in-memory flags change here; they reach storage when goBack calls saveSetting.
	 */
	public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
	        case MUSIC_ON:
	        	isMusicOn = true;
	            break;
	        case MUSIC_OFF:
	        	isMusicOn = false;
	            break;
	        case VIBRATOR_ON:
	        	isVibratorOn = true;
	            break;
	        case VIBRATOR_OFF:
	        	isVibratorOn = false;
	            break;
        }
        
        return super.onOptionsItemSelected(item);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering while paused stops readings from arriving in the background; onResume
		// registers again at SENSOR_DELAY_NORMAL.
		if(isBuaBayShakeOn)
			shakeSensorManager.unregisterListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isBuaBayShakeOn)
			shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mMediaPlayer01!=null)
			mMediaPlayer01.release();
	}
	
	public void onAccuracyChanged(Sensor arg0, int arg1) {
        
}

}
