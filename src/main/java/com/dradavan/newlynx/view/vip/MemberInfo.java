/*
 * Holds the data for one member row. It stores integer values for the icon, sign and sign
 * background, the uid, title and body strings, and flags for turning, scaling and whether
 * animation is needed.
 */
package com.dradavan.newlynx.view.vip;

public class MemberInfo {
	private boolean mIsTurn;//记录是否左右转动界面
	/**
	 * Starts true and changes only through setScaleBig.
	 */
	private boolean isScaleBig = true;
	/**
	 * Stays 0 until setisTurn, which sets it together with the turn flag.
	 */
	private int mType = 0;

	/**
	 * Public and mutable. The constructor does not set it, so every instance starts with true.
	 */
	public boolean transtionAnimationLeft = true;
	private int memberIcon;
	private int memberSign;
	private String memberUid;
	private String memberTitle;
    private String memberText;
    private int memberPignBackground;
    public boolean isNeedAnmation;
    /**
     * Not taken by the constructor; it stays 0 until setMenberPoint is called.
     */
    private int memberPoint;
	  
	public MemberInfo(boolean isTurn,int icon,int sign,String uid,String title,String text,int signBackground,boolean isNeed) {
		this.mIsTurn = isTurn;
		this.memberIcon = icon;
		this.memberSign = sign;
		this.memberUid = uid;
		this.memberTitle = title;
		this.memberText = text; 
		this.memberPignBackground=signBackground;
		this.isNeedAnmation=isNeed;
	}
	
	public int getMemberIcon() {
		return memberIcon;
	}
	public int getMemberPignBackground() {
		return memberPignBackground;
	}
	public int getMemberPoint() {
		return memberPoint;
	}
	public int getMemberSign() {
		return memberSign;
	}
	public String getMemberText() {
		return memberText;
	}
	public String getMemberTitle() {
		return memberTitle;
	}
	public String getMemberUid() {
		return memberUid;
	}
	public int getType() {
		return mType;
	}
	
	public boolean getisTurn() {
		return mIsTurn;
	}

	public boolean isScaleBig() {
		return isScaleBig;
	}

	public void setMemberIcon(int memberIcon) {
		this.memberIcon = memberIcon;
	}

	public void setMemberPignBackground(int memberPignBackground) {
		this.memberPignBackground = memberPignBackground;
	}

	public void setMemberText(String memberText) {
		this.memberText = memberText;
	}

	public void setMemberTitle(String memberTitle) {
		this.memberTitle = memberTitle;
	}

	public void setMemberUid(String memberUid) {
		this.memberUid = memberUid;
	}

	public void setMenberPoint(int point) {
		this.memberPoint = point;
	}
	public void setMenberSign(int sign) {
		this.memberSign = sign;
	}
	
	public void setScaleBig(boolean isScaleBig) {
		this.isScaleBig = isScaleBig;
	}
	
	public void setisTurn(boolean isTurn,int type) {
		this.mIsTurn = isTurn;
		this.mType = type;
	}
}
