/*
 * Lists the user's saved recordings, plays one at a time with a seekable progress bar, and offers
 * share, rename and delete from a per-row popup menu. The fragment observes the view model's
 * records LiveData. Each emission stops any playback, sorts the records newest first and installs
 * a fresh RecordsAdapter. The adapter owns one MediaPlayer, a 100 ms Timer whose ticks are posted
 * to a Handler, and the playingRecord, paused and prepared flags that every view holder reads.
 * Popup menu clicks go back through the fragment's onContextItemSelected into handleContextMenu,
 * which uses the menu item's order as the record index.
 */
package com.melvatia.drumpadmachine.activities.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.FileUtils;
import com.melvatia.drumpadmachine.MainActivityDPM;
import com.melvatia.drumpadmachine.PadsActivity;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.ShareHelper;
import com.melvatia.drumpadmachine.activities.models.MyRecordsViewModel;
import com.melvatia.drumpadmachine.activities.models.MyRecordsViewModuleFactory;
import com.melvatia.drumpadmachine.storage.dto.RecordInfoDTO;
import com.melvatia.drumpadmachine.ui.EqualizerProgress;
import com.melvatia.drumpadmachine.ui.RecycleViewGridSpacingItemDecoration;
import com.melvatia.drumpadmachine.ui.RecycleViewMarginDecorator;

import utils.AlertDialogs;
import utils.FileNameInputFilter;
import utils.ViewInsets;
import analytics.Analytics;
import app.ui.AppLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Refreshes the records on every resume and stops playback on every pause, so the MediaPlayer is
 * released whenever the screen leaves the foreground.
 */
public class FragmentRecords extends Fragment {

    private static final String TAG = FragmentRecords.class.getSimpleName();

    /**
     * Passed to requestPermissions in onAttach and matched again in onRequestPermissionsResult;
     * both uses must stay equal.
     */
    private static final int REQUEST_PERMISSIONS_CODE_WRITE_STORAGE = 10987;

    /**
     * Assigned in onCreateView and null before it, which is why onResume and
     * onRequestPermissionsResult check it first.
     */
    MyRecordsViewModel mModel;

    private View mEmptyView;
    private RecyclerView mList;
    private View mProgress;
    private View myRecordsView;
    /**
     * Found in onCreateView and handed to ViewInsets.apply in onViewCreated, which runs
     * afterwards, so it is set by then.
     */
    View mNavigator;

    public static FragmentRecords createInstance() {
        return new FragmentRecords();
    }

    /**
     * Acts as its own MediaPlayer listener, so prepare, completion and error events all update the
     * same adapter state. The holder class is non-static so it can reach that state directly.
     */
    static class RecordsAdapter extends RecyclerView.Adapter<RecordsAdapter.RecordViewHolder>
            implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{

        /**
         * Non-static so bind and the click handlers can read playingRecord and isPaused() and call
         * the adapter's playback methods.
         */
        class RecordViewHolder extends RecyclerView.ViewHolder {

            RecyclerView recyclerView;
            TextView titleText;
            TextView dateText;
            TextView durationText;
            ImageView playButton;
            ImageView menuButton;
            EqualizerProgress equalizerView;
            /**
             * Formats a record date as day plus short month name in the US locale, for example "07
             * Mar".
             */
            SimpleDateFormat dateFormat;

            RecordViewHolder(@NonNull View itemView, EqualizerProgress.ResourceHandler resourceHandler, RecyclerView rv) {
                super(itemView);
                dateFormat = new SimpleDateFormat("dd MMM", Locale.US);
                titleText = itemView.findViewById(R.id.titleText);
                dateText = itemView.findViewById(R.id.dateText);
                durationText = itemView.findViewById(R.id.durationText);
                equalizerView = itemView.findViewById(R.id.equalizerProgress);
                equalizerView.setResourceHandler(resourceHandler);
                playButton = itemView.findViewById(R.id.playButton);
                menuButton = itemView.findViewById(R.id.menuButton);
                // Kept so a seek drag can freeze and unfreeze this list's layout.
                recyclerView = rv;
            }

            /**
             * Rows with an empty path do nothing. Tapping the record that is already loaded
             * toggles between pause and resume. Tapping any other record goes through
             * startPlayback, which stops the current one first.
             */
            private void onPlayClicked(RecordInfoDTO record, View view){
                if(!TextUtils.isEmpty(record.getPath())){
                    if(record.equals(playingRecord)){
                        if(isPaused()){
                            resumePlayback();
                        } else{
                            pausePlayback();
                        }
                    } else {
                        startPlayback(record);
                    }
                }
            }

