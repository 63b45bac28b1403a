/*
 * Performs a first start on a freshly copied database and checks what the user sees. It expects
 * the home screen in content_frame and a title made from today's date and the default city. It
 * also expects the asset's labels in preferences and no update dialog. The window is then drawn
 * into a bitmap for the saved picture.
 */
package info.norsazo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import info.norsazo.app.R;
import info.norsazo.app.TestSupport;
import info.norsazo.app.fragment.HomeFragment;
import info.norsazo.app.other.RamzanPreference;
import info.norsazo.app.other.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does; the README's start command. It prints the action bar title
 * and saves a picture of the screen as target/main-activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startShowsHomeForTheDefaultCity() throws Exception {
        TestSupport.freshDatabase();
        MainActivity activity = TestSupport.startApp();

        String title = activity.getActionBar().getTitle().toString();
        System.out.println("Action bar title: " + title);
        // The title ends in Ujjain because onCreate writes UJJAIN when the stored location is 0,
        // as it is after a fresh copy.
        assertEquals(Utility.convertMilliToDate(System.currentTimeMillis() / 1000) + " in Ujjain", title);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        RamzanPreference preference = new RamzanPreference(activity);
        // Keys such as "1_2" and "6_1" are filled from the asset by getConfigValues during
        // onCreate.
        assertEquals("Time left for Sehri", preference.getString("1_2"));
        assertEquals("आज की हदीस", preference.getString("6_1"));
        // The shipped version equals the installed one: no update offered.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode is what lets draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist or the stream cannot be opened.
        File picture = new File("target/main-activity.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + picture.getAbsolutePath());
    }
}
