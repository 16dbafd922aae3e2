/*
 * Binds a list of variant strings to the platform's multiple-choice list rows. Each holder
 * receives the flag list given to the constructor, so taps write the checked state straight into
 * the caller's list. The row count follows the string list, so the flag list must be at least as
 * long.
 */
package com.sydemex.food_app.ui.fragments.filter.alternatives;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<ViewHolder> {

    List<String> mListAlternatives;
    List<Boolean> mCheckedOnes;

    public RecyclerViewAdapter(List<String> listAlternatives, List<Boolean> listCheckedOnes) {
        mListAlternatives = listAlternatives;
        mCheckedOnes = listCheckedOnes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false), mCheckedOnes);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder reads its checked state from the shared flags at this position while binding.
        holder.bind(position, mListAlternatives.get(position));
    }

    @Override
    public int getItemCount() {
        return mListAlternatives.size();
    }
}
