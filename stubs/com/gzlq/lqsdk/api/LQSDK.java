// Stand-in for the channel's LQSDK sign-in and billing service (not the real SDK). Login answers
// with the account set in `account`, or a failure when none is set; pay answers unpaid. Every call
// is kept in `calls` with its arguments.
package com.gzlq.lqsdk.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class LQSDK {
	private static final LQSDK INSTANCE = new LQSDK();

	public LQLoginResultInfo account;
	public final List<String> calls = new ArrayList<String>();

	public static LQSDK getInstance() {
		return INSTANCE;
	}

	public void lqSDKLogin(Activity activity, ILPLoginListener listener) {
		calls.add("lqSDKLogin");
		listener.LPLoginInfo(account != null ? account : new LQLoginResultInfo(null, null, null, null));
	}

	public void logout() {
		calls.add("logout");
		account = null;
	}

	/** Unpaid: paymentSuccess is never called. */
	public void lqSDKPay(Activity activity, ILPExchangeListener listener, String payCode, String ext) {
		calls.add("lqSDKPay " + payCode + " " + ext);
	}

	public void saveServerInfo(String serverId, String level, String roleId, String roleName) {
		calls.add("saveServerInfo " + serverId + " " + level + " " + roleId + " " + roleName);
	}

	public void upLevel(Activity activity, String level) {
		calls.add("upLevel " + level);
	}

	public void opCS(Activity activity) {
		calls.add("opCS");
	}

	public void createRole(Activity activity, String serverId, String level, String roleId, String roleName) {
		calls.add("createRole " + serverId + " " + level + " " + roleId + " " + roleName);
	}
}