            /**
             * Returns false when there is no fragment, so the popup treats the click as unhandled.
             */
            private boolean onMenuItemClick(MenuItem item){

                boolean result = false;
                if(fragment != null){
                    result = fragment.onContextItemSelected(item);
                }

                return result;
            }

            /**
             * Wraps the context with AppTheme so the popup is styled by the app theme. Each item's
             * order is set to this row's position, and handleContextMenu reads it back with
             * getOrder() as the index into the adapter's records.
             */
            private void showPopupMenu(View v){

                ContextWrapper contextWrapper = new ContextWrapper(menuButton.getContext());
                contextWrapper.setTheme(R.style.AppTheme);

                PopupMenu popupMenu = new PopupMenu(contextWrapper, menuButton);
                popupMenu.getMenu().add(0, R.id.menuShareRecord, position, R.string.lb_share);
                popupMenu.getMenu().add(0, R.id.menuRenameRecord, position, R.string.lb_rename_record);
                popupMenu.getMenu().add(0, R.id.menuDeleteRecord, position, R.string.lb_delete);
                popupMenu.setOnMenuItemClickListener(this::onMenuItemClick);
                popupMenu.show();
            }

            /**
             * Adapter position from the last full bind. It stays Integer.MAX_VALUE until the first
             * full bind, and a popup opened with that value fails the record lookup in
             * handleContextMenu.
             */
            int position = Integer.MAX_VALUE;

            /**
             * Has two paths. A Boolean payload comes from the timer's notifyItemChanged(position,
             * true) and only moves the progress bar and time text, leaving the listeners in place.
             * Any other call rebinds all views and listeners.
             */
            void bind(RecordInfoDTO record, final int pos, @Nullable List<Object> payload){
                // A Boolean payload means only the playback progress has changed
                boolean update = payload != null && payload.size() > 0 && payload.get(0) instanceof Boolean;
                if(update){
                    equalizerView.setProgress(record.getProgress());
                    durationText.setText(formatTime(record.getProgress()));
                } else {
                    titleText.setText(record.getName());
                    dateText.setText(dateFormat.format(record.getDate()));
                    // Shows elapsed time while playing and total length otherwise. For example,
                    // progress 75000 gives "01:15".
                    durationText.setText(formatTime((record.isPlaying() ? record.getProgress() : record.getDuration())));
                    position = pos;
                    // The pause icon appears only while the record plays and is not paused, so a
                    // record that is still preparing already shows pause.
                    playButton.setImageResource(record.isPlaying()&&!isPaused() ? R.drawable.ic_btn_playlist_pause : R.drawable.ic_btn_playlist_play);
                    equalizerView.setMax(record.getDuration());
                    equalizerView.setProgress(record.getProgress());
                    // Only the loaded record, whether playing or paused, gets a seek listener.
                    // Every other row's listener is cleared so its bar cannot seek the player.
                    if(record.isPlaying() || (isPaused() && record.equals(playingRecord))) {
                        equalizerView.setRemoteListener(new EqualizerProgress.SeekListener() {
                            @Override
                            public void onSeekStart(float percentage) {
                                AppLogger.instance.info(TAG, String.format(Locale.US, "Seek started to: %f", percentage));
                                try {
                                    // Freezes the list layout for the length of the drag. A
                                    // failure is only logged and the seek goes on.
                                    recyclerView.setLayoutFrozen(true);
                                } catch (Exception e) {
                                    AppLogger.instance.error(TAG, String.format("Can't frozen layout due reason: %s", e), e);
                                }
                                // Stores whether audio was running before the drag so onSeekStop
                                // can restore that state after the forced pause.
                                record.setAutostart(!isPaused());
                                pausePlayback();
                                // Converts the bar fraction to milliseconds. With a duration of
                                // 120000 and percentage 0.25, position is 30000 and the text reads
                                // "00:30".
                                long position = (long) (record.getDuration() * percentage);
                                equalizerView.setProgress(position);
                                durationText.setText(formatTime(position));
                                record.setProgress(position);
                                seekTo(position);
                            }

                            @Override
                            public void onSeek(float percentage) {
                                AppLogger.instance.info(TAG, String.format("Seek to: %f", percentage));
                                long position = (long) (record.getDuration() * percentage);
                                equalizerView.setProgress(position);
                                durationText.setText(formatTime(position));
                                record.setProgress(position);
                                seekTo(position);
                            }

                            @Override
                            public void onSeekStop() {
                                AppLogger.instance.info(TAG, "Seek stopped");
                                // Starts at 2, so unfreezing is tried up to three times: with 2, 1
                                // and 0.
                                RecordsAdapter.unfreezeLayout(recyclerView, 2);
                                if (record.isAutostart()) {
                                    resumePlayback();
                                } else {
                                    pausePlayback();
                                }
                            }
                        });
                    } else{
                        equalizerView.setRemoteListener(null);
                    }
                    playButton.setOnClickListener(v -> onPlayClicked(record, v));
                    menuButton.setOnClickListener(this::showPopupMenu);
                }
            }
        }

