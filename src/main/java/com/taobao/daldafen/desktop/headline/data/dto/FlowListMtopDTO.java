/*
 * fastjson mapping for one page of a content feed. DataDTO carries the paging numbers and the rows
 * of the page, and each RowsDTO describes one item with author, dates, media, tags and counters.
 * isDataEmpty is true when data is missing or rows is null or empty, so a response with paging
 * info but no rows counts as empty.
 */
package com.taobao.daldafen.desktop.headline.data.dto;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

import java.util.List;

public class FlowListMtopDTO extends IMtopData {

    @JSONField(name = "data")
    public DataDTO data;

    @Override
    public boolean isDataEmpty() {
        return data == null || data.rows == null || data.rows.isEmpty();
    }

    public static class DataDTO {

        /**
         * Paging numbers are boxed and may be null; nothing here checks that currentPage lies
         * within totalPage.
         */
        @JSONField(name = "currentPage")
        public Integer currentPage;
        @JSONField(name = "offset")
        public Integer offset;
        @JSONField(name = "totalItem")
        public Integer totalItem;
        @JSONField(name = "totalPage")
        public Integer totalPage;
        @JSONField(name = "pageSize")
        public Integer pageSize;
        @JSONField(name = "rows")
        public List<RowsDTO> rows;

        public static class RowsDTO {

            @JSONField(name = "code")
            public String code;
            @JSONField(name = "authorIcon")
            public String authorIcon;
            @JSONField(name = "authorName")
            public String authorName;
            @JSONField(name = "authorDesc")
            public String authorDesc;
            @JSONField(name = "lecturer")
            public String lecturer;
            @JSONField(name = "publishDate")
            public String publishDate;
            @JSONField(name = "startDate")
            public String startDate;
            @JSONField(name = "endDate")
            public String endDate;
            @JSONField(name = "onlineDate")
            public String onlineDate;
            @JSONField(name = "name")
            public String name;
            @JSONField(name = "publisher")
            public String publisher;
            @JSONField(name = "logo")
            public String logo;
            /**
             * Integer here but a String in EnhanceGetMtopDTO, so comparing the two needs a
             * conversion.
             */
            @JSONField(name = "categoryId")
            public Integer categoryId;
            @JSONField(name = "summary")
            public String summary;
            @JSONField(name = "authorCode")
            public String authorCode;
            @JSONField(name = "type")
            public String type;
            @JSONField(name = "logoUrl")
            public String logoUrl;
            @JSONField(name = "tagsMap")
            public TagsMapDTO tagsMap;
            @JSONField(name = "recordMaps")
            public RecordMapsDTO recordMaps;
            @JSONField(name = "status")
            public String status;
            @JSONField(name = "videoId")
            public String videoId;
            @JSONField(name = "keyword")
            public String keyword;
            @JSONField(name = "videoName")
            public String videoName;

            @JSONField(name = "c7")
            public String c7;
            @JSONField(name = "c8")
            public String c8;
            @JSONField(name = "c9")
            public String c9;

            /**
             * The JSON key is the numeric string 539001, which is not a legal Java identifier, so
             * the annotation binds it to tag539001.
             */
            public static class TagsMapDTO {

                @JSONField(name = "539001")
                public String tag539001;
            }

            /**
             * Counters arrive as boxed Integers under the keys READ, LIKE, COLLECT and SHARE; an
             * absent key leaves its field null rather than 0.
             */
            public static class RecordMapsDTO {

                @JSONField(name = "READ")
                public Integer read;
                @JSONField(name = "LIKE")
                public Integer like;
                @JSONField(name = "COLLECT")
                public Integer collect;
                @JSONField(name = "SHARE")
                public Integer share;
            }
        }
    }
}
