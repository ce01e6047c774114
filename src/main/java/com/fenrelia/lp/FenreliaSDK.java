/*
 * Connects the platform's channel interface to LQSDK. Activity lifecycle hooks only log, while
 * login, payment, account switch, logout and role reporting are passed on to LQSDK. Work that
 * opens LQSDK screens is posted through KYPlatform.runOnMain, so results reach the platform later
 * through KYPlatform callback codes: 2000 after init, 2001 after login, and 2006 after logout or
 * account switch. A successful login builds one parameter map, which is kept both as an
 * ampersand-joined string and as a JSONObject that loginInfo returns. Channel, game and SDK ids
 * are read from KYPlatform.config() when first needed and cached in fields.
 */
package com.fenrelia.lp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.gzlq.lqsdk.api.ILPExchangeListener;
import com.gzlq.lqsdk.api.ILPLoginListener;
import com.gzlq.lqsdk.api.LQLoginResultInfo;
import com.gzlq.lqsdk.api.LQSDK;
import com.fenrelia.IFenreliaSDK;
import com.fenrelia.KYPlatform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FenreliaSDK extends IFenreliaSDK{
	private static final String TAG = "channel_ml_20200622";

	/**
	 * Cached id fields stay empty until their getter first runs; a null or empty value makes the
	 * getter ask KYPlatform.config() again.
	 */
	private String sdkchannelId="";
	private String sdkgameId="";
	private String sdkidConfig="";
	/**
	 * Starts as an empty object, so loginInfo returns "{}" until a login succeeds; each successful
	 * login replaces it.
	 */
	private JSONObject loginJson=new JSONObject();
	private String loginRet;


	/**
	 * Holds the split contents of sdk.txt after the first call to getSdkConfig; null means the
	 * file has not been read yet.
	 */
	private String [] configs = null;


	/**
	 * Reads sdk.txt only once, then returns the cached array. The pipe is escaped because split
	 * takes a regex, where a bare | means alternation; for example "a|b" splits to ["a","b"].
	 */
	private String [] getSdkConfig(){
		if (null == configs) {
			String cfgStr = KYPlatform.stream().loadFileContent("sdk.txt");
			configs = cfgStr.split("\\|");
		}

		return configs;
	}

	/**
	 * If the config also returns an empty string, nothing useful is cached, and the next call
	 * queries the config again.
	 */
	private String getSdkChannelId(){
		if(sdkchannelId==null||"".equals(sdkchannelId)){
			sdkchannelId= KYPlatform.config().channelId();
		}
		return sdkchannelId;
	}
	private String getSdkGameId(){
		if(sdkgameId==null||"".equals(sdkgameId)){
			sdkgameId= KYPlatform.config().gameId();
		}
		return sdkgameId;
	}
	private String getSdkIdConfig(){
		if(sdkidConfig==null||"".equals(sdkidConfig)){
			sdkidConfig= KYPlatform.config().sdkId();
		}
		return sdkidConfig;
	}

	// Activity 生命周期回调，仅打印日志
	@Override
	public Boolean onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		// Returns null instead of TRUE or FALSE, so the caller decides what happens; the other
		// lifecycle hooks below follow the same pattern.
		return null;
	}

	@Override
	public Boolean onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent");
		return null;
	}

	@Override
	public Boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult");
		return null;
	}

	@Override
	public Boolean onResume() {
		Log.i(TAG, "onResume");
		return null;
	}

	@Override
	public Boolean onDestroy() {
		Log.i(TAG, "onDestroy");
		return null;
	}

	@Override
	public Boolean onRestart() {
		Log.i(TAG, "onRestart");
		return null;
	}

	@Override
	public Boolean onPause() {
		Log.i(TAG, "onPause");
		return null;
	}

	@Override
	public Boolean onStop() {
		Log.i(TAG, "onStop");
		return null;
	}

	@Override
	public Boolean onStart() {
		Log.i(TAG, "onStart");
		return null;
	}

	@Override
	public Boolean onWindowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "onWindowFocusChanged");
		return null;
	}

	@Override
	public Boolean onBackPressed() {
		Log.i(TAG, "onBackPressed");
		return null;
	}

	@Override
	public Boolean onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "onConfigurationChanged");
		return null;
	}

	@Override
	public Boolean onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i(TAG, "onRestoreInstanceState");
		return null;
	}

	@Override
	public Boolean onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "onSaveInstanceState");
		return null;
	}

	@Override
	public Boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Adds no channel behaviour; the base class decides the result.
		return super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public Boolean isSupport(int methodType) {
		return super.isSupport(methodType);
	}

	@Override
	public String customMethod(int methodType, String param) {
		// Runs the base handling first, then adds only method type 2129; the return value is
		// always "", whatever the type.
		super.customMethod(methodType, param);

		// 2129：打开 Google Play 商店页面
		if (methodType == 2129) {
			openGooglePlay(getContext());
		}

		return "";
	}

    public static void openGooglePlay(Context context) {

        try {
            String packageName = context.getPackageName();
            if(packageName != null) {
                Uri uri = Uri.parse("market://details?id=" + packageName);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();

            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.i(TAG, "dispatchKeyEvent");
		// Returning false leaves the key event unconsumed, so normal dispatch continues.
		return false;
	}

	@Override
	public Boolean exist() {
		return null;
	}

	@Override
	public String callInit(String jsonData) {
		Log.i(TAG, "callInit");
		// Reports success with code 2000 at once, on the calling thread; LQSDK itself is not
		// initialised here.
		String sdktoStr="true";

		KYPlatform.getInstance().callback(2000, sdktoStr);

		return sdktoStr;
	}

	@Override
	public String showLogin(final String jsonData) {
		Log.i(TAG, "showLogin");
		// The login UI is posted to the main thread, so the "true" returned below only means the
		// request was queued, not that login succeeded.
		KYPlatform.getInstance().runOnMain(new Handler.Callback() {
	    		@Override
	    	    public boolean handleMessage(Message msg) {
					LQSDK.getInstance().lqSDKLogin(FenreliaSDK.this.getActivity(), new ILPLoginListener() {
						@Override
						public void LPLoginInfo(LQLoginResultInfo result) {
							// A failed login returns without any platform callback, so the caller
							// gets no 2001 for it.
							if(result.isFailure()){

								return;
							}
							String ck = result.getCk();
							String time = result.getTime();
							String siteCode = result.getSiteCode();
							String passport = result.getPassport();
							HashMap<String, Object> info = new HashMap<String, Object>();

							// ky_code and device both carry the device id; uid, sign and token
							// come from the LQSDK passport, ck and site code.
							try {
								info.put("ky_code", KYPlatform.info().getDeviceId());
								info.put("url_original", "1");
								info.put("sdk_id", getSdkIdConfig());
								info.put("gcid", getSdkChannelId());
								info.put("game_id", getSdkGameId());
								info.put("uid", passport);
								info.put("sign",ck);
								info.put("time", time);
								info.put("token", siteCode);
								info.put("device", KYPlatform.info().getDeviceId());
							}catch (Exception e)
							{
								e.printStackTrace();
							}
							// The string and JSON forms come from the same map, so loginRet and
							// loginJson always hold the same keys.
							loginRet=mapToString(info);
							loginJson=new JSONObject(info);
							KYPlatform.getInstance().callback(2001, loginRet);

						}
					});

		  		return false;

			}
	});

		return "true";
	}
	/**
	 * Joins entries as key=value separated by &, with no URL encoding. Order follows HashMap
	 * iteration, so {uid=42, time=100} may come out as "uid=42&time=100" or "time=100&uid=42". A
	 * null value becomes "null", and an empty map gives "".
	 */
	protected String mapToString(HashMap<String, Object> data) {
		StringBuilder stringBuilder=new StringBuilder();

		for (Map.Entry<String, Object> entry : data.entrySet()) {
			String key = entry.getKey();
			String value = String.valueOf(entry.getValue());
			if (stringBuilder.length() != 0) {
				stringBuilder.append("&");
			}
			stringBuilder.append(key);
			stringBuilder.append("=");
			stringBuilder.append(value);
		}
		return stringBuilder.toString();
	}


	@Override
	public String showPay(final String jsonData) {
		Log.i(TAG, "showPay");
		KYPlatform.getInstance().runOnMain(new Handler.Callback() {
	    		@Override
	    	    public boolean handleMessage(Message msg) {
					// Missing keys fall back to "". Of all the fields read here, only produceId
					// and billNO reach lqSDKPay.
					JSONObject payParam = str2Json(jsonData);

					//json解析出来的数据
					String server_id = KYPlatform.getInstance().getJValue(payParam, "serverId", "");// 区服id
					String role_id = KYPlatform.getInstance().getJValue(payParam, "roleId", "");// 角色id
					String amount = KYPlatform.getInstance().getJValue(payParam, "payNum", "");// 金额
					String rate = KYPlatform.getInstance().getJValue(payParam, "yb", "");
					String try_rmb = KYPlatform.getInstance().getJValue(payParam, "payCount", "");
					//无用参数
					String user_id = KYPlatform.getInstance().getJValue(payParam, "account","");// 玩家id
					String role_name = KYPlatform.getInstance().getJValue(payParam, "nick", "");// 角色名称
					String role_grade = KYPlatform.getInstance().getJValue(payParam, "level", "");// 角色等级
					String role_balance = KYPlatform.getInstance().getJValue(payParam, "vipLevel", "");// 角色vip等级
					String pay_name = KYPlatform.getInstance().getJValue(payParam, "payName", "");// 商品名称
					String ext = KYPlatform.getInstance().getJValue(payParam, "billNO", "");// 订单号
					String ret = KYPlatform.getInstance().getJValue(payParam, "payUrl", "");// 支付返回地址
					String guild_name = KYPlatform.getInstance().getJValue(payParam, "clubName", "");// 工会名字
					String server_name = KYPlatform.getInstance().getJValue(payParam, "serverName", "");// 区服名称
					String pay_code = KYPlatform.getInstance().getJValue(payParam, "produceId", "");// 商品编码
					String pay_desc = KYPlatform.getInstance().getJValue(payParam, "descript", "");// 商品描述
					String exchangeRate = KYPlatform.getInstance().getJValue(payParam, "exchange", "");// 汇率

					// paymentSuccess has an empty body, so no platform callback is sent when a
					// payment completes.
					LQSDK.getInstance().lqSDKPay(FenreliaSDK.this.getActivity(), new ILPExchangeListener() {
						@Override
						public void paymentSuccess() {

						}
					}, pay_code, ext);

					print("itemcode = " + pay_code + ",ext = " + ext);


					return false;

				}
	});
		return "true";
	}

	@Override
	public String userCenter(String jsonData) {
		Log.i(TAG, "userCenter");
		return "true";
	}

	@Override
	public String switchAccount(String jsonData) {
		Log.i(TAG, "switchAccount");
		// Sends the same logout and 2006 payload as loginOut, but runs it on the main thread;
		// showLogin "1" asks the platform to show login again.
		KYPlatform.getInstance().runOnMain(new Handler.Callback() {
	    		@Override
	    	    public boolean handleMessage(Message msg) {
					LQSDK.getInstance().logout();
					JSONObject accountJson = new JSONObject();
					try {
						accountJson.put("type", "success");
						accountJson.put("showLogin", "1");
					} catch (Exception e) {
						e.printStackTrace();
					}
					KYPlatform.getInstance().callback(2006, accountJson);
					return false;

				}
	});
		return "true";
	}

	@Override
	public String sendData(String jsonData) {
		Log.i(TAG, "sendData");
		// A missing cmd becomes "" and falls through to the default case. allChongZhi defaults to
		// "-1", while the other fields default to "".
		JSONObject data = str2Json(jsonData);
		String cmd = KYPlatform.getInstance().getJValue(data, "cmd", "");
		String server_id = KYPlatform.getInstance().getJValue(data, "serverId", "");// 区服id
		String role_id = KYPlatform.getInstance().getJValue(data, "roleId", "");// 角色id
		String user_id = KYPlatform.getInstance().getJValue(data, "account","");// 玩家id
		String role_name = KYPlatform.getInstance().getJValue(data, "nick", "");// 角色名称
		String role_grade = KYPlatform.getInstance().getJValue(data, "level", "");// 角色等级
		String role_balance = KYPlatform.getInstance().getJValue(data, "vipLevel", "");// 角色vip等级
		String role_gold = KYPlatform.getInstance().getJValue(data, "yb", ""); // 角色金币数
		String guild_name = KYPlatform.getInstance().getJValue(data, "clubName", ""); // 工会名字
		String server_name = KYPlatform.getInstance().getJValue(data, "serverName", ""); // 区服名称
		String prop_1_begin = KYPlatform.getInstance().getJValue(data, "createRoleTime", "");  //角色创建时间
		String prop_2_begin = KYPlatform.getInstance().getJValue(data, "levelUpTime", ""); //角色等级变化时间
		String role_payed = KYPlatform.getInstance().getJValue(data, "allChongZhi", "-1");// 总充值
		String role_cost = KYPlatform.getInstance().getJValue(data, "allXiaoFei","");  //总消耗


		switch (cmd) {
			case "enterGameServer":
				print("enterGameServer :" + role_id);
				// The server id gets a fixed prefix before it reaches LQSDK, so serverId "5" is
				// sent as "nysdmy5"; createRole uses the same prefix.
				LQSDK.getInstance().saveServerInfo("nysdmy" + server_id,role_grade,role_id,role_name);
				break;
			case "levelChange":
				LQSDK.getInstance().upLevel(getActivity(), role_grade);
				break;
			case "kf":
				LQSDK.getInstance().opCS(getActivity());
				break;
			case "createRole":
				LQSDK.getInstance().createRole(getActivity(),"nysdmy" + server_id,role_grade,role_id, role_name);
				break;
			default:
				break;
		}
		// Returns null for every cmd, including unknown ones.
		return null;
	}


	@Override
	public String loginOut(String json) {
		// Unlike switchAccount, this runs on the caller's thread, and the 2006 callback is sent
		// before the method returns.
		LQSDK.getInstance().logout();
		JSONObject accountJson = new JSONObject();
		try {
			accountJson.put("type", "success");
			accountJson.put("showLogin", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		KYPlatform.getInstance().callback(2006, accountJson);
		return "true";

	}

	@Override
	public String loginInfo(String json) {
		// loginJson is filled by a successful login; before one it is "{}".
		return loginJson.toString();
	}

	@Override
	public String getSuffix(String data) {
		// Ignores its argument and returns the configured login suffix.
		return KYPlatform.config().loginSuffix();
	}

	@Override
	public Boolean PressBack(String data) {
		// Always reports true, whatever data is passed.
		return true;
	}

	@Override
	public String getSDKId() {
		return getSdkIdConfig();
	}

	/**
	 * Returns defVal for any string Integer.parseInt rejects, including null. For example ("abc",
	 * 0) gives 0, and ("12", 0) gives 12.
	 */
	private int stringToInt(String value, int defVal) {
		int ret;
		try {
			ret = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			ret = defVal;
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public String SetCallback(String jsonData) {
		return null;
	}

	@Override
	public String customExtraData(String data){
		// Ignores the data and always returns "true".
		return "true";
	}

	@Override
	public String confirmUserName(String data){
		// Echoes the input back unchanged.
		return data;
	}


}
