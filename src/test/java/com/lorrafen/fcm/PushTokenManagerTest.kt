/*
 * A token passed to onTokenRefreshed on the PushTokenManager singleton becomes the latest value of
 * its updates stream, and a new FcmTokenStore over the same context reads it back, so the manager
 * writes it to storage.
 */
package com.lorrafen.fcm

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PushTokenManagerTest {

    @Test
    fun refreshedTokenIsStoredAndEmitted() {
        val context: Context = RuntimeEnvironment.getApplication()
        val manager = PushTokenManager.getInstance(context)
        val updates = manager.updates.test()

        manager.onTokenRefreshed("token-1")

        assertEquals("token-1", updates.values().last())
        assertEquals("token-1", fcm.FcmTokenStore(context).token.get())
    }
}
