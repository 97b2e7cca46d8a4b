package com.ixvotec.internalpush.data;

/**
 * What every promotion shown to the player has: the promoted app, where a tap leads, and its rank.
 */
public class InfoForShow {
    protected long mProId;
    protected String mPkgName;
    protected String mProName;
    protected int mJumpType;
    protected String mJumpUrl;
    protected String mDefaultJumpUrl;
    protected long mPriority;

    public long getProId() {
        return mProId;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public String getProName() {
        return mProName;
    }

    public int getJumpType() {
        return mJumpType;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public String getDefaultJumpUrl() {
        return mDefaultJumpUrl;
    }

    public long getPriority() {
        return mPriority;
    }
}
