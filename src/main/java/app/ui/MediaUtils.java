/*
 * Static helpers shared across screens. The media path runs scanIfPresetExists or
 * scheduleMediaScan, then scanFileIntoMediaStore on the application's background executor, then
 * insertAudioMediaInfo in the scanner's callback, which writes MediaStore metadata and on Android
 * 10+ can copy the file into MediaStore itself; removeFromMediaStore drops an entry by path. Other
 * helpers fetch and store the Zendesk ticket count in app settings, style snackbars, check and
 * open notification settings, convert dp and time values, load animated and preset images through
 * ImageDecoder or Glide, and open store pages. Most reach the app through
 * DrumPadMachineApplication.getInstance().
 */
package app.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationManagerCompat;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.fragments.PositionListener;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import com.google.android.material.snackbar.Snackbar;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import com.bumptech.glide.request.target.Target;

import util.log.Logger2;

import com.bumptech.glide.load.engine.GlideException;

import zendesk.support.RequestProvider;
import zendesk.support.RequestUpdates;
import zendesk.support.Support;

public class MediaUtils {
	private static final String TAG = "e";

	public static int ONE_HOUR_MILLIS = 60 * 60 * 1000;

	public static float scaleSmall = .51f;
	public static float scaleMedium = .67f;
	public static float scaleLarge = .91f;
	// Forced-quit timeout in ms until the remote config sets one.
	public static long defaultTimestamp = 30 * 1000L;

	/**
	 * Asks Zendesk for this device's request updates and reports a count to positionListener;
	 * returns quietly when Support is not initialized or has no provider.
	 */
	public static void checkSupportRequestUpdates(final PositionListener positionListener) {
		try {
			final Support support = Support.INSTANCE;
			if (!support.isInitialized()) {
				return;
			}
			// Held softly so the pending network callback does not keep the listener strongly
			// reachable; if it is cleared first, the result is dropped.
			final SoftReference<PositionListener> ref = new SoftReference<>(positionListener);
			if (support.provider() != null) {
				final RequestProvider requestProvider = support.provider().requestProvider();
				if (requestProvider != null) {
					requestProvider.getUpdatesForDevice(new ZendeskCallback<RequestUpdates>() {
						// Exceptions thrown by the listener are swallowed so they never escape the
						// callback.
						private void notifyPosition(int unreadTickets) {
							PositionListener listener = ref.get();
							if (listener != null) {
								try {
									listener.onPositionChanged(unreadTickets);
								} catch (Exception ignored) {
								}
							}
						}

						@Override
						public void onError(ErrorResponse errorResponse) {
							Logger2.instance.debug(TAG, String.format("Zendesk - receiving error update request, with reason: %s", errorResponse.getReason()));

							// On error the last stored count is reported instead of a fresh one.
							notifyPosition(DrumPadMachineApplication.getInstance().getSettings().getTicketCount());
						}

						@Override
						public void onSuccess(RequestUpdates requestUpdates) {
							Logger2.instance.debug(TAG, "Zendesk - receiving success update request");

							int updatesCount = 0;
							// The count is the number of updated requests, 0 when there are none
							// or the result is null; it is stored first, then read back and
							// reported.
							if (requestUpdates != null && requestUpdates.hasUpdatedRequests()) {
								updatesCount = requestUpdates.getRequestUpdates().size();
								Logger2.instance.debug(TAG, String.format("Zendesk request updated, count = %s", updatesCount));
							} else {
								Logger2.instance.debug(TAG, "Zendesk request updated, no new request available");
							}

							DrumPadMachineApplication.getInstance().getSettings().setTicketCount(updatesCount);
							notifyPosition(DrumPadMachineApplication.getInstance().getSettings().getTicketCount());
						}
					});
				}
			}
		} catch (Exception e) {
			// Only failures while starting the request land here; the callbacks run later, outside
			// this try.
			Logger2.instance.error(TAG, String.format("Can't get Zendesk RequestProvider due reason: %s", e.getMessage()));
		}
	}

