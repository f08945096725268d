/*
 * Downloads the banner list as JSON over HTTP, parses it with Gson and publishes it as a Maybe
 * that runs on the IO scheduler. getData wraps loadBanners, and a non-null result goes first to
 * BannerStorage and then to BannerMapper. A null result completes the Maybe empty with no side
 * effects. loadBanners sends the saved ETag in If-None-Match and saves the new ETag only after a
 * 200 body has been parsed, so a reply saying nothing changed yields no list.
 */
package app.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.apache.commons.io.IOUtils;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.RemoteConfig;
import com.melvatia.drumpadmachine.storage.dto.BannerInfoListDTO;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.inject.Inject;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;

import mapper.BannerMapper;

import storage.BannerStorage;

import app.ui.AppLogger;

import io.reactivex.rxjava3.schedulers.Schedulers;

public class BannerConfigLoader implements BannerConfigSource {

	private static final String TAG = "f";

	private final BannerStorage bannerStorage;
	private final BannerMapper bannerMapper;

	private final Context context;
	private final Gson gson;

	@Inject
	public BannerConfigLoader(
			Context context,
			Gson gson,
			BannerStorage bannerStorage,
			BannerMapper bannerMapper
	) {
		this.gson = gson;
		this.context = context;
		this.bannerStorage = bannerStorage;
		this.bannerMapper = bannerMapper;
	}

	/**
	 * Exposes getData as an Observable that emits at most one list and then completes, or
	 * completes with no items when nothing was loaded.
	 */
	@Override
	public Observable<BannerInfoListDTO> asSingle() {
		return getData().toObservable();
	}

	/**
	 * Nothing is fetched until subscription, and each subscription repeats the request.
	 * fromCallable turns a null return from loadBanners into an empty completion, so storage and
	 * mapping only ever see a real list, and it is stored before it is mapped.
	 */
	@Override
	public Maybe<BannerInfoListDTO> getData() {
		return Maybe.fromCallable(this::loadBanners)
				.subscribeOn(Schedulers.io())
				.doOnSuccess(bannerStorage::store)
				.doOnSuccess(bannerMapper::map)
				.doOnError(BannerConfigLoader::logLoadError);
	}

	/**
	 * Exceptions raised here are caught and logged inside, so network and parse failures reach
	 * callers as a null result (an empty Maybe) rather than as an error signal.
	 */
	private BannerInfoListDTO loadBanners() throws Exception {
		AppLogger.log(TAG, "Start loading banner's config from network");

		InputStream inputStream = null;
		BannerInfoListDTO boardDTO = null;
		URL url;
		HttpURLConnection connection = null;
		try {
			url = new URL(RemoteConfig.getLanviTecUrl());
			connection = (HttpURLConnection) url.openConnection();

			SharedPreferences prefs = this.context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
			// When no tag has been saved yet, an empty If-None-Match value is sent.
			connection.setRequestProperty("If-None-Match", prefs.getString("PRESET_E_TAG_BANNER_1", ""));
			// Because Accept-Encoding is set by hand, the connection does not unzip the body on
			// its own, hence the explicit gzip check below.
			connection.setRequestProperty("Accept-Encoding", "gzip");

			connection.setRequestMethod("GET");
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(60 * 1000);
			// Check response
			int resultCode = connection.getResponseCode();
			// Any status other than 200, including 304 Not Modified for a matching ETag, is thrown
			// here and caught below, ending in a null result.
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

			AppLogger.log(TAG, String.format("Using target url: %s", url.toString()));
			String configData = AppHelpers.readStream(inputStream);
			boardDTO = gson.fromJson(configData, BannerInfoListDTO.class);

			// A missing feedBanners list is logged as 0 banners; it is not treated as an error.
			int bannersCount = boardDTO.getFeedBanners() != null ? boardDTO.getFeedBanners().size() : 0;
			AppLogger.log(TAG, String.format("Loaded %s banners from network", bannersCount));

			String newETag = connection.getHeaderField("ETag");
			// The tag is saved only after the body parsed, so a failed read or parse never marks
			// the old config as current.
			if (!TextUtils.isEmpty(newETag)) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("PRESET_E_TAG_BANNER_1", newETag);
				AppHelpers.commitPreferences(editor);
			}

			connection.disconnect();
		} catch (Exception e) {
			AppLogger.error(TAG, String.format("Can't load banner's config from network: %s", e), e);
		} finally {
			IOUtils.closeQuietly(inputStream);
			if (connection != null) {
				connection.disconnect();
			}
		}
		return boardDTO;
	}

	/**
	 * Runs only if a Throwable escapes loadBanners' own catch, which handles every Exception.
	 */
	private static void logLoadError(Throwable error) throws Exception {
		AppLogger.log(TAG, String.format("Can't load banners from network, due reason: %s", error.getMessage()));
	}
}
