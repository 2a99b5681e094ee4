/*
 * Extends GroupInfo for virtual groups, keeping addType, maxSubNum and subIndex both as fields and
 * as string entries in the inherited ext map under the three key constants. The setters write the
 * ext entry together with the field. initProperties goes the other way, so it must run after ext
 * is filled, or the getters return only their defaults.
 */
package com.taobao.wireless.amp.im.api.model;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.enu.GroupType;
import com.taobao.wireless.amp.im.api.enu.VirtualGroupAddType;

import java.io.Serializable;

public class VirtualGroupInfo extends GroupInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final String SUB_INDEX = "subIndex";
	public static final String ADD_TYPE = "addType";
	public static final String MAX_SUB_NUM = "maxSubNum";

	static {
		ReportUtil.by(310952927);
		ReportUtil.by(1028243835);
	}

	public VirtualGroupInfo() {
		super();
		super.setType(GroupType.virtualGroup.code());
	}

	private Integer addType;
	private Integer maxSubNum;
   private Integer subIndex;

	public void initProperties() {
		try {
			// Parsing runs in this order and one bad value stops the rest: an addType of "x"
			// throws before maxSubNum and subIndex are read.
			String addTypeStr = readExt(ADD_TYPE);
			if (addTypeStr != null) {
				this.addType = Integer.parseInt(addTypeStr);
			}
			String maxSubNumStr = readExt(MAX_SUB_NUM);
			if (maxSubNumStr != null) {
				this.maxSubNum = Integer.parseInt(maxSubNumStr);
			}
			String subIndexStr = readExt(SUB_INDEX);
			if (subIndexStr != null) {
				this.subIndex = Integer.parseInt(subIndexStr);
			}
		} catch (Exception e) {

		}

	}

	public Integer getMaxSubNum() {
		return maxSubNum;
	}

	public void setMaxSubNum(Integer maxSubNum) {
		this.maxSubNum = maxSubNum;
		if (this.maxSubNum != null) {
			putExt(MAX_SUB_NUM, String.valueOf(maxSubNum));
		} else {
			if (this.getExt() != null) {
				this.getExt().remove(MAX_SUB_NUM);
			}
		}
	}

	public int subGroupSize() {
		return getLinkGroups() == null ? 0 : getLinkGroups().size();
	}

	public Integer getAddType() {
		// An unset addType reads as VirtualGroupAddType.FIRST, and an unset subIndex reads as 0
		// below, while maxSubNum has no default.
		if (addType == null) {
			return VirtualGroupAddType.FIRST.getValue();
		}
		return addType;
	}

	public void setAddType(Integer addType) {
		// Null is ignored, so unlike maxSubNum, addType and subIndex cannot be cleared through
		// their setters.
		if (addType != null) {
			this.addType = addType;
			putExt(ADD_TYPE, String.valueOf(addType));
		}
	}

   public void setSubIndex(Integer subIndex) {
      if(subIndex != null) {
         this.subIndex = subIndex;
         putExt(SUB_INDEX, String.valueOf(subIndex));
      }
   }

   public Integer getSubIndex() {
      if(subIndex == null) {
         return 0;
      }
      return subIndex;
   }
}
