/*
 * Builds PlayableViewModel for the given campaign, taking the tracker and cache state from the
 * CrossPromoController behind the default SdkFacade. The repository pairs that cache state with an
 * orientation provider built from the context. Every requested modelClass receives a
 * PlayableViewModel, cast unchecked to T.
 */
package app.lanvitec.playable

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ads.campaign.Campaign
import app.orientation.ContextOrientationProvider
import core.SdkFacade
import promo.CrossPromoController

internal class PlayableViewModelFactory(
    private val context: Context,
    private val campaign: Campaign,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>) : T {
        // Both casts throw ClassCastException if the default instance or its delegate is of
        // another type.
        val sdkInstance = (SdkFacade.getDefault() as SdkFacade)
        val controller = sdkInstance.delegate as CrossPromoController

        val tracker = controller.tracker

        val repository = PlayableViewModelRepository(
            repository = controller.getCacheController().cacheState,
            ContextOrientationProvider(context)
        )
        return PlayableViewModel(
            campaign = campaign,
            repository = repository,
            tracker = tracker
        ) as T
    }
}
