package br.mackenzie.tv;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.mackenzie.tv.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would and prints what its first screen shows once the first feed load
 * has ended. Not a test: run it with
 * mvn -q test -Dtest=Launch -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws InterruptedException {
        // setup() runs create, start and resume, so NewsFragment is shown and its load has begun.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final SwipeRefreshLayout swipe =
                (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        // Waits until the swipe spinner stops, meaning the first feed load has ended.
        LocalServer.idleUntil(() -> !swipe.isRefreshing());
        System.out.println("Title: " + activity.getTitle());
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // The drawer and hidden views are skipped, so only what the screen shows is printed.
        if (view instanceof NavigationView || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // Depth first, in child order, so text prints top to bottom as laid out.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
