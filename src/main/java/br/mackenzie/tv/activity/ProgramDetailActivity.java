/*
 * Shows one program's details from string extras in the launching intent. The name, description
 * and backdrop image go straight into the bound views, and the button opens the program's video
 * URL with an ACTION_VIEW intent. The toolbar serves as the action bar, with an up arrow that
 * finishes the activity.
 */
package br.mackenzie.tv.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.mackenzie.tv.R;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

public class ProgramDetailActivity extends AppCompatActivity {

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.fab_check_on_youtube) FloatingActionButton fabCheckOnYoutube;
    @Bind(R.id.program_detail_backdrop) SimpleDraweeView programDetailBackdrop;
    @Bind(R.id.tv_program_name) TextView tvProgramName;
    @Bind(R.id.tv_program_description) TextView tvProgramDescription;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_detail);
        ButterKnife.bind(this);

        // Getting the intent extras
        final Intent intent = getIntent();
        // All four values come from the caller's extras under these keys; any extra the caller
        // leaves out comes back null.
        final String name = intent.getStringExtra("name");
        final String imageUrl = intent.getStringExtra("imageUrl");
        final String youtubeUrl = intent.getStringExtra("youtubeUrl");
        final String description = intent.getStringExtra("description");

        // An empty title keeps the toolbar from showing the activity label.
        setTitle("");

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        fabCheckOnYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is parsed at click time and handed to whichever app handles ACTION_VIEW
                // for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl)));
            }
        });

        programDetailBackdrop.setImageURI(Uri.parse(imageUrl));
        tvProgramDescription.setText(description);
        tvProgramName.setText(name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home. Finishing returns to the
        // previous screen rather than starting a new one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
