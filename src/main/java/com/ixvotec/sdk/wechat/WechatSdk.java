/*
 * Wraps the WeChat open SDK for login and payment through a game server, with one shared instance.
 * init reads the game code, app id and secret from an asset JSON file and creates the IWXAPI
 * client. It also starts a background HandlerThread for HTTP calls and a ResponseHandler that
 * turns server replies into callbacks, then asks the server for unfinished orders. In a payment,
 * requestPay stores the product, the background thread requests an order, reply code 10 leads
 * requestWeixinPay to launch WeChat, and onPayResp reports the outcome. Login sends an auth
 * request, and onLoginResp exchanges the returned code through the server.
 */
package com.ixvotec.sdk.wechat;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-session state (user id, current product, last order id) that the payment steps share,
 * so init must run first or the handlers and API client stay null.
 */
public class WechatSdk {
	/** 正确的事件<br> */
	public static final int LOGIN_SUCCEEDED = 30;
	public static final int PAY_SUCCEEDED = 100;
	
	/** 微信下单结果<br> */
	public static final int PAY_INIT_FAILED = 207;
	/**
	 * Status codes handed to IPayWechatBack.onPayCallBack, either directly from the checks below
	 * or mapped from WeChat pay error codes in onPayResp.
	 */
	public static final int PAY_FAILED = 200;
	public static final int PAY_FAILED_server = 201;
	public static final int PAY_FAILED_WECHAT_DENIED = 202;
	public static final int PAY_FAILED_WECHAT_NOTSUPPORT = 203;
	public static final int PAY_FAILED_WECHAT_CANCEL = 204;
	public static final int PAY_FAILED_WECHAT_COMM = 206;
	public static final int PAY_FAILED_OTHER = 404;
	
	
	/** 服务器下单请求结果<br> */
	public static final int PAY_REQUESTORDERID_10 = 10;
	public static final int PAY_REQUESTORDERID_11 = 11;
	public static final int PAY_REQUESTORDERID_12 = 12;
	public static final int PAY_REQUESTORDERID_13 = 13;
	public static final int PAY_REQUESTORDERID_14 = 14;
	public static final int PAY_REQUESTORDERID_15 = 15;
	
	/** 补单请求结果<br> */
	public static final int PAY_REPAIRORDERID_20 = 20;
	public static final int PAY_REPAIRORDERID_21 = 21;
	public static final int PAY_REPAIRORDERID_22 = 22;
	public static final int PAY_REPAIRORDERID_23 = 23;
	public static final int PAY_REPAIRORDERID_24 = 24;
	public static final int PAY_REPAIRORDERID_25 = 25;
	public static final int PAY_REPAIRORDERID_26 = 26;
	
	/** 微信登陆相关接口返回<br> */
	public static final int LOGIN_WECHAT_31 = 31;
	public static final int LOGIN_WECHAT_32 = 32;
	public static final int LOGIN_WECHAT_33 = 33;
	public static final int LOGIN_WECHAT_34 = 34;
	public static final int LOGIN_WECHAT_35 = 35;
	
	public static final String DIMOND_50 = "1";
	public static final String DIMOND_UNLIMIT = "2";

	private Handler mResponseHandler;
	private HandlerThread mThread;
	private Handler mBackgroundHandler;

	private IWXAPI mWxApi;
	private Context mContext;
	private IPayWechatBack mPayCallBack;

	/**
	 * Static and empty by default, so a key missing from the asset file leaves an empty value that
	 * init's check rejects.
	 */
	private static String mGameCode = "";
	private static String mWTAppID = "";
	private static String mWTSECRET = "";

	private String muserId;
	// SharedPreferences
	public static final String SP_NAME = "save_wx ";
	public static final String WX_PID = "save_wx_pid ";

	private static WechatSdk mInstance;

	/**
	 * Product details of the payment in progress; requestPay sets them, and requestWeixinPay
	 * stores oid so onPayResp can report the order.
	 */
	private String currentpName = "";
	private String currentpPrice = "";
	private String currentpId = "";
	private String oid = "";

	private WechatSdk() {

	}

	/**
	 * Lazily creates the single instance on first call.
	 */
	public static WechatSdk getInstance() {
		if (null == mInstance) {
			mInstance = new WechatSdk();
		}
		return mInstance;
	}

