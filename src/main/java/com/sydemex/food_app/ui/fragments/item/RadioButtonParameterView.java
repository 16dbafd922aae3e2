/*
 * Renders a MergeParam as radio buttons, one per value, each tagged with its value id. Each click
 * reports the param id and the clicked button's tagged value id to the listener set in
 * setParameters. The first button is reported and checked while the buttons are built.
 * setParameters must therefore run before any click can reach onClick.
 */
package com.sydemex.food_app.ui.fragments.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.sydemex.food_app.R;
import com.sydemex.food_app.rest.models.response.shop.catalog.category.merge.MergeParam;

public class RadioButtonParameterView extends FrameLayout implements ItemParameterView,
        View.OnClickListener {

    public final static int VALUE_ID = 1;

    private ItemParameterViewListener mListener;
    private ViewGroup mRadioGroup;
    private long mParamId;

    public RadioButtonParameterView(Context context) {
        super(context);
        init(context);
    }

    public RadioButtonParameterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RadioButtonParameterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RadioButtonParameterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * All four constructors run this; the layout is inflated into this FrameLayout and the group
     * that receives the buttons is looked up once.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fragment_item_radio, this);
        mRadioGroup = (ViewGroup) findViewById(R.id.item_parameter_radiogroup);
    }

    @Override
    public void setParameters(MergeParam param, ItemParameterViewListener listener) {
        mListener = listener;
        mParamId = param.getParamId();

        RadioButton radio;
        for (int iParameter = 0; iParameter < param.getValues().size(); iParameter++) {
            // Create radio button
            radio = (RadioButton) LayoutInflater.from(getContext())
                    .inflate(R.layout.fragment_item_radio_single_radio, mRadioGroup, false);
            radio.setText(param.getValues().get(iParameter).getValue());
            radio.setTextColor(Color.BLACK);
            // The value id is kept under a resource-id tag so onClick can read it back; the cast
            // to long there unboxes it, so the tag must hold a Long.
            radio.setTag(R.id.tag_parameter_value_id, param.getValues().get(iParameter).getValueId());

            // Set colors
            int[][] states = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}};
            int[] colors = {Color.GRAY, Color.BLACK};
            radio.setButtonTintList(new ColorStateList(states, colors));

            // Set click listener
            radio.setOnClickListener(this);

            // Add and check if first
            mRadioGroup.addView(radio);
            // The first value is reported immediately, so the listener has a selection for this
            // param even if nothing is tapped; with an empty values list no button is built and
            // nothing is reported.
            if (iParameter == 0){
                onClick(radio);
                radio.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        mListener.onParameterValueChanged(mParamId, (long) v.getTag(R.id.tag_parameter_value_id));
    }
}
