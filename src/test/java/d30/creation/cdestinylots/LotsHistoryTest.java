/*
 * Tests for the saved-draw history screen. Before each test, ShowLots is opened twice with
 * auto-save on, so two rows exist: draw 5 for god 1 and bucket 1, then draw 9 for god 8 and bucket
 * 0. The tests check that the list is newest first, what each row shows, and that a tap loads the
 * lot's asset page. They also check that back steps from page to list to the main screen, that a
 * confirmed long press deletes one row, and that the delete button empties the list and shows the
 * empty-history title, again on reopen.
 */
package d30.creation.cdestinylots;

import static d30.creation.cdestinylots.Screens.idle;
import static d30.creation.cdestinylots.Screens.open;
import static d30.creation.cdestinylots.Screens.prefs;
import static d30.creation.cdestinylots.Screens.started;
import static d30.creation.cdestinylots.Screens.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Draws saved through ShowLots, listed, opened and deleted in LotsHistory. */
@RunWith(RobolectricTestRunner.class)
public class LotsHistoryTest {

    @Before
    public void saveTwoDraws() {
        // ShowLots reads the selected god and bucket from these keys and saves the draw only
        // because auto-save is on.
        prefs().edit().putBoolean("Key_isAutoSaveHistoryOn", true).putInt("Key_SelectGodNum", 1)
                .putInt("Key_SelectBucketNum", 1).commit();
        // The Key_LotsNum extra of 5 is what later shows as 第五籤 and loads mazoo/005.htm.
        open(ShowLots.class, new Intent(RuntimeEnvironment.getApplication(), ShowLots.class).putExtra("Key_LotsNum", 5));
        // The second draw is saved after the first, so it must appear as row 0.
        prefs().edit().putInt("Key_SelectGodNum", 8).putInt("Key_SelectBucketNum", 0).commit();
        open(ShowLots.class, new Intent(RuntimeEnvironment.getApplication(), ShowLots.class).putExtra("Key_LotsNum", 9));
    }

    /**
     * Builds the row at the given position fresh from the adapter and returns the text of one of
     * its views.
     */
    private static String row(ListView list, int position, int id) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Presses OK on the newest dialog, then idles so the list update posted by the delete has run
     * before the test reads the adapter.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listsDrawsNewestFirstAndOpensTheirPages() {
        LotsHistory history = open(LotsHistory.class);
        ListView list = history.findViewById(R.id.ListView_LotsHistory);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the later draw, made with god 8.
        assertEquals("月下老人", row(list, 0, R.id.LISTTXT_GodName));
        assertEquals("月老六十籤", row(list, 0, R.id.LISTTXT_LotsName));
        // the label GetYourLots showed for the draw: Yue Lao draws by the 61 labels of bucket 0
        assertEquals("第九籤", row(list, 0, R.id.LISTTXT_LotsNum));
        // Neither draw had a question typed, so the note shows the default str_Question text.
        assertEquals(str(R.string.str_Question), row(list, 0, R.id.LISTTXT_QuestionNote));
        // The date depends on the clock, so it is only required to be non-empty.
        assertNotEquals("", row(list, 0, R.id.LISTTXT_Date));
        assertEquals("媽祖六十甲子籤", row(list, 1, R.id.LISTTXT_LotsName));
        assertEquals("第五籤", row(list, 1, R.id.LISTTXT_LotsNum));

        // Position 1 is the older draw, number 5; its page file name pads the number to three
        // digits, giving 005.htm.
        list.performItemClick(null, 1, 1);
        WebView page = history.findViewById(R.id.WebView_LotsHistory_Lots);
        assertEquals("file:///android_asset/mazoo/005.htm", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());
        // The first back only hides the page and shows the list again; the second back leaves for
        // MainActivity.
        history.findViewById(R.id.Btn_LotsHistory_Back).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, page.getVisibility());
        history.findViewById(R.id.Btn_LotsHistory_Back).performClick();
        started(history, MainActivity.class);
    }

    @Test
    public void longPressDeletesJustThatDraw() {
        LotsHistory history = open(LotsHistory.class);
        ListView list = history.findViewById(R.id.ListView_LotsHistory);
        // consumed, so the row's click does not open its page behind the dialog
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
        confirm();
        // The remaining row is the older draw, which proves the long press removed only row 0.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("媽祖六十甲子籤", row(list, 0, R.id.LISTTXT_LotsName));
    }

    @Test
    public void deleteClearsAllAndTheEmptyHistoryShowsHowTo() {
        LotsHistory history = open(LotsHistory.class);
        history.findViewById(R.id.Btn_LotsHistory_Del).performClick();
        confirm();
        ListView list = history.findViewById(R.id.ListView_LotsHistory);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(str(R.string.str_NoLotsHistory), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // The old dialog is cleared from the shadow so the next check can only pass on a dialog
        // shown by the fresh open.
        ShadowAlertDialog.reset();
        open(LotsHistory.class);
        assertEquals(str(R.string.str_NoLotsHistory), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
