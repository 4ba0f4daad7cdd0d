/*
 * Holds a scanned code's shop id, type and isOne value as strings.
 */
package com.jaltavan.member.bean;

public class QrCodeResultInfo {
	
	/**商家id*/
	public String shopId;
	/**二维码类型*/
	public String type;

	public String isOne;
	
}
