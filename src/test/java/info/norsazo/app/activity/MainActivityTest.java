/*
 * Drives MainActivity under Robolectric against a fresh copy of the asset database for each test.
 * It covers drawer navigation to every screen, the city menu reloading the shown screen, and the
 * update dialog when VersionTable differs from the installed version. TestSupport starts the app,
 * taps drawer rows and writes one-day timetables. settleDrawer draws frames and advances the
 * looper so the drawer's slide finishes before its state is read.
 */
package info.norsazo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.CheckBox;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import info.norsazo.app.R;
import info.norsazo.app.TestSupport;
import info.norsazo.app.database.DatabaseManager;
import info.norsazo.app.fragment.CalendarFragment;
import info.norsazo.app.fragment.DuaHadeesFragment;
import info.norsazo.app.fragment.HomeFragment;
import info.norsazo.app.fragment.NamazTimeFragment;
import info.norsazo.app.fragment.QuranHindiFragment;
import info.norsazo.app.fragment.SeharIftaarDuaFragment;
import info.norsazo.app.fragment.TasbihTarawihFragment;
import info.norsazo.app.other.RamzanConstant;
import info.norsazo.app.other.RamzanPreference;
import info.norsazo.app.other.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Replaced in setUp before each test; rows written with setDay go into this test's copy.
     */
    private DatabaseManager mDatabaseManager;

    @Before
    public void setUp() throws Exception {
        // This must run before startApp, or onCreate's getInstance would reuse the previous test's
        // database.
        mDatabaseManager = TestSupport.freshDatabase();
    }

    /** The drawer slides as the screen is drawn, which Robolectric does not do by itself. */
    private static void settleDrawer(MainActivity activity) {
        // The canvas only receives draw calls. Twenty frames of 50 ms give the slide a second of
        // looper time to finish.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 20; frame++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void drawerReachesEveryScreen() {
        MainActivity activity = TestSupport.startApp();
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        // This takes the same path as the action bar's home button, into onOptionsItemSelected and
        // openDrawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settleDrawer(activity);
        assertTrue(drawerLayout.isDrawerOpen(activity.findViewById(R.id.left_drawer)));

        Class<?>[] screens = {HomeFragment.class, CalendarFragment.class, NamazTimeFragment.class,
                DuaHadeesFragment.class, SeharIftaarDuaFragment.class, TasbihTarawihFragment.class,
                QuranHindiFragment.class};
        String[] titles = {Utility.convertMilliToDate(System.currentTimeMillis() / 1000) + " in Ujjain",
                "Ramzan Calendar for Ujjain", "Namaz Time for Ujjain", "Dua / Hadees", "Sehri Iftar Dua",
                "Tasbih Tarawih", "Quran Sharif"};
        // Positions run from 6 down to 0, so every switch case, the default included, is hit and
        // the loop ends on the home screen. Each tap closes the drawer again.
        for (int position = screens.length - 1; position >= 0; position--) {
            assertEquals(screens[position], TestSupport.open(activity, position).getClass());
            assertEquals(titles[position], activity.getActionBar().getTitle().toString());
        }
        // After the last tap's closeDrawer, the slide is run out so isDrawerOpen reports its
        // settled state.
        settleDrawer(activity);
        assertFalse(drawerLayout.isDrawerOpen(activity.findViewById(R.id.left_drawer)));
    }

    @Test
    public void choosingACityReloadsTheShownScreen() throws Exception {
        // Ujjain, the default, has no time left; Indore has one to come.
        TestSupport.setDay(mDatabaseManager, RamzanConstant.UJJAIN, -120, -60);
        // Sehri comes 600 s and iftar 3600 s from now, for the RamadanDay 7 that setDay writes;
        // that "7" is checked below.
        TestSupport.setDay(mDatabaseManager, RamzanConstant.INDORE, 600, 3600);
        MainActivity activity = TestSupport.startApp();
        // With both of Ujjain's times already past, the home screen shows the Eid text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEidMubarak).getVisibility());

        // The reload checked below shows that the home screen takes the getLocationData call.
        // Without it the views would still show Ujjain's day.
        shadowOf(activity).clickMenuItem(RamzanConstant.INDORE);
        assertEquals(RamzanConstant.INDORE, new RamzanPreference(activity).getInt(RamzanPreference.LOCATION));
        assertEquals(View.GONE, activity.findViewById(R.id.txtEidMubarak).getVisibility());
        assertEquals("7", TestSupport.text(activity, R.id.txt_roza));
        assertTrue(activity.getActionBar().getTitle().toString().endsWith(" in Indore"));

        // Position 2 is the namaz screen; its title changing to Bhopal shows that this screen also
        // reloads on a city choice.
        TestSupport.open(activity, 2);
        shadowOf(activity).clickMenuItem(RamzanConstant.BHOPAL);
        assertEquals("Namaz Time for Bhopal", activity.getActionBar().getTitle().toString());
    }

    @Test
    public void differingStoreVersionOffersTheUpdate() throws Exception {
        // Any value unequal to the installed version name sets PLAYSTORE_VERSION_CHANGED in
        // onCreate, and "2.0" is one such value.
        mDatabaseManager.executeQuery("UPDATE VersionTable SET CurrentVersion = '2.0'");
        MainActivity activity = TestSupport.startApp();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version of Aapka Ramzan is available now!!", shadowOf(dialog).getMessage().toString());

        ((CheckBox) dialog.findViewById(R.id.skip)).performClick();
        assertTrue(new RamzanPreference(activity).getBoolean(RamzanPreference.SKIP_MESSAGE));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets posted work run before the started intent is read.
        TestSupport.idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the market: link for the app's package id.
        assertEquals("market://details?id=info.norsazo.app", store.getDataString());
    }
}
