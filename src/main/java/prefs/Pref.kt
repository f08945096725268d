package prefs

/** The same preference type under the name the revenue and action settings import. */
typealias Pref<T> = preferences.Pref<T & Any>
