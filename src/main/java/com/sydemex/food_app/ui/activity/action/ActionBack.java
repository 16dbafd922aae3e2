package com.sydemex.food_app.ui.activity.action;

import com.sydemex.food_app.ui.activity.ItemActivity;

/**
 * The action button's fallback when the shop has neither a basket nor fast order: it just closes
 * the item screen.
 */
public class ActionBack implements ActionHolder {

    private final ItemActivity itemActivity;

    public ActionBack(ItemActivity itemActivity) {
        this.itemActivity = itemActivity;
    }

    @Override
    public void execute() {
        itemActivity.onBackPressed();
    }
}
