/*
 * Holds one door-access key, stored through the litesuits ORM table annotation and passed between
 * Android components as a Parcelable, and decides whether that key can be used right now.
 * isKeyValid branches on authorizedType and, for dated keys, parses startDate and endDate through
 * DateTimeUtility. checkKeysValid applies that test across a list, counting only keys whose local
 * active flag is set. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, because a parcel stores values by position and not by name.
 */
package cn.eltevia;

import android.common.DateTimeUtility;
import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import java.util.Date;
import java.util.List;

/**
 * 门禁钥匙 / 授权
 * authorizedType: 1 永久, 2 时效 (startDate ~ endDate), 3 次数 (useNum)
 */
@Table("ONCPAccessKeyVO")
public class ONCPAccessKeyVO implements Parcelable {

	/**
	 * keyId identifies the stored row, so it must be unique among stored keys.
	 */
	@PrimaryKey
	private long keyId;
	private String lockId;
	private String lockMac;
	private String lockName;
	private String geoName;
	private String model;
	private String projectId;
	private String projectName;
	private String buildingName;
	private String roomName;
	private String receiverUserCode;
	private String receiverUserName;
	private String receiverUserMobile;
	private int receiverUserType;
	private String senderUserCode;
	private int authorizedType;
	private String authorizedCode;
	private int assignedType;
	private String startDate;
	private String endDate;
	private int useNum;
	private String aseKey;
	private String lockVersion;
	private String password;
	// 本地状态：是否在门禁蓝牙范围内，不来自服务器
	private boolean active;

	/**
	 * The no-argument constructor leaves every int at 0, so a fresh key has authorizedType 0 and
	 * fails isKeyValid until a type is set.
	 */
	public ONCPAccessKeyVO() {
	}

	/**
	 * 钥匙当前是否可用：永久；时效在有效期内；次数还有剩余
	 */
	public static boolean isKeyValid(ONCPAccessKeyVO key) {
		// A null key counts as unusable instead of throwing.
		if (key == null) {
			return false;
		}
		switch (key.getAuthorizedType()) {
			case 1:
				return true;
			case 2:
				// If parsing either date string gives null, the key is unusable rather than
				// open-ended.
				Date start = DateTimeUtility.covertStringToDate(key.getStartDate());
				Date end = DateTimeUtility.covertStringToDate(key.getEndDate());
				Date now = new Date();
				// Both bounds are inclusive. With a start of 09:00 and an end of 18:00, a check at
				// exactly 18:00 passes, because now.after(end) is still false.
				return start != null && end != null && !now.before(start) && !now.after(end);
			case 3:
				// A count of 0, or a negative count, means no uses are left; for example, useNum 1
				// is valid and useNum 0 is not.
				return key.getUseNum() > 0;
			// Any other type value, including the default 0, makes the key unusable.
			default:
				return false;
		}
	}

	/**
	 * 是否有在蓝牙范围内的可用钥匙
	 */
	public static boolean checkKeysValid(List<ONCPAccessKeyVO> keys) {
		// A null list gives false; an empty list also gives false, because the loop finds nothing.
		if (keys == null) {
			return false;
		}
		for (ONCPAccessKeyVO key : keys) {
			// Null entries are skipped. Because && short-circuits, isKeyValid, which may parse
			// dates, runs only for keys already marked as in Bluetooth range.
			if (key != null && key.isActive() && isKeyValid(key)) {
				return true;
			}
		}
		return false;
	}

	public long getKeyId() {
		return keyId;
	}

	public void setKeyId(long keyId) {
		this.keyId = keyId;
	}

	public String getLockId() {
		return lockId;
	}

	public void setLockId(String lockId) {
		this.lockId = lockId;
	}

	public String getLockMac() {
		return lockMac;
	}

	public void setLockMac(String lockMac) {
		this.lockMac = lockMac;
	}

	public String getLockName() {
		return lockName;
	}

	public void setLockName(String lockName) {
		this.lockName = lockName;
	}

	public String getGeoName() {
		return geoName;
	}

