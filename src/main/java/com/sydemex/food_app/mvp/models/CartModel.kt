package com.sydemex.food_app.mvp.models

import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item

/**
 * The cart (or favourites) as Preferences stores it, in JSON through Gson.
 */
class CartModel(val items: ArrayList<Item>)
