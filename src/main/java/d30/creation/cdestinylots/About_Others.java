/*
 * Shows one of four information pages, chosen by the "About_Select" int extra that About sets to
 * the tapped row's position. Selections 1 and 4 share the about_use layout and differ only in
 * which of its two scroll views is visible. Selections 2 and 3 share about_others and fill its
 * content text from string resources. The two layouts use different view IDs, so the matching
 * init_ method must run right after setContentView, and the matching setStyle_ method colours that
 * layout's root.
 */
package d30.creation.cdestinylots;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class About_Others extends Activity implements View.OnClickListener {

    int style_BG = 0;

    SharedPreferences appSaver;

    Button btn_Back;

    TextView txt_Title;
    /**
     * Assigned only by init_others, so it is set only on the about_others pages (2 and 3).
     */
    TextView txt_Content;

    /**
     * scrollView_Main exists only in about_others; scrollview_Use and scrollview_Others exist only
     * in about_use.
     */
    ScrollView scrollView_Main;
    ScrollView scrollview_Use;
    ScrollView scrollview_Others;

    RelativeLayout relative_Main;
    
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // Falls back to 0 when the extra is missing, which matches none of the branches below.
        int select = intent.getIntExtra("About_Select", 0);

        appSaver = this.getSharedPreferences("BuaBay_SAVER", MODE_PRIVATE);
        
        // Read before the branch so whichever setStyle_ method runs sees the saved value.
        style_BG = appSaver.getInt("Key_StyleBG", 0);
        
        if (select == 1) {
            setContentView(R.layout.about_use);
            init_use();
            txt_Title.setText(R.string.str_AboutSelect1);
            // Page 1 shows the usage content. INVISIBLE hides the other scroll view but keeps its
            // place in the layout.
            scrollview_Use.setVisibility(View.VISIBLE);
            scrollview_Others.setVisibility(View.INVISIBLE);
            setStyle_Use();
        } else if (select == 2) {
            setContentView(R.layout.about_others);
            init_others();
            txt_Title.setText(R.string.str_AboutSelect2);
            // Pages 2 and 3 differ only in their title and content string resources.
            txt_Content.setText(R.string.LeonDesc);
            setStyle_Others();
        } else if (select == 3) {
            setContentView(R.layout.about_others);
            init_others();
            txt_Title.setText(R.string.str_AboutSelect3);
            txt_Content.setText(R.string.VersionDesc);
            setStyle_Others();
        } else if (select == 4) {
            setContentView(R.layout.about_use);
            init_use();
            txt_Title.setText(R.string.str_AboutSelect4);
            // Page 4 reuses the usage layout with the visibility of the two scroll views reversed.
            scrollview_Use.setVisibility(View.INVISIBLE);
            scrollview_Others.setVisibility(View.VISIBLE);
            setStyle_Use();
        } else {
            // For selections outside 1 to 4, no layout is set and no views are looked up; only a
            // debug line is logged.
            Log.d("Tomas", "Error for select 0.");
        }
        
        // Get tracker.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("About_Others");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    private void init_others() {
        btn_Back = (Button) findViewById(R.id.Btn_AboutOthers_Back);
        btn_Back.setOnClickListener(this);

        txt_Title = (TextView) findViewById(R.id.TxT_AboutOthers_Title);
        txt_Content = (TextView) findViewById(R.id.TxT_AboutOthers_Content);

        scrollView_Main = (ScrollView) findViewById(R.id.Scrollview_Main);

    }

    private void init_use() {
        btn_Back = (Button) findViewById(R.id.Btn_AboutUse_Back);
        btn_Back.setOnClickListener(this);

        txt_Title = (TextView) findViewById(R.id.TxT_AboutUse_Title);

        scrollview_Use = (ScrollView) findViewById(R.id.Scroll_AboutUse_UseContent);
        scrollview_Others = (ScrollView) findViewById(R.id.Scroll_AboutUse_OthersContent);

        relative_Main = (RelativeLayout) findViewById(R.id.Relative_Main);
    }

    @Override
    public void onClick(View v) {
        // Both back-button IDs are handled because only one of the two layouts is loaded at a
        // time.
        switch (v.getId()) {
            case R.id.Btn_AboutUse_Back:
            case R.id.Btn_AboutOthers_Back:
                goBack();
                break;
        }
    }

    /**
     * Starts About anew and finishes this activity, sliding right to reverse the slide-left used
     * to open it.
     */
    private void goBack(){
        Intent intent = new Intent();
        intent.setClass(About_Others.this, About.class);
        startActivity(intent);
        About_Others.this.finish();
        About_Others.this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * Colours relative_Main, which only init_use sets, so it is called only for pages 1 and 4.
     */
    private void setStyle_Use() {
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

    /**
     * Colours scrollView_Main, which only init_others sets, so it is called only for pages 2 and
     * 3.
     */
    private void setStyle_Others() {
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
