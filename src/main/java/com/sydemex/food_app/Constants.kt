/*
 * Groups app-wide constants. The enums map server JSON strings through Gson's @SerializedName. The
 * nested classes hold string and number keys in companion objects, so they are read as
 * Constants.Screen.MAIN and similar. The outer companion object holds default colours, location
 * timings, intent extra keys, request codes, String.format patterns and limits.
 */
package com.sydemex.food_app

import android.graphics.Color
import com.google.gson.annotations.SerializedName

@Suppress("EnumEntryName")
class Constants {

    enum class Type {
        @SerializedName("catalog")
        CATALOG,
        @SerializedName("news")
        NEWS,
        @SerializedName("pages")
        PAGES,
        @SerializedName("card")
        MY_CARD,
        @SerializedName("gallery")
        GALLERY,
        @SerializedName("instagram")
        INSTAGRAM,
        @SerializedName("history")
        HISTORY,
        @SerializedName("favorites")
        FAVORITES,
        @SerializedName("promo")
        PROMOCODES,
        @SerializedName("gifts")
        GIFTS,
        @SerializedName("purchases")
        PURCHASES,
        @SerializedName("cart")
        CART,
        @SerializedName("slider")
        SLIDER,
        @SerializedName("profile")
        PROFILE,
        @SerializedName("invite")
        INVITE
    }

    enum class HomeBlockDisplay {
        @SerializedName("grid")
        GRID,
        @SerializedName("list")
        LIST,
        @SerializedName("single")
        SINGLE,
        @SerializedName("slider")
        SLIDER
    }

    enum class ScopeType {
        @SerializedName("category")
        CATEGORY,
        @SerializedName("shop")
        SHOP
    }

    enum class OrderTemplateType {
        @SerializedName("text")
        TEXT,
        @SerializedName("number")
        NUMBER,
        @SerializedName("phone")
        PHONE,
        @SerializedName("email")
        EMAIL,
        @SerializedName("delimiter")
        DELIMITER,
        @SerializedName("delivery")
        DELIVERY,
        @SerializedName("date")
        DATE,
        @SerializedName("time")
        TIME,
        @SerializedName("price")
        PRICE,
        @SerializedName("promo_code")
        PROMO_CODE,
        @SerializedName("apoints")
        APOINTS,
        @SerializedName("apoints-pay")
        APOINTS_PAY,
        @SerializedName("payment_method")
        PAYMENT_METHOD,
        @SerializedName("list")
        LIST
    }

    /**
     * These are plain vals, not const, so Java code reaches them through getters on the companion
     * object.
     */
    class ProfileFieldType {
        companion object {
            val TEXT = "text"
            val CALENDAR = "calendar"
            val LIST = "list"
        }
    }

    /**
     * These are compile-time string constants, so they can serve as when-branch labels and
     * annotation arguments.
     */
    class ShopsSid {
        companion object {
            const val AVTOTRONIK = "bf9fcm3g"
            const val ADMEDICINE = "n28rzrbo"
            const val PIZZANROLL = "ab27j3cu"
            const val BALLA = "dcxurgom"
            const val JACKS = "r4yyzx9z"
            const val BESTCLINIC = "4t9lxps2"
            const val ROYALMEDIC = "vdx6fyrx"
        }
    }

    class IdTextView {
        companion object {
            const val BONUSSBALL = 52293L
            const val PAYBONUSSBALL = 52292L

        }
    }

    class ScopeID {
        companion object {
            const val SISKAL = "02oMFNbcV7rwcmFz"

        }
    }

    class MenuItems {
        companion object {
            const val FAVORITES = "FAVORITES"

        }
    }

    class TypeItemBonys {
        companion object {
            const val GIFT = "gifts"
            const val PAY = "paybonus"

        }
    }

    class Key {
        companion object {
            const val ORDER_Id = "order_id"
        }
    }

    /**
     * MAIN is 0, and each other screen takes its own negative value from -1 to -16, so no two
     * screens share a code.
     */
    class Screen {
        companion object {
            const val MAIN = 0
            const val CATALOG = -1
            const val EXIT = -2
            const val NEWS = -3
            const val PROFILE = -4
            const val HISTORY = -5
            const val FAVORITES = -6
            const val CART = -7
            const val INFO = -8
            const val SCOPE = -9
            const val PROMOCODE = -10
            const val PURCHASES = -11
            const val BONUSPAY = -12
            const val GIFTS = -13
            const val SLIDER = -14
            const val MY_CARD = -15
            const val INVITE = -16
        }
    }



    companion object {

        /**
         * Parsed once, when the companion object is first initialised, into Android colour ints:
         * two white values followed by one red-orange value.
         */
        val DEFAULT_COLORS = Triple(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), Color.parseColor("#ff5344"))

        const val MAX_IMAGE_DIMENSION = 1024
        /**
         * A val initialised to null, so it stays null.
         */
        val SID: String? = null

        // location
        const val SMALLEST_DISPLACEMENT = 100.0f
        const val UPDATE_LOCATION_INTERVAL = 10000L
        const val FASTEST_UPDATE_LOCATION_INTERVAL = 5000L


        // gallery
        const val IMAGE_URI_TYPE = "image/*"
        const val TEMP_IMG_NAME = "tmpImg.jpg"

        // html
        const val HTTP = "http"

        // extra
        const val EXTRA_TITLE = "title"
        const val EXTRA_TITLE2 = "title2"
        const val EXTRA_JSON_SCOPE_ITEMS_CONTAINER = "jsonScopeItemsContainer"
        const val EXTRA_ID = "id"
        const val EXTRA_PARAM_ID = "param_id"
        const val EXTRA_VALUE_ID = "value_id"
        const val EXTRA_MIN_PRICE = "min_price"
        const val EXTRA_MAX_PRICE = "max_price"
        const val EXTRA_LAT = "latitude"
        const val EXTRA_LNG = "longitude"
        const val EXTRA_FROM_NOTIFICATION = "from_notification"
        const val EXTRA_SINGLE_CITY = "single_city"
        const val EXTRA_FILTERS = "filters"
        const val EXTRA_SPLASH_FLAG = "splash"

        // requests
        const val REQUEST_CAMERA = 1
        const val REQUEST_GALLERY = 2
        const val REQUEST_SCOPE = 3
        const val REQUEST_FAVORITES = 4
        const val REQUEST_CHECKOUT = 5
        const val REQUEST_PARAMS = 6
        const val REQUEST_LOCATION_PERMISSION = 7
        const val REQUEST_FILTERS = 8

        // firebase
        const val ANDROID_FAVORITES = "anDroiD_favs"

        // date patterns
        const val SERVER_DATE_PATTERN = "%04d-%02d-%02d"
        /**
         * Arguments 5, 3, 2024 give "05.03.2024". The year uses %4d, which pads with spaces rather
         * than zeros.
         */
        const val DATE_PATTERN = "%02d.%02d.%4d"
        const val TIME_PATTERN = "%02d:%02d"
        /**
         * 12.5 gives "12.50". String.format uses the default locale, so the decimal separator can
         * be a comma.
         */
        const val PRICE_PATTERN = "%.2f"

        /**
         * Marks that no notification id has been recorded.
         */
        const val LAST_NOTIFICATION_ID_NONE = -1L

        /**
         * 60 × 1000 × 10 = 600 000 ms, which is ten minutes. The L suffix on the last factor makes
         * the result a Long.
         */
        const val PUSH_INTERVAL = 60 * 1000 * 10L

        const val ITEMS_LIMIT = 200 // items count limit in one page request

        const val MIN_LUMINANCE = 0.8

    }
}
