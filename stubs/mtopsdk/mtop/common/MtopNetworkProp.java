/*
 * Stand-in for the API gateway SDK (mtopsdk): the transfer settings of one gateway call.
 */
package mtopsdk.mtop.common;

import java.io.Serializable;
import java.util.Map;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.ProtocolEnum;

public class MtopNetworkProp implements Serializable {
    public String ttid;
    public String mtopSignAppkey;
    public MethodEnum method = MethodEnum.GET;
    public ProtocolEnum protocol = ProtocolEnum.HTTP;
    public JsonTypeEnum jsonType;
    public int retryTimes;
    public int connTimeout = 15000;
    public int socketTimeout = 15000;
    public Map<String, String> requestHeaders;
    public String customDomain;
    public String userInfo;
    public int bizId;
    public boolean useWua;
    public transient Object reqContext;
}
