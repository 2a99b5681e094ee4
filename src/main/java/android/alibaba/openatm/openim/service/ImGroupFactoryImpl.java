package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.openim.OpenImCore;
import android.alibaba.openatm.openim.model.WxImGroup;
import android.alibaba.openatm.service.ImGroupFactory;

/**
 * 创建群基础信息
 *
 */
public class ImGroupFactoryImpl extends AbstractBaseImService implements
		ImGroupFactory {

	public ImGroupFactoryImpl(OpenImCore openImCore) {
		super(openImCore);
	}

	@Override
	public ImGroup createImGroup(String tribeId, String tribeName,
			String parentId) {
		// Builds the group only from the given values, without asking the IM core. Null arguments
		// are stored as they are.
		WxImGroup imGroup = new WxImGroup();
		imGroup.setId(tribeId);
		imGroup.setName(tribeName);
		imGroup.setParentId(parentId);
		return imGroup;
	}

}
