package info.norsazo.app.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import info.norsazo.app.R;
import info.norsazo.app.TestSupport;
import info.norsazo.app.activity.MainActivity;
import info.norsazo.app.other.FileDownloader;
import info.norsazo.stubs.PdfServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/** The PDF downloads, served by the stand-in stubs/PdfServer on this machine. */
@RunWith(RobolectricTestRunner.class)
public class QuranHindiFragmentTest {

    /**
     * These are the files served, and the bytes each downloaded copy is compared with.
     */
    private static final File SERVED = new File("stubs/pdf");
    private HttpServer mServer;
    private File mFolder;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress.
        mServer = PdfServer.start(0, SERVED);
        String root = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        // These properties carry the two download URLs, pointed at this test's server.
        System.setProperty("quran.url", root + "quran.pdf");
        System.setProperty("dua.url", root + "dua.pdf");
        // The screen stores its files in this folder, which appears as "norsazo" in the content
        // URIs.
        mFolder = new File(Environment.getExternalStorageDirectory(), "NorsaZo");
        // FileProvider caches its roots in a static field, which Robolectric keeps from the
        // previous test with that test's storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        TestSupport.freshDatabase();
    }

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting. Clearing the properties keeps a later test from
        // using this port.
        mServer.stop(0);
        System.clearProperty("quran.url");
        System.clearProperty("dua.url");
    }

    private static MainActivity openQuranScreen() {
        MainActivity activity = TestSupport.startApp();
        TestSupport.open(activity, 6);
        return activity;
    }

    /** Taps a row once the fragment's 3 s guard against double taps has passed. */
    private static void tap(MainActivity activity, int row) {
        // Advancing the looper clock by 4 s puts the tap past the 3 s guard since the previous tap
        // or the screen's opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        activity.findViewById(row).performClick();
    }

    private static Intent viewerIntent(MainActivity activity) throws InterruptedException {
        // The download runs in the background, so the looper is run until the viewer intent
        // appears.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void eachRowDownloadsItsFileAndOpensIt() throws Exception {
        MainActivity activity = openQuranScreen();
        tap(activity, R.id.llQuranSharif);
        // Without the permission, the first tap only asks for WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The prompt is taken off the started-activity queue so that viewerIntent later finds the
        // viewer, not the prompt.
        shadowOf(activity).getNextStartedActivity(); // the system's permission prompt
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The answer goes through the activity, which hands it to the shown fragment, just as a
        // real reply arrives. Request code 1 is the one replied with here.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent view = viewerIntent(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The authority is the app's file provider, and "norsazo" is the name that maps to the
        // storage folder.
        assertEquals("content://info.norsazo.app.fileprovider/norsazo/QuranSharif.pdf", view.getDataString());
        assertArrayEquals(bytes(new File(SERVED, "quran.pdf")), bytes(new File(mFolder, "QuranSharif.pdf")));

        // The permission is already granted now, so this tap downloads straight away.
        tap(activity, R.id.llMasnoonDua);
        assertEquals("content://info.norsazo.app.fileprovider/norsazo/Duayen.pdf", viewerIntent(activity).getDataString());
        assertArrayEquals(bytes(new File(SERVED, "dua.pdf")), bytes(new File(mFolder, "Duayen.pdf")));
    }

    @Test
    public void storedFileIsKeptAtFullLengthAndFetchedAgainWhenShort() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mFolder.mkdirs();
        byte[] sameLength = bytes(new File(SERVED, "quran.pdf"));
        // The copy keeps the full length but has one byte changed. The later assert shows it is
        // kept, so the stored file is judged by its length.
        sameLength[sameLength.length - 2] = 'X';
        Files.write(new File(mFolder, "QuranSharif.pdf").toPath(), sameLength);
        // Four bytes is shorter than the served file, so this file is fetched again.
        Files.write(new File(mFolder, "Duayen.pdf").toPath(), "%PDF".getBytes());
        MainActivity activity = openQuranScreen();

        tap(activity, R.id.llMasnoonDua);
        assertEquals("content://info.norsazo.app.fileprovider/norsazo/Duayen.pdf", viewerIntent(activity).getDataString());
        assertArrayEquals(bytes(new File(SERVED, "dua.pdf")), bytes(new File(mFolder, "Duayen.pdf")));

        // With no PDF viewer installed, the user is told so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on, a viewer intent that nothing resolves fails to start, and the
        // screen turns that into the toast.
        tap(activity, R.id.llQuranSharif);
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No Application available to view PDF", ShadowToast.getTextOfLatestToast());
        // The file with the changed byte is still unchanged on disk.
        assertArrayEquals(sameLength, bytes(new File(mFolder, "QuranSharif.pdf")));
    }

    @Test
    public void offlineDownloadShowsNetworkProblem() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile are reported disconnected, so the screen sees no network at all.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        MainActivity activity = openQuranScreen();
        tap(activity, R.id.llQuranSharif);
        assertEquals("Network Problem", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Nothing is downloaded and no viewer is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A stored file that can't be checked offline is kept and shown.
        mFolder.mkdirs();
        Files.write(new File(mFolder, "QuranSharif.pdf").toPath(), bytes(new File(SERVED, "quran.pdf")));
        // With the server stopped, the stored full copy cannot be checked and is shown as it is.
        mServer.stop(0);
        tap(activity, R.id.llQuranSharif);
        assertEquals("content://info.norsazo.app.fileprovider/norsazo/QuranSharif.pdf", viewerIntent(activity).getDataString());
        assertArrayEquals(bytes(new File(SERVED, "quran.pdf")), bytes(new File(mFolder, "QuranSharif.pdf")));
    }

    @Test
    public void fileDownloaderFetchesOnceAndKeepsAFileOfTheServedSize() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dua.pdf");
        String url = System.getProperty("dua.url");
        // A first call with no file present downloads the served bytes.
        FileDownloader.downloadFile(url, target);
        byte[] served = bytes(new File(SERVED, "dua.pdf"));
        assertArrayEquals(served, bytes(target));

        served[served.length - 2] = 'X';
        Files.write(target.toPath(), served);
        // The file already has the served length, so this second call leaves the changed byte in
        // place.
        FileDownloader.downloadFile(url, target);
        assertArrayEquals(served, bytes(target));

        Files.write(new File(target.getParentFile(), "more").toPath(), new byte[10]);
        // For a folder, getFileSize sums its files: the served length plus the 10 extra bytes.
        assertEquals(FileDownloader.getFileSize(target.getParentFile()), served.length + 10);
    }
}
