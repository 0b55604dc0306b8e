package com.caltaza.uyijia.info;

/**
 * 购买记录
 */
public class MemberRecordsInfo {
	private String MemberName;
	private String MemberImage;
	private String Time;
	private String Color;
	private String UnitCount;

	public String getMemberName() {
		return MemberName;
	}
	public void setMemberName(String memberName) {
		MemberName = memberName;
	}
	public String getMemberImage() {
		return MemberImage;
	}
	public void setMemberImage(String memberImage) {
		MemberImage = memberImage;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getColor() {
		return Color;
	}
	public void setColor(String color) {
		Color = color;
	}
	public String getUnitCount() {
		return UnitCount;
	}
	public void setUnitCount(String unitCount) {
		UnitCount = unitCount;
	}
}
