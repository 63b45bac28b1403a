/*
 * Shows calendar rows from the database in a vertical RecyclerView. onCreateView inflates the
 * layout, gets the DatabaseManager singleton, sets up the list and sets the header through
 * Utility. It then starts MyAsync, which reads the rows on a background thread and attaches a new
 * CustomAdapter on the UI thread. getLocationData, the ActivityToFragment callback, sets the
 * header again and reloads the rows the same way.
 */
package info.norsazo.app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.norsazo.app.R;
import info.norsazo.app.adapter.CustomAdapter;
import info.norsazo.app.database.DatabaseManager;
import info.norsazo.app.listener.ActivityToFragment;
import info.norsazo.app.model.CalendarModel;
import info.norsazo.app.other.Utility;

import java.util.List;

public class CalendarFragment extends Fragment implements ActivityToFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private View view;
    private List<CalendarModel> data;
    private DatabaseManager mDatabaseManager;

    /**
     * The two strings go into the arguments bundle, but nothing in this class reads them back.
     */
    public static CalendarFragment newInstance(String param1, String param2) {
        CalendarFragment fragment = new CalendarFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_calendar, container, false);
        // This must be assigned before init(), because init() starts MyAsync and MyAsync queries
        // this manager.
        mDatabaseManager = DatabaseManager.getInstance(getActivity());
        init();
        Utility.setCalendarHeader(getActivity());
        return view;
    }

    private void init() {
        setRecyclerView();
    }

    private void setRecyclerView() {
        recyclerView = view.findViewById(R.id.my_recycler_view);
        // Tells the RecyclerView that adapter changes never change its own size, so it can skip a
        // layout pass.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        new MyAsync().execute();
    }


    /**
     * The loaded rows go through the shared data field: doInBackground writes it and onPostExecute
     * reads it. Every run builds a fresh adapter and replaces the old one instead of updating it.
     */
    public class MyAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            data = mDatabaseManager.getCalendar();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter = new CustomAdapter(data);
            recyclerView.setAdapter(adapter);
        }
    }
    @Override
    public void getLocationData() {
        // The header is recomputed before the reload, so it changes at once while the rows arrive
        // later.
        Utility.setCalendarHeader(getActivity());
        new MyAsync().execute();
    }
}
