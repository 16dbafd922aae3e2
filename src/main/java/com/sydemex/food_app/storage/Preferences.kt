/*
 * Keeps the app's local state in the default SharedPreferences: shop info, theme colours, cart and
 * favorites lists, the sid, notification and timing values, and per-id order template fields. Shop
 * info and item lists are stored as Gson JSON and parsed back on read. The shop object is held in
 * mShopCache until the next saveShop. Cart and favorites reads go through getItems, which reuses a
 * parsed list while its stored JSON is unchanged. Each cart write stores the new JSON, drops the
 * cache entry for the cart key and posts a CartEvent with the new total and quantity on the
 * default EventBus.
 */
package com.sydemex.food_app.storage

import android.annotation.SuppressLint
import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils

import com.google.gson.Gson
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.Constants
import com.sydemex.food_app.models.Colors
import com.sydemex.food_app.mvp.models.CartModel
import com.sydemex.food_app.mvp.models.events.CartEvent
import com.sydemex.food_app.rest.models.response.scope.ScopeItemsContainer
import com.sydemex.food_app.rest.models.response.shop.getColors
import com.sydemex.food_app.rest.models.response.shop.ShopInfoResponse
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import com.sydemex.food_app.utils.getQuantity
import com.sydemex.food_app.utils.getTotalPrice

import org.greenrobot.eventbus.EventBus

object Preferences {

    private const val TABBAR_COLOR: String = "toolbar_color"
    private const val B_TOKEN: String = "bToken"
    private const val SID: String = "sid"
    private const val PIN = "pin"
    private const val FOOD_APP: String = "FOOD_APP"
    private const val BUTTON_COLOR: String = "button_color"
    private const val NAVBAR_COLOR: String = "navbar_color"
    private const val PHONE: String = "phone"
    private const val SHOP: String = "shop"
    private const val FAVORITES: String = "favorites"
    private const val EXTERNAL_STORAGE_AVAILABLE: String = "available"
    private const val SCOPE: String = "scope"
    private const val STAMP: String = "encrypted stamp"
    private const val LAST_NOTIFICATION_ID: String = "notification_id"
    private const val LAST_SEE_APPLICATION_TIME: String = "LAST_SEE_APPLICATION_TIME"
    private const val ORDER_TEMPLATE_FIELD: String = "order_template_"
    private const val ORDER_TEMPLATE_FIELD_DEFAULT: String = ""

    fun saveEncryptedStamp(stamp: String, context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(STAMP, stamp).apply()
    }

    fun getEncryptedStamp(context: Context): String? {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(STAMP, null)
    }

    /**
     * Parsed shop held in memory so getShop runs Gson at most once per save; null means it will be
     * read from preferences on the next getShop.
     */
    var mShopCache: ShopInfoResponse? = null

