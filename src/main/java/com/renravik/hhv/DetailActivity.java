/*
 * Shows one dictionary entry full-screen when the layout is single-pane, and closes itself at once
 * when the dual_pane resource flag is set. onCreate sets up a toolbar whose navigation button goes
 * up instead of opening the drawer, then passes the "url" intent extra to the embedded
 * DetailFragment. Back presses pop Query entries off the fragment presenter's history stack and
 * show them again through that presenter, falling back to normal back handling once the stack is
 * empty. Drawer items other than about, rate and share are handed back to the caller through a
 * result before the activity finishes.
 */
package com.renravik.hhv;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import app.fenmelia.model.AppState;
import app.fenmelia.model.Query;
import app.dict.util.FenmeLiaUtils;

import com.google.android.material.navigation.NavigationView;

import java.util.Stack;

public class DetailActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, DetailFragment.OnFragmentInteractionListener {

    /**
     * Looked up from the layout's frag_detail container in onCreate; onCreate loads an item into
     * it only when the lookup found one.
     */
    public DetailFragment detailFragment;
    public FragmentManager fragmentManager;

    public DetailActivity() {
        // Required empty public constructor
    }

    @Override
    public void onBackPressed() {

        AppState selectionState = detailFragment.selectionState;
        // Entries are cast to Query when popped, so only Query objects may be pushed onto this
        // stack.
        Stack<Object> history = detailFragment.presenter.history;
        if (history == null || history.empty()) {
            super.onBackPressed();
        } else {
            // Each back press removes one entry, so a stack holding three entries takes three
            // presses before the activity itself closes.
            Query item = (Query)history.pop();
            if (detailFragment != null) {
                selectionState.current = item;
                // bindData would clear the history, so the earlier entry is shown in place
                detailFragment.presenter.data = item;
                detailFragment.presenter.reset();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        // the dual-pane layout has no separate detail screen
        if (getResources().getBoolean(R.bool.dual_pane)) {
            finish();
            // Returning straight after finish skips setContentView and every view lookup below,
            // which the dual-pane case does not need.
            return;
        }

        setContentView(R.layout.activity_detail);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                myToolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // turn the drawer indicator off if it is on
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        // With the indicator disabled the toggle shows the up arrow instead, and taps on it reach
        // this listener rather than opening the drawer.
        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailActivity.navigateUp(DetailActivity.this);
            }
        });
        // Matches the toggle's icon to the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        fragmentManager = getSupportFragmentManager();
        detailFragment = (DetailFragment) fragmentManager.findFragmentById(R.id.frag_detail);
        Bundle b = getIntent().getExtras();
        if (b != null){
            // The value is expected as "id;text" and parsed by loadItem; without extras no item is
            // loaded at all.
            String url = b.getString("url");
            if( detailFragment != null) detailFragment.loadItem(url);
        }

    }

    /**
     * Goes up to the parent activity and falls back to simply finishing if NavUtils throws, for
     * example when no parent activity is declared.
     */
    public static void navigateUp(DetailActivity detailActivity) {
        try {
            NavUtils.navigateUpFromSameTask(detailActivity);
        } catch (Exception e) {
            e.printStackTrace();
            detailActivity.finish();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        int itemId = item.getItemId();

        // About, rate and share act in place and leave this screen open.
        if (itemId == R.id.nav_about) {
            FenmeLiaUtils.showDictionaryInfo(this);
        }else if (itemId == R.id.nav_rate) {
            FenmeLiaUtils.openPlayStore(this);
        } else if (itemId == R.id.nav_share) {
            FenmeLiaUtils.shareApp(this);
        }else {
            // Any other drawer item is returned with result code 101, carrying the menu item id
            // under the "uri" key, so the caller can act on it after this screen closes.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("uri", itemId);
            setResult(101,returnIntent);
            finish();
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps this screen from showing an options menu.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch(menuItem.getItemId()) {
            case android.R.id.home:
                // Unlike navigateUp, this path catches no exception from NavUtils; it consumes the
                // home event by returning true.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
