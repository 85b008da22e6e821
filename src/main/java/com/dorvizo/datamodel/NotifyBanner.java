/*
 * Carries one project's display content for the carousel, the unlock-success and unlock-failure
 * dialogs and the page notice, plus the project name, creation date and logo. Each image is held
 * twice, as an image id and as a Uri, in matching pairs; the class has only getters and setters,
 * with no parsing or checks of its own.
 */
package com.dorvizo.datamodel;

public class NotifyBanner {

    /**
     * Every field starts as an empty string, so a getter for a value never set returns "" rather
     * than null; setters store whatever they receive, null included.
     */
    private String id = "";
    /**
     * Project this content belongs to, held apart from the record's own id above.
     */
    private String projectId = "";
    // 轮播图这张图片的ImageId
    private String bannerImageId = "";
    // 轮播图这张图片的Uri
    private String bannerUri = "";
    // ‘开门成功’时弹框上那张图片的ImageId
    private String unlockSuccessImageId = "";
    // ‘开门成功’时弹框上那张图片的Uri
    private String unlockSuccessUri = "";
    // ‘开门失败’时弹框上那张图片的ImageId
    private String unlockFailImageId = "";
    // ‘开门失败’时弹框上那张图片的Uri
    private String unlockFailUri = "";
    // ‘开门成功’时弹框上的文字
    private String unlockSuccessContent = "";
    // ‘开门失败’时弹框上的文字
    private String unlockFailContent = "";
    // 公告标题
    private String circularsTitle = "";
    // 公告内容
    private String circularsContent = "";
    // 当前页面公告下的那张图片的ImageId
    private String circularsImageId = "";
    // 当前页面公告下的那张图片的Uri
    private String circularsUri = "";
    // 项目创建日期
    private String createDate = "";
    // 项目名称
    private String projectName = "";
    //项目logo
    private String projectImageId = "";
    /**
     * Uri of the project logo, the counterpart of projectImageId just above, in the same
     * id-and-Uri pairing as the other images.
     */
    private String projectUri = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getBannerImageId() {
        return bannerImageId;
    }

    public void setBannerImageId(String bannerImageId) {
        this.bannerImageId = bannerImageId;
    }

    public String getBannerUri() {
        return bannerUri;
    }

    public void setBannerUri(String bannerUri) {
        this.bannerUri = bannerUri;
    }

    public String getUnlockSuccessImageId() {
        return unlockSuccessImageId;
    }

    public void setUnlockSuccessImageId(String unlockSuccessImageId) {
        this.unlockSuccessImageId = unlockSuccessImageId;
    }

    public String getUnlockSuccessUri() {
        return unlockSuccessUri;
    }

    public void setUnlockSuccessUri(String unlockSuccessUri) {
        this.unlockSuccessUri = unlockSuccessUri;
    }

    public String getUnlockFailImageId() {
        return unlockFailImageId;
    }

    public void setUnlockFailImageId(String unlockFailImageId) {
        this.unlockFailImageId = unlockFailImageId;
    }

    public String getUnlockFailUri() {
        return unlockFailUri;
    }

    public void setUnlockFailUri(String unlockFailUri) {
        this.unlockFailUri = unlockFailUri;
    }

    public String getUnlockSuccessContent() {
        return unlockSuccessContent;
    }

    public void setUnlockSuccessContent(String unlockSuccessContent) {
        this.unlockSuccessContent = unlockSuccessContent;
    }

    public String getUnlockFailContent() {
        return unlockFailContent;
    }

    public void setUnlockFailContent(String unlockFailContent) {
        this.unlockFailContent = unlockFailContent;
    }

    public String getCircularsTitle() {
        return circularsTitle;
    }

    public void setCircularsTitle(String circularsTitle) {
        this.circularsTitle = circularsTitle;
    }

    public String getCircularsContent() {
        return circularsContent;
    }

    public void setCircularsContent(String circularsContent) {
        this.circularsContent = circularsContent;
    }

    public String getCircularsImageId() {
        return circularsImageId;
    }

    public void setCircularsImageId(String circularsImageId) {
        this.circularsImageId = circularsImageId;
    }

    public String getCircularsUri() {
        return circularsUri;
    }

    public void setCircularsUri(String circularsUri) {
        this.circularsUri = circularsUri;
    }

    /**
     * Returned as the raw string that was set; no date format is enforced here.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectImageId() {
        return projectImageId;
    }

    public void setProjectImageId(String projectImageId) {
        this.projectImageId = projectImageId;
    }

    public String getProjectUri() {
        return projectUri;
    }

    public void setProjectUri(String projectUri) {
        this.projectUri = projectUri;
    }
}
