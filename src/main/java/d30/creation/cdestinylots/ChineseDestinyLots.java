/*
 * Main menu screen of a divination app. On creation it reads saved preferences to choose a god
 * name list and a gallery background, wires the buttons and the gallery, and, when a network is
 * up, starts a background fetch. It then rebuilds a Facebook session and may request the user's
 * likes. Text given to parseServerMessage is scanned for settings held in HTML comment markers,
 * and a hint is posted to the UI thread when the server's version code is newer than the stored
 * one. Menu buttons open another activity and finish this one, and Back must be pressed twice
 * within two seconds to leave.
 */
package d30.creation.cdestinylots;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnClickListener so that the single onClick below handles all six buttons registered
 * in initViews.
 */
public class ChineseDestinyLots extends Activity implements OnClickListener{
	
	
	private MyApp myApp;
	
	
	
	
	/**
	 * Opened in initViews under "BuaBay_SAVER" and read again by parseServerMessage and onClick,
	 * so initViews must run before either of them.
	 */
	SharedPreferences prefs ;
	
	Gallery godGallery;
	Button startButton;
	
	RelativeLayout pureBuaBayButton, pureSeeLotsButton, settingButton, aboutButton;
	TextView godNameText;
	RelativeLayout hintLayout;
	Button hintCloseButton;
	TextView hintText; 

	
	String[] godNames;

	Handler handler;
	long lastBackPressTime=0;
	
	boolean isStyle1 = false;
	int godBgStyle = 0;

	
	int selectedGod = 0;
	boolean isThirdPrince = false;
	

	int selectedIndex = 0, tempIndex = 0, tempCount = 0;
	

	
	int year = 2012, month=9, day = 20;

	/**
	 * Filled by parseServerMessage; until a match is found they stay empty.
	 */
	String isLock = "", isAlert="";
	String title = "",desc = "";
	String latestVerCode="", newFuncDesc = "";

	
	private void initViews(){
		handler = new Handler();

		// Mode 0 is Context.MODE_PRIVATE.
		prefs = this.getSharedPreferences("BuaBay_SAVER", 0);
		
		myApp = (MyApp) this.getApplication();
		
		isStyle1 = prefs.getBoolean("Key_isStyle1", false);
		godBgStyle = prefs.getInt("Key_StyleGodBG", 0);
		isThirdPrince = prefs.getBoolean("Key_isThirdPrince", false);

		
		if(isThirdPrince){
			godNames = this.getResources().getStringArray(R.array.array_godname2);
		}else{
			godNames = this.getResources().getStringArray(R.array.array_godname);
		}
		
		godGallery = (Gallery)findViewById(R.id.Gallery_God);
		startButton = (Button)findViewById(R.id.Btn_Start);
		pureBuaBayButton = (RelativeLayout)findViewById(R.id.Btn_PureBuaBay);
		pureSeeLotsButton = (RelativeLayout)findViewById(R.id.Btn_PureSeeLots);
		settingButton = (RelativeLayout)findViewById(R.id.Btn_Setting);
		aboutButton = (RelativeLayout)findViewById(R.id.Btn_About);
		godNameText = (TextView)findViewById(R.id.TxT_GodName);
		
		hintLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_HintMSG);
		hintCloseButton = (Button)findViewById(R.id.Btn_HintMSG_Close);
		hintText = (TextView)findViewById(R.id.TxT_HintMSG);
		
		
		
		startButton.setOnClickListener(this);
		pureBuaBayButton.setOnClickListener(this);
		pureSeeLotsButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		hintCloseButton.setOnClickListener(this);
		
		
		godGallery.setAdapter(new GodAdapter(this,this));
		// Opens the gallery at a high position instead of 0; with 10 god names that is position
		// 100000.
		godGallery.setSelection(99990 + godNames.length); 
		godGallery.setSpacing(0);

		godGallery.setOnItemSelectedListener(new GodSelectedListener (this)); 
		


