package com.sydemex.food_app.storage

import android.content.Context

/**
 * Saves and looks up photos by name; getPhotoUri may return null.
 */
interface PhotoStorage {
    fun savePhoto(context: Context, name : String)
    fun getPhotoUri(context: Context, name : String) : String?
}
