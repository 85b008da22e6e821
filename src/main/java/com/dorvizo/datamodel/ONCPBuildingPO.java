/*
 * Plain holder for one building's id and display name, with a getter and setter per field and no
 * logic of its own.
 */
package com.dorvizo.datamodel;

/**
 * 楼栋
 */
public class ONCPBuildingPO {

    private String buildingId;
    private String buildingName;

    public ONCPBuildingPO() {
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }
}
