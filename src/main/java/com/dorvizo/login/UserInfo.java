/*
 * Local user profile that serves as both a LiteOrm row in the UserInfo table, keyed by userCode,
 * and an Android Parcelable passed between components. writeToParcel writes the sixteen string
 * fields and then expireTime in one fixed order. The Parcel constructor, which CREATOR calls,
 * reads them back in that same order. All the other members are plain getters and setters.
 */
package com.dorvizo.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

/**
 * 用户资料；expireTime 为本地缓存的保存时间，不来自服务器
 */
@Table("UserInfo")
public class UserInfo implements Parcelable {

    /**
     * userCode identifies the table row, so give it a value before the object is stored.
     */
    @PrimaryKey
    private String userCode;
    private String userAlias;
    private String realName;
    private String sign;
    private String email;
    private String hobby;
    private String gender;
    private String birthday;
    private String updateDate;
    private String imageId;
    private String backGround;
    private String cardType;
    private String cardNumber;
    private String mobilePhone;
    private String createDate;
    private String organizationId;
    /**
     * Zero on a newly built instance until the caller sets it.
     */
    private long expireTime;

    public UserInfo() {
    }

    /**
     * Returns 0 because the parcel carries only strings and a long, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with the Parcel constructor. Adding a field means
     * writing it and reading it at the same point in both, or every later field reads the wrong
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, and readString gives back null for it, so unset fields
        // survive the round trip.
        dest.writeString(this.userCode);
        dest.writeString(this.userAlias);
        dest.writeString(this.realName);
        dest.writeString(this.sign);
        dest.writeString(this.email);
        dest.writeString(this.hobby);
        dest.writeString(this.gender);
        dest.writeString(this.birthday);
        dest.writeString(this.updateDate);
        dest.writeString(this.imageId);
        dest.writeString(this.backGround);
        dest.writeString(this.cardType);
        dest.writeString(this.cardNumber);
        dest.writeString(this.mobilePhone);
        dest.writeString(this.createDate);
        dest.writeString(this.organizationId);
        // expireTime is written last, so the constructor must read it last with readLong.
        dest.writeLong(this.expireTime);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a mismatch silently shifts
     * values between fields.
     */
    protected UserInfo(Parcel in) {
        this.userCode = in.readString();
        this.userAlias = in.readString();
        this.realName = in.readString();
        this.sign = in.readString();
        this.email = in.readString();
        this.hobby = in.readString();
        this.gender = in.readString();
        this.birthday = in.readString();
        this.updateDate = in.readString();
        this.imageId = in.readString();
        this.backGround = in.readString();
        this.cardType = in.readString();
        this.cardNumber = in.readString();
        this.mobilePhone = in.readString();
        this.createDate = in.readString();
        this.organizationId = in.readString();
        this.expireTime = in.readLong();
    }

    /**
     * Android finds this factory through the public static field named CREATOR when it rebuilds
     * the object from a parcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            // Returns an array of the requested size with every element null.
            return new UserInfo[size];
        }
    };

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getBackGround() {
        return backGround;
    }

    public void setBackGround(String backGround) {
        this.backGround = backGround;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
