/*
 * Runs the home screen: a swipeable pager of god images whose current page sets the selected god,
 * buttons that save state to the BuaBay_SAVER preferences and replace this screen with another
 * activity, and a notice panel filled by checkLeon. onCreate calls init, which loads saved style,
 * custom-god and selection values before it builds the pager and views, so the adapter and
 * setStyle read settled fields. With an active network, a Leon_Check runnable is started on a new
 * thread with this activity. checkLeon parses a tagged text document and, when its version code is
 * newer than the stored one, posts the notice to the UI through handler_Main. The last godName
 * entry is the user-added god slot throughout.
 */
package d30.creation.cdestinylots;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import d30.creation.cdestinylots.util.InfinitePagerAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private final static String TAG = "Dario";
    private Button btn_Start;
    private RelativeLayout btn_PureBuaBay, btn_PureSeeLots, btn_LotsHistory,
            btn_Setting, btn_About;
    private TextView txt_GodName, txt_HintMSG;
    private Button btn_HintMSG_Close;

    // 左右滑動圖片
    private ViewPager viewPager;

    // 退出Time
    private long closeTime = 0;
    /**
     * Preferences file opened by the same name in Pray, which reads the Key_SelectGodNum value
     * written here before each screen switch.
     */
    private SharedPreferences appSaver;

    /**
     * True selects the s01 image set in SamplePagerAdapter, false the s02 set.
     */
    private boolean isStyle1 = false;
    /**
     * Values 0, 1 and 2 pick one of three pager backgrounds in setStyle; any other value leaves
     * the layout's own background.
     */
    private int style_GodBG = 0;
    /**
     * Loaded from array_godname2, with the last entry replaced by the saved custom god name; its
     * length sets the pager count and marks the custom slot as index length - 1.
     */
    private String[] godName;
    /**
     * Index into godName, updated by onPageSelected and saved before leaving for PureBuaBay or
     * Pray.
     */
    private int selectGod = 0;

    /**
     * The custom image is shown only when this flag is on and path_AddGodSelf is non-empty.
     */
    private boolean isAddGodSelf = false;
    private String path_AddGodSelf = "";

    private Tracker mTracker;

    private Handler handler_Main;
    /**
     * Filled by checkLeon; Leon_VerCode is read again when the notice is closed.
     */
    private String Leon_isLock = "", Leon_isAlert = "", Leon_title = "",
            Leon_desc = "", Leon_VerCode = "", Leon_newFuncDesc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);

        init();

        // Only the check runs when a network is present; nothing else in onCreate waits for that
        // thread.
        if (checkNetwork()) {
            new Thread(new Leon_Check(MainActivity.this, "http://commands.example/command.htm")).start();
        }

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // Assigned after init has attached the click listeners; clicks are delivered only after
        // onCreate returns, so mTracker is set by the time onClick uses it.
        mTracker = application.getDefaultTracker();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a screen view each time the screen comes to the foreground, not only on creation.
        mTracker.setScreenName("主頁面");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void init() {
        // Created during onCreate on the main thread, so runnables posted to it run on the UI
        // thread even when the poster is on another thread.
        handler_Main = new Handler();

        appSaver = getSharedPreferences("BuaBay_SAVER", Activity.MODE_PRIVATE);
        isStyle1 = appSaver.getBoolean("Key_isStyle1", false);
        style_GodBG = appSaver.getInt("Key_StyleGodBG", 0);

        isAddGodSelf = appSaver.getBoolean("Key_isAddGodSelfOn", false);
        godName = getResources().getStringArray(R.array.array_godname2);
        path_AddGodSelf = appSaver.getString("Key_AddGodSelfOn_Path", "");
        // The default argument keeps the resource name when no custom name has been saved.
        godName[godName.length - 1] = appSaver.getString(
                "Key_AddGodSelfOn_GodName",
                godName[godName.length - 1]);

        // 圖片左右滑
        viewPager = (ViewPager) findViewById(R.id.ViewPager_God);
        // Both the inner adapter and the page listener reduce positions with %, so page positions
        // beyond the array lengths still map to valid indexes.
        InfinitePagerAdapter adapter = new InfinitePagerAdapter(
                new SamplePagerAdapter());

        // Set up the ViewPager, attaching the adapter and setting
        // up a listener for when the user swipes between pages.
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new SamplePageChangeListener());

        btn_Start = (Button) findViewById(R.id.Btn_Start);
        btn_PureBuaBay = (RelativeLayout) findViewById(R.id.Btn_PureBuaBay);
        btn_PureSeeLots = (RelativeLayout) findViewById(R.id.Btn_PureSeeLots);
        btn_LotsHistory = (RelativeLayout) findViewById(R.id.Btn_LotsHistory);
        btn_Setting = (RelativeLayout) findViewById(R.id.Btn_Setting);
        btn_About = (RelativeLayout) findViewById(R.id.Btn_About);
        txt_GodName = (TextView) findViewById(R.id.TxT_GodName);
        btn_HintMSG_Close = (Button) findViewById(R.id.Btn_HintMSG_Close);
        txt_HintMSG = (TextView) findViewById(R.id.TxT_HintMSG);

        btn_Start.setOnClickListener(this);
        btn_PureBuaBay.setOnClickListener(this);
        btn_PureSeeLots.setOnClickListener(this);
        btn_LotsHistory.setOnClickListener(this);
        btn_Setting.setOnClickListener(this);
        btn_About.setOnClickListener(this);
        btn_HintMSG_Close.setOnClickListener(this);

        // Must follow the read of style_GodBG above; setStyle only reads that field.
        setStyle();
        // 記憶上次所選組別
        selectGod = appSaver.getInt("Key_SelectGodNum", 0);
        // The saved index must be below godName.length, or this lookup throws
        // ArrayIndexOutOfBoundsException.
        txt_GodName.setText(godName[selectGod]);
        viewPager.setCurrentItem(selectGod, true);

    }

    private boolean checkNetwork() {
        // 取得網路資訊
        ConnectivityManager connManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which yields false below.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    public void checkLeon(String doc) {
        Log.d(TAG, "result=" + doc);
        // Groups 1 to 5 take non-whitespace runs between fixed markers; group 6 uses a greedy .*
        // with DOTALL, so it captures the whole newFuncDesc block, markers included, up to the
        // last FuncDescEnd.
        Pattern p = Pattern
                .compile(
                        "<!--isLock:(\\S*)--><!--isAlert:(\\S*)--><!--title:(\\S*)--><!--desc:(\\S*)--><!--newFuncVerCode:(\\S*)--><!--SettingEnd-->(<!--newFuncDesc:.*-->)<!--FuncDescEnd-->",
                        Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(doc);
        // When the document matches more than once, each pass overwrites the fields, so the last
        // match wins; with no match, every field keeps its earlier value.
        while (matcher.find()) {
            // 程式鎖
            Leon_isLock = matcher.group(1);
            // 是否要警告
            Leon_isAlert = matcher.group(2);
            // alertview Title
            Leon_title = matcher.group(3);
            // alertview desc
            Leon_desc = matcher.group(4);
            // 新Vercode
            Leon_VerCode = matcher.group(5);
            // 新功能描述
            Leon_newFuncDesc = matcher.group(6);

            Log.d(TAG, "Dario_isLock=" + Leon_isLock);
            Log.d(TAG, "Dario_isAlert=" + Leon_isAlert);
            Log.d(TAG, "Dario_title=" + Leon_title);
            Log.d(TAG, "Dario_desc=" + Leon_desc);
            Log.d(TAG, "Dario_VerCode=" + Leon_VerCode);
            Log.d(TAG, "Dario_newFuncDesc=" + Leon_newFuncDesc);

        }

        String newFuncLine = "";
        // Pulls each entry body out of group 6; [^-]* stops at the first hyphen and then needs
        // -->, so an entry whose text contains '-' is skipped.
        Matcher matcher2 = Pattern.compile(
                "<!--newFuncDesc:([^-]*)-->", Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(
                Leon_newFuncDesc);
        // Cleared before rebuilding: two entries A and B give "A\nB\n".
        Leon_newFuncDesc = "";
        while (matcher2.find()) {
            newFuncLine = matcher2.group(1);
            Log.d(TAG, "NFD=" + newFuncLine);
            Leon_newFuncDesc += newFuncLine + "\n";
        }

        // 有新的公告才顯示
        if (appSaver.getInt("Key_OrinVerCode", 0) < Integer.parseInt(Leon_VerCode)) {
            if (Leon_desc.length() > 0)
                Leon_newFuncDesc = Leon_desc + "\n\n" + Leon_newFuncDesc;
            if (Leon_title.length() > 0)
                Leon_newFuncDesc = Leon_title + "\n\n" + Leon_newFuncDesc;
            // Posted through handler_Main so the view updates run on the UI thread whatever thread
            // called checkLeon.
            handler_Main.post(new Runnable() {
                @Override
                public void run() {
                    txt_HintMSG.setText(Leon_newFuncDesc);
                    txt_HintMSG.setVisibility(View.VISIBLE);
                    btn_HintMSG_Close.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void alertView(final String msg) {
        // The dialog is built on the UI thread; it has no buttons and cannot be cancelled, so
        // nothing in this method closes it.
        handler_Main.post(new Runnable() {

            @Override
            public void run() {

                AlertDialog.Builder builder_Alert = new AlertDialog.Builder(MainActivity.this);
                builder_Alert
                        .setTitle(msg);
                builder_Alert.setCancelable(false);
                builder_Alert.show();
            }
        });

        Log.d(TAG, "alertView4(" + msg + ")");
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 builds a dialog, with an empty title and an ok button that does nothing but
        // dismiss; any other id returns null.
        Dialog dialog = null;

        switch (id) {

            case 0:

                AlertDialog.Builder  builder = new AlertDialog.Builder(this);
                builder.setTitle("");
                builder.setPositiveButton("ok",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                            }
                        });
                dialog = builder.create();
                break;

            default:
                break;
        }
        return dialog;

    }

    @Override
    public void onClick(View v) {
        // One empty Intent is shared by all cases; each branch sets its own target class.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.Btn_HintMSG_Close:
                // Storing the shown version code makes the check in checkLeon fail until a higher
                // code arrives. The button is made visible only by checkLeon, after Leon_VerCode
                // has been parsed.
                appSaver.edit().putInt("Key_OrinVerCode", Integer.parseInt(Leon_VerCode)).apply();
                txt_HintMSG.setVisibility(View.GONE);
                btn_HintMSG_Close.setVisibility(View.GONE);
                break;

            case R.id.Btn_PureBuaBay:

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("行為:純擲筊")
                        .setAction("純擲筊").setLabel("純擲筊").setValue(5)
                        .build());

                // Saved before the switch so the next screen can read the chosen god from the
                // preferences.
                appSaver.edit().putInt("Key_SelectGodNum", selectGod).apply();

                intent.setClass(MainActivity.this, PureBuaBay.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack; the other screens return by
                // starting MainActivity again, as Pray's goBack does.
                MainActivity.this.finish();
                MainActivity.this.overridePendingTransition(R.anim.fadein,
                        R.anim.fadeout);
                break;

            case R.id.Btn_PureSeeLots:

                intent.setClass(MainActivity.this, PureSeeLots.class);
                startActivity(intent);
                MainActivity.this.finish();
                MainActivity.this.overridePendingTransition(R.anim.fadein,
                        R.anim.fadeout);
                break;

            // 歷史紀錄
            case R.id.Btn_LotsHistory:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("行為:歷史紀錄")
                        .setAction("看歷史紀錄")
                        .setLabel("看歷史紀錄").setValue(7).build());

                intent.setClass(MainActivity.this, LotsHistory.class);
                startActivity(intent);
                MainActivity.this.finish();
                MainActivity.this.overridePendingTransition(R.anim.fadein,
                        R.anim.fadeout);
                break;

            case R.id.Btn_Setting:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("行為:設定")
                        .setAction("設定").setLabel("設定").setValue(10)
                        .build());

                intent.setClass(MainActivity.this, Setting.class);
                startActivity(intent);
                MainActivity.this.finish();
                MainActivity.this.overridePendingTransition(R.anim.fadein,
                        R.anim.fadeout);

                break;

            case R.id.Btn_About:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("行為:關於")
                        .setAction("關於").setLabel("關於").setValue(7)
                        .build());

                intent.setClass(MainActivity.this, About.class);
                startActivity(intent);
                MainActivity.this.finish();
                MainActivity.this.overridePendingTransition(R.anim.fadein,
                        R.anim.fadeout);
                break;

            // 開始求籤
            case R.id.Btn_Start:

                // The custom slot with the custom god turned off only shows a toast and stays
                // here.
                if (!isAddGodSelf && (selectGod == godName.length - 1)) {
                    Toast.makeText(MainActivity.this,
                            getString(R.string.str_PleaseGoToSettingForAddGodSelf),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 自行上傳的神明
                    if (selectGod == godName.length - 1) {
                        // The custom slot sends this extra event before the two sent for every
                        // start.
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("行為:求籤")
                                .setAction("按下開始鈕")
                                .setLabel("選擇:自行新增的神明")
                                .setValue(10).build());
                    }
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("行為:求籤")
                            .setAction("按下開始鈕").setLabel("開始求籤")
                            .setValue(10).build());
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("行為:求籤")
                            .setAction("按下開始鈕")
                            .setLabel("選擇:" + godName[selectGod])
                            .setValue(10).build());

                    // Pray reads this key in its init to show the same god name.
                    appSaver.edit().putInt("Key_SelectGodNum", selectGod)
                            .apply();

                    intent.setClass(MainActivity.this, Pray.class);
                    startActivity(intent);
                    MainActivity.this.finish();
                    MainActivity.this.overridePendingTransition(R.anim.fadein,
                            R.anim.fadeout);

                }

                break;
        }
    }

    @SuppressWarnings("deprecation")
    private static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // 防止OutOfMemoryError(圖片壓縮)
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        // Doubles the factor while both halves stay above the target. Example: 4000 wide by 6000
        // high against 1000 by 1500 gives halves 2000 and 3000; 3000/1 > 1500 and 2000/1 > 1000
        // raise the factor to 2, and 3000/2 = 1500 is not above 1500, so 2 is returned. An image
        // no larger than the target gets 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2
            // and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes at the
     * computed sample size.
     */
    private Bitmap decodeSampledBitmap(String path_AddGodSelf, int width,
                                       int height) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
        // filled for calculateInSampleSize.
        BitmapFactory.decodeFile(path_AddGodSelf, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, width, height);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path_AddGodSelf, options);

    }

    private Bitmap decodeSampledBitmap(String path_AddGodSelf) {
        // Uses the full display size as the target, with x as width and y as height.
        Display disp = getWindowManager().getDefaultDisplay();
        Point outP = new Point();
        disp.getSize(outP);
        return decodeSampledBitmap(path_AddGodSelf, outP.x, outP.y);
    }

    // Change Style
    private void setStyle() {
        // Only the pager's background changes; the rest of the layout keeps its own.
        switch (style_GodBG) {
            case 0:
                findViewById(R.id.ViewPager_God).setBackgroundResource(
                        R.drawable.bg_god_0);
                break;
            case 1:
                findViewById(R.id.ViewPager_God).setBackgroundResource(
                        R.drawable.bg_god_5);
                break;
            case 2:
                findViewById(R.id.ViewPager_God).setBackgroundResource(
                        R.drawable.bg_god_3);
                break;
            default:
                break;
        }
    }

    // 按兩次返回鍵離開
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at time t stores t and shows the toast; a second press at t + 1500
            // ms falls under 2000 and finishes the activity, while one at t + 2500 restarts the
            // wait.
            if ((System.currentTimeMillis() - closeTime) < 2000)
                finish();
            else {
                closeTime = System.currentTimeMillis();
                Toast.makeText(MainActivity.this,
                        R.string.PushBackAgainLeave, Toast.LENGTH_SHORT).show();
            }

        }
        // Returns false for every key, including back, so the event is not marked as consumed.
        return false;
    }

    /**
     * Builds one page per god name, choosing the image set by isStyle1 and swapping in the custom
     * image file for the last slot.
     */
    private class SamplePagerAdapter extends PagerAdapter {
        /**
         * Twelve entries in each set; the last is the placeholder for the user-added god, and each
         * index lines up with its godName entry.
         */
        private int[] godImageId_1_thirdprince = new int[] {
                R.drawable.s01_paoshandadi, R.drawable.s01_mazoo,
                R.drawable.s01_quanin, R.drawable.s01_chanhuang,
                R.drawable.s01_moonchan, R.drawable.s01_quankon,
                R.drawable.s01_shantein, R.drawable.s01_tudikon,
                R.drawable.s01_moon, R.drawable.s01_moneygod,
                R.drawable.s01_thirdprince, R.drawable.s01_addgod };

        private int[] godImageId_2_thirdprince = new int[] {
                R.drawable.s02_paoshandadi, R.drawable.s02_mazoo,
                R.drawable.s02_quanin, R.drawable.s02_chanhuang,
                R.drawable.s02_moonchan, R.drawable.s02_quankon,
                R.drawable.s02_shantein, R.drawable.s02_tudikon,
                R.drawable.s02_moon, R.drawable.s02_moneygod,
                R.drawable.s02_thirdprince, R.drawable.s02_addgod };

        @Override
        public int getCount() {

            // The count follows godName, while image lookups use % on the array length, so the
            // index stays in range even if the two lengths differ.
            return godName.length;

        }

        /**
         * Return the title of the item at {@code position}, built from the
         * position value.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Example: position 0 gives "Item 1".
            return "Item " + (position + 1);
        }

        @Override
        @SuppressWarnings("deprecation")
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.pager_item,
                    container, false);
            // The page view must be added to the container here, because isViewFromObject compares
            // the returned object with the pager's child views.
            container.addView(view);

            ImageView imgGodImage = (ImageView) view
                    .findViewById(R.id.IMG_GodImage);

            if (isStyle1) {
                if (isAddGodSelf) {
                    // Matches the last slot in every cycle: with 12 images, positions 11 and 23
                    // both give 11.
                    if (position
                            % godImageId_1_thirdprince.length == godImageId_1_thirdprince.length - 1
                            && path_AddGodSelf.length() != 0) {

                        Log.i(TAG, "path_AddGodSelf=" + path_AddGodSelf);

                        imgGodImage.setImageBitmap(decodeSampledBitmap(path_AddGodSelf));
                    } else {
                        imgGodImage.setImageBitmap(readBitMap(
                                getApplication(),
                                godImageId_1_thirdprince[position
                                        % godImageId_1_thirdprince.length]));
                    }
                } else {
                    imgGodImage.setImageBitmap(readBitMap(
                            getApplication(), godImageId_1_thirdprince[position
                                    % godImageId_1_thirdprince.length]));
                }
            } else {
                if (isAddGodSelf) {
                    if (position
                            % godImageId_2_thirdprince.length == godImageId_2_thirdprince.length - 1
                            && path_AddGodSelf.length() != 0) {

                        Log.i(TAG, "path_AddGodSelf=" + path_AddGodSelf);

                        imgGodImage.setImageBitmap(decodeSampledBitmap(path_AddGodSelf));
                    } else {
                        imgGodImage.setImageBitmap(readBitMap(
                                getApplication(), godImageId_2_thirdprince[position
                                        % godImageId_2_thirdprince.length]));
                    }
                } else {
                    imgGodImage.setImageBitmap(readBitMap(
                            getApplication(), godImageId_2_thirdprince[position
                                    % godImageId_2_thirdprince.length]));
                }
            }

            imgGodImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Sizes the image to half the display height at a 220:224 width ratio; a height of
            // 1920 gives h = 960 and w = 960 * 220 / 224 = 942.
            int h = (int) (getWindowManager().getDefaultDisplay()
                    .getHeight() * 0.5);
            int w = h * 220 / 224;
            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                    w, h);
            imgGodImage.setLayoutParams(lp);

            return view;
        }

        // 防止圖片被回收問題
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            View view = (View) object;
            ImageView imgGodImage = (ImageView) view
                    .findViewById(R.id.IMG_GodImage);
            // Clears the image before removing the view, so the removed view no longer keeps its
            // bitmap.
            imgGodImage.setImageResource(0);
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Works because instantiateItem returns the page view itself as the key object.
            return o == view;
        }

    }

    private class SamplePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Maps the pager position to a godName index; with 12 names, position 25 selects index
            // 1.
            selectGod = position % (godName.length);
            txt_GodName.setText(godName[selectGod]);
        }

    }

}
