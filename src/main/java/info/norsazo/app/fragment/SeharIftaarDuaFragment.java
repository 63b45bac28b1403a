/*
 * Shows two texts from a single database record, the sehri getters in the upper view and the iftar
 * getters in the lower, in one of three languages picked by tapping tabs, with section headers
 * read from preferences. onCreateView loads the record and the preference store, then init wires
 * the views and either shows English or, when there is no record, hides the main container.
 * mSelectedTab then drives setHeaders. Each tap sets mSelectedTab, refreshes the headers, then
 * calls the matching show method, which highlights its tab and fills both texts.
 */
package info.norsazo.app.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import info.norsazo.app.R;
import info.norsazo.app.activity.MainActivity;
import info.norsazo.app.database.DatabaseManager;
import info.norsazo.app.model.SeharIftarDuaModel;
import info.norsazo.app.other.RamzanConstant;
import info.norsazo.app.other.RamzanPreference;

public class SeharIftaarDuaFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private View view;
    private RelativeLayout rl_main_container;
    private TextView txt_today_dua;
    private TextView txt_today_hadees;
    private TextView txt_hindi;
    private TextView txt_english;
    private TextView txt_urdu;
    private SeharIftarDuaModel mSeharIftarDuaModel;
    private DatabaseManager mDatabaseManager;
    private TextView txtEidMubarak;

    public SeharIftaarDuaFragment() {
        // Required empty public constructor
    }

    public static SeharIftaarDuaFragment newInstance(String param1, String param2) {
        SeharIftaarDuaFragment fragment = new SeharIftaarDuaFragment();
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
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sehar_iftar, container, false);
        mDatabaseManager = DatabaseManager.getInstance(getActivity());
        // May be null. init then hides the main container and shows txtEidMubarak instead.
        mSeharIftarDuaModel = mDatabaseManager.getSehriIftarTaswihDua();
        // Must exist before setHeaders runs two lines below, which reads every header text from
        // it.
        mPreference = new RamzanPreference(getActivity());
        init();
        // Set after init because setHeaders needs the header views that init looks up. init's
        // showEnglish does not read this field.
        mSelectedTab = RamzanConstant.ENGLISH;
        setHeaders();
        ((MainActivity)getActivity()).setActionBarTitle(getString(R.string.nav_sehri));
        return view;
    }

    private void init() {
        rl_main_container = view.findViewById(R.id.rl_main_container);
        txtEidMubarak = view.findViewById(R.id.txtEidMubarak);
        txtEidMubarak.setTypeface(null, Typeface.BOLD);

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

        // With no record the tabs still respond: the show methods skip the text when the model is
        // null, so a tap only changes colors and headers.
        if (mSeharIftarDuaModel == null) {
            hideMainContainer();
        } else {
            showEnglish();
        }
    }

    @Override
    public void onClick(View v) {
        // Headers are refreshed before the text, and both follow the mSelectedTab value set in the
        // same case.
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
     * The selected tab gets colorBottomBar and the other two get colorBlack; the English and
     * third-tab methods follow the same pattern.
     */
    private void showHindi() {
        txt_hindi.setBackgroundColor(getResources().getColor(R.color.colorBottomBar));
        txt_english.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        txt_urdu.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        if (mSeharIftarDuaModel != null) {
            txt_today_dua.setText(mSeharIftarDuaModel.getSehriDuaHindi());
            txt_today_hadees.setText(mSeharIftarDuaModel.getIftarDuaHindi());
        }
    }

    private void showEnglish() {
        txt_hindi.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        txt_english.setBackgroundColor(getResources().getColor(R.color.colorBottomBar));
        txt_urdu.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        if (mSeharIftarDuaModel != null) {
            txt_today_dua.setText(mSeharIftarDuaModel.getSehriDuaEnglish());
            txt_today_hadees.setText(mSeharIftarDuaModel.getIftarDuaEnglish());
        }
    }

    private void showUrdu() {
        txt_hindi.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        txt_english.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        txt_urdu.setBackgroundColor(getResources().getColor(R.color.colorBottomBar));
        if (mSeharIftarDuaModel != null) {
            // The third tab shows the Arabic getters of the model.
            txt_today_dua.setText(mSeharIftarDuaModel.getSehriDuaArabic());
            txt_today_hadees.setText(mSeharIftarDuaModel.getIftarDuaArabic());
        }
    }

    /**
     * The inverse of hideMainContainer: the record area is visible and the greeting text is gone.
     */
    private void showMainContainer() {
        rl_main_container.setVisibility(View.VISIBLE);
        txtEidMubarak.setVisibility(View.GONE);
    }

    private void hideMainContainer() {
        rl_main_container.setVisibility(View.GONE);
        txtEidMubarak.setVisibility(View.VISIBLE);
    }

    /**
     * These fields are declared here but assigned in init and onCreateView, before any method that
     * reads them runs.
     */
    private TextView txt_today_dua_header;
    private TextView txt_today_hadees_header;
    private RamzanPreference mPreference;
    /**
     * Holds RamzanConstant.HINDI, ENGLISH or URDU and selects the header key set in setHeaders.
     */
    private int mSelectedTab;

    /**
     * The key suffix follows the tab: _1 for HINDI, _2 for ENGLISH, and _3 for any other value,
     * which includes URDU.
     */
    private void setHeaders() {
        if (mSelectedTab == RamzanConstant.HINDI) {
            txt_today_dua_header.setText(mPreference.getString("8_1"));
            txt_today_hadees_header.setText(mPreference.getString("9_1"));
        } else if (mSelectedTab == RamzanConstant.ENGLISH) {
            txt_today_dua_header.setText(mPreference.getString("8_2"));
            txt_today_hadees_header.setText(mPreference.getString("9_2"));
        } else {
            txt_today_dua_header.setText(mPreference.getString("8_3"));
            txt_today_hadees_header.setText(mPreference.getString("9_3"));
        }
    }
}
