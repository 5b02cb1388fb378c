/*
 * Shows a list of programs as rows with an image and a name. The list given to the constructor is
 * held as passed and read on every count and bind. Tapping a row opens the program detail screen
 * with the program's name, image URL, description and YouTube URL as intent extras.
 */
package br.mackenzie.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.mackenzie.tv.R;
import br.mackenzie.tv.activity.ProgramDetailActivity;
import br.mackenzie.tv.model.Program;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.CustomViewHolder> {

    private Context mContext;
    private List<Program> programList;

    public ProgramAdapter(Context context, List<Program> programList) {
        this.programList = programList;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return programList.size();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_program, viewGroup, false);
        return new CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
        final Program programItem = programList.get(position);

        // The Fresco drawee view loads the image from this URI itself, so binding only hands it
        // the address.
        Uri uri = Uri.parse(programItem.imageUrl);
        customViewHolder.sdvProgramImage.setImageURI(uri);
        customViewHolder.tvProgramName.setText(programItem.name);

        // Replaced on every bind because holders are recycled; the anonymous class captures the
        // final programItem for this position.
        customViewHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProgramDetailActivity.class);
                intent.putExtra("name", programItem.name);
                intent.putExtra("imageUrl", programItem.imageUrl);
                intent.putExtra("description", programItem.description);
                intent.putExtra("youtubeUrl", programItem.youtubeUrl);
                mContext.startActivity(intent);
            }
        });
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected View mView;
        protected SimpleDraweeView sdvProgramImage;
        protected TextView tvProgramName;

        /**
         * Looks up the row views once per holder, so binds reuse them instead of searching the
         * layout again.
         */
        public CustomViewHolder(View view) {
            super(view);
            this.mView = view;
            sdvProgramImage = (SimpleDraweeView) view.findViewById(R.id.program_image);
            tvProgramName = (TextView) view.findViewById(R.id.program_name);
        }
    }
}
