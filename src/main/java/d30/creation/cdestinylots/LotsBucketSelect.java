/*
 * Runs the screen where the user picks a lots bucket from an endlessly scrolling gallery and then,
 * unless easy mode is on or god number 8 is stored, casts blocks by shaking the phone or
 * long-pressing the result image. The cast draws a random answer that decides whether the user
 * moves on to GetYourLots or goes back to picking a bucket. The preferences file "BuaBay_SAVER" is
 * shared state: init reads the chosen god, background style and sound, vibration and shake
 * settings from it, and the OK path writes the chosen bucket number back. The text on the OK
 * button acts as the screen's state, and isResult gates the shake and long-press input so that
 * each cast yields at most one answer.
 */
package d30.creation.cdestinylots;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Acts as the listener for its own two buttons, the accelerometer and long presses on the result
 * image, so every callback below reads and writes the same fields.
 */
public class LotsBucketSelect extends Activity implements View.OnClickListener, SensorEventListener, View.OnLongClickListener
{

    /**
     * Menu item ids run consecutively from Menu.FIRST, and onOptionsItemSelected switches on them
     * to flip the sound and vibration flags.
     */
    private static final int MUSIC_ON = Menu.FIRST;
    private static final int MUSIC_OFF = Menu.FIRST + 1;
    private static final int VIBRATOR_ON = Menu.FIRST + 2;
    private static final int VIBRATOR_OFF = Menu.FIRST + 3;
    /**
     * Compared with the scaled speed value worked out in onSensorChanged, not with raw
     * accelerometer readings.
     */
    private static final float SHAKE_THRESHOLD = 300.0F;

    Gallery gallery_Bucket;
    Button btn_OK, btn_Back;
    TextView txt_BucketName, txt_BucketName_SubDesc, txt_Hint;
    String[] bucketName;
    ImageView img_Right, img_Left, img_Result;
    RelativeLayout relative_Main, img_BGTop;
    /**
     * Index into bucketName, forced to 0 when god 8 is stored, and saved under Key_SelectBucketNum
     * before GetYourLots starts.
     */
    int selectBucket = 0;
    int selectGod = 0;
    int style_BG = 0;

    /**
     * Answer codes drawn by Random.nextInt(4) + 1, giving 1 to 4; codes 1 and 2 lead to the same
     * outcome, so half of all casts allow the next step.
     */
    private final int saint1 = 1, saint2 = 2, laugh = 3, bad = 4;
    private long lastTime = 0;
    private long buabayTime = 0;
    private float last_x = 0, last_y = 0, last_z = 0;
    /**
     * Set to 1 once a shake has produced an answer and cleared again when the one-second window in
     * onSensorChanged rolls over.
     */
    private int buabay_flag = 0;

    SharedPreferences appSaver;
    MediaPlayer mMediaPlayer01;
    Vibrator mVibrator01;

    boolean isMusicOn = true;
    boolean isVibratorOn = true;
    /**
     * False only while a cast is pending; each input path sets it back to true before calling
     * parseGodAnswer, so a second shake or long press cannot produce a second answer.
     */
    boolean isResult = true;
    boolean isBuaBayShakeOn = true;

