package app.view

/** A holder of an Android view (ViewWrapper). */
interface ViewProvider
