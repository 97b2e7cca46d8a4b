/*
 * Three static methods share one pattern: a blocking HTTP GET, at most one manually followed 302
 * redirect, and the whole UTF-8 body read and parsed as JSON. Each method maps the outcome to a
 * what code and an optional payload on a Message taken from the caller's Handler. The message is
 * sent after the try/catch/finally, so success, each failure and any exception all end in a single
 * sendMessage call. Connects and reads are each limited to 20 seconds and block the calling
 * thread. The first method exchanges an authorization code for an openid, and the other two call
 * paths under ORDER_URL with a query string the caller has already built.
 */
package com.ixvotec.sdk.wechat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetUtil {

	/**
	 * Base address for both order methods; each appends its own path and a trailing question mark.
	 */
	public static final String ORDER_URL = "https://pay.example/game";


	/*************************************
	 *
	 * 用户授权code
	 *
	 *************************************/
	public static void httpGetAccess_token(String code, Handler handler) {
		// Declared outside try so finally can disconnect whichever connection is current,
		// including the one that replaces it after a redirect.
		HttpURLConnection conn = null;
		// Obtained before any network work so the catch block can still fill and send it.
		Message msg = handler.obtainMessage();

		try {
			WechatLog.showLog("httpGetRequest access_token");
			String getAccessTokenByCode = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
			// Placeholders are filled by plain text substitution in order (APPID, SECRET, then
			// CODE) with no URL encoding, so an inserted value holding a later placeholder word or
			// a character such as & changes the query.
			getAccessTokenByCode = getAccessTokenByCode.replace("APPID", WechatSdk.getInstance().getWTAppID())
					.replace("SECRET", WechatSdk.getInstance().getWTSECRET());
			getAccessTokenByCode = getAccessTokenByCode.replace("CODE", code);
			URL httpUrl = new URL(getAccessTokenByCode);
			conn = (HttpURLConnection) httpUrl.openConnection();
			conn.setUseCaches(false);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("GET");
			// Automatic redirects are off so a 302 can be seen and its Location logged; only one
			// hop is followed by hand.
			conn.setInstanceFollowRedirects(false);
			conn.connect();

			// 获取返回的302跳转地址
			if (conn.getResponseCode() == 302) {
				String redirectUrl = conn.getHeaderField("Location");
				WechatLog.showLog("302 跳转地址  = " + redirectUrl);
				// A missing Location header gives new URL(null), which throws and ends in the
				// LOGIN_WECHAT_35 branch.
				httpUrl = new URL(redirectUrl);
				conn.disconnect();
				conn = (HttpURLConnection) httpUrl.openConnection();
				conn.setUseCaches(false);
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
				conn.setRequestMethod("GET");
				conn.connect();
			}

			int responseCode = conn.getResponseCode();
			WechatLog.showLog("httpGetRequest res code  = " + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				StringBuffer response = new StringBuffer();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "UTF-8"), 8192);
				String line;
				// readLine drops line breaks, so a multi-line body is joined into one string,
				// which JSON parsing still accepts.
				while ((line = in.readLine()) != null) {
					response.append(line);
				}
				in.close();
				conn.disconnect();

				String data = response.toString();
				WechatLog.showLog("服务器返回 data length = " + data.length());
				if(!TextUtils.isEmpty(data)) {

					JSONObject jsonObject = new JSONObject(data);
					// openid is tested before errcode, so a body holding both counts as success,
					// and the payload is the openid string.
					if(jsonObject.has("openid")) {
						String openid = jsonObject.optString("openid");
						msg.what = WechatSdk.LOGIN_SUCCEEDED;
						msg.obj  = openid;
					}
					else if(jsonObject.has("errcode")) {
						String errmsg = jsonObject.optString("errmsg");
						msg.what = WechatSdk.LOGIN_WECHAT_31;
						msg.obj  = errmsg;
					}
					else {
						msg.what = WechatSdk.LOGIN_WECHAT_32;
						msg.obj = "OTHER FAILE-32";
					}
				}
				else {
					msg.what = WechatSdk.LOGIN_WECHAT_33;
					msg.obj = "NULL";
				}

			} else {
				// Any final status other than 200, including an unfollowed status after the
				// redirect, lands here without reading the body.
				msg.what = WechatSdk.LOGIN_WECHAT_34;
				msg.obj = "OTHER FAILE-34";
			}
		} catch (Exception e) {
			WechatLog.showLog("httpGetRequest exception = " + e.toString());
			msg.what = WechatSdk.LOGIN_WECHAT_35;
			msg.obj = "OTHER FAILE-Exception";
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		// Exactly one message per call reaches the handler; its what value says which branch ran.
		handler.sendMessage(msg);
	}

	
	/*************************************
	 * 
	 * 获取商户订单号
	 * 
	 *************************************/
	public static void httpGetRequestGetOrdid(String params, Handler handler) {
		HttpURLConnection conn = null;
		Message msg = handler.obtainMessage();
		// params is appended after the question mark as is, so it must be an already-encoded query
		// without its own leading question mark, e.g. a=1&b=2 gives /pay/wx/make_order?a=1&b=2.
		String getOrderid = ORDER_URL + "/pay/wx/make_order?";
		try {
			WechatLog.showLog("httpGetRequest url = " + getOrderid + params);
			URL httpUrl = new URL(getOrderid + params);

			conn = (HttpURLConnection) httpUrl.openConnection();
			conn.setUseCaches(false);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("GET");
			conn.setInstanceFollowRedirects(false);
			conn.connect();
			
			// 获取返回的302跳转地址
			if (conn.getResponseCode() == 302) {
				String redirectUrl = conn.getHeaderField("Location");
				WechatLog.showLog("302 跳转地址  = " + redirectUrl);
				httpUrl = new URL(redirectUrl);
				conn.disconnect();
				conn = (HttpURLConnection) httpUrl.openConnection();
				conn.setUseCaches(false);
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
				conn.setRequestMethod("GET");
				conn.connect();
			}

			int responseCode = conn.getResponseCode();
			WechatLog.showLog("httpGetRequest res code!!!= " + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				StringBuffer response = new StringBuffer();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "UTF-8"), 8192);
				String line;
				while ((line = in.readLine()) != null) {
					response.append(line);
				}
				in.close();
				conn.disconnect();
				
				String data = response.toString();
				WechatLog.showLog("服务器返回 data  = " + data);
				if(!TextUtils.isEmpty(data)) {
				
					JSONObject o = new JSONObject(data);
					// optInt yields 0 when code is missing or not numeric, so such a body takes
					// the success branch; there getJSONObject throws if data is absent, and the
					// call ends as PAY_REQUESTORDERID_15.
					int code = o.optInt("code");
					if (code == 0) {
						JSONObject data_object = o.getJSONObject("data");
						// The data object is passed on as its JSON text, not as a JSONObject.
						msg.obj = data_object.toString();
						msg.what = WechatSdk.PAY_REQUESTORDERID_10;	
						
					} else if (2 == code) {
						WechatLog.showLog("code  = " + code);
						msg.what = WechatSdk.PAY_REQUESTORDERID_11;
					} else {
						msg.what = WechatSdk.PAY_REQUESTORDERID_12;
					}
					
				} else {
					WechatLog.showLog("data  = " + data);
					msg.what = WechatSdk.PAY_REQUESTORDERID_13;
				}
				
			} else {
				WechatLog.showLog("responseCode  = " + responseCode);
				msg.what = WechatSdk.PAY_REQUESTORDERID_14;
			}
		} catch (Exception e) {
			WechatLog.showLog("httpGetRequest exception = " + e.toString());
			msg.what = WechatSdk.PAY_REQUESTORDERID_15;
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		handler.sendMessage(msg);

	}

	/*************************************
	 *
	 * 请求 operation 接口，code 为 0 时返回 data 数组
	 *
	 *************************************/
	public static void httpGetRequestRepairOrdid(String params, Handler handler) {
		HttpURLConnection conn = null;
		Message msg = handler.obtainMessage();
		// Same request flow as the order method, against the operation path, with its own set of
		// PAY_REPAIRORDERID results.
		String getOrderid = ORDER_URL + "/operation?";
		try {
			WechatLog.showLog("httpGetRequest url = " + getOrderid + params);
			URL httpUrl = new URL(getOrderid + params);

			conn = (HttpURLConnection) httpUrl.openConnection();
			conn.setUseCaches(false);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("GET");
			conn.setInstanceFollowRedirects(false);
			conn.connect();

			// 获取返回的302跳转地址
			if (conn.getResponseCode() == 302) {
				String redirectUrl = conn.getHeaderField("Location");
				WechatLog.showLog("302 跳转地址  = " + redirectUrl);
				httpUrl = new URL(redirectUrl);
				conn.disconnect();
				conn = (HttpURLConnection) httpUrl.openConnection();
				conn.setUseCaches(false);
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
				conn.setRequestMethod("GET");
				conn.connect();
			}

			int responseCode = conn.getResponseCode();
			WechatLog.showLog("httpGetRequest res code  = " + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				StringBuffer response = new StringBuffer();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "UTF-8"), 8192);
				String line;
				while ((line = in.readLine()) != null) {
					response.append(line);
				}
				in.close();
				conn.disconnect();

				String data = response.toString();
				WechatLog.showLog("服务器返回 data  = " + data);
				if(!TextUtils.isEmpty(data)) {

					JSONObject o = new JSONObject(data);
					int code = o.optInt("code");
					// optJSONArray returns null when data is missing or not an array, so a code 0
					// reply can arrive with a null payload.
					JSONArray dataArray = o.optJSONArray("data");
					// 成功时返回 data 数组
					if (code == 0) {
						if (handler != null) {
							msg.what = WechatSdk.PAY_REPAIRORDERID_20;
							msg.obj = dataArray;
						}
					} else if (code == -1) {
						if (handler != null) {
							msg.what = WechatSdk.PAY_REPAIRORDERID_21;
						}
					} else if(code == 2){
						WechatLog.showLog("code  = " + code);
						msg.what = WechatSdk.PAY_REPAIRORDERID_22;
					} else {
						msg.what = WechatSdk.PAY_REPAIRORDERID_23;
					}
					
				} else {
					WechatLog.showLog("data  = " + data);
					msg.what = WechatSdk.PAY_REPAIRORDERID_24;
				}
				
			} else {
				WechatLog.showLog("responseCode  = " + responseCode);
				msg.what = WechatSdk.PAY_REPAIRORDERID_25;
			}
		} catch (Exception e) {
			WechatLog.showLog("httpGetRequest exception = " + e.toString());
			msg.what = WechatSdk.PAY_REPAIRORDERID_26;
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		// Sent after finally has closed the connection, so the handler never receives a result
		// while a connection is still open.
		handler.sendMessage(msg);
	}

}
