/*
 * Drives the home screen's countdown to the next sehri or iftar moment and shows that day's times,
 * ramadan day, dua and hadees in one of three languages. getSairyOrAftaar is the hub: it runs on
 * every resume, when each countdown finishes and on the getLocationData callback. It sorts the
 * stored start times, picks the first one still ahead of the clock and starts a CountDownTimer for
 * the gap. The fields mSelectedTab, isSairiTime and mTodayRowModel are shared between that pass,
 * the language click handler and setHeaders, so headers and texts are rebuilt from them whenever
 * either side changes them. Label texts are read from preference keys of the form prefix_suffix.
 */
package info.norsazo.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import info.norsazo.app.R;
import info.norsazo.app.database.DatabaseManager;
import info.norsazo.app.listener.ActivityToFragment;
import info.norsazo.app.model.StartTimeModel;
import info.norsazo.app.model.TodayRowModel;
import info.norsazo.app.other.RamzanConstant;
import info.norsazo.app.other.RamzanPreference;
import info.norsazo.app.other.Utility;
import info.norsazo.app.service.NotificationService;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements View.OnClickListener for the three language tabs, and ActivityToFragment so the
 * hosting activity can ask it to recompute after location data arrives.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ActivityToFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "HomeFragment";
    /**
     * Only one countdown runs at a time: each setDuration method cancels the previous timer before
     * replacing this reference, and onStop cancels it too.
     */
    CountDownTimer countDownTimerPositive;
    /**
     * Holds the latest dialog from showAlert; its OK button dismisses through this field, so a
     * newer alert replaces the reference.
     */
    AlertDialog alert;
    CheckBox dontShowAgain;
    private String mParam1;
    private String mParam2;
    private View view;
    private RelativeLayout rl_main_container;
    private TextView txtEidMubarak, txt_time_remaining_header, txt_hour, txt_minute, txt_seconds,
            txt_today_dua_header, txt_today_dua, txt_today_hadees_header, txt_today_hadees, txt_hindi, txt_english,
            txt_urdu, txt_sairy_time_header, txt_iftar_time_header, txt_iftar_time, txt_sairy_time, txt_roza_header,
            txt_roza;
    private RamzanPreference mPreference;
    private DatabaseManager mDatabaseManager;
    /**
     * Both are in seconds: currentTime is System.currentTimeMillis() / 1000, and mTimeStampFromDB
     * is the chosen start time that it is compared against.
     */
    private long currentTime, mTimeStampFromDB;
    /**
     * Holds one of the RamzanConstant language values; any value other than HINDI or ENGLISH is
     * handled as the Urdu tab.
     */
    private int mSelectedTab;
    /**
     * True when the upcoming event is a sehri time; setHeaders uses it to choose key prefix 1
     * rather than 2 for the countdown header.
     */
    private boolean isSairiTime;
    /**
     * Row for the upcoming event, looked up by its timestamp; it stays null until getSairyOrAftaar
     * finds a future entry, which is why the show methods check it.
     */
    private TodayRowModel mTodayRowModel;

    /**
     * Standard fragment factory: the two strings travel in the arguments bundle, so they survive
     * recreation and are read back in onCreate.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        mPreference = new RamzanPreference(getActivity());
        mDatabaseManager = DatabaseManager.getInstance(getActivity());
        // The tab resets to English every time the view is created, so a language picked earlier
        // is not kept across view recreation.
        mSelectedTab = RamzanConstant.ENGLISH;
        init();
        // The update dialog is offered only when this preference flag is set;
        // showVersionChangeDialog then also checks the skip flag.
        if (mPreference.getBoolean(RamzanPreference.PLAYSTORE_VERSION_CHANGED)) {
            showVersionChangeDialog();
        }
        return view;
    }

    /**
     * Binds every view field; it must run before getSairyOrAftaar or any show method, because
     * those write straight to these views.
     */
    private void init() {
        rl_main_container = view.findViewById(R.id.rl_main_container);
        txtEidMubarak = view.findViewById(R.id.txtEidMubarak);
        txt_time_remaining_header = view.findViewById(R.id.txt_time_remaining_header);
        txt_time_remaining_header.setTypeface(null, Typeface.BOLD);
        txt_hour = view.findViewById(R.id.txt_hour);
        txt_hour.setTypeface(null, Typeface.BOLD);
        txt_minute = view.findViewById(R.id.txt_minute);
        txt_minute.setTypeface(null, Typeface.BOLD);
        txt_seconds = view.findViewById(R.id.txt_seconds);
        txt_seconds.setTypeface(null, Typeface.BOLD);
        txt_today_dua_header = view.findViewById(R.id.txt_today_dua_header);
        txt_today_dua_header.setTypeface(null, Typeface.BOLD);
        txt_today_dua = view.findViewById(R.id.txt_today_dua);
        txt_today_hadees_header = view.findViewById(R.id.txt_today_hadees_header);
        txt_today_hadees_header.setTypeface(null, Typeface.BOLD);
        txt_today_hadees = view.findViewById(R.id.txt_today_hadees);
        txt_hindi = view.findViewById(R.id.txt_hindi);
        txt_hindi.setOnClickListener(this);
        txt_english = view.findViewById(R.id.txt_english);
        txt_english.setOnClickListener(this);
        txt_urdu = view.findViewById(R.id.txt_urdu);
        txt_urdu.setOnClickListener(this);
        txt_iftar_time_header = view.findViewById(R.id.txt_iftar_time_header);
        txt_sairy_time_header = view.findViewById(R.id.txt_sairy_time_header);
        txt_roza_header = view.findViewById(R.id.txt_roza_header);
        txt_roza = view.findViewById(R.id.txt_roza);
        txt_iftar_time = view.findViewById(R.id.txt_iftar_time);
        txt_sairy_time = view.findViewById(R.id.txt_sairy_time);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume recomputes from the current clock, so the countdown restarts with a fresh
        // remaining time after onStop cancelled it.
        getSairyOrAftaar();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops ticks and onFinish while the fragment is not visible; onResume starts a new timer.
        if (countDownTimerPositive != null)
            countDownTimerPositive.cancel();
    }

    private void getSairyOrAftaar() {
        Utility.setHomeFragmentHeader(getActivity());
        // Truncated to whole seconds because the start times are compared with it directly and the
        // difference is later multiplied by 1000 for the timer.
        currentTime = System.currentTimeMillis() / 1000;
        List<StartTimeModel> startTimeModels = mDatabaseManager.getStartTime();
        if (startTimeModels != null && startTimeModels.size() > 0) {
            //Sorting list according to time stamp
            Collections.sort(startTimeModels, new Comparator<StartTimeModel>() {
                @Override
                public int compare(StartTimeModel lhs, StartTimeModel rhs) {
                    return Long.valueOf(lhs.getTime()).compareTo(rhs.getTime());
                }
            });
            // Example: with now at 1000 and sorted times 900 (sehri), 1500 (iftar) and 2000, the
            // 900 entry goes to the else branch. Then 1500 is chosen as an iftar with a 500 second
            // countdown, and the loop returns before it reaches 2000.
            for (int i = 0; i < startTimeModels.size(); i++) {
                if (currentTime < startTimeModels.get(i).getTime()) {
                    mTimeStampFromDB = startTimeModels.get(i).getTime();
                    if (startTimeModels.get(i).isSehriTime()) {
                        isSairiTime = true;
                        // The column name tells getTodayRow which timestamp column to match, so
                        // the row is found through the event that was picked.
                        mTodayRowModel = mDatabaseManager.getTodayRow("SehriTimestamp", mTimeStampFromDB);
                        setDurationForSairy(mTimeStampFromDB - currentTime);
                    } else {
                        isSairiTime = false;
                        mTodayRowModel = mDatabaseManager.getTodayRow("IftarTimestamp", mTimeStampFromDB);
                        setDurationForAftaar(mTimeStampFromDB - currentTime);
                    }
                    // TODAY_DATE becomes the date of the upcoming event's row; NamazTimeFragment
                    // reads this preference to choose its row.
                    mPreference.setString(RamzanPreference.TODAY_DATE, mTodayRowModel.getDate());
                    txt_sairy_time.setText(Utility.convertMilliToTime(mTodayRowModel.getSehriTimestamp()));
                    txt_iftar_time.setText(Utility.convertMilliToTime(mTodayRowModel.getIftarTimestamp()));
                    txt_roza.setText("" + mTodayRowModel.getRamadanDay());
                    showMainContainer();
                    // Reapplies the current tab so the new row's dua and hadees texts replace the
                    // old ones.
                    if (mSelectedTab == RamzanConstant.HINDI)
                        showHindi();
                    else if (mSelectedTab == RamzanConstant.ENGLISH)
                        showEnglish();
                    else
                        showUrdu();
                    // Runs after the setDuration call, so the header texts follow the newly set
                    // isSairiTime.
                    setHeaders();
                    // The service is started on every pass that finds an upcoming event.
                    getActivity().startService(new Intent(getActivity(), NotificationService.class));
                    // Returning here is what stops the loop at the first future entry.
                    return;
                } else {
                    // For each entry already past, the date is reset from the clock and the
                    // container is hidden. A later future entry overwrites both, so this state
                    // remains only when every stored time is past.
                    mPreference.setString(RamzanPreference.TODAY_DATE, Utility.convertMilliToDate(System.currentTimeMillis() / 1000));
                    hideMainContainer();
                }
            }
        } else {
            // With no stored start times, only the Eid text is shown.
            hideMainContainer();
        }
    }

    /**
     * Sets the iftar countdown header for the current tab, then replaces any running timer with
     * one that counts down duration seconds and ticks once a second.
     */
    private void setDurationForAftaar(long duration) {
        if (mSelectedTab == RamzanConstant.HINDI)
            txt_time_remaining_header.setText(mPreference.getString("2_1"));
        else if (mSelectedTab == RamzanConstant.ENGLISH)
            txt_time_remaining_header.setText(mPreference.getString("2_2"));
        else
            txt_time_remaining_header.setText(mPreference.getString("2_3"));
        if (countDownTimerPositive != null)
            countDownTimerPositive.cancel();
        // duration is in seconds, so it is scaled to milliseconds for CountDownTimer.
        countDownTimerPositive = new CountDownTimer(duration * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into hours, leftover minutes and leftover seconds:
                // 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds,
                // shown as 01, 02 and 05. Hours are not wrapped, so 30 hours shows as 30.
                int hour = Integer.parseInt(String.format("%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
                int min = Integer.parseInt(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))));
                int sec = Integer.parseInt(String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                txt_hour.setText(String.format("%02d", hour));
                txt_minute.setText(String.format("%02d", min));
                txt_seconds.setText(String.format("%02d", sec));
            }

            // When the time is reached it shows an alert and calls getSairyOrAftaar, which picks
            // the next stored time and starts the following countdown.
            public void onFinish() {
                showAlert("Iftar Time Alert!", "This is Iftar time...");
                getSairyOrAftaar();
            }
        };
        countDownTimerPositive.start();
    }

    /**
     * Same flow as setDurationForAftaar, but with the sehri header keys 1_1, 1_2 and 1_3 and the
     * sehri alert text.
     */
    private void setDurationForSairy(long duration) {
        if (mSelectedTab == RamzanConstant.HINDI)
            txt_time_remaining_header.setText(mPreference.getString("1_1"));
        else if (mSelectedTab == RamzanConstant.ENGLISH)
            txt_time_remaining_header.setText(mPreference.getString("1_2"));
        else
            txt_time_remaining_header.setText(mPreference.getString("1_3"));
        if (countDownTimerPositive != null)
            countDownTimerPositive.cancel();
        countDownTimerPositive = new CountDownTimer(duration * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                int hour = Integer.parseInt(String.format("%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
                int min = Integer.parseInt(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))));
                int sec = Integer.parseInt(String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                txt_hour.setText(String.format("%02d", hour));
                txt_minute.setText(String.format("%02d", min));
                txt_seconds.setText(String.format("%02d", sec));
            }

            public void onFinish() {
                showAlert("Sehri Time Alert!", "Sehri time is over...");
                getSairyOrAftaar();
            }
        };
        countDownTimerPositive.start();
    }

    @Override
    public void onClick(View v) {
        // Each tab sets mSelectedTab first, because setHeaders and the show method both read it.
        switch (v.getId()) {
            case R.id.txt_hindi:
                mSelectedTab = RamzanConstant.HINDI;
                setHeaders();
                showHindi();
                break;
            case R.id.txt_english:
                mSelectedTab = RamzanConstant.ENGLISH;
                setHeaders();
                showEnglish();
                break;
            case R.id.txt_urdu:
                mSelectedTab = RamzanConstant.URDU;
                setHeaders();
                showUrdu();
                break;
        }

    }

    /**
     * Highlights the chosen tab with colorBottomBar and the other two with colorBlack. When a row
     * is loaded, it then swaps in that language's dua and hadees; showEnglish and showUrdu follow
     * the same pattern.
     */
    private void showHindi() {
        txt_hindi.setBackgroundColor(getResources().getColor(R.color.colorBottomBar));
        txt_english.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        txt_urdu.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        if (mTodayRowModel != null) {
            txt_today_dua.setText(mTodayRowModel.getDuaHindi());
            txt_today_hadees.setText(mTodayRowModel.getHadeesHindi());
        }
    }

    private void showEnglish() {
        txt_hindi.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        txt_english.setBackgroundColor(getResources().getColor(R.color.colorBottomBar));
        txt_urdu.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        if (mTodayRowModel != null) {
            txt_today_dua.setText(mTodayRowModel.getDuaEnglish());
            txt_today_hadees.setText(mTodayRowModel.getHadeesEnglish());
        }
    }

    private void showUrdu() {
        txt_hindi.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        txt_english.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        txt_urdu.setBackgroundColor(getResources().getColor(R.color.colorBottomBar));
        if (mTodayRowModel != null) {
            txt_today_dua.setText(mTodayRowModel.getDuaUrdu());
            txt_today_hadees.setText(mTodayRowModel.getHadeesUrdu());
        }
    }

    /**
     * showMainContainer and hideMainContainer are exclusive: either the day's content or the Eid
     * text is visible.
     */
    private void showMainContainer() {
        rl_main_container.setVisibility(View.VISIBLE);
        txtEidMubarak.setVisibility(View.GONE);
    }

    private void hideMainContainer() {
        rl_main_container.setVisibility(View.GONE);
        txtEidMubarak.setVisibility(View.VISIBLE);
    }

    @Override
    public void getLocationData() {
        getSairyOrAftaar();
    }

    /**
     * Keys take the form prefix_suffix, with suffix 1 for HINDI, 2 for ENGLISH and 3 otherwise.
     * Prefix 1 or 2 is the sehri or iftar countdown header, 3 and 4 are the two time headers, 5 is
     * dua, 6 is hadees and 13 is the roza header.
     */
    private void setHeaders() {
        if (mSelectedTab == RamzanConstant.HINDI) {
            if (isSairiTime)
                txt_time_remaining_header.setText(mPreference.getString("1_1"));
            else
                txt_time_remaining_header.setText(mPreference.getString("2_1"));
            txt_sairy_time_header.setText(mPreference.getString("3_1"));
            txt_iftar_time_header.setText(mPreference.getString("4_1"));
            txt_today_dua_header.setText(mPreference.getString("5_1"));
            txt_today_hadees_header.setText(mPreference.getString("6_1"));
            txt_roza_header.setText(mPreference.getString("13_1"));
        } else if (mSelectedTab == RamzanConstant.ENGLISH) {
            if (isSairiTime)
                txt_time_remaining_header.setText(mPreference.getString("1_2"));
            else
                txt_time_remaining_header.setText(mPreference.getString("2_2"));
            txt_sairy_time_header.setText(mPreference.getString("3_2"));
            txt_iftar_time_header.setText(mPreference.getString("4_2"));
            txt_today_dua_header.setText(mPreference.getString("5_2"));
            txt_today_hadees_header.setText(mPreference.getString("6_2"));
            txt_roza_header.setText(mPreference.getString("13_2"));
        } else {
            if (isSairiTime)
                txt_time_remaining_header.setText(mPreference.getString("1_3"));
            else
                txt_time_remaining_header.setText(mPreference.getString("2_3"));
            txt_sairy_time_header.setText(mPreference.getString("3_3"));
            txt_iftar_time_header.setText(mPreference.getString("4_3"));
            txt_today_dua_header.setText(mPreference.getString("5_3"));
            txt_today_hadees_header.setText(mPreference.getString("6_3"));
            txt_roza_header.setText(mPreference.getString("13_3"));
        }
    }

    /**
     * The dialog is not cancelable, so it stays until OK is pressed; that listener dismisses the
     * dialog held in alert.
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

    private void showVersionChangeDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_version_change, null);
        dontShowAgain = dialogView.findViewById(R.id.skip);
        // The checkbox drawable is looked up by name in the platform's own resources rather than
        // the app's.
        int checkboxId = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        dontShowAgain.setButtonDrawable(checkboxId);
        dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Ticking the box stores the skip flag at once, even if the dialog is then closed
                // with Cancel, and the flag suppresses the dialog on later calls.
                mPreference.setBoolean(RamzanPreference.SKIP_MESSAGE, isChecked);
            }
        });
        dialogBuilder.setView(dialogView);
        dialogBuilder.setMessage("New version of Aapka Ramzan is available now!!");
        dialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Utility.showAppInPlayStore(getActivity());
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        // The skip flag is checked only after the dialog is built, so nothing is shown once the
        // user has opted out.
        if (!mPreference.getBoolean(RamzanPreference.SKIP_MESSAGE))
            dialogBuilder.show();
    }
}
