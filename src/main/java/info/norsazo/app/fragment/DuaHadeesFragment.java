/*
 * Shows one daily dua and hadees entry at a time in Hindi, English or Urdu, with arrows to step
 * between entries. onCreateView loads the whole list on the calling thread. init binds the views
 * and finds the entry whose date matches today or the stored TODAY_DATE preference, then shows it
 * in English. mTodayIndex and mSelectedTab are shared by onClick, the show methods, previousDua,
 * nextDua and setHeaders. When the list is empty or no date matches, the main container is hidden
 * and the Eid Mubarak text is shown.
 */
package info.norsazo.app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import info.norsazo.app.R;
import info.norsazo.app.activity.MainActivity;
import info.norsazo.app.database.DatabaseManager;
import info.norsazo.app.model.DuaHadeesModel;
import info.norsazo.app.other.RamzanConstant;
import info.norsazo.app.other.RamzanPreference;
import info.norsazo.app.other.Utility;

import java.util.List;

public class DuaHadeesFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private View view;
    private TextView txt_today_dua_header, txt_today_hadees_header, txt_hadees, txt_dua, txt_hindi, txt_english, txt_urdu;
    private DatabaseManager mDatabaseManager;
    private List<DuaHadeesModel> mDuaHadeesModel;
    private RamzanPreference mPreference;
    private TextView txtEidMubarak;
    private RelativeLayout rl_main_container;
    /**
     * These layouts act as the previous and next buttons, and this class registers itself as their
     * click listener.
     */
    LinearLayout arrow_left, arrow_right;

    /**
     * mTodayIndex is the zero-based position in mDuaHadeesModel of the entry on screen.
     * mSelectedTab holds RamzanConstant.HINDI, ENGLISH or URDU.
     */
    private int mTodayIndex, mSelectedTab;
    private boolean mTodayDateFound;


    public static DuaHadeesFragment newInstance(String param1, String param2) {
        DuaHadeesFragment fragment = new DuaHadeesFragment();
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
        // Clearing the menu on every prepare leaves this screen with no options menu items.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dua_hadees, container, false);
        mDatabaseManager = DatabaseManager.getInstance(getActivity());
        mPreference = new RamzanPreference(getActivity());
        mDuaHadeesModel = mDatabaseManager.getDuaHadees();
        init();
        // init already drew the English text, so the tab is set to English here to keep the
        // headers matching.
        mSelectedTab = RamzanConstant.ENGLISH;
        setHeaders();
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.nav_dua_hadees));
        return view;
    }

    private void init() {
        rl_main_container = view.findViewById(R.id.rl_main_container);
        txtEidMubarak = view.findViewById(R.id.txtEidMubarak);
        txt_today_dua_header = view.findViewById(R.id.txt_today_dua_header);
        txt_today_hadees_header = view.findViewById(R.id.txt_today_hadees_header);
        arrow_left = view.findViewById(R.id.arrow_left);
        arrow_left.setOnClickListener(this);
        arrow_right = view.findViewById(R.id.arrow_right);
        arrow_right.setOnClickListener(this);
        txt_dua = view.findViewById(R.id.txt_dua);
        txt_hadees = view.findViewById(R.id.txt_hadees);
        txt_hindi = view.findViewById(R.id.txt_hindi);
        txt_hindi.setOnClickListener(this);
        txt_english = view.findViewById(R.id.txt_english);
        txt_english.setOnClickListener(this);
        txt_urdu = view.findViewById(R.id.txt_urdu);
        txt_urdu.setOnClickListener(this);
        // With no entries the loop is skipped and mTodayIndex stays 0, and the headers are still
        // set afterwards.
        if (mDuaHadeesModel == null || mDuaHadeesModel.size() <= 0) {
            hideMainContainer();
            return;
        }
        // Find today's entry, falling back to the stored date
        for (int d = 0; d < mDuaHadeesModel.size(); d++) {
            // The current time is passed in seconds, and the date string is rebuilt on every
            // iteration.
            String today = Utility.convertMilliToDate(System.currentTimeMillis() / 1000);
            // Each entry is checked against today first and then against the stored date. The
            // first entry in list order that matches either one wins, so a stored-date match early
            // in the list beats a today match later on.
            if (mDuaHadeesModel.get(d).getDate().equalsIgnoreCase(today)) {
                // The index comes from the entry's id minus one, not from d, so ids must be
                // 1-based and in list order. For example, id 5 gives index 4.
                mTodayIndex = mDuaHadeesModel.get(d).getId() - 1;
                mTodayDateFound = true;
                // Only the arrow at the end that was reached is hidden. With 30 entries, index 0
                // hides the left arrow and index 29 hides the right one.
                if (mTodayIndex == 0) {
                    arrow_left.setVisibility(View.GONE);
                } else if (mTodayIndex == mDuaHadeesModel.size() - 1) {
                    arrow_right.setVisibility(View.GONE);
                }
                break;
            } else if (mDuaHadeesModel.get(d).getDate().equalsIgnoreCase(mPreference.getString(RamzanPreference.TODAY_DATE))) {
                mTodayIndex = mDuaHadeesModel.get(d).getId() - 1;
                mTodayDateFound = true;
                if (mTodayIndex == 0) {
                    arrow_left.setVisibility(View.GONE);
                } else if (mTodayIndex == mDuaHadeesModel.size() - 1) {
                    arrow_right.setVisibility(View.GONE);
                }
                break;
            } else {
                // Because a match breaks out of the loop, false after the loop means no entry
                // matched.
                mTodayDateFound = false;
            }
        }
        if (mTodayDateFound) {
            showMainContainer();
            showEnglish(mTodayIndex);
        } else {
            hideMainContainer();
        }
    }

    @Override
    public void onClick(View view) {
        // Each language tab first updates mSelectedTab, then the headers, then the text for the
        // current index. The arrows move the index and redraw in whichever language is selected.
        switch (view.getId()) {
            case R.id.txt_hindi:
                mSelectedTab = RamzanConstant.HINDI;
                setHeaders();
                showHindi(mTodayIndex);
                break;
            case R.id.txt_english:
                mSelectedTab = RamzanConstant.ENGLISH;
                setHeaders();
                showEnglish(mTodayIndex);
                break;
            case R.id.txt_urdu:
                mSelectedTab = RamzanConstant.URDU;
                setHeaders();
                showUrdu(mTodayIndex);
                break;
            case R.id.arrow_left:
                previousDua();
                break;
            case R.id.arrow_right:
                nextDua();
                break;
        }
    }

    private void showHindi(int index) {
        // The selected tab gets colorBottomBar and the other two get black. This happens before
        // the null check, so the highlight changes even without data.
        txt_hindi.setBackgroundColor(getResources().getColor(R.color.colorBottomBar));
        txt_english.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        txt_urdu.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        if (mDuaHadeesModel == null) {
            return;
        }
        // An index equal to the list size shows the last entry. This happens after nextDua has
        // stepped past the end: with 30 entries, mTodayIndex becomes 30, and a tab click then
        // shows entry 29.
        if (index == mDuaHadeesModel.size()) {
            txt_dua.setText(mDuaHadeesModel.get(index - 1).getDuaHindi());
            txt_hadees.setText(mDuaHadeesModel.get(index - 1).getHadeesHindi());

        } else {
            txt_dua.setText(mDuaHadeesModel.get(index).getDuaHindi());
            txt_hadees.setText(mDuaHadeesModel.get(index).getHadeesHindi());
        }

    }

    /**
     * Same highlight and bounds handling as showHindi, but it reads the English fields.
     */
    private void showEnglish(int index) {
        txt_hindi.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        txt_english.setBackgroundColor(getResources().getColor(R.color.colorBottomBar));
        txt_urdu.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        if (mDuaHadeesModel == null) {
            return;
        }
        if (index == mDuaHadeesModel.size()) {
            txt_dua.setText(mDuaHadeesModel.get(index - 1).getDuaEnglish());
            txt_hadees.setText(mDuaHadeesModel.get(index - 1).getHadeesEnglish());
        } else {
            txt_dua.setText(mDuaHadeesModel.get(index).getDuaEnglish());
            txt_hadees.setText(mDuaHadeesModel.get(index).getHadeesEnglish());
        }

    }

    /**
     * Same highlight and bounds handling as showHindi, but it reads the Urdu fields.
     */
    private void showUrdu(int index) {
        txt_hindi.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        txt_english.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        txt_urdu.setBackgroundColor(getResources().getColor(R.color.colorBottomBar));
        if (mDuaHadeesModel == null) {
            return;
        }

        if (index == mDuaHadeesModel.size()) {
            txt_dua.setText(mDuaHadeesModel.get(index - 1).getDuaUrdu());
            txt_hadees.setText(mDuaHadeesModel.get(index - 1).getHadeesUrdu());

        } else {
            txt_dua.setText(mDuaHadeesModel.get(index).getDuaUrdu());
            txt_hadees.setText(mDuaHadeesModel.get(index).getHadeesUrdu());
        }
    }

    /**
     * The right arrow is always shown again, since stepping back leaves room to go forward. At
     * index 0 only the left arrow is hidden and nothing is redrawn. Otherwise the index drops by
     * one, so going from 1 to 0 also hides the left arrow.
     */
    private void previousDua() {
        Log.v("DHF", "mTodayIndex before previousDua " + mTodayIndex);
        arrow_right.setVisibility(View.VISIBLE);
        if (mTodayIndex == 0) {
            arrow_left.setVisibility(View.GONE);
            return;
        } else {
            --mTodayIndex;
            if (mTodayIndex == 0) {
                arrow_left.setVisibility(View.GONE);
            } else {
                arrow_left.setVisibility(View.VISIBLE);
            }
            // Any tab value other than HINDI or ENGLISH is treated as Urdu.
            if (mSelectedTab == RamzanConstant.HINDI) {
                showHindi(mTodayIndex);
            } else if (mSelectedTab == RamzanConstant.ENGLISH) {
                showEnglish(mTodayIndex);
            } else {
                showUrdu(mTodayIndex);
            }
        }
    }

    private void nextDua() {
        Log.v("DHF", "mTodayIndex before nextDua " + mTodayIndex);
        // The index grows before the bounds check. With 30 entries, 28 becomes 29, which is shown
        // and hides the right arrow. 29 becomes 30, which only hides the right arrow and leaves
        // the text unchanged.
        ++mTodayIndex;
        arrow_left.setVisibility(View.VISIBLE);
        Log.v("DHF", "mTodayIndex after nextDua " + mTodayIndex + " " + mDuaHadeesModel.size());
        if (mTodayIndex < mDuaHadeesModel.size()) {
            if (mTodayIndex == mDuaHadeesModel.size() - 1) {
                arrow_right.setVisibility(View.GONE);
            } else {
                arrow_right.setVisibility(View.VISIBLE);
            }

            if (mSelectedTab == RamzanConstant.HINDI) {
                showHindi(mTodayIndex);
            } else if (mSelectedTab == RamzanConstant.ENGLISH) {
                showEnglish(mTodayIndex);
            } else {
                showUrdu(mTodayIndex);
            }
        } else {
            arrow_right.setVisibility(View.GONE);
        }

    }

    /**
     * The main content and the Eid Mubarak text are always toggled as a pair, so exactly one of
     * them is visible.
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
     * The headers come from preference keys with the suffix _1 for Hindi, _2 for English and _3
     * for Urdu. Any other tab value falls through to the Urdu keys.
     */
    private void setHeaders() {
        if (mSelectedTab == RamzanConstant.HINDI) {
            txt_today_dua_header.setText(mPreference.getString("11_1"));
            txt_today_hadees_header.setText(mPreference.getString("12_1"));
        } else if (mSelectedTab == RamzanConstant.ENGLISH) {
            txt_today_dua_header.setText(mPreference.getString("11_2"));
            txt_today_hadees_header.setText(mPreference.getString("12_2"));
        } else {
            txt_today_dua_header.setText(mPreference.getString("11_3"));
            txt_today_hadees_header.setText(mPreference.getString("12_3"));
        }
    }
}
