/*
 * One test walks the prayer-mode screen, reached from the main screen's Start. Sincere writes
 * Key_isEasy false and starts BuaBay1, Easy writes true and starts LotsBucketSelect, and Back
 * starts MainActivity. Pray is reopened before each button, so each check reads the intent from
 * that screen's own click.
 */
package d30.creation.cdestinylots;

import static d30.creation.cdestinylots.Screens.follow;
import static d30.creation.cdestinylots.Screens.open;
import static d30.creation.cdestinylots.Screens.prefs;
import static d30.creation.cdestinylots.Screens.started;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrayTest {

    @Test
    public void eachModeOpensItsScreenAndBackGoesHome() {
        MainActivity main = MainActivityTest.launch();
        main.findViewById(R.id.Btn_Start).performClick();
        Pray pray = follow(main, Pray.class);
        pray.findViewById(R.id.Btn_Pray_Sincere).performClick();
        // The default read here is true, so false proves the button wrote the key.
        assertFalse(prefs().getBoolean("Key_isEasy", true));
        started(pray, BuaBay1.class);

        pray = open(Pray.class);
        pray.findViewById(R.id.Btn_Pray_Easy).performClick();
        // The default read here is false, so true proves Easy wrote the key.
        assertTrue(prefs().getBoolean("Key_isEasy", false));
        started(pray, LotsBucketSelect.class);

        pray = open(Pray.class);
        pray.findViewById(R.id.Btn_Pray_Back).performClick();
        started(pray, MainActivity.class);
    }
}
