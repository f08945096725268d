package beatschool;

import com.melvatia.drumpadmachine.storage.dto.BeatSchoolDTO;
import com.melvatia.drumpadmachine.storage.dto.PadDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Beat School scoring: a lesson's taps (in sequencer steps) against the taps the player made (in ms from
 * the first tap), the stars a result earns and how results are shown.
 */
public final class BeatSchoolUtils {
    private BeatSchoolUtils() {}

    /** Length of one sequencer step (a 16th note) at the tempo, in ms. */
    public static int getStepDuration(int tempo) {
        return 15000 / Math.max(1, tempo);
    }

    /** Stars for an accuracy in 0..1: 3 from 90 %, 2 from 75 %, 1 from 50 %. */
    public static int getStarCount(double accuracy) {
        if (accuracy >= 0.9) return 3;
        if (accuracy >= 0.75) return 2;
        if (accuracy >= 0.5) return 1;
        return 0;
    }

    public static int calculateStars(double accuracy) {
        return getStarCount(accuracy);
    }

    /** An accuracy as a whole percentage, e.g. 0.876 gives "88%". */
    public static String formatResult(double accuracy) {
        return String.format(Locale.US, "%d%%", Math.round(accuracy * 100));
    }

    /** The lesson's name, or its number when it has none. */
    public static String getLessonTitle(BeatSchoolDTO lesson) {
        String name = lesson.getName();
        return name == null || name.isEmpty() ? String.valueOf(lesson.getOrderBy() + 1) : name;
    }

    /**
     * The lesson's taps per pad number in ms, counted from the lesson's first tap (the player's times start
     * at their first tap too), at the preset's tempo.
     */
    public static HashMap<Integer, List<PadDTO>> getReferencePattern(PresetInfoDTO preset, BeatSchoolDTO lesson) {
        int stepMs = getStepDuration(preset.getTempo());
        int first = Integer.MAX_VALUE;
        for (List<PadDTO> taps : lesson.getPads().values())
            for (PadDTO tap : taps) first = Math.min(first, tap.getStart());
        HashMap<Integer, List<PadDTO>> reference = new HashMap<>();
        for (Map.Entry<String, List<PadDTO>> entry : lesson.getPads().entrySet()) {
            List<PadDTO> taps = new ArrayList<>();
            for (PadDTO tap : entry.getValue())
                taps.add(new PadDTO((tap.getStart() - first) * stepMs, tap.getDuration() * stepMs));
            reference.put(Integer.valueOf(entry.getKey()), taps);
        }
        return reference;
    }

    /**
     * Accuracy 0..1: the reference taps matched by a tap of the same pad less than half a step (taken as
     * 60 ms) away, over the larger of the reference and recorded tap counts, so missing and extra taps
     * both cost.
     */
    public static double computeScore(Map<Integer, ? extends List<PadDTO>> reference, Map<Integer, ? extends List<PadDTO>> recorded) {
        int expected = 0, played = 0, hits = 0;
        for (List<PadDTO> taps : recorded.values()) played += taps.size();
        for (Map.Entry<Integer, ? extends List<PadDTO>> entry : reference.entrySet()) {
            List<PadDTO> candidates = new ArrayList<>(recorded.containsKey(entry.getKey()) ? recorded.get(entry.getKey()) : new ArrayList<>());
            for (PadDTO tap : entry.getValue()) {
                expected++;
                for (int i = 0; i < candidates.size(); i++) {
                    if (Math.abs(candidates.get(i).getStart() - tap.getStart()) < 60) {
                        hits++;
                        candidates.remove(i);
                        break;
                    }
                }
            }
        }
        int total = Math.max(expected, played);
        return total == 0 ? 0 : hits / (double) total;
    }
}
