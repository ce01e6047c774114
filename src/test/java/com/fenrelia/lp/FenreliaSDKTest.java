/*
 * Checks FenreliaSDK call by call through the same KYPlatform.init path the game uses. Each
 * listener callback is recorded as "code data", alongside LQSDK's call log and account. Because
 * LQSDK and KYPlatform are singletons, join resets LQSDK and re-runs init with a fresh Activity
 * before each test. Calls that post to the main looper are checked twice: nothing has happened
 * before runMain, and the effect is there after it.
 */
package com.fenrelia.lp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.fenrelia.IFenreliaSDK;
import com.fenrelia.KYPlatform;
import com.fenrelia.channel.proxy.FenreliaProxyFactory;
import com.gzlq.lqsdk.api.LQLoginResultInfo;
import com.gzlq.lqsdk.api.LQSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each job of the channel, run as the game joins it through KYPlatform, against the LQSDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FenreliaSDKTest {
	/**
	 * The exact record both logout paths must produce, in the "code data" form that the listener
	 * in join builds.
	 */
	private static final String LOGGED_OUT = "2006 {\"type\":\"success\",\"showLogin\":\"1\"}";

	private final List<String> callbacks = new ArrayList<String>();
	private final LQSDK lq = LQSDK.getInstance();
	private Activity activity;
	private IFenreliaSDK sdk;

	@Before
	public void join() {
		// LQSDK is one shared instance, so without this reset one test's calls and account would
		// leak into the next.
		lq.calls.clear();
		lq.account = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
		sdk = KYPlatform.getInstance().init(activity, new FenreliaProxyFactory(),
				(code, data) -> callbacks.add(code + " " + data));
	}

	private void runMain() {
		// Posted work stays queued until this idles the main looper, as the empty-before
		// assertions in the tests show.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void factoryRegistersChannelMlWithANewSdkEachCall() {
		FenreliaProxyFactory factory = new FenreliaProxyFactory();
		assertEquals("ml 1 20200622", factory.providerProxyName() + " " + factory.providerProxyVersion()
				+ " " + factory.providerProxyUpdateTime());
		// assertNotSame proves that providerProxy builds a new SDK on each call instead of sharing
		// one.
		assertNotSame(factory.providerProxy(), factory.providerProxy());
		assertTrue(sdk instanceof FenreliaSDK);
	}

	@Test
	public void initCallsBackAtOnce() {
		assertEquals("true", sdk.callInit("{}"));
		// Unlike login, init reports at once: the callback is already recorded when callInit
		// returns.
		assertEquals(Arrays.asList("2000 true"), callbacks);
	}

	@Test
	public void loginOnMainSendsAccountDeviceAndSettings() {
		lq.account = new LQLoginResultInfo("u7", "ck7", "99", "site7");
		assertEquals("true", sdk.showLogin("{}"));
		assertTrue(callbacks.isEmpty());
		runMain();
		assertEquals(1, callbacks.size());
		assertTrue(callbacks.get(0).startsWith("2001 "));
		Map<String, String> fields = new HashMap<String, String>();
		// substring(5) drops the "2001 " prefix, and the rest is split into key=value pairs on
		// "&", so the order of the fields is not checked.
		for (String pair : callbacks.get(0).substring(5).split("&")) {
			fields.put(pair.split("=")[0], pair.split("=")[1]);
		}
		Map<String, String> expected = new HashMap<String, String>();
		// ky_code and device both carry the ANDROID_ID set in join. uid, sign, time and token
		// carry the account's passport, ck, time and siteCode. sdk_id matches what getSDKId
		// returns.
		String[] kv = {"ky_code", "dev1", "device", "dev1", "url_original", "1", "sdk_id", "301", "gcid", "101",
				"game_id", "201", "uid", "u7", "sign", "ck7", "time", "99", "token", "site7"};
		for (int i = 0; i < kv.length; i += 2) {
			expected.put(kv[i], kv[i + 1]);
		}
		assertEquals(expected, fields);
	}

	@Test
	public void failedLoginSendsNothing() {
		sdk.showLogin("{}");
		runMain();
		// With no account set, LQSDK still receives the login call but answers with a failure. A
		// failed login must reach the game as no callback at all.
		assertEquals(Arrays.asList("lqSDKLogin"), lq.calls);
		assertTrue(callbacks.isEmpty());
	}

	@Test
	public void loginInfoGivesTheLoggedInAccount() throws Exception {
		// Before any login, loginInfo gives an empty JSON object, even for empty input.
		assertEquals("{}", sdk.loginInfo(""));
		lq.account = new LQLoginResultInfo("u7", "ck7", "99", "site7");
		sdk.showLogin("{}");
		runMain();
		assertEquals("u7", new JSONObject(sdk.loginInfo("")).getString("uid"));
	}

	@Test
	public void payOnMainPassesProductAndBillAndStaysUnpaid() {
		// produceId becomes the pay code and billNO the extra argument, while payNum does not
		// appear in the LQSDK call.
		assertEquals("true", sdk.showPay("{\"produceId\":\"P1\",\"billNO\":\"B1\",\"payNum\":\"6\"}"));
		assertTrue(lq.calls.isEmpty());
		runMain();
		assertEquals(Arrays.asList("lqSDKPay P1 B1"), lq.calls);
		// lqSDKPay never calls paymentSuccess, so the game gets no callback for this purchase.
		assertTrue(callbacks.isEmpty());
	}

	@Test
	public void switchAccountLogsOutOnMain() {
		assertEquals("true", sdk.switchAccount("{}"));
		assertTrue(callbacks.isEmpty());
		runMain();
		assertEquals(Arrays.asList("logout"), lq.calls);
		// switchAccount logs out on the main looper and then sends the same callback as loginOut.
		assertEquals(Arrays.asList(LOGGED_OUT), callbacks);
	}

	@Test
	public void loginOutLogsOutAtOnce() {
		lq.account = new LQLoginResultInfo("u7", "ck7", "99", "site7");
		assertEquals("true", sdk.loginOut("{}"));
		// loginOut calls LQSDK.logout at once, which clears the account, and sends its callback
		// before returning.
		assertNull(lq.account);
		assertEquals(Arrays.asList(LOGGED_OUT), callbacks);
	}

	@Test
	public void roleReportsReachLqsdkAndOtherCommandsNothing() {
		String role = "\"serverId\":\"5\",\"level\":\"10\",\"roleId\":\"r1\",\"nick\":\"n1\"}";
		// Every command returns null. Only the first four reach LQSDK, one method each and in this
		// order, while "other" and "" are ignored.
		for (String cmd : new String[] {"enterGameServer", "levelChange", "kf", "createRole", "other", ""}) {
			assertNull(sdk.sendData("{\"cmd\":\"" + cmd + "\"," + role));
		}
		// levelChange passes only the level and kf passes no role fields at all. enterGameServer
		// and createRole pass the serverId with a prefix added, so "5" does not arrive as sent.
		assertEquals(Arrays.asList("saveServerInfo nysdmy5 10 r1 n1", "upLevel 10", "opCS",
				"createRole nysdmy5 10 r1 n1"), lq.calls);
	}

	@Test
	public void storePageOpensPlayStore() {
		// Method type 2129 answers "" and, as a side effect, starts the store page.
		assertEquals("", sdk.customMethod(2129, ""));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// By default the intent uses the market scheme and is pinned to the com.android.vending
		// package.
		assertEquals("market://details?id=com.fenrelia.channel", intent.getDataString());
		assertEquals("com.android.vending", intent.getPackage());
	}

	@Test
	public void storePageFallsBackToWebWithoutPlayStore() {
		String web = "https://play.google.com/store/apps/details?id=com.fenrelia.channel";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		// checkActivities(true) makes startActivity throw for any intent that no activity
		// resolves. Only the web URL has a resolver, so the fallback is what gets started.
		shadowOf(activity.getApplication()).checkActivities(true);
		sdk.customMethod(2129, "");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(web, intent.getDataString());
		// The fallback intent names no package, so any app that handles the URL may open it.
		assertNull(intent.getPackage());
	}

	@Test
	public void settingsAndAccountQueries() {
		assertEquals("301", sdk.getSDKId());
		// With empty input getSuffix gives "_ml", and confirmUserName returns its input unchanged.
		assertEquals("_ml", sdk.getSuffix(""));
		assertEquals("abc", sdk.confirmUserName("abc"));
		assertEquals("true", sdk.userCenter("{}"));
		assertEquals("true", sdk.customExtraData("{}"));
		assertTrue(sdk.PressBack(""));
	}

	@Test
	public void forwardedActivityEventsAreOnlyLogged() {
		// These hooks return null, not false, and send no callback. dispatchKeyEvent returns a
		// primitive, so it gives false instead of null.
		assertNull(sdk.onCreate(null));
		assertNull(sdk.onResume());
		assertNull(sdk.onActivityResult(1, 0, null));
		assertNull(sdk.onBackPressed());
		assertFalse(sdk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(callbacks.isEmpty());
	}
}
