package com.sydemex.food_app.ui.fragments.item;

/**
 * Callback receiving a param id and the id of the value just chosen for it.
 */
public interface ItemParameterViewListener {

    void onParameterValueChanged(long paramId, long valueId);

}
