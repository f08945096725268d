/*
 * Stores an encrypted main config, a second (cross-promo) config, their ETags and a sandbox id in
 * one SharedPreferences file. Construction first runs a migration that drops a main config saved
 * before a version marker existed. Both save methods write only when the new string differs from
 * the stored one and report whether they wrote. saveConfig first calls the decryptor and discards
 * the result, so an exception there leaves the stored value unchanged. observeConfig streams each
 * stored value decrypted, keeps an empty value empty, and logs any error and turns it into an
 * empty string.
 */
package config3

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.ext.getPreferences
import config2.ConfigModule
import crypto.AesDecryptor
import io.reactivex.rxjava3.core.Observable as r_2
import com.f2prateek.rx.preferences3.RxSharedPreferences as h_2

internal class ConfigStorage(context: Context) {

    private companion object {
        private const val CURRENT_CONFIG_VERSION = 2

        private const val CONFIG_KEY = "config"
        private const val CONFIG_ETAG_KEY = "config_etag"
        private const val CONFIG_CROSS_PROMO_KEY = "config_lanvitec"
        private const val CONFIG_CROSS_PROMO_ETAG_KEY = "lanvitec_config_etag"
        private const val CONFIG_STORED_VERSION_KEY = "stored_config_version"
        private const val SANDBOX_ID = "sandbox_id"

        private const val CONFIG_PASS = "NGM2YTlkYmEyM2NjMmQ5ZTUzZTUyNTM2ODliZjNlMDg="
    }

    private val prefs: SharedPreferences = context.getPreferences("com.lorrafen.config.CONFIG_SETTINGS")
    private val rxPrefs = h_2.create(prefs)

    init {
        migrateStoredConfig()
    }

    // V1 => V2 migration: a config stored without a version is removed
    private fun migrateStoredConfig() {
        // Runs only while the version key is absent, so after the first construction this block is
        // skipped.
        if (!prefs.contains(CONFIG_STORED_VERSION_KEY)) {
            prefs.edit {
                if (prefs.contains(CONFIG_KEY)) {
                    ConfigModule.logConfig("Unsupported config found: removing")
                    remove(CONFIG_KEY)
                }

                // The version is written even when no config was stored, so a fresh install is
                // marked current and keeps later configs.
                putInt(CONFIG_STORED_VERSION_KEY, CURRENT_CONFIG_VERSION)
            }
        }
    }

    fun observeConfig(): r_2<String> = rxPrefs.getString(CONFIG_KEY).asObservable()
        .map(ConfigNormalizer::invoke)
        .onErrorReturn(ConfigErrorHandler::invoke)

    fun observeLanviTecConfig(): r_2<String> = rxPrefs.getString(CONFIG_CROSS_PROMO_KEY).asObservable()

    /**
     * An absent ETag reads as "".
     */
    fun getConfigEtag(): String = prefs.getString(CONFIG_ETAG_KEY, "").orEmpty()

    fun getLanviTecConfigEtag(): String = prefs.getString(CONFIG_CROSS_PROMO_ETAG_KEY, "").orEmpty()

    fun getSandboxId(): String? = prefs.getString(SANDBOX_ID, null)

    fun saveConfig(config: String): Boolean {
        // check decryption
        AesDecryptor.decrypt(config, CONFIG_PASS)
        val storedConfig = prefs.getString(CONFIG_KEY, "").orEmpty()
        // The comparison is on the encrypted text, so only a changed ciphertext counts as new.
        return if (config != storedConfig) {
            prefs.edit { putString(CONFIG_KEY, config) }
            true
        } else {
            false
        }
    }

    fun saveLanviTecConfig(config: String): Boolean {
        val storedConfig = prefs.getString(CONFIG_CROSS_PROMO_KEY, "").orEmpty()
        return if (config != storedConfig) {
            prefs.edit { putString(CONFIG_CROSS_PROMO_KEY, config) }
            true
        } else {
            false
        }
    }

    fun setConfigEtag(value: String) {
        prefs.edit { putString(CONFIG_ETAG_KEY, value) }
    }

    fun setLanviTecConfigEtag(value: String) {
        prefs.edit { putString(CONFIG_CROSS_PROMO_ETAG_KEY, value) }
    }

    fun setSandboxId(sandboxId: String?) {
        // Passing null stores no value, so getSandboxId returns null again.
        prefs.edit { putString(SANDBOX_ID, sandboxId) }
    }

    private object ConfigNormalizer : Function1<String, String> {
        override fun invoke(storedConfig: String): String {
            return if (storedConfig.isEmpty()) {
                ""
            } else {
                AesDecryptor.decrypt(storedConfig, CONFIG_PASS)
            }
        }
    }

    /**
     * An empty string here looks the same to observers as having no stored config.
     */
    private object ConfigErrorHandler : Function1<Throwable, String> {
        override fun invoke(error: Throwable): String {
            ConfigModule.logSevere("Error config processing: ${error.message}")
            return ""
        }
    }
}
