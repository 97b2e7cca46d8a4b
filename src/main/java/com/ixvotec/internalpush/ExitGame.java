/*
 * Singleton exit-game promotion that hands eligibility and content lookups to the
 * ExitGameParseCloudData instance for the given context, always passing true. canShow records the
 * calling scene, which the shield and ad-click reports later read, so it should run before those
 * handlers.
 */
package com.ixvotec.internalpush;

import android.content.Context;

import com.ixvotec.internalpush.data.ExitGameParseCloudData;
import com.ixvotec.internalpush.data.InfoForShow;
import com.ixvotec.internalpush.data.InfoForShowExitGame;
import com.ixvotec.internalpush.utils.CommonUtil;
import com.ixvotec.internalpush.utils.SharePreferenceHelper;

public class ExitGame implements IPromotion {

	/**
	 * Holder idiom: the JVM creates the one instance when getInst first touches Holder.
	 */
	private static class Holder {
		private static ExitGame mInst = new ExitGame();
	}

	public static ExitGame getInst() {
		return Holder.mInst;
	}
	private int mScence = 0; // from where call to show exit game
	private IPromotionListener mListener;

	public int getScence() {
		return mScence;
	}

	public boolean canShow(Context context, int scene, boolean isLock) {
		// The scene is stored even when the result is false.
		mScence = scene;
		return ExitGameParseCloudData.getInstance(context).canShow(isLock, true);
	}

	@Override
	public String getInfoForShow(Context context) {
		return ExitGameParseCloudData.getInstance(context).getInfoForShow(true);
	}

	// get InfoForShowExitGame obj
	public InfoForShowExitGame getInfoForShowNt(Context context) {
		return ExitGameParseCloudData.getInstance(context).getInfoForShowNt(true);
	}

	@Override
	public void show(Context context) {
	}

	public void onClickClose(Context context, InfoForShow infoForShow) {
	}

	public void onClickShield(Context context, InfoForShow infoForShow) {
		// The key joins the section name and package name, so the shield time is kept per app
		// within each section.
		SharePreferenceHelper.setLong("last_last_shield_time" + ExitGameParseCloudData.getInstance(context).getSectionName()
				+ infoForShow.getPkgName(), System.currentTimeMillis());
		ReportInfocHelper.getInst().reportNeituiApp(5, 11, infoForShow.getPkgName(), infoForShow.getProId(), "",
				getScence(), 0, infoForShow.getPriority());
	}

	// click ad, then jump and change status
	public void onClickAd(Context context, InfoForShow infoForShow) {
		// A null info makes the click do nothing: no jump, no status change, no close and no
		// report.
		if (null != infoForShow) {
			CommonUtil.JumpByType(context, infoForShow, null);
			// The promotion is marked with status 2 before the listener closes the view.
			ExitGameParseCloudData.getInstance(context).updateShowedStatus(infoForShow.getProId(), 2);
			if (mListener != null) {
				mListener.onClose();
			}
			ReportInfocHelper.getInst().reportNeituiApp(5, 2, infoForShow.getPkgName(), infoForShow.getProId(), "",
					getScence(), 0, infoForShow.getPriority());
		}
	}

	public void setListener(IPromotionListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onBackPressed(Context context, InfoForShow infoForShow) {
		return false;
	}
}