	/**
	 * 初始化函数<br>
	 * isLog 是否打印log<br>
	 * Context context  上下文<br>
	 * userId 用户ID<br>
	 * IPayWechatBack payCallBack 初始化 callback<br>
	 */
	public void init(boolean isLog, Context context, String userId,
			IPayWechatBack payCallBack) {
		WechatLog.isLog = isLog;
		WechatLog.showLog("init");
		this.muserId = userId;
		this.mContext = context;
		// assets文件下获取，GAMECODE，APPID，SECRET
		String json = getJson("wechat_sdk.txt", context);
		// getString throws on a missing key, and the JSONException is swallowed, so the fields
		// assigned before the failure keep their values and the rest stay empty.
		try {
			JSONObject dataObject = new JSONObject(json);
			mGameCode = dataObject.getString("gamecode");
			mWTAppID= dataObject.getString("wx_appid");
			mWTSECRET=dataObject.getString("appsecret");
		} catch (JSONException e) {
		}
		WechatLog.showLog("mGameCode = " + mGameCode + "  mWTAppID = " + mWTAppID);
		// mGameCode不存在，mWTAppID不存在，mWTSECRET不存在，抛出异常。
		if (TextUtils.isEmpty(mGameCode) || TextUtils.isEmpty(mWTAppID) || TextUtils.isEmpty(mWTSECRET)) {
			throw new RuntimeException("assets/wechat_sdk.txt 未配置正确");
		}
		// 获取WX Api
		mWxApi = WXAPIFactory.createWXAPI(context, mWTAppID);
		// 创建后台线程，与服务器做请求<br>
		mThread = new HandlerThread("midas_thread");
		// The thread must be started before getLooper so the background handler has a running
		// looper.
		mThread.start();
		mBackgroundHandler = new Handler(mThread.getLooper());
		// The no-argument Handler constructor binds to the calling thread's Looper, so init must
		// run on a thread that has one, and every callback is delivered on that thread.
		mResponseHandler = new ResponseHandler();
		// onPayCallBack的回调函数<br>
		this.mPayCallBack = payCallBack;

		// isInit also needs a non-empty user id, so passing an empty userId skips the
		// unfinished-order check.
		if (isInit()) {
			// 待支付订单补单接口。
			repairOrder(2);
		}
	}


	/** sdk是否初始化<br> */
	private boolean isInit() {
		return !TextUtils.isEmpty(mWTAppID) && mContext != null
				&& mWxApi != null && !TextUtils.isEmpty(muserId);
	}

	/** 微信是否支持支付<br> */
	private boolean isPaySupported() {
		// Payment is allowed only when the installed WeChat reports an API level at or above this
		// fixed minimum.
		return mWxApi.getWXAppSupportAPI() >= 0x22000001;
	}

	/** 当前应用是否安装微信<br> */
	private boolean isWXAppInstalled() {
		return mWxApi.isWXAppInstalled();
	}

	/** 返回 AppID<br> */
	public String getWTAppID() {
		return mWTAppID;
	}
	
	/** 返回 SECRET<br> */
	public String getWTSECRET(){
		return mWTSECRET;
	}
	
	/** 返回 GAMECODE<br> */
	public String getGameCode() {
		return mGameCode;
	}

