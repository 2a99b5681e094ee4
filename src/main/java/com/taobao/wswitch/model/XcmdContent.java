/*
 * Plain data holder for a command payload: a version, a name, a list of group entries and app and
 * config versions, exposed through accessors whose bean property names are v, f, d, av and cv
 * rather than the field names.
 */
package com.taobao.wswitch.model;

import java.util.List;

public class XcmdContent {
	private String version;
	private String name;
	private List<XcmdGroupEntity> groups;
	private String appVersion;
	private String configVersion;
	
	public XcmdContent() {
	}
	
	public XcmdContent(String version, String name,List<XcmdGroupEntity> groups) {
		this.version = version;
		this.name = name;
		this.groups = groups;
	}

	public String getAv() {return appVersion;}

	public String getCv() {return configVersion;}

	public List<XcmdGroupEntity> getD() {return groups;}

	public String getF() {return name;}

	public String getV() {return version;}

	public void setAv(String appVersion) {this.appVersion = appVersion;}

	public void setCv(String configVersion) {this.configVersion = configVersion;}

	public void setD(List<XcmdGroupEntity> groups) {this.groups = groups;}

	public void setF(String name) {this.name = name;}

	public void setV(String version) {this.version = version;}
}
