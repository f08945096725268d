/*
 * Lists saved recordings newest first and plays one at a time with a seekable progress bar, with
 * share, rename and delete in a per-row popup menu. RecordsViewModel supplies the list;
 * showRecords sorts it and installs a fresh RecordsAdapter each time, stopping the old adapter's
 * playback first. The adapter owns a single MediaPlayer, the record being played and a 100 ms
 * timer whose ticks are posted to its handler and refresh only the playing row through a Boolean
 * payload. A row's menu choice goes from the view holder to the fragment's onContextItemSelected
 * and on to handleContextItem, which finds the record by the menu item's order. Playback is
 * stopped whenever the fragment pauses.
 */
package com.melvatia.drumpadmachine.activities.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvatia.drumpadmachine.ui.RecycleViewGridSpacingItemDecoration;
import com.melvatia.drumpadmachine.ui.RecycleViewMarginDecorator;

import app.ui.FileNameInputFilter;
import app.ui.InsetsUtils;
import app.ui.MediaUtils;

import analytics.Analytics;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.MainActivityDPM;
import com.melvatia.drumpadmachine.PadsActivity;
import com.melvatia.drumpadmachine.PromoHelper;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.models.RecordsViewModel;
import com.melvatia.drumpadmachine.activities.models.RecordsViewModelFactory;
import com.melvatia.drumpadmachine.storage.dto.RecordInfoDTO;
import com.melvatia.drumpadmachine.ui.EqualizerProgress;

