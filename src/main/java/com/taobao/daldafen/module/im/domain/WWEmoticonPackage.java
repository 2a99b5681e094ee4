/*
 * Serves two roles: an ORM entity mapped by steelorm @Table and @Column annotations to the
 * WW_EMOTICON_PACKAGE table, and the target of fromApiJson, which turns one JSON object from the
 * emoticon API into a new instance. fromApiJson fills only the API-side fields and leaves id,
 * userId, status and emoticonList null, so the row's userId stays null unless it is set
 * separately. Emoticons are attached with setEmoticonList, and that list has no column, so it is
 * not persisted.
 */
package com.taobao.daldafen.module.im.domain;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * An emoticon package of a user, stored in WW_EMOTICON_PACKAGE keyed by USER_ID and PACKAGE_ID and
 * read from the emoticon API. Every mapped field is boxed and may be null.
 */
@Table(value = WWEmoticonPackage.TABLE_NAME)
public class WWEmoticonPackage implements Serializable {

    public static final String TABLE_NAME = "WW_EMOTICON_PACKAGE";

    private static final long serialVersionUID = 1L;

    /**
     * Mapped by the literal "_id" rather than by Columns._ID, whose value differs in case.
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    private Integer id;

    @Column(value = Columns.USER_ID, primaryKey = false, unique = false)
    private Long userId;

    @Column(value = Columns.PACKAGE_ID, primaryKey = false, unique = false)
    private Long packageId;

    @Column(value = Columns.TITLE, primaryKey = false, unique = false)
    private String title;

    @Column(value = Columns.DESCRIPTION, primaryKey = false, unique = false)
    private String description;

    @Column(value = Columns.LOGO_URL, primaryKey = false, unique = false)
    private String logoUrl;

    @Column(value = Columns.BANNER_URL, primaryKey = false, unique = false)
    private String bannerUrl;

    @Column(value = Columns.DOWNLOAD_URL, primaryKey = false, unique = false)
    private String downloadUrl;

    @Column(value = Columns.PRICE, primaryKey = false, unique = false)
    private Integer price;

    @Column(value = Columns.SIZE, primaryKey = false, unique = false)
    private Long size;

    /**
     * 0 or null: not owned, 1 and 2 as the emoticon controller reads them.
     */
    @Column(value = Columns.STATUS, primaryKey = false, unique = false)
    private Integer status;

    @Column(value = Columns.START_GMT_CREATE, primaryKey = false, unique = false)
    private String startGmtCreate;

    // 非数据库字段
    private List<WWEmoticon> emoticonList;

    /**
     * Builds a package from one element of the emoticon API's response array. Missing keys leave
     * the field null.
     */
    public static WWEmoticonPackage fromApiJson(JSONObject json) {
        // A null argument returns this new package rather than throwing, so callers get an
        // instance whose fields are all null.
        WWEmoticonPackage pkg = new WWEmoticonPackage();
        if (json == null) {
            return pkg;
        }
        // has() guards the numeric keys because optLong returns 0 for a missing key; with the
        // guard, a missing id leaves packageId null. For {"id": 12, "title": "Cats"} the result
        // has packageId 12 and title "Cats", and price, size and description stay null.
        if (json.has("id")) {
            pkg.setPackageId(json.optLong("id"));
        }
        pkg.setTitle(optString(json, "title"));
        pkg.setDescription(optString(json, "description"));
        // The API key icon_url fills logoUrl; the other string keys fill the fields whose
        // camel-case names match them.
        pkg.setLogoUrl(optString(json, "icon_url"));
        pkg.setBannerUrl(optString(json, "banner_url"));
        pkg.setDownloadUrl(optString(json, "download_url"));
        // A price that is present but not numeric falls back to optInt's default of 0, not null.
        if (json.has("price")) {
            pkg.setPrice(json.optInt("price"));
        }
        if (json.has("size")) {
            pkg.setSize(json.optLong("size"));
        }
        pkg.setStartGmtCreate(optString(json, "start_gmt_create"));
        return pkg;
    }

    private static String optString(JSONObject json, String key) {
        // isNull is true both for a missing key and for a JSON null, so either gives null;
        // optString alone would return an empty string for a missing key, and a number value comes
        // back in its string form.
        return json.isNull(key) ? null : json.optString(key);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getPackageId() {
        return packageId;
    }

    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStartGmtCreate() {
        return startGmtCreate;
    }

    public void setStartGmtCreate(String startGmtCreate) {
        this.startGmtCreate = startGmtCreate;
    }

    /**
     * The list is not a column and is returned by reference.
     */
    public List<WWEmoticon> getEmoticonList() {
        return emoticonList;
    }

    public void setEmoticonList(List<WWEmoticon> emoticonList) {
        this.emoticonList = emoticonList;
    }

    /**
     * Column names used by the annotations above; interface fields are implicitly public static
     * final, which annotation values require.
     */
    public interface Columns {
        String _ID = "_ID";
        String USER_ID = "USER_ID";
        String PACKAGE_ID = "PACKAGE_ID";
        String TITLE = "TITLE";
        String DESCRIPTION = "DESCRIPTION";
        String LOGO_URL = "LOGO_URL";
        String BANNER_URL = "BANNER_URL";
        String DOWNLOAD_URL = "DOWNLOAD_URL";
        String PRICE = "PRICE";
        String SIZE = "SIZE";
        String STATUS = "STATUS";
        String START_GMT_CREATE = "START_GMT_CREATE";
    }
}
