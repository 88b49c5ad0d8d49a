/*
 * Runs the app's settings screen. On start it reads every option from the private "BuaBay_SAVER"
 * preferences into fields and paints each toggle to match. Each click flips or sets one field,
 * repaints that button and sends an analytics event. The nine main values are written back
 * together by saveSetting, which runs only when leaving through the back button, the back key or
 * the treat entry. Turning on the add-god option instead runs its own chain: a storage permission
 * request (code 101), a gallery pick (code 123), then a name dialog, and it writes the picked path
 * and name to preferences at once.
 */
package d30.creation.cdestinylots;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * One activity is the click listener for every tappable view and dispatches on view id in onClick.
 * The fields below hold the working copy of the settings between init and saveSetting.
 */
public class Setting extends Activity implements View.OnClickListener{

    private LinearLayout btn_MusicOnOff;
    private LinearLayout btn_VibratorOnOff;
    private LinearLayout btn_GodStyleOnOff;
    private LinearLayout btn_BuaBayShakeOnOff;
    private LinearLayout btn_GodStyleOnOff_GodBG; //首頁風格設定
    private LinearLayout btn_GodStyleOnOff_BG; //背景風格設定
    private RelativeLayout btn_BuyCafe;
    private RelativeLayout btn_BuyCafeDesc;

    private RelativeLayout btn_GodBG_0,btn_GodBG_1,btn_GodBG_2;
    private RelativeLayout btn_BG_0,btn_BG_1,btn_BG_2;
    private LinearLayout btn_AddGodSelfOnOff;
    private LinearLayout btn_AutoSaveHistoryOnOff;

    private TextView btntxt_MusicOn,btntxt_MusicOff,btntxt_VibratorOn,btntxt_VibratorOff,btntxt_GodStyleOn,btntxt_GodStyleOff,btntxt_BuaBayShakeOn,btntxt_BuaBayShakeOff;
    private TextView btntxt_GodStyle_GodBG_0,btntxt_GodStyle_GodBG_1,btntxt_GodStyle_GodBG_2, btntxt_GodStyle_BG_0,btntxt_GodStyle_BG_1,btntxt_GodStyle_BG_2;
    private TextView btntxt_AddGodSelfOn, btntxt_AddGodSelfOff;
    private TextView btntxt_AutoSaveHistoryOn, btntxt_AutoSaveHistoryOff;

    private Button btn_Back;

    private ScrollView scrollView_Main;
    /**
     * These defaults match the defaults passed to getBoolean in init, so a fresh install shows the
     * same state either way. init overwrites them before anything reads them.
     */
    private boolean isMusicOn = true, isVibratorOn = true, isStyle1 = false;
    private boolean isBuaBayShakeOn = true; //true:搖晃，false:長按
    private boolean isAddGodSelfOn = false;
    private boolean isAutoSaveHistoryOn = false;
    /**
     * Changed only by the answer to the dialog in isWantToEditQuestionNote. It is saved with the
     * other settings even when auto-save is off.
     */
    private boolean isAutoSaveHistoryOn_EditQuestion = false;

    private int style_GodBG = 0; //首頁風格
    private int style_BG = 0; //背景風格

    private Tracker mTracker; //分析追蹤

    /**
     * Opened in init before any read, and used both for the batch write in saveSetting and for the
     * immediate writes of the add-god path and name.
     */
    private android.content.SharedPreferences appSaver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content, or Android
        // throws, so this line has to stay above the next one.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        setContentView(R.layout.setting);
        // init looks up views by id, so it needs the layout inflated first.
        init();

