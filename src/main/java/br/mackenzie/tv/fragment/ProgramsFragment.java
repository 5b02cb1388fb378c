/*
 * Shows the program list: onCreateView inflates and binds the layout and hands the toolbar to
 * MainActivity, and onActivityCreated wires the RecyclerView to an adapter over mProgramList, then
 * starts a JSON load. JsonLoader calls back on the main thread, either appending the programs and
 * notifying the adapter, or showing an indefinite snackbar whose retry action loads again.
 */
package br.mackenzie.tv.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.mackenzie.tv.R;
import br.mackenzie.tv.activity.MainActivity;
import br.mackenzie.tv.adapter.ProgramAdapter;
import br.mackenzie.tv.decoration.LineItemDecoration;
import br.mackenzie.tv.model.Program;
import br.mackenzie.tv.network.JsonLoader;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Programs tab: loads the program list as JSON, with a snackbar offering retry on failure.
 */
public class ProgramsFragment extends Fragment implements JsonLoader.Callback<List<Program>> {

    /**
     * Kept as the snackbar's anchor in onLoadFailed.
     */
    private View mParentView;
    // ProgramAdapter holds this list by reference, so loaded programs go here, then a notify.
    private final List<Program> mProgramList = new ArrayList<>();
    private ProgramAdapter mProgramAdapter;

    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.program_list) RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_programs, container, false);
        // Binding must come before setupToolbar, which needs mToolbar set.
        ButterKnife.bind(this, mParentView);
        ((MainActivity) getActivity()).setupToolbar(mToolbar, R.string.nav_programs);
        return mParentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter gets the same list object that onLoaded fills, so later loads need only a
        // notify, not a new adapter.
        mProgramAdapter = new ProgramAdapter(getContext(), mProgramList);
        mRecyclerView.addItemDecoration(new LineItemDecoration(getContext()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mProgramAdapter);

        loadPrograms();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views when the view goes; a load still running then sees getView()
        // return null in its callback.
        ButterKnife.unbind(this);
    }

    public void loadPrograms() {
        // The anonymous TypeToken subclass keeps the list's element type, so Gson builds Program
        // objects for each entry.
        JsonLoader.load("http://api.example/programs.json",
                new TypeToken<List<Program>>() { }.getType(), this);
    }

    @Override
    public void onLoaded(List<Program> programList) {
        // The answer may arrive after the fragment's view is gone, so check first.
        if (this.getView() != null) {
            // Programs are appended after whatever the list already holds.
            mProgramList.addAll(programList);
            mProgramAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFailed() {
        if (this.getView() != null) {
            // LENGTH_INDEFINITE keeps the message until retry is tapped or it is dismissed; the
            // retry reports back to these same callbacks.
            Snackbar.make(mParentView, R.string.error_loading_programs, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPrograms();
                        }
                    })
                    .show();
        }
    }
}
