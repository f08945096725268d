package navigation

/** The in-app browser's way out: releasing leaves the browser screen. */
internal interface BrowserNavigator : Releasable
