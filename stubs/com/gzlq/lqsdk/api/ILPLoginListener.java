// Stand-in for the channel's LQSDK sign-in service (not the real SDK): the login result listener.
package com.gzlq.lqsdk.api;

public interface ILPLoginListener {
	void LPLoginInfo(LQLoginResultInfo result);
}
