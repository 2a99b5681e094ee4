/*
 * fastjson mapping for a recommendation response that groups cards into preview lives, playing
 * lives, trending products and a top list, each card carrying title, cover, lecturer and dates as
 * strings. isDataEmpty is true when data is missing or when previewLive, playingLive and topList
 * are all null. trendProduct is not considered, and a list that is present but empty still counts
 * as content.
 */
package com.taobao.daldafen.desktop.headline.data.dto;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

import java.util.List;

public class RecommendMtopDTO extends IMtopData{

    @JSONField(name = "data")
    public DataDTO data;

    @Override
    public boolean isDataEmpty() {
        // Example: previewLive as an empty list with the other two null gives false, because only
        // null is tested; a response with only trendProduct filled gives true.
        return data == null || (data.previewLive == null && data.playingLive == null && data.topList == null);
    }

    public static class DataDTO {
        @JSONField(name = "previewLive")
        public List<PreviewLiveDTO> previewLive;
        /**
         * Elements have no declared type, so fastjson leaves them as generic JSON values.
         */
        @JSONField(name = "playingLive")
        public List<?> playingLive;
        @JSONField(name = "trendProduct")
        public List<TrendProductDTO> trendProduct;
        @JSONField(name = "topList")
        public List<TopListDTO> topList;

        /**
         * This nested type has the same simple name as the top-level PreviewLiveDTO in this
         * package and shadows it inside DataDTO. This one keeps dates as strings and persons as a
         * boxed Integer.
         */
        public static class PreviewLiveDTO {

            @JSONField(name = "cardType")
            public String cardType;
            @JSONField(name = "code")
            public String code;
            @JSONField(name = "cover")
            public String cover;
            @JSONField(name = "endDate")
            public String endDate;
            @JSONField(name = "lecturer")
            public String lecturer;
            @JSONField(name = "logoUrl")
            public String logoUrl;
            @JSONField(name = "persons")
            public Integer persons;
            @JSONField(name = "publishDate")
            public String publishDate;
            @JSONField(name = "startDate")
            public String startDate;
            @JSONField(name = "title")
            public String title;
            @JSONField(name = "type")
            public String type;
        }

        /**
         * Same fields as TopListDTO but a separate type, so a change to one card shape must be
         * repeated in the other.
         */
        public static class TrendProductDTO {

            @JSONField(name = "cardType")
            public String cardType;
            @JSONField(name = "code")
            public String code;
            @JSONField(name = "cover")
            public String cover;
            @JSONField(name = "lecturer")
            public String lecturer;
            @JSONField(name = "logoUrl")
            public String logoUrl;
            @JSONField(name = "publishDate")
            public String publishDate;
            @JSONField(name = "title")
            public String title;
            @JSONField(name = "type")
            public String type;
        }

        /**
         * Top-list card, field for field the same as TrendProductDTO; each JSON key maps to a
         * String that is null when absent.
         */
        public static class TopListDTO {

            @JSONField(name = "cardType")
            public String cardType;
            @JSONField(name = "code")
            public String code;
            @JSONField(name = "cover")
            public String cover;
            @JSONField(name = "lecturer")
            public String lecturer;
            @JSONField(name = "logoUrl")
            public String logoUrl;
            @JSONField(name = "publishDate")
            public String publishDate;
            @JSONField(name = "title")
            public String title;
            @JSONField(name = "type")
            public String type;
        }
    }
}
