/*
 * An empty answer type that declares no fields or methods.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupccodelist;

public class MtopTaobaoAmpImGroupGetGroupCcodeListResponseData {
}