    SensorManager shakeSensorManager;
    Sensor shakeSensor;
    TextView txt_Result;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lotsbucketselect);
        // Views and preferences must be ready before the tracker reports the screen view.
        init();

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("LotsBucketSelect");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void init()
    {
        bucketName = getResources().getStringArray(R.array.array_select_bucket);
        appSaver = this.getSharedPreferences("BuaBay_SAVER", Context.MODE_PRIVATE);
        gallery_Bucket = (Gallery) findViewById(R.id.Gallery_Bucket);
        btn_OK = (Button) findViewById(R.id.Btn_LotsBucketSelect_OK);
        btn_Back = (Button) findViewById(R.id.Btn_LotsBucketSelect_Back);
        txt_BucketName = (TextView) findViewById(R.id.TxT_LotsBucketSelect_BucketName);
        txt_BucketName_SubDesc = (TextView) findViewById(R.id.TxT_LotsBucketSelect_BucketName_SubDesc);
        img_Left = (ImageView) findViewById(R.id.Img_LotsBucketSelect_Left);
        img_Right = (ImageView) findViewById(R.id.Img_LotsBucketSelect_Right);
        relative_Main = (RelativeLayout) findViewById(R.id.Relative_Main);

        btn_OK.setOnClickListener(this);
        btn_Back.setOnClickListener(this);
        gallery_Bucket.setAdapter(new ImageAdapter(this));
        // Starts deep inside the near-endless adapter so the user can scroll both ways; 55555 % 5
        // = 0 shows the first bucket image, or image 1 of 2 when god 8 is stored.
        gallery_Bucket.setSelection(55555);
        gallery_Bucket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // With god 8 the bucket is fixed at 0 and a fixed name is shown, whatever position
                // the gallery reports.
                if (selectGod == 8)
                {
                    selectBucket = 0;
                    txt_BucketName.setText(R.string.LotsNameYueLao);
                    txt_BucketName_SubDesc.setText(R.string.LotsNameYueLao_SubDesc);
                } else
                {
                    // Maps the huge gallery position onto the name array; for example, with five
                    // names, position 55557 gives index 2.
                    selectBucket = position % bucketName.length;
                    txt_BucketName.setText(bucketName[selectBucket]);
                    txt_BucketName_SubDesc.setText(R.string.str_StepDesc_1_sub);
                }
            }

            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        selectGod = appSaver.getInt("Key_SelectGodNum", 0);
        style_BG = appSaver.getInt("Key_StyleBG", 0);

        // Get Your Result
        txt_Result = (TextView) findViewById(R.id.TxT_LotsBucketSelect_Result);
        // Buabay info
        txt_Hint = (TextView) findViewById(R.id.TxT_LotsBucketSelect_Hint);
        img_BGTop = (RelativeLayout) findViewById(R.id.Relative_LotsBucketSelect_BGTop);
        img_Result = (ImageView) findViewById(R.id.Img_LotsBucketSelect_Result);

        // Load Setting
        isMusicOn = appSaver.getBoolean("Key_isMusicOn", true);
        isVibratorOn = appSaver.getBoolean("Key_isVibratorOn", true);
        isBuaBayShakeOn = appSaver.getBoolean("Key_isBuaBayShakeOn", true);

        // Get Sensor
        if (isBuaBayShakeOn)
        {
            // <Get your Answer>
            txt_Hint.setText(R.string.BuaBayDesc);
            shakeSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            shakeSensor = shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        } else
        {
            // <Get your Answer>
            txt_Hint.setText(R.string.BuaBayDesc2);
            img_Result.setOnLongClickListener(this);
        }

        mMediaPlayer01 = new MediaPlayer();
        mMediaPlayer01.release();
        // MediaPlayer.create returns a player that is already prepared, or null if it cannot be
        // created, which parseGodAnswer checks before use.
        mMediaPlayer01 = MediaPlayer.create(LotsBucketSelect.this, R.raw.buabay);
        mVibrator01 = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        setStyle();
    }

    /**
     * Reports Integer.MAX_VALUE items so the gallery seems endless, and cycles images by taking
     * the position modulo the image array's length.
     */
    public class ImageAdapter extends BaseAdapter
    {
        private Context myContext;
        private int[] bucketImageId =
        { R.drawable.paoshandadilots, R.drawable.mazoolots, R.drawable.quaninlots, R.drawable.layulots,
                R.drawable.moneylots };
        private int[] bucketImageId_Moon =
        { R.drawable.paoshandadilots, R.drawable.paoshandadilots };

        public ImageAdapter(Context c)
        {
            myContext = c;
        }

        public int getCount()
        {
            return Integer.MAX_VALUE;
        }

        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            ImageView img = new ImageView(myContext);
            if (selectGod == 8)
            {
                // With god 8 stored, only the two-entry array is cycled.
                img.setImageBitmap(readBitMap(getApplication(), bucketImageId_Moon[position
                        % bucketImageId_Moon.length]));
            } else
            {
                img.setImageBitmap(readBitMap(getApplication(), bucketImageId[position % bucketImageId.length]));
            }
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each image is half the screen height, with the width kept at a 220:224 ratio; for
            // example, a height of 1280 gives 640 high and 220 * 640 / 224 = 628 wide after
            // integer division.
            int imgHeight = (int) (0.5 * getWindowManager().getDefaultDisplay().getHeight());
            int imgWidth = 220 * imgHeight / 224;
            img.setLayoutParams(new Gallery.LayoutParams(imgWidth, imgHeight));
            return img;
        }

        /**
         * Halves the scale for each step away from the centre: offset 0 gives 1, 1 gives 0.5 and 2
         * gives 0.25.
         */
        public float getScale(boolean focused, int offset)
        {
            return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
        }

    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        switch (v.getId())
        {
        case R.id.Btn_LotsBucketSelect_OK:

            // Picks the action from the button text: NextStep moves on, choiceABucket starts a
            // cast or moves on directly, and any other text (ReChoiceABucket) returns to the
            // gallery.
            if (btn_OK.getText().equals(getResources().getString(R.string.str_NextStep)))
            {
                // Saves sound and vibration settings before leaving, because this activity
                // finishes right after.
                saveSetting();
                appSaver.edit().putInt("Key_SelectBucketNum", selectBucket).apply();
                intent.setClass(LotsBucketSelect.this, GetYourLots.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            } else if (btn_OK.getText().equals(getResources().getString(R.string.choiceABucket)))
            {
                // Key_isEasy defaults to true when absent, and in that case, or when god 8 is
                // stored, the cast step is skipped.
                if (appSaver.getBoolean("Key_isEasy", true) || selectGod == 8)
                {
                    appSaver.edit().putInt("Key_SelectBucketNum", selectBucket).apply();
                    intent.setClass(LotsBucketSelect.this, GetYourLots.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                } else
                {
                    // Swaps the gallery for the result panel and clears isResult, which lets a
                    // shake or long press produce an answer.
                    gallery_Bucket.setVisibility(View.INVISIBLE);
                    txt_BucketName.setVisibility(View.INVISIBLE);
                    txt_BucketName_SubDesc.setVisibility(View.INVISIBLE);
                    txt_Hint.setVisibility(View.VISIBLE);
                    btn_OK.setVisibility(View.INVISIBLE);
                    img_Left.setVisibility(View.INVISIBLE);
                    img_Right.setVisibility(View.INVISIBLE);
                    img_BGTop.setVisibility(View.VISIBLE);
                    img_Result.setVisibility(View.VISIBLE);
                    img_Result.setBackgroundResource(R.drawable.all);
                    txt_Result.setText(R.string.str_StepDesc_1);
                    isResult = false;
                }

            } else
            {
                // Shows the gallery again and resets the button text to choiceABucket, so the next
                // tap starts a new cast.
                gallery_Bucket.setVisibility(View.VISIBLE);
                txt_BucketName.setVisibility(View.VISIBLE);
                txt_BucketName_SubDesc.setVisibility(View.VISIBLE);
                txt_Hint.setVisibility(View.INVISIBLE);
                btn_OK.setVisibility(View.VISIBLE);
                btn_OK.setText(R.string.choiceABucket);
                img_Left.setVisibility(View.VISIBLE);
                img_Right.setVisibility(View.VISIBLE);
                img_BGTop.setVisibility(View.INVISIBLE);
                img_Result.setVisibility(View.INVISIBLE);

            }

            break;
        case R.id.Btn_LotsBucketSelect_Back:
            goBack();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        // Counts only while a cast is pending; otherwise repeated long presses would keep drawing
        // new answers.
        if (v.getId() == R.id.Img_LotsBucketSelect_Result)
        {
            if (!isResult)
            {
                isResult = true;
                parseGodAnswer(new Random().nextInt(4) + 1);
            }
        }
        // Returns false, so the long click is reported as not consumed.
        return false;
    }

    /**
     * Saves settings, returns to MainActivity and finishes this screen with the right-side
     * transition.
     */
    private void goBack()
    {
        saveSetting();
        Intent intent = new Intent();
        intent.setClass(LotsBucketSelect.this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * Only the sound and vibration flags are written here; the shake setting is only ever read on
     * this screen.
     */
    private void saveSetting()
    {
        appSaver.edit().putBoolean("Key_isMusicOn", isMusicOn).apply();
        appSaver.edit().putBoolean("Key_isVibratorOn", isVibratorOn).apply();
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, roughly halving the memory for
     * the full-height gallery images; the stream is closed after decoding, and a close failure is
     * only printed.
     */
    private static Bitmap readBitMap(Context context, int resId)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // inputstream是我们打开一个图片获取的输入流，第二个参数是Rect
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        try
        {
            is.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void parseGodAnswer(int flag)
    {
        if (isVibratorOn)
        {
            // The pattern alternates off and on durations in milliseconds, starting with a 500 ms
            // wait, and a repeat index of -1 plays it once.
            long[] pattern =
            { 500, 300, 200, 200, 100, 100, 30, 100, 30, 100, 30, 100, 30, 100 };
            mVibrator01.vibrate(pattern, -1);
        }
        if (isMusicOn)
        {
            if (mMediaPlayer01 != null)
            {
                try
                {
                    // Stop followed by prepare is needed before start can replay the sound from
                    // the beginning; any exception is printed so the answer below is still shown.
                    mMediaPlayer01.seekTo(0);
                    mMediaPlayer01.stop();
                    mMediaPlayer01.prepare();
                    mMediaPlayer01.setVolume(10, 10);
                    mMediaPlayer01.start();
                } catch (Exception ex01)
                {
                    ex01.printStackTrace();
                }
            } else
            {
                try
                {
                    mMediaPlayer01.prepare();
                    mMediaPlayer01.setVolume(10, 10);
                    mMediaPlayer01.start();
                } catch (Exception ex02)
                {
                    ex02.printStackTrace();
                }
            }
        }
        // The button text set here decides what the next OK tap does in onClick: NextStep after
        // codes 1 and 2, ReChoiceABucket after codes 3 and 4.
        switch (flag)
        {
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
            btn_OK.setText(R.string.ReChoiceABucket);
            break;
        case bad:
            img_Result.setBackgroundResource(R.drawable.bad);
            txt_Result.setText(R.string.str_bad);
            txt_Hint.setVisibility(View.INVISIBLE);
            btn_OK.setVisibility(View.VISIBLE);
            btn_OK.setText(R.string.ReChoiceABucket);
            break;
        default:
            break;
        }
    }

    /**
     * Treats Back like the Back button, saving settings and returning to MainActivity.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            goBack();
            break;
        }
        return false;
    }

    public void onSensorChanged(SensorEvent event)
    {
        synchronized (this)
        {
            int sensorType = event.sensor.getType();
            if (sensorType == Sensor.TYPE_ACCELEROMETER)
            {
                long curTime = System.currentTimeMillis();
                // Samples at most every 100 ms, which also keeps diffTime above zero for the
                // division; on the first event lastTime is 0, so the huge diffTime gives a
                // near-zero speed.
                if ((curTime - lastTime) > 100)
                {
                    long diffTime = curTime - lastTime;
                    // Opens a fresh one-second window, after which a new shake may trigger again,
                    // as long as a cast is pending.
                    if ((curTime - buabayTime) > 1000)
                    {
                        this.buabay_flag = 0;
                        buabayTime = curTime;
                    }
                    lastTime = curTime;

                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];

                    // Uses the change in the sum of all three axes per millisecond, times 10000;
                    // for example, a change of 4 over 120 ms gives about 333, which is above 300
                    // and triggers a cast.
                    float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;

                    if (speed > SHAKE_THRESHOLD && buabay_flag == 0 && !isResult)
                    {
                        this.buabay_flag = 1;
                        isResult = true;
                        parseGodAnswer(new Random().nextInt(4) + 1);
                    }
                    // The last values are updated on every sample, whether or not it triggered.
                    last_x = x;
                    last_y = y;
                    last_z = z;
                }
            } else if (sensorType == Sensor.TYPE_ORIENTATION)
            {

            }
        }
    }

    /**
     * Style values 0, 1 and 2 pick a background; any other value leaves the layout's own
     * background.
     */
    private void setStyle()
    {
        switch (style_BG)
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
        default:
            break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(0, MUSIC_ON, 0, R.string.MusicOn);
        menu.add(0, MUSIC_OFF, 0, R.string.MusicOff);
        menu.add(0, VIBRATOR_ON, 0, R.string.VibratorOn);
        menu.add(0, VIBRATOR_OFF, 0, R.string.VibratorOff);
        // The menu is shown only while the gallery is hidden, that is, on the result panel.
        return !gallery_Bucket.isShown();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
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
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The sensor manager exists only in shake mode, so both this and onResume are guarded by
        // the same flag.
        if (isBuaBayShakeOn)
            shakeSensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (isBuaBayShakeOn)
            shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Frees the sound player created in init.
        if (mMediaPlayer01 != null)
            mMediaPlayer01.release();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

}
