/*
 * Receives Firebase token refreshes and forwards each new token to the PushTokenManager singleton
 * for storage.
 */
package com.lorrafen.fcm

import com.google.firebase.messaging.FirebaseMessagingService

class FcmMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        PushTokenManager.getInstance(applicationContext).onTokenRefreshed(token)
    }

}
