/*
 * Runs app initialization with the application context from a content provider's onCreate.
 * Otherwise it acts as an empty provider that stores and returns nothing.
 */
package com.lorrafen.modules

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.init.AppInitializer

@Suppress("unused")
internal class ModulesInitializer : ContentProvider() {

    override fun onCreate(): Boolean {
        // A null context skips initialization, but onCreate still reports success.
        context?.let {
            AppInitializer.initialize(it.applicationContext)
        }
        return true
    }

    /**
     * Every data operation returns null or zero, so callers get no rows, no URI and no type.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0

    override fun getType(uri: Uri): String? = null
}
