/*
 * Adds the ccode column to the expirable model. The column cannot be null, is indexed, and is part
 * of the uniqueCombo in every subclass table. setCcode records the value under its remote name and
 * its column name, as well as through the generic recordChange.
 */
package com.taobao.tao.amp.db.model;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.model.changesenseable.ChangeSenseableKey;
import com.taobao.tao.amp.db.orm.field.DataType;
import com.taobao.tao.amp.db.orm.field.DatabaseField;

public class ExpireableAndIMAmpDBModel extends ExpireableAmpDBModel implements IIMAmpDBModel
{
	@DatabaseField(columnName="c_code", dataType=DataType.STRING, canBeNull=false, uniqueCombo=true, index=true, width=128)
	protected String ccode;

	static {
		ReportUtil.by(1591388925);
		ReportUtil.by(-1885878072);
	}

	@Override
	public String getCcode() {
		return ccode;
	}
	
	@Override
	@ChangeSenseableKey(remoteKey="ccode", storeKey="c_code")
	public void setCcode(String ccode) {
		this.ccode = ccode;
		//对remote和store的值进行双向同步
		recordChange(new Object(){}, ccode);
		// The literal keys "ccode" and "c_code" match the remoteKey and storeKey on the annotation
		// above.
		recordRemoteChange("ccode", ccode);
		recordStoreChange("c_code", ccode);
	}
}
