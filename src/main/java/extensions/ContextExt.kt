package extensions

import android.content.Context

/** The language tag of the app's current locale, e.g. "en-US". */
fun Context.getLocaleTag(): String = resources.configuration.locales[0].toLanguageTag()
