/*
 * Shows a list of in-app products loaded through IabHelper and lets the user buy one by tapping
 * its row. init sets up the views and, only when a network is active, creates the helper with a
 * key decoded by Key, starts setup and then queries the inventory. mGotInventoryListener builds
 * arraylistProduct in array_ProductSku order and consumes any item already owned, so it can be
 * bought again. A tap launches the purchase flow. Its result comes back through onActivityResult,
 * which hands it to the helper and queries the inventory again. The loading text and the list swap
 * visibility as each callback arrives.
 */
package d30.creation.cdestinylots;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import d30.creation.cdestinylots.util.IabHelper;
import d30.creation.cdestinylots.util.IabResult;
import d30.creation.cdestinylots.util.Inventory;
import d30.creation.cdestinylots.util.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InAppBilling extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Preferences file, read once in init for the background style index.
     */
    SharedPreferences appSaver;
    
    RelativeLayout relative_Main;
    
    Button btn_Back;

    /**** IAB variable *****/
    IabHelper mHelper;
    /**
     * SKUs from resources. A tapped row position is used directly as an index here, and
     * mPurchaseFinishedListener checks indexes 0 to 3, so this order must match the rows of
     * arraylistProduct.
     */
    String[] array_ProductSku;

    private Tracker mTracker;
    
    /**
     * Backs the placeholder adapter set in init. It stays empty, so the list has no rows until
     * refreshList swaps in the product adapter.
     */
    List<HashMap<String, Object>> listItemData = new ArrayList<HashMap<String, Object>>();
    ListView listview_Product;
    TextView txt_Loading;

    /**
     * One map per SKU with TITLE, CONTENT and PRICE, rebuilt on each successful inventory query.
     * It is null until the first one, and refreshList does nothing while it is null.
     */
    ArrayList<HashMap<String, Object>> arraylistProduct;
    SimpleAdapter listItemAdapter;

    /**
     * Index read from "Key_StyleBG"; setStyle maps 0, 1 and 2 to drawables.
     */
    int style_BG = 0;

    /**
     * Set when an inventory query starts consuming an owned item. From then on, the query listener
     * shows the list only if it is not already on screen, and mConsumeFinishedListener refreshes
     * it again when the consume succeeds.
     */
    boolean isWaitForConsumeAsysc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.inappbilling);

        init();

        // The cast requires the application class declared for the app to be AnalyticsApplication,
        // or a ClassCastException is thrown.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("InAppBilling");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void init() {
        // Mode 0 is MODE_PRIVATE.
        appSaver = getSharedPreferences("BuaBay_SAVER", 0);

        style_BG = appSaver.getInt("Key_StyleBG", 0);

        array_ProductSku = getResources().getStringArray(R.array.array_ProductSku);

        btn_Back = (Button) findViewById(R.id.Btn_BuyCafe_Back);
        btn_Back.setOnClickListener(this);

        /**** List View ****/
        listview_Product = (ListView) findViewById(R.id.ListView_BuyCafe_Product);
        // Placeholder adapter over the empty listItemData; refreshList later replaces it with one
        // bound to the product row layout.
        listItemAdapter = new SimpleAdapter(this, listItemData, R.layout.description_listitem,
                new String[] { "noteName" }, new int[] { R.id.ListViewItem_GodDesc });

        listview_Product.setOnItemClickListener(this);
        listview_Product.setAdapter(listItemAdapter);

        relative_Main = (RelativeLayout) findViewById(R.id.Relative_Main);
        txt_Loading = (TextView) findViewById(R.id.TextView_BuyCafe_Loading);

        // Needs relative_Main, which is looked up just above.
        setStyle();

        // show the loading text until the product list is ready
        txt_Loading.setVisibility(View.VISIBLE);
        // The list stays hidden until the inventory or consume callback reveals it.
        listview_Product.setVisibility(View.GONE);

        /****** IAB open *****/
        boolean isNetWorkConnect = checkNetwork();

        // Without an active network the helper is never created, so mHelper stays null;
        // onItemClick and onDestroy both check for that.
        if (isNetWorkConnect == true) {
            // The billing key is recovered at runtime by Key.decode, which XORs it with KEY_Leon.
            mHelper = new IabHelper(this, Key.decode(Key.KEY_IAB_Encode, Key.KEY_Leon));
            // enable debug logging (for a production application, you should set this to false).
            mHelper.enableDebugLogging(true);

            Log.d(Key.KEY_Leon, "Starting setup.");
            // Setup is asynchronous, and the inventory is queried only from this callback, after
            // setup succeeds.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {

                    Log.d(Key.KEY_Leon, "Setup finished.");

                    // On failure no query is made, so the loading text stays visible behind the
                    // alert.
                    if (!result.isSuccess()) {
                        complain("Problem setting up in-app billing: " + result);
                        return;
                    }

                    Log.d(Key.KEY_Leon, "Setup successful. Querying inventory.");

                    // The listener calls getSkuDetails for each entry of array_ProductSku, so the
                    // inventory needs details for those SKUs.
                    List<String> additionalSkuList = new ArrayList<String>();
                    additionalSkuList.add("cafe_1");
                    additionalSkuList.add("tea_1");
                    additionalSkuList.add("milk_1");
                    additionalSkuList.add("steak_1");

                    // The true argument asks for SKU details as well as purchases.
                    mHelper.queryInventoryAsync(true, additionalSkuList, mGotInventoryListener);
                }
            });
        }
        else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_NoNetwork), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Returns true only when there is an active network that reports itself available; with no
     * active network the info is null and the result is false.
     */
    private boolean checkNetwork() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    // Listener that's called when we finish querying the items
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after the query from init and again after each purchase result the helper handles.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(Key.KEY_Leon, "Query inventory finished.");
            // On failure the loading text stays visible and arraylistProduct keeps its previous
            // rows.
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(Key.KEY_Leon, "Query inventory was successful.");

            // A fresh list is built each time, so row i always belongs to array_ProductSku[i].
            arraylistProduct = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < array_ProductSku.length; i++) {
                // Get product details information
                String mTitle = inventory.getSkuDetails(array_ProductSku[i]).getTitle();
                String mContent = inventory.getSkuDetails(array_ProductSku[i]).getDescription();
                String mPrice = inventory.getSkuDetails(array_ProductSku[i]).getPrice();

                Log.d(Key.KEY_Leon, array_ProductSku[i] + ":" + mTitle);
                Log.d(Key.KEY_Leon, array_ProductSku[i] + ":" + mContent);
                Log.d(Key.KEY_Leon, array_ProductSku[i] + ":" + mPrice);
                Log.d(Key.KEY_Leon, "---------------------------");

                // Consume the item again if you buy it before.
                if (inventory.getPurchase(array_ProductSku[i]) != null) {
                    isWaitForConsumeAsysc = true;
                    mHelper.consumeAsync(inventory.getPurchase(array_ProductSku[i]), mConsumeFinishedListener);
                }

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("TITLE", mTitle);
                map.put("CONTENT", mContent);
                map.put("PRICE", mPrice);
                arraylistProduct.add(map);
            }

            // Nothing was consumed, so the list is shown now from the rows just built.
            if (isWaitForConsumeAsysc == false) {
                Log.d(Key.KEY_Leon, "Initial inventory query finished; enabling main UI.");
                refreshList();

                txt_Loading.setVisibility(View.GONE);
                listview_Product.setVisibility(View.VISIBLE);
            }
            else {
                // isShown is false while the list is GONE, as after init or onActivityResult, so
                // in that case the new rows are shown at once.
                if (listview_Product.isShown() == false) {
                    refreshList();

                    txt_Loading.setVisibility(View.GONE);
                    listview_Product.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    // Listener that's called when we finish purchase.
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Reached through mHelper.handleActivityResult once the purchase screen closes.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(Key.KEY_Leon, "Purchase finished: " + result + ", purchase: " + purchase);
            if (result.isFailure()) {
                // -1005 == user Cancel
                if (result.getMessage().contains("-1005")) {
                    Log.d(Key.KEY_Leon, "User Cancel it.");
                }
                else {
                    complain("Error purchasing: " + result);
                }
                return;
            }

            Log.d(Key.KEY_Leon, "Purchase successful.");

            String productName = "";
            // The purchased SKU is matched by its position in array_ProductSku; a SKU equal to
            // array_ProductSku[2] appends 喝木瓜牛奶 to the thanks text. A SKU matching none leaves
            // productName empty, so only the thanks string is shown.
            if (purchase.getSku().equals(array_ProductSku[0])) {
                Log.d(Key.KEY_Leon, "PurchaseFinishedListener cafe_1");
                productName = "喝咖啡";
            }
            else if (purchase.getSku().equals(array_ProductSku[1])) {
                Log.d(Key.KEY_Leon, "PurchaseFinishedListener tea_1");
                productName = "喝茶";
            }
            else if (purchase.getSku().equals(array_ProductSku[2])) {
                Log.d(Key.KEY_Leon, "PurchaseFinishedListener milk_1");
                productName = "喝木瓜牛奶";
            }
            else if (purchase.getSku().equals(array_ProductSku[3])) {
                Log.d(Key.KEY_Leon, "PurchaseFinishedListener steak_1");
                productName = "吃大餐";
            }

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_ThanksGift) + productName, Toast.LENGTH_SHORT).show();
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Runs once for each consume started by the query listener. arraylistProduct is already
        // complete by then, so the refresh only rebinds it and reveals the list.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(Key.KEY_Leon, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                Log.d(Key.KEY_Leon, "Consumption successful. Provisioning.");

                refreshList();

                txt_Loading.setVisibility(View.GONE);
                listview_Product.setVisibility(View.VISIBLE);
            }
            else {
                complain("Error while consuming: " + result);
            }

            Log.d(Key.KEY_Leon, "End consumption flow.");
        }
    };

    /**
     * Builds a new adapter on each call instead of notifying the old one. TITLE, CONTENT and PRICE
     * are bound to the three text views of the product row.
     */
    private void refreshList() {
        if (arraylistProduct != null) {
            listItemAdapter = new SimpleAdapter(InAppBilling.this, arraylistProduct, R.layout.product_listitem,
                    new String[] { "TITLE", "CONTENT", "PRICE" }, new int[] { R.id.TextView_Title,
                            R.id.TextView_Content, R.id.TextView_Price });

            listview_Product.setAdapter(listItemAdapter);
        }
    }

    /**
     * Every billing failure goes through here: it is logged as an error and shown in a dialog.
     */
    void complain(String message) {
        Log.e(Key.KEY_Leon, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    /**
     * The neutral button has a null listener, so OK just dismisses the dialog.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(Key.KEY_Leon, "Showing alert dialog: " + message);
        bld.create().show();
    }

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        // The helper is disposed and set to null, so no billing call goes through it after the
        // activity is gone. When no network was found at start, it was never created.
        super.onDestroy();

        Log.d(Key.KEY_Leon, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

    /**
     * Starts Setting explicitly instead of relying on the back stack, then finishes; the fade
     * animation set after finish applies to this exit.
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.setClass(this, Setting.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener.
        if (v.getId() == R.id.Btn_BuyCafe_Back) {
            goBack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes both arraylistProduct and array_ProductSku, which works because both
        // follow the same order.
        if (parent.getId() == R.id.ListView_BuyCafe_Product) {
            // get selected item
            HashMap<String, Object> map = arraylistProduct.get(position);
            String msg = "Title------->" + map.get("TITLE") + "\n" + "Content---->" + map.get("CONTENT") + "\n"
                    + "Time------>" + map.get("PRICE") + "\n";

            Log.d(Key.KEY_Leon, "select item=" + msg);

            // start billing
            if (mHelper != null) {
                // just flag this async as completed manually
                mHelper.flagEndAsync();

                // 10001 is the request code that returns through onActivityResult; an empty
                // developer payload is sent.
                mHelper.launchPurchaseFlow(this, array_ProductSku[position], 10001, mPurchaseFinishedListener, "");
            }
            else {
                Log.d(Key.KEY_Leon, "IAB mHelper is null");
            }
        }
    }

    private void setStyle() {
        // Any other value leaves the layout's own background in place.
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
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(Key.KEY_Leon, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // When the helper handles the result, the inventory is queried again, so a just-bought
        // item gets consumed and the list is redrawn.
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // Pass on the activity result to the helper for handling
            Log.d(Key.KEY_Leon, "onActivityResult handled by IABUtil.");

            /**** try to refresh the items *****/
            txt_Loading.setVisibility(View.VISIBLE);
            listview_Product.setVisibility(View.GONE);

            // Same SKU list as the query in init.
            List<String> additionalSkuList = new ArrayList<String>();
            additionalSkuList.add("cafe_1");
            additionalSkuList.add("tea_1");
            additionalSkuList.add("milk_1");
            additionalSkuList.add("steak_1");

            mHelper.queryInventoryAsync(true, additionalSkuList, mGotInventoryListener);
        }
        else {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key acts on release and goes to Setting.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }

        // Returns false for every key, back included, so the event is never reported as consumed.
        return false;
    }
}
