/*
 * Creates the privacy settings view model on request from Android's ViewModelProvider. It hands
 * over the collaborators this factory was built with, plus a privacy policy address derived from
 * the consent base URL. Each create call builds a fresh view model.
 */
package com.lorrafen.consent2.ui.privacysettings

import actions.SupportAction
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import applies.AppliesProvider
import cleanup.ApplicationCleanupManager
import consent.ConsentManager
import identity.Identification
import logging.Logger
import navigation.Navigator
import okhttp3.HttpUrl.Companion.toHttpUrl
import resources.ResourceProvider
import results.VoidResult
import urls.ConsentUrls

internal class PrivacySettingsViewModelFactory(
    private val context: Context,
    private val identification: Identification,
    private val consentManager: ConsentManager,
    private val openSupportAction: SupportAction<VoidResult>,
    private val navigator: Navigator,
    private val logger: Logger,
    private val appliesProvider: AppliesProvider,
    private val resourceProvider: ResourceProvider,
    private val applicationCleanupManager: ApplicationCleanupManager
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check accepts PrivacySettingsViewModel or any supertype of it, so asking for a
        // superclass still yields this view model.
        if (modelClass.isAssignableFrom(PrivacySettingsViewModel::class.java)) {
            // The URL is rebuilt on every call. toHttpUrl throws IllegalArgumentException if the
            // base URL with "/setup" appended is not a valid http or https URL, and the stored
            // string is OkHttp's normalized form.
            @Suppress("UNCHECKED_CAST")
            return PrivacySettingsViewModel(
                privacyPolicyUrl = (ConsentUrls.baseUrl(context) + "/setup").toHttpUrl().toString(),
                identification = identification,
                consentManager = consentManager,
                appliesProvider = appliesProvider,
                openSupportAction = openSupportAction,
                logger = logger,
                resourceProvider = resourceProvider,
                applicationCleanupManager = applicationCleanupManager,
                navigator = navigator
            ) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
