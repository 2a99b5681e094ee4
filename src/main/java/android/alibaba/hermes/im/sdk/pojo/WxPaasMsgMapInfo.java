package android.alibaba.hermes.im.sdk.pojo;

import java.util.List;

/**
 * Mapping of old message ids to message ids of the new channel.
 */
public class WxPaasMsgMapInfo {

    public List<MsgMappingResult> msgMappingResults;

    public static class MsgMappingResult {
        public String paasMsgId;
    }
}
