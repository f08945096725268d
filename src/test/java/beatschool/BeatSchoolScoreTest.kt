package beatschool

import com.google.gson.Gson
import com.melvatia.drumpadmachine.storage.dto.PadDTO
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO
import org.junit.Assert.assertEquals
import org.junit.Test

class BeatSchoolScoreTest {
    // A lesson at 120 BPM (125 ms steps): pad 1 on steps 0 and 8, pad 2 on step 4.
    private val preset = Gson().fromJson(
        """{"id":244,"tempo":120,"beatSchool":{"1":{"id":1,"name":"First beat","orderBy":0,"sequencerSize":16,
           "pads":{"1":[{"start":0,"duration":0},{"start":8,"duration":0}],"2":[{"start":4,"duration":0}]}}}}""",
        PresetInfoDTO::class.java)
    private val reference = BeatSchoolUtils.getReferencePattern(preset, preset.beatSchoolLessons[0])

    @Test
    fun onTimeTapsScoreFullAndEarnThreeStars() {
        val played = mapOf(1 to listOf(PadDTO(0, 0), PadDTO(1010, 0)), 2 to listOf(PadDTO(490, 0)))
        val score = BeatSchoolUtils.computeScore(reference, played)
        assertEquals(1.0, score, 1e-9)
        assertEquals(3, BeatSchoolUtils.getStarCount(score))
        assertEquals("100%", BeatSchoolUtils.formatResult(score))
    }

    @Test
    fun wrongPadLateAndExtraTapsLowerTheScore() {
        // pad 1's second tap is 200 ms late, pad 2 is played on pad 3, and one extra tap is made
        val played = mapOf(1 to listOf(PadDTO(0, 0), PadDTO(1200, 0), PadDTO(300, 0)), 3 to listOf(PadDTO(500, 0)))
        val score = BeatSchoolUtils.computeScore(reference, played)
        assertEquals(1.0 / 4, score, 1e-9)
        assertEquals(0, BeatSchoolUtils.getStarCount(score))
    }
}
