/*
 * Contract for a view that builds its controls from one MergeParam and reports choices to the
 * given listener.
 */
package com.sydemex.food_app.ui.fragments.item;

import com.sydemex.food_app.rest.models.response.shop.catalog.category.merge.MergeParam;

public interface ItemParameterView {

    void setParameters(MergeParam mergeParam, ItemParameterViewListener listener);

}
