package app.web

import consent.navigation.ConsentRouter
import navigation.BrowserNavigator
import navigation.NavigatorHolder

/** Leaves the browser by going back on the consent router (which closes the flow when it was the only screen). */
internal class BrowserRouter(navigator: ConsentRouter) : NavigatorHolder<ConsentRouter>(navigator), BrowserNavigator
