/*
 * Mutable bean holding a name, a price string and a count string for one price line, with no
 * checks or conversions in its accessors.
 */
package com.caltaza.uyijia.info;

public class TourPriceMessageInfo {
	private String MsgName;
	private String MsgPrice;
	private String MsgNum;
	public String getMsgName() {
		return MsgName;
	}
	public void setMsgName(String msgName) {
		MsgName = msgName;
	}
	public String getMsgPrice() {
		return MsgPrice;
	}
	public void setMsgPrice(String msgPrice) {
		MsgPrice = msgPrice;
	}
	public String getMsgNum() {
		return MsgNum;
	}
	public void setMsgNum(String msgNum) {
		MsgNum = msgNum;
	}
	
	
}
