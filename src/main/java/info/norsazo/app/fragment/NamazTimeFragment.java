/*
 * Shows the five daily prayer times for the date stored under TODAY_DATE, which the home screen
 * writes when it picks the upcoming event. onCreateView binds the views and fills them through
 * setTimeOnView, and the activity's getLocationData callback repeats the header update and the
 * lookup. When no row exists for that date, the Eid text replaces the list; otherwise the date and
 * each prayer time are filled in.
 */
package info.norsazo.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import info.norsazo.app.R;
import info.norsazo.app.database.DatabaseManager;
import info.norsazo.app.listener.ActivityToFragment;
import info.norsazo.app.model.NamazTimeModel;
import info.norsazo.app.other.RamzanPreference;
import info.norsazo.app.other.Utility;

/**
 * Implements ActivityToFragment so the host can refresh the times after location data changes.
 */
public class NamazTimeFragment extends Fragment implements ActivityToFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private View view;
    private TextView txtEidMubarak, txt_asar_time, txt_disclaimer, txt_fajar_time,
            txt_zohar_time, txt_magrib_time, txt_isha_time, txt_asar, txt_magrib, txt_isha, txt_zohar, txt_fajar,
            txt_disclaimer_header, txt_date;
    private LinearLayout llContainer;
    private DatabaseManager mDatabaseManager;
    /**
     * Row for the stored date, or null when getNamazTime finds none.
     */
    private NamazTimeModel mNamazTimeModel;
    private RamzanPreference mPreference;

    public static NamazTimeFragment newInstance(String param1, String param2) {
        NamazTimeFragment fragment = new NamazTimeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_namaz_time, container, false);
        mPreference = new RamzanPreference(getActivity());
        mDatabaseManager = DatabaseManager.getInstance(getActivity());
        init();
        // Sets the activity header after init has already filled the views.
        Utility.setNamazTimeHeader(getActivity());
        return view;
    }

    private void init() {
        llContainer = view.findViewById(R.id.llContainer);
        txt_fajar = view.findViewById(R.id.txt_fajar);
        txt_fajar_time = view.findViewById(R.id.txt_fajar_time);
        txt_zohar = view.findViewById(R.id.txt_zohar);
        txt_zohar_time = view.findViewById(R.id.txt_zohar_time);
        txt_asar = view.findViewById(R.id.txt_asar);
        txt_asar_time = view.findViewById(R.id.txt_asar_time);
        txt_magrib = view.findViewById(R.id.txt_magrib);
        txt_magrib_time = view.findViewById(R.id.txt_magrib_time);
        txt_isha = view.findViewById(R.id.txt_isha);
        txt_isha_time = view.findViewById(R.id.txt_isha_time);
        txt_disclaimer_header = view.findViewById(R.id.txt_disclaimer_header);
        txt_disclaimer = view.findViewById(R.id.txt_disclaimer);
        txt_date = view.findViewById(R.id.txt_date);
        txtEidMubarak = view.findViewById(R.id.txtEidMubarak);
        // Hidden first; setTimeOnView decides the final visibility of both the Eid text and the
        // container.
        txtEidMubarak.setVisibility(View.GONE);
        setTimeOnView();
    }

    private void setTimeOnView() {
        // Keyed by the date string stored in preferences, so the day shown follows the date
        // HomeFragment last saved rather than the device clock.
        mNamazTimeModel = mDatabaseManager.getNamazTime(mPreference.getString(RamzanPreference.TODAY_DATE));
        if (mNamazTimeModel == null) {
            txtEidMubarak.setVisibility(View.VISIBLE);
            llContainer.setVisibility(View.GONE);
        } else {
            txtEidMubarak.setVisibility(View.GONE);
            llContainer.setVisibility(View.VISIBLE);
            // The displayed date is that same preference string, not a formatted timestamp.
            txt_date.setText(mPreference.getString(RamzanPreference.TODAY_DATE));
            txt_fajar_time.setText(Utility.convertMilliToTime(mNamazTimeModel.getFajar()));
            txt_zohar_time.setText(Utility.convertMilliToTime(mNamazTimeModel.getZohar()));
            txt_asar_time.setText(Utility.convertMilliToTime(mNamazTimeModel.getAsar()));
            txt_magrib_time.setText(Utility.convertMilliToTime(mNamazTimeModel.getMagrib()));
            txt_isha_time.setText(Utility.convertMilliToTime(mNamazTimeModel.getIsha()));
        }
    }

    @Override
    public void getLocationData() {
        // Refreshes the header and the times from the current preference, since the stored date
        // may have changed since the view was created.
        Utility.setNamazTimeHeader(getActivity());
        setTimeOnView();
    }
}
