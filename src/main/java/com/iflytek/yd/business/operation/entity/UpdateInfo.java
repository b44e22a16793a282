package com.iflytek.yd.business.operation.entity;

import com.iflytek.yd.business.operation.interfaces.OperationInfo;

/**
 * Plain holder for update information. All fields start null, including updateType, and setters
 * store values without checks.
 */
public class UpdateInfo implements OperationInfo {
    /**
     * 客户端根据downurl去下载安装包 
     */
    private String downloadUrl;
    /**
     * 更新详情 
     */
    private String updateDetail;
    /**
     * 版本描述 
     */
    private String updateInfo;
    /**
     * 更新类型 
     */
    private UpdateType updateType;
    /**
     * 版本号 e.g "1.0.0"。
     */
    private String updateVersion;

    /**
     * @return the downloadUrl 
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * @return the updateDetail 
     */
    public String getUpdateDetail() {
        return updateDetail;
    }

    /**
     * @return the updateInfo 
     */
    public String getUpdateInfo() {
        return updateInfo;
    }

    /**
     * @return the updateType 
     */
    public UpdateType getUpdateType() {
        // Null until set. A switch on a null enum throws NullPointerException, so check for null
        // first.
        return updateType;
    }

    /**
     * @return the updateVersion 
     */
    public String getUpdateVersion() {
        // Kept as text such as "1.0.0". Compared as strings, "1.10.0" sorts before "1.9.0", so
        // compare the numeric parts instead.
        return updateVersion;
    }

    /**
     * @param downloadUrl the downloadUrl to set
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * @param updateDetail the updateDetail to set
     */
    public void setUpdateDetail(String updateDetail) {
        this.updateDetail = updateDetail;
    }

    /**
     * @param updateInfo the updateInfo to set
     */
    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * @param updateType the updateType to set
     */
    public void setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
    }

    /**
     * @param updateVersion the updateVersion to set
     */
    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }
}
