/*
 * Shows one text field of the database record, the tasbih-tarawih getters, in one of three
 * languages picked by tapping tabs. onCreateView loads the record and then runs init, which starts
 * on the English tab. Each tap highlights its tab and, when the record exists, replaces the text.
 * The header only gets a bold typeface; its text comes from the layout. onButtonPressed forwards a
 * URI to mListener when it is non-null, and onDetach clears it.
 */
package info.norsazo.app.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import info.norsazo.app.R;
import info.norsazo.app.activity.MainActivity;
import info.norsazo.app.database.DatabaseManager;
import info.norsazo.app.model.SeharIftarDuaModel;

public class TasbihTarawihFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the argument bundle in onCreate when newInstance was used.
     */
    private String mParam1;
    private String mParam2;
    private View view;
    private TextView txt_today_dua_header;
    private TextView txt_today_dua;
    private TextView txt_hindi;
    private TextView txt_english;
    private TextView txt_urdu;
    private SeharIftarDuaModel mSeharIftarDuaModel;
    private DatabaseManager mDatabaseManager;

    /**
     * onButtonPressed forwards a URI only while this is non-null; onDetach sets it back to null.
     */
    private OnFragmentInteractionListener mListener;

    public TasbihTarawihFragment() {
        // Required empty public constructor
    }

    public static TasbihTarawihFragment newInstance(String param1, String param2) {
        TasbihTarawihFragment fragment = new TasbihTarawihFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment is created with the bare constructor rather than
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tasbih_tarawih, container, false);
        mDatabaseManager = DatabaseManager.getInstance(getActivity());
        // May be null; the show methods then change only the tab colors and leave the text from
        // the layout.
        mSeharIftarDuaModel = mDatabaseManager.getSehriIftarTaswihDua();
        init();
        ((MainActivity)getActivity()).setActionBarTitle(getString(R.string.nav_tasbih));
        return view;
    }

    private void init() {
        txt_today_dua_header = view.findViewById(R.id.txt_today_dua_header);
        txt_today_dua_header.setTypeface(null, Typeface.BOLD);
        txt_today_dua = view.findViewById(R.id.txt_today_dua);

        txt_hindi = view.findViewById(R.id.txt_hindi);
        txt_hindi.setOnClickListener(this);

        txt_english = view.findViewById(R.id.txt_english);
        txt_english.setOnClickListener(this);

        txt_urdu = view.findViewById(R.id.txt_urdu);
        txt_urdu.setOnClickListener(this);

        // Starts on English, which both highlights that tab and fills in the text.
        showEnglish();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * No selected-tab state is kept here; each tap sets the colors and the text directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_hindi:
                showHindi();
                break;
            case R.id.txt_english:
                showEnglish();
                break;
            case R.id.txt_urdu:
                showUrdu();
                break;
        }
    }
    private void showHindi() {
        txt_hindi.setBackgroundColor(getResources().getColor(R.color.colorBottomBar));
        txt_english.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        txt_urdu.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        if (mSeharIftarDuaModel != null) {
            txt_today_dua.setText(mSeharIftarDuaModel.getTaswihTarawihHindi());
        }
    }

    private void showEnglish() {
        txt_hindi.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        txt_english.setBackgroundColor(getResources().getColor(R.color.colorBottomBar));
        txt_urdu.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        if (mSeharIftarDuaModel != null) {
            txt_today_dua.setText(mSeharIftarDuaModel.getTaswihTarawihEnglish());
        }
    }

    /**
     * The third tab shows the Arabic getter of the model.
     */
    private void showUrdu() {
        txt_hindi.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        txt_english.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        txt_urdu.setBackgroundColor(getResources().getColor(R.color.colorBottomBar));
        if (mSeharIftarDuaModel != null) {
            txt_today_dua.setText(mSeharIftarDuaModel.getTaswihTarawihArabic());
        }
    }

    /**
     * Contract for a host that wants URIs passed on by onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
