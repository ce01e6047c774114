package com.fenrelia.channel.proxy;

import com.fenrelia.IFenreliaSDK;
import com.fenrelia.IProxyPlatform;
import com.fenrelia.lp.FenreliaSDK;

/**
 * Registers this channel with the platform; every providerProxy call returns a new FenreliaSDK
 * instance.
 */
public class FenreliaProxyFactory implements IProxyPlatform {

	@Override
	public String providerProxyName() {
		return "ml";
	}

	@Override
	public String providerProxyVersion() {
		return "1";
	}

	@Override
	public String providerProxyUpdateTime() {
		return "20200622";
	}

	@Override
	public IFenreliaSDK providerProxy() {

		return new FenreliaSDK();
	}

}
