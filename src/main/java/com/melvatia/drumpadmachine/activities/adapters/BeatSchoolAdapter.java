/*
 * Lists the Beat School lessons of one preset, which PresetRepository identifies by position. The
 * constructor copies the preset's lessons and sorts them by orderBy once. Each bound row then
 * reads that lesson's stats from the repository, derives stars from the best accuracy, and decides
 * the lock state from the previous lesson's best. Unlocked rows without stars show a play button,
 * starred rows show a replay button, and locked rows show a disabled button whose taps play shake
 * and zoom animations. Both buttons launch BeatSchoolLessonActivity with the lesson and the preset
 * position.
 */
package com.melvatia.drumpadmachine.activities.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.BeatSchoolLessonActivity;
import com.melvatia.drumpadmachine.storage.dto.BeatSchoolDTO;
import com.melvatia.drumpadmachine.storage.dto.BeatSchoolStatsDTO;
import com.melvatia.drumpadmachine.storage.dto.PadDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import com.melvatia.drumpadmachine.ui.DPMButton;
import com.melvatia.drumpadmachine.ui.MiniPadsPanel;

import beatschool.BeatSchoolUtils;

import presets.PresetRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class BeatSchoolAdapter extends RecyclerView.Adapter {
    /**
     * Preset position, passed to the repository for info and stats and to the lesson activity; the
     * constructor always overwrites the -1 default.
     */
    private int position = -1;
    /**
     * Stays empty when the repository has no preset info at the position, which gives zero rows.
     */
    private List<BeatSchoolDTO> lessons = new ArrayList<>();
    private final PresetRepository presetManager;

    public BeatSchoolAdapter(@NonNull PresetRepository presetManager, int position) {
        this.position = position;
        PresetInfoDTO pi = presetManager.getPresetInfo(position);
        if (pi != null) {
            lessons.addAll(pi.getBeatSchoolLessons());
            // Unlock checks rely on this order, because a lesson's predecessor is the item just
            // before it in the list.
            Collections.sort(lessons, (l1, l2) -> compareByOrder(l1, l2));
        }

        this.presetManager = presetManager;
    }

    // A lesson is unlocked when it is the first one or the previous lesson has at least one star
    private boolean isLessonUnlocked(BeatSchoolDTO requestedLesson) {
        // Linear scan by id that leaves prevLesson as the lesson before the match. If the id is
        // not found, the scan runs to the end and prevLesson becomes the last lesson.
        BeatSchoolDTO prevLesson = null;
        for (BeatSchoolDTO lesson : lessons) {
            if (lesson.getId() == requestedLesson.getId()) {
                break;
            } else {
                prevLesson = lesson;
            }
        }

        if (prevLesson == null) {
            return true;
        } else {
            BeatSchoolStatsDTO stats = presetManager.getBeatSchoolStats(position, prevLesson.getId());
            // Only the best accuracy counts for unlocking, not the last attempt.
            double lastAccuracy = stats.getBest();
            int starCount = BeatSchoolUtils.getStarCount(lastAccuracy);
            return starCount > 0;
        }
    }

    /**
     * Sorts ascending by orderBy. Integer.compare avoids the overflow that subtraction could hit,
     * and Collections.sort is stable, so lessons with equal orderBy keep their original relative
     * order.
     */
    private static int compareByOrder(BeatSchoolDTO lesson1, BeatSchoolDTO lesson2) {
        return Integer.compare(lesson1.getOrderBy(), lesson2.getOrderBy());
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BeatSchoolDTO lesson = null;
        // An out-of-range position is swallowed, and the row keeps whatever it showed before.
        try {
            lesson = lessons.get(position);
        } catch (Exception e) {
            //ignore
        }
        if (lesson != null) {
            ((BeatSchoolViewHolder) holder).bind(lesson);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses one layout and one holder type, so viewType is ignored and the cast in
        // onBindViewHolder always holds.
        return new BeatSchoolViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.section_beat_school_item, parent, false));
    }

    /**
     * Inner, non-static class, so it can read the adapter's lessons, presetManager and position.
     */
    private class BeatSchoolViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        MiniPadsPanel padsPanel;
        TextView bestView;
        TextView lastView;
        Button playButton;
        DPMButton replayButton;

        ImageView star1;
        ImageView star2;
        ImageView star3;

        ImageView markerView;

        BeatSchoolViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.bs_lesson_tittle);
            padsPanel = itemView.findViewById(R.id.bs_padsA);
            bestView = itemView.findViewById(R.id.bs_best);
            lastView = itemView.findViewById(R.id.bs_last);
            playButton = itemView.findViewById(R.id.bs_play_lesson);
            replayButton = itemView.findViewById(R.id.bs_replay_lesson);

            star1 = itemView.findViewById(R.id.bs_star1);
            star2 = itemView.findViewById(R.id.bs_star2);
            star3 = itemView.findViewById(R.id.bs_star3);

            markerView = itemView.findViewById(R.id.bs_marker);
        }

        private void playLockedAnimation(View view) {
            // The view argument is unused: the marker shakes and the whole row zooms.
            markerView.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.anim_shake));
            itemView.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.anim_zoom));
        }

        private void startLesson(Context context, BeatSchoolDTO lesson, View view) {
            BeatSchoolLessonActivity.launch(context, lesson, BeatSchoolAdapter.this.position);
        }

        /**
         * Behaves the same as startLesson; only the button that triggers it differs.
         */
        private void replayLesson(Context context, BeatSchoolDTO lesson, View view) {
            BeatSchoolLessonActivity.launch(context, lesson, BeatSchoolAdapter.this.position);
        }

        @SuppressLint("ResourceType")
        void bind(@NonNull BeatSchoolDTO lesson) {
            final Context context = itemView.getContext();

            titleView.setText(BeatSchoolUtils.getLessonTitle(lesson));

            final HashMap<String, List<PadDTO>> pads = lesson.getPads();
            // When pads is null, the panel gets empty sets, so a recycled panel drops the pads of
            // its previous lesson.
            if (pads != null) {
                // Pads up to 11 go to the left panel, the rest to the right one
                HashSet<Integer> leftPanelPads = new HashSet<>(3);
                HashSet<Integer> rightPanelPads = new HashSet<>(3);
                for (String padNum : pads.keySet()) {
                    try {
                        // Keys are pad numbers stored as strings, and a key that does not parse is
                        // skipped. For example, keys "3", "11" and "12" give left {3, 11} and
                        // right {12}.
                        int num = Integer.valueOf(padNum);
                        if (num > 11) rightPanelPads.add(num);
                        if (num <= 11) leftPanelPads.add(num);
                    } catch (Exception e) {
                        //ignore
                    }
                }
                padsPanel.setPads(leftPanelPads, rightPanelPads);
            } else {
                padsPanel.setPads(new HashSet<>(), new HashSet<>());
            }

            final boolean unlocked = isLessonUnlocked(lesson);

            BeatSchoolStatsDTO stats = presetManager.getBeatSchoolStats(position, lesson.getId());
            // Stats store accuracy as a fraction, so a best of 0.756 becomes 75.6 here and shows
            // as "76%" through the %.0f format below.
            final double lastAccuracyNumber = 100d * stats.getLast();
            final double bestAccuracyNumber = 100d * stats.getBest();
            final int starCount = BeatSchoolUtils.getStarCount(stats.getBest());

            // Each star fills once the count exceeds its index, so a count of 2 fills star1 and
            // star2 and leaves star3 empty.
            star1.setImageResource(starCount > 0 ? R.drawable.ic_star_yellow_filled : R.drawable.ic_star_yellow_empty);
            star2.setImageResource(starCount > 1 ? R.drawable.ic_star_yellow_filled : R.drawable.ic_star_yellow_empty);
            star3.setImageResource(starCount > 2 ? R.drawable.ic_star_yellow_filled : R.drawable.ic_star_yellow_empty);
            // The background and animations are reset before branching because holders are
            // recycled between locked and unlocked lessons.
            itemView.setBackgroundResource(R.drawable.beat_school_item_bg);

            markerView.clearAnimation();
            itemView.clearAnimation();
            // Locked rows hide the real stats behind 0% and dim the text. The replay button is
            // disabled and gets a disabled-click listener that plays the locked animation instead
            // of launching the lesson.
            if (!unlocked) {
                markerView.setImageResource(R.drawable.ic_bs_marker_locked);
                titleView.setAlpha(.5f);

                bestView.setText("0%");
                bestView.setAlpha(.4f);

                lastView.setText("0%");
                lastView.setAlpha(.4f);

                playButton.setVisibility(View.GONE);
                replayButton.setVisibility(View.VISIBLE);
                replayButton.setText(R.string.locked);
                replayButton.setEnabled(false);
                replayButton.setOnDisabledClickListener((view) -> playLockedAnimation(view));
            } else {
                // Clearing the disabled-click listener undoes the locked setup when this holder
                // last showed a locked lesson.
                replayButton.setOnDisabledClickListener(null);
                replayButton.setEnabled(true);
                markerView.setImageResource(starCount > 0 ? R.drawable.ic_bs_marker_done : R.drawable.ic_bs_marker_active);
                // A lesson that is unlocked but has no stars gets the active background and the
                // play button.
                if (starCount == 0) {
                    itemView.setBackgroundResource(R.drawable.beat_school_item_bg_active);
                    playButton.setVisibility(View.VISIBLE);
                    replayButton.setVisibility(View.GONE);
                    playButton.setOnClickListener((view) -> startLesson(context, lesson, view));
                } else {
                    playButton.setVisibility(View.GONE);
                    replayButton.setVisibility(View.VISIBLE);
                    replayButton.setText(R.string.replay);
                    replayButton.setOnClickListener((view) -> replayLesson(context, lesson, view));
                }
                titleView.setAlpha(1);

                bestView.setAlpha(1);
                lastView.setAlpha(1);

                // Locale.US fixes the number format regardless of the device locale.
                bestView.setText(String.format(Locale.US, "%1$.0f%%", bestAccuracyNumber));
                lastView.setText(String.format(Locale.US, "%1$.0f%%", lastAccuracyNumber));
            }
        }
    }
}
