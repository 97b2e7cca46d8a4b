/*
 * Plain mutable record of one promotion's display history, linked to its promotion by mProId. It
 * holds whether it was clicked, how many times it was shown, when it was last shown, its last
 * error code, and rotation and day counters. There is no logic beyond getters and setters; bounds
 * and resets belong to the code that fills it.
 */
package com.ixvotec.internalpush.data;

public class InfoStatus {
    private long mProId;
    private boolean mHaveClicked;
    private int mHaveShowedCount;
    private long mLastShowTime;
    private int mLastErrorCode;
    /**
     * Neither counter is bounded or reset here; the caller must reset them, for example at a day
     * change.
     */
    private int mHaveRotationTimes;
    private int mHaveDayLimit;

    public int getHaveDayLimit() {
        return mHaveDayLimit;
    }

    public void setHaveDayLimit(int haveDayLimit) {
        this.mHaveDayLimit = haveDayLimit;
    }

    public int getHaveRotationTimes() {
        return mHaveRotationTimes;
    }

    public void setHaveRotationTimes(int haveRotationTimes) {
        this.mHaveRotationTimes = haveRotationTimes;
    }

    public boolean isHaveClicked() {
        return mHaveClicked;
    }

    public void setHaveClicked(boolean haveClicked) {
        this.mHaveClicked = haveClicked;
    }

    public int getHaveShowedCount() {
        return mHaveShowedCount;
    }

    public void setHaveShowedCount(int haveShowedCount) {
        this.mHaveShowedCount = haveShowedCount;
    }

    public int getLastErrorCode() {
        return mLastErrorCode;
    }

    public void setLastErrorCode(int lastErrorCode) {
        this.mLastErrorCode = lastErrorCode;
    }

    public long getLastShowTime() {
        return mLastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.mLastShowTime = lastShowTime;
    }

    public long getProId() {
        return mProId;
    }

    public void setProId(long proId) {
        this.mProId = proId;
    }
}
