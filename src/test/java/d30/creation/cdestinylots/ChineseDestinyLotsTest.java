/*
 * Opens ChineseDestinyLots directly and checks its gallery, its four navigation buttons and Start
 * in one run. A far gallery position must show names[4], and each button must start its screen.
 * Start must save god index 4 in Key_SelectGodNum before starting Pray.
 */
package d30.creation.cdestinylots;

import static d30.creation.cdestinylots.Screens.idle;
import static d30.creation.cdestinylots.Screens.open;
import static d30.creation.cdestinylots.Screens.prefs;
import static d30.creation.cdestinylots.Screens.started;
import static org.junit.Assert.assertEquals;

import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older main screen, started directly: nothing in the app leads to it. */
@RunWith(RobolectricTestRunner.class)
public class ChineseDestinyLotsTest {

    @Test
    public void opensWithItsGalleryButtonsAndStartSavesTheGod() {
        ChineseDestinyLots activity = open(ChineseDestinyLots.class);
        String[] names = activity.getResources().getStringArray(R.array.array_godname);
        Gallery gallery = activity.findViewById(R.id.Gallery_God);
        // A far position exercises the modulo mapping. The result is names[4] only if 99990 is a
        // multiple of names.length, since (99990 + n + 4) % n is then 4.
        gallery.setSelection(99990 + names.length + 4);
        idle();
        assertEquals(names[4], ((TextView) activity.findViewById(R.id.TxT_GodName)).getText().toString());

        int[] buttons = { R.id.Btn_PureBuaBay, R.id.Btn_PureSeeLots, R.id.Btn_Setting, R.id.Btn_About };
        Class<?>[] screens = { PureBuaBay.class, PureSeeLots.class, Setting.class, About.class };
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            started(activity, screens[i]);
        }
        activity.findViewById(R.id.Btn_Start).performClick();
        assertEquals(4, prefs().getInt("Key_SelectGodNum", -1));
        started(activity, Pray.class);
    }
}
