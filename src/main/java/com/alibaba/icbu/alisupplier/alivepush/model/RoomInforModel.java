/*
 * A plain data holder for one live room: ids, time values, URLs for covers, streams and replay,
 * counters, status and type codes, and nested banner, top-product and data-show beans. Every
 * getter returns exactly what its setter stored, with no checks or conversions. Object and list
 * fields stay null until set, while numeric and boolean fields default to zero or false. The
 * top-product bean has the same layout as TopProductModel but is a separate type, so values are
 * never shared between the two.
 */
package com.alibaba.icbu.alisupplier.alivepush.model;

import java.util.List;

public class RoomInforModel {

    /**
     * aliId and id are long, while companyId is an int, so the company id is limited to the int
     * range.
     */
    private long aliId;
    /**
     * Times are longs except endTimestamp and remainMillisecond, which are ints; comparing one of
     * those with a long value widens the int first.
     */
    private long appointmentTimestamp;
    /**
     * Null unless set, so readers must check it before using its image or link URL.
     */
    private BannerDTOBean bannerDTO;
    /**
     * catalogSupport and catalogUrl are independent; nothing here clears the URL when support is
     * false.
     */
    private boolean catalogSupport;
    private String catalogUrl;
    private int companyId;
    private String companyHeadUrl;
    private String companyName;
    private String coverUrlRectangle;
    private String coverUrlSquare;
    private String desc;
    private int endTimestamp;
    private String esiteUrl;
    private boolean followSeller;
    private long id;
    /**
     * The input, live, HLS and replay URLs are separate fields; nothing here chooses among them or
     * derives one from another.
     */
    private String inputStreamUrl;
    private String liveVideoUrl;
    private String liveVideoUrlHls;
    /**
     * Both time strings are stored as given; nothing here formats them from the timestamps.
     */
    private String localTimeStr;
    /**
     * Counters read 0 until set.
     */
    private int praiseCount;
    private int remainMillisecond;
    private String replayVideoUrl;
    private long serverTimestamp;
    private long startTimestamp;
    /**
     * status and type are raw ints, and no constants for them are defined here.
     */
    private int status;
    private String title;

    /**
     * A nested bean with the TopProductModel layout: a data bean holding one product and a count,
     * plus a template URL.
     */
    private TopProductInfoBean topProductInfo;
    private int totalViewCount;
    private int type;
    private String usTimeStr;
    private String uuid;
    /**
     * Both lists stay null until set, and the getters return the same list objects, so later
     * changes to a list are seen through the model.
     */
    private List<DataShowDTOListBean> dataShowDTOList;
    private List<String> tags;

    public long getAliId() {
        return aliId;
    }

    public void setAliId(long aliId) {
        this.aliId = aliId;
    }

    public long getAppointmentTimestamp() {
        return appointmentTimestamp;
    }

    public void setAppointmentTimestamp(long appointmentTimestamp) {
        this.appointmentTimestamp = appointmentTimestamp;
    }

    public BannerDTOBean getBannerDTO() {
        return bannerDTO;
    }

    public void setBannerDTO(BannerDTOBean bannerDTO) {
        this.bannerDTO = bannerDTO;
    }

    public boolean isCatalogSupport() {
        return catalogSupport;
    }

    public void setCatalogSupport(boolean catalogSupport) {
        this.catalogSupport = catalogSupport;
    }

    public String getCatalogUrl() {
        return catalogUrl;
    }

