/*
 * fastjson mapping for a single detail response for a course or a live session. DataDTO holds the
 * course record, training strategy, SEO text, official author, video, operation counters, delivery
 * channels, tag ids and live stream details. isDataEmpty is always false, so callers must
 * null-check data and each nested object themselves. Almost every value, including flags,
 * timestamps and counts, arrives as a String; only price is typed as a number.
 */
package com.taobao.daldafen.desktop.headline.data.dto;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

import java.util.List;

/**
 *    直播和课程的详情接口
 */
public class EnhanceGetMtopDTO extends IMtopData{

    /**
     * Left null when the key is missing, and isDataEmpty does not look at it.
     */
    @JSONField(name = "data")
    public DataDTO data;

    @Override
    public boolean isDataEmpty() {
        // Unlike the list responses in this package, this ignores data entirely and never reports
        // empty.
        return false;
    }

    /**
     * Every member is optional: fastjson leaves a field null when its key is absent, so a
     * live-only response can have a null course or video.
     */
    public static class DataDTO {

        @JSONField(name = "course")
        public CourseDTO course;
        @JSONField(name = "trainingStrategy")
        public TrainingStrategyDTO trainingStrategy;
        @JSONField(name = "courseSeoDto")
        public CourseSeoDtoDTO courseSeoDto;
        @JSONField(name = "officialAuthorDTO")
        public OfficialAuthorDTODTO officialAuthorDTO;
        @JSONField(name = "video")
        public VideoDTO video;
        @JSONField(name = "detailIntroduction")
        public String detailIntroduction;
        @JSONField(name = "operateMap")
        public OperateMapDTO operateMap;
        /**
         * Each entry pairs a delivery channel with a course code and category id, all kept as
         * strings.
         */
        @JSONField(name = "deliverChannels")
        public List<DeliverChannelsDTO> deliverChannels;
        /**
         * The element type is unspecified, so fastjson fills the list with generic JSON values
         * rather than a declared class.
         */
        @JSONField(name = "teacherIds")
        public List<?> teacherIds;
        @JSONField(name = "tagIds")
        public List<String> tagIds;
        @JSONField(name = "live")
        public LiveDTO live;

        /**
         * Training strategy values are kept as raw strings; mustReg and mustExam are text too, and
         * nothing here converts them.
         */
        public static class TrainingStrategyDTO {

            @JSONField(name = "code")
            public String code;
            @JSONField(name = "examId")
            public String examId;
            @JSONField(name = "actionUrl")
            public String actionUrl;
            @JSONField(name = "mustReg")
            public String mustReg;
            @JSONField(name = "mustExam")
            public String mustExam;
        }

        /**
         * SEO strings for the course: title, keywords and description keyed by courseCode.
         */
        public static class CourseSeoDtoDTO {

            @JSONField(name = "courseCode")
            public String courseCode;
            @JSONField(name = "title")
            public String title;
            @JSONField(name = "keywords")
            public String keywords;
            @JSONField(name = "description")
            public String description;
        }

        /**
         * Author card fields. Its tagIds list is separate from DataDTO.tagIds and may differ from
         * it.
         */
        public static class OfficialAuthorDTODTO {

            @JSONField(name = "id")
            public String id;
            @JSONField(name = "authorDesc")
            public String authorDesc;
            @JSONField(name = "authorStatus")
            public String authorStatus;
            @JSONField(name = "authorType")
            public String authorType;
            @JSONField(name = "authorTypeIcon")
            public String authorTypeIcon;
            @JSONField(name = "authorCode")
            public String authorCode;
            @JSONField(name = "authorName")
            public String authorName;
            @JSONField(name = "authorIcon")
            public String authorIcon;
            @JSONField(name = "tagIds")
            public List<String> tagIds;
        }

        /**
         * duration is text of unstated unit, so any arithmetic on it needs parsing first.
         */
        public static class VideoDTO {

            @JSONField(name = "courseCode")
            public String courseCode;
            @JSONField(name = "videoId")
            public String videoId;
            @JSONField(name = "channel")
            public String channel;
            @JSONField(name = "name")
            public String name;
            @JSONField(name = "coverUrl")
            public String coverUrl;
            @JSONField(name = "duration")
            public String duration;
        }

        /**
         * The JSON keys COLLECT and READ are upper case while isCollect is camel case. The
         * explicit names bind each Java field to its exact key, so renaming a field does not
         * change what it reads.
         */
        public static class OperateMapDTO {

