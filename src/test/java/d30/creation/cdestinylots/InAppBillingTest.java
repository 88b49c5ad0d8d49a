/*
 * Robolectric tests for the drink-buying screen. The first test reaches it from Setting, checks
 * the product list, taps a product until the purchase ends in an error dialog, then backs out to
 * Setting. The second test removes the active network before opening the screen, then checks the
 * toast and the hidden, empty list. Each screen comes from the Screens helpers, which set the
 * activity up and idle the main looper so posted work has run before any assertion.
 */
package d30.creation.cdestinylots;

import static d30.creation.cdestinylots.Screens.follow;
import static d30.creation.cdestinylots.Screens.open;
import static d30.creation.cdestinylots.Screens.prefs;
import static d30.creation.cdestinylots.Screens.started;
import static d30.creation.cdestinylots.Screens.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Buy a drink, on the billing stand-in: every purchase answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {

    @Test
    public void listsTheProductsAndAPurchaseAnswersUnpaid() {
        Setting setting = open(Setting.class);
        // Music is switched off before leaving Setting, and the check after the buy screen opens
        // shows the choice was already saved by then.
        setting.findViewById(R.id.Btn_MussicOnOff).performClick();
        setting.findViewById(R.id.Relative_BuyCafe).performClick();
        // Asserts that Setting started InAppBilling, then opens it with that same intent.
        InAppBilling billing = follow(setting, InAppBilling.class);
        assertFalse(prefs().getBoolean("Key_isMusicOn", true));
        ListView products = billing.findViewById(R.id.ListView_BuyCafe_Product);
        assertEquals(View.VISIBLE, products.getVisibility());
        assertEquals(4, products.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate a fresh row, so its title can be
        // read without a layout pass.
        View row = products.getAdapter().getView(0, null, products);
        assertEquals("cafe_1", ((TextView) row.findViewById(R.id.TextView_Title)).getText().toString());

        products.performItemClick(row, 0, 0);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Only the start of the message is fixed; passing the message as the assertion text prints
        // the whole thing if it differs.
        assertTrue(message, message.startsWith("Error: Error purchasing"));

        billing.findViewById(R.id.Btn_BuyCafe_Back).performClick();
        started(billing, Setting.class);
    }

    @Test
    public void withoutANetworkSaysSoAndListsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app is made to see no connection at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        InAppBilling billing = open(InAppBilling.class);
        assertEquals(str(R.string.str_NoNetwork), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, billing.findViewById(R.id.ListView_BuyCafe_Product).getVisibility());
        assertEquals(0, ((ListView) billing.findViewById(R.id.ListView_BuyCafe_Product)).getAdapter().getCount());
    }
}
