/*
 * Collects static helpers shared across the app. It requests and releases audio focus, reads and
 * writes text files in the app's private files directory, and keeps the list of unlocked preset
 * ids. That list is cached in a static field and loaded from a legacy preference key or from the
 * "unlock" file. It also opens PopupMessage screens and wait dialogs, answers storage and network
 * queries, and maps pad colors to codes. requestAudioFocus must be paired with abandonAudioFocus,
 * passing back the handle it returned.
 */
package com.melvatia.drumpadmachine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import org.apache.commons.io.IOUtils;
import util.log.Logger2;
import androidx.appcompat.content.res.AppCompatResources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

public abstract class AppHelpers {
	private static final String TAG = "b1";
	/**
	 * Process-wide cache of unlocked preset ids. It stays null until saveUnlockedPresets or
	 * isPresetUnlockedCached fills it. Nothing here sets it back to null, so once it is filled,
	 * lookups never read storage again.
	 */
	private static ArrayList<Integer> unlockedPresetIds;

	/**
	 * Called by the wait dialog's cancel button, after the dialog itself has been cancelled.
	 */
	public interface CancelCallback {
		void onCancel();
	}

	/**
	 * Returns a handle for abandonAudioFocus: the AudioFocusRequest on API 26 and above, the
	 * listener itself on older versions, or null when focus was not granted.
	 */
	public static Object requestAudioFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
		Object result;
		int status;
		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			AudioAttributes playbackAttributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
				.build();
			AudioFocusRequest focusRequest =
				new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
					.setAudioAttributes(playbackAttributes)
					.setOnAudioFocusChangeListener(listener)
					.build();
			result = focusRequest;
			status = mAudioManager.requestAudioFocus(focusRequest);
		} else {
			// Request audio focus for playback
			mAudioManager.requestAudioFocus(listener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

			status = mAudioManager.requestAudioFocus(listener,
				// Use the music stream.
				AudioManager.STREAM_MUSIC,
				// Request permanent focus.
				AudioManager.AUDIOFOCUS_GAIN);
			result = listener;
		}
		// A null result makes a later abandonAudioFocus call do nothing, so only a granted request
		// is ever released.
		if (status != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			result = null;
		}
		return result;
	}

	/**
	 * The path is resolved against the app's files directory, and the file is overwritten, not
	 * appended to. Null data writes an empty file. Returns false only when an IOException occurs,
	 * and true otherwise.
	 */
	public static boolean writeFileData(@NonNull Context context, @NonNull String path, String data) {
		File file = new File(context.getFilesDir(), path);
		if (data == null) {
			data = "";
		}

		String fileName = "error";
		Writer writer = null;
		try {
			// getCanonicalPath can throw, in which case the log message shows "error" instead of
			// the path.
			fileName = file.getCanonicalPath();
			final Logger2 log = Logger2.instance;
			log.debug(TAG, String.format("Try to save data to file %s", fileName));

			writer = new FileWriter(file);
			writer.write(data);
			log.debug(TAG, String.format(Locale.US, "Saved %d symbols to %s", data.length(), fileName));
			writer.flush();
		} catch (IOException e) {
			final Logger2 log = Logger2.instance;
			log.debug(TAG, String.format("Can't write data to file %s due reason: %s", fileName, e.getMessage()));
			return false;
		} finally {
			// Runs on both the success and the failure path, including when the writer was never
			// opened.
			IOUtils.closeQuietly(writer);
		}
		return true;
	}

	/**
	 * Replaces the in-memory cache at once and writes the file later on the background executor.
	 * If an entry is not an integer, getInt throws: the cache is left holding only the entries
	 * before it, and nothing is written to disk.
	 */
	static void saveUnlockedPresets(Context context, JSONArray idArray) {
		unlockedPresetIds = new ArrayList<>(idArray.length());
		try {
			for (int i = 0; i < idArray.length(); i++) {
				unlockedPresetIds.add(idArray.getInt(i));
			}
			DrumPadMachineApplication.getInstance().getBackgroundExecutor()
				.execute(() -> persistUnlockedPresetsArray(context, idArray));
		} catch (Exception ignored) {

		}
	}

	/**
	 * Uses the same "unlock" file name that loadUnlockedPresets reads from.
	 */
	static private void persistUnlockedPresetsArray(Context context, JSONArray idArray) {
		writeFileData(context, "unlock", idArray.toString());
	}

	static void showPopupForActivity(Activity context, int header, int message,
		int clarification, int okButton, int cancelButton, boolean showCancelButton, int resultCode) {
		showPopupFromResources(context, header, message, clarification, okButton, cancelButton, showCancelButton, resultCode, null);
	}

	/**
	 * Passing -1 omits the clarification and the cancel text, and a resultCode of -1 means no
	 * result is expected back.
	 */
	public static void showPopupForContext(Context context, int header, int message, int okButton) {
		showPopupWithOptions(context, header, message, -1, okButton, -1, false, -1);
	}

	public static void showPopupWithOptions(Context context, int header, int message,
		int clarification, int okButton, int cancelButton, boolean showCancelButton, int resultCode) {
		showPopupFromResources(context, header, message, clarification, okButton, cancelButton, showCancelButton, resultCode, null);
	}

	/**
	 * Only an Activity or a Fragment is accepted; anything else returns silently. An optional
	 * string id of 0 or -1 is passed on as null, so that field is left out. The header and message
	 * ids are always resolved, so they must be real resources.
	 */
	public static void showPopupFromResources(Object context, int header, int message,
		int clarification, int okButton, int cancelButton, boolean showCancelButton, int resultCode, Bundle extraValues) {
		Activity a;
		if (context instanceof Activity) {
			a = (Activity) context;
		} else if (context instanceof Fragment) {
			a = ((Fragment) context).getActivity();
		} else {
			return;
		}
		startPopupIntent(context,
			a.getResources().getString(header),
			a.getResources().getString(message),
			(clarification != 0 && clarification != -1) ? a.getResources().getString(clarification) : null,
			(okButton != 0 && okButton != -1) ? a.getResources().getString(okButton) : null,
			(cancelButton != 0 && cancelButton != -1) ? a.getResources().getString(cancelButton) : null,
			showCancelButton,
			resultCode, extraValues, R.layout.popup_message);
	}

	/**
	 * Builds the intent that starts PopupMessage. Optional texts that are null or empty are not
	 * put in as extras, so PopupMessage sees them as absent rather than blank.
	 */
	static void startPopupIntent(Object context, String header, String message,
		String clarificationMessage, String okButtonText, String cancelButtonText, boolean showCancelButton,
		int resultCode, Bundle extraValues, int layoutId) {

		Context c;
		if (context instanceof Context) {
			c = (Context) context;
		} else if (context instanceof Fragment) {
			c = ((Fragment) context).getActivity();
		} else {
			return;
		}

		Intent popup = new Intent(c, PopupMessage.class);
		popup.putExtra("layout", layoutId);
		popup.putExtra("header", header);
		popup.putExtra("message", message);
		if (clarificationMessage != null && !clarificationMessage.isEmpty()) {
			popup.putExtra("clarificationMessage", clarificationMessage);
		}
		if (okButtonText != null && !okButtonText.isEmpty()) {
			popup.putExtra("okButtonText", okButtonText);
		}
		if (cancelButtonText != null && !cancelButtonText.isEmpty()) {
			popup.putExtra("cancelButtonText", cancelButtonText);
		}
		popup.putExtra("showCancelButton", showCancelButton);
		popup.putExtra("extraValues", extraValues);

		// A resultCode other than -1 returns the result to the Activity or Fragment through
		// startActivityForResult. A plain Context cannot receive a result, so it just starts the
		// popup in a new task.
		if (resultCode != -1) {
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(popup, resultCode);
			} else if (context instanceof Fragment) {
				((Fragment) context).startActivityForResult(popup, resultCode);
			} else {
				popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(popup);
			}
		} else {
			// Starting an activity from a non-activity Context needs FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity) && !(context instanceof Fragment)) {
				popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			c.startActivity(popup);
		}
	}

	public static AlertDialog showWaitDialog(Activity activity, int textRes, boolean showCancelButton, CancelCallback callback) {
		return showWaitDialogWithText(activity, activity.getResources().getString(textRes), showCancelButton, callback);
	}

	/**
	 * showCancelButton also decides whether the back button can cancel the dialog. Without it, the
	 * cancel view is removed from the layout. The caller must dismiss the returned dialog.
	 */
	static AlertDialog showWaitDialogWithText(final Activity activity, String text, boolean showCancelButton, final CancelCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		ViewGroup layout = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.dialog_wait_status, null);
		builder.setView(layout);
		if (text != null) {
			((TextView) layout.findViewById(R.id.header)).setText(text);
		}
		builder.setCancelable(showCancelButton);
		View cancelButton = layout.findViewById(R.id.cancel);
		final AlertDialog dialog = builder.create();
		// The transparent window background lets only the inflated layout show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if (showCancelButton) {
			cancelButton.setOnClickListener(v -> onWaitDialogCancel(dialog, callback, v));
		} else {
			layout.removeView(cancelButton);
		}
		dialog.show();
		return dialog;
	}

	/**
	 * The first call parses the stored list into the cache, and later calls answer from the cache
	 * alone. For example, stored "[244,274]" with presetId 274 returns true. If parsing fails, the
	 * result is false, and the cache may stay null or hold only part of the list.
	 */
	static boolean isPresetUnlockedCached(Context context, int presetId) {
		if (unlockedPresetIds != null) {
			return unlockedPresetIds.contains(presetId);
		}
		// Load unlocked presets from the preferences or the file
		String unlockedStatuses = loadUnlockedPresets(context);
		boolean result = false;
		try {
			JSONArray idArray = new JSONArray(unlockedStatuses);
			unlockedPresetIds = new ArrayList<>(idArray.length());
			for (int i = 0; i < idArray.length(); i++) {
				unlockedPresetIds.add(idArray.getInt(i));
			}
			if (unlockedPresetIds.contains(presetId)) {
				result = true;
			}
		} catch (Exception ignored) {

		}
		return result;
	}

	/**
	 * Returns true only when the id was newly added. The list is re-read from storage, the id is
	 * appended, and saveUnlockedPresets replaces the cache. For example, stored "[244]" and
	 * presetId 274 saves "[244,274]" and returns true. A second call then finds 274 in the cache
	 * and returns false.
	 */
	static boolean unlockPreset(Context context, int presetId) {
		if (unlockedPresetIds != null && unlockedPresetIds.contains(presetId)) {
			return false;
		}
		String data = loadUnlockedPresets(context);
		org.json.JSONArray array = null;
		try {
			array = new org.json.JSONArray(data);
			boolean needsUnlock = true;
			for (int i = 0; i < array.length(); i++) {
				if (array.getInt(i) == presetId) {
					needsUnlock = false;
					break;
				}
			}
			if (!needsUnlock) {
				return false;
			}
			array.put(presetId);
			saveUnlockedPresets(context, array);
		} catch (Exception ignored) {
			return false;
		}
		return true;
	}

	/**
	 * A value still under the "unlocked_presets" preference key is moved: it is removed from
	 * preferences and copied to the "unlock" file on the background executor. After that, reads go
	 * to the file.
	 */
	@SuppressLint("CommitPrefEdits")
	private static String loadUnlockedPresets(@NonNull Context context) {
		SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		final String defaultValue = "[]";
		String unlockedStatuses;
		if (prefs.contains("unlocked_presets")) {
			unlockedStatuses = prefs.getString("unlocked_presets", defaultValue);
			commitPreferences(prefs.edit().remove("unlocked_presets"));
			DrumPadMachineApplication.getInstance().getBackgroundExecutor()
				.execute(() -> persistUnlockedPresets(context, unlockedStatuses));
		} else {
			unlockedStatuses = readFileData(context, "unlock");
		}
		// isEmpty also covers the null that readFileData returns when the file cannot be read, so
		// callers always get at least "[]".
		return !TextUtils.isEmpty(unlockedStatuses) ? unlockedStatuses : defaultValue;
	}

	private static void persistUnlockedPresets(Context context, String unlockedStatuses) {
		writeFileData(context, "unlock", unlockedStatuses);
	}

	private static void onWaitDialogCancel(AlertDialog dialog, CancelCallback callback, View view) {
		dialog.cancel();
		if (callback != null) {
			callback.onCancel();
		}
	}

	/**
	 * Reads a separate boolean key for each id. It is independent of the unlock list used by
	 * isPresetUnlockedCached.
	 */
	public static boolean isPresetUnlockedFlag(Context context, String id) {
		SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

		return prefs.getBoolean("preset_unlocked_" + id, false);
	}

	/**
	 * Таск на запись в настройки
	 */
	public static void commitPreferences(final SharedPreferences.Editor editor) {
		if (editor == null) {
			return;
		}
		// On API 27 and below, commit() runs on the background executor. Newer versions use
		// apply(), which already writes to disk asynchronously.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
			DrumPadMachineApplication.getInstance().getBackgroundExecutor()
				.execute(editor::commit);
		} else {
			editor.apply();
		}
	}

	/**
	 * Every line gets a trailing "\n", including the last one, so a file holding "a\nb" returns
	 * "a\nb\n". Returns null on any IOException, including a missing file.
	 */
	@Nullable
	public static String readFileData(@NonNull Context context, @NonNull String path) {
		File file = new File(context.getFilesDir(), path);
		StringBuffer datax = new StringBuffer();
		String fileNamex = "error";
		BufferedReader reader = null;
		try {
			fileNamex = file.getCanonicalPath();
			Logger2.instance.debug(TAG, String.format("Try to read data from file %s", fileNamex));
			reader = new BufferedReader(new FileReader(file));
			String line = reader.readLine();
			while (line != null) {
				datax.append(line).append("\n");
				line = reader.readLine();
			}
			Logger2.instance.debug(TAG, String.format(Locale.US, "Readed %d symbols from %s", datax.length(), fileNamex));
			return datax.toString();
		} catch (IOException e) {
			Logger2.instance.debug(TAG, String.format("Can't read data from file %s due reason: %s", fileNamex, e.getMessage()));
		} finally {
			IOUtils.closeQuietly(reader);
		}
		return null;
	}

	/**
	 * Takes the handle returned by requestAudioFocus. Its runtime type picks which AudioManager
	 * release call is used, and null is ignored.
	 */
	public static void abandonAudioFocus(@NonNull Context context, @Nullable Object audioFocusRequest) {
		if (audioFocusRequest == null) {
			return;
		}
		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && audioFocusRequest instanceof AudioFocusRequest) {
			mAudioManager.abandonAudioFocusRequest((AudioFocusRequest) audioFocusRequest);
		} else if (audioFocusRequest instanceof AudioManager.OnAudioFocusChangeListener) {
			mAudioManager.abandonAudioFocus((AudioManager.OnAudioFocusChangeListener) audioFocusRequest);
		}
	}

	/**
	 * Read errors are swallowed and the text read so far is returned. Try-with-resources closes
	 * the stream, and every line ends with "\n". The platform default charset is used.
	 */
	public static String readStream(InputStream stream) throws IOException {
		StringBuilder str = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
			String line;
			while ((line = reader.readLine()) != null) {
				str.append(line).append("\n");
			}
		} catch (IOException ignored) {

		}
		return str.toString();
	}

	/**
	 * The inverse of colorNameByCode for codes 1 to 4. Unknown names give 0, which maps back to
	 * "blue". A null name throws NullPointerException from the switch.
	 */
	public static byte colorCodeByName(String color) {
		switch (color) {
			case "purple":
				return 1;
			case "green":
				return 2;
			case "yellow":
				return 3;
			case "red":
				return 4;
			default:
				return 0;
		}
	}

	/**
	 * Resolves against the application's resources and theme at the screen density. If that
	 * throws, it falls back to AppCompatResources.
	 */
	public static Drawable loadDrawable(int id) {
		Drawable result = null;
		try {
			Resources res = DrumPadMachineApplication.getInstance().getResources();
			result = ResourcesCompat.getDrawableForDensity(res, id, res.getDisplayMetrics().densityDpi, DrumPadMachineApplication.getInstance().getTheme());
		} catch (Exception exc) {
			result = AppCompatResources.getDrawable(DrumPadMachineApplication.getInstance(), id);
		}
		return result;
	}

	/**
	 * Returns "none" when there is no active network. Otherwise it prefers the subtype name, such
	 * as a mobile network generation, and falls back to the type name when the subtype is empty.
	 */
	public static String getNetworkType(@NonNull Context context) {
		ConnectivityManager cm =
			(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		String result;
		if (activeNetwork == null) {
			result = "none";
		} else {
			String type = activeNetwork.getSubtypeName();
			if (TextUtils.isEmpty(type)) {
				type = activeNetwork.getTypeName();
			}
			result = type;
		}
		return result;
	}
	
	/**
	 * On API 29 and above, the app-specific music directory is used, and on older versions the
	 * public music directory. If that is null or throws, the external storage root is used. The
	 * file name is joined with "/".
	 */
	public static String getMusicFilePath(String musicFileName) {
		File musicFilesExternalDir = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				musicFilesExternalDir = DrumPadMachineApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
			} else {
				musicFilesExternalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
			}
		} catch (Exception ignored) {
		}
		if (musicFilesExternalDir == null) {
			musicFilesExternalDir = Environment.getExternalStorageDirectory();
		}

		return musicFilesExternalDir.getAbsolutePath() + "/" + musicFileName;
	}
	
	/**
	 * Only the first line is parsed. A missing file, an empty file (readLine returns null, so
	 * parseInt throws) or non-numeric text all give 1.
	 */
	public static int readIntFromFile(File file) {
		int result = 1;
		try {
			BufferedReader reader = new BufferedReader(new java.io.FileReader(file));
			final String str = reader.readLine();
			reader.close();
			result = Integer.parseInt(str);
		} catch (Exception ignored) {

		}
		return result;
	}

	/**
	 * Measures usable space in the downloads directory. Returns -1 when that path is not an
	 * existing directory.
	 */
	public static long getFreeSpaceBytes() {
		final String path = AppHelpers.getDownloadsSubdir(DrumPadMachineApplication.getInstance(), "");
		final File destDir = new File(path);
		if (destDir.exists() && destDir.isDirectory()) {
			return destDir.getUsableSpace();
		}
		return -1;
	}
	
	public static String getDownloadsDir(Context context) {
		File destination = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (destination == null) {
			return "";
		}
		return destination.getAbsolutePath();
	}

	/**
	 * The result always ends with "/". For example, dir "music" gives the downloads path plus
	 * "/music/".
	 */
	public static String getDownloadsSubdir(Context context, String dir) {
		return getDownloadsDir(context) + "/" + dir + "/";
	}

	/**
	 * A null context gives false. Any active network counts as available, whether or not it
	 * actually reaches the internet.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm =
			(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null;
	}

	/**
	 * The threshold is 50 MiB. For example, 40,000,000 bytes / 1,048,576 is about 38.1, which
	 * gives true. The -1 from getFreeSpaceBytes also counts as low.
	 */
	public static boolean hasLowStorage() {
		return getFreeSpaceBytes() / (1024 * 1024f) < 50.0f;
	}

	/**
	 * Compares the id with RemoteConfig.testGroupId as a decimal string.
	 */
	public static boolean isInTestGroup(String id) {
		return RemoteConfig.matchesTestGroup(id);
	}

	// True when the storage write permission is still missing on API 28 and below
	public static boolean hasStoragePermission(@NonNull Context context) {
		return Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Code 0 and any unknown code map to "blue".
	 */
	public static String colorNameByCode(byte color) {
		switch (color) {
			case 1:
				return "purple";
			case 2:
				return "green";
			case 3:
				return "yellow";
			case 4:
				return "red";
			default:
				return "blue";
		}
	}
}
