/*
 * Builds the app's single host screen. onCreate copies the database and loads its labels, gives an
 * unset city a default, and stores whether the installed version name differs from VersionTable.
 * It then wires the drawer and, on a fresh start only, shows the home screen. A drawer tap
 * replaces the fragment in content_frame, chosen by row position. A city picked from the menu is
 * written to the LOCATION preference, and the shown fragment is asked to reload when it implements
 * ActivityToFragment. Permission answers go on to whichever fragment content_frame holds.
 */
package info.norsazo.app.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import info.norsazo.app.R;
import info.norsazo.app.database.DatabaseManager;
import info.norsazo.app.fragment.CalendarFragment;
import info.norsazo.app.fragment.DuaHadeesFragment;
import info.norsazo.app.fragment.HomeFragment;
import info.norsazo.app.fragment.NamazTimeFragment;
import info.norsazo.app.fragment.QuranHindiFragment;
import info.norsazo.app.fragment.SeharIftaarDuaFragment;
import info.norsazo.app.fragment.TasbihTarawihFragment;
import info.norsazo.app.listener.ActivityToFragment;
import info.norsazo.app.model.VersionTable;
import info.norsazo.app.other.RamzanConstant;
import info.norsazo.app.other.RamzanPreference;

/**
 * Hosts every screen in one container: a drawer of the screens, opened from the action bar's home
 * button, and an options menu that chooses the city.
 */
public class MainActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

    /**
     * Both drawer fields are set in onCreate after setContentView; onItemClick and
     * onOptionsItemSelected use them to close and open the drawer.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    /**
     * The same preference store holds the city, which onOptionsItemSelected rewrites, and the
     * version-changed flag.
     */
    private RamzanPreference mPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first getInstance copies the database asset; the labels then go to preferences.
        DatabaseManager databaseManager = DatabaseManager.getInstance(this);
        databaseManager.getConfigValues();
        mPreference = new RamzanPreference(this);
        // Utility's headers name Ujjain for an unset location, so the data follows them.
        if (mPreference.getInt(RamzanPreference.LOCATION) == 0) {
            // Only a stored 0 is replaced, so a city chosen earlier through the menu survives
            // every later start.
            mPreference.setInt(RamzanPreference.LOCATION, RamzanConstant.UJJAIN);
        }
        // A null table stores false below, so no update is offered and nothing throws.
        VersionTable versionTable = databaseManager.getVersionTable();
        try {
            String installedVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Example: installed name 1.0 against a table value of 2.0 stores true, while equal
            // strings store false. The flag is rewritten on each create, so it follows the current
            // table row.
            mPreference.setBoolean(RamzanPreference.PLAYSTORE_VERSION_CHANGED, versionTable != null
                    && !installedVersion.equals(versionTable.getCurrentVersion()));
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails, setBoolean is skipped and the flag keeps its previously
            // stored value.
            e.printStackTrace();
        }

        setContentView(R.layout.activity_main);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.left_drawer);
        // The row order of R.array.nav_items must match the positions in onItemClick's switch.
        mDrawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.nav_items)));
        mDrawerList.setOnItemClickListener(this);
        // The home button's click arrives in onOptionsItemSelected as android.R.id.home and opens
        // the drawer.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // After recreation the fragment manager restores the shown screen itself, and replacing it
        // here would throw that screen away.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    public void setActionBarTitle(String title) {
        getActionBar().setTitle(title);
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever content_frame held, so one screen is shown at a time. commit is
        // asynchronous, so the new fragment is in place only after the main looper runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    private Fragment getShownFragment() {
        // Returns null while no committed fragment sits in content_frame.
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * position follows the R.array.nav_items rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment fragment;
        // Position 0 and any position above 6 fall to default and show HomeFragment. For example,
        // tapping row 2 shows NamazTimeFragment.
        switch (position) {
            case 1:
                fragment = new CalendarFragment();
                break;
            case 2:
                fragment = new NamazTimeFragment();
                break;
            case 3:
                fragment = new DuaHadeesFragment();
                break;
            case 4:
                fragment = new SeharIftaarDuaFragment();
                break;
            case 5:
                fragment = new TasbihTarawihFragment();
                break;
            case 6:
                fragment = new QuranHindiFragment();
                break;
            default:
                fragment = new HomeFragment();
        }
        showFragment(fragment);
        // The drawer is closed after the swap so the chosen screen is left in view.
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Each city's item id is its RamzanConstant city code.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, RamzanConstant.INDORE, Menu.NONE, R.string.city_indore);
        menu.add(Menu.NONE, RamzanConstant.BHOPAL, Menu.NONE, R.string.city_bhopal);
        menu.add(Menu.NONE, RamzanConstant.UJJAIN, Menu.NONE, R.string.city_ujjain);
        // Returning true lets the three city items be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(mDrawerList);
                return true;
            case RamzanConstant.INDORE:
            case RamzanConstant.BHOPAL:
            case RamzanConstant.UJJAIN:
                // The city is stored before getLocationData is called, so a screen that reads
                // LOCATION while reloading sees the new code.
                mPreference.setInt(RamzanPreference.LOCATION, item.getItemId());
                // Screens without ActivityToFragment get no call; for them only the stored
                // preference changes.
                if (getShownFragment() instanceof ActivityToFragment) {
                    ((ActivityToFragment) getShownFragment()).getLocationData();
                }
                return true;
        }
        // Any other id is left to the framework's handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * QuranHindiFragment asks through ActivityCompat on this activity, so the answer is handed on
     * to the shown screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and arrays are passed on unchanged, so the fragment can match the code
        // it asked with.
        getShownFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
