/*
 * Bundles the context, activity tracker, consent facade and clock handed to network wrappers.
 */
package app.di

import android.content.Context
import consent6.ConsentFacade
import lifecycle.activity.ActivityProvider
import util.time.Clock

internal class AdDependencies(
    val context: Context,
    val activityTracker: ActivityProvider,
    val consent: ConsentFacade,
    val calendar: Clock,
)
