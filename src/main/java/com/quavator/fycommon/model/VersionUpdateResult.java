/*
 * Holds the result of a version check: the latest version, an upgrade state, the version bound for
 * forced upgrades, a download address and a numeric id. It has plain getters and setters and a
 * copy method.
 */
package com.quavator.fycommon.model;

public class VersionUpdateResult {

    /**
     * 最新版本
     */
    private String lastVersion;
    /**
     * 版本状态：0不需要升级，需要升级
     */
    private int state;
    /**
     * 强制升级版本：最后一次不强制升级版本
     */
    private String forceVersion;
    /**
     * 版本下载地址
     */
    private String downloadUrl;

    /**
     * A long that stays 0 until it is set.
     */
    private long loadId;

    /**
     * Copies each field into a new object. Strings are immutable, so later setter calls on either
     * object leave the other unchanged. A field added to the class must also be copied here, or
     * the copy keeps its default.
     */
    public VersionUpdateResult copyNew() {
        VersionUpdateResult result = new VersionUpdateResult();
        result.lastVersion = lastVersion;
        result.state = state;
        result.forceVersion = forceVersion;
        result.downloadUrl = downloadUrl;
        result.loadId = loadId;
        return result;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getForceVersion() {
        return forceVersion;
    }

    public void setForceVersion(String forceVersion) {
        this.forceVersion = forceVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getLoadId() {
        return loadId;
    }

    public void setLoadId(long loadId) {
        this.loadId = loadId;
    }
}