    /**
     * The JSON is written before the cache is cleared, so the next getShop parses the new value.
     * Colours are then saved from the same response; if getColors yields null, the stored colours
     * stay as they were.
     */
    fun saveShop(context: Context, shopInfoResponse: ShopInfoResponse) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SHOP, Gson().toJson(shopInfoResponse)).apply()
        mShopCache = null
        saveColors(context, shopInfoResponse.info?.getColors())
    }

    /**
     * Returns null when no shop has been saved, since the stored string is then null and Gson's
     * fromJson returns null for null input; the null is not cached, so later calls try again.
     */
    fun getShop(context: Context): ShopInfoResponse? {
        if (mShopCache == null) {
            mShopCache = Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString(SHOP, null), ShopInfoResponse::class.java)
        }
        return mShopCache
    }

    /**
     * A null colors argument writes nothing. The TABBAR_COLOR key holds toolbarElColor.
     */
    fun saveColors(context: Context, colors: Colors<Int, Int, Int>?) {
        colors?.let {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(BUTTON_COLOR, it.buttonColor)
                .putInt(NAVBAR_COLOR, it.navbarColor)
                .putInt(TABBAR_COLOR, it.toolbarElColor)
            .apply()
        }
    }

    /**
     * Each component falls back on its own to the matching part of Constants.DEFAULT_COLORS, so a
     * partly written set still yields a full Colors.
     */
    fun getColors(context: Context): Colors<Int, Int, Int> {
        val pm = PreferenceManager.getDefaultSharedPreferences(context)
        return Colors(
            pm.getInt(BUTTON_COLOR, Constants.DEFAULT_COLORS.first),
            pm.getInt(NAVBAR_COLOR, Constants.DEFAULT_COLORS.second),
            pm.getInt(TABBAR_COLOR, Constants.DEFAULT_COLORS.third)
        )
    }

    /**
     * False when no shop is saved or when any link in info.params is null; only a basket value of
     * exactly 1 enables the cart.
     */
    @JvmStatic fun isCartEnabled(context: Context) = getShop(context)?.info?.params?.basket == 1

    /**
     * Returns true on the first menu block whose type name is FAVORITES and whose active flag is
     * set; an absent shop or menu list gives false.
     */
    @JvmStatic fun isFavoritesEnabled(context: Context): Boolean {
        getShop(context)?.info?.params?.menuBlock?.forEach {
            if (it.type.name == "FAVORITES" && it.active!!)
                return true
        }
        return false
    }

    /**
     * Stored as 1 or 0 so that a missing key can be told apart on read.
     */
    fun setExternalStorageAvailable(context: Context, available: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(EXTERNAL_STORAGE_AVAILABLE, if (available) 1 else 0).apply()
    }

    /**
     * Three states: true for 1, false for 0, and null when the value was never set, because the
     * default is -1.
     */
    fun isExternalStorageAvailable(context: Context): Boolean? {
        return when(PreferenceManager.getDefaultSharedPreferences(context).getInt(EXTERNAL_STORAGE_AVAILABLE, -1)) {
            0 -> {
                false
            }
            1 -> {
                true
            }
            else -> {
                null
            }
        }
    }

    fun saveScope(context: Context, scopeItemsContainer: ScopeItemsContainer) {
        val jsonScopeItemsContainer = Gson().toJson(scopeItemsContainer)
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SCOPE, jsonScopeItemsContainer).apply()
    }

    /**
     * Returns the stored JSON unparsed, or null if saveScope was never called.
     */
    fun getScopeJson(context: Context): String? {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SCOPE, null)
    }

    /**
     * Merges items into the cart by id. Cart entries whose id is not in items are kept in order;
     * each item whose id is already present gets the old quantity added to its own, and then all
     * items are appended. Example: cart has id 5 with quantity 2 and items has id 5 with quantity
     * 3, so the cart ends with one id 5 entry of quantity 5 at the end. The passed Item objects
     * are changed in place.
     */
    @SuppressLint("CommitPrefEdits")
    fun addAllToCart(context: Context, items: List<Item>) {
        val ids = items.map { it.id }
        val cart = getCart(context).filter { it.id !in ids }.toMutableList()
        val existedInCart = getCart(context).filter { it.id in ids }.toMutableList()
        items.forEach { item ->
            val additionalQuantity = existedInCart.firstOrNull { item.id == it.id }?.quantity
            item.quantity += additionalQuantity ?: 0
        }
        cart.addAll(items)

        val cartJson = Gson().toJson(CartModel(ArrayList(cart)))
        // commit writes synchronously, so the new cart is on disk before the event is posted.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CatalogItemsObject.SIDforCart, cartJson).commit()
        // Clearing the remembered JSON makes the next getItems parse the new cart instead of
        // returning the old cached list.
        itemsCache.remove(CatalogItemsObject.SIDforCart)
        EventBus.getDefault().post(CartEvent(cart.getTotalPrice(), cart.getQuantity()))
    }

    @SuppressLint("CommitPrefEdits")
    fun removeFromCart(context: Context, item: Item) {
        val cart = getCart(context).also {
            it.removeAll { it.id == item.id }
        }
        val cartJson = Gson().toJson(CartModel(ArrayList(cart)))
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CatalogItemsObject.SIDforCart, cartJson).commit()
        itemsCache.remove(CatalogItemsObject.SIDforCart)
        EventBus.getDefault().post(CartEvent(cart.getTotalPrice(), cart.getQuantity()))
    }

    @JvmStatic
    @SuppressLint("CommitPrefEdits")
    fun setCartItem(context: Context, item: Item) {
        val cart = getCart(context)
        val index = cart.indexOfFirst { it.id == item.id }
        if (index == -1) {
            cart.add(item)
        } else {
            cart[index] = item
        }

        val cartJson = Gson().toJson(CartModel(ArrayList(cart)))
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CatalogItemsObject.SIDforCart, cartJson).commit()
        itemsCache.remove(CatalogItemsObject.SIDforCart)
        EventBus.getDefault().post(CartEvent(cart.getTotalPrice(), cart.getQuantity()))
    }

    @JvmStatic
    @SuppressLint("CommitPrefEdits")
    fun isItemInCart(context: Context, item: Item): Boolean {
        val cart = getCart(context)
        val index = cart.indexOfFirst { it.id == item.id }
        return index != -1
    }

    @JvmStatic
    @SuppressLint("CommitPrefEdits")
    fun updateCartItem(context: Context, item: Item) {
        val cart = getCart(context)
        val index = cart.indexOfFirst { it.id == item.id }
        if (index != -1) {
            cart[index] = item
        }

        val cartJson = Gson().toJson(CartModel(ArrayList(cart)))
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CatalogItemsObject.SIDforCart, cartJson).commit()
        itemsCache.remove(CatalogItemsObject.SIDforCart)
        EventBus.getDefault().post(CartEvent(cart.getTotalPrice(), cart.getQuantity()))
    }

    @JvmStatic
    fun getCart(context: Context): MutableList<Item> {
        return getItems(context, true)
    }

    fun getFavorites(context: Context): MutableList<Item> {
        return getItems(context, false)
    }

    /**
     * itemsCache maps a preference key to the JSON last parsed and itemsCacheItems to the
     * resulting list. An empty or missing value gives a fresh empty list that is not cached. The
     * cached list is returned by reference, so callers that change it change the cache.
     */
    private fun getItems(context: Context, isCart: Boolean): MutableList<Item> {
        val key = (if (isCart) CatalogItemsObject.SIDforCart else FAVORITES)
        val cartJson = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "")
        return if (TextUtils.isEmpty(cartJson)) {
            mutableListOf()
        } else {
            // The parsed list is reused while the stored JSON is unchanged
            if (itemsCache[key] == cartJson) {
                itemsCacheItems[key]!!
            } else {
                itemsCache[key] = cartJson!!
                val items = Gson().fromJson(cartJson, CartModel::class.java).items
                itemsCacheItems[key] = items
                itemsCacheItems[key]!!
            }
        }
    }

    @JvmStatic
    @SuppressLint("CommitPrefEdits")
    fun isInCart(context: Context, item: Item): Boolean {
        return getCart(context).any { it.id == item.id }
    }

    fun getItemQuantityInCart(context: Context, item: Item): Int {
        // Throws NoSuchElementException if the item's id is not in the cart, so callers must check
        // isInCart first.
        return getCart(context).first { it.id == item.id }.quantity
    }

    fun getCartTotal(context: Context): Float {
        return getCart(context).getTotalPrice()
    }

    fun clearCart(context: Context) {
        // An empty string marks the cart as cleared; getItems turns it into an empty list. The
        // event reports a total of 0 and a quantity of 0.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CatalogItemsObject.SIDforCart, "").apply()
        itemsCache.remove(CatalogItemsObject.SIDforCart)
        EventBus.getDefault().post(CartEvent(0f, 0))
    }

    /**
     * Does the same as clearCart.
     */
    fun clearCartForFlowers(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CatalogItemsObject.SIDforCart, "").apply()
        itemsCache.remove(CatalogItemsObject.SIDforCart)
        EventBus.getDefault().post(CartEvent(0f, 0))
    }

    /**
     * Adds or replaces by id, like setCartItem, but writes to the favorites key and posts no
     * event.
     */
    fun saveToFavorites(context: Context, item: Item) {
        val favorites = getFavorites(context)
        val index = favorites.indexOfFirst { it.id == item.id }
        if (index == -1) {
            favorites.add(item)
        } else {
            favorites[index] = item
        }

        saveItemsToFavorites(context, favorites)
    }

    fun isInFavorites(context: Context, item: Item): Boolean {
        val favorites = getFavorites(context)
        return favorites.any { it.id == item.id }
    }

    fun removeFromFavorites(context: Context, item: Item) {
        val favorites = getFavorites(context)
        // Saves a filtered copy holding every favorite whose id differs from the item's.
        saveItemsToFavorites(context, favorites.filter { it.id != item.id }.toMutableList())
    }

    /**
     * Uses apply, so the write finishes asynchronously, unlike the cart writers, which use commit.
     */
    private fun saveItemsToFavorites(context: Context, items: MutableList<Item>) {
        val favoritesJson = Gson().toJson(CartModel(ArrayList(items)))
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(FAVORITES, favoritesJson).apply()
        itemsCache.remove(CatalogItemsObject.SIDforCart)
    }

    @SuppressLint("CommitPrefEdits")
    fun saveSid(context: Context, sid: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SID, sid).apply()
    }

    @JvmStatic
    fun getSid(context: Context): String? {
        // Returns Constants.SID when no sid has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SID, Constants.SID)
    }

    @JvmStatic
    @SuppressLint("CommitPrefEdits")
    fun saveLastNotificationId(context: Context, id: Long) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(LAST_NOTIFICATION_ID, id).apply()
    }

    fun saveCurrentTime(context: Context, time: Long) {
        // Both edits are in one editor, so the stored value ends up as time.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(LAST_SEE_APPLICATION_TIME).putLong(LAST_SEE_APPLICATION_TIME, time).apply()
    }

    fun getLastTime(context: Context): Long {
        // 0 means no time has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_SEE_APPLICATION_TIME, 0)
    }

    @JvmStatic
    fun getLastNotificationId(context: Context): Long {
        // -1 means no notification id has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_NOTIFICATION_ID, -1)
    }


    @JvmStatic
    fun getOrderTemplateFieldById(context: Context, id: Long) : String{
        return PreferenceManager.getDefaultSharedPreferences(context).getString(ORDER_TEMPLATE_FIELD + id.toString(), ORDER_TEMPLATE_FIELD_DEFAULT)!!
    }

    @JvmStatic
    fun saveOrderTemplateFieldById(context: Context, id: Long, value: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(ORDER_TEMPLATE_FIELD + id.toString(), value).apply()
    }

    /**
     * Keyed by preference key; holds the JSON string that the list in itemsCacheItems was parsed
     * from.
     */
    val itemsCache = hashMapOf<String, String?>()
    /**
     * Parsed lists matching itemsCache, shared with the callers of getCart and getFavorites.
     */
    val itemsCacheItems = hashMapOf<String, MutableList<Item>>()


}
