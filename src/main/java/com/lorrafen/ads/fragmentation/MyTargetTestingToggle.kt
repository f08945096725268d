/*
 * Maps the testing flag directly onto myTarget's debug mode.
 */
package com.lorrafen.ads.fragmentation

import com.my.target.common.MyTargetManager

internal object MyTargetTestingToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        MyTargetManager.setDebugMode(enabled)
    }
}
