package com.ixvotec.sdk.wechat;

/**
 * One paid order: the product's id and the order's id.
 */
public class WTProductInfo {

    private String pId;
    private String oId;

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getoId() {
        return oId;
    }

    public void setoId(String oId) {
        this.oId = oId;
    }
}
