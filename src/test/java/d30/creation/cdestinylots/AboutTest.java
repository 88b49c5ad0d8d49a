/*
 * Walks the About list under Robolectric: row 0 opens About_God, and rows 1 to 4 each open
 * About_Others. Every Back button must start the screen it came from. For rows 1 to 4, three
 * parallel arrays indexed by select - 1 give the expected title, the view holding it and the back
 * button, because rows 1 and 4 use the AboutUse views and rows 2 and 3 the AboutOthers views.
 */
package d30.creation.cdestinylots;

import static d30.creation.cdestinylots.Screens.follow;
import static d30.creation.cdestinylots.Screens.open;
import static d30.creation.cdestinylots.Screens.started;
import static d30.creation.cdestinylots.Screens.str;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void eachRowOpensItsPageAndBackReturns() {
        // Starts from the main screen so the About button's own intent is followed rather than
        // opening About directly.
        MainActivity main = MainActivityTest.launch();
        main.findViewById(R.id.Btn_About).performClick();
        About about = follow(main, About.class);
        ListView rows = about.findViewById(R.id.ListView_About);
        rows.performItemClick(null, 0, 0);
        About_God god = follow(about, About_God.class);
        god.findViewById(R.id.Btn_AboutGod_Back).performClick();
        started(god, About.class);

        int[] titles = { R.string.str_AboutSelect1, R.string.str_AboutSelect2, R.string.str_AboutSelect3, R.string.str_AboutSelect4 };
        int[] titleViews = { R.id.TxT_AboutUse_Title, R.id.TxT_AboutOthers_Title, R.id.TxT_AboutOthers_Title, R.id.TxT_AboutUse_Title };
        int[] backs = { R.id.Btn_AboutUse_Back, R.id.Btn_AboutOthers_Back, R.id.Btn_AboutOthers_Back, R.id.Btn_AboutUse_Back };
        for (int select = 1; select <= 4; select++) {
            about = open(About.class);
            ((ListView) about.findViewById(R.id.ListView_About)).performItemClick(null, select, select);
            About_Others page = follow(about, About_Others.class);
            assertEquals(str(titles[select - 1]), ((TextView) page.findViewById(titleViews[select - 1])).getText().toString());
            // Rows 1 and 4 differ only in whether the usage scroll view is visible; rows 2 and 3
            // differ in their content text.
            if (select == 1 || select == 4) {
                assertEquals(select == 1 ? View.VISIBLE : View.INVISIBLE,
                        page.findViewById(R.id.Scroll_AboutUse_UseContent).getVisibility());
            } else {
                assertEquals(str(select == 2 ? R.string.LeonDesc : R.string.VersionDesc),
                        ((TextView) page.findViewById(R.id.TxT_AboutOthers_Content)).getText().toString());
            }
            page.findViewById(backs[select - 1]).performClick();
            started(page, About.class);
        }
        about.findViewById(R.id.Btn_About_Back).performClick();
        started(about, MainActivity.class);
    }
}