    public void setCatalogUrl(String catalogUrl) {
        this.catalogUrl = catalogUrl;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyHeadUrl() {
        return companyHeadUrl;
    }

    public void setCompanyHeadUrl(String companyHeadUrl) {
        this.companyHeadUrl = companyHeadUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCoverUrlRectangle() {
        return coverUrlRectangle;
    }

    public void setCoverUrlRectangle(String coverUrlRectangle) {
        this.coverUrlRectangle = coverUrlRectangle;
    }

    public String getCoverUrlSquare() {
        return coverUrlSquare;
    }

    public void setCoverUrlSquare(String coverUrlSquare) {
        this.coverUrlSquare = coverUrlSquare;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(int endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public String getEsiteUrl() {
        return esiteUrl;
    }

    public void setEsiteUrl(String esiteUrl) {
        this.esiteUrl = esiteUrl;
    }

    public boolean isFollowSeller() {
        return followSeller;
    }

    public void setFollowSeller(boolean followSeller) {
        this.followSeller = followSeller;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getInputStreamUrl() {
        return inputStreamUrl;
    }

    public void setInputStreamUrl(String inputStreamUrl) {
        this.inputStreamUrl = inputStreamUrl;
    }

    public String getLiveVideoUrl() {
        return liveVideoUrl;
    }

    public void setLiveVideoUrl(String liveVideoUrl) {
        this.liveVideoUrl = liveVideoUrl;
    }

    public String getLiveVideoUrlHls() {
        return liveVideoUrlHls;
    }

    public void setLiveVideoUrlHls(String liveVideoUrlHls) {
        this.liveVideoUrlHls = liveVideoUrlHls;
    }

    public String getLocalTimeStr() {
        return localTimeStr;
    }

    public void setLocalTimeStr(String localTimeStr) {
        this.localTimeStr = localTimeStr;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getRemainMillisecond() {
        return remainMillisecond;
    }

    public void setRemainMillisecond(int remainMillisecond) {
        this.remainMillisecond = remainMillisecond;
    }

    public String getReplayVideoUrl() {
        return replayVideoUrl;
    }

    public void setReplayVideoUrl(String replayVideoUrl) {
        this.replayVideoUrl = replayVideoUrl;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TopProductInfoBean getTopProductInfo() {
        return topProductInfo;
    }

    public void setTopProductInfo(TopProductInfoBean topProductInfo) {
        this.topProductInfo = topProductInfo;
    }

    public int getTotalViewCount() {
        return totalViewCount;
    }

    public void setTotalViewCount(int totalViewCount) {
        this.totalViewCount = totalViewCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUsTimeStr() {
        return usTimeStr;
    }

    public void setUsTimeStr(String usTimeStr) {
        this.usTimeStr = usTimeStr;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public List<DataShowDTOListBean> getDataShowDTOList() {
        return dataShowDTOList;
    }

    public void setDataShowDTOList(List<DataShowDTOListBean> dataShowDTOList) {
        this.dataShowDTOList = dataShowDTOList;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * The banner's image URL and its link URL, both kept as plain strings.
     */
    public static class BannerDTOBean {

        private String imgUrl;
        private String lpUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getLpUrl() {
            return lpUrl;
        }

        public void setLpUrl(String lpUrl) {
            this.lpUrl = lpUrl;
        }
    }

    public static class TopProductInfoBean {

        private DataBean data;
        private String templateUrl;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public String getTemplateUrl() {
            return templateUrl;
        }

        public void setTemplateUrl(String templateUrl) {
            this.templateUrl = templateUrl;
        }

        /**
         * totalCount sits beside a single productDTO, so it is not the size of anything held here.
         */
        public static class DataBean {

            private ProductDTOBean productDTO;
            private int totalCount;

            public ProductDTOBean getProductDTO() {
                return productDTO;
            }

            public void setProductDTO(ProductDTOBean productDTO) {
                this.productDTO = productDTO;
            }

            public int getTotalCount() {
                return totalCount;
            }

            public void setTotalCount(int totalCount) {
                this.totalCount = totalCount;
            }

            /**
             * Display fields for one product; the price and minimum order quantity are strings,
             * and the product id is a long.
             */
            public static class ProductDTOBean {
                private String fobPrice;
                private String imageUrl;
                private String minOrderQuantity;
                private long productId;
                private String quantityUnit;
                private String title;

                public String getFobPrice() {
                    return fobPrice;
                }

                public void setFobPrice(String fobPrice) {
                    this.fobPrice = fobPrice;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public String getMinOrderQuantity() {
                    return minOrderQuantity;
                }

                public void setMinOrderQuantity(String minOrderQuantity) {
                    this.minOrderQuantity = minOrderQuantity;
                }

                public long getProductId() {
                    return productId;
                }

                public void setProductId(long productId) {
                    this.productId = productId;
                }

                public String getQuantityUnit() {
                    return quantityUnit;
                }

                public void setQuantityUnit(String quantityUnit) {
                    this.quantityUnit = quantityUnit;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }
    }

    /**
     * One named counter; the room's list keeps these in whatever order it was given.
     */
    public static class DataShowDTOListBean {

        private int count;
        private String name;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