	public void setGeoName(String geoName) {
		this.geoName = geoName;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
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

	public String getReceiverUserCode() {
		return receiverUserCode;
	}

	public void setReceiverUserCode(String receiverUserCode) {
		this.receiverUserCode = receiverUserCode;
	}

	public String getReceiverUserName() {
		return receiverUserName;
	}

	public void setReceiverUserName(String receiverUserName) {
		this.receiverUserName = receiverUserName;
	}

	public String getReceiverUserMobile() {
		return receiverUserMobile;
	}

	public void setReceiverUserMobile(String receiverUserMobile) {
		this.receiverUserMobile = receiverUserMobile;
	}

	public int getReceiverUserType() {
		return receiverUserType;
	}

	public void setReceiverUserType(int receiverUserType) {
		this.receiverUserType = receiverUserType;
	}

	public String getSenderUserCode() {
		return senderUserCode;
	}

	public void setSenderUserCode(String senderUserCode) {
		this.senderUserCode = senderUserCode;
	}

	public int getAuthorizedType() {
		return authorizedType;
	}

	public void setAuthorizedType(int authorizedType) {
		this.authorizedType = authorizedType;
	}

	public String getAuthorizedCode() {
		return authorizedCode;
	}

	public void setAuthorizedCode(String authorizedCode) {
		this.authorizedCode = authorizedCode;
	}

	public int getAssignedType() {
		return assignedType;
	}

	public void setAssignedType(int assignedType) {
		this.assignedType = assignedType;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getUseNum() {
		return useNum;
	}

	public void setUseNum(int useNum) {
		this.useNum = useNum;
	}

	public String getAseKey() {
		return aseKey;
	}

	public void setAseKey(String aseKey) {
		this.aseKey = aseKey;
	}

	public String getLockVersion() {
		return lockVersion;
	}

	public void setLockVersion(String lockVersion) {
		this.lockVersion = lockVersion;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in the Parcel constructor, one call for
		// one call; a new field has to be added at the same position in both methods.
		dest.writeLong(this.keyId);
		dest.writeString(this.lockId);
		dest.writeString(this.lockMac);
		dest.writeString(this.lockName);
		dest.writeString(this.geoName);
		dest.writeString(this.model);
		dest.writeString(this.projectId);
		dest.writeString(this.projectName);
		dest.writeString(this.buildingName);
		dest.writeString(this.roomName);
		dest.writeString(this.receiverUserCode);
		dest.writeString(this.receiverUserName);
		dest.writeString(this.receiverUserMobile);
		dest.writeInt(this.receiverUserType);
		dest.writeString(this.senderUserCode);
		dest.writeInt(this.authorizedType);
		dest.writeString(this.authorizedCode);
		dest.writeInt(this.assignedType);
		dest.writeString(this.startDate);
		dest.writeString(this.endDate);
		dest.writeInt(this.useNum);
		dest.writeString(this.aseKey);
		dest.writeString(this.lockVersion);
		dest.writeString(this.password);
		// active travels as one byte, 1 for true and 0 for false, and any non-zero byte reads back
		// as true.
		dest.writeByte(this.active ? (byte) 1 : (byte) 0);
	}

	/**
	 * Rebuilds a key by reading the values in exactly the order writeToParcel wrote them; if one
	 * read is out of step, every later field gets the wrong value.
	 */
	protected ONCPAccessKeyVO(Parcel in) {
		this.keyId = in.readLong();
		this.lockId = in.readString();
		this.lockMac = in.readString();
		this.lockName = in.readString();
		this.geoName = in.readString();
		this.model = in.readString();
		this.projectId = in.readString();
		this.projectName = in.readString();
		this.buildingName = in.readString();
		this.roomName = in.readString();
		this.receiverUserCode = in.readString();
		this.receiverUserName = in.readString();
		this.receiverUserMobile = in.readString();
		this.receiverUserType = in.readInt();
		this.senderUserCode = in.readString();
		this.authorizedType = in.readInt();
		this.authorizedCode = in.readString();
		this.assignedType = in.readInt();
		this.startDate = in.readString();
		this.endDate = in.readString();
		this.useNum = in.readInt();
		this.aseKey = in.readString();
		this.lockVersion = in.readString();
		this.password = in.readString();
		this.active = in.readByte() != 0;
	}

	/**
	 * Android uses this to rebuild single keys and arrays of keys from parcels, for example when
	 * keys are passed in an Intent.
	 */
	public static final Creator<ONCPAccessKeyVO> CREATOR = new Creator<ONCPAccessKeyVO>() {
		@Override
		public ONCPAccessKeyVO createFromParcel(Parcel source) {
			return new ONCPAccessKeyVO(source);
		}

		@Override
		public ONCPAccessKeyVO[] newArray(int size) {
			return new ONCPAccessKeyVO[size];
		}
	};
}
