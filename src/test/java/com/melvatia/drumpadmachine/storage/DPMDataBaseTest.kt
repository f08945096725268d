/*
 * Exercises the app database's stats and preset-settings stores on a fresh instance per test,
 * closed after each test. Each test writes one record twice through an upsert and reads it back,
 * to show that the second write replaced the first.
 */
package com.melvatia.drumpadmachine.storage

import org.robolectric.RuntimeEnvironment
import com.melvatia.drumpadmachine.storage.dto.BeatSchoolStatsDTO
import com.melvatia.drumpadmachine.storage.dto.PresetSettingsDTO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DPMDataBaseTest {
    private val db = DPMDataBase.create(RuntimeEnvironment.getApplication())

    @After
    fun close() = db.close()

    @Test
    fun lessonStatsAreKeptPerPresetAndLessonAndUpsertReplacesThem() {
        val stats = BeatSchoolStatsDTO().apply { presetId = 244; lessonId = 1; last = 0.5; best = 0.5 }
        db.stats().upsert(stats)
        // The same object is changed and upserted again under the same key (preset 244, lesson 1),
        // so the read must give 0.9, not 0.5.
        stats.last = 0.9; stats.best = 0.9
        db.stats().upsert(stats)
        val stored = db.stats().queryStats(244, 1)
        assertEquals(0.9, stored.best, 1e-9)
        // Lesson 2 was never written, so its query gives null.
        assertNull(db.stats().queryStats(244, 2))
    }

    @Test
    fun presetSettingsUpsertMarksDownloadedVersion() {
        val settings = PresetSettingsDTO().apply { id = 267; isDownloaded = true; version = 3 }
        assertTrue(db.presetSettings().upsertSettings(settings) > 0)
        settings.version = 4
        assertTrue(db.presetSettings().upsertSettings(settings) > 0)
        assertEquals(4, db.presetSettings().getSettingForPresetId(267).version)
    }
}
