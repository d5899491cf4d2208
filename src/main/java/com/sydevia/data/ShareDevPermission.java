/*
 * Carries the parameters of one device-share operation: a device id, a permission string, and
 * which share path started it, chosen from the four SHARE_DEV_ constants. The constructors set
 * only type, device and permission, plus the multi-share flag in the second one. The share key and
 * expire time start as null and 0 and must be filled in through setters.
 */
package com.sydevia.data;

public class ShareDevPermission {

	/**
	 * Values meant for shareType; nothing in the class checks that shareType is one of them.
	 */
	public final static int	SHARE_DEV_SHOW_QRCODE		= 1;
	public final static int	SHARE_DEV_BY_SEARCH_USER	= 2;
	public final static int	SHARE_DEV_MODIFY_PERMISSION	= 3;
	public final static int	SHARE_DEV_BY_SHARE_MANAGER	= 4;

	private String devId;
	private String permission;
	private String shareKey;
	private long expireTime;
	private boolean isMultiShare;
	private int shareType;
	
	public ShareDevPermission(int shareType, String devId, String permission) {
		super();
		this.devId = devId;
		this.permission = permission;
		this.shareType = shareType;
	}
	
	public ShareDevPermission(int shareType, String devId, String permission, boolean isMultiShare) {
		super();
		this.devId = devId;
		this.permission = permission;
		this.shareType = shareType;
		this.isMultiShare = isMultiShare;
	}

	public String getDevId() {
		return devId;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public String getPermission() {
		return permission;
	}

	public String getShareKey() {
		return shareKey;
	}

	public int getShareType() {
		return shareType;
	}

	public boolean isMultiShare() {
		return isMultiShare;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public void setMultiShare(boolean isMultiShare) {
		this.isMultiShare = isMultiShare;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public void setShareKey(String shareKey) {
		this.shareKey = shareKey;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}
}
