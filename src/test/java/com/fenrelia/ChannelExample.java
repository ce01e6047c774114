/*
 * Runs the whole game-side flow once under Robolectric. It prints each call's return value, every
 * listener callback and LQSDK's call log, and asserts nothing. An account is set before showLogin
 * so the login succeeds. The main looper is idled after each call that posts work, so that work's
 * callbacks print before the next call.
 */
package com.fenrelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.fenrelia.channel.proxy.FenreliaProxyFactory;
import com.gzlq.lqsdk.api.LQLoginResultInfo;
import com.gzlq.lqsdk.api.LQSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game's part, under Robolectric: joins channel "ml" and makes each call once. */
@RunWith(RobolectricTestRunner.class)
public class ChannelExample {

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// a device has an ANDROID_ID; Robolectric leaves it unset
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		IFenreliaSDK sdk = KYPlatform.getInstance().init(activity, new FenreliaProxyFactory(),
				(code, data) -> System.out.println("callback " + code + ": " + data));
		// Set after init and before showLogin; LQSDK answers the login with this account.
		LQSDK.getInstance().account = new LQLoginResultInfo("player1", "ck1", "1592784000", "site1");

		System.out.println("callInit -> " + sdk.callInit("{}"));
		System.out.println("showLogin -> " + sdk.showLogin("{}"));
		// Without this idle the posted login would not have run yet, and loginInfo would report no
		// account.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("loginInfo -> " + sdk.loginInfo("{}"));
		System.out.println("showPay -> " + sdk.showPay("{\"produceId\":\"gem60\",\"billNO\":\"B1001\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("sendData -> " + sdk.sendData(
				"{\"cmd\":\"enterGameServer\",\"serverId\":\"1\",\"level\":\"5\",\"roleId\":\"r1\",\"nick\":\"Hero\"}"));
		System.out.println("switchAccount -> " + sdk.switchAccount("{}"));
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("loginOut -> " + sdk.loginOut("{}"));
		System.out.println("LQSDK calls: " + LQSDK.getInstance().calls);
	}
}
