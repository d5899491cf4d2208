/*
 * Message holder whose msg defaults to "at_basic_info"; region is set by the constructor or the
 * setter.
 */
package com.sydevia.data;

public class SysInitBasicInfo {

	private String msg = "at_basic_info";
	private String region;
	
	public SysInitBasicInfo() {
		super();
	}

	public SysInitBasicInfo(String region) {
		super();
		this.region = region;
	}

	public String getMsg() {
		return msg;
	}

	public String getRegion() {
		return region;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
