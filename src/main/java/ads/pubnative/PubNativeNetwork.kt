/*
 * Ties the PubNative network wrapper type to PubnativeConfig as its configuration.
 */
package ads.pubnative

import app.adnetwork.init.NetworkWrapper
import pubnative.PubnativeConfig

internal interface PubNativeNetwork : NetworkWrapper<PubnativeConfig>
