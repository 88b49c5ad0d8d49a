/*
 * Tests for the settings screen, opened from the main screen. The first test flips each toggle,
 * checks that the choices are saved on back, and checks that Setting, the main carousel and
 * PureBuaBay follow them. PickedPictures is registered under the test.pictures authority. It
 * answers every query with one row whose DATA column holds the static path, so the add-god flow
 * can turn a picked content URI into a file. The second test adds a custom god with a picture and
 * a name, finds it on page 11 of the main carousel, then turns the switch off and on again. The
 * third test refuses the storage permission.
 */
package d30.creation.cdestinylots;

import static d30.creation.cdestinylots.Screens.follow;
import static d30.creation.cdestinylots.Screens.idle;
import static d30.creation.cdestinylots.Screens.open;
import static d30.creation.cdestinylots.Screens.prefs;
import static d30.creation.cdestinylots.Screens.started;
import static d30.creation.cdestinylots.Screens.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** The picture picker's answer: the picked picture's file path in the DATA column. */
    public static class PickedPictures extends ContentProvider {
        /**
         * Static so the test can set it before the provider instance that answers the query
         * exists; every query returns this value.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has only the DATA column, holding a file path for the picked picture.
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { path });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Setting gets the exact intent that the main screen's button sent.
     */
    private static Setting openFromMain() {
        MainActivity main = MainActivityTest.launch();
        main.findViewById(R.id.Btn_Setting).performClick();
        return follow(main, Setting.class);
    }

    /**
     * Reads back, through the Robolectric shadow, the drawable resource the view's background was
     * made from, to check which image a setting applied.
     */
    private static int createdFrom(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void choicesAreShownSavedOnBackAndFollowed() {
        Setting setting = openFromMain();
        int[] clicks = { R.id.Btn_BuaBayOnOff, R.id.Btn_MussicOnOff, R.id.Btn_GodStyleOnOff, R.id.Btn_GodStyleOnOff_BG_2,
                R.id.Btn_GodStyleOnOff_GodBG_1, R.id.Btn_AutoSaveHistoryOnOff };
        for (int id : clicks) {
            setting.findViewById(id).performClick();
        }
        // Confirms the newest dialog; Key_isAutoSaveHistoryOn_EditQuestion being true below
        // follows from this press.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        setting.findViewById(R.id.Btn_Setting_Back).performClick();
        started(setting, MainActivity.class);
        // Each getter's default is the opposite of the expected value, so each assertion proves
        // the key was written.
        assertFalse(prefs().getBoolean("Key_isBuaBayShakeOn", true));
        assertFalse(prefs().getBoolean("Key_isMusicOn", true));
        assertTrue(prefs().getBoolean("Key_isStyle1", false));
        assertEquals(2, prefs().getInt("Key_StyleBG", 0));
        assertEquals(1, prefs().getInt("Key_StyleGodBG", 0));
        assertTrue(prefs().getBoolean("Key_isAutoSaveHistoryOn", false));
        assertTrue(prefs().getBoolean("Key_isAutoSaveHistoryOn_EditQuestion", false));

        // A fresh Setting must draw each button from the saved state, such as the shake button in
        // its clicked image.
        setting = open(Setting.class);
        assertEquals(R.drawable.btn_3_click, createdFrom(setting.findViewById(R.id.Btn_BuaBayOnOff)));
        assertEquals(R.drawable.btn_3_2, createdFrom(setting.findViewById(R.id.Btn_GodStyleOnOff_BG)));
        assertEquals(setting.getColor(R.color.solid_white),
                ((TextView) setting.findViewById(R.id.BtnTxT_BuaBayOff)).getCurrentTextColor());

        // Other screens follow the saved style: main's carousel background, and PureBuaBay's
        // background and hint, which reads BuaBayDesc2 because shake is off.
        assertEquals(R.drawable.bg_god_5, createdFrom(MainActivityTest.launch().findViewById(R.id.ViewPager_God)));
        PureBuaBay buabay = open(PureBuaBay.class);
        assertEquals(R.drawable.bg3, createdFrom(buabay.findViewById(R.id.Relative_Main)));
        assertEquals(str(R.string.BuaBayDesc2), ((TextView) buabay.findViewById(R.id.TxT_PureBuaBay_Hint)).getText().toString());
    }

    @Test
    public void addedGodShowsOnTheMainScreensLastPage() throws IOException {
        // A 7 by 5 PNG; its width of 7 is checked later to show the god image was loaded from this
        // file.
        File picture = File.createTempFile("god", ".png");
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", picture);
        PickedPictures.path = picture.getPath();
        // Registers the provider under test.pictures, the authority used in the picker result
        // below.
        Robolectric.buildContentProvider(PickedPictures.class).create("test.pictures");
        // With the permission already granted, the switch goes straight to the picture picker, not
        // to a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Setting setting = openFromMain();
        setting.findViewById(R.id.Btn_AddGodSelfOnOff).performClick();
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The app resolves this URI through PickedPictures and gets the temp file's path back.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.pictures/1")));
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nameDialog).getView().findViewById(R.id.ETXT_GodName)).setText("王爺");
        // OK saves the typed name; idling lets the dialog's posted work finish before back is
        // pressed.
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        setting.findViewById(R.id.Btn_Setting_Back).performClick();

        MainActivity main = follow(setting, MainActivity.class);
        ViewPager pager = main.findViewById(R.id.ViewPager_God);
        // Page 11 now holds the added god, so its name replaces the add-god entry.
        pager.setCurrentItem(11);
        assertEquals("王爺", ((TextView) main.findViewById(R.id.TxT_GodName)).getText().toString());
        // Builds page 11 directly, so its image can be read without the pager laying it out.
        View page = (View) pager.getAdapter().instantiateItem(pager, 11);
        ImageView image = page.findViewById(R.id.IMG_GodImage);
        assertEquals(7, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        main.findViewById(R.id.Btn_Start).performClick();
        started(main, Pray.class);

        // turning it off again brings back the "add a god" entry
        setting = open(Setting.class);
        // Clicking the switch while it is on turns it off, which resets the name to str_AddGodSelf
        // and the path to an empty string.
        setting.findViewById(R.id.Btn_AddGodSelfOnOff).performClick();
        assertEquals(str(R.string.str_AddGodSelf), prefs().getString("Key_AddGodSelfOn_GodName", ""));
        assertEquals("", prefs().getString("Key_AddGodSelfOn_Path", null));

        // a picture no provider answers (no cursor) still leads on to the name
        setting.findViewById(R.id.Btn_AddGodSelfOnOff).performClick();
        pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        // No provider is registered under the authority none, yet the name dialog must still show.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/1")));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void refusedPermissionTurnsTheSwitchOffAndSaysWhy() {
        Setting setting = openFromMain();
        setting.findViewById(R.id.Btn_AddGodSelfOnOff).performClick();
        // Without the permission, the switch asks for it with request code 101.
        assertEquals(101, shadowOf(setting).getLastRequestedPermission().requestCode);
        // The denial is delivered straight to the callback, as the system would after the user
        // refuses.
        setting.onRequestPermissionsResult(101, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_DENIED });
        idle();
        // The refusal dialog is an AndroidX AlertDialog, not android.app.AlertDialog, so it is
        // read through ShadowDialog.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(str(R.string.str_NeedPermissionToAddGod),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        setting.findViewById(R.id.Btn_Setting_Back).performClick();
        // The default of true means the refusal must have saved the switch as off.
        assertFalse(prefs().getBoolean("Key_isAddGodSelfOn", true));
    }
}
