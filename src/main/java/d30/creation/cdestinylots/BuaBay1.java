/*
 * Runs one random casting at a time. A result from 1 to 4 is drawn either when the accelerometer
 * detects a shake or when the result image is long-pressed, depending on the saved
 * "Key_isBuaBayShakeOn" flag. parseGodAnswer plays the sound and vibration if they are enabled,
 * then shows the result. Result 1 or 2 turns OK into a next-step button that opens
 * LotsBucketSelect, and 3 or 4 turns it into a retry button. isResult blocks further draws until
 * retry clears it. The options menu toggles music and vibration, and both flags are written back
 * to preferences when the screen is left.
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

public class BuaBay1 extends Activity implements View.OnClickListener,SensorEventListener,View.OnLongClickListener{
	    MediaPlayer mMediaPlayer01;
	    Vibrator mVibrator01;
	    
	    Button btn_Back;
	    Button btn_OK;
	    TextView txt_Result;
	    TextView txt_Hint;

	    RelativeLayout relative_Main;
	    int style_BG = 0;
	    
	    ImageView img_Result;
	    
	    /**
	     * Result codes produced by nextInt(4)+1. saint1 and saint2 lead to the same outcome, so
	     * the saint result comes up 2 times in 4, and laugh and bad 1 in 4 each.
	     */
	    private final int saint1 = 1;
	    private final int saint2 = 2;
	    private final int laugh = 3;
	    private final int bad = 4;
	    
	    /**
	     * Menu item IDs counting up from Menu.FIRST; onCreateOptionsMenu adds them and
	     * onOptionsItemSelected matches on them.
	     */
	    private static final int MUSIC_ON  = Menu.FIRST;
	    private static final int MUSIC_OFF = Menu.FIRST + 1;
	    private static final int VIBRATOR_ON = Menu.FIRST + 2;
	    private static final int VIBRATOR_OFF = Menu.FIRST + 3;
	    boolean isMusicOn = true;
	    boolean isVibratorOn = true;
	    boolean isBuaBayShakeOn = true;
	    /**
	     * Set when a draw starts and cleared only by the retry branch of onClick. Both the shake
	     * and long-press paths check it, so a second draw cannot replace a result that is still on
	     * screen.
	     */
	    boolean isResult = false;
	    
	    private Tracker mTracker;
	    
	    //Save Setting
	    SharedPreferences appSaver;

	    //Shake
	    Sensor shakeSensor; 
		SensorManager shakeSensorManager;
	    
		/**
		 * Time of the last accepted accelerometer sample. It starts at 0, so the first sample's
		 * interval is huge, its computed speed is near zero, and it only sets the baseline.
		 */
		private long lastTime = 0; //Save timestamp.
	    /**
	     * Start of the current one-second shake window; a sample arriving more than 1000 ms after
	     * it opens a new window.
	     */
	    private long buabayTime = 0; //buabay time
	    
	    /**
	     * Compared with the scaled change of x+y+z computed in onSensorChanged.
	     */
	    private static final float SHAKE_THRESHOLD = 300;  
	    private float last_x = 0;  
	    private float last_y = 0;  
	    private float last_z = 0;  
	    
	    /**
	     * Becomes 1 once a shake has started a draw in the current window, and returns to 0 when
	     * the window resets, so each window triggers at most once.
	     */
	    private int buabay_flag = 0;
	    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.buabay1);
        init();
        
        // Get tracker.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("BuaBay1");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    
    private void init(){
    	appSaver = this.getSharedPreferences("BuaBay_SAVER", MODE_PRIVATE);
    	
    	btn_Back = (Button) findViewById(R.id.Btn_BuaBay1_Back);
    	btn_Back.setOnClickListener(this);
		btn_OK = (Button) findViewById(R.id.Btn_BuaBay1_OK);
		btn_OK.setOnClickListener(this);
    	
		txt_Result = (TextView) findViewById(R.id.TxT_BuaBay1_Result);
		txt_Hint = (TextView) findViewById(R.id.TxT_BuaBay1_Hint);
		img_Result = (ImageView) findViewById(R.id.Img_BuaBay1_Result);
		
		relative_Main = (RelativeLayout) findViewById(R.id.Relative_Main);
		
		// Each setting defaults to true when it has never been saved.
		isMusicOn = appSaver.getBoolean("Key_isMusicOn", true);
		isVibratorOn = appSaver.getBoolean("Key_isVibratorOn", true);
		isBuaBayShakeOn = appSaver.getBoolean("Key_isBuaBayShakeOn", true);
		
		style_BG = appSaver.getInt("Key_StyleBG",0);
		
		// In shake mode, only the sensor handles are fetched here; the listener is registered in
		// onResume and removed in onPause. Otherwise, only the long press on the image can start a
		// draw.
		if (isBuaBayShakeOn){
			txt_Hint.setText(R.string.BuaBayDesc);
			//Shake:
			shakeSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	    	shakeSensor = shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}else {
			txt_Hint.setText(R.string.BuaBayDesc2);
			img_Result.setOnLongClickListener(this);
		}
		
		//MediaPlayer
		mMediaPlayer01 = new MediaPlayer();
		mMediaPlayer01.release();

		mMediaPlayer01 = MediaPlayer.create(BuaBay1.this, R.raw.buabay);
		//Vibrator
		mVibrator01 = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
    	
		setStyle();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_BuaBay1_OK:
			// The button's label carries the state: parseGodAnswer sets the next-step text after a
			// saint result and the retry text otherwise.
			if (btn_OK.getText().equals(getResources().getString(R.string.str_NextStep))){
				//Next Page
				saveSetting();
				Intent intent = new Intent();
				intent.setClass(BuaBay1.this, LotsBucketSelect.class);
				startActivity(intent);
				BuaBay1.this.finish();
				BuaBay1.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}else{
				// Retry puts back the idle image and text, shows the hint, hides OK and clears
				// isResult so a new draw can happen.
				img_Result.setBackgroundResource(R.drawable.all);
				txt_Result.setText(R.string.str_StepDesc_3);
				txt_Hint.setVisibility(View.VISIBLE);
				btn_OK.setVisibility(View.INVISIBLE);
				isResult = false;
			}
			break;
		case R.id.Btn_BuaBay1_Back:
			goBack();
			break;
		}
	}
	
	@Override
    public boolean onLongClick(View view) {
		int id = view.getId();
    	// Draws only for the result image and only while no result is showing.
    	if (id == R.id.Img_BuaBay1_Result && !isResult){
        	isResult = true;
            Random random_answer = new Random();
            int result = random_answer.nextInt(4) + 1;
            parseGodAnswer(result);
        }
		// Returning false reports the long press as not consumed.
		return false;
	}
	
	private void goBack(){
		saveSetting();
		Intent intent = new Intent();
        intent.setClass(BuaBay1.this, MainActivity.class);
        startActivity(intent);
        BuaBay1.this.finish();
        BuaBay1.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	
	/**
	 * Only the music and vibrator flags are saved; the shake flag and background style are only
	 * read on this screen. Each flag is written with its own edit and apply.
	 */
	private void saveSetting(){
        appSaver.edit().putBoolean("Key_isMusicOn", isMusicOn).apply();
        appSaver.edit().putBoolean("Key_isVibratorOn", isVibratorOn).apply();
	}
	
	private void parseGodAnswer(int result){
		if (isVibratorOn){
			// Durations in milliseconds that alternate between wait and vibrate, starting with a
			// 500 ms wait; -1 plays the pattern once without repeating.
			mVibrator01.vibrate(new long[]{500,300,200,200,100,100,30,100,30,100,30,100,30,100}, -1);
        }
		if (isMusicOn){
			if (mMediaPlayer01 != null){
	    		try { 
	                           // Rewinds, stops and prepares again so the sound plays from the
	                           // start on every draw, since a stopped player needs prepare before
	                           // start. Exceptions are only printed, so the result is still shown
	                           // if playback fails.
	                           mMediaPlayer01.seekTo(0); 
	                           mMediaPlayer01.stop(); 
	                           mMediaPlayer01.prepare(); 
	                           mMediaPlayer01.setVolume(10, 10);
	                           mMediaPlayer01.start();
	                } catch (Exception e) { 
	                           e.printStackTrace(); 
	                }
	    	}
	    	else{
		    		try { 
		                       mMediaPlayer01.prepare(); 
		                       mMediaPlayer01.setVolume(10, 10);
		                       mMediaPlayer01.start();
		            } catch (Exception e) { 
		                       e.printStackTrace(); 
		            }
	    	}
    	}
    	
		// Shows the outcome; every case hides the hint and shows OK with the label that onClick
		// later reads.
		switch (result) {
    	case saint1:
    	case saint2:
    		img_Result.setBackgroundResource(R.drawable.saint);
    		txt_Result.setText(R.string.str_saint);
    		txt_Hint.setVisibility(View.INVISIBLE);
    		btn_OK.setVisibility(View.VISIBLE);
    		btn_OK.setText(R.string.str_NextStep);
    		break;
    	case laugh:
    		img_Result.setBackgroundResource(R.drawable.laugh);
    		txt_Result.setText(R.string.str_laugh);
    		txt_Hint.setVisibility(View.INVISIBLE);
    		btn_OK.setVisibility(View.VISIBLE);
    		btn_OK.setText(R.string.str_AgainPlease);
    		break;
    	case bad:
    		img_Result.setBackgroundResource(R.drawable.bad);
    		txt_Result.setText(R.string.str_bad);
    		txt_Hint.setVisibility(View.INVISIBLE);
    		btn_OK.setVisibility(View.VISIBLE);
    		btn_OK.setText(R.string.str_AgainPlease);
    		break;
    	}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
		}
		return false;    
    }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		synchronized (this) {  
	        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {  
	            // Samples that arrive within 100 ms of the last accepted one are ignored, so at
	            // most about ten samples per second are evaluated.
	            long nowTime = System.currentTimeMillis();  
	            long timeInterval = nowTime - lastTime;  
	            if(timeInterval > 100) {  
	            	long timeDifference = nowTime - lastTime; 
	                // Opens a new window when more than 1000 ms have passed since the last window
	                // start, which lets another shake trigger a draw.
	                if((nowTime - buabayTime) > 1000){
	                	buabay_flag = 0;
	                	buabayTime = nowTime;
	                }
	                
	            	lastTime = nowTime;  
	                float x = event.values[0];  
	                float y = event.values[1];  
	                float z = event.values[2];  
	                // Change in the sum of the three axes per millisecond, times 10000. For
	                // example, a sum moving from 9.8 to 15.8 over 150 ms gives 6 / 150 * 10000 =
	                // 400, which is above 300 and counts as a shake.
	                float sensorSpeed = Math.abs(x+y+z - last_x - last_y - last_z) / timeDifference * 10000;  
	                if(sensorSpeed > SHAKE_THRESHOLD) {  
	                    // Starts a draw only on the first shake of a window and only when no
	                    // result is showing.
	                    if (buabay_flag == 0 && !isResult){
	                    	//Start!
	                    	buabay_flag = 1;
	                    	
	                    	//Start to work!
	                    	isResult = true;
	                    	Random random_answer = new Random();
	                        int result = random_answer.nextInt(4) + 1;
	                        parseGodAnswer(result);
	                        
	                    }
	                }  
	                // The baseline is updated for every accepted sample, whether or not it
	                // triggered a draw.
	                last_x = x;  
	                last_y = y;  
	                last_z = z;  
	            	  
	            }
	        } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {  
	        }  
		}

	}

	/**
	 * Maps style 0, 1, 2 to bg, bg2, bg3 on the root layout; other values keep the layout's
	 * background.
	 */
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
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds separate on and off items instead of a checkable toggle; each item sets its flag
		// directly.
		menu.add(0, MUSIC_ON, 0, R.string.MusicOn);
		menu.add(0, MUSIC_OFF, 0, R.string.MusicOff);
		
		menu.add(0, VIBRATOR_ON, 0, R.string.VibratorOn);
		menu.add(0, VIBRATOR_OFF, 0, R.string.VibratorOff);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Changes the flag only in memory; it is saved by saveSetting when leaving through goBack
        // or the next-step button.
        switch (item.getItemId()) {
            case MUSIC_ON:
                isMusicOn = true;
                break;
            case MUSIC_OFF:
            isMusicOn = false;
                break;

            case VIBRATOR_OFF:
                isVibratorOn = false;
                break;
            case VIBRATOR_ON:
                isVibratorOn = true;
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// The listener is registered only in shake mode, so it is unregistered only then. Pairing
		// this with onResume keeps the sensor off while the screen is not in front.
		if (isBuaBayShakeOn)
			shakeSensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Samples arrive at the normal sensor rate, and onSensorChanged applies its own 100 ms
		// gate on top of that.
		if (isBuaBayShakeOn)
			shakeSensorManager.registerListener(this, shakeSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer01 != null)
			mMediaPlayer01.release();
	}

}
