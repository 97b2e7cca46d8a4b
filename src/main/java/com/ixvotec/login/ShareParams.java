package com.ixvotec.login;

/**
 * The platform apps that login and share hand over to, by package name.
 */
public enum ShareParams {
    WeChat("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QQI("com.tencent.mobileqqi");

    private final String packageName;

    ShareParams(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
