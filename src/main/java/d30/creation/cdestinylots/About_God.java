/*
 * Shows a detail page whose text and images all come from the about_god layout; the code only
 * wires the back button, applies the saved background and logs a screen view. init looks up the
 * name, description and line views but writes nothing to them. Going back, by button or key,
 * starts About and finishes this activity with a slide-right animation, the reverse of the
 * slide-left About uses to open it.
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
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class About_God extends Activity implements View.OnClickListener {

    int style_BG = 0;

    SharedPreferences appSaver;

    Button btn_Back;

    TextView thirdPrinceName;
    TextView thirdPrinceDesc;

    ImageView img_line11;

    ScrollView scrollView_Main;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_god);
        init();
        // Get tracker.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("About_God");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void init() {
        appSaver = this.getSharedPreferences("BuaBay_SAVER", MODE_PRIVATE);

        // The background is applied to this scroll view, so it must be looked up before setStyle
        // runs.
        scrollView_Main = (ScrollView) findViewById(R.id.Scrollview_Main);

        btn_Back = (Button) findViewById(R.id.Btn_AboutGod_Back);
        btn_Back.setOnClickListener(this);

        thirdPrinceName = (TextView) findViewById(R.id.TextView_AboutGod_ThirdPrinceName);
        thirdPrinceDesc = (TextView) findViewById(R.id.TextView_AboutGod_ThirdPrinceDesc);

        img_line11 = (ImageView) findViewById(R.id.imageview_line11);

        // Read after the views are found, because setStyle, called next, uses scrollView_Main.
        style_BG = appSaver.getInt("Key_StyleBG", 0);

        setStyle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Btn_AboutGod_Back:
                goBack();
                break;
        }
    }

    private void goBack(){
        Intent intent = new Intent();
        // Starts About anew instead of relying on the back stack, because About finished itself
        // when it opened this screen.
        intent.setClass(About_God.this, About.class);
        startActivity(intent);
        About_God.this.finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * Maps style 0, 1, 2 to bg, bg2, bg3 on the scroll view; any other value keeps the layout's
     * background.
     */
    private void setStyle() {
        switch (style_BG) {
            case 0:
                scrollView_Main.setBackgroundResource(R.drawable.bg);
                break;
            case 1:
                scrollView_Main.setBackgroundResource(R.drawable.bg2);
                break;
            case 2:
                scrollView_Main.setBackgroundResource(R.drawable.bg3);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key returns to About on release; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
        }
        return false;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }
}
