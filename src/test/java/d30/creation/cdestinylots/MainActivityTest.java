/*
 * Tests for the main screen, opened with the package's launch intent. Other test classes reuse
 * launch() to enter the app the same way. The tests print what the first screen shows and check
 * the god carousel: it opens on the saved Key_SelectGodNum, wraps past the last god and saves the
 * current page on Start. They also check where each menu button leads, the toast for Start on the
 * add-god page with no custom god, and that back must be pressed twice to leave.
 */
package d30.creation.cdestinylots;

import static d30.creation.cdestinylots.Screens.open;
import static d30.creation.cdestinylots.Screens.prefs;
import static d30.creation.cdestinylots.Screens.started;
import static d30.creation.cdestinylots.Screens.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept in the same order as the screens array in menuButtonsOpenTheirScreens; each entry is a
     * ViewGroup whose first child holds the button's label.
     */
    private static final int[] MENU_BUTTONS = { R.id.Btn_PureBuaBay, R.id.Btn_PureSeeLots, R.id.Btn_LotsHistory,
            R.id.Btn_Setting, R.id.Btn_About };

    static MainActivity launch() {
        // Uses the intent the launcher itself would send, so MainActivity gets the same action and
        // categories as on a real start.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("d30.creation.cdestinylots");
        return open(MainActivity.class, launcher);
    }

    /** The start: the launcher opens MainActivity; prints what its first screen shows. */
    @Test
    public void launcherOpensTheMainScreen() throws InterruptedException {
        MainActivity activity = launch();
        TextView godName = activity.findViewById(R.id.TxT_GodName);
        TextView hint = activity.findViewById(R.id.TxT_HintMSG);
        // With no saved god choice, the carousel starts on the first name in array_godname2.
        assertEquals(activity.getResources().getStringArray(R.array.array_godname2)[0], godName.getText().toString());
        // gives a command page that the run points at (http.proxyHost) the time to arrive
        Screens.waitFor(hint::isShown, System.getProperty("http.proxyHost") == null ? 0 : 3000);
        StringBuilder buttons = new StringBuilder(((Button) activity.findViewById(R.id.Btn_Start)).getText());
        for (int id : MENU_BUTTONS) {
            buttons.append(", ").append(((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(0)).getText());
        }
        // Newlines in the hint become " / " so the whole report prints as one line.
        System.out.println("MainActivity: god " + godName.getText() + "; buttons " + buttons
                + (hint.isShown() ? "; hint: " + hint.getText().toString().replace("\n", " / ") : ""));
    }

    @Test
    public void carouselOpensOnSavedGodSwipesAndStartSavesIt() {
        // Saved before launch, so the pager must open on page 2.
        prefs().edit().putInt("Key_SelectGodNum", 2).commit();
        MainActivity activity = launch();
        TextView godName = activity.findViewById(R.id.TxT_GodName);
        String[] names = activity.getResources().getStringArray(R.array.array_godname2);
        ViewPager pager = activity.findViewById(R.id.ViewPager_God);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(names[2], godName.getText().toString());

        // A page change alone must update the name shown under the carousel.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertEquals(names[3], godName.getText().toString());
        // the pages go on past the last god, back to the first
        pager.setCurrentItem(names.length);
        assertEquals(names[0], godName.getText().toString());

        activity.findViewById(R.id.Btn_Start).performClick();
        // The -1 default means a missing key fails; 0 is the page the carousel wrapped to.
        assertEquals(0, prefs().getInt("Key_SelectGodNum", -1));
        started(activity, Pray.class);
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        MainActivity activity = launch();
        Class<?>[] screens = { PureBuaBay.class, PureSeeLots.class, LotsHistory.class, Setting.class, About.class };
        // started() takes the next started intent off the queue, so each button is checked against
        // the intent from its own click.
        for (int i = 0; i < MENU_BUTTONS.length; i++) {
            activity.findViewById(MENU_BUTTONS[i]).performClick();
            started(activity, screens[i]);
        }
    }

    @Test
    public void startOnTheAddGodPageWithoutACustomGodShowsTheToast() {
        // Page 11 is the add-god page; with no custom god added, Start must not go on.
        prefs().edit().putInt("Key_SelectGodNum", 11).commit();
        MainActivity activity = launch();
        activity.findViewById(R.id.Btn_Start).performClick();
        assertEquals(str(R.string.str_PleaseGoToSettingForAddGodSelf), ShadowToast.getTextOfLatestToast());
        // A null next intent means Start opened no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity activity = launch();
        // The first back only shows the leave-again toast; the second one finishes the activity.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(str(R.string.PushBackAgainLeave), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
