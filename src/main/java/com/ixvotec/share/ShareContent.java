/*
 * Holds one share request: the title, description, link and thumbnail path, plus integer type,
 * scene and platform codes. ShareUtils fills it through the setters and passes it to
 * ResultDispatcher.
 */
package com.ixvotec.share;

/**
 * Mutable share parameters. appId and linkUrl have getters but no setters, so they always read
 * null.
 */
public class ShareContent {

    private String title;
    /**
     * shareType is 0 until set. ShareUtils sets 2 when Facebook can share, 3 when Messenger can,
     * and 5 for the fallback that opens instead of sharing.
     */
    private int shareType;
    private String description;
    private int sceneType;
    private String webPageUrl;
    /**
     * Platform reads 1 if setPlatform is never called, which is the case on ShareUtils' fallback
     * path. The share path also sets 1 explicitly.
     */
    private int platform = 1;

    private String thumbImagePath;

    private String extraText;
    private String appId;
    private String linkUrl;

    public ShareContent() {
    }

    public String getTitle() {
        return title;
    }

    public void setShareType(int type) {
        this.shareType = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setThumbImagePath(String thumbImagePath) {
        this.thumbImagePath = thumbImagePath;
    }

    public String getThumbImagePath() {
        return thumbImagePath;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String getExtraText() {
        return extraText;
    }

    public int getShareType() {
        return shareType;
    }

    public int getSceneType() {
        return sceneType;
    }

    public int getPlatform() {
        return platform;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getAppId() {
        return appId;
    }


}
