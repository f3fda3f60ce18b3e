package com.tz.module;

/*
 * 站点的实体类
 */

public class SiteModule {
	/**
	 * Built with the no-arg constructor, each of the four fields starts with the same non-null
	 * placeholder text. The four-argument constructor stores whatever it is given, including null.
	 */
	private String siteCode="获取为空";
	private String siteName="获取为空";
	private String superiorSite="获取为空";
	private String ModifyDate="获取为空";
	public SiteModule() {
		
	}
	public SiteModule(String siteCode, String siteName, String superiorSite,
			String modifyDate) {
		this.siteCode = siteCode;
		this.siteName = siteName;
		this.superiorSite = superiorSite;
		ModifyDate = modifyDate;
	}
	public String getSiteCode() {
		return siteCode;
	}
	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}
	public String getSiteName() {
		return siteName;
	}
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	public String getSuperiorSite() {
		return superiorSite;
	}
	public void setSuperiorSite(String superiorSite) {
		this.superiorSite = superiorSite;
	}
	public String getModifyDate() {
		return ModifyDate;
	}
	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}
	/**
	 * Prints all four fields, including the placeholder text when a field was never set.
	 */
	@Override
	public String toString() {
		return "SiteModule [siteCode=" + siteCode + ", siteName=" + siteName
				+ ", superiorSite=" + superiorSite + ", ModifyDate="
				+ ModifyDate + "]";
	}
	
	
}
