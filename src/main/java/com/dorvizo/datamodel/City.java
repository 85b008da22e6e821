/*
 * Holds a city id and name, passed between Android components as a Parcelable. writeToParcel
 * writes cityId and then cityName, and the Parcel constructor reads them back in that same order.
 * Android uses CREATOR to rebuild single cities and arrays of cities.
 */
package com.dorvizo.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 城市
 */
public class City implements Parcelable {

    private String cityId;
    private String cityName;

    public City() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cityId);
        dest.writeString(this.cityName);
    }

    /**
     * Both fields are strings, so reading them in the other order would swap the id and the name
     * without any error.
     */
    protected City(Parcel in) {
        this.cityId = in.readString();
        this.cityName = in.readString();
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
