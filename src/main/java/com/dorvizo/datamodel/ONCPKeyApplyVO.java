/*
 * Serializable record of one key application with no logic of its own. It holds who applies (code,
 * name, mobile and applicant type), the owner's name and mobile, a message, the project, building
 * and room by both id and name, the review status and the apply date. Every field has a plain
 * getter and setter.
 */
package com.dorvizo.datamodel;

import java.io.Serializable;

/**
 * 钥匙申请
 * applyUserType: 11 业主 12 家属 13 租户 14 其他; status: 0 审核中 1 已通过 2 不通过; applyDate: 毫秒
 */
public class ONCPKeyApplyVO implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    // 服务器的申请记录 id，撤销申请时原样带回
    private String applyId;
    private String applyUserCode;
    private String applyUserName;
    private String applyUserMobile;
    /**
     * A new instance starts at 0, which is none of the applicant types the class comment lists, so
     * set it before use.
     */
    private int applyUserType;
    private String ownerUserName;
    private String ownerUserMobile;
    private String message;
    /**
     * Each id here has a matching name field below; setting one never updates the other, so keep
     * both in step.
     */
    private String projectId;
    private String buildingId;
    private String roomId;
    private String projectName;
    private String buildingName;
    private String roomName;
    /**
     * Defaults to 0, which the class comment lists as under review.
     */
    private int status;
    /**
     * A String even though the class comment gives milliseconds, so parse it to a long before
     * doing any date arithmetic.
     */
    private String applyDate;

    public ONCPKeyApplyVO() {
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplyUserCode() {
        return applyUserCode;
    }

    public void setApplyUserCode(String applyUserCode) {
        this.applyUserCode = applyUserCode;
    }

    public String getApplyUserName() {
        return applyUserName;
    }

    public void setApplyUserName(String applyUserName) {
        this.applyUserName = applyUserName;
    }

    public String getApplyUserMobile() {
        return applyUserMobile;
    }

    public void setApplyUserMobile(String applyUserMobile) {
        this.applyUserMobile = applyUserMobile;
    }

    public int getApplyUserType() {
        return applyUserType;
    }

    public void setApplyUserType(int applyUserType) {
        this.applyUserType = applyUserType;
    }

    public String getOwnerUserName() {
        return ownerUserName;
    }

    public void setOwnerUserName(String ownerUserName) {
        this.ownerUserName = ownerUserName;
    }

    public String getOwnerUserMobile() {
        return ownerUserMobile;
    }

    public void setOwnerUserMobile(String ownerUserMobile) {
        this.ownerUserMobile = ownerUserMobile;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }
}
