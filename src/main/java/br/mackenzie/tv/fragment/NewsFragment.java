/*
 * Shows the news feed in a pull-to-refresh list. onCreateView inflates and binds the views, and
 * onActivityCreated wires the adapter and starts a first load. loadFeed either asks PkRSS for the
 * feed asynchronously or, when offline, shows a retry snackbar. Results come back through the
 * three callbacks, which drive the refresh spinner, hand articles to ArticleAdapter or show a
 * retry snackbar.
 */
package br.mackenzie.tv.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.mackenzie.tv.R;
import br.mackenzie.tv.activity.MainActivity;
import br.mackenzie.tv.adapter.ArticleAdapter;
import br.mackenzie.tv.decoration.LineItemDecoration;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pkmmte.pkrss.Article;
import com.pkmmte.pkrss.Callback;
import com.pkmmte.pkrss.PkRSS;

import java.util.List;

public class NewsFragment extends Fragment implements Callback {

    /**
     * Inflated root view, also used as the anchor for every snackbar.
     */
    private View mParentView;
    /**
     * Holds the latest snackbar so onPreload can dismiss it when a new load begins.
     */
    private Snackbar mSnackbar;
    private ArticleAdapter mArticleAdapter;
    private ConnectivityManager mConnectivityManager;

    @Bind(R.id.article_list) RecyclerView mRecyclerView;
    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.swipe_container) SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_news, container, false);
        // Fills the @Bind fields; this must run before setupToolbar and before onActivityCreated,
        // both of which use them.
        ButterKnife.bind(this, mParentView);

        setupToolbar();

        return mParentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be set before loadFeed runs; the first load is posted below, after this assignment.
        mConnectivityManager = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mArticleAdapter = new ArticleAdapter(getContext());
        mRecyclerView.addItemDecoration(new LineItemDecoration(getContext()));
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setAdapter(mArticleAdapter);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Posting queues the first load to run after this method returns; onRefresh needs no
        // setRefreshing(true) because the swipe gesture already shows the spinner.
        mSwipeRefreshLayout.post(new Runnable() {
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                loadFeed();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFeed();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; after this, callbacks must not touch them, which is why each one
        // checks getView first.
        ButterKnife.unbind(this);
    }

    @Override
    public void onPreload() {
        // The callback may arrive after the fragment's view is gone, so check first.
        if (this.getView() != null) {
            mSwipeRefreshLayout.setRefreshing(true);

            if (mSnackbar != null && mSnackbar.isShown()) {
                mSnackbar.dismiss();
            }
        }
    }

    @Override
    public void onLoaded(List<Article> articleList) {
        // The callback may arrive after the fragment's view is gone, so check first.
        if (this.getView() != null) {
            // The adapter drops entries without a title or content, removing them from this list
            // too, then redraws.
            mArticleAdapter.add(articleList);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadFailed() {
        // The callback may arrive after the fragment's view is gone, so check first.
        if (this.getView() != null) {
            mSnackbar = Snackbar
                            .make(mParentView, R.string.error_loading_news, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadFeed();
                                }
                            });
            mSnackbar.show();

            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    public void loadFeed() {
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here; a network that is still connecting counts as connected.
        NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        final boolean isConnected = activeNetworkInfo != null && activeNetworkInfo
                    .isConnectedOrConnecting();

        if (isConnected) {
            // Asynchronous load; PkRSS reports back through onPreload, onLoaded or onLoadFailed on
            // this fragment.
            PkRSS.with(getContext())
                    .load("http://feed.example/news/?type=9818")
                    .callback(this)
                    .async();
        } else {
            mSnackbar = Snackbar
                            .make(mParentView, R.string.no_connection, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadFeed();
                                }
                            });
            mSnackbar.show();
            // No callback fires on this path, so the spinner is stopped here.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Casts the host to MainActivity, so the fragment may only be hosted there; any other activity
     * makes the cast throw ClassCastException.
     */
    public void setupToolbar() {
        ((MainActivity) getActivity()).setupToolbar(mToolbar, R.string.nav_news);
    }
}
