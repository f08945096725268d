/*
 * Keeps the current safety state and forwards each real change to the ad tracker controller,
 * ignoring repeated values.
 */
package com.lorrafen.ads.safety

import androidx.annotation.Keep
import c7.SafetyController
import d7.AdTrackerController
import l7.SafetyState
import m7.SafetyDependencies

internal class SafetyControllerImpl(di: SafetyDependencies) : SafetyController {

    @Keep
    private val adTrackerController: AdTrackerController = di.adTrackerController()
    private var state: SafetyState = di.state()

    override fun setState(value: SafetyState) {
        // Returning early on an equal state means the tracker only ever sees changes.
        if (state == value) return

        adTrackerController.setState(value)
        state = value
    }
}
