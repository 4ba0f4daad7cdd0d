/*
 * Holds one privilege voucher as eleven strings plus an int selection and a Boolean take status,
 * and lets it travel in an Android Parcel. writeToParcel and CREATOR must handle the same eleven
 * strings in the same order. isSelected and isGet are not written, so a copy rebuilt from a Parcel
 * has isSelected 0 and isGet null.
 */
package com.jaltavan.member.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PrivilegeInfo implements Parcelable{
	
	/**券ID*/
	public String userDiscountVoucherId;
	/**券图片*/
	public String imgPath;
	/**券类型*/
	public String type;
	/**标题*/
	public String title;
	/**内容*/
	public String content;
	/**开始时间*/
	public String startTime;
	/**结束时间*/
	public String endTime;
	/**满足金额*/
	public String useMoney;
	/**返送金额*/
	public String sendMoney;
	/**可用状态*/
	public String status;

	/**商家名称*/
	public String shopName;


	/**是否选中*/
	public int isSelected = 0;

	/**领取状态*/
	public Boolean isGet;

	/**
	 * Boxed Boolean, so null means unset and stays distinct from false.
	 */
	public void setIsGet(Boolean isGet){
		this.isGet = isGet;
	}

	public Boolean getIsGet(){
		return isGet;
	}

		
	/**
	 * Leaves out shopName, isSelected and isGet.
	 */
	@Override
	public String toString() {
		return "PrivilegeInfo [userDiscountVoucherId=" + userDiscountVoucherId
				+ ", imgPath=" + imgPath + ", type=" + type + ", title="
				+ title + ", content=" + content + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", useMoney=" + useMoney
				+ ", sendMoney=" + sendMoney + ", status=" + status + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format, and any field added, removed or moved must change
		// createFromParcel to match, or every later field reads the wrong string.
		dest.writeString(userDiscountVoucherId);
		dest.writeString(imgPath);
		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(useMoney);
		dest.writeString(sendMoney);
		dest.writeString(status);
		dest.writeString(shopName);
	}

	public static final Parcelable.Creator<PrivilegeInfo> CREATOR = new Parcelable.Creator<PrivilegeInfo>() {

		@Override
		public PrivilegeInfo[] newArray(int size) {
			return new PrivilegeInfo[size];
		}

		@Override
		public PrivilegeInfo createFromParcel(Parcel source) {
			// Reads fields back in write order, and the no-arg constructor leaves isSelected at 0
			// and isGet null.
			PrivilegeInfo info = new PrivilegeInfo();
			info.userDiscountVoucherId = source.readString();
			info.imgPath = source.readString();
			info.type = source.readString();
			info.title = source.readString();
			info.content = source.readString();
			info.startTime = source.readString();
			info.endTime = source.readString();

			info.useMoney = source.readString();
			info.sendMoney = source.readString();
			info.status = source.readString();
			info.shopName = source.readString();

			return info;
		}
	};

}
