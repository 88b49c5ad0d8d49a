/*
 * Lets the user browse lot texts in three levels: a list of buckets, a list of numbers for the
 * chosen bucket, and a WebView showing that number's HTML page from the app assets.
 * prepareStringArray turns string arrays into row maps for four SimpleAdapters. A bucket click
 * stores selectBucket and picks which number adapter to show, and a number click builds the asset
 * path from selectBucket and the row position. The back button and back key run the same logic,
 * stepping back one level based on which view is shown, and leave for MainActivity from the bucket
 * list.
 */
package d30.creation.cdestinylots;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PureSeeLots extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	Button btn_Back;
	RelativeLayout relative_Main;
	TextView txt_Title;
	WebView webview_Lots;
	ListView listview_LotsBucket, listview_LotsNumber;
	/**
	 * The three number adapters are shared by list length, so several buckets can show the same
	 * adapter.
	 */
	SimpleAdapter listItemAdapter_Bucket, listItemAdapter_32, listItemAdapter_60, listItemAdapter_100;
	List<HashMap<String, Object>> listItemData_Bucket = new ArrayList<HashMap<String, Object>>();
	List<HashMap<String, Object>> listItemData_32 = new ArrayList<HashMap<String, Object>>();
	List<HashMap<String, Object>> listItemData_60 = new ArrayList<HashMap<String, Object>>();
	List<HashMap<String, Object>> listItemData_100 = new ArrayList<HashMap<String, Object>>();
	String[] bucketName;
	String[] lots_32, lots_60, lots_100;
	int style_BG = 0;
	SharedPreferences appSaver;
	/**
	 * Index of the last clicked bucket; the number click and both back handlers read it, so it
	 * must be set before the number list is shown.
	 */
	int selectBucket = 0;
	
	private Tracker mTracker;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pureseelots);
        init();
       
        // Get tracker.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // Set screen name.
        mTracker.setScreenName("PureSeeLots");
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        
    }
	
	private void init(){
		appSaver = getSharedPreferences("BuaBay_SAVER", Context.MODE_PRIVATE);
		btn_Back = (Button)findViewById(R.id.Btn_PureSeeLots_Back);
		btn_Back.setOnClickListener(this);
		txt_Title = (TextView)findViewById(R.id.TxT_PureSeeLots_Title);
		
		webview_Lots = (WebView)findViewById(R.id.WebView_Lots);
		
		listview_LotsBucket = (ListView)findViewById(R.id.ListView_LotsBucket);
		listview_LotsNumber = (ListView)findViewById(R.id.ListView_LotsNumber);
		// Runs before the adapters are created so that bucketName is loaded and the row lists
		// already hold their entries.
		prepareStringArray();
		// Each row map's noteName value is bound to the ListViewItem_GodDesc text view in the row
		// layout.
		listItemAdapter_Bucket = new SimpleAdapter(this,listItemData_Bucket,
				R.layout.description_listitem,
				new String[]{"noteName"},
				new int[]{R.id.ListViewItem_GodDesc}
		);
		listItemAdapter_32 = new SimpleAdapter(this,listItemData_32,
				R.layout.description_listitem,
				new String[]{"noteName"},
				new int[]{R.id.ListViewItem_GodDesc}
		);
		listItemAdapter_60 = new SimpleAdapter(this,listItemData_60,
				R.layout.description_listitem,
				new String[]{"noteName"},
				new int[]{R.id.ListViewItem_GodDesc}
		);
		listItemAdapter_100 = new SimpleAdapter(this,listItemData_100,
				R.layout.description_listitem,
				new String[]{"noteName"},
				new int[]{R.id.ListViewItem_GodDesc}
		);
		listview_LotsBucket.setOnItemClickListener(this);
		listview_LotsNumber.setOnItemClickListener(this);
		listview_LotsBucket.setAdapter(listItemAdapter_Bucket);
		
		style_BG = appSaver.getInt("Key_StyleBG", 0);
		relative_Main = (RelativeLayout)findViewById(R.id.Relative_Main);
		setStyle();
	}

	public void onClick(View v) {
		switch(v.getId()){
			case R.id.Btn_PureSeeLots_Back:
				// Checked from the deepest level up, since isShown is true only for the visible
				// level; the WebView returns to the number list of selectBucket, and the number
				// list returns to the bucket list.
				if(webview_Lots.isShown()){
					txt_Title.setText(bucketName[selectBucket]);
					listview_LotsBucket.setVisibility(View.GONE);
					listview_LotsNumber.setVisibility(View.VISIBLE);
					webview_Lots.setVisibility(View.INVISIBLE);
				}
				else if(listview_LotsNumber.isShown()){
					txt_Title.setText(getResources().getString(R.string.choiceABucket));
					listview_LotsBucket.setVisibility(View.VISIBLE);
					listview_LotsNumber.setVisibility(View.INVISIBLE);
					webview_Lots.setVisibility(View.INVISIBLE);
				}
				else if(listview_LotsBucket.isShown()){
					goBack();
				}
				break;
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View v, int position, long id){
		if(parent.getId()==R.id.ListView_LotsBucket){
			selectBucket = position;
			// Buckets 0, 1 and 5 use the list from select_paoshan_mazoo, 2 and 3 the one from
			// select_layu_quanin, and 4 the one from select_ginchan; any later position keeps
			// whatever adapter was set before.
			if(position==0 || position==1){
				listview_LotsNumber.setAdapter(listItemAdapter_60);
			}
			else if(position==2 || position==3){
				listview_LotsNumber.setAdapter(listItemAdapter_100);
			}
			else if(position==4){
				listview_LotsNumber.setAdapter(listItemAdapter_32);
			}
			else if(position==5){
				listview_LotsNumber.setAdapter(listItemAdapter_60);
			}
			
			txt_Title.setText(bucketName[position]);
			listview_LotsBucket.setVisibility(View.GONE);
			listview_LotsNumber.setVisibility(View.VISIBLE);
			webview_Lots.setVisibility(View.INVISIBLE);
		}
		else if(parent.getId()==R.id.ListView_LotsNumber){
			webview_Lots.getSettings().setJavaScriptEnabled(true);  //Enable JavaScript
			// If selectBucket matches none of the cases below, this stays at the asset root, which
			// is a directory rather than a page.
			String filename = "file:///android_asset/";
			
			// Buckets 0, 1 and 5 name pages by the row position itself, padded to three digits, so
			// position 7 loads 007.htm and position 12 loads 012.htm.
			if(selectBucket==0){
				if(position < 10)
					filename = "file:///android_asset/paoshan/00" + Integer.toString(position) + ".htm";
				else
					filename = "file:///android_asset/paoshan/0" + Integer.toString(position) + ".htm";
			}
			else if(selectBucket==1){
				if(position < 10)
					filename = "file:///android_asset/mazoo/00" + Integer.toString(position) + ".htm";
				else
					filename = "file:///android_asset/mazoo/0" + Integer.toString(position) + ".htm";
			}
			else if(selectBucket==2){
				// Buckets 2, 3 and 4 number pages from 1, so position 8 loads 009.htm, position 9
				// loads 010.htm and position 99 loads 100.htm; bucket 4 has no separate
				// three-digit case.
				if(position < 9)
					filename = "file:///android_asset/quanin/00" + Integer.toString(position+1) + ".htm";
				else if(position < 99)
					filename = "file:///android_asset/quanin/0" + Integer.toString(position+1) + ".htm";
				else
					filename = "file:///android_asset/quanin/100.htm";
			}
			else if(selectBucket==3){
				if(position < 9)
					filename = "file:///android_asset/layu/00" + Integer.toString(position+1) + ".htm";
				else if(position < 99)
					filename = "file:///android_asset/layu/0" + Integer.toString(position+1) + ".htm";
				else
					filename = "file:///android_asset/layu/100.htm";
			}
			else if(selectBucket==4){
				if(position < 9)
					filename = "file:///android_asset/ginchan/00" + Integer.toString(position+1) + ".htm";
				else
					filename = "file:///android_asset/ginchan/0" + Integer.toString(position+1) + ".htm";
			}
			else if(selectBucket==5){
				if(position < 10)
					filename = "file:///android_asset/moonold/00" + Integer.toString(position) + ".htm";
				else
					filename = "file:///android_asset/moonold/0" + Integer.toString(position) + ".htm";
			}
			
			// The title keeps the bucket name while the page shows, and both lists go GONE so the
			// WebView takes their place.
			webview_Lots.loadUrl(filename); 
			txt_Title.setText(bucketName[selectBucket]);
			listview_LotsBucket.setVisibility(View.GONE);
			listview_LotsNumber.setVisibility(View.GONE);
			webview_Lots.setVisibility(View.VISIBLE);
		}
	}
	
	private void goBack(){
		Intent intent = new Intent();
		intent.setClass(this,MainActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fadein,R.anim.fadeout);
	}
	
	private void prepareStringArray(){
		// The order of bucketName must match the positions handled in onItemClick and the asset
		// folders chosen from selectBucket.
		bucketName = getResources().getStringArray(R.array.select_dialog_items);
		for(int i=0;i<bucketName.length;i++){
			HashMap<String,Object> item = new HashMap<String,Object>();
			item.put("noteName",bucketName[i]);
			listItemData_Bucket.add(item);
		}
		
		// Each array becomes one row map per entry, keyed by noteName as the adapters expect.
		lots_32 = getResources().getStringArray(R.array.select_ginchan);
		for(int i=0;i<lots_32.length;i++){
			HashMap<String,Object> item = new HashMap<String,Object>();
			item.put("noteName",lots_32[i]);
			listItemData_32.add(item);
		}
		
		lots_60 = getResources().getStringArray(R.array.select_paoshan_mazoo);
		for(int i=0;i<lots_60.length;i++){
			HashMap<String,Object> item = new HashMap<String,Object>();
			item.put("noteName",lots_60[i]);
			listItemData_60.add(item);
		}
		
		lots_100 = getResources().getStringArray(R.array.select_layu_quanin);
		for(int i=0;i<lots_100.length;i++){
			HashMap<String,Object> item = new HashMap<String,Object>();
			item.put("noteName",lots_100[i]);
			listItemData_100.add(item);
		}
	}
	
	/**
	 * 0 to 2 pick bg, bg2 or bg3; any other stored value keeps the layout's own background.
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
	
	public boolean onKeyUp(int key_code,KeyEvent key_event){
		switch(key_code){
			case KeyEvent.KEYCODE_BACK:
				// Mirrors the back button in onClick, so a change to one level's handling needs
				// the same change in both places.
				if(webview_Lots.isShown()){
					txt_Title.setText(bucketName[selectBucket]);
					listview_LotsBucket.setVisibility(View.GONE);
					listview_LotsNumber.setVisibility(View.VISIBLE);
					webview_Lots.setVisibility(View.INVISIBLE);
				}
				else if(listview_LotsNumber.isShown()){
					txt_Title.setText(getResources().getString(R.string.choiceABucket));
					listview_LotsBucket.setVisibility(View.VISIBLE);
					listview_LotsNumber.setVisibility(View.INVISIBLE);
					webview_Lots.setVisibility(View.INVISIBLE);
				}
				else if(listview_LotsBucket.isShown()){
					goBack();
				}
				break;
		}
		
		// false is returned for every key, including back after it has been handled.
		return false;
	}

}
