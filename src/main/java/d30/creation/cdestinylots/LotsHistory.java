/*
 * Shows the saved lot-drawing history from the database as a list, where the user can open a row's
 * lot text in a WebView, delete one row by long press, or clear every row. onCreate calls init to
 * wire the views and read the saved background style, then refreshList, which loads rows through
 * getData into arraylist, builds a new adapter over it and shows a hint dialog when nothing is
 * stored. arraylist is the shared source for the adapter and for the click handlers, so a list
 * position is also an index into it. The Back button and the back key both return from the WebView
 * to the list, or leave for MainActivity when the list is already showing.
 */
package d30.creation.cdestinylots;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import d30.creation.cdestinylots.util.DBAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles its own button clicks, row clicks and row long clicks, so every listener set in init
 * points back at this activity.
 */
public class LotsHistory extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * Preferences named "BuaBay_SAVER"; only Key_StyleBG is read from them here.
	 */
	SharedPreferences appSaver;

	Button btn_Back;
	Button btn_Delete;
	TextView txt_Title;
	WebView webview_Lots;
	/**
	 * Background choice: 0, 1 and 2 select a drawable in setStyle, and any other value leaves the
	 * layout's own background.
	 */
	int style_BG = 0;
	/**
	 * Rows in cursor order; each map holds _id, date, god_name, lots_name, lots_num and
	 * question_note.
	 */
	private ArrayList<HashMap<String, Object>> arraylist = null;
	private HashMap<String, Object> selectHistory = new HashMap<String, Object>();
	private SimpleAdapter listItemAdapter = null;// 适配器
	private ListView listview = null;// 用于显示的listview
	RelativeLayout relative_Main;
	private Tracker mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lotshistory);
		init();
		refreshList();

		// GoogleAnalytics
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		// Set screen name.
		mTracker.setScreenName("LotsHistory");
		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void init()
	{
		appSaver = getSharedPreferences("BuaBay_SAVER", Context.MODE_PRIVATE);
		btn_Back = (Button) findViewById(R.id.Btn_LotsHistory_Back);
		btn_Back.setOnClickListener(this);
		btn_Delete = (Button) findViewById(R.id.Btn_LotsHistory_Del);
		btn_Delete.setOnClickListener(this);
		txt_Title = (TextView) findViewById(R.id.TxT_LotsHistory_Title);
		webview_Lots = (WebView) findViewById(R.id.WebView_LotsHistory_Lots);
		listview = (ListView) findViewById(R.id.ListView_LotsHistory);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
		// listItemAdapter is still null at this point; refreshList installs the real adapter.
		listview.setAdapter(listItemAdapter);
		style_BG = appSaver.getInt("Key_StyleBG", 0);
		relative_Main=(RelativeLayout)findViewById(R.id.Relative_LotsHistory_Main);
		// Must run after relative_Main and style_BG are assigned, since setStyle reads both.
		setStyle();
	}

	private void refreshList()
	{
		// getData always returns a list, which is empty when the cursor is null, so the list is
		// rebuilt on every refresh.
		arraylist = getData();

		if (arraylist != null)
		{
			// 生成适配器的Item和动态数组对应的元素
			listItemAdapter = new SimpleAdapter(getApplication(), arraylist, R.layout.listitem_history, new String[] { "date", "god_name", "lots_name", "lots_num", "question_note" },
					new int[] { R.id.LISTTXT_Date, R.id.LISTTXT_GodName, R.id.LISTTXT_LotsName, R.id.LISTTXT_LotsNum, R.id.LISTTXT_QuestionNote })
			{
				// Replaces the raw lots_num text with a label taken from a string array for that
				// lot set. For example, lots_num "3" in 觀音一百籤 shows select_layu_quanin[3].
				// lots_num must parse as an int inside that array's range. 雷雨師 and 觀音 share one
				// array; 保生大帝, 媽祖 and 月老 share another. Unknown names fall back to the first
				// array.
				@Override
				public View getView(int position, View convertView, ViewGroup parent)
				{
					View view = super.getView(position, convertView, parent);
					String str = arraylist.get(position).get("lots_name").toString();
					String[] arrayLots;
					String contentLots;
					switch (str)
					{
					case "雷雨師一百籤":// 雷雨師籤
						arrayLots = getResources().getStringArray(R.array.select_layu_quanin);
						break;
					case "觀音一百籤":// 觀音籤
						arrayLots = getResources().getStringArray(R.array.select_layu_quanin);
						break;
					case "保生大帝六十籤":// 保生大帝籤
						arrayLots = getResources().getStringArray(R.array.select_paoshan_mazoo);
						break;
					case "媽祖六十甲子籤":// 媽祖籤
					case "月老六十籤":// 月老籤
						arrayLots = getResources().getStringArray(R.array.select_paoshan_mazoo);
						break;
					case "金錢掛三十二籤":// 金錢掛
						arrayLots = getResources().getStringArray(R.array.select_ginchan);
						break;
					default:
						arrayLots = getResources().getStringArray(R.array.select_layu_quanin);
						break;
					}

					contentLots = arrayLots[Integer.parseInt(arraylist.get(position).get("lots_num").toString())];
					TextView title = ((TextView) view.findViewById(R.id.LISTTXT_LotsNum));
					title.setText(contentLots);

					TextView note_Title = (TextView) view.findViewById(R.id.LISTTXT_QuestionNote);
					// Puts the str_Question label in front of the stored note.
					note_Title.setText(LotsHistory.this.getString(R.string.str_Question) + arraylist.get(position).get("question_note").toString());
					return view;
				}
			};
			listview.setAdapter(listItemAdapter);
		}
		// Runs after every refresh, including after deletes, so removing the last row brings up
		// the hint dialog.
		checkListEmpty();
	}

	private void checkListEmpty()
	{
		if (arraylist.size() == 0)
		{
			// 調出提醒對話盒
			new AlertDialog.Builder(LotsHistory.this).setTitle(R.string.str_NoLotsHistory).setMessage(R.string.str_HowToUseLotsHistory)
					.setPositiveButton(R.string.str_dialog_ok, new DialogInterface.OnClickListener()
					{
						// OK only dismisses the hint.
						public void onClick(DialogInterface dialog, int whichButton)
						{

						}
					}).show();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.Btn_LotsHistory_Back:
			// A visible WebView means a lot text is open, so Back returns to the list instead of
			// leaving.
			if (webview_Lots.isShown())
			{
				txt_Title.setText(getString(R.string.str_LotsHistory));
				webview_Lots.setVisibility(View.INVISIBLE);
				listview.setVisibility(View.VISIBLE);
				btn_Delete.setVisibility(View.VISIBLE);
			}
			else
				goBack();
			break;
		case R.id.Btn_LotsHistory_Del:
			// Asks before wiping every row; on OK, clearDB empties the table and refreshList
			// rebuilds the adapter from it.
			new AlertDialog.Builder(LotsHistory.this).setTitle(R.string.str_DeleteAllHistory).setMessage(R.string.str_ReallyWantToDeleteAllHistory)
					.setPositiveButton(R.string.str_dialog_ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							clearDB();
							refreshList();
						}
					}).setNegativeButton(R.string.str_dialog_cancel, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
						}
					}).show();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// 顯示籤詩文本
		webview_Lots.getSettings().setJavaScriptEnabled(true);
		// Builds an asset path from the lot set and its number. 月老, 保生大帝 and 媽祖 use lotsnum as it
		// is, padded to three digits: 7 gives 007.htm and 42 gives 042.htm. 雷雨師, 觀音 and 金錢掛 add
		// one first: 8 gives 009.htm, 9 gives 010.htm, and 99 gives 100.htm. An unknown name
		// leaves the url at the asset root.
		String god = arraylist.get(position).get("lots_name").toString();
		int lotsnum = Integer.parseInt(arraylist.get(position).get("lots_num").toString());
		String url = "file:///android_asset/";
		switch (god)
		{
		// 籤詩文本網址
		case "月老六十籤":// 月老籤
			url = "file:///android_asset/moonold/0" + lotsnum + ".htm";
			if (lotsnum < 10)
				url = "file:///android_asset/moonold/00" + lotsnum + ".htm";
			break;
		case "雷雨師一百籤":// 雷雨師籤
			if (lotsnum < 9)
				url = "file:///android_asset/layu/00" + (lotsnum + 1) + ".htm";
			else if (lotsnum < 99)
				url = "file:///android_asset/layu/0" + (lotsnum + 1) + ".htm";
			else
				url = "file:///android_asset/layu/100.htm";
			break;
		case "觀音一百籤":// 觀音籤
			if (lotsnum < 9)
				url = "file:///android_asset/quanin/00" + (lotsnum + 1) + ".htm";
			else if (lotsnum < 99)
				url = "file:///android_asset/quanin/0" + (lotsnum + 1) + ".htm";
			else
				url = "file:///android_asset/quanin/100.htm";
			break;
		case "保生大帝六十籤":// 保生大帝籤
			url = "file:///android_asset/paoshan/0" + lotsnum + ".htm";
			if (lotsnum < 10)
				url = "file:///android_asset/paoshan/00" + lotsnum + ".htm";
			break;
		case "媽祖六十甲子籤":// 媽祖籤
			url = "file:///android_asset/mazoo/0" + lotsnum + ".htm";
			if (lotsnum < 10)
				url = "file:///android_asset/mazoo/00" + lotsnum + ".htm";
			break;
		case "金錢掛三十二籤":// 金錢掛
			url = "file:///android_asset/ginchan/0" + (lotsnum + 1) + ".htm";
			if (lotsnum < 9)
				url = "file:///android_asset/ginchan/00" + (lotsnum + 1) + ".htm";
			break;
		}
		webview_Lots.loadUrl(url);// 開啟籤詩文本
		// Shows the lot set's name as the title while the text is open and hides the delete-all
		// button.
		txt_Title.setText(god);
		listview.setVisibility(View.INVISIBLE);
		webview_Lots.setVisibility(View.VISIBLE);
		btn_Delete.setVisibility(View.INVISIBLE);

		// GoogleAnalytics
		// Build and send an Event.
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Button").setAction("ListClick").setLabel("LotsHistory").setValue(7).build());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The database _id of the pressed row; it is final so the dialog callback can use it after
		// this method returns.
		final int rowid = Integer.parseInt(arraylist.get(position).get("_id").toString());
		// 調出確定刪除單筆資料對話盒
		new AlertDialog.Builder(LotsHistory.this).setTitle(R.string.str_DeleteTheHistory).setMessage(R.string.str_AreYouSure)
				.setPositiveButton(R.string.str_dialog_ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						deleteTheHistory(rowid);
						refreshList();
					}
				}).setNegativeButton(R.string.str_dialog_cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				}).show();

		// Returning true consumes the long press, so onItemClick does not fire as well.
		return true;
	}

	/**
	 * 刪除單筆資料
	 */
	private void deleteTheHistory(int i)
	{
		DBAdapter db = new DBAdapter(this);
		db.open();
		// Logs the result of deleteData_History under the tag "Leon".
		Log.d("Leon", "db insert=" + db.deleteData_History(i));
		db.close();
	}

	/**
	 * 清空資料庫
	 */
	public void clearDB()
	{
		DBAdapter db = new DBAdapter(this);
		db.open();
		// Drops lots_history and then recreates it, so the refreshList that follows reads an empty
		// table.
		db.dropTable("lots_history");
		db.createTable("lots_history");// 重建資料表
		db.close();
		// Confirms the clear with a short toast.
		Toast.makeText(getApplication(), getString(R.string.str_ClearOK), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 取得資料庫資料
	 */
	private ArrayList<HashMap<String, Object>> getData()
	{
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		DBAdapter db = new DBAdapter(this);
		db.open();
		// 取得所有記錄
		Cursor c = db.getAll_History_DESC();

		// With no cursor, a toast is shown and the empty list is returned.
		if (c == null)
		{
			Toast.makeText(this, "DB Fail", Toast.LENGTH_SHORT).show();
			Log.d("Leon", "DB Failed.");
		}
		else
		{
			// Copies each row into a map whose keys match the adapter's from-array. _id is kept
			// for single deletes, and lots_num stays a string that getView and onItemClick parse.
			while (c.moveToNext())
			{
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("_id", c.getInt(c.getColumnIndex("_id")));
				item.put("date", c.getString(c.getColumnIndex("date")));
				item.put("god_name", c.getString(c.getColumnIndex("god_name")));
				item.put("lots_name", c.getString(c.getColumnIndex("lots_name")));
				item.put("lots_num", c.getString(c.getColumnIndex("lots_num")));
				item.put("question_note", c.getString(c.getColumnIndex("question_note")));
				list.add(item);
			}
			c.close();
			db.close();// 關閉資料庫
		}
		return list;
	}

	/**
	 * 返回主頁面
	 */
	private void goBack()
	{
		// Starts MainActivity and finishes this activity so it is not left on the back stack, then
		// applies the fade transition.
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		this.finish();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	private void setStyle()
	{
		// Applies the background picked by style_BG.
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
		// Mirrors the Back button: closes an open lot text, otherwise leaves for MainActivity. The
		// method always returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (webview_Lots.isShown())
			{
				txt_Title.setText(getString(R.string.str_LotsHistory));
				webview_Lots.setVisibility(View.INVISIBLE);
				listview.setVisibility(View.VISIBLE);
				btn_Delete.setVisibility(View.VISIBLE);
			}
			else
			{
				goBack();
			}
		}
		return false;
	}
}