            @JSONField(name = "COLLECT")
            public String collect;

            @JSONField(name = "isCollect")
            public String isCollect;

            /**
             * A string here, while FlowListMtopDTO's RecordMapsDTO reads the same READ key as an
             * Integer.
             */
            @JSONField(name = "READ")
            public String read;

        }

        public static class DeliverChannelsDTO {

            @JSONField(name = "courseCode")
            public String courseCode;
            @JSONField(name = "categoryId")
            public String categoryId;
            @JSONField(name = "deliverChannel")
            public String deliverChannel;
        }

        /**
         * Live-session block. Stream details sit in the nested aodianyunLive object, which is null
         * when that key is absent.
         */
        public static class LiveDTO{

            @JSONField(name = "courseCode")
            public String courseCode;

            @JSONField(name = "channelStr")
            public String channelStr;

            @JSONField(name = "aodianyunLive")
            public AodianyunLiveDTO aodianyunLive;

            /**
             * Several playback URLs (flvUrl, realPlayUrl, aliPlayUrl) and the pull and push
             * domains arrive side by side; this class only stores them and picks none.
             */
            public static class AodianyunLiveDTO {
                @JSONField(name = "id")
                public String id;

                @JSONField(name = "agentId")
                public String agentId;

                @JSONField(name = "name")
                public String name;

                @JSONField(name = "app")
                public String app;

                @JSONField(name = "adminManageUrl")
                public String adminManageUrl;

                @JSONField(name = "flvUrl")
                public String flvUrl;

                @JSONField(name = "pullDomain")
                public String pullDomain;

                @JSONField(name = "pushDomain")
                public String pushDomain;

                @JSONField(name = "realPlayUrl")
                public String realPlayUrl;

                @JSONField(name = "aliPlayUrl")
                public String aliPlayUrl;
            }
        }

        /**
         * Course record. Dates come both as startDate/endDate text and as
         * startDateTimeStamp/endDateTimeStamp strings, and all of them need parsing before
         * comparison.
         */
        public static class CourseDTO {

            @JSONField(name = "name")
            public String name;
            @JSONField(name = "code")
            public String code;
            @JSONField(name = "summary")
            public String summary;
            @JSONField(name = "allowRefund")
            public String allowRefund;
            @JSONField(name = "allowBulk")
            public String allowBulk;
            @JSONField(name = "categoryId")
            public String categoryId;
            @JSONField(name = "lanCount")
            public String lanCount;
            /**
             * show and isShow are bound to two separate keys and are not reconciled here.
             */
            @JSONField(name = "show")
            public String show;
            @JSONField(name = "isShow")
            public String isShow;

            @JSONField(name = "status")
            public String status;
            @JSONField(name = "syncCalendar")
            public String syncCalendar;
            @JSONField(name = "logoUrl")
            public String logoUrl;
            @JSONField(name = "gmtModified")
            public String gmtModified;

            @JSONField(name = "startDateTimeStamp")
            public String startDateTimeStamp;
            @JSONField(name = "endDateTimeStamp")
            public String endDateTimeStamp;

            @JSONField(name = "authorCode")
            public String authorCode;
            @JSONField(name = "publishDate")
            public String publishDate;
            @JSONField(name = "startDate")
            public String startDate;
            @JSONField(name = "endDate")
            public String endDate;
            @JSONField(name = "onlineDate")
            public String onlineDate;
            @JSONField(name = "publisher")
            public String publisher;
            @JSONField(name = "logo")
            public String logo;
            @JSONField(name = "lecturer")
            public String lecturer;
            @JSONField(name = "type")
            public String type;

            /**
             * Boxed Integer, so a missing price stays null instead of 0; unboxing it without a
             * check throws.
             */
            @JSONField(name = "price")
            public Integer price;

            @JSONField(name = "language")
            public String language;

            @JSONField(name = "languageCh")
            public String languageCh;
            @JSONField(name = "publishOrigin")
            public String publishOrigin;
            @JSONField(name = "independent")
            public String independent;
            /**
             * public is a Java keyword, so the field is named publicX while the annotation keeps
             * the JSON key public.
             */
            @JSONField(name = "public")
            public String publicX;
            @JSONField(name = "tenantId")
            public String tenantId;
        }
    }
}
