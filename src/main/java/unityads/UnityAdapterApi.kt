/*
 * Declares the network wrapper type for Unity, parameterised by the Unity config.
 */
package unityads

import app.ads.config.UnityConfig
import app.adnetwork.init.NetworkWrapper

internal interface UnityAdapterApi : NetworkWrapper<UnityConfig>
