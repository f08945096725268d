/*
 * Lists a preset's lessons in a RecyclerView built in code, with no layout file. The preset id
 * travels in the intent extra and reaches the adapter together with the app services.
 */
package com.melvatia.drumpadmachine.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvatia.drumpadmachine.BaseActivity;
import com.melvatia.drumpadmachine.activities.adapters.BeatSchoolAdapter;
import com.melvatia.drumpadmachine.storage.dto.BeatSchoolDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;

/** The Beat School lessons of a preset, in order; a lesson opens in BeatSchoolLessonActivity. */
public class BeatSchoolActivity extends BaseActivity {
    /**
     * This is the same key string as DownloadingPresetPopup.EXTRA_PRESET_ID.
     */
    private static final String EXTRA_PRESET_ID = "com.melvatia.drumpadmachine.extra_preset_id";

    public static void start(Activity activity, int presetId) {
        activity.startActivity(new Intent(activity, BeatSchoolActivity.class).putExtra(EXTRA_PRESET_ID, presetId));
    }

    /** Opens the lesson itself (the list when the preset has no such lesson). */
    public static void startWithLesson(Activity activity, int presetId, int lessonId) {
        // A preset that is not found also falls back to the list, and when several lessons share
        // an id, the first one in the preset's order opens.
        PresetInfoDTO preset = getAppServices().getPresetInfo(presetId);
        if (preset != null) {
            for (BeatSchoolDTO lesson : preset.getBeatSchoolLessons()) {
                if (lesson.getId() == lessonId) {
                    BeatSchoolLessonActivity.launch(activity, lesson, presetId);
                    return;
                }
            }
        }
        start(activity, presetId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The id is -1 when the screen was started without the extra, and the adapter gets that
        // value as it is.
        list.setAdapter(new BeatSchoolAdapter(getAppServices(), getIntent().getIntExtra(EXTRA_PRESET_ID, -1)));
        setContentView(list);
    }
}
