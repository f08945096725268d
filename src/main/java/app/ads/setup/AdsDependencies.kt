/*
 * Bundles the app-wide services that AdsManager needs into a single constructor argument.
 * AdsManager reads each field and passes it on to the ad controllers and network adapters it
 * builds. The class only holds references and does no work.
 */
package app.ads.setup

import android.app.Application
import ads.settings2.AdSettings2
import adid.AdIdSource
import analytics4.AnalyticsApiWithMl
import app.action.LevelActionController
import app.config4.ConfigRepository
import app.lifecycle.ApplicationTracker
import app.session2.SessionTracker
import app.stability2.SystemInfoProvider
import abtest2.AbTestService
import consent6.ConsentFacade
import lifecycle.activity.ActivityProvider
import network.ConnectionManager
import util.time.Clock

/**
 * All fields are read-only vals, and the class is internal, so it can only be built inside this
 * module.
 */
internal class AdsDependencies(val application: Application, val settings: AdSettings2,
    val connectionManager: ConnectionManager, val applicationTracker: ApplicationTracker,
    val activityTracker: ActivityProvider, val sessionTracker: SessionTracker,
    val analytics: AnalyticsApiWithMl, val consentApi: ConsentFacade,
    val stability: SystemInfoProvider, val calendar: Clock, val configApi: ConfigRepository,
    val abTestApi: AbTestService, val gameDataController: LevelActionController,
    val identification: AdIdSource)
