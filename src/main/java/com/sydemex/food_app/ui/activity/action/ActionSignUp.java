package com.sydemex.food_app.ui.activity.action;

import android.content.Intent;

import com.sydemex.food_app.Constants;
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item;
import com.sydemex.food_app.storage.Preferences;
import com.sydemex.food_app.ui.activity.CheckoutActivity_;
import com.sydemex.food_app.ui.activity.ItemActivity;

/**
 * Fast order ("sign up") for the item on the shown ItemActivity: the item is stored as the cart
 * item and checkout opens for result code 5, which ItemActivity handles.
 */
public class ActionSignUp implements ActionHolder {

    private final ItemActivity itemActivity;
    private final Item model;

    public ActionSignUp(ItemActivity itemActivity, Item item) {
        this.itemActivity = itemActivity;
        this.model = item;
    }

    @Override
    public void execute() {
        Preferences.setCartItem(itemActivity, model);

        Intent intent = new Intent(itemActivity.getApplicationContext(), CheckoutActivity_.class);
        itemActivity.startActivityForResult(intent, Constants.REQUEST_CHECKOUT);
    }
}
