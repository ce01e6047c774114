/*
 * Names a channel for KYPlatform.init's log and supplies the SDK that init returns to the game.
 */
package com.fenrelia;

/**
 * A channel as the platform sees it: its name, version and update time, and the SDK it provides.
 */
public interface IProxyPlatform {

	String providerProxyName();

	String providerProxyVersion();

	String providerProxyUpdateTime();

	IFenreliaSDK providerProxy();
}
