/*
 * Plays the draw path to ShowLots with random casts. Each helper repeats a cast within a fixed
 * limit and fails with a message if the wanted outcome never comes. Outcomes are read from the
 * text of an OK button or the result view. Each test sets its own preference keys first, and saved
 * history is read back through DBAdapter.
 */
package d30.creation.cdestinylots;

import static d30.creation.cdestinylots.Screens.follow;
import static d30.creation.cdestinylots.Screens.idle;
import static d30.creation.cdestinylots.Screens.open;
import static d30.creation.cdestinylots.Screens.prefs;
import static d30.creation.cdestinylots.Screens.started;
import static d30.creation.cdestinylots.Screens.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import d30.creation.cdestinylots.util.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

/** Pray → BuaBay1 → LotsBucketSelect → GetYourLots → ShowLots, with long-press casting. */
@RunWith(RobolectricTestRunner.class)
public class DrawLotsTest {

    @Before
    public void castByLongPress() {
        // Shake casting is turned off so that the performLongClick casts below take effect; every
        // test here depends on it.
        prefs().edit().putBoolean("Key_isBuaBayShakeOn", false).commit();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Long-presses the cast until the OK button reads the wanted text, clicking it otherwise. */
    private static void castUntil(Activity activity, int image, int ok, int wanted) {
        // When the OK text already reads the wanted string, the loop returns without clicking, so
        // the caller presses it.
        Button button = activity.findViewById(ok);
        for (int i = 0; i < 200; i++) {
            activity.findViewById(image).performLongClick();
            if (button.getText().toString().equals(str(wanted))) {
                return;
            }
            button.performClick();
        }
        fail("no " + str(wanted) + " in 200 casts");
    }

    private static void chooseBucket(LotsBucketSelect select, int bucket) {
        ((Gallery) select.findViewById(R.id.Gallery_Bucket)).setSelection(55555 + bucket);
        // Pending work runs so the selection has been handled before the caller reads the bucket
        // name or the saved choice.
        idle();
    }

    /** Draws and casts in GetYourLots until three saints in a row open ShowLots. */
    private static Intent drawWithThreeSaints(GetYourLots lots) {
        Button ok = lots.findViewById(R.id.Btn_GetYourLots_OK);
        View bucket = lots.findViewById(R.id.Img_GetYourLots_Bucket);
        for (int i = 0; i < 1000; i++) {
            // The bucket image is visible while a lot is to be drawn and hidden while casts
            // confirm it, so each long press goes to the step the screen is at.
            if (bucket.getVisibility() == View.VISIBLE) {
                bucket.performLongClick();
            } else {
                lots.findViewById(R.id.Img_GetYourLots_Result).performLongClick();
            }
            ok.performClick();
            // getNextStartedActivity removes the recorded intent as it returns it, so a non-null
            // value is the start of ShowLots itself.
            Intent next = shadowOf(lots).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("no three saints in a row");
    }

    private static String lastSavedQuestion() {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        Cursor c = db.getAll_History_DESC();
        // Null when no row exists; otherwise it is the note of the latest saved draw.
        String note = c.moveToFirst() ? c.getString(c.getColumnIndex("question_note")) : null;
        c.close();
        db.close();
        return note;
    }

    @Test
    public void sincereRunEndsOnTheDrawnLotAndSavesTheQuestion() {
        // With both keys on, ShowLots asks for the question in a dialog before saving.
        prefs().edit().putBoolean("Key_isAutoSaveHistoryOn", true)
                .putBoolean("Key_isAutoSaveHistoryOn_EditQuestion", true).commit();
        Pray pray = open(Pray.class);
        pray.findViewById(R.id.Btn_Pray_Sincere).performClick();

        BuaBay1 buabay = follow(pray, BuaBay1.class);
        // castUntil leaves the str_NextStep button unclicked, so the next line presses it to move
        // on.
        castUntil(buabay, R.id.Img_BuaBay1_Result, R.id.Btn_BuaBay1_OK, R.string.str_NextStep);
        buabay.findViewById(R.id.Btn_BuaBay1_OK).performClick();

        LotsBucketSelect select = follow(buabay, LotsBucketSelect.class);
        chooseBucket(select, 2);
        assertEquals("觀音一百籤", text(select, R.id.TxT_LotsBucketSelect_BucketName));
        Button ok = select.findViewById(R.id.Btn_LotsBucketSelect_OK);
        ok.performClick();
        // the bucket is confirmed by a cast; a laugh or bad goes back to choosing
        for (int i = 0; i < 200 && !ok.getText().toString().equals(str(R.string.str_NextStep)); i++) {
            if (ok.getText().toString().equals(str(R.string.ReChoiceABucket))) {
                ok.performClick();
                ok.performClick();
            }
            select.findViewById(R.id.Img_LotsBucketSelect_Result).performLongClick();
        }
        // The loop stops with OK reading str_NextStep, and this click moves on to GetYourLots.
        ok.performClick();

        GetYourLots lots = follow(select, GetYourLots.class);
        Intent toShow = drawWithThreeSaints(lots);
        int lotsNum = toShow.getIntExtra("Key_LotsNum", -1);
        assertTrue(lotsNum >= 0 && lotsNum < 100);

        ShowLots show = open(ShowLots.class, toShow);
        // ShowLots reads the bucket from the saved preference, not the intent, so this relies on
        // bucket 2 having been stored. Quanin numbers its pages from 001, so the page is lotsNum +
        // 1.
        assertEquals(String.format("file:///android_asset/quanin/%03d.htm", lotsNum + 1),
                shadowOf((WebView) show.findViewById(R.id.WebView_ShowLots)).getLastLoadedUrl());
        // The question dialog is the latest alert, and its view is the EditText whose text
        // saveHistory stores when OK is pressed.
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(question).getView()).setText("工作順利嗎");
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("工作順利嗎", lastSavedQuestion());

        show.findViewById(R.id.Btn_ShowLots_Back).performClick();
        started(show, MainActivity.class);
    }

    @Test
    public void easyRunGoesStraightToTheLotAndSavesIt() {
        // With auto-save on and the question off, ShowLots saves at once with an empty note, as
        // the last assertion checks.
        prefs().edit().putBoolean("Key_isAutoSaveHistoryOn", true).commit();
        Pray pray = open(Pray.class);
        pray.findViewById(R.id.Btn_Pray_Easy).performClick();
        LotsBucketSelect select = follow(pray, LotsBucketSelect.class);
        chooseBucket(select, 4);
        select.findViewById(R.id.Btn_LotsBucketSelect_OK).performClick();
        // In easy mode OK saves the bucket and moves on with no confirming cast.
        assertEquals(4, prefs().getInt("Key_SelectBucketNum", -1));

        GetYourLots lots = follow(select, GetYourLots.class);
        lots.findViewById(R.id.Img_GetYourLots_Bucket).performLongClick();
        // One long press draws and shows the number, and OK opens ShowLots at once with no saint
        // casts.
        assertEquals(View.VISIBLE, lots.findViewById(R.id.RLayout_GetYourLots_LotsNum).getVisibility());
        lots.findViewById(R.id.Btn_GetYourLots_OK).performClick();

        Intent toShow = started(lots, ShowLots.class);
        int lotsNum = toShow.getIntExtra("Key_LotsNum", -1);
        ShowLots show = open(ShowLots.class, toShow);
        assertEquals(String.format("file:///android_asset/ginchan/%03d.htm", lotsNum + 1),
                shadowOf((WebView) show.findViewById(R.id.WebView_ShowLots)).getLastLoadedUrl());
        assertEquals("", lastSavedQuestion());
    }

    /**
     * Draws in a new GetYourLots and casts until a laugh or bad asks for a redraw. Three saints
     * that come first open ShowLots and end that screen, so the draw starts again on a new one.
     */
    private static GetYourLots castUntilARedraw() {
        for (int i = 0; i < 200; i++) {
            GetYourLots lots = open(GetYourLots.class);
            Button ok = lots.findViewById(R.id.Btn_GetYourLots_OK);
            lots.findViewById(R.id.Img_GetYourLots_Bucket).performLongClick();
            ok.performClick();
            // The inner loop ends either when ShowLots is started, which moves on to a new screen,
            // or when OK reads str_ReGetLots.
            while (shadowOf(lots).getNextStartedActivity() == null) {
                lots.findViewById(R.id.Img_GetYourLots_Result).performLongClick();
                if (ok.getText().toString().equals(str(R.string.str_ReGetLots))) {
                    return lots;
                }
                ok.performClick();
            }
        }
        throw new AssertionError("no laugh or bad in 200 draws");
    }

    @Test
    public void laughOrBadInGetYourLotsResetsToARedraw() {
        // Easy mode would open ShowLots after a single press, so it is switched off to reach the
        // casts.
        prefs().edit().putBoolean("Key_isEasy", false).commit();
        GetYourLots lots = castUntilARedraw();
        Button ok = lots.findViewById(R.id.Btn_GetYourLots_OK);
        View bucket = lots.findViewById(R.id.Img_GetYourLots_Bucket);
        View result = lots.findViewById(R.id.Img_GetYourLots_Result);
        // Clicking OK at the redraw prompt must show the bucket, hide the result and restore the
        // draw hint.
        ok.performClick();
        assertEquals(View.VISIBLE, bucket.getVisibility());
        assertEquals(View.INVISIBLE, result.getVisibility());
        assertEquals(str(R.string.GetLotsDesc2), text(lots, R.id.TxT_GetYourLots_Hint));
        // a new lot is drawn, and the first saint after the redraw is counted as the first
        bucket.performLongClick();
        assertEquals(str(R.string.str_dialog_ok), ok.getText().toString());
        for (int i = 0; i < 200; i++) {
            ok.performClick();
            result.performLongClick();
            if (text(lots, R.id.TxT_GetYourLots_Result).startsWith(str(R.string.str_saint))) {
                // The first saint after a redraw must carry the number 1, which shows the saint
                // count was reset rather than carried over.
                assertTrue(text(lots, R.id.TxT_GetYourLots_Result).contains(str(R.string.str_The) + 1));
                return;
            }
            // A laugh or bad leaves OK at the redraw prompt; this click and a new long press start
            // another draw.
            ok.performClick();
            bucket.performLongClick();
        }
        fail("no saint in 200 draws");
    }

    @Test
    public void yueLaoSkipsTheBucketCastAndShowsMoonoldPages() {
        // Storing bucket 3 beforehand checks that god 8 overrides any earlier bucket choice.
        prefs().edit().putInt("Key_SelectGodNum", 8).putBoolean("Key_isEasy", false).putInt("Key_SelectBucketNum", 3).commit();
        LotsBucketSelect select = open(LotsBucketSelect.class);
        chooseBucket(select, 3);
        assertEquals(str(R.string.LotsNameYueLao), text(select, R.id.TxT_LotsBucketSelect_BucketName));
        select.findViewById(R.id.Btn_LotsBucketSelect_OK).performClick();
        // For god 8, OK stores bucket 0 and starts GetYourLots with no confirming cast, even with
        // Key_isEasy false.
        assertEquals(0, prefs().getInt("Key_SelectBucketNum", -1));
        started(select, GetYourLots.class);

        // For god 8 ShowLots uses bucket 5 instead of the stored 0. Moonold counts from 000, so
        // lot 60 opens moonold/060.htm.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowLots.class).putExtra("Key_LotsNum", 60);
        ShowLots show = open(ShowLots.class, intent);
        assertEquals("file:///android_asset/moonold/060.htm",
                shadowOf((WebView) show.findViewById(R.id.WebView_ShowLots)).getLastLoadedUrl());
        assertEquals("月老六十籤", text(show, R.id.TxT_ShowLots_Title));
    }

    @Test
    public void showLotsOpensAnExistingPageForEachBucketsFirstAndLastLot() throws IOException {
        String[] pages = { "paoshan/000", "paoshan/060", "mazoo/000", "mazoo/060", "quanin/001", "quanin/100",
                "layu/001", "layu/100", "ginchan/001", "ginchan/032" };
        // Last lot index of buckets 0 to 4. Buckets 2 to 4 add one, so quanin's lot 99 is page 100
        // and ginchan's lot 31 is page 032.
        int[] last = { 60, 60, 99, 99, 31 };
        for (int bucket = 0; bucket < last.length; bucket++) {
            prefs().edit().putInt("Key_SelectBucketNum", bucket).commit();
            for (int end = 0; end < 2; end++) {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowLots.class)
                        .putExtra("Key_LotsNum", end == 0 ? 0 : last[bucket]);
                ShowLots show = open(ShowLots.class, intent);
                String url = shadowOf((WebView) show.findViewById(R.id.WebView_ShowLots)).getLastLoadedUrl();
                assertEquals("file:///android_asset/" + pages[2 * bucket + end] + ".htm", url);
                // Opening the asset shows the page exists, not only that the URL has the expected
                // form.
                assertNotNull(show.getAssets().open(url.substring("file:///android_asset/".length())));
            }
        }
    }

    @Test
    public void castingMenuSavesSoundAndVibrationOnLeaving() {
        BuaBay1 buabay = open(BuaBay1.class);
        buabay.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
        buabay.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 3));
        // The preferences are read only after Back, so the check covers saving when the screen is
        // left.
        buabay.findViewById(R.id.Btn_BuaBay1_Back).performClick();
        assertEquals(false, prefs().getBoolean("Key_isMusicOn", true));
        assertEquals(false, prefs().getBoolean("Key_isVibratorOn", true));
        started(buabay, MainActivity.class);
    }
}