        // 分析追蹤
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // The cast assumes the application class declared for the app is AnalyticsApplication. The
        // tracker is ready before onCreate returns, so it is set before any click handler can use
        // it.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("設定頁面");
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    private void init() {
        appSaver = this.getSharedPreferences("BuaBay_SAVER",MODE_PRIVATE);

        btn_MusicOnOff = findViewById(R.id.Btn_MussicOnOff);
        btn_VibratorOnOff = findViewById(R.id.Btn_VibratorOnOff);
        btn_GodStyleOnOff = findViewById(R.id.Btn_GodStyleOnOff);
        btn_BuaBayShakeOnOff = findViewById(R.id.Btn_BuaBayOnOff);
        btn_GodStyleOnOff_GodBG = findViewById(R.id.Btn_GodStyleOnOff_GodBG);
        btn_GodStyleOnOff_BG = findViewById(R.id.Btn_GodStyleOnOff_BG);
        btn_AddGodSelfOnOff = findViewById(R.id.Btn_AddGodSelfOnOff);
        btn_AutoSaveHistoryOnOff = findViewById(R.id.Btn_AutoSaveHistoryOnOff);
        btn_BuyCafe = findViewById(R.id.Relative_BuyCafe);
        btn_BuyCafeDesc = findViewById(R.id.Relative_ButCafeDesc);
        btn_GodBG_0 = findViewById(R.id.Btn_GodStyleOnOff_GodBG_0);
        btn_GodBG_1 = findViewById(R.id.Btn_GodStyleOnOff_GodBG_1);
        btn_GodBG_2 = findViewById(R.id.Btn_GodStyleOnOff_GodBG_2);
        btn_BG_0 = findViewById(R.id.Btn_GodStyleOnOff_BG_0);
        btn_BG_1 = findViewById(R.id.Btn_GodStyleOnOff_BG_1);
        btn_BG_2 = findViewById(R.id.Btn_GodStyleOnOff_BG_2);

        btntxt_MusicOn = findViewById(R.id.BtnTxT_MusicOn);
        btntxt_MusicOff = findViewById(R.id.BtnTxT_MusicOff);
        btntxt_VibratorOn = findViewById(R.id.BtnTxT_VibratorOn);
        btntxt_VibratorOff = findViewById(R.id.BtnTxT_VibratorOff);
        btntxt_GodStyleOn = findViewById(R.id.BtnTxT_GodStyleOn);
        btntxt_GodStyleOff = findViewById(R.id.BtnTxT_GodStyleOff);
        btntxt_BuaBayShakeOn = findViewById(R.id.BtnTxT_BuaBayOn);
        btntxt_BuaBayShakeOff = findViewById(R.id.BtnTxT_BuaBayOff);
        btntxt_GodStyle_GodBG_0 = findViewById(R.id.BtnTxT_GodStyle_GodBG_0);
        btntxt_GodStyle_GodBG_1 = findViewById(R.id.BtnTxT_GodStyle_GodBG_1);
        btntxt_GodStyle_GodBG_2 = findViewById(R.id.BtnTxT_GodStyle_GodBG_2);
        btntxt_GodStyle_BG_0 = findViewById(R.id.BtnTxT_GodStyle_BG_0);
        btntxt_GodStyle_BG_1 = findViewById(R.id.BtnTxT_GodStyle_BG_1);
        btntxt_GodStyle_BG_2 = findViewById(R.id.BtnTxT_GodStyle_BG_2);
        btntxt_AddGodSelfOn = findViewById(R.id.BtnTxT_AddGodSelfOn);
        btntxt_AddGodSelfOff = findViewById(R.id.BtnTxT_AddGodSelfOff);
        btntxt_AutoSaveHistoryOn = findViewById(R.id.BtnTxT_AutoSaveHistoryOn);
        btntxt_AutoSaveHistoryOff = findViewById(R.id.BtnTxT_AutoSaveHistoryOff);

        scrollView_Main = findViewById(R.id.Scrollview_Main);
        
        // Loaded defaults: music, vibration and shake mode start on; style, add-god and auto-save
        // start off; both style indexes start at 0.
        isMusicOn = appSaver.getBoolean("Key_isMusicOn", true);
        isVibratorOn = appSaver.getBoolean("Key_isVibratorOn", true);
        isStyle1 = appSaver.getBoolean("Key_isStyle1", false);
        isBuaBayShakeOn = appSaver.getBoolean("Key_isBuaBayShakeOn", true);
        isAddGodSelfOn = appSaver.getBoolean("Key_isAddGodSelfOn", false);
        isAutoSaveHistoryOn = appSaver.getBoolean("Key_isAutoSaveHistoryOn", false);
        isAutoSaveHistoryOn_EditQuestion = appSaver.getBoolean("Key_isAutoSaveHistoryOn_EditQuestion", false);

        style_GodBG = appSaver.getInt("Key_StyleGodBG", 0);
        style_BG = appSaver.getInt("Key_StyleBG", 0);

        // Paint every button from its loaded value before any listener is attached, so the first
        // frame already shows the saved state.
        setBtnState(btn_MusicOnOff, btntxt_MusicOn, btntxt_MusicOff, isMusicOn);
        setBtnState(btn_VibratorOnOff, btntxt_VibratorOn, btntxt_VibratorOff, isVibratorOn);
        setBtnState(btn_GodStyleOnOff, btntxt_GodStyleOn, btntxt_GodStyleOff, isStyle1);
        setBtnState(btn_BuaBayShakeOnOff, btntxt_BuaBayShakeOn, btntxt_BuaBayShakeOff, isBuaBayShakeOn);
        // The three-way selectors take an index 0 to 2 rather than a boolean.
        setBtnState(btn_GodStyleOnOff_GodBG, btntxt_GodStyle_GodBG_0, btntxt_GodStyle_GodBG_1, btntxt_GodStyle_GodBG_2, style_GodBG);
        setBtnState(btn_GodStyleOnOff_BG, btntxt_GodStyle_BG_0, btntxt_GodStyle_BG_1, btntxt_GodStyle_BG_2, style_BG);
        setBtnState(btn_AddGodSelfOnOff, btntxt_AddGodSelfOn, btntxt_AddGodSelfOff, isAddGodSelfOn);
        setBtnState(btn_AutoSaveHistoryOnOff, btntxt_AutoSaveHistoryOn, btntxt_AutoSaveHistoryOff, isAutoSaveHistoryOn);

        // Applies the saved background index to the scroll view, so the screen opens in the chosen
        // background.
        setStyle();

        // The two three-way containers get no listener; only their child options at index 0, 1 and
        // 2 are clickable, and each child sets its index directly.
        btn_MusicOnOff.setOnClickListener(this);
        btn_VibratorOnOff.setOnClickListener(this);
        btn_GodStyleOnOff.setOnClickListener(this);
        btn_BuaBayShakeOnOff.setOnClickListener(this);
        btn_GodBG_0.setOnClickListener(this);
        btn_GodBG_1.setOnClickListener(this);
        btn_GodBG_2.setOnClickListener(this);
        btn_BG_0.setOnClickListener(this);
        btn_BG_1.setOnClickListener(this);
        btn_BG_2.setOnClickListener(this);
        btn_AddGodSelfOnOff.setOnClickListener(this);
        btn_AutoSaveHistoryOnOff.setOnClickListener(this);
        btn_BuyCafe.setOnClickListener(this);
        btn_BuyCafeDesc.setOnClickListener(this);

        btn_Back = findViewById(R.id.Btn_Setting_Back);
        btn_Back.setOnClickListener(this);
    }