import util.log.Logger2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MyRecordsFragment extends Fragment {
    private static final String TAG = MyRecordsFragment.class.getSimpleName();

    /**
     * Binds RecordInfoDTO rows and drives playback. It registers itself as the MediaPlayer's
     * prepared, completion and error listener, so those callbacks and the public playback methods
     * share the playing, prepared, playingRecord, mediaPlayer and progressTimer fields. The timer
     * thread touches none of them directly; it only posts to handler.
     */
    static class RecordsAdapter extends RecyclerView.Adapter<RecordsAdapter.RecordViewHolder> implements MediaPlayer.OnPreparedListener, MediaPlayer
            .OnCompletionListener, MediaPlayer.OnErrorListener {
        /**
         * Holds one row's views; bind replaces its listeners on every full bind because
         * RecyclerView reuses holders across records.
         */
        class RecordViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            TextView dateView;
            TextView durationView;
            EqualizerProgress equalizer;
            ImageView actionButton;
            ImageView menuButton;
            RecyclerView parentList;
            /**
             * Formats a record date as the day number and short US English month name; each holder
             * has its own instance because SimpleDateFormat keeps mutable state.
             */
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.US);
            /**
             * Row index from the last full bind, used as the order of each popup menu item so
             * handleContextItem can find the record; before the first bind it is
             * Integer.MAX_VALUE, which makes getRecord throw and the menu action return false.
             */
            int position = Integer.MAX_VALUE;

            RecordViewHolder(@NonNull View itemView, EqualizerProgress.ResourceHandler resourceHandler, RecyclerView parentRecycledList) {
                super(itemView);
                titleView = itemView.findViewById(R.id.label);
                dateView = itemView.findViewById(R.id.date);
                durationView = itemView.findViewById(R.id.duration);
                equalizer = itemView.findViewById(R.id.уй);
                equalizer.setResourceHandler(resourceHandler);
                actionButton = itemView.findViewById(R.id.action);
                menuButton = itemView.findViewById(R.id.context_menu);
                parentList = parentRecycledList;
            }

            /**
             * A record with no path is ignored. The record equal to playingRecord toggles between
             * pausePlayback and resumePlayback by isAudioActive; any other record goes to
             * startPlayback, which first stops the current one.
             */
            private void onActionClick(RecordInfoDTO recordInfo, View v) {

                if(TextUtils.isEmpty(recordInfo.getPath())){
                    return;
                }

                if (recordInfo.equals(playingRecord)) {
                    if (isAudioActive()) {
                        pausePlayback();
                    } else {
                        resumePlayback();
                    }
                } else {
                    startPlayback(recordInfo);
                }
            }

            /**
             * The ContextWrapper applies popupMenuStyle to the popup alone, leaving the row's own
             * context as it was.
             */
            private void showContextMenu(View v) {
                ContextWrapper contextWrapper = new ContextWrapper(menuButton.getContext());
                contextWrapper.setTheme(R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(contextWrapper, menuButton);
                Menu menu = popupMenu.getMenu();
                // All three items share one order value, so they keep insertion order on screen,
                // while the value itself is the row index that handleContextItem reads back.
                menu.add(0, R.id.menu_share, position, R.string.share);
                menu.add(0, R.id.menu_rename, position, R.string.rename);
                menu.add(0, R.id.menu_delete, position, R.string.delete);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return onContextItem(item);
                    }
                });
                popupMenu.show();
            }

            /**
             * Passes the choice to the owning fragment's onContextItemSelected, which ends in
             * handleContextItem; with no fragment the click counts as unhandled.
             */
            private boolean onContextItem(MenuItem item) {
                if (fragment != null) {
                    return fragment.onContextItemSelected(item);
                } else {
                    return false;
                }
            }

            /**
             * Two paths: a payload whose first element is a Boolean, as sent by the progress timer
             * through notifyItemChanged(pos, true), refreshes only the equalizer and elapsed time;
             * anything else, including the null from the two-argument onBindViewHolder, rebinds
             * the whole row.
             */
            void bind(RecordInfoDTO recordInfo, int order, List<Object> payloads) {

                if (payloads != null && payloads.size() > 0 && payloads.get(0) instanceof Boolean) {
                    equalizer.setProgress(recordInfo.getProgress());
                    durationView.setText(formatDuration(recordInfo.getProgress()));
                    return;
                }

                titleView.setText(recordInfo.getName());
                dateView.setText(dateFormat.format(recordInfo.getDate()));
                // A playing record shows elapsed progress and any other its full length;
                // formatDuration turns, for example, 65000 ms into 01:05.
                durationView.setText(formatDuration(recordInfo.isPlaying() ? recordInfo.getProgress() : recordInfo.getDuration()));
                position = order;

                actionButton.setImageResource(recordInfo.isPlaying() && !isAudioActive() ? R.drawable.ic_button_pause : R.drawable.ic_button_play);
                // Max is the duration in milliseconds, the same unit as progress and the seek
                // targets below.
                equalizer.setMax(recordInfo.getDuration());
                equalizer.setProgress(recordInfo.getProgress());

                // Seek callbacks go only on the row of the record being played; other rows have
                // the listener cleared so a reused holder cannot keep an earlier record's
                // callbacks.
                if (recordInfo.isPlaying() || (isAudioActive() && recordInfo.equals(playingRecord))) {
                    equalizer.setRemoteListener(new EqualizerProgress.RemoteListener() {
                        @Override
                        public void onSeekStarted(float progress) {
                            Logger2.instance.debug(TAG, String.format(Locale.US, "Seek started to: %f", progress));
                            // freeze the list layout while seeking

                            try {
                                parentList.setLayoutFrozen(true);
                            } catch (Exception exc) {
                                Logger2.instance.errorWithThrowable(TAG,
                                        String.format("Can't frozen layout due reason: %s", exc), exc);
                            }
                            // Stores whether audio was inactive when the drag began; onSeekStopped
                            // reads it to choose between pausePlayback and resumePlayback at the
                            // end.
                            recordInfo.setAutostart(!isAudioActive());
                            resumePlayback();
                            // progress is a fraction of the track: with a 60000 ms duration, 0.25
                            // gives 15000 ms, shown as 00:15, stored in the record and sent to
                            // seekPlayer.
                            long future = (long) (recordInfo.getDuration() * progress);
                            equalizer.setProgress(future);
                            durationView.setText(formatDuration(future));
                            recordInfo.setProgress(future);
                            seekPlayer(future);
                        }

                        @Override
                        public void onSeekProgress(float progress) {
                            Logger2.instance.debug(TAG, String.format("Seek to: %f", progress));
                            // Same fraction-to-milliseconds conversion as onSeekStarted, repeated
                            // for each drag step.
                            long future = (long) (recordInfo.getDuration() * progress);
                            equalizer.setProgress(future);
                            durationView.setText(formatDuration(future));
                            recordInfo.setProgress(future);
                            seekPlayer(future);
                        }

                        @Override
                        public void onSeekStopped() {
                            // The unfreeze below passes 2, which allows up to three attempts, each
                            // retried later if RecyclerView refuses.
                            Logger2.instance.debug(TAG, "Seek stopped");
                            // unfreeze layout
                            unfreezeLayout(parentList, 2);

                            // The end state depends on the autostart flag set in onSeekStarted.
                            if (recordInfo.isAutostart()) {
                                pausePlayback();
                            } else {
                                resumePlayback();
                            }
                        }
                    });
                } else {
                    equalizer.setRemoteListener(null);
                }

                // Both click listeners are replaced on every full bind so they capture this bind's
                // recordInfo.
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActionClick(recordInfo, v);
                    }
                });
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showContextMenu(v);
                    }
                });
            }
        }

        /**
         * One ResourceHandler is shared by every row's equalizer, handed over in
         * onCreateViewHolder.
         */
        private EqualizerProgress.ResourceHandler resourceHandler = new EqualizerProgress.ResourceHandler();
        private MediaPlayer mediaPlayer;
        private RecyclerView recyclerView;
        private Fragment fragment;
        /**
         * Record currently loaded in mediaPlayer, matched with equals; null when nothing is
         * loaded.
         */
        private RecordInfoDTO playingRecord = null;
        /**
         * The adapter's own list; the constructor copies the caller's entries into it, and null
         * input leaves it empty.
         */
        private List<RecordInfoDTO> records = new ArrayList<>();
        /**
         * Fires every 100 ms while a record is loaded; created in startPlayback and cancelled in
         * stopPlayback.
         */
        private Timer progressTimer;
        /**
         * Bound to the thread that builds the adapter, which is where the timer's progress updates
         * run.
         */
        private Handler handler = new Handler();
        /**
         * playing is set only by resumePlayback and cleared by pausePlayback, startPlayback and
         * stopPlayback; prepared becomes true in onPrepared. isAudioActive needs both.
         */
        private boolean playing = false;
        private boolean prepared = false;

        /**
         * parent receives row menu choices; recycledView is handed to every holder so seeking can
         * freeze and unfreeze it.
         */
        RecordsAdapter(List<RecordInfoDTO> recordInfos, Fragment parent, RecyclerView recycledView) {
            if (recordInfos != null) {
                records.addAll(recordInfos);
            }
            fragment = parent;
            recyclerView = recycledView;
        }

        /**
         * Splits milliseconds into whole hours, minutes and seconds, padding minutes and seconds
         * to two digits and showing hours only when nonzero. For 3723000 ms: 1 hour, remainder
         * 123000 gives 2 minutes, remainder 3000 gives 3 seconds, so 1:02:03. Zero gives 00:00.
         */
        static String formatDuration(long millis) {
            int hours = (int) (millis / 3600000);
            millis = millis % 3600000;
            // The int cast applies before the division, which does not change the result since
            // millis is already under 3600000 in magnitude.
            int minutes = (int) millis / 60000;
            millis = millis % 60000;
            int seconds = (int) millis / 1000;
            String time = "";
            if (hours > 0) {
                time += hours + ":";
            }
            if (minutes < 10) {
                time += "0";
            }
            time += minutes + ":";
            if (seconds < 10) {
                time += "0";
            }
            time += seconds;
            return time;
        }

        /**
         * n counts remaining retries: each IllegalStateException posts unfreezeLater, which calls
         * back with n - 1, and the chain ends once n is below zero. Starting from 2,
         * setLayoutFrozen(false) is tried at most three times (n = 2, 1, 0); a success ends it at
         * once.
         */
        static void unfreezeLayout(@NonNull RecyclerView list, int n) {
            Logger2.instance.verbose(TAG, String.format(Locale.US, "Trying to unfreeze RecycleView layout, attemp %d", n));
            if (n < 0) {
                Logger2.instance.verbose(TAG, "Attempts is empty, skip unfreeze");
                return;
            }

            try {
                list.setLayoutFrozen(false);
            } catch (IllegalStateException e) {
                Logger2.instance.errorWithThrowable(TAG,
                        String.format("Can't unfreeze layout due reason: %s", e), e);

                // Posting makes the retry run on a later pass of the UI message queue instead of
                // recursing at once.
                list.post(() -> unfreezeLater(list, n));
            }
        }

        private static void unfreezeLater(RecyclerView list, int n) {
            unfreezeLayout(list, n - 1);
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        /**
         * Throws IndexOutOfBoundsException for an order outside the list; handleContextItem
         * catches that.
         */
        RecordInfoDTO getRecord(int order) {
            return records.get(order);
        }

        /**
         * True only after onPrepared has run and resumePlayback has set playing.
         */
        boolean isAudioActive() {
            return prepared && playing;
        }

        /**
         * This overload passes null payloads, which bind treats as a full rebind.
         */
        @Override
        public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
            holder.bind(records.get(position), position, null);
        }

        /**
         * RecyclerView passes the payloads from notifyItemChanged here, letting bind take its
         * progress-only path.
         */
        @Override
        public void onBindViewHolder(@NonNull RecordViewHolder holder, int position, @NonNull List<Object> payloads) {
            holder.bind(records.get(position), position, payloads);
        }

        @NonNull
        @Override
        public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View presetsItem = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.section_myrecords_item, viewGroup, false);
            return new RecordViewHolder(presetsItem, resourceHandler, recyclerView);
        }

        /**
         * The end of the track releases the player and resets the record's playing state and
         * progress through stopPlayback.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger2.instance.debug(TAG, "MediaPlayer completed play");
            stopPlayback();
        }

        /**
         * Returning false tells MediaPlayer the error was not handled, so onCompletion follows and
         * stopPlayback runs again; the second run finds timer, player and playingRecord already
         * null and only calls requestAudioFocus and resets the flags.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger2.instance.debug(TAG, String.format(Locale.US, "MediaPlayer generate error: %d, extra: %d", what, extra));
            stopPlayback();
            return false;
        }

        /**
         * Arrives asynchronously after prepareAsync in startPlayback; it marks the player ready
         * and starts it, leaving playing unchanged.
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger2.instance.debug(TAG, "MediaPlayer prepared");
            prepared = true;
            mp.start();
        }

        /**
         * Acts only when the player is prepared and playing is false: it sets playing, updates the
         * app music player and the MediaPlayer, then rebinds all rows so their buttons and
         * listeners follow the new state.
         */
        public void resumePlayback() {
            if (!prepared || playing) {
                return;
            }

            playing = true;

            requestAudioFocus();
            pausePlayer(mediaPlayer);

            refreshItems();
        }

        /**
         * Counterpart of resumePlayback: acts only when prepared and playing, clears playing,
         * updates the app music player and the MediaPlayer, and rebinds all rows.
         */
        public void pausePlayback() {
            if (!prepared || !playing) {
                return;
            }

            playing = false;

            abandonAudioFocus();
            startPlayer(mediaPlayer);

            refreshItems();
        }

        /**
         * A fresh MediaPlayer is built for every record. prepareAsync returns at once and
         * onPrepared starts the audio. Any failure here is logged, and the player and record state
         * are cleared.
         */
        public void startPlayback(@NonNull RecordInfoDTO recordInfo) {
            // Releases any earlier player and timer and resets the earlier record before the new
            // one is assigned.
            stopPlayback();

            try {
                // Assigned first so that if anything below throws, stopPlayback in the catch block
                // resets this record too.
                playingRecord = recordInfo;

                abandonAudioFocus();

                Logger2.instance.debug(TAG, "Starting playing");
                playing = false;
                prepared = false;
                mediaPlayer = new MediaPlayer();
                Logger2.instance.debug(TAG, "Create and init MediaPlayer");
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setDataSource(playingRecord.getPath());
                Logger2.instance.debug(TAG, String.format("Set data source for MediaPlayer as %s", playingRecord.getPath()));
                mediaPlayer.prepareAsync();

                // The record is marked playing before preparation finishes, so its row shows
                // progress and gets seek callbacks at once.
                playingRecord.setPlaying(true);
                refreshItems();

                // start update ui
                Logger2.instance.debug(TAG, "Starting update timer");
                progressTimer = new Timer();
                // Runs on the timer's own thread every 100 ms from time zero; run only posts
                // updateProgress to handler, so the player and adapter are read on the handler's
                // thread.
                progressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(this::updateProgress);
                    }

                    private void updateProgress() {
                        // A tick posted before stopPlayback cancelled the timer can still arrive;
                        // this check keeps it from reading a released player.
                        if (mediaPlayer == null) {
                            return;
                        }

                        playingRecord.setProgress(mediaPlayer.getCurrentPosition());
                        int pos = records.indexOf(playingRecord);
                        if (pos >= 0) {
                            // The true payload makes bind refresh only equalizer and time; a
                            // record no longer in the list, index -1, is skipped.
                            notifyItemChanged(pos, true);
                        }
                    }
                }, 0, 100);
            } catch (Exception exc) {
                Logger2.instance.errorWithThrowable(TAG, String.format("Can't start playback due reason: %s", exc), exc);
                // A player exists here if setDataSource or prepareAsync threw; it is released so
                // stopPlayback then only clears timer, flags and playingRecord.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                stopPlayback();
            }
        }

        /**
         * notifyDataSetChanged throws IllegalStateException while RecyclerView is computing a
         * layout or scrolling; that is swallowed and the rows are left as they are.
         */
        private void refreshItems() {
            // refresh all items; failures while the list is busy are ignored
            try {
                notifyDataSetChanged();
            } catch (Exception exc) {

            }
        }

        /**
         * MediaPlayer throws IllegalStateException in an invalid state, and a null player throws
         * too; these wrappers swallow both so a UI action does not crash.
         */
        private void pausePlayer(MediaPlayer player) {
            try {
                player.pause();
            } catch (Exception exc) {

            }
        }

        private void startPlayer(MediaPlayer player) {
            try {
                player.start();
            } catch (Exception exc) {

            }
        }

        /**
         * seekTo takes int milliseconds, so the long is narrowed; failures are swallowed like in
         * pausePlayer.
         */
        private void seekPlayer(long millis) {
            try {
                mediaPlayer.seekTo((int) millis);
            } catch (Exception exc) {

            }
        }

        /**
         * Both helpers only forward to the application's music player: this one resumes it and
         * abandonAudioFocus pauses it.
         */
        private void requestAudioFocus() {
            DrumPadMachineApplication.getInstance().getMusicPlayer().resume();
        }

        private void abandonAudioFocus() {
            DrumPadMachineApplication.getInstance().getMusicPlayer().pause();
        }

        /**
         * Works when nothing is loaded: each step checks for null, so a repeat call only calls
         * requestAudioFocus and resets the flags. The timer is cancelled before the player is
         * released, and rows are refreshed only when a record was actually reset.
         */
        void stopPlayback() {
            requestAudioFocus();

            Logger2.instance.debug(TAG, "Stopping playing");
            if (progressTimer != null) {
                Logger2.instance.debug(TAG, "Stopping progress timer");
                progressTimer.cancel();
                progressTimer.purge();
                progressTimer = null;
            }
            playing = false;
            prepared = false;
            if (mediaPlayer != null) {
                Logger2.instance.debug(TAG, "Stopping and releasing MediaPlayer");
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (playingRecord != null) {
                playingRecord.setPlaying(false);
                playingRecord.setProgress(0);
                playingRecord = null;

                refreshItems();
            }
        }
    }

    private RecyclerView recyclerView;
    private View progressView;
    private View emptyView;
    /**
     * Package-visible; receives the top inset margin in onViewCreated.
     */
    View navigationView;
    private View recordsSection;

    /**
     * Scoped to this fragment in onCreateView; null before that, which onResume and
     * onRequestPermissionsResult check.
     */
    RecordsViewModel viewModel;

    public static MyRecordsFragment newInstance() {
        MyRecordsFragment fragment = new MyRecordsFragment();

        return fragment;
    }

    /**
     * Static, so it works only from its arguments. The menu item's order is the row index set in
     * showContextMenu; a null argument, an out-of-range index, a record without a path or an
     * unknown item id makes it return false.
     */
    static boolean handleContextItem(MenuItem item, RecordsAdapter adapter, Activity activity, RecordsViewModel vm) {

        // fragment item menu
        if (adapter == null || item == null || activity == null || vm == null) {
            return false;
        }

        String filePath = null;
        String fileName = null;
        String fileExt = null;

        try {
            // Any exception here, such as an out-of-range order, leaves filePath null and ends in
            // the check below.
            filePath = adapter.getRecord(item.getOrder()).getPath();
            fileName = adapter.getRecord(item.getOrder()).getName();
            fileExt = adapter.getRecord(item.getOrder()).getExt();
        } catch (Exception ignored) {
        }

        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        switch (item.getItemId()) {
            case R.id.menu_delete:
                Bundle bnd = new Bundle();
                // The bundle and request code 2564 go to AppHelpers; 2564 is the code
                // onActivityResult checks before reloading.
                bnd.putString("action", "removeFile");
                bnd.putString("filePath", filePath);
                AppHelpers.showPopupFromResources(
                        activity,
                        R.string.delete_record, R.string.delete_record_confirmation,
                        -1,
                        R.string.delete, R.string.cancel,
                        true,
                        2564, bnd);
                return true;

            case R.id.menu_rename:
                AlertDialog.Builder alertBuilder = MediaUtils.createAlertDialogBuilder(activity);
                alertBuilder.setMessage(R.string.enter_record_name);

                LayoutInflater inflater = LayoutInflater.from(alertBuilder.getContext());
                final View dialogView = inflater.inflate(R.layout.dialog_edit, null);

                final EditText editText = dialogView.findViewById(R.id.edit);
                // filter unsupported symbols in file names
                editText.setFilters(new InputFilter[]{new FileNameInputFilter()});
                // Prefills the current name with the cursor at its end.
                if (!TextUtils.isEmpty(fileName)) {
                    editText.setText(fileName);
                    editText.setSelection(fileName.length());
                }

                alertBuilder.setView(dialogView);

                // Final copies so the lambda can capture them.
                final String finalFileExt = fileExt;
                final String finalFilePath = filePath;
                alertBuilder.setPositiveButton(R.string.save, (dialog, which) ->
                        renameRecord(editText, finalFileExt, finalFilePath, activity, vm, alertBuilder, dialog, which));
                alertBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> cancelRenameClick(dialog, which));

                AlertDialog dialog = alertBuilder.create();
                // Cancelling the dialog sets the keyboard mode back to hidden, undoing the
                // always-visible mode set before show.
                dialog.setOnCancelListener(dialog1 -> restoreSoftInput(dialog, dialog1));

                try {
                    Window dlgWin = dialog.getWindow();
                    // A failure setting the input mode or showing the dialog is logged, and the
                    // choice still counts as handled.
                    dlgWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    dialog.show();
                } catch (Exception exc) {
                    Logger2.instance.errorWithThrowable(TAG, String.format("Can't show Rename Record Dlg due reason: %s", exc.getMessage()), exc);
                }
                return true;

            case R.id.menu_share:
                // The rate prompt is requested before the share sheet opens.
                PromoHelper.requestRateDialog(activity);
                // FileProvider turns the path into a content URI under the app's provider
                // authority; getUriForFile throws IllegalArgumentException for a file outside the
                // provider's configured paths.
                Uri uriSharePath = FileProvider.getUriForFile(
                        activity,
                        "com.melvatia.drumpadmachine.provider",
                        new File(filePath).getAbsoluteFile());
                Intent intentShareFile = new Intent();
                intentShareFile.setAction(Intent.ACTION_SEND);
                intentShareFile.putExtra(Intent.EXTRA_STREAM, uriSharePath);
                intentShareFile.setType("audio/*");
                try {
                    activity.startActivity(Intent.createChooser(intentShareFile, "Share record"));
                } catch (Exception exc) {
                    Logger2.instance.error(TAG, String.format("Can't share record due reason: %s", exc.getMessage()));
                }
                return true;
        }

        return false;
    }

    private static void restoreSoftInput(AlertDialog dialog, DialogInterface dialog1) {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private static void cancelRenameClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * New name is the edited text plus a dot and the extension when there is one, placed beside
     * the old file: text beat with ext wav gives beat.wav, and empty text gives .wav. An existing
     * target opens an overwrite prompt; otherwise the file is renamed at once and the records
     * reloaded, with reload errors ignored.
     */
    private static void renameRecord(EditText editText, final String ext, final String path, Activity activity, RecordsViewModel vm, AlertDialog.Builder alertBuilder, DialogInterface dialog, int which) {
        // process file rename
        String newFileName = editText.getText().toString();
        if (!TextUtils.isEmpty(ext)) {
            newFileName += "." + ext;
        }

        File currentFile = new File(path);
        File newFile = new File(currentFile.getParent(), newFileName);
        if (newFile.exists()) {
            AlertDialog.Builder overwriteDialog = new AlertDialog.Builder(activity);
            overwriteDialog
                    .setTitle(R.string.overwrite).setMessage(R.string.file_already_exists)
                    .setPositiveButton(R.string.yes, (dialog1, which1) -> renameAndRefresh(currentFile, newFile, vm, dialog1, which1))
                    .setNegativeButton(R.string.no, (dialog1, which1) -> cancelDialog(dialog1, which1))
                    .setOnCancelListener(dialog1 ->
                            cancelOverwriteDialog(dialog, dialog1));
            alertBuilder.setOnDismissListener(dialog1 -> cancelRenameDialog(dialog, dialog1));
            overwriteDialog.show();

        } else {
            currentFile.renameTo(newFile);
            try {
                vm.reloadRecords();
            } catch (Exception fail) {

            }
        }
    }

    /**
     * Runs when the overwrite prompt is confirmed: renames onto the existing name, then reloads
     * the list, ignoring reload errors.
     */
    private static void renameAndRefresh(File currentFile, File newFile, RecordsViewModel vm, DialogInterface dialog1, int which1) {
        // process rename with force (overwrite) rename
        currentFile.renameTo(newFile);
        try {
            vm.reloadRecords();
        } catch (Exception fail) {
        }
    }

    private static void cancelDialog(DialogInterface dialog1, int which1) {
        dialog1.cancel();
    }

    /**
     * Cancelling the overwrite prompt also cancels the rename dialog it came from.
     */
    private static void cancelOverwriteDialog(DialogInterface dialog, DialogInterface dialog1) {
        // canceled overwrite dialog
        dialog.cancel();
    }

    private static void cancelRenameDialog(DialogInterface dialog, DialogInterface dialog1) {
        // rename dialog dismissed
        dialog.cancel();
    }

    /**
     * Observer of viewModel.getRecords. Null or empty input shows the empty section; otherwise the
     * list is sorted in place newest first and a new adapter replaces the old one, whose playback
     * is stopped first so its player and timer do not outlive the list.
     */
    private void showRecords(List<RecordInfoDTO> recordInfos) {

        progressView.setVisibility(View.GONE);

        // stop playback of the previous adapter
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof RecordsAdapter) {
                ((RecordsAdapter) adapter).stopPlayback();
            }
        }

        if (recordInfos == null || recordInfos.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            Collections.sort(recordInfos, (o1, o2) -> compareByDateDesc(o1, o2));
            // Every delivery builds a new adapter over a copy of the sorted list.
            recyclerView.setAdapter(new RecordsAdapter(recordInfos, this, recyclerView));
        }
    }

    /**
     * Date descending with nulls last: with dates 100 and 200, Long.compare gives -1, negated to
     * 1, so the record dated 200 comes first. A null o1 returns 1 even when o2 is null too.
     */
    private static int compareByDateDesc(RecordInfoDTO o1, RecordInfoDTO o2) {
        if (o1 == null) {
            return 1;
        }
        if (o2 == null) {
            return -1;
        }
        return Long.compare(o1.getDate(), o2.getDate()) * (-1);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (AppHelpers.hasStoragePermission(context)) {
            // Only when AppHelpers.hasStoragePermission returns true does this ask for
            // WRITE_EXTERNAL_STORAGE, showing an explanation dialog first if the system asks for a
            // rationale; 10987 is the code onRequestPermissionsResult handles.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                MediaUtils.createAlertDialogBuilder(getContext())
                        .setTitle(R.string.attention)
                        .setMessage(R.string.permission_request_save_records)
                        .setPositiveButton(R.string.allow, (dialog, which) -> requestStoragePermission(dialog, which))
                        .setNegativeButton(R.string.deny, (dialog, which) -> dismissDialog(dialog, which))
                        .show();

            } else {
                // request WRITE_EXTERNAL_STORAGE without explanation
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        10987);
            }
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The dialog can outlive the fragment, so permissions are requested only while the fragment is
     * added; otherwise the dialog just closes.
     */
    private void requestStoragePermission(DialogInterface dialog, int which) {
        if (isAdded()) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    10987);
        } else {
            dialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2564 is the delete confirmation's request code; on success the list is hidden behind the
        // progress view until showRecords delivers the reloaded data.
        if (requestCode == 2564 && resultCode == Activity.RESULT_OK) {
            progressView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            viewModel.reloadRecords();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // A null adapter makes handleContextItem return false, leaving the choice to super.
        boolean processed = handleContextItem(item, (RecordsAdapter) recyclerView.getAdapter(), getActivity(), viewModel);
        return processed || super.onContextItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View fragmentRoot = inflater.inflate(R.layout.fragment_my_records, container, false);

        // restyle toolbar
        ((TextView) fragmentRoot.findViewById(R.id.label)).setText(R.string.tabMyMysic);
        View backButton = fragmentRoot.findViewById(R.id.back_btn);
        backButton.setVisibility(View.INVISIBLE);

        navigationView = fragmentRoot.findViewById(R.id.navigation);
        recordsSection = fragmentRoot.findViewById(R.id.my_records_section);

        recyclerView = fragmentRoot.findViewById(R.id.list);
        LinearLayoutManager layoutManager;

        // Tablets get a two-column grid with spacing and other devices a single column with
        // margins; GridLayoutManager extends LinearLayoutManager, so one variable holds either.
        if (DrumPadMachineApplication.getInstance().getResources().getBoolean(R.bool.is_tablet)) {
            layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
            RecycleViewGridSpacingItemDecoration itemDecoration =
                    new RecycleViewGridSpacingItemDecoration(2, (int) getResources().getDimension(R.dimen.bs_card_padding), false);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            int interval = (int) getResources().getDimension(R.dimen.bs_card_padding);
            RecycleViewMarginDecorator decoration = new RecycleViewMarginDecorator(interval, interval, 0, 0, LinearLayoutManager.VERTICAL);
            recyclerView.addItemDecoration(decoration);
        }

        AppCompatImageView addRecordButton = fragmentRoot.findViewById(R.id.add_records);
        addRecordButton.setOnClickListener(this::openPads);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        progressView = fragmentRoot.findViewById(R.id.progress);
        emptyView = fragmentRoot.findViewById(R.id.empty_section);

        // The ViewModel lives with the fragment, while the observer is tied to the view lifecycle
        // and is removed when the view is destroyed, then added again on the next onCreateView.
        viewModel = new ViewModelProvider(this, new RecordsViewModelFactory())
                .get(RecordsViewModel.class);
        viewModel.getRecords().observe(getViewLifecycleOwner(), this::showRecords);
        // First load; progressView stays visible until showRecords hides it.
        viewModel.reloadRecords();

        // enable nested scrolling for the records section
        NestedScrollingChildHelper wic = new NestedScrollingChildHelper(recordsSection);
        wic.setNestedScrollingEnabled(true);

        // The whole section forwards clicks to MainActivityDPM, and only when that is the host.
        recordsSection.setOnClickListener(this::openMainActivity);

        return fragmentRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.onCleared();
    }

    private void openMainActivity(View v) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivityDPM) {
            ((MainActivityDPM) activity).onRecordsSectionClick();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // stop the media player when the fragment pauses
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof RecordsAdapter) {
                ((RecordsAdapter) adapter).stopPlayback();
            }
        }
    }

    /**
     * Stores where the pads screen was opened from, then starts it with the current preset; a
     * detached fragment does nothing.
     */
    private void openPads(View v) {
        FragmentActivity parent = getActivity();
        if (parent != null) {
            // open the pads screen
            DrumPadMachineApplication.getInstance().getSettings().setPlacement("pads", "records");
            PadsActivity.startWithCurrentPreset(parent, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only request 10987 is handled, and only the first permission and its result are checked;
        // a grant reloads the records once the ViewModel exists.
        switch (requestCode) {
            case 10987:
                if (permissions.length > 0 && grantResults.length > 0 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && viewModel != null) {
                        // update records using viewModel
                        viewModel.reloadRecords();
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume once the ViewModel exists, then logs a screen_opened event with
        // placement myrecords.
        if (viewModel != null) {
            viewModel.reloadRecords();
        }

        Analytics.logEvent("screen_opened", Analytics.EventParam.of("placement", "myrecords"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Resets the Z translation, then applies the top system inset as a margin on
        // navigationView, which onCreateView has set by now.
        ViewCompat.setTranslationZ(getView(), 0);

        InsetsUtils.applyTopMarginInset(getView(), navigationView, 0);
    }
}