	/**
	 * Rounds to the nearest multiple of step through its inverse, e.g. value 1.234, step 0.1: inv
	 * 10, round(12.34) = 12, 12 / 10 = 1.2. A zero or negative step returns value as is.
	 */
	public static double roundToStep(double value, double step) {
		if (step > 0) {
			double inv = 1.0 / step;
			return Math.round(value * inv) / inv;
		}
		return value;
	}

	/**
	 * Any parse failure, including null, surrounding spaces or out-of-range digits, yields
	 * defaultValue; "12" gives 12 and "12a" gives the default.
	 */
	public static int parseIntOrDefault(String s, int defaultValue) {
		int res = defaultValue;
		try {
			res = Integer.valueOf(s);
		} catch (Exception ignore) {
		}
		return res;
	}

	/**
	 * Date.toString formats in the default time zone with its fixed English pattern.
	 */
	public static String formatTimestamp(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		return calendar.getTime().toString();
	}

	public static void scheduleMediaScan(@NonNull File fileToRegister) {
		// Hands the scan to the application's background executor instead of running it on the
		// caller's thread.
		DrumPadMachineApplication.getInstance().getBackgroundExecutor().execute(() -> scanFileIntoMediaStore(fileToRegister));
	}

	/**
	 * Scans only when presetId parses to a non-negative number whose preset info the SDK
	 * initializer returns; "abc" becomes -1 and nothing is scheduled.
	 */
	public static void scanIfPresetExists(@NonNull String presetId, @NonNull File fileToScan) {
		int preset = MediaUtils.parseIntOrDefault(presetId, -1);
		if (preset >= 0 && (DrumPadMachineApplication.getInstance().getSdkInitializer().getPresetInfo(preset)) != null) {
			MediaUtils.scheduleMediaScan(fileToScan);
		}
	}

	/**
	 * Errors are caught and logged, so a failing step leaves the snackbar with only the styling
	 * applied before it.
	 */
	public static void styleSnackbar(Snackbar snackbar) {
		try {
			final DrumPadMachineApplication application = DrumPadMachineApplication.getInstance();

			final int textColor = application.getResources().getColor(R.color.dpm_yellow);
			snackbar.setActionTextColor(textColor);

			final View snackView = snackbar.getView();
			snackView.setBackgroundResource(R.drawable.snack_bg);

			// Throws ClassCastException unless the snackbar sits in a CoordinatorLayout, which
			// ends styling here and leaves margins, text colour and line limit unset.
			ViewGroup.MarginLayoutParams params = (CoordinatorLayout.LayoutParams) snackView.getLayoutParams();
			params.setMargins(dpToPx(8, application), dpToPx(8, application), dpToPx(8, application), dpToPx(8, application));
			snackView.setLayoutParams(params);

			TextView textView = snackView.findViewById(com.google.android.material.R.id.snackbar_text);
			textView.setTextColor(application.getResources().getColor(android.R.color.white));
			textView.setMaxLines(2);
		} catch (Exception e) {
			Logger2.instance.errorWithThrowable(TAG, String.format("Can't apply style for snackbar due reason: %s", e.getMessage()), e);
			Logger2.instance.logThrowable(e);
		}
	}

	/**
	 * True when notifications are enabled for the app and, on Android 8+, the channel whose id is
	 * the package name is not blocked.
	 */
	public static boolean canShowNotifications() {
		final Context context = DrumPadMachineApplication.getInstance();

		boolean canShow = NotificationManagerCompat.from(context).areNotificationsEnabled();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			canShow = canShow && !isChannelBlocked("com.melvatia.drumpadmachine");
		}

