/*
 * Shows the variants of one FilterParam as a checklist and keeps a parallel list of Boolean flags,
 * one per variant, that the adapter's view holders write into directly. The flags start false and
 * are restored in onResume from default shared preferences under the param id. They are saved back
 * in onPause as one string joined with "|||". The select-all image toggles every flag: all on when
 * any is off, all off when all are on.
 */
package com.sydemex.food_app.ui.fragments.filter.alternatives;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydemex.food_app.R;
import com.sydemex.food_app.mvp.models.FilterParam;
import com.sydemex.food_app.storage.Preferences;
import com.sydemex.food_app.ui.fragments.BaseFragmentForActivity;

import java.util.ArrayList;

public class FilterAlternativesFragment extends BaseFragmentForActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;
    private ArrayList<Boolean> mCheckedOnes;
    private AppCompatImageView mMenuItemSelectAll;
    private FilterParam mFilterParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_alternatives, container, false);

        // Arguments must carry a FilterParam under EXTRA_PARAMS; its variants set both the row
        // count and the flag count.
        mFilterParam = getArguments().getParcelable(FilterAlternativesActivity.EXTRA_PARAMS);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.filter_alternatives_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Sized to the variants so flag index i always matches row i of the adapter.
        mCheckedOnes = new ArrayList<>(mFilterParam.variants.size());
        for (int i = 0; i < mFilterParam.variants.size(); i++) {
            mCheckedOnes.add(false);
        }

        mAdapter = new RecyclerViewAdapter(mFilterParam.variants, mCheckedOnes);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        mMenuItemSelectAll = (AppCompatImageView) view.findViewById(R.id.filter_menu_choose_all);
        mMenuItemSelectAll.setOnClickListener(this);
        mMenuItemSelectAll.setColorFilter(Preferences.INSTANCE.getColors(getContext()).getToolbarElColor());

        return view;
    }

    @NonNull
    private String paramPref() {
        return "" + mFilterParam.id;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Flags are joined in order, e.g. [true, false] is stored as "true|||false"; commit writes
        // synchronously as the fragment pauses.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(paramPref(),
                TextUtils.join("|||", mCheckedOnes)).commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        String sSavedValues = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(paramPref(), null);
        if (sSavedValues != null) {
            // The pipes are escaped because split takes a regex. The loop stops at the shorter
            // length, so a string saved for a different variant count fills only the overlapping
            // indices, and any token other than "true" (case ignored) reads as false.
            String[] sBools = sSavedValues.split("\\|\\|\\|");
            for (int i = 0; i < sBools.length && i < mCheckedOnes.size(); i++) {
                mCheckedOnes.set(i, Boolean.parseBoolean(sBools[i]));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_menu_choose_all:
                // If every flag is true all are cleared; otherwise, e.g. [true, false], all become
                // true. An empty list counts as all checked and stays empty.
                boolean allAreChecked = true;
                for (boolean isChecked : mCheckedOnes) {
                    if (!isChecked) {
                        allAreChecked = false;
                        break;
                    }
                }
                for (int i = 0; i < mCheckedOnes.size(); i++) {
                    mCheckedOnes.set(i, !allAreChecked);
                }
                mAdapter.notifyDataSetChanged();
                break;
            default:
                // Only the select-all view is registered with this listener, so any other id
                // throws.
                throw new IllegalArgumentException();
        }
    }
}
