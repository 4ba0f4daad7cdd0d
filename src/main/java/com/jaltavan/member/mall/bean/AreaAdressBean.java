/*
 * A community area with its id and name and its parent's id and name, plus a checked flag used
 * only for selection in a list. It is Serializable, so a chosen area can be passed in an Intent.
 * Every field has a setter, so an instance can also be built in code.
 */
package com.jaltavan.member.mall.bean;

import java.io.Serializable;

//社区（区域及其上级）
public class AreaAdressBean implements Serializable {

	private String areaId;

	private String areaName;

	private String parentId;

	private String parentName;

	/** 列表中是否选中 */
	private boolean checked;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
