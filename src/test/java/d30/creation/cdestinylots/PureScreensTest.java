/*
 * Tests the two screens that work alone. In the casting test, shake is turned off, a long press on
 * the image casts, one of three results shows and OK clears it. In the lots test, one of six
 * buckets is chosen, then a number, which loads its asset page. That test then steps back: the
 * page button, then the hardware back, then the page button again to reach the main screen.
 */
package d30.creation.cdestinylots;

import static d30.creation.cdestinylots.Screens.open;
import static d30.creation.cdestinylots.Screens.prefs;
import static d30.creation.cdestinylots.Screens.started;
import static d30.creation.cdestinylots.Screens.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Casting alone (PureBuaBay) and reading the lots (PureSeeLots). */
@RunWith(RobolectricTestRunner.class)
public class PureScreensTest {

    @Test
    public void pureBuaBayCastShowsAResultAndOkClearsIt() {
        // With shake off, the hint must read BuaBayDesc2, and a long press is used to cast.
        prefs().edit().putBoolean("Key_isBuaBayShakeOn", false).commit();
        PureBuaBay buabay = open(PureBuaBay.class);
        TextView result = buabay.findViewById(R.id.TxT_PureBuaBay_Result);
        assertEquals(str(R.string.BuaBayDesc2), ((TextView) buabay.findViewById(R.id.TxT_PureBuaBay_Hint)).getText().toString());
        buabay.findViewById(R.id.Img_Result).performLongClick();
        // The result is random, so it only has to be one of the three outcomes.
        assertTrue(Arrays.asList(str(R.string.str_saint), str(R.string.str_laugh), str(R.string.str_bad))
                .contains(result.getText().toString()));
        assertEquals(View.VISIBLE, buabay.findViewById(R.id.Btn_PureBuaBay_OK).getVisibility());

        buabay.findViewById(R.id.Btn_PureBuaBay_OK).performClick();
        assertEquals("", result.getText().toString());
        assertEquals(View.INVISIBLE, buabay.findViewById(R.id.Btn_PureBuaBay_OK).getVisibility());
        assertEquals(View.VISIBLE, buabay.findViewById(R.id.TxT_PureBuaBay_Hint).getVisibility());
    }

    @Test
    public void pureSeeLotsGoesBucketNumberPageAndStepsBack() {
        PureSeeLots see = open(PureSeeLots.class);
        ListView buckets = see.findViewById(R.id.ListView_LotsBucket);
        ListView numbers = see.findViewById(R.id.ListView_LotsNumber);
        WebView page = see.findViewById(R.id.WebView_Lots);
        assertEquals(6, buckets.getAdapter().getCount());
        // Bucket position 2 has 100 numbers, and its pages are in the quanin folder.
        buckets.performItemClick(null, 2, 2);
        assertEquals(100, numbers.getAdapter().getCount());
        assertEquals(View.VISIBLE, numbers.getVisibility());
        // Position 8 is lot 9, so the page file is 009.htm.
        numbers.performItemClick(null, 8, 8);
        assertEquals("file:///android_asset/quanin/009.htm", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());

        // From the page, the back button returns to the number list; the hardware back then
        // returns to the buckets and resets the title.
        see.findViewById(R.id.Btn_PureSeeLots_Back).performClick();
        assertEquals(View.VISIBLE, numbers.getVisibility());
        see.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, buckets.getVisibility());
        assertEquals(str(R.string.choiceABucket), ((TextView) see.findViewById(R.id.TxT_PureSeeLots_Title)).getText().toString());
        see.findViewById(R.id.Btn_PureSeeLots_Back).performClick();
        started(see, MainActivity.class);
    }
}
