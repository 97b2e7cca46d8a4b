/*
 * Sends a consume request for a paid order to the pay server and, when it fails, keeps retrying
 * that order on a shared timer until the server reports success or the retries run out.
 * consumeOrder sends the request through NetworkUtil, and its main-thread callback either reports
 * onConsume(true) and ends the order's cycle, or hands the failure to consumeFail. consumeFail
 * starts a MyTimerTask for the order on its first failure, and each run of that task counts down
 * and resends. The task map and the Timer are shared state guarded by this instance's lock, which
 * the timer tasks also take.
 */
package com.ixvotec.sdk.wechat;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PayConsumeWTOrder {
	private static volatile PayConsumeWTOrder instance;
	/**
	 * Daemon timer shared by all retrying orders; it is created lazily in startConsumeTimer and
	 * dropped by cancelTimer, since a cancelled Timer cannot schedule again.
	 */
	private Timer mOrderVerifyTimer;

	/**
	 * The retry cycle of each order that has one, by order id. During a cycle its counter runs
	 * down from 10 to 0.
	 */
	private final Map<String, MyTimerTask> verifyTasks = new HashMap<String, MyTimerTask>();


	private synchronized void cancelTimer(String orderId) {
		MyTimerTask task = verifyTasks.remove(orderId);
		if (task != null) {
			task.cancel();
		}
		// The Timer is released once no order is retrying.
		if (verifyTasks.isEmpty() && mOrderVerifyTimer != null) {
			mOrderVerifyTimer.cancel();
			mOrderVerifyTimer = null;
		}
	}

	public static PayConsumeWTOrder getInstance() {
		if (instance == null) {
			synchronized (PayConsumeWTOrder.class) {
				if (instance == null) {
					instance = new PayConsumeWTOrder();
				}
			}
		}
		return instance;
	}

	/**
	 * The first run fires at once and then every 10 seconds, so the first retry follows the first
	 * failure immediately; putting the task under orderid replaces any earlier entry for that id.
	 */
	private synchronized void startConsumeTimer(String uid, String orderid, ConsumeCallBack callback, int channelId) {
		if (mOrderVerifyTimer == null) {
			mOrderVerifyTimer = new Timer(true);
		}
		MyTimerTask task = new MyTimerTask(uid, orderid, callback, channelId);
		verifyTasks.put(orderid, task);
		mOrderVerifyTimer.schedule(task, 0, 10000);
	}

	public void consumeOrder(final String uid, final String orderId, final ConsumeCallBack consumeCallBack, final int channelId) {
		String data = "";
		try {
			JSONObject json = new JSONObject();


			// userId is added only for channels 1 and 2; other channel ids send no user.
			if (channelId == 2) {
				json.put("userId", uid);
			} else if (channelId == 1) {
				json.put("userId", uid);
			}
			json.put("orderId", orderId);
			json.put("channelId", channelId);
			json.put("gameCode", WechatSdk.getInstance().getGameCode());
			// A failure while building or encoding the JSON is ignored and leaves data empty, and
			// the request is still sent.
			data = URLEncoder.encode(json.toString(), "UTF-8");

		} catch (Exception ex) {
		}
		WechatLog.showLog("consumeOrder data" + data);
		String requestURL = "https://payserver.example/game/operation?key=10&content=" + data;

		NetworkUtil.getInstance().getAsync(requestURL, new NetworkUtil.ICallback() {
			@Override
			public void onResponse(int responseStatus, String responseText) {
				// Success needs HTTP 200, a non-empty body and a JSON code of 0; anything else,
				// including a body that does not parse, counts as a failure.
				if (responseStatus == 200 && !TextUtils.isEmpty(responseText)) {
					try {
						JSONObject json = new JSONObject(responseText);
						int code = json.optInt("code");
						if (code == 0) {
							if (consumeCallBack != null) {
								consumeCallBack.onConsume(true);
							}
							cancelTimer(orderId);
						} else {
							consumeFail(uid, orderId, consumeCallBack, channelId);
						}
					} catch (Exception e) {
						e.printStackTrace();
						consumeFail(uid, orderId, consumeCallBack, channelId);
					}
				} else {
					consumeFail(uid, orderId, consumeCallBack, channelId);
				}
			}
		});
	}

	private synchronized void consumeFail(String uid, String orderId, ConsumeCallBack callback, int channelId) {
		// On the order's first failure, its cycle starts with 10 retries. Failures at counts 9 to
		// 1 do nothing, because the timer retries anyway. Only a failure at 0 ends the cycle with
		// onConsume(false), after 11 attempts in total.
		MyTimerTask task = verifyTasks.get(orderId);
		if (task == null) {
			startConsumeTimer(uid, orderId, callback, channelId);
			WechatLog.showLog("consumeFail startConsumeTimer:" + orderId);
		} else if (task.counts == 0) {
			WechatLog.showLog("consumeFail timeer consumeFail");
			cancelTimer(orderId);
			if (callback != null) {
				callback.onConsume(false);
			}
		}
	}


	/**
	 * Public entry point, and the same path is used for the first attempt and for every retry.
	 */
	public void sendConsumeOrder(String uid, String orderid, ConsumeCallBack callback, int channelId) {
		consumeOrder(uid, orderid, callback, channelId);
	}


	public interface ConsumeCallBack {
		void onConsume(boolean isSuccess);
	}

	private class MyTimerTask extends TimerTask {
		ConsumeCallBack mConsumeCallBack;
		String mOrderid;
		String mUuid;
		int channelId;
		int counts = 10;

		MyTimerTask(String uuid, String orderId, ConsumeCallBack callback, int channelId) {
			mConsumeCallBack = callback;
			mOrderid = orderId;
			this.channelId = channelId;
			this.mUuid = uuid;
		}

		@Override
		public void run() {
			// cancel stops only this task. cancelTimer releases the Timer once no order retries.
			synchronized (PayConsumeWTOrder.this) {
				// consumeOrder only queues the request, so the lock is held briefly and the result
				// arrives later on the main thread.
				if (counts > 0) {
					counts--;
					WechatLog.showLog("consumeOrder timer send consume");
					consumeOrder(mUuid, mOrderid, mConsumeCallBack, channelId);
				} else {
					cancel();
				}
			}
		}
	}

}
