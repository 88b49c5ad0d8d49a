/*
 * Runs one lot-drawing screen: it picks a lot number at random, then, in advanced mode, asks for
 * repeated casts until three favourable ones in a row let the lot be shown. onCreate calls init,
 * which reads the saved preferences, picks the lot label array and wires either shake sensing or
 * long-press listeners. Every trigger goes through the same gate on isResult, then either draws
 * godLotsNum and shows it through parseGodLotsNum, or casts an outcome into parseGodAnswer.
 * onClick then opens ShowLots or re-arms the next step. godLotsNum, saintCounter and isResult are
 * the shared state that ties these steps together.
 */
package d30.creation.cdestinylots;

import android.app.Activity;
import android.app.Service;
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

/**
 * The activity registers itself as the listener for button clicks, image long-presses and
 * accelerometer events, so all input arrives in this one object.
 */
public class GetYourLots extends Activity implements View.OnClickListener,SensorEventListener,View.OnLongClickListener
{
	//For Music Menu
	private static final int MUSIC_ON = 1;
	private static final int MUSIC_OFF = 2;
	private static final int VIBRATOR_ON = 3;
	private static final int VIBRATOR_OFF = 4;
	private SharedPreferences appSaver;//製作存檔類別
	private Button btn_OK,btn_Back;
	private TextView txt_Hint,txt_LotsNum,txt_Result;
	private ImageView img_LotsNum,img_Bucket,img_Result;
	private RelativeLayout rLayout_LotsNum,img_BGTop,relative_Main;
	private String[] arrayStrlotsNum;
	private int selectBucket = 0;
	private int selectGod = 0;
	/**
	 * A value of -1 means no lot has been drawn yet. Any other value is an index into
	 * arrayStrlotsNum. The bad and laugh outcomes set it back to -1.
	 */
	private int godLotsNum = -1;
	/**
	 * onClick only lets the user continue to ShowLots once this counter reaches 3. Any bad or
	 * laugh outcome resets it to 0.
	 */
	private int saintCounter = 0;//記錄單個問題連續得到聖筊次數
	private int style_BG = 0;
	//聖,杯,笑,敗
	private final int saint1 = 1,saint2 = 2,laugh = 3,bad = 4;
	private int[] bucketImageId = { R.drawable.paoshandadilots, R.drawable.mazoolots, 
	R.drawable.quaninlots, R.drawable.layulots,R.drawable.moneylots};
	//G-sensor參數設定
	private Sensor shakeSensor;//感應器類別的變數
	private SensorManager shakeSensorManager;
	/**
	 * lastTime limits sampling to about one event per 100 ms. buabayTime marks the start of the
	 * current one-second window.
	 */
	private long lastTime = 0,buabayTime = 0;
	private float last_x = 0,last_y = 0,last_z = 0;
	/**
	 * The flag allows at most one cast per one-second window. It is set to 1 when a cast happens
	 * and cleared when a new window starts.
	 */
	private int buabay_flag = 0;
	private static final float SHAKE_THRESHOLD = 400.0f;//用來判斷是否搖動的臨界點，可視偵測狀況重設
	private MediaPlayer mMediaPlayer01;
	private Vibrator mVibrator01;
	/**
	 * isResult blocks any further cast from a shake or long-press until onClick sets it back to
	 * false.
	 */
	private boolean isMusicOn = true, isVibratorOn = true, isBuaBayShakeOn = true, isResult = false;
    private Tracker mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  

