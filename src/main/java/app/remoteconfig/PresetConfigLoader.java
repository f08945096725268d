/*
 * Downloads the preset catalogue as JSON over HTTP from a URL chosen by the user's A/B test group,
 * parses it and publishes it as a Maybe on the IO scheduler. getData wraps loadPresets and passes
 * a non-null result to PresetStorage and then to PresetMapper. loadPresets sends the saved ETag,
 * rejects any non-200 status, requires a presets map, saves the new ETag and drops presets flagged
 * deleted before returning. Failures are caught and logged, and all except 304 replies are
 * reported to Analytics. clearETag removes the saved tag key from the application preferences.
 */
package app.remoteconfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.apache.commons.io.IOUtils;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.RemoteConfig;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetListDTO;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import javax.inject.Inject;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;

import mapper.PresetMapper;

import storage.PresetStorage;

import analytics.Analytics;

import app.ui.AppLogger;

import io.reactivex.rxjava3.schedulers.Schedulers;

public class PresetConfigLoader implements PresetConfigSource {

	private static final String TAG = "j";

	private final PresetStorage presetStorage;
	private final PresetMapper presetMapper;

	private final Context context;
	private final Gson gson;

	@Inject
	public PresetConfigLoader(
			Context context,
			Gson gson,
			PresetStorage presetStorage,
			PresetMapper presetMapper
	) {
		this.gson = gson;
		this.context = context;
		this.presetStorage = presetStorage;
		this.presetMapper = presetMapper;
	}

	@Override
	public Observable<PresetListDTO> asSingle() {
		return getData().toObservable();
	}

	@Override
	public Maybe<PresetListDTO> getData() {
		// A null from loadPresets makes the Maybe complete empty, so storage and mapper run only
		// for a loaded list, in that order; unlike the banner loader, this chain has no
		// error-logging step.
		return Maybe.fromCallable(this::loadPresets)
				.subscribeOn(Schedulers.io())
				.doOnSuccess(presetStorage::store)
				.doOnSuccess(presetMapper::map);

	}

	/**
	 * The editor is committed through AppHelpers.commitPreferences rather than directly, which is
	 * what the CommitPrefEdits suppression covers.
	 */
	@SuppressLint("CommitPrefEdits")
	public static void clearETag() {
		SharedPreferences preferences = DrumPadMachineApplication.getAppPreferences();
		SharedPreferences.Editor editor = preferences.edit().remove("PRESET_E_TAG12");
		AppHelpers.commitPreferences(editor);
	}

	private PresetListDTO loadPresets() throws Exception {
		AppLogger.log(TAG, "Start loading preset config from network");

		InputStream inputStream = null;
		HttpURLConnection connection = null;
		PresetListDTO presetsDTO = null;
		// Stays 0 when the failure happens before any response arrives, so those failures are
		// still reported to Analytics below.
		int resultCode = 0;
		// Declared outside the try so the catch block can report which URL failed; it stays empty
		// if resolving the URL itself threw.
		String url = "";
		try {
			url = RemoteConfig.getPresetsConfigUrl(DrumPadMachineApplication.getInstance().getSettings().getAbTestGroup());
			AppLogger.log(TAG, String.format("Config URL is: %s", url));

			URL urlObject = new URL(url);
			connection = (HttpURLConnection) urlObject.openConnection();

			SharedPreferences prefs = this.context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
			// An empty If-None-Match value is sent when no tag has been saved.
			connection.setRequestProperty("If-None-Match", prefs.getString("PRESET_E_TAG12", ""));
			connection.setRequestProperty("Accept-Encoding", "gzip");

			connection.setRequestMethod("GET");
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(60 * 1000);
			// Check response
			resultCode = connection.getResponseCode();
			// Any status other than 200, including 304 for a matching ETag, throws here and is
			// handled in the catch below.
			if (resultCode != HttpURLConnection.HTTP_OK) {
				String invalidCodeMessage = String.format("Invalid response code from server: %s", resultCode);
				AppLogger.log(TAG, invalidCodeMessage);
				throw new IOException(invalidCodeMessage);
			}

			// Handle gzip content
			String contentEncoding = connection.getContentEncoding();
			if (contentEncoding != null && contentEncoding.equals("gzip")) {
				inputStream = new GZIPInputStream(connection.getInputStream());
			} else {
				inputStream = connection.getInputStream();
			}

			AppLogger.log(TAG, String.format("Using target url: %s", urlObject.toString()));
			String configData = AppHelpers.readStream(inputStream);
			presetsDTO = gson.fromJson(configData, PresetListDTO.class);
			int presetCount = presetsDTO.getPresets() != null ? presetsDTO.getPresets().size() : 0;
			AppLogger.log(TAG, String.format("Loaded %s presets from network", presetCount));
			// Thrown before the ETag is saved, so the stored tag stays unchanged when the map is
			// missing.
			if (presetsDTO.getPresets() == null) {
				throw new IOException("Presets config has no presets map");
			}

			String newETag = connection.getHeaderField("ETag");
			if (!TextUtils.isEmpty(newETag)) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("PRESET_E_TAG12", newETag);
				AppHelpers.commitPreferences(editor);
			}

			HashMap<Integer, PresetInfoDTO> rawPresets = presetsDTO.getPresets();
			// Rebuilds the map keyed by each preset's own id rather than the key it arrived under,
			// so two entries sharing an id collapse to the one seen last.
			HashMap<Integer, PresetInfoDTO> filteredPresets = new HashMap<>(rawPresets.size());
			for (PresetInfoDTO preset : rawPresets.values()) {
				if (preset.isDELETED()) {
					continue;
				}
				filteredPresets.put(preset.getId(), preset);
			}
			// Counts every entry that was not kept, so duplicates collapsed above are counted too;
			// for example, 10 raw entries with distinct ids and 3 deleted give 7 kept and a log of
			// 3.
			int skippedDeletedPresets = rawPresets.size() - filteredPresets.size();
			AppLogger.log(TAG, String.format("Skip DELETED presets: %d", skippedDeletedPresets));
			presetsDTO.setPresets(filteredPresets);

			connection.disconnect();
		} catch (Exception e) {
			AppLogger.error(TAG, String.format("Can't load presets config from network: %s", e), e);
			String errorMessage = String.format("Can't load presets config from network: %s", e);
			AppLogger.error(TAG, errorMessage, e);

			// Do not send no update exceptions
			if (resultCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
				Analytics.logHandledException(null, url, "download_error", errorMessage);
			}
		} finally {
			IOUtils.closeQuietly(inputStream);
			if (connection != null) {
				connection.disconnect();
			}
		}
		return presetsDTO;
	}
}
