package com.sydemex.food_app

import android.app.Application

/**
 * The application class the manifest's FoodApplication builds on; the SDK start-up lives there.
 */
open class BaseApp : Application()