		// Must run after godGallery is looked up, since applyGodBackground sets its background.
		applyGodBackground();
		

	}
	
    //判斷網絡是否已連接  
    private boolean isNetworkAvailable() {  
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();  
        // getActiveNetworkInfo returns null when no network is active, so the null test comes
        // first.
        return info != null && info.isAvailable();  
    }  
	
	//Facebook要check是不是有Like
	AsyncFacebookRunner.RequestListener facebookListener = new FacebookLikeListener(this);
	/**
	 * Each call builds a fresh Facebook object, restores any token and expiry kept on myApp, and
	 * stores a new runner there; the likes request is sent only when the saved flag is set and the
	 * session is valid, and its reply goes to facebookListener.
	 */
	private void checkFacebookPage(){
		Log.d("Orin", "reCheckFacebookPage");
		//facebook
		myApp.facebook = new Facebook( getResources().getString(R.string.FBAppID));
		if(myApp.accessToken != null){
			myApp.facebook.setAccessToken(myApp.accessToken);
		}
		// An expiry of 0 is treated as nothing stored.
		if(myApp.accessExpires != 0){
			myApp.facebook.setAccessExpires(myApp.accessExpires);
		}
		myApp.asyncRunner= new  AsyncFacebookRunner(myApp.facebook);
		if(prefs.getBoolean("Key_isNeedtoCheckFBPageJoin", false)&& myApp.facebook.isSessionValid()){
			Log.d("Orin", "check FB Page Like");
			myApp.asyncRunner.request("me/likes", facebookListener); //檢查使用者是否有like在me/likes這個Facebook Page Graph 路徑
		}
	}
	
	//設定神明選單背景
	private void applyGodBackground(){
		// Values other than 0, 1 and 2 leave the background the layout gave the gallery.
		switch(godBgStyle){
		case 0:
			godGallery.setBackgroundResource(R.drawable.bg_god_0);
			break;
		case 1:
			godGallery.setBackgroundResource(R.drawable.bg_god_5);
			break;
		case 2:
			godGallery.setBackgroundResource(R.drawable.bg_god_3);
			break;
		}
	}
	
	public void parseServerMessage(String result){
		Log.d("Orin", "result="+result);
		
		// Groups 1 to 5 use \S*, so those values cannot hold whitespace; group 6 uses a greedy .*
		// with DOTALL, so it spans lines and takes every newFuncDesc block up to the last "-->"
		// before the end marker.
		Pattern settingPattern = Pattern.compile("<!--isLock:(\\S*)-->" +
				"<!--isAlert:(\\S*)-->" +
				"<!--title:(\\S*)-->" +
				"<!--desc:(\\S*)-->" +
				"<!--newFuncVerCode:(\\S*)-->" +
				"<!--SettingEnd-->" +
				"(<!--newFuncDesc:.*-->)" +
				"<!--FuncDescEnd-->", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		
		Matcher matcher = settingPattern.matcher(result);
		
		// When several settings blocks match, the last one wins; when none match, the fields keep
		// their earlier values.
		while (matcher.find()){
			isLock = matcher.group(1);
			isAlert = matcher.group(2);
			title = matcher.group(3);
			desc = matcher.group(4);
			latestVerCode = matcher.group(5);
			newFuncDesc = matcher.group(6);
			
			Log.d("Orin", "Orin_isLock="+isLock);
			Log.d("Orin", "Orin_isAlert="+isAlert);
			Log.d("Orin", "Orin_title="+title);
			Log.d("Orin", "Orin_desc="+desc);
			Log.d("Orin", "Orin_VerCode="+latestVerCode);
			Log.d("Orin", "Orin_newFuncDesc="+newFuncDesc);
		}
		
	    // Splits the captured block into single entries:
	    // "<!--newFuncDesc:A--><!--newFuncDesc:B-->" becomes "A\nB\n"; an entry text cannot
	    // contain a hyphen, since [^-]* stops at the first one.
	    Matcher matcher2 = Pattern.compile("<!--newFuncDesc:([^-]*)-->", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(newFuncDesc);

	    newFuncDesc = "";
	    while (matcher2.find()) {
	    	Log.d("Orin", "NFD="+matcher2.group(1));
	        newFuncDesc +=matcher2.group(1)+"\n";
	    }
	    
	    // Only a server code greater than the stored one shows the hint; desc and then title are
	    // prepended, so the text reads title, desc, entries, with blank lines between. The post
	    // goes through the handler made on the main thread in initViews.
	    if(prefs != null){
		    if(prefs.getInt("Key_OrinVerCode", 0) < Integer.parseInt(latestVerCode)){
			    if(desc.length() > 0)
			    	newFuncDesc = desc +"\n\n"+newFuncDesc;
			    if(title.length() > 0)
			    	newFuncDesc = title +"\n\n"+newFuncDesc;
			    
				Log.d(Constants.TAG, "Show Orin Message");
				
				handler.post(new ShowHintMessage(this));
		    }
	    }

	    
		
	}
	
	
	
    @Override    
    public void onClick(View v) {    
    	
    	Intent intent = new Intent();
    	switch(v.getId()){
    	
    	case R.id.Btn_Start: 
    		// The chosen god is saved under Key_SelectGodNum before leaving for Pray.
    		prefs.edit().putInt("Key_SelectGodNum", selectedGod).commit();
    		intent.setClass(ChineseDestinyLots.this, Pray.class);
    		startActivity(intent);
    		ChineseDestinyLots.this.finish();
    		// Replaces the default activity transition with a fade; the same applies to each menu
    		// button below.
    		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    		break;
    		

    	case R.id.Btn_PureBuaBay: 
    		intent.setClass(ChineseDestinyLots.this, PureBuaBay.class);
    		startActivity(intent);
    		ChineseDestinyLots.this.finish();
    		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    		break;

    	case R.id.Btn_PureSeeLots: 
    		intent.setClass(ChineseDestinyLots.this, PureSeeLots.class);
    		startActivity(intent);
    		ChineseDestinyLots.this.finish();
    		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    		break;
    		
    	case R.id.Btn_Setting: 
    		intent.setClass(ChineseDestinyLots.this, Setting.class);
    		startActivity(intent);
    		ChineseDestinyLots.this.finish();
    		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    		break;
    		
    	case R.id.Btn_About: 
    		intent.setClass(ChineseDestinyLots.this, About.class);
    		startActivity(intent);
    		ChineseDestinyLots.this.finish();
    		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    		break;
    		
    	case R.id.Btn_HintMSG_Close: 
    		// Saving the server's code makes the next comparison equal rather than less, so the
    		// hint stays hidden until the server raises the code.
    		prefs.edit().putInt("Key_OrinVerCode",Integer.parseInt(latestVerCode)).commit();
    		hintLayout.setVisibility(View.GONE);
    		break;
    	}
        
    }
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		// Goes first because the fetch and the Facebook check depend on prefs, handler and myApp
		// being set.
		initViews();
		
		

    	if(isNetworkAvailable()){
    		Log.d("Orin","yes network");
    		// The fetch runs on its own thread, keeping network work off the main thread.
    		new Thread(new CommandFetcher(ChineseDestinyLots.this,"http://commands.example/command.htm")).start();
    				}else{
    					Log.d("Orin","no network for check");
    		}
    	
    	checkFacebookPage();
	}

	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
          // Id 0 builds an alert with an empty title and an ok button; any other id returns null.
          case 0:
            AlertDialog.Builder popup = new AlertDialog.Builder(this)
            .setTitle("")
            .setPositiveButton("ok", new DialogOkListener(this) );
          dialog = popup.create();
	    default:
	      break;
	    }

	    return dialog;
	}
	

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
	      	case KeyEvent.KEYCODE_BACK: 
	      		// Presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms only show the
	      		// toast again, because the second press resets the timer.
	      		if (System.currentTimeMillis() - lastBackPressTime < 2000) { 
	      			finish(); 
	      		} else {
	      			lastBackPressTime = System.currentTimeMillis();
	   			 Toast.makeText(
	   					 ChineseDestinyLots.this, 
	   					 R.string.PushBackAgainLeave,
	   					 Toast.LENGTH_SHORT
	   				 ).show(); 
	      		}
	      	break;
	      
	    }
		// Returning false leaves the key event unconsumed.
		return false;
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// The Facebook object is created in checkFacebookPage during onCreate, and the null check
		// covers the case where it is absent.
		if (myApp.facebook != null) {
			myApp.facebook.extendAccessTokenIfNeeded(this, null);
		}
	}

	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
