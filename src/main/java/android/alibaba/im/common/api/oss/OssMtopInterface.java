/*
 * Declares the two operations an OSS mtop backend supplies: one returns a BasePrepareInfo for a
 * path and file name, the other builds a BaseCloudFile relation.
 */
package android.alibaba.im.common.api.oss;

import android.alibaba.im.common.model.cloud.BaseCloudFile;
import android.alibaba.im.common.model.cloud.BasePrepareInfo;

public interface OssMtopInterface {

    BasePrepareInfo prepareSendFile(String pathId, String fileName, String instanceSource);

    BaseCloudFile buildSendFileRelation(String pathId, String businessId, String extInfo, boolean checkStatus);

}
