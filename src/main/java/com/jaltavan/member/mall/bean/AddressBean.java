/*
 * A delivery address with its id, contact person, phone, area and detailed address, plus a local
 * checked flag used while editing. It is Serializable, so it can be put into an Intent or Bundle.
 * Only isDefault and checked can be changed; the other fields have no setters here.
 */
package com.jaltavan.member.mall.bean;

import java.io.Serializable;

//收货地址
public class AddressBean implements Serializable {

	private String deliveryAddressId;

	private String deliveryMan;

	private String deliveryPhone;

	private String deliveryArea;

	private String deliveryAddress;

	/** 1 默认地址 */
	private String isDefault;

	/** 编辑时是否选中 */
	private boolean checked;

	public String getDeliveryAddressId() {
		return deliveryAddressId;
	}

	public String getDeliveryMan() {
		return deliveryMan;
	}

	public String getDeliveryPhone() {
		return deliveryPhone;
	}

	public String getDeliveryArea() {
		return deliveryArea;
	}

	public String getDeliveryAddress() {
		return deliveryAddress;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		// Takes the same string form as the data, for example "1" for the default address, and not
		// a boolean.
		this.isDefault = isDefault;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
