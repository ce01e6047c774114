// Stand-in for the channel's LQSDK sign-in service (not the real SDK): one login's result.
package com.gzlq.lqsdk.api;

public class LQLoginResultInfo {
	private final String passport;
	private final String ck;
	private final String time;
	private final String siteCode;

	/** A successful login of this account; a null passport makes a failed one. */
	public LQLoginResultInfo(String passport, String ck, String time, String siteCode) {
		this.passport = passport;
		this.ck = ck;
		this.time = time;
		this.siteCode = siteCode;
	}

	public boolean isFailure() {
		return passport == null;
	}

	public String getPassport() {
		return passport;
	}

	public String getCk() {
		return ck;
	}

	public String getTime() {
		return time;
	}

	public String getSiteCode() {
		return siteCode;
	}
}
