/*
 * Holds the JSON media type used for upload request bodies.
 */
package app.events.upload

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

val jsonMediaType: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
