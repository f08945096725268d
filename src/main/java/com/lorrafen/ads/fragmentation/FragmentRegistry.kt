/*
 * Finds which ad-network setting classes can be loaded and instantiates them by reflection,
 * handing the list back from getFragments. Each loadable name is built with a Context constructor
 * if it extends BaseAdNetworkFragment, otherwise with a no-arg constructor. Any failure in those
 * steps drops that entry. The list is built once, on the first getFragments call, with the Context
 * given to the registry, and every later call returns that same list.
 */
package com.lorrafen.ads.fragmentation

import ads.module.EasyAdsModule
import android.content.Context

internal class FragmentRegistry(context: Context) {

    private val fragmentClassNames = listOf(
        "com.lorrafen.ads.fragmentation.ApplovinFragment",
        "com.lorrafen.ads.fragmentation.AdMobFragment",
        "com.lorrafen.ads.fragmentation.AmazonFragment",
        "com.lorrafen.ads.fragmentation.BidMachineFragment",
        "com.lorrafen.ads.fragmentation.FacebookFragment",
        "com.lorrafen.ads.fragmentation.InneractiveFragment",
        "com.lorrafen.ads.fragmentation.IronSourceFragment",
        "com.lorrafen.ads.fragmentation.UnityFragment",
        "com.lorrafen.ads.fragmentation.InMobiFragment",
        "com.lorrafen.ads.fragmentation.PubnativeFragment",
        "com.lorrafen.ads.fragmentation.GoogleAdManagerFragment",
        "com.lorrafen.ads.fragmentation.OguryFragment",
        "com.lorrafen.ads.fragmentation.TikTokFragment",
        "com.lorrafen.ads.fragmentation.MintegralFragment",
        "com.lorrafen.ads.fragmentation.VungleFragment",
        "com.lorrafen.ads.fragmentation.RenlaRixFragment",
    )

    /**
     * The result keeps the order of fragmentClassNames. A class may load but lack the expected
     * constructor, or its constructor may throw. Either way it is silently missing from the list
     * and is not retried on later calls.
     */
    private val fragmentsLazy: Lazy<List<AdNetworkSettings>> =
        lazy {
            fragmentClassNames
                // Keeps only fragment classes that can be loaded
                .filter { className ->
                    ReflectionHelper.isClassFound(className).also { isFound ->
                        EasyAdsModule.logInfo("[Fragmentation] $className: isFound=$isFound")
                    }
                }
                // try to create a fragment class instance (using the Context constructor for BaseAdNetworkFragment subclasses)
                .map { className ->
                    val isSdkFragment = isClassAvailable(
                        className = className,
                        parentClass = BaseAdNetworkFragment::class.java
                    )
                    // Example: a loadable class that extends BaseAdNetworkFragment but has only a
                    // no-arg constructor fails the Context lookup here and is dropped; it is not
                    // tried again through the other branch.
                    if (isSdkFragment) {
                        runCatching {
                            ReflectionHelper.newInstanceWithArgs<BaseAdNetworkFragment>(
                                className = className,
                                superClass = BaseAdNetworkFragment::class.java,
                                classes = arrayOf(Context::class.java),
                                parameters = arrayOf(context)
                            )
                        }.getOrNull()
                    } else {
                        runCatching {
                            ReflectionHelper.newInstance<AdNetworkSettings>(
                                className = className,
                                superclass = AdNetworkSettings::class.java
                            )
                        }.getOrNull()
                    }
                }
                // return only successfully initialised fragments
                .filterNotNull()
        }

    /**
     * True only when the class loads and is parentClass or a subtype of it; a missing class or one
     * outside that hierarchy gives false.
     */
    private fun isClassAvailable(className: String, parentClass: Class<*>): Boolean {
        return runCatching {
            val clazz = Class.forName(className)
            clazz.asSubclass(parentClass)
        }.isSuccess
    }

    fun getFragments() = fragmentsLazy.value
}
