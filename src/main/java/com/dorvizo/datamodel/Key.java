/*
 * Holds one Bluetooth lock key as a Parcelable: the lock name, MAC address and lock id, the key
 * id, the place name, the project id and a timestamp. writeToParcel and the Parcel constructor
 * handle these seven fields in one shared order that mixes strings and longs, and CREATOR rebuilds
 * keys and key arrays from parcels.
 */
package com.dorvizo.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交给开门页面的蓝牙钥匙
 */
public class Key implements Parcelable {

    private String name;
    private String macAddress;
    private String lockId;
    private long keyId;
    private String geoName;
    private String projectId;
    private long timeStamp;

    /**
     * Until set, the string fields are null and keyId and timeStamp are 0.
     */
    public Key() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings and longs alternate in this order, so moving one write without moving its matching
     * read makes the constructor read wrong values for every field after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.macAddress);
        dest.writeString(this.lockId);
        dest.writeLong(this.keyId);
        dest.writeString(this.geoName);
        dest.writeString(this.projectId);
        dest.writeLong(this.timeStamp);
    }

    /**
     * The reads mirror writeToParcel one for one, with keyId and timeStamp read as longs at the
     * same positions where they were written.
     */
    protected Key(Parcel in) {
        this.name = in.readString();
        this.macAddress = in.readString();
        this.lockId = in.readString();
        this.keyId = in.readLong();
        this.geoName = in.readString();
        this.projectId = in.readString();
        this.timeStamp = in.readLong();
    }

    public static final Creator<Key> CREATOR = new Creator<Key>() {
        @Override
        public Key createFromParcel(Parcel source) {
            return new Key(source);
        }

        @Override
        public Key[] newArray(int size) {
            return new Key[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getLockId() {
        return lockId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public long getKeyId() {
        return keyId;
    }

    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    public String getGeoName() {
        return geoName;
    }

    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
