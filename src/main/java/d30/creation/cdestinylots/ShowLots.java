/*
 * Shows the page of the lot that GetYourLots drew: the bucket saved under Key_SelectBucketNum
 * (god 8, Yue Lao, draws from the moonold pages) and the number in the Key_LotsNum extra, the
 * same asset page that PureSeeLots and LotsHistory open. With Key_isAutoSaveHistoryOn the draw is
 * saved to the history, after asking the question first when
 * Key_isAutoSaveHistoryOn_EditQuestion is on. Going back, by button or key, starts MainActivity.
 */
package d30.creation.cdestinylots;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import d30.creation.cdestinylots.util.DBAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShowLots extends Activity implements View.OnClickListener
{
	/**
	 * Asset folders in the order of select_dialog_items; the last one is the Yue Lao bucket.
	 */
	private static final String[] lotsFolder = { "paoshan", "mazoo", "quanin", "layu", "ginchan", "moonold" };
	private SharedPreferences appSaver;
	private Button btn_Back;
	private TextView txt_Title;
	private WebView webview_Lots;
	private RelativeLayout relative_Main;
	private int selectGod = 0;
	private int selectBucket = 0;
	private int lotsNum = 0;
	private int style_BG = 0;
	private String lotsName = "";
	private Tracker mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showlots);
		init();

		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("ShowLots");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void init()
	{
		appSaver = getSharedPreferences("BuaBay_SAVER", MODE_PRIVATE);
		style_BG = appSaver.getInt("Key_StyleBG", 0);
		selectGod = appSaver.getInt("Key_SelectGodNum", 0);
		// 月老的籤放在 moonold
		selectBucket = (selectGod == 8) ? 5 : appSaver.getInt("Key_SelectBucketNum", 0);
		lotsNum = getIntent().getIntExtra("Key_LotsNum", 0);
		lotsName = getResources().getStringArray(R.array.select_dialog_items)[selectBucket];

		btn_Back = (Button) findViewById(R.id.Btn_ShowLots_Back);
		btn_Back.setOnClickListener(this);
		txt_Title = (TextView) findViewById(R.id.TxT_ShowLots_Title);
		txt_Title.setText(lotsName);
		webview_Lots = (WebView) findViewById(R.id.WebView_ShowLots);
		webview_Lots.getSettings().setJavaScriptEnabled(true);
		webview_Lots.loadUrl(getLotsUrl(selectBucket, lotsNum));
		relative_Main = (RelativeLayout) findViewById(R.id.Relative_Main);
		setStyle();

		if (appSaver.getBoolean("Key_isAutoSaveHistoryOn", false))
		{
			if (appSaver.getBoolean("Key_isAutoSaveHistoryOn_EditQuestion", false))
				askQuestionNote();
			else
				saveHistory("");
		}
	}

	/**
	 * Buckets 2, 3 and 4 number their pages from 1 and the others from 0, as PureSeeLots opens
	 * them: bucket 2, lot 0 is quanin/001.htm and bucket 0, lot 0 is paoshan/000.htm.
	 */
	static String getLotsUrl(int bucket, int lotsNum)
	{
		int page = (bucket >= 2 && bucket <= 4) ? lotsNum + 1 : lotsNum;
		return String.format(Locale.US, "file:///android_asset/%s/%03d.htm", lotsFolder[bucket], page);
	}

	private void askQuestionNote()
	{
		final EditText etxt_Question = new EditText(this);
		new AlertDialog.Builder(ShowLots.this).setTitle(R.string.str_Question).setView(etxt_Question).setCancelable(false)
				.setPositiveButton(R.string.str_dialog_ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						saveHistory(etxt_Question.getText().toString());
					}
				}).show();
	}

	private void saveHistory(String questionNote)
	{
		// 自行新增的神明用設定的名字
		String[] godName = getResources().getStringArray(R.array.array_godname2);
		godName[godName.length - 1] = appSaver.getString("Key_AddGodSelfOn_GodName", godName[godName.length - 1]);
		String date = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date());

		DBAdapter db = new DBAdapter(this);
		db.open();
		db.insertData_History(date, godName[selectGod], lotsName, lotsNum, questionNote);
		db.close();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.Btn_ShowLots_Back)
		{
			goBack();
		}
	}

	private void goBack()
	{
		Intent intent = new Intent();
		intent.setClass(ShowLots.this, MainActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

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
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goBack();
		}
		return false;
	}
}
