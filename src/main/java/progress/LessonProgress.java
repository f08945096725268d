package progress;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;

/** The Beat School lesson to practise next (read back by the Beat School reminder push). */
public final class LessonProgress {
    private LessonProgress() {}

    public static void saveCurrentLesson(int presetId, int lessonId) {
        AppHelpers.commitPreferences(DrumPadMachineApplication.getAppPreferences().edit()
                .putInt("prefs_beatschool_current_preset", presetId)
                .putInt("prefs_beatschool_current_lesson", lessonId));
    }
}
