/*
 * Holds one shared platform state: the Activity and listener given to init, and the settings
 * parsed from the config asset. init must run first, because getActivity, callback,
 * loadFileContent and getDeviceId all read fields it sets, and a second init replaces them.
 * Channel code then reads settings through the named getters, reports to the game through callback
 * and posts UI work with runOnMain.
 */
package com.fenrelia;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform core that joins the game to a channel: the game hands over its Activity, the
 * channel and a listener, and gets the channel's SDK back. The SDK reports to the game through
 * callback, reads the settings in assets/config.json and runs its UI work on the main looper.
 */
public class KYPlatform {
	private static final String TAG = "KYPlatform";
	private static final String CONFIG_FILE = "config.json";
	/**
	 * Built eagerly; getInstance, config, stream and info all return this object, so state set by
	 * init is shared by every caller.
	 */
	private static final KYPlatform INSTANCE = new KYPlatform();

	/** Receives every callback the channel sends: a code and its data. */
	public interface Listener {
		void onCallback(int code, String data);
	}

	private Activity activity;
	private Listener listener;
	/**
	 * Starts empty, so every settings getter gives "" if init never ran or the config asset did
	 * not parse.
	 */
	private JSONObject settings = new JSONObject();

	public static KYPlatform getInstance() {
		return INSTANCE;
	}

	public static KYPlatform config() {
		return INSTANCE;
	}

	public static KYPlatform stream() {
		return INSTANCE;
	}

	public static KYPlatform info() {
		return INSTANCE;
	}

	/** Joins the game to the channel and returns the channel's SDK. */
	public IFenreliaSDK init(Activity activity, IProxyPlatform proxy, Listener listener) {
		// The Activity must be stored before the settings load, because loadFileContent opens
		// assets through it.
		this.activity = activity;
		this.listener = listener;
		try {
			// A missing asset makes loadFileContent return "", and "" does not parse. The catch
			// then keeps the previous settings, which is the empty object on the first init.
			settings = new JSONObject(loadFileContent(CONFIG_FILE));
		} catch (JSONException e) {
			Log.e(TAG, CONFIG_FILE + " is not JSON", e);
		}
		Log.i(TAG, "channel " + proxy.providerProxyName() + " version " + proxy.providerProxyVersion()
				+ " updated " + proxy.providerProxyUpdateTime());
		// The proxy is asked again on each init; the factory in the tests builds a new SDK each
		// time.
		return proxy.providerProxy();
	}

	public Activity getActivity() {
		return activity;
	}

	public void callback(int code, String data) {
		// Runs on the caller's thread and throws a NullPointerException if init has not set a
		// listener.
		listener.onCallback(code, data);
	}

	public void callback(int code, JSONObject data) {
		callback(code, data.toString());
	}

	public void runOnMain(Handler.Callback callback) {
		// A new Handler on the main looper gets one empty message, so the callback runs once and
		// later, even when this is called from the main thread. Tests must idle the main looper to
		// see its effects.
		new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(0);
	}

	public String getJValue(JSONObject json, String key, String defValue) {
		// A missing key gives defValue, and a value of another type comes back in its string form.
		return json.optString(key, defValue);
	}

	public String channelId() {
		return getJValue(settings, "channelId", "");
	}

	public String gameId() {
		return getJValue(settings, "gameId", "");
	}

	public String sdkId() {
		return getJValue(settings, "sdkId", "");
	}

	public String loginSuffix() {
		return getJValue(settings, "loginSuffix", "");
	}

	/** The text of an asset, or "" when it cannot be read. */
	public String loadFileContent(String name) {
		try (InputStream in = activity.getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in 4096-byte chunks until read signals the end of the stream, so assets of
			// any length are read whole.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			// Decoding happens only after all the bytes have arrived, so a multibyte character
			// split across two chunks is still decoded correctly.
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + name, e);
			return "";
		}
	}

	public String getDeviceId() {
		// ANDROID_ID is read through the init Activity's ContentResolver on every call and is
		// never cached.
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
