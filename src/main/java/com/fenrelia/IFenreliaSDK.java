/*
 * Defines what a channel SDK must implement: lifecycle hooks the game forwards from its Activity,
 * each answering with a Boolean, and calls that take and return text, usually JSON. Subclasses
 * reach the game's Activity only through the KYPlatform singleton, so getActivity and getContext
 * give null until KYPlatform.init has run. str2Json gives subclasses a lenient way to read the
 * JSON arguments.
 */
package com.fenrelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import org.json.JSONObject;

/**
 * What a channel's SDK does for the game: the calls the game makes, and the Activity events it
 * forwards. A channel extends this; the platform hands it to the game.
 */
public abstract class IFenreliaSDK {

	public abstract Boolean onCreate(Bundle savedInstanceState);

	public abstract Boolean onNewIntent(Intent intent);

	public abstract Boolean onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract Boolean onResume();

	public abstract Boolean onDestroy();

	public abstract Boolean onRestart();

	public abstract Boolean onPause();

	public abstract Boolean onStop();

	public abstract Boolean onStart();

	public abstract Boolean onWindowFocusChanged(boolean hasFocus);

	public abstract Boolean onBackPressed();

	public abstract Boolean onConfigurationChanged(Configuration newConfig);

	public abstract Boolean onRestoreInstanceState(Bundle savedInstanceState);

	public abstract Boolean onSaveInstanceState(Bundle outState);

	/**
	 * The default answers null rather than true or false, so a caller that unboxes the result
	 * without checking gets a NullPointerException.
	 */
	public Boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		return null;
	}

	/**
	 * Every methodType counts as unsupported unless a channel overrides this.
	 */
	public Boolean isSupport(int methodType) {
		return false;
	}

	/**
	 * The default answers null for every methodType; the tests show the channel SDK overriding it,
	 * answering "" for 2129.
	 */
	public String customMethod(int methodType, String param) {
		return null;
	}

	public abstract boolean dispatchKeyEvent(KeyEvent event);

	public abstract Boolean exist();

	public abstract String callInit(String jsonData);

	public abstract String showLogin(String jsonData);

	public abstract String showPay(String jsonData);

	public abstract String userCenter(String jsonData);

	public abstract String switchAccount(String jsonData);

	public abstract String sendData(String jsonData);

	public abstract String loginOut(String json);

	public abstract String loginInfo(String json);

	public abstract String getSuffix(String data);

	public abstract Boolean PressBack(String data);

	public abstract String getSDKId();

	public abstract String SetCallback(String jsonData);

	public abstract String customExtraData(String data);

	public abstract String confirmUserName(String data);

	/** The game's Activity, as the game handed it to KYPlatform. */
	public Activity getActivity() {
		// The Activity is looked up on every call, so it follows the most recent KYPlatform.init.
		return KYPlatform.getInstance().getActivity();
	}

	public Context getContext() {
		return getActivity();
	}

	/**
	 * The log tag is the runtime subclass's simple name, so each channel's messages carry its own
	 * class name.
	 */
	protected void print(String msg) {
		Log.i(getClass().getSimpleName(), msg);
	}

	/** The JSON object in the text, or an empty one when the text is not JSON. */
	protected JSONObject str2Json(String jsonData) {
		// Any parse failure, such as "" or plain text, gives an empty object, so callers cannot
		// tell bad input from "{}".
		try {
			return new JSONObject(jsonData);
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