	/** assets 文件获取<br> */
	private String getJson(String fileName, Context context) {
		// Lines are joined without separators; if the asset cannot be opened the result is empty,
		// the JSON parse in init fails, and init then throws.
		StringBuilder str = new StringBuilder();
		AssetManager assets = context.getAssets();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(assets
					.open(fileName)))) {
			String json = null;
			while ((json = br.readLine()) != null) {
				str.append(json);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str.toString();
	}
	
	/** 离线订单补单接口<br> */
	private void repairOrder(final int channelid) {
		WechatLog.showLog("checkLocalOrder");
		mBackgroundHandler.post(new Runnable() {
			@Override
			public void run() {

				String params = "";
				JSONObject object = new JSONObject();

				try {
					if (channelid == 2) {
						object.put("userId", muserId);
					} else if (channelid == 1) {
						object.put("userId", muserId);
					}
					object.put("channelId", channelid);
					object.put("gameCode", getGameCode());
					params = URLEncoder.encode(object.toString(), "UTF-8");
				} catch (Exception e) {
					WechatLog.showLog(e.getMessage());
				}
				// If building or encoding the JSON failed, params stays empty and the request is
				// sent anyway with an empty content value.
				HttpGetUtil.httpGetRequestRepairOrdid("key=11&content="
						+ params, mResponseHandler);

			}
		});
	}
	
	/** 登录结果回调<br> */
	private void sendLoginCallBack(int status, String state) {
		// Both callback helpers do nothing when no callback was registered.
		if (mPayCallBack != null) {
			WechatLog.showLog("status = " + status + ", msg=" + state);
			mPayCallBack.onLoginCallBack(status, state);
		}
	}
	/** 支付结果回调<br> */
	private void sendPayCallBack(int status, String state, ArrayList<WTProductInfo> paramsList) {
		if (mPayCallBack != null) {
			WechatLog.showLog("status = " + status + ", msg=" + state);
			mPayCallBack.onPayCallBack(status, state, paramsList);
		}
	}

	/** 调用发起授权<br> */
	public void doLogin() {
		// A missing WeChat app is reported through the login callback with the pay-style
		// not-supported code 203.
		if (!isWXAppInstalled()) {
			WechatLog.showLog("您还未安装微信客户端");
			sendLoginCallBack(PAY_FAILED_WECHAT_NOTSUPPORT, "wechat_notsupport");
		} else {
			WechatLog.showLog("doLogin");
			// The request only opens WeChat; the result arrives later through onLoginResp.
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "diandi_wx_login";
			mWxApi.sendReq(req);
		}
	}
	
	/** 调用获取acess_token接口<br> */
	public void getAccess_token(final String code) {
		WechatLog.showLog("getAccess_token");

		mBackgroundHandler.post(new Runnable() {
			@Override
			public void run() {
				HttpGetUtil.httpGetAccess_token(code, mResponseHandler);
			}
		});

	}

	/** 授权结果接受<br> */
	public void onLoginResp(BaseResp resp) {
		WechatLog.showLog("onResp----" + resp.getType());
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// The cast assumes the response came from the SendAuth request that doLogin sent.
			String code = ((SendAuth.Resp) resp).code;
			WechatLog.showLog("code = " + code);
			getInstance().getAccess_token(code);
			break;
		default:
			WechatLog.showLog("登录失败");
			// On failure the raw WeChat error code is passed on as the login status.
			sendLoginCallBack(resp.errCode, "登陆失败");
			break;
		}
	}
	
	/** 发起支付请求<br> */
	public void requestPay(String userId, String payId, String payName,
			String pPrice) {
		// The fields are stored before the checks, so a rejected call still replaces the user id
		// and product.
		this.currentpId = payId;
		this.currentpName = payName;
		this.currentpPrice = pPrice;
		this.muserId = userId;
		if (!isInit()) {
			// Checks run in order: missing setup gives 207, then a missing or too-old WeChat gives
			// 203, and only then is an order requested.
			sendPayCallBack(PAY_INIT_FAILED, "init failed", null);
		} else if (!isWXAppInstalled() || !isPaySupported()) {
			sendPayCallBack(PAY_FAILED_WECHAT_NOTSUPPORT, "wechat_notsupport", null);
		} else {
			requestLocalOrder();
		}
	}
	
	/** 发起支付请求<br> */
	public void requestPay(String payId, String payName, String payPrice, IPayWechatBack payCallBack) {
		// The new callback replaces the one from init for all later login and pay events.
		this.mPayCallBack = payCallBack;
		requestPay(muserId, payId, payName, payPrice);
	}

	/** 发起支付请求<br> */
	public void requestPay(String payId, String payName, String payPrice) {
		requestPay(muserId, payId, payName, payPrice);
	}

	
	/** 向服务器请求下单<br> */
	private void requestLocalOrder() {

		WechatLog.showLog("checkLocalOrder");

		mBackgroundHandler.post(new Runnable() {
			@Override
			public void run() {
				// The fields are read when the runnable runs on the background thread, not when it
				// is posted; only the product name is URL-encoded.
				String params = "socialId=" + muserId
						+ "&productId="
						+ currentpId + "&gameCode=" + getGameCode()
						+ "&productName=" + URLEncoder.encode(currentpName)
						+ "&price=" + currentpPrice;
				System.out.println("params" + params);

				HttpGetUtil.httpGetRequestGetOrdid(params, mResponseHandler);
			}
		});
	}

	/** 发起支付请求<br> */
	public void requestWeixinPay(String json) {
		WechatLog.showLog("requestWeixinPay json = " + json);
		try {
			// The failure messages end in -01 for an empty reply, -02 for a reply without oid, and
			// -03 for unparsable JSON, all with code 201.
			if (TextUtils.isEmpty(json)) {
				sendPayCallBack(PAY_FAILED_server, "服务器下单失败!-01", null);
			} else {
				JSONObject dataObject = new JSONObject(json);
				// Kept so that onPayResp can report this order id if the payment succeeds.
				oid = dataObject.optString("oid");
				if (TextUtils.isEmpty(oid)) {
					sendPayCallBack(PAY_FAILED_server, "服务器下单失败!-02", null);
				} else {
					PayReq req = new PayReq();
					req.appId = dataObject.optString("appid");
					req.partnerId = dataObject.optString("partnerid");
					req.prepayId = dataObject.optString("prepayid");
					req.nonceStr = dataObject.optString("noncestr");
					req.timeStamp = dataObject.optString("timestamp");
					req.packageValue = dataObject.optString("package");
					req.sign = dataObject.optString("sign");
					req.extData = "app data"; // optional
					WechatLog.showLog(req.appId + "----" + req.partnerId + "----" + req.prepayId + "----" + req.nonceStr + "----" + req.timeStamp + "----" + req.packageValue + "----" + req.sign);
					// Hands the signed order to WeChat; the result comes back through onPayResp.
					mWxApi.sendReq(req);
				}
			}
		} catch (JSONException e) {
			sendPayCallBack(PAY_FAILED_server, "服务器下单失败!-03", null);
			e.printStackTrace();
		}
	}

	/** 补单结果处理<br> */
	public void repairWeixinPay(JSONArray jsonArray) {

		// A null or empty array produces no callback at all.
		ArrayList<WTProductInfo> paramsList = null;

		if (jsonArray != null && jsonArray.length() > 0) {
			if (paramsList == null) {
				paramsList = new ArrayList<WTProductInfo>();
			}
			for (int i = 0; i < jsonArray.length(); i++) {

				try {
					JSONObject itemObject = jsonArray.getJSONObject(i);

					WTProductInfo info = new WTProductInfo();
					info.setpId(itemObject.optString("productCode"));
					info.setoId(itemObject.optString("orderId"));

					// Items that fail to parse are skipped, so the reported list can be shorter
					// than the array.
					paramsList.add(info);
				} catch (JSONException e) {

				}

			}
			sendPayCallBack(PAY_SUCCEEDED, "success", paramsList);
		}
	}

	/** 支付结果事件<br> */
	public void onPayResp(BaseResp resp) {
		WechatLog.showLog("onResp----" + resp.getType());
		// Responses of any other type, and error codes not listed below, fall through to code 404.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// Success is reported with the last order id and product id, because the WeChat
				// response does not carry them.
				ArrayList<WTProductInfo> paramsList = new ArrayList<WTProductInfo>();
				WTProductInfo info = new WTProductInfo();
				info.setoId(oid);
				info.setpId(currentpId);
				paramsList.add(info);
				sendPayCallBack(PAY_SUCCEEDED, "success", paramsList);
				return;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				sendPayCallBack(PAY_FAILED_WECHAT_DENIED, "微信登陆过期", null);
				return;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				sendPayCallBack(PAY_FAILED_WECHAT_CANCEL, "用户取消", null);
				return;
			case BaseResp.ErrCode.ERR_COMM:
				sendPayCallBack(PAY_FAILED_WECHAT_COMM, "支付异常,请检查微信或恢复购买!", null);
				return;
			}
		}
		sendPayCallBack(PAY_FAILED_OTHER, "支付失败", null);
	}

	/**消耗一个订单<br> */
	public void consumerId(String orderId){
		// Forwards the order with the current user id and channel 2.
		PayConsumeWTOrder.getInstance().sendConsumeOrder(muserId, orderId, null, 2);
	}

	/** 服务器请求结果处理类<br> */
	private class ResponseHandler extends Handler {
		public ResponseHandler() {
		}

		public void handleMessage(Message msg) {

			System.out.println("ResponseHandler----" + msg.what);
			
			// Example: message 12 reaches the pay callback as status 12, message 33 reaches the
			// login callback as 33, and message 30 reports login success with msg.obj as the text.
			if (msg.what == PAY_REQUESTORDERID_10) {
				requestWeixinPay((String) msg.obj);
			} else if (msg.what == PAY_REPAIRORDERID_20) {
				repairWeixinPay((JSONArray) msg.obj);
			} else if (msg.what == LOGIN_SUCCEEDED) {
				sendLoginCallBack(LOGIN_SUCCEEDED, (String) msg.obj);
			} else if (PAY_REQUESTORDERID_10 < msg.what && msg.what < PAY_REPAIRORDERID_20) {
				sendPayCallBack(msg.what, "支付失败", null);
			} else if (LOGIN_SUCCEEDED < msg.what && msg.what < 40) {
				sendLoginCallBack(msg.what, "登陆失败");
			}
		}
	}
	
}