    /**
     * Persists the settings, then opens MainActivity explicitly instead of just finishing, and
     * closes this screen. The fade override runs after finish so it replaces the default exit
     * animation.
     */
    private void goBack(){
        saveSetting();
        Intent intent = new Intent();
        intent.setClass(Setting.this, MainActivity.class);//創建一個啟動它的意圖
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fadein,R.anim.fadeout);//保持乾乾淨淨的
    }

    /**
     * The first text is the "on" label. When isOn is true the background is btn_3, the first text
     * is white and the second gray. When it is false the background is btn_3_click and the colours
     * swap.
     */
    private void setBtnState(LinearLayout view, TextView btnTxT1, TextView btnTxT2, boolean isOn){
        if(isOn){
            view.setBackgroundResource(R.drawable.btn_3);
            btnTxT1.setTextColor(getResources().getColor(R.color.solid_white));
            btnTxT2.setTextColor(getResources().getColor(R.color.solid_gray));
        }else{
            view.setBackgroundResource(R.drawable.btn_3_click);
            btnTxT1.setTextColor(getResources().getColor(R.color.solid_gray));
            btnTxT2.setTextColor(getResources().getColor(R.color.solid_white));
        }
    }
    /**
     * The style index picks the background btn_3_0, btn_3_1 or btn_3_2 and turns only the matching
     * label white. For example, style 1 gives btn_3_1 with the middle label white. An index
     * outside 0 to 2 matches no case and leaves the view unchanged.
     */
    private void setBtnState(LinearLayout view, TextView btnTxT1, TextView btnTxT2, TextView btnTxT3, int style){
        switch (style){
            case 0:
                view.setBackgroundResource(R.drawable.btn_3_0);
                btnTxT1.setTextColor(getResources().getColor(R.color.solid_white));
                btnTxT2.setTextColor(getResources().getColor(R.color.solid_gray));
                btnTxT3.setTextColor(getResources().getColor(R.color.solid_gray));
                break;
            case 1:
                view.setBackgroundResource(R.drawable.btn_3_1);
                btnTxT1.setTextColor(getResources().getColor(R.color.solid_gray));
                btnTxT2.setTextColor(getResources().getColor(R.color.solid_white));
                btnTxT3.setTextColor(getResources().getColor(R.color.solid_gray));
                break;
            case 2:
                view.setBackgroundResource(R.drawable.btn_3_2);
                btnTxT1.setTextColor(getResources().getColor(R.color.solid_gray));
                btnTxT2.setTextColor(getResources().getColor(R.color.solid_gray));
                btnTxT3.setTextColor(getResources().getColor(R.color.solid_white));
                break;
        }


    }

    /**
     * Writes each of the nine keys through its own editor with apply, which updates the in-memory
     * preferences at once and writes to disk in the background. The add-god path and name are not
     * part of this batch.
     */
    private void saveSetting(){
        appSaver.edit().putBoolean("Key_isMusicOn", isMusicOn).apply();
        appSaver.edit().putBoolean("Key_isVibratorOn", isVibratorOn).apply();
        appSaver.edit().putBoolean("Key_isStyle1", isStyle1).apply();
        appSaver.edit().putBoolean("Key_isBuaBayShakeOn", isBuaBayShakeOn).apply();
        appSaver.edit().putInt("Key_StyleGodBG", style_GodBG).apply();
        appSaver.edit().putInt("Key_StyleBG", style_BG).apply();
        appSaver.edit().putBoolean("Key_isAddGodSelfOn", isAddGodSelfOn).apply();
        appSaver.edit().putBoolean("Key_isAutoSaveHistoryOn", isAutoSaveHistoryOn).apply();
        appSaver.edit().putBoolean("Key_isAutoSaveHistoryOn_EditQuestion", isAutoSaveHistoryOn_EditQuestion).apply();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Btn_AddGodSelfOnOff:
                // Flip first and repaint with the new value, so the button and the field never
                // disagree.
                isAddGodSelfOn = !isAddGodSelfOn;
                setBtnState(btn_AddGodSelfOnOff, btntxt_AddGodSelfOn, btntxt_AddGodSelfOff, isAddGodSelfOn);
                if(isAddGodSelfOn){
                    mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                            .setCategory("設定頁面中") //事件種類(必要)
                            .setAction("是否新增神明") //事件動作(必要)
                            .setLabel("選擇:開啟新增神明")
                            .setValue(10) //事件的值(選用)
                            .build());

                    // Runtime permission checks exist only from API 23. Below that, the permission
                    // is granted at install and the code falls straight through to the picker.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE};
                        if (checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                            // 尚未取得權限，先向使用者請求，結果在 onRequestPermissionsResult 處理
                            requestPermissions(permissions, 101);
                            return;
                        }
                    }
                    // 若已取得權限，則直接呼叫取照片的方法
                    openImageSelector();

                }else{
                    mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                            .setCategory("設定頁面中") //事件種類(必要)
                            .setAction("是否新增神明") //事件動作(必要)
                            .setLabel("選擇:關閉新增神明")
                            .setValue(7) //事件的值(選用)
                            .build());
                    //關閉設定，就回復 "設定新增神明" 的字串
                    appSaver.edit().putString("Key_AddGodSelfOn_Path", "").apply();
                    appSaver.edit().putString("Key_AddGodSelfOn_GodName", getString(R.string.str_AddGodSelf)).apply();
                }
                break;
            case R.id.Btn_AutoSaveHistoryOnOff:
                // Only turning the option on asks the follow-up question. Turning it off leaves
                // isAutoSaveHistoryOn_EditQuestion at whatever it held before.
                isAutoSaveHistoryOn = !isAutoSaveHistoryOn;
                setBtnState(btn_AutoSaveHistoryOnOff, btntxt_AutoSaveHistoryOn, btntxt_AutoSaveHistoryOff, isAutoSaveHistoryOn);

                if(isAutoSaveHistoryOn){
                    mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                            .setCategory("設定頁面") //事件種類(必要)
                            .setAction("自動儲存求籤結果開關") //事件動作(必要)
                            .setLabel("開啟自動儲存求籤結果")
                            .setValue(7) //事件的值(選用)
                            .build());

                    // The dialog does not block. The flag changes only when the user taps yes or
                    // no later. If the dialog is dismissed without an answer, the flag keeps its
                    // old value.
                    isWantToEditQuestionNote();

                }else{
                    mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                            .setCategory("設定頁面中") //事件種類(必要)
                            .setAction("自動儲存求籤結果開關") //事件動作(必要)
                            .setLabel("關閉自動儲存求籤結果")
                            .setValue(7) //事件的值(選用)
                            .build());
                }

                break;
            case R.id.Btn_BuaBayOnOff:
                // true means the throw is triggered by shaking and false by a long press, as the
                // field comment says. Only the tracked label differs between the branches.
                isBuaBayShakeOn = !isBuaBayShakeOn;
                setBtnState(btn_BuaBayShakeOnOff, btntxt_BuaBayShakeOn, btntxt_BuaBayShakeOff, isBuaBayShakeOn);
                if(isBuaBayShakeOn) {
                    mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                            .setCategory("設定頁面中") //事件種類(必要)
                            .setAction("擲筊方式") //事件動作(必要)
                            .setLabel("擲筊方式:搖晃")
                            .setValue(7) //事件的值(選用)
                            .build());
                }else{
                    mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                            .setCategory("設定頁面中") //事件種類(必要)
                            .setAction("擲筊方式") //事件動作(必要)
                            .setLabel("擲筊方式:長按")
                            .setValue(7) //事件的值(選用)
                            .build());
                }
                break;
            case R.id.Btn_GodStyleOnOff:
                // Both branches track the same action; the on branch sends value 7 and the off
                // branch value 10.
                isStyle1 = !isStyle1;
                setBtnState(btn_GodStyleOnOff, btntxt_GodStyleOn, btntxt_GodStyleOff, isStyle1);
                if(isStyle1) {
                    mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                            .setCategory("設定頁面中") //事件種類(必要)
                            .setAction("風格設定") //事件動作(必要)
                            .setLabel("選擇:寫實風格")
                            .setValue(7) //事件的值(選用)
                            .build());
                }else{
                    mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                            .setCategory("設定頁面中") //事件種類(必要)
                            .setAction("風格設定") //事件動作(必要)
                            .setLabel("選擇:Q版風格")
                            .setValue(10) //事件的值(選用)
                            .build());
                }
                break;
            case R.id.Btn_GodStyleOnOff_BG_0:
                // Background options call setStyle, so the scroll view changes right away as a
                // live preview. The home-style options below only repaint their selector.
                style_BG = 0;
                setBtnState(btn_GodStyleOnOff_BG, btntxt_GodStyle_BG_0, btntxt_GodStyle_BG_1, btntxt_GodStyle_BG_2, style_BG);
                setStyle();
                mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                        .setCategory("設定頁面中") //事件種類(必要)
                        .setAction("背景風格") //事件動作(必要)
                        .setLabel("背景:仙風灰")
                        .setValue(7) //事件的值(選用)
                        .build());
                break;
            case R.id.Btn_GodStyleOnOff_BG_1:
                style_BG = 1;
                setBtnState(btn_GodStyleOnOff_BG, btntxt_GodStyle_BG_0, btntxt_GodStyle_BG_1, btntxt_GodStyle_BG_2, style_BG);
                setStyle();
                mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                        .setCategory("設定頁面中") //事件種類(必要)
                        .setAction("背景風格") //事件動作(必要)
                        .setLabel("背景:道玄黃")
                        .setValue(7) //事件的值(選用)
                        .build());
                break;
            case R.id.Btn_GodStyleOnOff_BG_2:
                style_BG = 2;
                setBtnState(btn_GodStyleOnOff_BG, btntxt_GodStyle_BG_0, btntxt_GodStyle_BG_1, btntxt_GodStyle_BG_2, style_BG);
                setStyle();
                mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                        .setCategory("設定頁面中") //事件種類(必要)
                        .setAction("背景風格") //事件動作(必要)
                        .setLabel("背景:九天藍")
                        .setValue(7) //事件的值(選用)
                        .build());
                break;
            case R.id.Btn_GodStyleOnOff_GodBG_0:
                // Only the index and the selector change here; the home-screen style itself is
                // applied elsewhere from the saved key.
                style_GodBG = 0;
                setBtnState(btn_GodStyleOnOff_GodBG, btntxt_GodStyle_GodBG_0, btntxt_GodStyle_GodBG_1, btntxt_GodStyle_GodBG_2, style_GodBG);
                mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                        .setCategory("設定頁面中") //事件種類(必要)
                        .setAction("首頁風格") //事件動作(必要)
                        .setLabel("首頁:古墨仙跡")
                        .setValue(7) //事件的值(選用)
                        .build());
                break;
            case R.id.Btn_GodStyleOnOff_GodBG_1:
                style_GodBG = 1;
                setBtnState(btn_GodStyleOnOff_GodBG, btntxt_GodStyle_GodBG_0, btntxt_GodStyle_GodBG_1, btntxt_GodStyle_GodBG_2, style_GodBG);
                mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                        .setCategory("設定頁面中") //事件種類(必要)
                        .setAction("首頁風格") //事件動作(必要)
                        .setLabel("首頁:紫竹佛禪")
                        .setValue(7) //事件的值(選用)
                        .build());
                break;
            case R.id.Btn_GodStyleOnOff_GodBG_2:
                style_GodBG = 2;
                setBtnState(btn_GodStyleOnOff_GodBG, btntxt_GodStyle_GodBG_0, btntxt_GodStyle_GodBG_1, btntxt_GodStyle_GodBG_2, style_GodBG);
                mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                        .setCategory("設定頁面中") //事件種類(必要)
                        .setAction("首頁風格") //事件動作(必要)
                        .setLabel("首頁:靈鶴神籤")
                        .setValue(7) //事件的值(選用)
                        .build());
                break;
            case R.id.Btn_MussicOnOff:
                // Music and vibration are only flipped and repainted; nothing plays or vibrates on
                // this screen.
                isMusicOn = !isMusicOn;
                setBtnState(btn_MusicOnOff, btntxt_MusicOn, btntxt_MusicOff, isMusicOn);
                if(isMusicOn) {
                    mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                            .setCategory("設定頁面") //事件種類(必要)
                            .setAction("聲音開關") //事件動作(必要)
                            .setLabel("開啟聲音")
                            .setValue(7) //事件的值(選用)
                            .build());
                }else{
                    mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                            .setCategory("設定頁面中") //事件種類(必要)
                            .setAction("聲音開關") //事件動作(必要)
                            .setLabel("關閉聲音")
                            .setValue(7) //事件的值(選用)
                            .build());
                }
                break;
            case R.id.Btn_VibratorOnOff:
                isVibratorOn = !isVibratorOn;
                setBtnState(btn_VibratorOnOff, btntxt_VibratorOn, btntxt_VibratorOff, isVibratorOn);
                if(isVibratorOn) {
                    mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                            .setCategory("設定頁面中") //事件種類(必要)
                            .setAction("震動開關") //事件動作(必要)
                            .setLabel("開啟震動")
                            .setValue(7) //事件的值(選用)
                            .build());
                }else{
                    mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                            .setCategory("設定頁面中") //事件種類(必要)
                            .setAction("震動開關") //事件動作(必要)
                            .setLabel("關閉震動")
                            .setValue(7) //事件的值(選用)
                            .build());
                }
                break;
            case R.id.Relative_BuyCafe:
            // Both treat views share one handler. Leaving here skips goBack, so saveSetting is
            // called directly to keep the changes, and InAppBilling opens instead of MainActivity.
            case R.id.Relative_ButCafeDesc:
                //*************請我喝東西*************//
                mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                        .setCategory("設定頁面中") //事件種類(必要)
                        .setAction("是否請客") //事件動作(必要)
                        .setLabel("看看請客內容")
                        .setValue(20) //事件的值(選用)
                        .build());
                Intent intent = new Intent();
                intent.setClass(Setting.this, InAppBilling.class);//創建一個啟動它的意圖
                startActivity(intent);
                saveSetting();
                finish();
                overridePendingTransition(R.anim.fadein,R.anim.fadeout);//保持乾乾淨淨的
                break;
            case R.id.Btn_Setting_Back:
                // Same exit path as the hardware back key in onKeyUp.
                goBack();
                break;
        }
    }

    /**
     * Shows a yes/no dialog asking whether auto-saved results should also store the question. Each
     * button only sets the field and sends an event; the answer reaches storage through
     * saveSetting when the screen is left.
     */
    private void isWantToEditQuestionNote(){
        //自動儲存求籤內容時，要不要一併將問題填入?
        new AlertDialog.Builder(Setting.this)
                .setTitle(R.string.str_IsWantToEditQuestionNote)
                .setPositiveButton(R.string.str_dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                                .setCategory("設定頁面") //事件種類(必要)
                                .setAction("自動儲存時是否一併輸入祈求的問題") //事件動作(必要)
                                .setLabel("是，自動儲存一併輸入")
                                .setValue(7) //事件的值(選用)
                                .build());
                        // Yes: auto-save also keeps the question text.
                        isAutoSaveHistoryOn_EditQuestion = true;
                    }
                })
                .setNegativeButton(R.string.str_dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                                .setCategory("設定頁面") //事件種類(必要)
                                .setAction("自動儲存時是否一併輸入祈求的問題") //事件動作(必要)
                                .setLabel("否，自動儲存不一併輸入")
                                .setValue(7) //事件的值(選用)
                                .build());
                        // No: auto-save keeps the result without the question.
                        isAutoSaveHistoryOn_EditQuestion = false;
                    }
                }).show();
    }

    /**
     * Only request code 101 from the add-god toggle is handled. An empty grantResults array, which
     * happens when the request is interrupted, counts as a denial. On denial the toggle goes back
     * off, the stored path and name are reset as if the user had turned it off, and an explanation
     * dialog is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 已獲得使用者的同意
                    openImageSelector();
                } else {
                    // 使用者拒絕，我們的 app 就是沒權限
                    isAddGodSelfOn = false;
                    // Repaint after reverting the field, so the button does not stay on without
                    // permission.
                    setBtnState(btn_AddGodSelfOnOff, btntxt_AddGodSelfOn, btntxt_AddGodSelfOff, isAddGodSelfOn);
                    mTracker.send(new HitBuilders.EventBuilder() //自訂事件
                            .setCategory("設定頁面中") //事件種類(必要)
                            .setAction("是否新增神明") //事件動作(必要)
                            .setLabel("未允許權限")
                            .setValue(10) //事件的值(選用)
                            .build());

                    //關閉設定，就回復 "設定新增神明" 的字串
                    appSaver.edit().putString("Key_AddGodSelfOn_Path", "").apply();
                    appSaver.edit().putString("Key_AddGodSelfOn_GodName", getString(R.string.str_AddGodSelf)).apply();

                    new androidx.appcompat.app.AlertDialog.Builder(Setting.this)
                            .setTitle(R.string.str_NeedPermissionToAddGod)
                            .setPositiveButton(R.string.str_dialog_ok, new DialogInterface.OnClickListener() {
                                // The OK button only needs to close the dialog, which the dialog
                                // does by itself after a button tap.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                    return;
                }
            }
        }
    }

    /**
     * Request code 123 is the value onActivityResult checks for the gallery result.
     */
    private void openImageSelector() {
        // 叫出「相簿」選取圖片
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 123);
    }

    /**
     * Maps style_BG 0, 1 and 2 to the bg, bg2 and bg3 drawables on the scroll view. Any other
     * index leaves the current background.
     */
    private void setStyle(){
        switch (style_BG){
            case 0:
                scrollView_Main.setBackgroundResource(R.drawable.bg);
                break;
            case 1:
                scrollView_Main.setBackgroundResource(R.drawable.bg2);
                break;
            case 2:
                scrollView_Main.setBackgroundResource(R.drawable.bg3);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                break;
        }

        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Logs every result, not only the gallery one, to help trace the picker flow.
        Log.d("Aster", "onActivityResult requestCode="+requestCode+",resultCode="+resultCode);
        // 123 是從相簿叫出來的
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            // 從相簿回傳的 Uri 查出圖片檔案路徑
            Uri selectedImage = data.getData();
            // The DATA column holds the file path of the media item behind the returned content
            // Uri.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver()
                    .query(selectedImage, filePathColumn, null, null, null);
            // Stays null if the query returns no cursor, the cursor is empty, or the column is
            // missing.
            String picturePath = null;
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // moveToFirst is false on an empty cursor, and getColumnIndex returns -1 for a
                    // missing column. Either case skips the read.
                    if (cursor.moveToFirst() && columnIndex >= 0)
                        picturePath = cursor.getString(columnIndex);
                } finally {
                    // Closing in finally releases the cursor even if getString throws.
                    cursor.close();
                }
            }

            Log.i("Aster", "Select img path2=" + picturePath);
            // Stored at once rather than in saveSetting, so the path is kept even if the user
            // leaves without the back flow. It may be null when the lookup found nothing.
            appSaver.edit().putString("Key_AddGodSelfOn_Path", picturePath).apply();

            // The inflated view is kept final so the OK handler can read its text field after the
            // dialog closes.
            final View view_temp = getLayoutInflater().inflate(R.layout.dialog_addgodself_name_input, null);
            new AlertDialog.Builder(Setting.this)
                    .setTitle(R.string.str_GodName)
                    .setView(view_temp)
                    .setPositiveButton(R.string.str_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The name is read only when OK is tapped. An empty field stores an
                            // empty string. Dismissing the dialog without OK leaves the previous
                            // stored name in place.
                            EditText etxt_GodName = view_temp.findViewById(R.id.ETXT_GodName);
                            String godName = etxt_GodName.getText().toString();

                            appSaver.edit().putString("Key_AddGodSelfOn_GodName", godName).apply();

                            Toast.makeText(Setting.this, getString(R.string.str_AddDone), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .show();
        } else if (requestCode == 123) {
            // 沒選圖片，關閉新增神明
            isAddGodSelfOn = false;
            setBtnState(btn_AddGodSelfOnOff, btntxt_AddGodSelfOn, btntxt_AddGodSelfOff, isAddGodSelfOn);
        }
    }
}
