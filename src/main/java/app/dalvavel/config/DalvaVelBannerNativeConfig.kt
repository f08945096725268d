/*
 * Adds a native template type and a smart flag to DalvaVelConfig.
 */
package app.dalvavel.config

import ads.nativebanner.TemplateType

interface DalvaVelBannerNativeConfig : DalvaVelConfig {
    val template: TemplateType
    val isSmart: Boolean
}
