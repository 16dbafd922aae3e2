/*
 * Handles the add-to-basket action for an item screen, where execute runs one of two paths chosen
 * by the activity's enroll-button check. On the first path the item is written to the stored cart
 * and the checkout screen is opened for a result under REQUEST_CHECKOUT. On the other path a
 * zero-price item just closes the screen. Any other item takes its modifiers from the pager's
 * current fragment and is saved to the cart, with quantity 1 when new or one more when an entry
 * with its id exists.
 */
package com.sydemex.food_app.ui.activity.action;

import android.content.Intent;

import com.sydemex.food_app.Constants;
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item;
import com.sydemex.food_app.storage.Preferences;
import com.sydemex.food_app.ui.activity.CheckoutActivity_;
import com.sydemex.food_app.ui.activity.ItemActivity;

import java.util.List;

public class ActionAddItemInBasket implements ActionHolder {

    private final ItemActivity itemActivity;
    private final Item model;

    public ActionAddItemInBasket(ItemActivity itemActivity, Item item){
        this.itemActivity = itemActivity;
        this.model = item;
    }

    @Override
    public void execute() {
        addItemInBasket();
    }

    void addItemInBasket() {
        if (itemActivity.chechEnrollButton()) {
            Preferences.setCartItem(itemActivity, model);

            Intent intent = new Intent(itemActivity.getApplicationContext(), CheckoutActivity_.class);
            itemActivity.startActivityForResult(intent, Constants.REQUEST_CHECKOUT);
        } else {
            // A price of exactly 0 leaves the cart untouched and only navigates back.
            if (model.price == 0) {
                itemActivity.onBackPressed();
                return;
            }

            // A new item starts at 1 so the save further down stores a count of one.
            if (!Preferences.isInCart(itemActivity, model))
                model.quantity = 1;

            List<Item> cart = Preferences.getCart(itemActivity);

            int i;

            // Modifiers chosen in the visible page are copied onto the model before it is saved,
            // so the cart entry carries them.
            if (itemActivity.getmPagerAdapter().getCurrentFragment() != null){
                model.modificators = itemActivity.getmPagerAdapter().getCurrentFragment().commonItem.modificators;
            }

            // find the position of this item in the cart
            for (i = 0; i < cart.size() && cart.get(i).id != model.id; i++)
            {}

            // When i reaches cart.size(), no entry shares model.id and the item is stored as it
            // is.
            if (i >= cart.size()){
                Preferences.setCartItem(itemActivity, model);
            } else {
                // With a matching id, the model's own quantity grows by one, e.g. 2 becomes 3, and
                // the entry is saved again.
                model.quantity += 1;
                Preferences.setCartItem(itemActivity, model);
            }
        }
    }
}
