/*
 * Maps one row of the MULTI_PLUGINS table onto a serializable bean through steelorm Column
 * annotations, with _id as the primary key. Every column is held as a boxed Integer, Long or
 * String, so an unset column stays null rather than 0 or false. Flag columns store 1 or 0.
 * isDefaultSet and isUnShow read two of them back, and boolean setters write them; the other flags
 * are returned raw. The nested Columns interface repeats the column names as string constants.
 */
package com.alibaba.icbu.alisupplier.coreplugin.entity;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(MultiPluginsEntity.TABLE_NAME)
public class MultiPluginsEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * compatible; changing it makes existing serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 4354423487612620644L;

    /**
     * The primary key is boxed, so it stays null until a value is set. The annotation spells the
     * column _id, while Columns._ID is uppercase.
     */
    @Column(primaryKey = true, value = "_id")
    private Integer id;

    /**
     * Forms MultiPlugin's PriviVel keys and unique id; while it is null those keys are null and no
     * new-subscribed flag is stored.
     */
    @Column(value = "PLUGIN_ID")
    private Integer pluginId;

    /**
     * MultiPlugin.isVisible treats only 1 as visible; null or any other value reads as false.
     */
    @Column(value = "VISIBLE")
    private Integer visible;

    /**
     * Also selects the PriviVel account that holds MultiPlugin's hot, new and new-subscribed flags.
     */
    @Column(value = "USER_ID")
    private Long userId;

    /**
     * MultiPluginGroup unboxes this through getSortIndex, so any row placed in a group needs a
     * non-null value. The bits above the low 8 pick the folder, so 0x0305 and 0x0310 land in the
     * same folder.
     */
    @Column(value = "SORT_INDEX")
    private Integer sortIndex;

    @Column(value = "BIND_FM")
    private String bindFm;

    @Column(value = "NAME")
    private String name;

    /**
     * A non-empty value makes even a single plugin's group a folder in MultiPluginGroup. That
     * group's setName writes the same value onto every member.
     */
    @Column(value = "USER_FOLDER")
    private String userFolder;

    @Column(value = "APP_KEY")
    private String appKey;

    @Column(value = "APP_SEC")
    private String appSec;

    @Column(value = "APP_LASTRN")
    private String appLastrn;

    @Column(value = "ARTICLE_CODE")
    private String articleCode;

    @Column(value = "SLOT_NAME")
    private String slotName;

    @Column(value = "SLOT_ID")
    private Integer slotId;

    @Column(value = "CATEGORY_NAME")
    private String categoryName;

    @Column(value = "CATEGORY_ID")
    private Integer categoryId;

    @Column(value = "EXPIRE_TIME")
    private Long expireTime;

    @Column(value = "SUPPORT_WINDVANE")
    private Integer supportWindvane;

    @Column(value = "SUPPORT_WW_NORMAL")
    private Integer supportWWNormal;

    @Column(value = "SUPPORT_WW_GROUP")
    private Integer supportWWGroup;

    @Column(value = "POST_IDS")
    private String postIds;

    @Column(value = "POST_NAMES")
    private String postNames;

    @Column(value = "HIDDEN")
    private Integer hidden;

    /**
     * MultiPlugin.isCleaned is true only for 1; null, 0 or any other value reads as false.
     */
    @Column(value = "CLEANED")
    private Integer cleaned;

    @Column(value = "IS_OFFICIAL")
    private Integer isOfficial;

    @Column(value = "HAS_PKG")
    private Integer hasPkg;

    @Column(value = "TAGS")
    private String tags;

    @Column(value = "FW_FM")
    private String fwFm;

    @Column(value = "CS_WW")
    private String csWW;

    @Column(value = "CALLBACK_URL")
    private String callbackUrl;

    @Column(value = "ICON_URL")
    private String iconUrl;

    @Column(value = "DOWNLOAD_URL")
    private String downloadUrl;

    /**
     * MultiPlugin.isNew reads 1 as true. The separate new marker that needShownNew reads comes
     * from PriviVel, not from this column.
     */
    @Column(value = "IS_NEW")
    private Integer isNew;

    /**
     * MultiPlugin.isHot reads 1 as true, while needShowHot reads a PriviVel flag, so the two can
     * disagree.
     */
    @Column(value = "IS_HOT")
    private Integer isHot;

    /**
     * MultiPlugin.setNewSubed stores this value and, only when it is 1, may also set a PriviVel
     * flag. That flag is never cleared there, so this column and isNewSubed can disagree.
     */
    @Column(value = "NEW_SUBED")
    private Integer newSubed;

    /**
     * 开发者类型
     */
    @Column(value = "DEV_TYPE")
    private Integer devType;

    @Column(value = "HAS_PERMISSION")
    private Integer hasPermission;

    @Column(value = "STATUS")
    private Integer status;

    @Column(value = "ENTERPRISE_TYPE")
    private Integer enterpriseType;

    @Column(value = "USER_LIST")
    private String userList;

    @Column(value = "DESCRIPTION")
    private String description;

    @Column(value = "ALL_USER_COUNT")
    private Integer allUserCount;

    @Column(value = "ORDER_COUNT")
    private Integer orderCount;

    @Column(value = "PRICE")
    private String price;

    /**
     * Read by isDefaultSet, which unboxes it and so requires a non-null value.
     * setDefaultSet(boolean) writes 1 or 0.
     */
    @Column(value = "DEFAULT_SET")
    private Integer defaultSet;

    @Column(value = "RECOMMEND_DES")
    private String recommendDes;

    /**
     * Read by isUnShow, which unboxes it and so requires a non-null value; setUnShowValue writes 1
     * or 0.
     */
    @Column(value = "UN_SHOW")
    private Integer unShow;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPluginId() {
        return pluginId;
    }

    public void setPluginId(Integer pluginId) {
        this.pluginId = pluginId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getDevType() {
        return devType;
    }

    public void setDevType(Integer devType) {
        this.devType = devType;
    }

    public String getBindFm() {
        return bindFm;
    }

    public void setBindFm(String bindFm) {
        this.bindFm = bindFm;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserFolder() {
        return userFolder;
    }

    public void setUserFolder(String userFolder) {
        this.userFolder = userFolder;
    }

    public Integer getVisible() {
        return visible;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

    /**
     * Returns the boxed value as stored. Callers that shift or mask it, as MultiPluginGroup does,
     * unbox it first.
     */
    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getArticleCode() {
        return articleCode;
    }

    public void setArticleCode(String articleCode) {
        this.articleCode = articleCode;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public Integer getSlotId() {
        return slotId;
    }

    public void setSlotId(Integer slotId) {
        this.slotId = slotId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public Integer getSupportWindvane() {
        return supportWindvane;
    }

    public void setSupportWindvane(Integer supportWindvane) {
        this.supportWindvane = supportWindvane;
    }

    public Integer getSupportWWNormal() {
        return supportWWNormal;
    }

    public void setSupportWWNormal(Integer supportWWNormal) {
        this.supportWWNormal = supportWWNormal;
    }

    public Integer getSupportWWGroup() {
        return supportWWGroup;
    }

    public void setSupportWWGroup(Integer supportWWGroup) {
        this.supportWWGroup = supportWWGroup;
    }

    public String getPostIds() {
        return postIds;
    }

    public void setPostIds(String postIds) {
        this.postIds = postIds;
    }

    public String getPostNames() {
        return postNames;
    }

    public void setPostNames(String postNames) {
        this.postNames = postNames;
    }

    public Integer getHidden() {
        return hidden;
    }

    public void setHidden(Integer hidden) {
        this.hidden = hidden;
    }

    public Integer getCleaned() {
        return cleaned;
    }

    public void setCleaned(Integer cleaned) {
        this.cleaned = cleaned;
    }

    public Integer getIsOfficial() {
        return isOfficial;
    }

    public void setIsOfficial(Integer isOfficial) {
        this.isOfficial = isOfficial;
    }

    public Integer getIsNew() {
        return isNew;
    }

    public void setIsNew(Integer isNew) {
        this.isNew = isNew;
    }

    public Integer getIsHot() {
        return isHot;
    }

    public void setIsHot(Integer isHot) {
        this.isHot = isHot;
    }

    public Integer getNewSubed() {
        return newSubed;
    }

    /**
     * Plain setter with no side effects; MultiPlugin's override of the int variant adds the
     * PriviVel write.
     */
    public void setNewSubed(Integer newSubed) {
        this.newSubed = newSubed;
    }

    public Integer getHasPkg() {
        return hasPkg;
    }

    public void setHasPkg(Integer hasPkg) {
        this.hasPkg = hasPkg;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getFwFm() {
        return fwFm;
    }

    public void setFwFm(String fwFm) {
        this.fwFm = fwFm;
    }

    public String getCsWW() {
        return csWW;
    }

    public void setCsWW(String csWW) {
        this.csWW = csWW;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getAppSec() {
        return appSec;
    }

    public void setAppSec(String appSec) {
        this.appSec = appSec;
    }

    public String getAppLastrn() {
        return appLastrn;
    }

    public void setAppLastrn(String appLastrn) {
        this.appLastrn = appLastrn;
    }

    public Integer getHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(Integer hasPermission) {
        this.hasPermission = hasPermission;
    }

    public Integer getEnterpriseType() {
        return enterpriseType;
    }

    public void setEnterpriseType(Integer enterpriseType) {
        this.enterpriseType = enterpriseType;
    }

    public String getUserList() {
        return userList;
    }

    public void setUserList(String userList) {
        this.userList = userList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getAllUserCount() {
        return allUserCount;
    }

    public void setAllUserCount(Integer allUserCount) {
        this.allUserCount = allUserCount;
    }

    public Integer getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(Integer orderCount) {
        this.orderCount = orderCount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Integer getDefaultSet() {
        return defaultSet;
    }

    public void setDefaultSet(Integer defaultSet) {
        this.defaultSet = defaultSet;
    }

    public String getRecommendDes() {
        return recommendDes;
    }

    public void setRecommendDes(String recommendDes) {
        this.recommendDes = recommendDes;
    }

    /**
     * Only exactly 1 counts as true, so 2 or -1 read as false. The field must be non-null before
     * this call.
     */
    public boolean isDefaultSet() {
        return defaultSet == 1;
    }

    /**
     * The int argument cannot convert to boolean, so overload resolution boxes it and calls
     * setDefaultSet(Integer), not this method again. true stores 1 and false stores 0.
     */
    public void setDefaultSet(boolean isDefaultSet) {
        this.setDefaultSet(isDefaultSet?1:0);
    }

    public Integer getUnShow() {
        return unShow;
    }

    public void setUnShow(Integer unShow) {
        this.unShow = unShow;
    }

    /**
     * true stores 1 and false stores 0, matching how isUnShow reads the field back.
     */
    public void setUnShowValue(boolean showValue) {
        this.setUnShow(showValue?1:0);
    }
    /**
     * Only exactly 1 counts as true; unShow must be non-null before this call.
     */
    public boolean isUnShow(){
        return unShow == 1;
    }

    /**
     * The constants match the Column annotation values one for one, except _ID, whose annotation
     * spells it _id. The order differs from the field order, with VISIBLE, USER_FOLDER and UN_SHOW
     * listed last.
     */
    public interface Columns {
        String _ID = "_ID";
        String PLUGIN_ID = "PLUGIN_ID";
        String USER_ID = "USER_ID";
        String SORT_INDEX = "SORT_INDEX";
        String BIND_FM = "BIND_FM";
        String NAME = "NAME";
        String APP_KEY = "APP_KEY";
        String APP_SEC = "APP_SEC";
        String APP_LASTRN = "APP_LASTRN";
        String ARTICLE_CODE = "ARTICLE_CODE";
        String SLOT_NAME = "SLOT_NAME";
        String SLOT_ID = "SLOT_ID";
        String CATEGORY_NAME = "CATEGORY_NAME";
        String CATEGORY_ID = "CATEGORY_ID";
        String EXPIRE_TIME = "EXPIRE_TIME";
        String SUPPORT_WINDVANE = "SUPPORT_WINDVANE";
        String SUPPORT_WW_NORMAL = "SUPPORT_WW_NORMAL";
        String SUPPORT_WW_GROUP = "SUPPORT_WW_GROUP";
        String POST_IDS = "POST_IDS";
        String POST_NAMES = "POST_NAMES";
        String HIDDEN = "HIDDEN";
        String CLEANED = "CLEANED";
        String IS_OFFICIAL = "IS_OFFICIAL";
        String HAS_PKG = "HAS_PKG";
        String TAGS = "TAGS";
        String FW_FM = "FW_FM";
        String CS_WW = "CS_WW";
        String CALLBACK_URL = "CALLBACK_URL";
        String ICON_URL = "ICON_URL";
        String DOWNLOAD_URL = "DOWNLOAD_URL";
        String IS_NEW = "IS_NEW";
        String IS_HOT = "IS_HOT";
        String NEW_SUBED = "NEW_SUBED";
        String DEV_TYPE = "DEV_TYPE";
        String HAS_PERMISSION = "HAS_PERMISSION";
        String STATUS = "STATUS";
        String ENTERPRISE_TYPE = "ENTERPRISE_TYPE";
        String USER_LIST = "USER_LIST";
        String DESCRIPTION = "DESCRIPTION";
        String ALL_USER_COUNT = "ALL_USER_COUNT";
        String ORDER_COUNT = "ORDER_COUNT";
        String PRICE = "PRICE";
        String DEFAULT_SET = "DEFAULT_SET";
        String RECOMMEND_DES = "RECOMMEND_DES";
        String VISIBLE = "VISIBLE";
        String USER_FOLDER = "USER_FOLDER";
        String UN_SHOW = "UN_SHOW";
    }

    /**
     * The Table annotation on this class references this constant, so changing it changes the
     * mapped table name.
     */
    public static final String TABLE_NAME = "MULTI_PLUGINS";
}
