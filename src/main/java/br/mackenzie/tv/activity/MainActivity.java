/*
 * Hosts the app's tabs in a drawer: onCreate shows the news fragment, and each drawer choice swaps
 * a new fragment into content_frame or, for live TV, starts a separate activity. Each fragment
 * hands its toolbar back through setupToolbar(), which makes it the action bar and attaches a
 * drawer toggle to it.
 */
package br.mackenzie.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import br.mackenzie.tv.R;
import br.mackenzie.tv.fragment.NewsFragment;
import br.mackenzie.tv.fragment.ProgramsFragment;
import br.mackenzie.tv.fragment.RadioFragment;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * Hosts the tabs in a navigation drawer; each tab's fragment brings its own toolbar.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    @Bind(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @Bind(R.id.nav_view) NavigationView mNavigationView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        mNavigationView.setNavigationItemSelectedListener(this);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            showFragment(new NewsFragment());
        }
    }

    /**
     * Every choice builds a new fragment, so picking the tab already shown rebuilds it; the live
     * item leaves the current fragment in place under the new activity. Returning true marks the
     * item selected, and the drawer closes for any id.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_news:
                showFragment(new NewsFragment());
                break;
            case R.id.nav_programs:
                showFragment(new ProgramsFragment());
                break;
            case R.id.nav_live:
                startActivity(new Intent(this, LiveStreamActivity.class));
                break;
            case R.id.nav_radio:
                showFragment(new RadioFragment());
                break;
        }
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Each tab brings its own toolbar: it becomes the action bar, with the tab's title.
     */
    public void setupToolbar(Toolbar toolbar, int titleId) {
        setTitle(titleId);
        setSupportActionBar(toolbar);
        // A new toggle is made for each fragment's toolbar; setDrawerListener holds a single
        // listener, so it replaces the previous toggle rather than adding another.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                    toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(toggle);
        // syncState() sets the toolbar's drawer icon to match whether the drawer is open now.
        toggle.syncState();
    }

    /**
     * replace() removes whatever fragment sits in content_frame; commit() only schedules the
     * transaction, which runs later on the main thread.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
    }
}
