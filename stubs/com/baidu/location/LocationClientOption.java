// Stand-in for the Baidu location SDK's LocationClientOption: only whether an address is wanted changes the stand-in's fix.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
	}

	/**
	 * Ignored here; the real SDK converts fixes to this coordinate type.
	 */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int span) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void SetIgnoreCacheException(boolean ignore) {
	}
}
