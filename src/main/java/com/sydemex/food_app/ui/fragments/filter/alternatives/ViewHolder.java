/*
 * Holds one checked-text row, remembers the position it was last bound to, and mirrors taps into
 * the shared flag list at that position. Because the state lives in the list, it survives when the
 * row view is recycled and rebound.
 */
package com.sydemex.food_app.ui.fragments.filter.alternatives;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;

import java.util.List;

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CheckedTextView mTextView;
        private final List<Boolean> mWritableListChecked;
        private int mPosition;

        public ViewHolder(View itemView, List<Boolean> writableListChecked) {
            super(itemView);
            mTextView = (CheckedTextView) itemView.findViewById(android.R.id.text1);
            mTextView.setOnClickListener(this);
            mWritableListChecked = writableListChecked;
        }

        public void bind(int position, String data) {
            mTextView.setText(data);
            // Storing the position lets onClick write the flag for the row now shown, not the one
            // this view was first created for.
            mPosition = position;
            mTextView.setChecked(mWritableListChecked.get(mPosition));
        }

        @Override
        public void onClick(View v) {
            // The view is toggled first and its new state copied, so the view and the list stay
            // equal.
            mTextView.setChecked(!mTextView.isChecked());
            mWritableListChecked.set(mPosition, mTextView.isChecked());
        }
    }
