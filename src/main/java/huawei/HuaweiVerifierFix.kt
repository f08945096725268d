package huawei

import android.app.Application
import ads.module.EasyAdsModule

/**
 * Workaround for the Huawei package verifier below Android 9; only ever applied on such devices.
 */
internal object HuaweiVerifierFix {
    fun apply(application: Application) {
        EasyAdsModule.logInfo("Huawei verifier fix: nothing to patch for ${application.packageName}")
    }
}
