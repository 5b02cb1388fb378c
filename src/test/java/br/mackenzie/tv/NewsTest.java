/*
 * Robolectric tests of the news list on the main screen. Each test starts its own LocalServer and
 * either serves an RSS feed at FEED_URL or leaves it unserved so the load gets a 500. It then
 * builds MainActivity and waits until the swipe container stops refreshing. The tests check the
 * rows, the article screen a row opens, the snackbar shown for a server error or a missing
 * network, and that a pull-to-refresh issues a second request.
 */
package br.mackenzie.tv;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.mackenzie.tv.activity.ArticleDetailActivity;
import br.mackenzie.tv.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Must equal the address the app requests, character for character, because the server looks
     * bodies up by full URI.
     */
    private static final String FEED_URL = "http://feed.example/news/?type=9818";

    private LocalServer mServer;
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = new LocalServer();
    }

    private void serveFeed() {
        // 7260000 ms is 2 h 1 min. The extra minute keeps the age above two hours while the test
        // runs, so the expected text is "2 hours ago".
        String twoHoursAgo = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
                .format(System.currentTimeMillis() - 7260000);
        // Three items are served. The one without a title is expected to be left out (two rows),
        // and the escaped HTML description is expected to appear with its tags stripped ("Hello
        // world").
        mServer.serve(FEED_URL, "<rss><channel>"
                + "<item><title>First</title><link>http://site.example/1</link>"
                + "<description>&lt;p&gt;Hello &lt;b&gt;world&lt;/b&gt;&lt;/p&gt;</description>"
                + "<pubDate>" + twoHoursAgo + "</pubDate></item>"
                + "<item><description>No title</description></item>"
                + "<item><title>Second</title><description>Two</description></item>"
                + "</channel></rss>");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void startAndLoad() throws InterruptedException {
        // setup() takes the activity through create, start and resume, which starts the first feed
        // load.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForLoad();
    }

    private void waitForLoad() throws InterruptedException {
        final SwipeRefreshLayout swipe =
                (SwipeRefreshLayout) mActivity.findViewById(R.id.swipe_container);
        // idleUntil idles the looper once before its first check, so work posted at load start
        // runs before refreshing is first tested.
        LocalServer.idleUntil(() -> !swipe.isRefreshing());
    }

    private int rows() {
        // Counts adapter items, not laid-out children, so it reflects the loaded data.
        return ((RecyclerView) mActivity.findViewById(R.id.article_list)).getAdapter().getItemCount();
    }

    private CharSequence text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText();
    }

    private CharSequence snackbarText() {
        // The snackbar's text view is added to the window's decor view, so it is looked up there
        // by the design library's id.
        return text(mActivity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
    }

    @Test
    public void feedShowsTitledArticlesAndOpensOne() throws Exception {
        serveFeed();
        startAndLoad();
        assertEquals(2, rows());
        View row = ((RecyclerView) mActivity.findViewById(R.id.article_list)).getChildAt(0);
        assertEquals("First", text(row, R.id.article_title));
        assertEquals("Hello world", text(row, R.id.article_content));
        // toString compares only the characters, whatever CharSequence type the view holds.
        assertEquals("2 hours ago", text(row, R.id.article_pub_date).toString());

        row.performClick();
        // The intent fired by the row click is used to build the detail screen, so the checks
        // below also prove that the intent carries everything the screen needs.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        ArticleDetailActivity detail =
                Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("First", text(screen, R.id.article_title));
        assertEquals("2 hours ago", text(screen, R.id.article_pub_date).toString());
        // trim drops whitespace around the rendered text, so only the words are compared.
        assertEquals("Hello world", text(screen, R.id.article_content).toString().trim());

        detail.findViewById(R.id.fab_open_article).performClick();
        // Lets ButterKnife's debouncing take clicks again, in later tests too.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link of the first feed item.
        assertEquals("http://site.example/1", view.getDataString());
    }

    @Test
    public void serverErrorOffersRetry() throws Exception {
        // No feed is served, so the load gets a 500 and the error snackbar is expected.
        startAndLoad();
        assertEquals(mActivity.getString(R.string.error_loading_news), snackbarText());

        mServer.serve(FEED_URL, "<rss><channel><item><title>T</title><description>D</description>"
                + "</item></channel></rss>");
        // The snackbar's action starts a new load, which now finds the served one-item feed.
        mActivity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitForLoad();
        assertEquals(1, rows());
    }

    @Test
    public void noNetworkOffersRetry() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app is expected to show the message without sending any
        // request, so the server log stays empty.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startAndLoad();
        assertEquals(mActivity.getString(R.string.no_connection), snackbarText());
        assertEquals(0, mServer.requests.size());
    }

    @Test
    public void pullToRefreshLoadsAgain() throws Exception {
        serveFeed();
        startAndLoad();
        // The listener a pull hands the release to; the pull's own animation needs drawn frames.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(
                mActivity.findViewById(R.id.swipe_container))).onRefresh();
        // Two requests: the first load and the refresh.
        LocalServer.idleUntil(() -> mServer.requests.size() == 2);
        assertEquals(2, mServer.requests.size());
    }
}
