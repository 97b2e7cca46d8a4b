/*
 * Holds the data behind one settings-card promotion and converts it to and from a flat JSON
 * string. It is built either from explicit values or by parsing a JSON string, and toJson writes
 * back the same keys that the JSON constructor reads, so the two must stay in step. The red-dot
 * flag is kept as the string "1" or "0" rather than a boolean, so the text form round-trips
 * unchanged. Fields such as mProId, mJumpUrl and mPriority are inherited and filled here alongside
 * the card-specific text and counters.
 */
package com.ixvotec.internalpush.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoForShowSetting extends InfoForShow {
    private String mIconImagePath;
    private String mTitle;
    private String mSubtitle;
    private String mButtonTxt;
    private int mProType;
    private int mRewardCounts;
    /**
     * Stored as text; only the exact value "1" makes isShowRedDot true, so a JSON value of "true"
     * or 2 reads as not shown.
     */
    private String mShowRedDot;

    public InfoForShowSetting(long proId, String pkgName, String proName, String iconImagePath, String title,
                              String subtitle, String buttonTxt, int proType,
                              int rewardCounts, int jumpType, String jumpUrl, boolean showRedDot, String defaultJumpUrl,
                              long priority) {
        mProId = proId;
        mPkgName = pkgName;
        mProName = proName;
        mIconImagePath = iconImagePath;
        mTitle = title;
        mSubtitle = subtitle;
        mButtonTxt = buttonTxt;
        mProType = proType;
        mRewardCounts = rewardCounts;

        mJumpType = jumpType;
        mJumpUrl = jumpUrl;
        // Encodes the boolean as "1" or "0", the same form isShowRedDot tests and toJson writes
        // out.
        mShowRedDot = String.valueOf(showRedDot ? 1 : 0);
        mDefaultJumpUrl = defaultJumpUrl;
        mPriority = priority;
    }

    /**
     * A null or empty string leaves every field at its Java default. Each absent or JSON-null key
     * is skipped, leaving that field unset.
     */
    public InfoForShowSetting(String jsonData) {
        if (!TextUtils.isEmpty(jsonData)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonData);
                // If a present value has the wrong type (e.g. "pro_id":"abc"), the JSONException
                // ends parsing at that key. Fields read before it keep their values and all later
                // ones stay at defaults.
                if (!jsonObject.isNull("pro_id")) {
                    mProId = jsonObject.getLong("pro_id");
                }
                if (!jsonObject.isNull("pkg_name")) {
                    mPkgName = jsonObject.getString("pkg_name");
                }
                if (!jsonObject.isNull("pro_name")) {
                    mProName = jsonObject.getString("pro_name");
                }
                if (!jsonObject.isNull("icon_image_path")) {
                    mIconImagePath = jsonObject.getString("icon_image_path");
                }
                if (!jsonObject.isNull("title")) {
                    mTitle = jsonObject.getString("title");
                }
                if (!jsonObject.isNull("subtitle")) {
                    mSubtitle = jsonObject.getString("subtitle");
                }
                if (!jsonObject.isNull("button_txt")) {
                    mButtonTxt = jsonObject.getString("button_txt");
                }
                if (!jsonObject.isNull("pro_type")) {
                    mProType = jsonObject.getInt("pro_type");
                }
                if (!jsonObject.isNull("reward_counts")) {
                    mRewardCounts = jsonObject.getInt("reward_counts");
                }
                if (!jsonObject.isNull("jump_type")) {
                    mJumpType = jsonObject.getInt("jump_type");
                }
                if (!jsonObject.isNull("jump_url")) {
                    mJumpUrl = jsonObject.getString("jump_url");
                }
                if (!jsonObject.isNull("show_red_dot_setting_card")) {
                    mShowRedDot = jsonObject.getString("show_red_dot_setting_card");
                }
                if (!jsonObject.isNull("default_jump_url")) {
                    mDefaultJumpUrl = jsonObject.getString("default_jump_url");
                }
                // Read with optInt, so a missing or non-numeric priority becomes 0 instead of
                // failing the whole parse.
                mPriority = jsonObject.optInt("priority");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getButtonTxt() {
        return mButtonTxt;
    }

    public void setButtonTxt(String buttonTxt) {
        mButtonTxt = buttonTxt;
    }

    public String getIconImagePath() {
        return mIconImagePath;
    }

    public void setIconImagePath(String iconImagePath) {
        mIconImagePath = iconImagePath;
    }

    public int getProType() {
        return mProType;
    }

    public void setProType(int proType) {
        mProType = proType;
    }

    public int getRewardCounts() {
        return mRewardCounts;
    }

    public void setRewardCounts(int rewardCounts) {
        mRewardCounts = rewardCounts;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * A card made with showRedDot=true stores "1" and returns true here; setShowRedDot("0") or any
     * other text makes it false.
     */
    public boolean isShowRedDot() {
        return "1".equals(mShowRedDot);
    }

    public void setShowRedDot(String showRedDot) {
        mShowRedDot = showRedDot;
    }

    /**
     * Android's JSONObject.put drops the key when the value is null. A null title is therefore
     * omitted, the JSON constructor's isNull check skips it, and the field comes back null. The
     * string is returned even if a put throws, holding only the keys added before the failure.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pro_id", mProId);
            jsonObject.put("pkg_name", mPkgName);
            jsonObject.put("pro_name", mProName);
            jsonObject.put("icon_image_path", mIconImagePath);
            jsonObject.put("title", mTitle);
            jsonObject.put("subtitle", mSubtitle);
            jsonObject.put("button_txt", mButtonTxt);
            jsonObject.put("pro_type", mProType);
            jsonObject.put("reward_counts", mRewardCounts);
            jsonObject.put("jump_type", mJumpType);
            jsonObject.put("jump_url", mJumpUrl);
            jsonObject.put("show_red_dot_setting_card", mShowRedDot);
            jsonObject.put("default_jump_url", mDefaultJumpUrl);
            jsonObject.put("priority", mPriority);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
