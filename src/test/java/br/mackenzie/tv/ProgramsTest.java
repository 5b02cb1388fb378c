/*
 * Robolectric tests of the programs tab. Each test opens MainActivity, picks the programs item in
 * the navigation drawer, and waits for a JSON list served at PROGRAMS_URL. One test checks the
 * rows, the detail screen a row opens, its YouTube link intent and its Up button. The other leaves
 * the list unserved so the load gets a 500, then serves it and retries from the snackbar.
 */
package br.mackenzie.tv;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import br.mackenzie.tv.activity.MainActivity;
import br.mackenzie.tv.activity.ProgramDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {

    /**
     * Must match the requested address exactly, since the server looks bodies up by full URI.
     */
    private static final String PROGRAMS_URL = "http://api.example/programs.json";

    private LocalServer mServer;
    private MainActivity mActivity;
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        mServer = new LocalServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void openProgramsTab() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) mActivity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_programs, 0);
        // Commits the fragment change now; without it the programs list would not exist yet and
        // the lookup below would return null.
        mActivity.getSupportFragmentManager().executePendingTransactions();
        mList = (RecyclerView) mActivity.findViewById(R.id.program_list);
    }

    private static String name(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void listShowsProgramsAndTheProgramScreen() throws Exception {
        // Two programs. The second one's image and YouTube addresses are what the click checks
        // below expect.
        mServer.serve(PROGRAMS_URL, "[{\"name\":\"One\",\"description\":\"First\","
                + "\"youtube_url\":\"http://yt.example/1\",\"image_url\":\"http://img.example/1\"},"
                + "{\"name\":\"Two\",\"description\":\"Second\","
                + "\"youtube_url\":\"http://yt.example/2\",\"image_url\":\"http://img.example/2\"}]");
        openProgramsTab();
        // No refresh indicator is involved here, so the wait is on the item count itself.
        LocalServer.idleUntil(() -> mList.getAdapter().getItemCount() == 2);
        assertEquals(mActivity.getString(R.string.nav_programs), mActivity.getTitle());
        assertEquals(2, mList.getAdapter().getItemCount());
        assertEquals("One", name((TextView) mList.getChildAt(0).findViewById(R.id.program_name)));
        assertEquals("Two", name((TextView) mList.getChildAt(1).findViewById(R.id.program_name)));

        // Clicking the second row should start ProgramDetailActivity with that program's image
        // address under the "imageUrl" extra.
        mList.getChildAt(1).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ProgramDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://img.example/2", intent.getStringExtra("imageUrl"));

        ProgramDetailActivity detail =
                Robolectric.buildActivity(ProgramDetailActivity.class, intent).setup().get();
        assertEquals("Two", name((TextView) detail.findViewById(R.id.tv_program_name)));
        assertEquals("Second", name((TextView) detail.findViewById(R.id.tv_program_description)));

        detail.findViewById(R.id.fab_check_on_youtube).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://yt.example/2", view.getDataString());

        // Simulates the toolbar's Up button, which should finish the detail screen.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void serverErrorOffersRetry() throws Exception {
        openProgramsTab();
        final int snackbarText = android.support.design.R.id.snackbar_text;
        // The error arrives after a background load, so the wait is for the snackbar's view to
        // exist.
        LocalServer.idleUntil(() -> mActivity.findViewById(snackbarText) != null);
        TextView snackbar = (TextView) mActivity.findViewById(snackbarText);
        assertEquals(mActivity.getString(R.string.error_loading_programs), name(snackbar));

        // This item has only a name and an image address; the single expected row shows that the
        // missing fields are tolerated.
        mServer.serve(PROGRAMS_URL, "[{\"name\":\"One\",\"image_url\":\"http://img.example/1\"}]");
        mActivity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        LocalServer.idleUntil(() -> mList.getAdapter().getItemCount() == 1);
        assertEquals(1, mList.getAdapter().getItemCount());
    }
}
