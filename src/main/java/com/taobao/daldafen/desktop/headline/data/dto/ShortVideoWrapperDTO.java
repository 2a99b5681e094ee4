package com.taobao.daldafen.desktop.headline.data.dto;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

import java.util.List;

/**
 * Short video list response. It counts as empty when data is null or empty.
 */
public class ShortVideoWrapperDTO extends IMtopData {

    @JSONField(name = "data")
    public List<ShortVideoDTO> data;

    @Override
    public boolean isDataEmpty() {
        return data == null || data.isEmpty();
    }

    public static class ShortVideoDTO {

        @JSONField(name = "code")
        public String code;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "logoUrl")
        public String logoUrl;
        @JSONField(name = "recordMaps")
        public RecordMapsDTO recordMaps;
    }

    public static class RecordMapsDTO {

        /** The read count, as the server sends it. */
        @JSONField(name = "read")
        public String read;
    }
}