        /**
         * One handler is shared by the equalizer views of all holders this adapter creates.
         */
        private EqualizerProgress.ResourceHandler resourceHandler;

        private List<RecordInfoDTO> records = new ArrayList<>();
        /**
         * The record loaded into mediaPlayer, or null when nothing is loaded. startPlayback sets
         * it and stopPlayback clears it.
         */
        private RecordInfoDTO playingRecord = null;
        private MediaPlayer mediaPlayer;
        private Timer progressTimer;
        /**
         * Created with no looper argument, so it posts to the thread that builds the adapter (the
         * LiveData observer on the main thread). Timer ticks therefore touch views on that thread.
         */
        private Handler handler = new Handler();
        private Fragment fragment;
        /**
         * Only meaningful together with prepared; isPaused() combines the two.
         */
        private boolean paused = false;
        /**
         * Becomes true only in onPrepared. Until then pausePlayback and resumePlayback do nothing.
         */
        private boolean prepared = false;
        private RecyclerView recyclerView;

        /**
         * Copies the given list into the adapter's own list, so later sorting or changes to the
         * caller's list do not change the rows. A null list gives an empty adapter.
         */
        RecordsAdapter(@Nullable List<RecordInfoDTO> records, final Fragment fragment, final RecyclerView recyclerView) {
            resourceHandler = new EqualizerProgress.ResourceHandler();
            if(records != null) this.records.addAll(records);
            this.fragment = fragment;
            this.recyclerView = recyclerView;
        }

