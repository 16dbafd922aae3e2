/*
 * Implements PhotoStorage and chooses the folder for pictures. getFolder prefers the app-specific
 * Pictures directory on a secondary external volume and otherwise falls back to internal app
 * storage. It keeps a flag in Preferences: it writes false whenever the volume is missing or
 * storage is not mounted, and writes true only in the branch where no flag has been stored yet.
 */
package com.sydemex.food_app.storage

import android.content.Context
import android.os.Environment

import java.io.File

class FilesystemStorage : PhotoStorage {

    override fun savePhoto(context: Context, name: String) {}
    override fun getPhotoUri(context: Context, name: String): String? {

        return null
    }

    fun getFolder(context: Context): File? {
        // The flag is read as three states; the last branch runs only when the stored value is
        // neither true nor false, that is null.
        var externalPicturesIsPrepared = Preferences.isExternalStorageAvailable(context)
        if (externalPicturesIsPrepared == true) {
            // A stored true is rechecked on every call; if the volume has gone, the flag drops to
            // false and internal storage is returned.
            return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val externalPicturesDirs = context.getExternalFilesDirs(Environment.DIRECTORY_PICTURES)
                // Index 0 is the primary external directory, so a second entry means a secondary
                // volume exists; a removed volume leaves that entry null.
                if (externalPicturesDirs.size > 1 && externalPicturesDirs[1] != null) {
                    externalPicturesDirs[1]
                } else {
                    Preferences.setExternalStorageAvailable(context, false)
                    context.filesDir
                }
            } else {
                Preferences.setExternalStorageAvailable(context, false)
                context.filesDir
            }
        } else if (externalPicturesIsPrepared == false)
            return context.filesDir
        else {
            return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val externalPicturesDirs = context.getExternalFilesDirs(Environment.DIRECTORY_PICTURES)
                if (externalPicturesDirs.size > 1 && externalPicturesDirs[1] != null) {
                    Preferences.setExternalStorageAvailable(context, true)
                    externalPicturesDirs[1]
                } else {
                    Preferences.setExternalStorageAvailable(context, false)
                    context.filesDir
                }
            } else {
                Preferences.setExternalStorageAvailable(context, false)
                context.filesDir
            }
        }
    }
}
