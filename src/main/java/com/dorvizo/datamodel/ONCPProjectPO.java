/*
 * Plain holder for one residential project: its id and name, plus the city it lies in, kept both
 * as a city value and as a city name.
 */
package com.dorvizo.datamodel;

/**
 * 小区（项目）
 */
public class ONCPProjectPO {

    private String projectId;
    private String projectName;
    /**
     * city and cityName are separate fields, and setting one does not change the other.
     */
    private String city;
    private String cityName;

    public ONCPProjectPO() {
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