        @NonNull
        @Override
        public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecordViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_record, parent, false), resourceHandler, recyclerView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
            holder.bind(records.get(position), position, null);
        }

        @Override
        public void onBindViewHolder(@NonNull RecordViewHolder holder, int position, @NonNull List<Object> payloads) {
            holder.bind(records.get(position), position, payloads);
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        RecordInfoDTO getRecord(int position) {
            return records.get(position);
        }

        /**
         * A record that is still preparing is never reported as paused, even if paused was left
         * true.
         */
        boolean isPaused() {
            return prepared && paused;
        }

        /**
         * Swallows any exception from notifyDataSetChanged, so a playback state change still
         * completes when the list cannot be notified.
         */
        private void refreshList(){
            try {
                notifyDataSetChanged();
            } catch (Exception ignored) {
            }
        }

        /**
         * MediaPlayer throws IllegalStateException when paused in a wrong state; that exception is
         * ignored here.
         */
        private void pauseSafely(MediaPlayer mp){
            try {
                mp.pause();
            } catch (Exception ignored) {
            }
        }

        private void startSafely(MediaPlayer mp){
            try {
                mp.start();
            } catch (Exception ignored) {
            }
        }

        private void requestAudioFocus(){
            DrumPadMachineApplication app = DrumPadMachineApplication.getApplication();
            app.getAudioFocusManager().request();
        }

        private void abandonAudioFocus(){
            DrumPadMachineApplication app = DrumPadMachineApplication.getApplication();
            app.getAudioFocusManager().abandon();
        }

        /**
         * Casts milliseconds to int for MediaPlayer. Any exception is ignored, including a null
         * player after playback stopped during a drag.
         */
        private void seekTo(long position){
            try {
                mediaPlayer.seekTo((int)position);
            } catch (Exception ignored) {
            }
        }

        /**
         * Does nothing unless prepared and running, so a pause before preparation completes is
         * dropped.
         */
        public void pausePlayback() {
            if(prepared && !paused) {
                paused = true;
                requestAudioFocus();
                pauseSafely(mediaPlayer);
                refreshList();
            }
        }

        public void resumePlayback() {
            if(prepared && paused) {
                paused = false;
                abandonAudioFocus();
                startSafely(mediaPlayer);
                refreshList();
            }
        }

        /**
         * Order matters. stopPlayback first releases the previous player and resets its record.
         * The listeners are set before prepareAsync so onPrepared can start the audio. The record
         * is marked playing at once, so its row shows the pause icon and seek listener before the
         * audio begins.
         */
        public void startPlayback(@NonNull RecordInfoDTO record){

            stopPlayback();

            try {
                playingRecord = record;
                abandonAudioFocus();
                AppLogger.instance.info(TAG, "Starting playing");
                paused = false;
                prepared = false;
                mediaPlayer = new MediaPlayer();
                AppLogger.instance.info(TAG, "Create and init MediaPlayer");
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setDataSource(playingRecord.getPath());
                AppLogger.instance.info(TAG, String.format("Set data source for MediaPlayer as %s", playingRecord.getPath()));
                mediaPlayer.prepareAsync();
                playingRecord.setPlaying(true);
                refreshList();

                AppLogger.instance.info(TAG, "Starting update timer");
                progressTimer = new Timer();
                // Runs every 100 ms starting at once on the Timer's own thread. It only posts
                // update to the handler, so the record and rows change on the handler's thread.
                progressTimer.schedule(new TimerTask() {

                    private void update(){

                        // A tick posted before stopPlayback cancelled the timer can still run
                        // afterwards; the null player makes it return.
                        if(mediaPlayer == null){
                            return;
                        }

                        playingRecord.setProgress(mediaPlayer.getCurrentPosition());
                        // Is -1 when the loaded record is not in this adapter's list, in which
                        // case no row is notified.
                        int position = records.indexOf(playingRecord);
                        if(position>=0){
                            // The Boolean payload selects the progress-only path in bind.
                            notifyItemChanged(position, true);
                        }
                    }

                    @Override
                    public void run() {
                        handler.post(this::update);
                    }
                }, 0, 100);
            } catch (Exception e) {
                AppLogger.instance.error(TAG, String.format("Can't start playing due reason: %s", e), e);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                stopPlayback();
            }
        }

        /**
         * Each resource is checked for null, so calling this while nothing is loaded only resets
         * the flags and audio focus.
         */
        void stopPlayback() {

            requestAudioFocus();

            AppLogger.instance.info(TAG, "Stopping playing");
            if (progressTimer != null) {
                AppLogger.instance.info(TAG, "Stopping progress timer");
                progressTimer.cancel();
                progressTimer.purge();
                progressTimer = null;
            }

            paused = false;
            prepared = false;

            if (mediaPlayer != null) {
                AppLogger.instance.info(TAG, "Stopping and releasing MediaPlayer");
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (playingRecord != null) {
                playingRecord.setPlaying(false);
                // Progress goes back to 0, so the rebound row shows the full duration again.
                playingRecord.setProgress(0);
                playingRecord = null;
                refreshList();
            }
        }

        /**
         * Turns milliseconds into [h:]mm:ss, with hours unpadded and shown only when nonzero. For
         * example, 3725000 gives 1 hour with 125000 left, which is 2 minutes and 5 seconds, so the
         * result is "1:02:05". 59999 gives "00:59".
         */
        static String formatTime(long value){

            long hours = value / 3600000;
            long rem = value % 3600000;
            long minutes = rem / 60000;
            rem = rem % 60000;
            long seconds = rem / 1000;
            StringBuilder stringBuilder = new StringBuilder();
            if(hours>0){
                stringBuilder.append(hours);
                stringBuilder.append(":");
            }
            if(minutes<10){
                stringBuilder.append("0");
            }
            stringBuilder.append(minutes);
            stringBuilder.append(":");
            if(seconds<10){
                stringBuilder.append("0");
            }
            stringBuilder.append(seconds);
            return stringBuilder.toString();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            AppLogger.instance.info(TAG, "MediaPlayer completed play");
            stopPlayback();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            AppLogger.instance.info(TAG, String.format(Locale.US, "MediaPlayer generate error: %d, extra: %d", what, extra));
            stopPlayback();
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            AppLogger.instance.info(TAG, "MediaPlayer prepared");
            prepared = true;
            mp.start();
        }

        // Unfreezing may fail while the RecyclerView is computing a layout, so it is retried later with one attempt less
        static void unfreezeLayout(final @NonNull RecyclerView recyclerView, int attempt){
            AppLogger.instance.debug(TAG, String.format(Locale.US, "Trying to unfreeze RecycleView layout, attemp %d", attempt));
            // A negative count ends the retry chain.
            if(attempt<0){
                AppLogger.instance.debug(TAG, "Attempts is empty, skip unfreeze");
                return;
            }
            try {
                recyclerView.setLayoutFrozen(false);
            } catch (IllegalStateException e) {
                AppLogger.instance.error(TAG, String.format("Can't unfreeze layout due reason: %s", e), e);
                // Only IllegalStateException schedules a retry. Posting moves the next attempt to
                // after the current work on the view's message queue.
                recyclerView.post(()->FragmentRecords.RecordsAdapter.retryUnfreeze(recyclerView, attempt - 1));
            }
        }

        private static void retryUnfreeze(final @NonNull RecyclerView recyclerView, int attempt){
            unfreezeLayout(recyclerView, attempt);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2564 && resultCode == Activity.RESULT_OK) {
            mProgress.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
            mModel.refresh();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if(FileUtils.needsStoragePermission(context)) { // Try to request STORAGE WRITE permission
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialogs.create(getContext())
                        .setTitle(R.string.dlg_permission_title)
                        .setMessage(R.string.dlg_wf_permission_message)
                        .setPositiveButton(R.string.lb_grant, (dialog, which) -> {
                            // The dialog can outlive the fragment's attachment.
                            // Fragment.requestPermissions throws when the fragment is not
                            // attached, so the dialog is just dismissed in that case.
                            if (isAdded()) {
                                requestPermissions(
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_PERMISSIONS_CODE_WRITE_STORAGE);
                            } else {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.lb_deny, (dialog, which) -> dialog.dismiss())
                        .show();
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSIONS_CODE_WRITE_STORAGE);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return handleContextMenu(item, (RecordsAdapter) mList.getAdapter(), getActivity(), mModel)
                || super.onContextItemSelected(item);
    }

    /**
     * Static and fed every dependency as a parameter, so it reads no fragment fields. It returns
     * true only when the item's order maps to a record with a non-empty path and the item is one
     * of the three record actions.
     */
    static boolean handleContextMenu(MenuItem item, RecordsAdapter recordsAdapter, Activity activity, MyRecordsViewModel viewModel){
        boolean result = false;

        if(recordsAdapter == null || item == null || activity == null || viewModel == null){
            return result;
        }

        String filePath = null;
        String fileName = null;
        String ext = null;

        try{
            // The order is the row position set in showPopupMenu. An out-of-range order throws
            // here, the exception is swallowed, and filePath stays null, so the method returns
            // false.
            filePath = recordsAdapter.getRecord(item.getOrder()).getPath();
            fileName = recordsAdapter.getRecord(item.getOrder()).getName();
            ext = recordsAdapter.getRecord(item.getOrder()).getExt();
        } catch (Exception ignored) {
        }

        if(!TextUtils.isEmpty(filePath)){
            switch (item.getItemId()) {
                case R.id.menuDeleteRecord: {

                    Bundle extras = new Bundle();
                    extras.putString("action", "removeFile");
                    extras.putString("filePath", filePath);
                    // Only asks for confirmation here. The request code 2564 links the result to
                    // onActivityResult, which refreshes the list.
                    FileUtils.showConfirmation(activity, R.string.dlg_be_confirmation_title, R.string.dlg_delete_record_confirmation, -1, R.string.lb_delete, R.string.lb_cancel, true, 2564, extras);
                    result = true;
                    break;
                }
                case R.id.menuRenameRecord: {

                    // Final copies so the dialog lambdas can capture them.
                    final String fileNameOrig = fileName;
                    final String extOrig = ext;
                    final String filePathOrig = filePath;
                    AlertDialog.Builder builder = AlertDialogs.create(activity);
                    builder.setMessage(R.string.dlg_rename_record_title);
                    View contentView = LayoutInflater.from(builder.getContext()).inflate(R.layout.dlg_set_preset_name, null);
                    EditText fileEdit = contentView.findViewById(R.id.presetEdit);
                    fileEdit.setFilters(new InputFilter[]{new FileNameInputFilter()});
                    if(!TextUtils.isEmpty(fileNameOrig)){
                        fileEdit.setText(fileNameOrig);
                        fileEdit.setSelection(fileNameOrig.length());
                    }
                    builder.setView(contentView);
                    builder.setPositiveButton(R.string.lb_rename, (dialog, which) -> {
                        String newName = fileEdit.getText().toString();
                        // Adds the original extension back to the typed name. For example, "take2"
                        // with ext "wav" becomes "take2.wav" in the old file's directory.
                        if(!TextUtils.isEmpty(extOrig)){
                            newName = newName + "." + extOrig;
                        }
                        File oldFile = new File(filePathOrig);
                        File newFile = new File(oldFile.getParent(), newName);
                        // An existing target gets a second yes/no dialog before renaming, and
                        // cancelling it also cancels the rename dialog.
                        if(newFile.exists()){
                            new AlertDialog.Builder(activity)
                                    .setTitle(R.string.lb_warning)
                                    .setMessage(R.string.warning_overwrite)
                                    .setPositiveButton(R.string.lb_yes, (dialog1, which1) -> {
                                        oldFile.renameTo(newFile);
                                        try {
                                            viewModel.refresh();
                                        } catch (Exception ignored) {
                                        }
                                    })
                                    .setNegativeButton(R.string.lb_no, (dialog1, which12) -> dialog1.cancel())
                                    .setOnCancelListener(dialog12 -> dialog.cancel())
                                    .show();
                            builder.setOnDismissListener(dialog13 -> dialog.cancel());
                        } else {
                            oldFile.renameTo(newFile);
                            try {
                                viewModel.refresh();
                            } catch (Exception ignored) {
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.lb_cancel, (dialog, which) -> dialog.cancel());
                    AlertDialog dlg = builder.create();
                    // Hides the soft keyboard when the rename dialog is cancelled. Before showing,
                    // the keyboard is requested visible so the name can be typed at once.
                    dlg.setOnCancelListener(dialog -> dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN));
                    try {
                        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        dlg.show();
                    } catch (Exception e){
                        AppLogger.instance.error(TAG, String.format("Can't show Rename Record Dlg due reason: %s", e.getMessage()), e);
                    }
                    result = true;
                    break;
                }
                case R.id.menuShareRecord: {

                    ShareHelper.prepare(activity);
                    // The authority string must match the FileProvider authority the app declares,
                    // or getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(activity, "com.melvatia.drumpadmachine.provider", new File(filePath).getAbsoluteFile());
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("audio/*");
                    try{
                        // The chooser lets the user pick the receiving app. A failure is only
                        // logged, and the item still counts as handled.
                        activity.startActivity(Intent.createChooser(shareIntent, "Share record"));
                    } catch (Exception e){
                        AppLogger.instance.warning(TAG, String.format("Can't share record due reason: %s", e.getMessage()));
                    }
                    result = true;

                    break;
                }
            }
        }

        return result;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Builds the screen, picks grid or list layout, wires the records observer, and asks the
        // model for an initial load.
        View view = inflater.inflate(R.layout.my_records_tab_fragment, container, false);

        ((TextView)view.findViewById(R.id.titleText)).setText(R.string.my_records_screen_title);
        View premiumIcon = view.findViewById(R.id.premiumPackIcon);
        premiumIcon.setVisibility(View.INVISIBLE);
        mNavigator = view.findViewById(R.id.navigator);
        myRecordsView = view.findViewById(R.id.myRecordsLayout);
        mList = view.findViewById(R.id.records);

        LinearLayoutManager layoutManager;
        // A boolean resource picks a two-column grid or a single-column list. GridLayoutManager
        // extends LinearLayoutManager, so one variable holds either.
        if(DrumPadMachineApplication.getApplication().getResources().getBoolean(R.bool.isRecordsGrid)){
            layoutManager = new GridLayoutManager(getContext(),2, GridLayoutManager.VERTICAL, false);
            RecycleViewGridSpacingItemDecoration itemDecoration =
                    new RecycleViewGridSpacingItemDecoration(2,
                            (int) getResources().getDimension(R.dimen.pad_collection_item_margin),
                            false);
            mList.addItemDecoration(itemDecoration);
        } else {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            int four_dp = (int) getResources().getDimension(R.dimen.pad_collection_item_margin);
            RecycleViewMarginDecorator decorator = new RecycleViewMarginDecorator(four_dp, four_dp, 0, 0, 1);
            mList.addItemDecoration(decorator);
        }

        AppCompatImageView back = view.findViewById(R.id.backButton);
        back.setOnClickListener(v -> {
            final FragmentActivity activity = getActivity();
            if(activity!=null) {
                DrumPadMachineApplication app = DrumPadMachineApplication.getApplication();
                // Records the screen to return to before opening the current preset.
                app.getSessionSettings().setLastScreen("pads", "records");
                PadsActivity.openCurrentPreset(activity, null);
            }
        });

        mList.setLayoutManager(layoutManager);
        mList.setHasFixedSize(true);

        mProgress = view.findViewById(R.id.progress);
        mEmptyView = view.findViewById(R.id.contentEmpty);

        // Scoped to this fragment, so the same view model is returned when the view is created
        // again.
        mModel = ViewModelProviders.of(this, new MyRecordsViewModuleFactory()).get(MyRecordsViewModel.class);
        // Observed with the view's lifecycle, so callbacks stop when the view is destroyed. Each
        // emission stops playback because the old adapter, which owns the player, is about to be
        // replaced.
        mModel.getRecords().observe(getViewLifecycleOwner(), records -> {
            mProgress.setVisibility(View.GONE);
            RecyclerView recycleView = mList;
            if(recycleView!=null) {
                RecyclerView.Adapter adapter = recycleView.getAdapter();
                if (adapter instanceof RecordsAdapter) {
                    ((RecordsAdapter) adapter).stopPlayback();
                }
            }
            if(records == null || records.size() == 0){
                mEmptyView.setVisibility(View.VISIBLE);
                mList.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mList.setVisibility(View.VISIBLE);
                // Sorts the emitted list in place by date, newest first, with null entries last.
                // For example, dates 100, 300, 200 end up as 300, 200, 100.
                Collections.sort(records, (o1, o2) -> {
                    if(o1 == null){
                        return 1;
                    }
                    if(o2 == null){
                        return -1;
                    }
                    return (Long.compare(o1.getDate(), o2.getDate())) * -1;
                });
                // A new adapter for each emission starts with no record loaded.
                mList.setAdapter(new RecordsAdapter(records, this, mList));
            }
        });
        mModel.refresh();

        NestedScrollingChildHelper scrollingChildHelper = new NestedScrollingChildHelper(myRecordsView);
        scrollingChildHelper.setNestedScrollingEnabled(true);

        // Only a MainActivityDPM host responds to taps on the records area; any other activity
        // ignores them.
        myRecordsView.setOnClickListener(v -> {
            final Activity activity = getActivity();
            if (activity instanceof MainActivityDPM) {
                ((MainActivityDPM) activity).showRecentlyPlayed();
            }
        });

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tied to the view's teardown, matching the observer's view lifecycle owner.
        mModel.dispose();
    }

    @Override
    public void onPause() {
        // Releases the player whenever the fragment stops being in the foreground, so audio does
        // not keep playing in the background.
        super.onPause();
        RecyclerView recycleView = mList;
        if(recycleView!=null) {
            RecyclerView.Adapter adapter = recycleView.getAdapter();
            if (adapter instanceof RecordsAdapter) {
                ((RecordsAdapter) adapter).stopPlayback();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == REQUEST_PERMISSIONS_CODE_WRITE_STORAGE){
            boolean granted = false;
            // Counts as granted only when the first entry is write storage and it was granted; an
            // empty result counts as not granted.
            if(permissions.length > 0 && grantResults.length > 0){
                if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])){
                    if(grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                    }
                }
            }
            if(granted){
                MyRecordsViewModel viewModel = mModel;
                if(viewModel!=null){
                    viewModel.refresh();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyRecordsViewModel viewModel = mModel;
        if(viewModel != null) {
            // Reloads on every resume so files changed while the screen was away show up;
            // onCreateView's own refresh runs before this on first display.
            viewModel.refresh();
        }
        Analytics.logEvent("screen_opened", Analytics.Params.of("placement", "myrecords"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the view's translationZ to 0 and applies window insets using mNavigator, which
        // onCreateView has already assigned.
        ViewCompat.setTranslationZ(getView(), 0f);
        ViewInsets.apply(getView(), mNavigator, 0);
    }
}
