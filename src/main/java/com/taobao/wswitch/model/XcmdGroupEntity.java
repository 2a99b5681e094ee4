/*
 * Plain data holder for one group entry (name, numeric id, refer, a comma-separated id list,
 * version and status) with short bean property names; isOiContainsId tests whether an id appears
 * in that list.
 */
package com.taobao.wswitch.model;

import com.taobao.wswitch.util.StringUtils;

public class XcmdGroupEntity {
	
	private String groupName;
	private long id;
	private String refer;
	private String idList;
	private String version;
	private int status;
	
	public XcmdGroupEntity() {
	}
	
	public XcmdGroupEntity(long id,String groupName,String refer,String version,
			int status,String idList) {
		this.id = id;
		this.groupName = groupName;
		this.refer = refer;
		this.version = version;
		this.status = status;
		this.idList = idList;
	}

	public String getG() {return groupName;}

	public long getI() {return id;}

	public String getOi() {return idList;}

	public String getR() {return refer;}

	public int getS() {return status;}

	public String getV() {return version;}
	
	/**
	 * A null or non-positive id gives false; a blank idList matches any positive id; otherwise the
	 * id must equal one comma-separated token exactly, so with idList "3,17" the id 17 matches and
	 * 1 does not.
	 */
	public boolean isOiContainsId(Long id){
		boolean flag = true;
		if(id == null || id <= 0){
			flag = false;
		}else if(!StringUtils.isBlank(idList)){
			String[] idSeq = idList.split(",");
			String idStr = String.valueOf(id);
			for(String i : idSeq){
				if(i.equalsIgnoreCase(idStr)){
					return flag;
				}
			}
			flag = false;
		}
		
		return flag;
	}

	public void setG(String groupName) {this.groupName = groupName;}

	public void setI(long id) {this.id = id;}

	public void setOi(String idList) {this.idList = idList;}

	public void setR(String refer) {this.refer = refer;}

	public void setS(int status) {this.status = status;}

	public void setV(String version) {this.version = version;}
	
}
