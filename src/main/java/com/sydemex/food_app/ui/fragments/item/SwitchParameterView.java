/*
 * Renders a two-value MergeParam as a switch with a text label, with value index 0 as the off
 * state and index 1 as the on state. setParameters stores both ids and labels, then runs the
 * change handler for the off state, which shows the off label and reports the off value id. Later
 * toggles report the matching id. A toggle before setParameters throws IllegalStateException
 * because the labels are still null.
 */
package com.sydemex.food_app.ui.fragments.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydemex.food_app.R;
import com.sydemex.food_app.rest.models.response.shop.catalog.category.merge.MergeParam;
import com.sydemex.food_app.storage.Preferences;

public class SwitchParameterView extends FrameLayout implements CompoundButton.OnCheckedChangeListener,
        ItemParameterView {

    private SwitchCompat mSwitch;
    public TextView mTextView;
    private ItemParameterViewListener mListener;
    private long mParamId, mValueOnId, mValueOffId;
    public String mValueOn, mValueOff;

    public SwitchParameterView(Context context) {
        super(context);
        init(context);
    }

    public SwitchParameterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwitchParameterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SwitchParameterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fragment_item_switch, this);
        mSwitch = (SwitchCompat) findViewById(R.id.item_switch_switch);
        mTextView = (TextView) findViewById(R.id.item_switch_text);

        int[][] states = new int[][] { new int[] {-android.R.attr.state_checked}, new int[] {android.R.attr.state_checked}};

        // The second component of the stored colours becomes the checked thumb tint; the unchecked
        // thumb stays gray.
        Integer navBarColor = Preferences.INSTANCE.getColors(context).component2();

        int[] colors = new int[] {Color.GRAY, navBarColor};
        mSwitch.setThumbTintList(new ColorStateList(states, colors));

        // The listener is attached here, before any parameters exist, which is why
        // onCheckedChanged checks the labels first.
        mSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mValueOff == null || mValueOn == null) {
            throw new IllegalStateException("Please, set parameters before");
        }

        if (isChecked) {
            mTextView.setText(mValueOn);
            // With no listener the label still changes but nothing is reported.
            if (mListener != null) mListener.onParameterValueChanged(mParamId, mValueOnId);
        } else {
            mTextView.setText(mValueOff);
            if (mListener != null) mListener.onParameterValueChanged(mParamId, mValueOffId);
        }
    }

    @Override
    public void setParameters(MergeParam mergeParam, ItemParameterViewListener listener) {
        mListener = listener;
        mParamId = mergeParam.getParamId();
        // The values list needs at least two entries: index 0 maps to off and index 1 to on, and
        // any further entries are ignored.
        mValueOffId = mergeParam.getValues().get(0).getValueId();
        mValueOnId = mergeParam.getValues().get(1).getValueId();
        mValueOff = mergeParam.getValues().get(0).getValue();
        mValueOn = mergeParam.getValues().get(1).getValue();
        // Calling the handler directly reports the off value even though the switch state itself
        // does not change here.
        onCheckedChanged(mSwitch, false);
    }
}
