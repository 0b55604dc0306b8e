package com.caltaza.uyijia.info;

/**
 * 会员评论
 */
public class MemberCommentInfo {

	/**
	 * Not Serializable, unlike the Bmz info classes; all fields are Strings and null until set.
	 */
	private String MemberName;  //会员名称
	private String MemberImage; //会员图片
	/**
	 * The three counts are kept as text; parse each one before summing them or computing a share.
	 */
	private String GoodCount; 
	private String CentreCount;
	private String PoorCount;
	private String CommentContent; //内容
	/**
	 * Comment time is a raw string; no parsing happens here.
	 */
	private String CommentTime;  //时间
	
	
	public MemberCommentInfo() {
		super();
	}


	/**
	 * @return the goodCount
	 */
	public String getGoodCount() {
		return GoodCount;
	}


	/**
	 * @param goodCount the goodCount to set
	 */
	public void setGoodCount(String goodCount) {
		GoodCount = goodCount;
	}


	/**
	 * @return the centreCount
	 */
	public String getCentreCount() {
		return CentreCount;
	}


	/**
	 * @param centreCount the centreCount to set
	 */
	public void setCentreCount(String centreCount) {
		CentreCount = centreCount;
	}


	/**
	 * @return the poorCount
	 */
	public String getPoorCount() {
		return PoorCount;
	}


	/**
	 * @param poorCount the poorCount to set
	 */
	public void setPoorCount(String poorCount) {
		PoorCount = poorCount;
	}


	/**
	 * @return the memberName
	 */
	public String getMemberName() {
		return MemberName;
	}


	/**
	 * @param memberName the memberName to set
	 */
	public void setMemberName(String memberName) {
		MemberName = memberName;
	}


	/**
	 * @return the memberImage
	 */
	public String getMemberImage() {
		return MemberImage;
	}


	/**
	 * @param memberImage the memberImage to set
	 */
	public void setMemberImage(String memberImage) {
		MemberImage = memberImage;
	}


	/**
	 * @return the commentContent
	 */
	public String getCommentContent() {
		return CommentContent;
	}


	/**
	 * @param commentContent the commentContent to set
	 */
	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}


	/**
	 * @return the commentTime
	 */
	public String getCommentTime() {
		return CommentTime;
	}


	/**
	 * @param commentTime the commentTime to set
	 */
	public void setCommentTime(String commentTime) {
		CommentTime = commentTime;
	}



	
}
