/*
 * Keeps the applies flag in step with the observed region, setting it to true only for
 * RegionCode.US_CA, and emits an update after each write to the flag or the privacy string.
 */
package app.privacy

import app.sync.AppliesProvider
import app.sync.RegionCode
import consent.settings.BaseConsentRepository
import io.reactivex.rxkotlin.subscribeBy
import util.time.Clock

internal class CcpaSettingsImpl(
  private val settings: CcpaPreferenceStore,
  appliesProvider: AppliesProvider,
  calendar: Clock
) : BaseConsentRepository<CcpaConsent>(settings, calendar), CcpaSettings {

  init {
    appliesProvider.observeRegion().subscribeBy {
      setApplies(it == RegionCode.US_CA)
    }
  }

  fun setApplies(applies: Boolean) {
    settings.applies.set(applies)

    emitUpdate()
  }

  /**
   * Returns the stored applies flag, not the stored CcpaConsent value.
   */
  override fun hasConsentGiven(): Boolean {
    return settings.applies.get()
  }

  override var ccpaString: String
    get() = settings.iabCcpaString.get()
    set(value) {
      settings.iabCcpaString.set(value)

      emitUpdate()
    }
}
