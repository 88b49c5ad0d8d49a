/*
 * Serves a temporary copy of stubs/command.htm from a local CommandServer and points the JVM's
 * http proxy properties at it, so the page is fetched from there. The tests check four things. The
 * hint shows the page's text. Closing it stores the page's version code and keeps it hidden until
 * the page carries a higher one. A stopped server or no active network leaves it hidden with
 * nothing stored. The same flow also runs on ChineseDestinyLots.
 */
package d30.creation.cdestinylots;

import static d30.creation.cdestinylots.Screens.open;
import static d30.creation.cdestinylots.Screens.prefs;
import static d30.creation.cdestinylots.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import commandserver.CommandServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** The announcement from the command page, through the stand-in command server. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
    /** Title, desc and new-function lines of stubs/command.htm, as the hint shows them. */
    private static final String HINT = "新功能上線\n\n感謝您的支持\n\n求籤結果可自動儲存到歷史紀錄\n可在設定中新增自己的神明\n";

    private Path page;
    private CommandServer server;

    @Before
    public void startServer() throws IOException {
        // A temporary copy lets the version test rewrite the page without touching the checked-in
        // file. Port 0 is passed, and the real port is read back with getPort for the proxy
        // property.
        page = Files.createTempFile("command", ".htm");
        Files.copy(Paths.get("stubs/command.htm"), page, StandardCopyOption.REPLACE_EXISTING);
        server = new CommandServer(0, page);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws IOException {
        // The properties are cleared so later tests in the same JVM do not route through a stopped
        // server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
        Files.deleteIfExists(page);
    }

    @Test
    public void hintShowsUntilClosedAndAgainForAHigherVersion() throws Exception {
        MainActivity activity = MainActivityTest.launch();
        TextView hint = activity.findViewById(R.id.TxT_HintMSG);
        // The hint appears only once the page has been fetched, so the test polls for up to five
        // seconds instead of checking right after launch.
        assertTrue(waitFor(hint::isShown, 5000));
        assertEquals(HINT, hint.getText().toString());

        activity.findViewById(R.id.Btn_HintMSG_Close).performClick();
        // 30 is the newFuncVerCode in the copied page, and storing it on close keeps the same page
        // from being announced again.
        assertEquals(30, prefs().getInt("Key_OrinVerCode", 0));
        assertFalse(hint.isShown());
        assertFalse(activity.findViewById(R.id.Btn_HintMSG_Close).isShown());

        TextView again = MainActivityTest.launch().findViewById(R.id.TxT_HintMSG);
        // The wait only bounds how long a wrongly shown hint is looked for, so it can be shorter.
        assertFalse(waitFor(again::isShown, 1500));

        String text = new String(Files.readAllBytes(page), StandardCharsets.UTF_8);
        // Raising the served code to 31, above the stored 30, must bring the hint back.
        Files.write(page, text.replace("newFuncVerCode:30", "newFuncVerCode:31").getBytes(StandardCharsets.UTF_8));
        TextView newer = MainActivityTest.launch().findViewById(R.id.TxT_HintMSG);
        assertTrue(waitFor(newer::isShown, 5000));
    }

    @Test
    public void failedFetchOrNoNetworkShowsNoHint() throws Exception {
        server.stop();
        TextView hint = MainActivityTest.launch().findViewById(R.id.TxT_HintMSG);
        assertFalse(waitFor(hint::isShown, 1500));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The server is restarted and the proxy port updated, so only the missing network can keep
        // the hint away. Key_OrinVerCode stays 0 because no hint was closed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server = new CommandServer(0, page);
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        TextView offline = MainActivityTest.launch().findViewById(R.id.TxT_HintMSG);
        assertFalse(waitFor(offline::isShown, 1500));
        assertEquals(0, prefs().getInt("Key_OrinVerCode", 0));
    }

    /** The older main screen's own path: CommandFetcher, parseServerMessage, ShowHintMessage. */
    @Test
    public void olderMainScreenShowsTheHintAndClosingStoresTheVersion() throws Exception {
        ChineseDestinyLots activity = open(ChineseDestinyLots.class);
        RelativeLayout hintLayout = activity.findViewById(R.id.RelativeLayout_HintMSG);
        assertTrue(waitFor(() -> hintLayout.getVisibility() == View.VISIBLE, 5000));
        assertEquals(HINT, ((TextView) activity.findViewById(R.id.TxT_HintMSG)).getText().toString());
        activity.findViewById(R.id.Btn_HintMSG_Close).performClick();
        assertEquals(30, prefs().getInt("Key_OrinVerCode", 0));
        assertEquals(View.GONE, hintLayout.getVisibility());
    }
}
