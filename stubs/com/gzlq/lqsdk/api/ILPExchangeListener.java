// Stand-in for the channel's LQSDK billing service (not the real SDK): the payment listener.
package com.gzlq.lqsdk.api;

public interface ILPExchangeListener {
	void paymentSuccess();
}
