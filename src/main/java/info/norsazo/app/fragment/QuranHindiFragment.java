/*
 * Lets the user open one of two PDFs, chosen by tapping one of two rows, from a folder on external
 * storage. It downloads the file first when it is missing or when its size differs from what the
 * server reports. A click sets requestForQuranSharif, checks the write permission and calls
 * download, which stores the local path in the shared pdfFile field. An existing file goes to
 * IsFullLengthFileAsync for a size check against the remote Content-Length; a missing one goes
 * straight to DownloadFile, and both paths end in viewFile, which hands the file to a PDF viewer
 * through a FileProvider URI. requestForQuranSharif and pdfFile are read again on the main thread
 * after the background work finishes, so both must keep their values for the whole chain.
 */
package info.norsazo.app.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import info.norsazo.app.R;
import info.norsazo.app.activity.MainActivity;
import info.norsazo.app.other.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class QuranHindiFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Size of the read buffer in DownloadFile: 1024 * 1024 = 1,048,576 bytes per read call at
     * most.
     */
    private static final int MEGABYTE = 1024 * 1024;
    private View view;
    private LinearLayout llQuranSharif;
    // Each URL can be pointed elsewhere with a system property (README: the PDF server stand-in).
    private String QURAN_URL = System.getProperty("quran.url", "https://downloadthequran.com/wp-content/uploads/2016/04/Quran-with-Hindi-Translation-Complete.pdf");
    private LinearLayout llMasnoonDua;
    private ProgressDialog progress;
    /**
     * Uses the same system-property override as QURAN_URL, under the key dua.url.
     */
    private String DUA_URL = System.getProperty("dua.url", "http://203.0.113.10:8020/dua.pdf");

    /**
     * Both PDFs live at the external storage root, then this folder, then the file name. download,
     * DownloadFile and IsFullLengthFileAsync each rebuild that path from these fields, so renaming
     * one of them moves the file for all three.
     */
    private String LOCAL_FOLDER = "NorsaZo";
    private String LOCAL_FILE_QURAN = "QuranSharif.pdf";
    private String LOCAL_FILE_DUA = "Duayen.pdf";

    /**
     * Selects which of the two documents the current request is about. Only onClick writes it;
     * download and both phases of IsFullLengthFileAsync read it.
     */
    private boolean requestForQuranSharif = false;

    /**
     * Set by download to the local path of the chosen document and read later in
     * IsFullLengthFileAsync.onPostExecute to show or delete that file. DownloadFile builds its own
     * local File of the same name and does not touch this field.
     */
    File pdfFile;

    /**
     * Result of the size check, written in IsFullLengthFileAsync.doInBackground and read in its
     * onPostExecute, which runs only after doInBackground has returned.
     */
    boolean isFullLengthFile = false;

    /**
     * Holds the last dialog built by showAlert; the OK listener dismisses whatever this field
     * refers to at the moment of the tap.
     */
    AlertDialog alert;
    /**
     * elapsedRealtime of the last accepted click. It starts at 0, so the first tap passes unless
     * the device booted less than three seconds ago.
     */
    private long mLastClickTime = 0;

    public QuranHindiFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the argument bundle; nothing in this class reads them back.
     */
    public static QuranHindiFragment newInstance(String param1, String param2) {
        QuranHindiFragment fragment = new QuranHindiFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu is called, where the menu is emptied and this screen
        // shows no option items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_quran_hindi, container, false);
        // init looks up its rows in view, so view must be assigned before this call.
        init();
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.nav_quran));
        return view;
    }

    private void init() {
        llQuranSharif = view.findViewById(R.id.llQuranSharif);
        llQuranSharif.setOnClickListener(this);

        llMasnoonDua = view.findViewById(R.id.llMasnoonDua);
        llMasnoonDua.setOnClickListener(this);
    }

    /**
     * Must be called after requestForQuranSharif is set and the write permission is held, as
     * onClick and onRequestPermissionsResult do. It only chooses the file and starts one async
     * task; all results arrive later on the main thread.
     */
    public void download() {
        File folder;
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        folder = new File(extStorageDirectory, LOCAL_FOLDER);
        if (!folder.exists()) {
            // mkdir creates only the last path component, which is enough here because the storage
            // root already exists. Its result is not checked.
            folder.mkdir();
        }
        if (requestForQuranSharif) {
            pdfFile = new File(folder, LOCAL_FILE_QURAN);
            if (pdfFile.exists()) {
                // An existing file is not shown as it is: the async size check decides whether to
                // show it or to delete it and download it again. The folder is passed as files[0].
                new IsFullLengthFileAsync().execute(folder);
            } else {
                if (Utility.isNetworkAvailable(getActivity())) {
                    new DownloadFile().execute(QURAN_URL, LOCAL_FILE_QURAN);
                } else {
                    showAlert("Network Problem", "Check your connectivity...");
                }
            }
        } else {
            pdfFile = new File(folder, LOCAL_FILE_DUA);
            if (pdfFile.exists()) {
                new IsFullLengthFileAsync().execute(folder);
            } else {
                if (Utility.isNetworkAvailable(getActivity())) {
                    new DownloadFile().execute(DUA_URL, LOCAL_FILE_DUA);
                } else {
                    showAlert("Network Problem", "Check your connectivity...");
                }
            }
        }
    }

    /**
     * Takes the URL and the file name, in that order, and returns the file's absolute path, or
     * null after any exception. onPreExecute builds the progress dialog, onProgressUpdate moves
     * it, and onPostExecute dismisses it, all on the main thread.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(getActivity());
            progress.setMessage("Please wait...");
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setIndeterminate(false);
            // Not cancelable, so the user cannot close the dialog while the file is still being
            // written.
            progress.setCancelable(false);
            progress.setMax(100);
            progress.setProgress(0);
            progress.show();

            Log.v("QH", "zayan onPreExecute");
        }

        @Override
        protected String doInBackground(String... params) {
            String downloadUrl = params[0], fileName = params[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, LOCAL_FOLDER);
            File pdfFile = new File(folder, fileName);
            try {
                // Returns false and does nothing if the file exists; the FileOutputStream below
                // truncates it anyway.
                pdfFile.createNewFile();
                URL url = new URL(downloadUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                InputStream stream = connection.getInputStream();

                // getContentLength returns an int, and returns -1 when the header is absent or the
                // length does not fit in an int.
                long fileLength = connection.getContentLength();
                FileOutputStream output = new FileOutputStream(pdfFile);
                byte data[] = new byte[MEGABYTE];
                long total = 0;
                int count;
                try {
                    // read on a non-empty buffer blocks until at least one byte arrives, so the
                    // loop ends only on -1 at the end of the stream or on an exception.
                    while ((count = stream.read(data)) > 0) {
                        total += count;
                        // With no Content-Length (-1) the share is unknown, so the bar stays.
                        if (fileLength > 0) {
                            // Multiplying before dividing keeps whole percents. For example,
                            // 2,621,440 of 10,485,760 bytes gives 262,144,000 / 10,485,760 = 25,
                            // whereas total / fileLength alone would stay 0 until the end.
                            publishProgress((int) (total * 100 / fileLength));
                        }
                        output.write(data, 0, count);
                    }
                } finally {
                    output.close();
                    stream.close();
                    connection.disconnect();
                }
                Log.v("FileD", "Done");
                return pdfFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                // No partial file is left behind.
                pdfFile.delete();
            }
            // null tells onPostExecute that the download failed.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is a percent from 0 to 100, matching setMax(100).
            progress.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            Log.v("QH", "zayan onPostExecute");
            progress.dismiss();
            if (filePath == null) {
                showAlert("Network Problem", "Check your connectivity...");
            }
            // viewFile ignores null, so after a failure only the alert appears.
            viewFile(filePath);
        }
    }

    /**
     * A null path does nothing. getUriForFile needs the authority from the string resource to
     * match a FileProvider declared for the app, with a path that covers this folder, or it throws
     * IllegalArgumentException.
     */
    public void viewFile(String filePath) {
        if (filePath != null) {
            File file = new File(filePath);

            Uri outputFileUri = FileProvider.getUriForFile(
                    getActivity(),
                    getString(R.string.shared_file_provider),
                    file);


            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(outputFileUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The grant flags let the viewing app open the content URI without holding any storage
            // permission itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // ActivityNotFoundException is thrown when no installed app handles application/pdf;
            // the user then gets a toast instead of a crash.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(getActivity(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // mis-clicking prevention, using threshold of 3000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
            return;
        }
        // Only accepted clicks update the time, so ignored taps do not extend the window. Taps at
        // 1000, 2500 and 4100 ms run, are dropped, and run (4100 - 1000 = 3100).
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.llQuranSharif:
                // Set before the permission check so that a later download, started from
                // onRequestPermissionsResult, knows which file was asked for.
                requestForQuranSharif = true;
                if (isStoragePermissionGranted()) {
                    download();
                } else {
                    // Request code 1 matches the case handled in onRequestPermissionsResult. The
                    // request is made through the activity, so this fragment sees the result only
                    // if the activity passes it on.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                break;
            case R.id.llMasnoonDua:
                requestForQuranSharif = false;
                if (isStoragePermissionGranted()) {
                    download();
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // Only a grant of WRITE_EXTERNAL_STORAGE starts download. A denial has no effect,
                // so the user must tap again, which asks again.
                for (int i = 0, len = permissions.length; i < len; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                    } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            download();
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog is not cancelable, so only the OK button closes it.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                alert.dismiss();
                            }
                        });
        alert = builder.create();
        alert.show();
    }

    public boolean isStoragePermissionGranted() {
        // Runtime permissions exist only from API 23 on; below that the permission is granted at
        // install time and the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("QH", "Permission is granted");
                return true;
            } else {

                Log.v("QH", "Permission is revoked");
                return false;
            }
        } else {
            Log.v("QH", "Permission is granted");
            return true;
        }
    }

    /**
     * files[0] is the folder. The task opens a connection only to read its Content-Length and
     * compares that with the local file's size; an IOException, for example while offline, counts
     * as a complete file.
     */
    public class IsFullLengthFileAsync extends AsyncTask<File, Void, Void> {
        @Override
        protected Void doInBackground(File... files) {
            try {
                if (requestForQuranSharif) {
                    URL url = new URL(QURAN_URL);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    long fileLength = connection.getContentLength();
                    // A 5,000,000-byte local file with a reported length of 5,000,000 is shown as
                    // it is. A reported -1 never equals a file length, so the file is treated as
                    // incomplete.
                    if (new File(files[0], LOCAL_FILE_QURAN).length() == fileLength) {
                        isFullLengthFile = true;
                    } else {
                        isFullLengthFile = false;
                    }
                } else {
                    URL url = new URL(DUA_URL);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    long fileLength = connection.getContentLength();
                    if (new File(files[0], LOCAL_FILE_DUA).length() == fileLength) {
                        isFullLengthFile = true;
                    } else {
                        isFullLengthFile = false;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Offline the stored file can't be checked, so it is kept and shown.
                isFullLengthFile = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the check. A mismatched file is deleted first, so the
            // new download writes a fresh file.
            if (requestForQuranSharif) {
                if (isFullLengthFile) {
                    viewFile(pdfFile.getAbsolutePath());
                } else {
                    pdfFile.delete();
                    if (Utility.isNetworkAvailable(getActivity())) {
                        new DownloadFile().execute(QURAN_URL, LOCAL_FILE_QURAN);
                    } else {
                        showAlert("Network Problem", "Check your connectivity...");
                    }
                }
            } else {
                if (isFullLengthFile) {
                    viewFile(pdfFile.getAbsolutePath());
                } else {
                    pdfFile.delete();
                    if (Utility.isNetworkAvailable(getActivity())) {
                        new DownloadFile().execute(DUA_URL, LOCAL_FILE_DUA);
                    } else {
                        showAlert("Network Problem", "Check your connectivity...");
                    }
                }
            }
        }
    }
}