		setContentView(R.layout.getyourlots);
        init();
        
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        
        mTracker.setScreenName("GetYourLots");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	private void init()
	{
		appSaver = getSharedPreferences("BuaBay_SAVER",MODE_PRIVATE);
		selectGod = appSaver.getInt("Key_SelectGodNum",0);
		//擲筊用籤桶設定
		selectBucket = appSaver.getInt("Key_SelectBucketNum",0);
		style_BG = appSaver.getInt("Key_StyleBG",0);
		// The label array must cover the range that each bucket draws from. Buckets 0 and 1 draw
		// indices 0..60, so they need 61 entries. Buckets 2 and 3 draw up to index 99, and the
		// default case draws up to index 31.
		switch(selectBucket)
		{
		case 0:
		case 1:
			arrayStrlotsNum = getResources().getStringArray(R.array.select_paoshan_mazoo);
			break;
		case 2:
		case 3:
			arrayStrlotsNum = getResources().getStringArray(R.array.select_layu_quanin);
			break;
		default:
			arrayStrlotsNum = getResources().getStringArray(R.array.select_ginchan);
			break;
		}
		btn_OK = (Button)findViewById(R.id.Btn_GetYourLots_OK);
		btn_Back = (Button)findViewById(R.id.Btn_GetYourLots_Back);
		txt_Hint = (TextView)findViewById(R.id.TxT_GetYourLots_Hint);
		txt_LotsNum = (TextView)findViewById(R.id.TxT_GetYourLots_LotsNum);
		img_LotsNum = (ImageView)findViewById(R.id.Img_GetYourLots_LotsNum);
		img_Bucket = (ImageView)findViewById(R.id.Img_GetYourLots_Bucket);
		rLayout_LotsNum = (RelativeLayout)findViewById(R.id.RLayout_GetYourLots_LotsNum);
		relative_Main = (RelativeLayout)findViewById(R.id.Relative_Main);
		btn_OK.setOnClickListener(this);
		btn_Back.setOnClickListener(this);
		txt_Result = (TextView)findViewById(R.id.TxT_GetYourLots_Result);
		img_BGTop = (RelativeLayout)findViewById(R.id.Relative_GetYourLots_BGTop);
		img_Result = (ImageView)findViewById(R.id.Img_GetYourLots_Result);
		isMusicOn = appSaver.getBoolean("Key_isMusicOn",true);
		isVibratorOn = appSaver.getBoolean("Key_isVibratorOn",true);
		isBuaBayShakeOn = appSaver.getBoolean("Key_isBuaBayShakeOn",true);
		img_Bucket.setBackgroundResource(bucketImageId[selectBucket]);
		// The sensor manager is obtained only in shake mode, and it is used in onPause and
		// onResume only under the same flag. Long-press listeners are attached only in tap mode,
		// so exactly one trigger path is active.
		if(isBuaBayShakeOn)//如果是設定以搖動方式擲筊
		{
			txt_Hint.setText(R.string.GetLotsDesc);
			//G-sensor參數設定
			shakeSensorManager = (SensorManager)getSystemService(Activity.SENSOR_SERVICE);
			shakeSensor = shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		else//如果是設定以點觸方式擲筊
		{
			txt_Hint.setText(R.string.GetLotsDesc2);
			img_Bucket.setOnLongClickListener(this);
			img_Result.setOnLongClickListener(this);
		}
		mMediaPlayer01 = new MediaPlayer();
		mMediaPlayer01.release();
		// This call replaces the player created and released above. MediaPlayer.create returns an
		// already prepared player, or null if creation fails.
		mMediaPlayer01 = MediaPlayer.create(GetYourLots.this,R.raw.buabay);
		mVibrator01 = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		setStyle();
	}
	
	public void onClick(View v)
	{
		Intent intentClass = new Intent();
		switch(v.getId())
		{
		case R.id.Btn_GetYourLots_Back://回首頁
			goBack();
			break;
		case R.id.Btn_GetYourLots_OK://知曉
			// In easy mode there is no casting step, so the drawn lot goes straight to ShowLots.
			if(appSaver.getBoolean("Key_isEasy",true))//如果是簡單說明模式
			{	
				intentClass.setClass(GetYourLots.this,ShowLots.class);
				intentClass.putExtra("Key_LotsNum",godLotsNum);
				startActivity(intentClass);
				finish();
				overridePendingTransition(R.anim.left_in,R.anim.left_out);
			}
			else //進階需擲筊模式
			{
				// The button text shows which state the screen is in. parseGodLotsNum and a
				// favourable outcome set it to OK, while bad or laugh set it to the re-draw text.
				if(btn_OK.getText().equals(getResources().getString(R.string.str_dialog_ok)))//如果按鈕顯示為OK
				{
					// Continuing needs a drawn lot and three favourable casts in a row. Otherwise,
					// for example right after the draw (counter 0) or after one or two successes,
					// the screen switches to the casting view and re-arms.
					if(godLotsNum != -1 && saintCounter >= 3)
					{
						intentClass.setClass(GetYourLots.this,ShowLots.class);
						intentClass.putExtra("Key_LotsNum",godLotsNum);
						startActivity(intentClass);
						finish();
						overridePendingTransition(R.anim.left_in,R.anim.left_out);
					}
					else
					{
						rLayout_LotsNum.setVisibility(View.INVISIBLE);
						btn_OK.setVisibility(View.INVISIBLE);
						txt_Hint.setVisibility(View.VISIBLE);		
						img_BGTop.setVisibility(View.VISIBLE);
						img_Result.setVisibility(View.VISIBLE);
						img_Result.setBackgroundResource(R.drawable.all);
						if(isBuaBayShakeOn){txt_Hint.setText(R.string.BuaBayDesc);}
						else {txt_Hint.setText(R.string.BuaBayDesc2);}
						txt_Result.setText(R.string.str_StepDesc_2);
						isResult = false;
					}	
				}
				else //如果按鈕顯示重擲籤筊
				{//單尚未得到籤號時
					// A bad or laugh outcome has already reset godLotsNum to -1, so this branch
					// returns the screen to the bucket for a new draw.
					if(godLotsNum == -1)
					{
						btn_OK.setVisibility(View.INVISIBLE);
						txt_Hint.setVisibility(View.VISIBLE);		
						img_BGTop.setVisibility(View.INVISIBLE);
						img_Result.setVisibility(View.INVISIBLE);
						img_Bucket.setVisibility(View.VISIBLE);
						if(isBuaBayShakeOn){txt_Hint.setText(R.string.GetLotsDesc);}
						else {txt_Hint.setText(R.string.GetLotsDesc2);}
						isResult = false;
					}
				}
			}
			break;
		}
	}

	public boolean onLongClick(View view) 
	{
		switch(view.getId())
		{
		// Both images run identical logic, so a long-press on either one draws a lot or casts,
		// depending on godLotsNum.
		case R.id.Img_GetYourLots_Bucket:
			if(!isResult)
			{
				isResult = true;
					Random rand = new Random();//亂數產生器
					if(godLotsNum == -1)
					{
						switch(selectBucket)
						{
						case 0:
						case 1:
							// nextInt(61) returns 0..60, so this bucket can yield index 0, unlike
							// the other two cases.
							godLotsNum = rand.nextInt(61);//取0~60內的亂數值
							break;
						case 2:
						case 3:
							godLotsNum = rand.nextInt(99) + 1;//取1~99內的亂數值
							break;
						default:
							godLotsNum = rand.nextInt(31)+ 1;//取1~31內的亂數值
							break;
						}
						parseGodLotsNum(godLotsNum);
					}
					else
					{
						parseGodAnswer(rand.nextInt(4)+1);//隨機產生1~4某一數值後解析
					}
			}
			break;
		case R.id.Img_GetYourLots_Result:
			if(!isResult)
			{
				isResult = true;
					Random rand = new Random();//亂數產生器
					if(godLotsNum == -1)
					{
						switch(selectBucket)
						{
						case 0:
						case 1:
							godLotsNum = rand.nextInt(61);//取0~60內的亂數值
							break;
						case 2:
						case 3:
							godLotsNum = rand.nextInt(99) + 1;//取1~99內的亂數值
							break;
						default:
							godLotsNum = rand.nextInt(31)+ 1;//取1~31內的亂數值
							break;
						}
						parseGodLotsNum(godLotsNum);
					}
					else
					{
						parseGodAnswer(rand.nextInt(4)+1);//隨機產生1~4某一數值後解析
					}
			}
			break;
		}
		// Returning false leaves the long-press unconsumed.
		return false;
	}
	
	private void goBack()
	{
		// Settings are saved first so that the menu toggles made on this screen are kept when
		// MainActivity opens.
		saveSetting();
		Intent intentClass = new Intent();
		intentClass.setClass(GetYourLots.this,MainActivity.class);
		startActivity(intentClass);
		finish();
		overridePendingTransition(R.anim.right_in,R.anim.right_out);
	}
	
	/**
	 * Only the music and vibrator switches are written back here. The shake mode and bucket
	 * settings are never changed by this screen.
	 */
	private void saveSetting()
	{
		appSaver.edit().putBoolean("Key_isMusicOn",isMusicOn).apply();
		appSaver.edit().putBoolean("Key_isVibratorOn",isVibratorOn).apply();
	}
	
	private void parseGodAnswer(int answer)
	{
		if(isVibratorOn)//如果有振動
		{
			// The first value is a delay, and the values after it alternate between on and off
			// durations in milliseconds. Passing -1 as the repeat index plays the pattern once.
			long[] pattern = {500,300,200,200,100,100,30,100,30,100,30,100,30,100};   // 停止 開啟 停止 開啟
			mVibrator01.vibrate(pattern,-1);
		}
		if(isMusicOn)//如果有聲音
		{
			if(mMediaPlayer01 != null)//如果音樂資料已存在
			{
				try
				{
					// A player that has been stopped must be prepared again before start, which is
					// why the calls run in this order to replay the sound from the beginning.
					mMediaPlayer01.seekTo(0);//讓音樂從頭開始播放
					mMediaPlayer01.stop();//停止播放音樂
					mMediaPlayer01.prepare();//確認音樂已準備好播放
					mMediaPlayer01.setVolume(10.0f, 10.0f);//設定音量
					mMediaPlayer01.start();//再次啟動音樂
				}
				catch(Exception e)
				{
					e.printStackTrace();		
				} 
			}
			else//如果音樂資料不存在
			{
				try
				{
					mMediaPlayer01.prepare();//確認音樂已準備好播放
					mMediaPlayer01.setVolume(10.0f, 10.0f);//設定音量
					mMediaPlayer01.start();//再次啟動音樂	
				}//播放音樂
				catch(Exception e)
				{ 
					e.printStackTrace();	
				} 
			}
		}
		// For example, answer 2 falls into the saint2 case: saintCounter goes from 0 to 1, and
		// the result text shows the counter in brackets.
		switch(answer)
		{
		case bad://敗
			godLotsNum = -1;//歸零
			saintCounter = 0;//歸零
			img_Result.setBackgroundResource(R.drawable.bad);
			txt_Result.setText(R.string.str_bad);
			btn_OK.setVisibility(View.VISIBLE);//顯示知曉按鈕
			btn_OK.setText(R.string.str_ReGetLots);
			txt_Hint.setVisibility(View.INVISIBLE);
			break;
		case laugh://笑
			godLotsNum = -1;//歸零
			saintCounter = 0;//歸零
			img_Result.setBackgroundResource(R.drawable.laugh);
			txt_Result.setText(R.string.str_laugh);
			btn_OK.setVisibility(View.VISIBLE);//顯示知曉按鈕
			btn_OK.setText(R.string.str_ReGetLots);
			txt_Hint.setVisibility(View.INVISIBLE);
			break;
		case saint1://聖	
		case saint2://杯	
			// This count only grows across consecutive casts, because any other outcome sets it
			// back to zero.
			saintCounter++;
			img_Result.setBackgroundResource(R.drawable.saint);
			txt_Result.setText(getResources().getString(R.string.str_saint) + "("+
			getResources().getString(R.string.str_The) + saintCounter + getResources().getString(R.string.str_Unit) + ")");
			btn_OK.setVisibility(View.VISIBLE);//顯示知曉按鈕
			btn_OK.setText(R.string.str_dialog_ok);
			txt_Hint.setVisibility(View.INVISIBLE);
			break;
		}
	}
	
	/**
	 * Shows the drawn lot, hides the bucket and sets the button to OK, so the next click follows
	 * the OK branch in onClick.
	 */
	private void parseGodLotsNum(int LotsNum)
	{
		rLayout_LotsNum.setVisibility(View.VISIBLE);
		btn_OK.setVisibility(View.VISIBLE);
		btn_OK.setText(R.string.str_dialog_ok);
		txt_Hint.setVisibility(View.INVISIBLE);
		// LotsNum must be a valid index into the array chosen in init.
		txt_LotsNum.setText(parseStringToVertical(arrayStrlotsNum[LotsNum]));
		img_Bucket.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Puts each character on its own line for a vertical display. For example, "AB" becomes
	 * "A\nB\n", with a trailing newline.
	 */
	private String parseStringToVertical(String text)
	{
		String strT = "";
		for(int i = 0;(i<text.length());i++)
		{strT += text.substring(i, i+1) + "\n";}
		return strT;
	}

	/* 按下返回鍵時回首頁 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Back behaves like the on-screen back button, so settings are saved on that path as well.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			goBack();//回首頁
		}
		return false;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor,int accuracy){
		//我們可以不必實作，可留空
	}
	
	//G-sensor事件處理
	public void onSensorChanged(SensorEvent event)
	{
		synchronized(this)//加同步保護
		{
			if(event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			{return;}
			else
			{
				/**感應器的X、Y、Z軸的方向*/
		        long currentTime = System.currentTimeMillis();
		        // On the first event lastTime is 0, so diffTime is very large and the computed
		        // speed is close to zero, which means no cast happens.
		        long diffTime = (currentTime - lastTime);
		        if(diffTime > 100)//間隔超過100毫秒才處理
		        {
		        	// Once more than 1000 ms have passed since the window started, a new window
		        	// opens and another cast is allowed.
		        	if(currentTime - buabayTime > 1000){
		        		buabay_flag = 0;
		        		buabayTime = currentTime;
		        	}
		        	lastTime = currentTime;
		        	float x = event.values[0];
		        	float y = event.values[1];
		        	float z = event.values[2];
		    
		        	//搖動的誤差值的計算，可試算看看你的裝置，測試一下，每次你搖動時，大約是多少，這是個估算值
		        	float speed = (Math.abs(x + y + z - last_x - last_y - last_z ) / diffTime)* 10000;  //用x,y,z軸的總位移除時間，可大略得到像是速度的參數

		        	if(speed > SHAKE_THRESHOLD && buabay_flag == 0 && isResult == false){
		        		buabay_flag = 1;
		        		isResult = true;
		        		Random rand = new Random();//亂數產生器
						if(godLotsNum == -1)
						{
							switch(selectBucket)
							{
							case 0:
							case 1:
								godLotsNum = rand.nextInt(61);//取0~60內的亂數值
								break;
							case 2:
							case 3:
								godLotsNum = rand.nextInt(99) + 1;//取1~99內的亂數值
								break;
							default:
								godLotsNum = rand.nextInt(31)+ 1;//取1~31內的亂數值
								break;
							}
							parseGodLotsNum(godLotsNum);
						}
						else
						{
							parseGodAnswer(rand.nextInt(4)+1);//隨機產生1~4某一數值後解析
						}
		        	}
		        	// The previous readings are updated on every sampled event, even when no cast
		        	// happens, so speed always compares against the last sample.
		        	last_x = x;
		        	last_y = y;
		        	last_z = z;
		        }		
			}
		}
	}
	
	private void setStyle()
	{
		// Any value outside 0..2 leaves the layout's own background in place.
		switch(style_BG)
		{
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
	
	/*for Music Menu*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{  	
		// These item ids are the constants handled in onOptionsItemSelected.
		menu.add(0, MUSIC_ON, 0, R.string.MusicOn);
		menu.add(0, MUSIC_OFF, 0, R.string.MusicOff);
		menu.add(0, VIBRATOR_ON, 0, R.string.VibratorOn);
		menu.add(0, VIBRATOR_OFF, 0, R.string.VibratorOff);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{  
		// Handle item selection
		switch (item.getItemId()) 
		{
			case MUSIC_ON:
				// Menu changes only affect this screen until goBack saves them.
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
	/*End for Music Menu*/
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Registration is paired with onResume, so the sensor is never sampled while the screen is
		// paused.
		if(isBuaBayShakeOn){shakeSensorManager.unregisterListener(this);}//G-sensor事件處理 
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(isBuaBayShakeOn){
	    	// SENSOR_DELAY_NORMAL sets the sensor rate, and the 100 ms check in onSensorChanged
	    	// throttles the events further.
	    	shakeSensorManager.registerListener(this,shakeSensor,SensorManager.SENSOR_DELAY_NORMAL);//最後一個參數是變動率GAME、FASTEST、NORMAL、UI
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(mMediaPlayer01 != null){mMediaPlayer01.release();}//釋放音樂資源
	}

}
