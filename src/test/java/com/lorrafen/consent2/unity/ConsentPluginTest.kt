/*
 * In a non-EU region with the terms consent unknown, the game's init and subscribe calls leave
 * HasConsent and IsEuRegion false. Completing consent through the manager's controller then sends
 * one EConsent message whose JSON carries consent true, and HasConsent turns true. Messages are
 * polled for at most 100 rounds of a 20 ms sleep plus a looper idle.
 */
package com.lorrafen.consent2.unity

import android.os.Looper
import app.consent5.ConsentState
import app.sync.RegionCode
import app.unity.UnityMessenger
import consent6.ConsentManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class ConsentPluginTest {

    @Test
    fun gameIsToldWhenTheConsentFlowFinishes() {
        val manager = ConsentManager.getInstance(RuntimeEnvironment.getApplication())
        manager.applies.getRegion().set(RegionCode.OTHER)
        manager.easyConsent.setState(ConsentState.UNKNOWN)
        val messages = CopyOnWriteArrayList<Pair<String, String>>()
        UnityMessenger.setMessageHandler { name, json -> messages += name to json }

        // As a game calls the bridge: init, then listen for consent.
        ConsentPlugin.ConsentInit()
        ConsentPlugin.SubscribeOnConsentChanges()
        assertFalse(ConsentPlugin.HasConsent())
        assertFalse(ConsentPlugin.IsEuRegion())

        manager.controller.completeConsent()
        repeat(100) { if (messages.isEmpty()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        // single() also checks that exactly one message was sent.
        assertEquals("EConsent", messages.single().first)
        assertTrue(messages.single().second.contains("\"consent\":true"))
        assertTrue(ConsentPlugin.HasConsent())
    }
}