		return canShow;
	}

	/**
	 * Deletes dir and everything under it depth first; returns true only if every deletion
	 * succeeded, and keeps going after a failure so as much as possible is removed.
	 */
	public static boolean deleteRecursively(File dir) {
		boolean res = true;
		final File[] files = dir.listFiles();
		// listFiles gives null when dir is not a directory or cannot be read; then only dir itself
		// is deleted, so a plain file is removed too.
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// The recursive call empties the child directory and then removes it too.
					res &= deleteRecursively(file);
					continue;
				}
				final boolean deleted = file.delete();
				if (!deleted) {
					Logger2.instance.debug(TAG, "Failed to delete " + file);
					res = false;
				}
			}
		}

		// The non-short-circuit &= still attempts this delete after earlier failures; it fails
		// while any child remains.
		res &= dir.delete();

		return res;
	}

	public static int dpToPx(int dp, Context context) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5: 4.5
		// + 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Null-safe positional comparison: two null lists are equal, null against a list is not, null
	 * elements match only null, and others use list1's element equals.
	 */
	public static boolean listsEqual(List list1, List list2) {
		if (list1 == null && list2 == null) {
			return true;
		}

		if (list1 == null || list2 == null) {
			return false;
		}

		if (list1.size() != list2.size()) {
			return false;
		}

		for (int i = 0; i < list1.size(); i++) {
			Object object1 = list1.get(i);
			Object object2 = list2.get(i);
			if (object1 == null && object2 == null) {
				continue;
			}

			if (object1 == null || object2 == null) {
				return false;
			}
			if (!object1.equals(object2)) {
				return false;
			}
		}
		return true;
	}

	public static AlertDialog.Builder createAlertDialogBuilder(@NonNull Context context) {
		// Every dialog built here gets the popup_dialog_auto theme.
		return new AlertDialog.Builder(context, R.style.popup_dialog_auto);
	}

	/**
	 * Finds a drawable id by its field name in R.drawable through reflection; an unknown name is
	 * logged and yields -1.
	 */
	public static int getResIdByName(Context context, String resName) {
		try {
			return R.drawable.class.getField(resName).getInt(null);
		} catch (Exception e) {
			Logger2.instance.error(TAG, String.format("Can't find resID due reason: %s", e.getMessage()));
			return -1;
		}
	}

	/**
	 * @param start    start time in millis
	 * @param end      end time in millis
	 * @param accuracy seconds accuracy, ie 0.1 is decimal accuracy, see {@link #roundToStep(double, double)}
	 * @return elapsed seconds, or 0 if either time is negative
	 */
	public static double elapsedSeconds(long start, long end, double accuracy) {
		double seconds = 0.0;
		if (start >= 0L && end >= 0L) {
			// E.g. start 1000, end 3456, accuracy 0.1: 2.456 s rounds to 2.5; an end before start
			// gives a negative result, and accuracy 0 leaves it unrounded.
			seconds = (end - start) / 1_000.0;
			seconds = roundToStep(seconds, accuracy);
		}
		return seconds;
	}

	public static boolean isAppInstalled(@NonNull final Context context, @NonNull final String appPackage) {
		boolean isInstalled = false;
		PackageManager packageManager = context.getPackageManager();
		List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			// Substring match, so any installed package whose name contains appPackage counts.
			if (packageInfo.packageName.contains(appPackage)) {
				isInstalled = true;
				break;
			}
		}
		return isInstalled;
	}

	@RequiresApi(Build.VERSION_CODES.O)
	private static boolean isChannelBlocked(String channelId) {
		final NotificationManager notificationManager =
				DrumPadMachineApplication.getInstance().getSystemService(NotificationManager.class);
		final NotificationChannel notificationChannel =
				notificationManager.getNotificationChannel(channelId);

		// A missing channel counts as not blocked; only the user-blocked level IMPORTANCE_NONE
		// does.
		return notificationChannel != null
				&& notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE;
	}

	/**
	 * Return true if the passed view's layout should be RTL, else false.
	 */
	public static boolean isRtl(@Nullable View view) {
		if (view != null) {
			return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
		}
		return false;
	}

	public static boolean isTablet() {
		// A boolean resource, so resource qualifiers decide the answer for the current
		// configuration.
		return DrumPadMachineApplication.getInstance().getResources().getBoolean(R.bool.is_tablet);
	}



	@RequiresApi(Build.VERSION_CODES.O)
	private static void openChannelSettings(String channelId) {
		final Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
		intent.putExtra(Settings.EXTRA_APP_PACKAGE, DrumPadMachineApplication.getInstance().getPackageName());
		intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
		// Required because the activity is started from the application context rather than an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		DrumPadMachineApplication.getInstance().startActivity(intent);
	}


	/**
	 * Writes audio file information into MediaStore after the file was scanned.
	 */
	private static void insertAudioMediaInfo(File fileToRegister, @Nullable String mimeType, String path, Uri scanUri) {
		// Runs in the scanner's callback; scanUri is the entry the scanner created, or null when
		// it created none.
		final Logger2 logger2 = Logger2.instance;
		logger2.verbose(TAG, "file " + path + " was scanned successfully: " + scanUri);

		final ContentValues values = new ContentValues(9);
		final ContentResolver resolver = DrumPadMachineApplication.getInstance().getContentResolver();

		// Base name without directory or extension, e.g. take_01 for /x/take_01.wav, used as both
		// title and display name.
		String title = FilenameUtils.getBaseName(fileToRegister.getAbsolutePath());

		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.DISPLAY_NAME, title);
		values.put(MediaStore.Audio.Media.ALBUM, "DPM");
		values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
		values.put(MediaStore.Audio.Media.IS_MUSIC, 1);

		if (scanUri == null) {
			// no entry from the scanner: on Android 10+ copy the file into MediaStore ourselves
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
					|| !DrumPadMachineApplication.getAppPreferences().getBoolean("prefs_save_to_external_memory", true)) {
				// Before Android 10, or with saving to external memory turned off in preferences,
				// the file gets no MediaStore entry.
				return;
			}
			values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/DPMRecords");
			// Pending keeps the new row hidden from other apps while its bytes are copied.
			values.put(MediaStore.Audio.Media.IS_PENDING, 1);

			// The returned Uri is both the copy target and the row the final update writes.
			scanUri = resolver.insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values);

			OutputStream os = null;
			FileInputStream is = null;
			try {
				is = new FileInputStream(path);
				os = resolver.openOutputStream(scanUri);
				IOUtils.copy(is, os);
			} catch (IOException | SecurityException e) {
				logger2.debug(TAG, "Can't write file due reason: " + e.getMessage());
				// Removes the half-written row so no empty entry stays behind.
				resolver.delete(scanUri, null, null);
				return;
			} finally {
				// Closes both streams, ignoring nulls and close errors.
				IOUtils.closeQuietly(is, os);
			}
		}

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// Clears the pending flag so a copied row becomes visible; the same value is written
			// for a scanner-made row.
			values.put(MediaStore.Audio.Media.IS_PENDING, 0);
		}

		try {
			// Writes title, display name, album, MIME type and the music flag over the row's
			// values.
			final int updated = DrumPadMachineApplication.getInstance().getContentResolver().update(scanUri, values, null, null);
			logger2.verbose(TAG, "Update result: " + updated);
		} catch (Exception e) {
			logger2.errorWithThrowable(TAG, String.format("Can't update audio info into MediaStore due reason: %s", e.getMessage()), e);
		}
	}


	/**
	 * Invokes MediaScannerConnection to scan the file and then writes its media metadata
	 * into the MediaStore database.
	 *
	 * @param fileToRegister File to register in MediaStore
	 */
	private static void scanFileIntoMediaStore(File fileToRegister) {
		// A missing file is skipped silently.
		if (!fileToRegister.exists()) {
			return;
		}

		try {
			final String ext = FilenameUtils.getExtension(fileToRegister.getAbsolutePath());
			// Null for an extension the map does not know; the scanner then gets no MIME hint.
			final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

			// The callback fires later on the scanner's thread, passing the scanned path and entry
			// Uri to insertAudioMediaInfo.
			MediaScannerConnection.scanFile(DrumPadMachineApplication.getInstance().getApplicationContext(),
					new String[]{fileToRegister.getAbsolutePath()},
					new String[]{mimeType},
					(path, scanUri) -> insertAudioMediaInfo(fileToRegister, mimeType, path, scanUri));
		} catch (Exception e) {
			Logger2.instance.errorWithThrowable(TAG, String.format("Can't put audio info into MediaStore due reason: %s", e.getMessage()), e);
		}
	}


	public interface AnimationListener {
		/**
		 * Called when the animated image starts.
		 */
		void onAnimationStart2(Drawable drawable);

		/**
		 * Called when the animated image finishes.
		 */
		void onAnimationEnd2(Drawable drawable);
	}

	/**
	 * Plays an animated resource once and relays start and end to listener; from Android 9 it
	 * decodes with ImageDecoder, earlier it loads a GIF through Glide without disk caching.
	 * Decoding IOExceptions reach the caller.
	 */
	public static void loadAnimatedImage(ImageView imageView, int animRes, final MediaUtils.AnimationListener listener) throws IOException {
		final Context context = imageView.getContext();
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			final ImageDecoder.Source src = ImageDecoder.createSource(context.getResources(), animRes);
			final Drawable drawable = ImageDecoder.decodeDrawable(src);
			imageView.setImageDrawable(drawable);
			if (drawable instanceof AnimatedImageDrawable) {
				final AnimatedImageDrawable agifDrawable = (AnimatedImageDrawable) drawable;
				// Drops callbacks left from an earlier registration before adding this one.
				agifDrawable.clearAnimationCallbacks();
				// Repeat count 0 plays the animation once with no repeats.
				agifDrawable.setRepeatCount(0);
				agifDrawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
					@Override
					public void onAnimationEnd(Drawable drawable) {
						listener.onAnimationEnd2(drawable);
					}

					@Override
					public void onAnimationStart(Drawable drawable) {
						listener.onAnimationStart2(drawable);
					}
				});
				agifDrawable.start();
			} else {
				// A still image has no animation, so the end is reported at once and no start is
				// sent.
				listener.onAnimationEnd2(drawable);
			}
		} else {
			((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide
					.with(context)
					.asGif()
					.load(animRes)
					.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
					.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
					.listener(new com.bumptech.glide.request.RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {
						@Override
						public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
							// Loop count 1 plays the GIF once.
							resource.setLoopCount(1);
							resource.registerAnimationCallback(new androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback() {
								@Override
								public void onAnimationEnd(Drawable drawable) {
									listener.onAnimationEnd2(drawable);
								}

								@Override
								public void onAnimationStart(Drawable drawable) {
									listener.onAnimationStart2(drawable);
								}
							});

							// False lets Glide put the resource into the view itself.
							return false;
						}

						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
							// A failed load is left to Glide and reaches no listener method.
							return false;
						}
					})
					.into(imageView);
		}
	}


	public interface ResultCallback {
		/**
		 * isReady is true with a null error on success, false with Glide's exception on failure.
		 */
		void onResult(boolean isReady, Throwable error);
	}

	/**
	 * Loads the preset image into the image view.
	 *
	 * @param presetInfo  preset info
	 * @param imageView   image view
	 */
	public static void loadPresetImage(@NonNull final PresetInfoDTO presetInfo, @NonNull final ImageView imageView) {
		// Defaults: no size override, the no_cover placeholder, normal priority and no callback.
		loadPresetImageWithCallback(presetInfo, imageView, -1, -1, -1, com.bumptech.glide.Priority.NORMAL, null);
	}


	/**
	 * Loads the preset image into the image view, with the preset icon as thumbnail.
	 *
	 * @param presetInfo dto
	 * @param imageView  view to apply image
	 * @param width      target width, used only when width and height are positive
	 * @param height     target height, used only when width and height are positive
	 * @param res        placeholder resource id, -1 for the default cover
	 * @param priority   priority for Glide
	 * @param callback   callback when completed
	 */
	public static void loadPresetImageWithCallback(@NonNull final PresetInfoDTO presetInfo, @NonNull final ImageView imageView, int width, int height, int res, com.bumptech.glide.Priority priority, final ResultCallback callback) {
		// Any exception while building the request is swallowed and the callback is not called.
		try {
			// Shared by thumbnail and main request: centre crop, no animation, the given priority,
			// automatic disk caching and the placeholder.
			com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
					.centerCrop()
					.dontAnimate()
					.priority(priority)
					.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
					.placeholder(AppHelpers.loadDrawable(res == -1 ? com.melvatia.drumpadmachine.R.drawable.no_cover : res));

			// The override applies only when both sides are positive, so -1 keeps Glide's default
			// sizing from the view.
			if (width > 0 && height > 0) {
				options = options.apply(new com.bumptech.glide.request.RequestOptions().override(width, height));
			}

			// The main request loads the first preview image parsed as a Uri; the preset icon,
			// loaded with the same options, shows as its thumbnail until then.
			final com.bumptech.glide.RequestBuilder<Drawable> glidePreview
					= com.bumptech.glide.Glide.with(imageView.getContext()).load(Uri.parse(presetInfo.getImagePreview1()));

			glidePreview
					.thumbnail(com.bumptech.glide.Glide.with(imageView.getContext())
							.load(presetInfo.getIcon())
							.apply(options))
					.apply(options)
					.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
						// Only the main request reports to the callback; false from both methods
						// lets Glide still update the view.
						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							if (callback != null) {
								callback.onResult(false, e);
							}
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
							if (callback != null) {
								callback.onResult(true, null);
							}
							return false;
						}
					})
					.into(imageView);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Open Play app page for given package name
	 */
	public static void openStoreListing(@NonNull Context context, @NonNull String appPackage) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", appPackage)));
		// Targets the store app first; if no activity handles it, the catch retries as a plain
		// view intent that any handler of the web link can open.
		intent.setPackage("com.android.vending");

		try {
			context.startActivity(intent);
		} catch (Exception ex) {
			Logger2.instance.error(TAG, "Can't find Play app");
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
		}
	}


	/**
	 * Opens the screen that can fix notifications: app notification settings on Android 8+ or app
	 * details before it when all are off, or the channel page when only the app's channel is
	 * blocked; otherwise does nothing.
	 */
	public static void checkNotificationSettings() {
		final Context context = DrumPadMachineApplication.getInstance();
		boolean canShow = NotificationManagerCompat.from(context).areNotificationsEnabled();
		if (!canShow) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				final Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Settings.EXTRA_APP_PACKAGE, DrumPadMachineApplication.getInstance().getPackageName());
				DrumPadMachineApplication.getInstance().startActivity(intent);
			} else {
				// ACTION_APP_NOTIFICATION_SETTINGS exists only from Android 8, so older versions
				// get the app details page.
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.parse("package:" + DrumPadMachineApplication.getInstance().getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				DrumPadMachineApplication.getInstance().startActivity(intent);
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (isChannelBlocked("com.melvatia.drumpadmachine")) {
					openChannelSettings("com.melvatia.drumpadmachine");
				}
			}
		}
	}


	/**
	 * Removes the file's audio entry from MediaStore
	 */
	public static void removeFromMediaStore(@NonNull File trackFile) {
		try {
			// Deletes rows whose DATA column equals the file's absolute path; errors are logged,
			// not thrown.
			DrumPadMachineApplication.getInstance().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Audio.Media.DATA + " = ?",
					new String[]{trackFile.getAbsolutePath()});
		} catch (Exception e) {
			Logger2.instance.errorWithThrowable(TAG, String.format("Can't remove audio data from MediaStore due reason: %s", e), e);
		}
	}
}
