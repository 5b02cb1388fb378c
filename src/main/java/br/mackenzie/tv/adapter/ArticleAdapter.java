/*
 * Feeds RSS articles into a vertical list. add replaces the held articles with those that have
 * both title and content, then redraws. Each bind fills a row's title, plain-text summary and
 * relative date, and tapping a row opens the article detail screen with those values as intent
 * extras.
 */
package br.mackenzie.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.mackenzie.tv.R;
import br.mackenzie.tv.activity.ArticleDetailActivity;

import com.pkmmte.pkrss.Article;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.CustomViewHolder> {

    private Context mContext;
    /**
     * Reference point for every relative date; it is set once in the constructor, so a row bound
     * an hour later still measures from construction time.
     */
    private long mCurrentTime;
    private ArrayList<Article> mArticleList;

    public ArticleAdapter(Context context) {
        mContext = context;
        mCurrentTime = System.currentTimeMillis();
        mArticleList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mArticleList.size();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_article, viewGroup, false);

        return new CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
        final Article articleItem = mArticleList.get(position);
        final CharSequence humanizedDate = humanizeDate(articleItem.getDate());

        customViewHolder.tvTitle.setText(articleItem.getTitle());
        // Html.fromHtml drops the markup and then every newline is removed, so the summary reads
        // as one run of text; the detail screen gets the raw HTML instead.
        customViewHolder.tvContent.setText(Html.fromHtml(articleItem.getContent()).toString()
                .replace("\n", ""));
        customViewHolder.tvPubDate.setText(humanizedDate);

        // Holders are recycled, so the listener is replaced on each bind to capture the article
        // now shown in this row.
        customViewHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                intent.putExtra("articleUrl", articleItem.getSource().toString());
                intent.putExtra("articleTitle", articleItem.getTitle());
                intent.putExtra("articleDateHumanized", humanizedDate);
                intent.putExtra("articleContent", articleItem.getContent());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Produces text such as "5 minutes ago" from the gap between the article date and
     * mCurrentTime; MINUTE_IN_MILLIS makes minutes the smallest unit shown.
     */
    public CharSequence humanizeDate(long date) {
        return DateUtils.getRelativeTimeSpanString(date, mCurrentTime, DateUtils.MINUTE_IN_MILLIS);
    }

    public void add(List<Article> articleList) {
        mArticleList.clear();

        // Entries without a title or content are removed from the caller's list itself. i-- keeps
        // the index on the element that slid into the freed slot: for [A, B, C] with B lacking a
        // title, removing B at i=1 moves C to index 1, and the next pass checks it.
        for (int i = 0; i < articleList.size(); i++) {
            Article articleItem = articleList.get(i);
            if (articleItem.getTitle() == null || articleItem.getContent() == null) {
                articleList.remove(i);
                i--;
            }
        }

        mArticleList.addAll(articleList);
        notifyDataSetChanged();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected View mView;
        protected TextView tvTitle;
        protected TextView tvContent;
        protected TextView tvPubDate;

        public CustomViewHolder(View view) {
            super(view);
            this.mView = view;
            tvPubDate = (TextView) view.findViewById(R.id.article_pub_date);
            tvTitle = (TextView) view.findViewById(R.id.article_title);
            tvContent = (TextView) view.findViewById(R.id.article_content);
        }
    }
}
