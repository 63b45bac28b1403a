/*
 * Drives the app's screens end to end under Robolectric against a freshly seeded database. Each
 * test either seeds today's sehri and iftar times or keeps the seeded data, then starts
 * MainActivity and checks the visible texts and views. TestSupport.open(activity, n) switches to a
 * given screen. The language buttons txt_hindi and txt_urdu are clicked to check that the same
 * views switch language. Time is advanced on the main looper to drive countdowns, and database
 * rows are edited mid-test so the next screen refresh sees a changed day.
 */
package info.norsazo.app.fragment;

import static info.norsazo.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.norsazo.app.R;
import info.norsazo.app.TestSupport;
import info.norsazo.app.activity.MainActivity;
import info.norsazo.app.database.DatabaseManager;
import info.norsazo.app.database.SqlLiteDbHelper;
import info.norsazo.app.other.RamzanConstant;
import info.norsazo.app.other.RamzanPreference;
import info.norsazo.app.other.Utility;
import info.norsazo.app.service.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Recreated in setUp for every test, so edits made by one test do not leak into the next.
     */
    private DatabaseManager mDatabaseManager;

    @Before
    public void setUp() throws Exception {
        mDatabaseManager = TestSupport.freshDatabase();
    }

    /**
     * Fails with a NullPointerException rather than returning a value when the id is not in the
     * current layout.
     */
    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void countdownAlertsAtSehriAndMovesOnToIftar() throws Exception {
        // Computed with the same 30 s that is passed to setDay below, so the sehri time shown can
        // be checked with Utility.convertMilliToTime.
        long sehri = System.currentTimeMillis() / 1000 + 30;
        TestSupport.setDay(mDatabaseManager, RamzanConstant.UJJAIN, 30, 3600);
        MainActivity activity = TestSupport.startApp();

        assertEquals("Time left for Sehri", text(activity, R.id.txt_time_remaining_header));
        assertEquals("00", text(activity, R.id.txt_hour));
        assertEquals("00", text(activity, R.id.txt_minute));
        // Accepts 10 to 30 seconds instead of exactly 30, because wall-clock seconds can pass
        // between computing the timestamp and the first countdown text.
        assertTrue(text(activity, R.id.txt_seconds).matches("[12]\\d|30"));
        assertEquals("7", text(activity, R.id.txt_roza));
        assertEquals(Utility.convertMilliToTime(sehri), text(activity, R.id.txt_sairy_time));
        assertEquals("Roza", text(activity, R.id.txt_roza_header));
        assertEquals("dua English", text(activity, R.id.txt_today_dua));
        // Starting the app is expected to start NotificationService as well; the shadow records
        // the started service's component.
        assertEquals(NotificationService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // Urdu is clicked last on purpose: the header checked after the countdown ends must read
        // in Urdu, which shows the chosen language survives the switch from sehri to iftar.
        activity.findViewById(R.id.txt_hindi).performClick();
        assertEquals("सहरी में बाक़ी समय", text(activity, R.id.txt_time_remaining_header));
        assertEquals("आज की हदीस", text(activity, R.id.txt_today_hadees_header));
        assertEquals("hadees Hindi", text(activity, R.id.txt_today_hadees));
        activity.findViewById(R.id.txt_urdu).performClick();
        assertEquals("dua Urdu", text(activity, R.id.txt_today_dua));

        // The looper's clock runs the countdown out, but the wall clock that picks the next time
        // stays put under Robolectric: the passed sehri is moved into the past as it would be.
        mDatabaseManager.executeQuery("UPDATE RamadanCalendar SET SehriTimestamp = SehriTimestamp - 3600");
        // 31 s passes the 30 s sehri. Iftar was set 3600 s out, so about 3569 s remain, which the
        // screen shows as 00 hours and 59 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("Sehri time is over...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("افطار میں باقی وقت", text(activity, R.id.txt_time_remaining_header));
        assertEquals("00", text(activity, R.id.txt_hour));
        assertEquals("59", text(activity, R.id.txt_minute));
    }

    @Test
    public void pastTimesShowEidAndLeaveTodaysPrayerTimes() throws Exception {
        // Both offsets are negative, so sehri and iftar have already passed, and the app is
        // expected to show the Eid message instead of a countdown.
        long sehri = System.currentTimeMillis() / 1000 - 120;
        String today = TestSupport.setDay(mDatabaseManager, RamzanConstant.UJJAIN, -120, -60);
        MainActivity activity = TestSupport.startApp();
        assertEquals(View.VISIBLE, visibility(activity, R.id.txtEidMubarak));
        assertEquals(View.GONE, visibility(activity, R.id.rl_main_container));
        // The date returned by setDay is stored by the app under TODAY_DATE; the prayer-times
        // screen reads that date.
        assertEquals(today, new RamzanPreference(activity).getString(RamzanPreference.TODAY_DATE));

        TestSupport.open(activity, 2);
        assertEquals(View.GONE, visibility(activity, R.id.txtEidMubarak));
        assertEquals(today, text(activity, R.id.txt_date));
        int[] times = {R.id.txt_fajar_time, R.id.txt_zohar_time, R.id.txt_asar_time, R.id.txt_magrib_time, R.id.txt_isha_time};
        for (int i = 0; i < times.length; i++) {
            // The expected times step one hour apart from sehri. For example, i = 2 gives the asar
            // time at sehri + 7200.
            assertEquals(Utility.convertMilliToTime(sehri + i * 3600), text(activity, times[i]));
        }
    }

    @Test
    public void prayerTimesShowEidForADateWithoutTimes() {
        MainActivity activity = TestSupport.startApp();
        // A date with no rows, so the prayer-times screen has nothing to show and falls back to
        // the Eid message.
        new RamzanPreference(activity).setString(RamzanPreference.TODAY_DATE, "01-Jan-2000");
        TestSupport.open(activity, 2);
        assertEquals(View.VISIBLE, visibility(activity, R.id.txtEidMubarak));
        assertEquals(View.GONE, visibility(activity, R.id.llContainer));
    }

    @Test
    public void calendarShowsACardPerDayOfTheChosenCity() throws Exception {
        MainActivity activity = TestSupport.startApp();
        RecyclerView list = (RecyclerView) TestSupport.open(activity, 1).getView();
        // The adapter is filled asynchronously, so the looper is run until it exists before its
        // items are counted.
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        // One card per day of the seeded Ujjain calendar: 30 cards, the first showing day 1 and
        // the times below.
        assertEquals(30, list.getAdapter().getItemCount());
        assertEquals("09 Tue", firstCard(list, R.id.txt_date));
        assertEquals("1", firstCard(list, R.id.txt_day));
        assertEquals("05:54 AM", firstCard(list, R.id.txt_sehar));
        assertEquals("06:27 PM", firstCard(list, R.id.txt_iftar));

        // Kept so the wait below can tell that the city change attached a new adapter rather than
        // still showing the old one.
        RecyclerView.Adapter<?> ujjain = list.getAdapter();
        shadowOf(activity).clickMenuItem(RamzanConstant.INDORE);
        TestSupport.idleUntil(() -> list.getAdapter() != ujjain);
        assertEquals("Ramzan Calendar for Indore", activity.getActionBar().getTitle().toString());
        assertEquals("05:52 AM", firstCard(list, R.id.txt_sehar));
    }

    private static String firstCard(RecyclerView list, int id) {
        // A RecyclerView binds view holders only after a layout pass, so it is given an exact 480
        // by 800 size. Without this, findViewHolderForAdapterPosition(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void duaHadeesStepsThroughTheDaysAndStopsAtTheEnds() throws Exception {
        String today = TestSupport.setDay(mDatabaseManager, RamzanConstant.UJJAIN, 600, 3600);
        MainActivity activity = TestSupport.startApp();

        // Today is the last entry, Id 31.
        TestSupport.open(activity, 3);
        assertEquals("dua English", text(activity, R.id.txt_dua));
        // The header stays in English here and turns into Hindi only after the Hindi button is
        // clicked further down.
        assertEquals("Hadees", text(activity, R.id.txt_today_hadees_header));
        // At the last entry there is nothing to the right, so that arrow is hidden. One step left
        // shows it again.
        assertEquals(View.GONE, visibility(activity, R.id.arrow_right));
        activity.findViewById(R.id.arrow_left).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.arrow_right));
        activity.findViewById(R.id.txt_urdu).performClick();
        assertEquals("روزہ 30: اے اللہ، ہمیں جہنم کی آگ سے بچا۔", text(activity, R.id.txt_dua));

        SqlLiteDbHelper helper = SqlLiteDbHelper.getInstance(RuntimeEnvironment.getApplication());
        ContentValues date = new ContentValues();
        date.put("Date", "");
        // Moves today's date from the last entry, Id 31, to the first, Id 1, so reopening the
        // screen starts at the other end.
        helper.updateRecord("DuaHadees", date, "Id = ?", new String[]{"31"});
        date.put("Date", today);
        helper.updateRecord("DuaHadees", date, "Id = ?", new String[]{"1"});
        TestSupport.open(activity, 3);
        assertEquals("Roza 1: O Allah, have mercy on us.", text(activity, R.id.txt_dua));
        // At the first entry the left arrow is hidden. Stepping right then left brings it back to
        // hidden.
        assertEquals(View.GONE, visibility(activity, R.id.arrow_left));
        activity.findViewById(R.id.arrow_right).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.arrow_left));
        activity.findViewById(R.id.txt_hindi).performClick();
        assertEquals("दुआ", text(activity, R.id.txt_today_dua_header));
        // After one step right, the Hindi hadees is the one for roza 2.
        assertEquals("रोज़ा 2: रोज़ेदार के मुँह की बू अल्लाह के नज़दीक मुश्क से बेहतर है।", text(activity, R.id.txt_hadees));
        activity.findViewById(R.id.arrow_left).performClick();
        assertEquals(View.GONE, visibility(activity, R.id.arrow_left));
    }

    @Test
    public void sehriAndIftarDuasInThreeLanguages() {
        MainActivity activity = TestSupport.startApp();
        TestSupport.open(activity, 4);
        // The sehri dua sits in the dua views and the iftar dua in the hadees views, each
        // switching with the language buttons.
        assertEquals("Dua for Sehri", text(activity, R.id.txt_today_dua_header));
        assertTrue(text(activity, R.id.txt_today_dua).startsWith("Wa bi sawmi ghadin"));
        assertTrue(text(activity, R.id.txt_today_hadees).startsWith("Allahumma inni laka sumtu"));
        activity.findViewById(R.id.txt_urdu).performClick();
        assertEquals("افطار کی دعا", text(activity, R.id.txt_today_hadees_header));
        assertEquals("وَبِصَوْمِ غَدٍ نَّوَيْتُ مِنْ شَهْرِ رَمَضَانَ", text(activity, R.id.txt_today_dua));
        activity.findViewById(R.id.txt_hindi).performClick();
        assertEquals("सहरी की दुआ", text(activity, R.id.txt_today_dua_header));
        assertTrue(text(activity, R.id.txt_today_hadees).startsWith("अल्लाहुम्मा इन्नी"));
    }

    @Test
    public void tasbihTarawihInThreeLanguages() {
        MainActivity activity = TestSupport.startApp();
        TestSupport.open(activity, 5);
        // Only the start of each text is compared, so the check does not depend on the full text.
        assertTrue(text(activity, R.id.txt_today_dua).startsWith("Subhana dhil mulki"));
        activity.findViewById(R.id.txt_urdu).performClick();
        assertTrue(text(activity, R.id.txt_today_dua).startsWith("سُبْحَانَ ذِي الْمُلْكِ"));
        activity.findViewById(R.id.txt_hindi).performClick();
        assertTrue(text(activity, R.id.txt_today_dua).startsWith("सुब्हान ज़िल मुल्कि"));
    }
}
