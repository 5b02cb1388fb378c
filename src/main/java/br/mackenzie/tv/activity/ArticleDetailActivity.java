package br.mackenzie.tv.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import br.mackenzie.tv.R;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Shows one feed article from the extras that ArticleAdapter puts; the FAB opens the original page.
 */
public class ArticleDetailActivity extends AppCompatActivity {

    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.article_title) TextView mTitle;
    @Bind(R.id.article_pub_date) TextView mPubDate;
    @Bind(R.id.article_content) TextView mContent;

    private String mArticleUrl;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // Binding must follow setContentView, since it looks up the inflated views.
        ButterKnife.bind(this);

        final Intent intent = getIntent();
        // Kept for openArticle.
        mArticleUrl = intent.getStringExtra("articleUrl");

        // The title is shown in its own text view, where long titles can wrap.
        setTitle("");
        setSupportActionBar(mToolbar);
        // getSupportActionBar() is non-null only after the toolbar is set above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTitle.setText(intent.getStringExtra("articleTitle"));
        // Read as a CharSequence, so either a plain String or styled text is accepted.
        mPubDate.setText(intent.getCharSequenceExtra("articleDateHumanized"));
        // The content is HTML; fromHtml turns its tags into spans the text view can show.
        mContent.setText(Html.fromHtml(intent.getStringExtra("articleContent")));
    }

    @OnClick(R.id.fab_open_article)
    public void openArticle() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mArticleUrl)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow returns to whatever started this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
