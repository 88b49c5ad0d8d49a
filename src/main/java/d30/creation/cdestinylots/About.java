/*
 * Shows a menu screen whose rows come from a string array resource, and opens a detail screen for
 * the tapped row. init reads the saved background choice from the shared preferences file, wraps
 * each array string in a one-key map for a SimpleAdapter, wires the back button and list, then
 * applies the background. onCreate calls init before fetching the analytics tracker, and item
 * clicks send their events through that tracker. Going back, by button or key, always starts
 * MainActivity and finishes this activity instead of popping the back stack.
 */
package d30.creation.cdestinylots;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class About extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Background choice read from "Key_StyleBG": 0, 1 and 2 pick a drawable in setStyle, and any
     * other value leaves the layout's own background.
     */
    int style_BG = 0;

    SharedPreferences appSaver;

    Button btn_Back;

    ListView listview_About;
    /**
     * One map per row, each holding the row text under "noteName", the key the adapter binds to
     * the row's TextView.
     */
    List<HashMap<String, Object>> listItemData = new ArrayList<HashMap<String, Object>>();
    SimpleAdapter listItemAdapter;

    RelativeLayout relative_Main;

    /**
     * Row labels in array order; onItemClick switches on row position, so reordering the array
     * changes which screen each row opens.
     */
    String[] aboutItemName;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);
        init();

        // Get tracker.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("About");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void init() {
        // The same preferences file and "Key_StyleBG" key are read by the other screens, so all of
        // them show the same background.
        appSaver = this.getSharedPreferences("BuaBay_SAVER", MODE_PRIVATE);
        style_BG = appSaver.getInt("Key_StyleBG", 0);


        aboutItemName = getResources().getStringArray(R.array.array_about_items);
        // Builds one map per label, so an array of five strings gives five maps and five rows.
        for (int i=0; i<aboutItemName.length; i++){
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("noteName", aboutItemName[i]);
            listItemData.add(map);
        }

        btn_Back = (Button) findViewById(R.id.Btn_About_Back);
        btn_Back.setOnClickListener(this);

        listview_About = (ListView) findViewById(R.id.ListView_About);
        // Binds each map's "noteName" value to the ListViewItem_GodDesc view of the
        // description_listitem row layout.
        listItemAdapter = new SimpleAdapter(this, listItemData, R.layout.description_listitem, new String[] { "noteName" }, new int[] { R.id.ListViewItem_GodDesc });
        listview_About.setOnItemClickListener(this);
        listview_About.setAdapter(listItemAdapter);

        relative_Main = (RelativeLayout) findViewById(R.id.Relative_Main);
        // setStyle writes to relative_Main, so it must run after that view is looked up.
        setStyle();
    }

    /**
     * Starts MainActivity anew and finishes this one, so the menu is not left on the stack beneath
     * it.
     */
    private void goBack(){
        Intent intent = new Intent();
        intent.setClass(About.this, MainActivity.class);
        startActivity(intent);
        About.this.finish();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Btn_About_Back:
                goBack();
                break;
        }
    }

    /**
     * Position 0 opens About_God. Positions 1 to 4 open About_Others with "About_Select" set to
     * the same number, which About_Others uses to choose its layout and text. Each case also sends
     * a "Button"/"AboutSelect" analytics event with its own label and value.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (position){
            case 0:
                intent.setClass(About.this, About_God.class);
                //Tracker:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button")
                        .setAction("AboutSelect")
                        .setLabel("About_God")
                        .setValue(2)
                        .build());
                break;
            case 1:
                intent.setClass(About.this,About_Others.class);
                // About_Others reads this extra to decide what to show; 1 selects the usage page.
                intent.putExtra("About_Select", 1);
                //Tracker:
                mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button")
                                .setAction("AboutSelect")
                                .setLabel("About_HowToUse")
                                .setValue(2)
                                .build());
                break;
            case 2:
                intent.setClass(About.this,About_Others.class);
                intent.putExtra("About_Select", 2);
                //Tracker:
                mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button")
                                .setAction("AboutSelect")
                                .setLabel("About_WhatAuthSay")
                                .setValue(4)
                                .build());
                break;
            case 3:
                intent.setClass(About.this,About_Others.class);
                intent.putExtra("About_Select", 3);
                //Tracker:
                mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button")
                                .setAction("AboutSelect")
                                .setLabel("About_VersionRec")
                                .setValue(1)
                                .build());
                break;
            case 4:
                intent.setClass(About.this,About_Others.class);
                intent.putExtra("About_Select", 4);
                //Tracker:
                mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button")
                                .setAction("AboutSelect")
                                .setLabel("About_Others")
                                .setValue(1)
                                .build());
                break;
        }
        // Runs after the switch for every row. This activity finishes and the slide-left animation
        // plays.
        startActivity(intent);
        About.this.finish();
        About.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Maps style 0, 1, 2 to bg, bg2, bg3 on the root layout; other values change nothing.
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
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handles the back key on release by going to the main screen; false is returned for every
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
        }
        return false;
    }
}
