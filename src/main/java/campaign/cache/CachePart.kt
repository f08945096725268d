/*
 * Names the cache sub-folders of a campaign: one shared "common" folder and one per screen
 * orientation. resolve maps a ScreenOrientation to its orientation folder.
 */
package campaign.cache

import app.orientation.ScreenOrientation

sealed interface CachePart {

    val folderName: String

    object CommonPart : CachePart {
        override val folderName = "common"
    }

    sealed interface OrientationPart : CachePart {

        object PortraitPart : OrientationPart {
            override val folderName = "portrait"
        }

        object LandscapePart : OrientationPart {
            override val folderName = "landscape"
        }

        companion object OrientationPartResolver {
            fun resolve(orientation: ScreenOrientation): CachePart {
                // The when is exhaustive over the enum, so a new orientation value needs a branch
                // here.
                return when (orientation) {
                    ScreenOrientation.PORTRAIT -> PortraitPart
                    ScreenOrientation.LANDSCAPE -> LandscapePart
                }
            }
        }
    }
}
