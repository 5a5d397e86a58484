/*
 * Holds the CAS server URLs and the role of this node. setCastype derives the master and slaver
 * flags from the type string, and isMaster and isSlaver report a role only while enable is also
 * true, so turning enable off disables both roles without losing the type.
 */
package com.mellavex.ecascore;

public class CasConfig {
	public static final String MASTER_TYPE="master";
	public static final String SLAVER_TYPE="slaver";
	private String casServerUrl;
	private String casServerLogInUrl;
	private String casServerLogOutUrl;
	private boolean enable;
	private boolean isSlaver;
	private boolean isMaster;
	private String castype;
	
	public String getCasServerUrl() {
		return casServerUrl;
	}
	public void setCasServerUrl(String casServerUrl) {
		this.casServerUrl = casServerUrl;
	}
	public String getCasServerLogOutUrl() {
		return casServerLogOutUrl;
	}
	public void setCasServerLogOutUrl(String casServerLogOutUrl) {
		this.casServerLogOutUrl = casServerLogOutUrl;
	}
	public String getCasServerLogInUrl() {
		return casServerLogInUrl;
	}
	public void setCasServerLogInUrl(String casServerLogInUrl) {
		this.casServerLogInUrl = casServerLogInUrl;
	}
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public String getCastype() {
		return castype;
	}
	public void setCastype(String castype) {
		this.castype=castype;
		// Any type other than the two constants, including null, leaves both flags false.
		this.isMaster=MASTER_TYPE.equals(castype);
		this.isSlaver=SLAVER_TYPE.equals(castype);
	}
	public boolean isMaster() {
		return isMaster&&enable;
	}
	public boolean isSlaver() {
		return isSlaver&&enable;
	}
		
}
