/*
 * Extends the folder table bean with helpers: it builds ContentValues for updating a folder's last
 * message and unread count, maps a folder type code to a localized name that getChineseName
 * caches, and makes a unique key from the id.
 */
package com.alibaba.icbu.alisupplier.mc.domain;

import android.content.ContentValues;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.system.service.Unique;
import com.alibaba.icbu.app.seller.R;

import java.io.Serializable;

public class MCCategoryFolder extends MCCategoryFolderEntity implements Serializable, Unique {
    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_CATEGORY_FOLDER = 1;
    public static final String FOLDER_SYS = "4";

    private static final long serialVersionUID = 1L;

    /**
     * @return column values for last content, last time and unread count
     */
    public static ContentValues generatorUpdateLastContentAndTimeAndUnReadContentValues(String lastContent, Long lastTime,
                                                                                     Integer unread){
        // Keys are MCCategoryFolderEntity column names, so the result fits an update of
        // MC_CATEGORY_FOLDER. Null arguments are stored as SQL NULL values.
        ContentValues cv = new ContentValues(2);
        cv.put(MCCategoryFolderEntity.Columns.LAST_CONTENT,lastContent);
        cv.put(MCCategoryFolderEntity.Columns.LAST_TIME,lastTime);
        cv.put(MCCategoryFolderEntity.Columns.UNREAD,unread);
        return cv;
    }

    /**
     * 根据分组类型获取分组名称，未知类型返回 null
     */
    public static String getFolderChineseName(String type) {
        // A switch on a null String throws NullPointerException. Only FOLDER_SYS ("4") maps to a
        // name; every other type returns null.
        switch (type) {
            case MCCategoryFolder.FOLDER_SYS:
                return CoreApiImpl.getInstance().getContext()
                    .getString(R.string.setting_page_name_sysmsg);
        }
        return null;
    }

    private String chineseName;

    /**
     * 取分组的本地化名称
     */
    @Override
    public String getChineseName() {
        // The name is computed from the type on the first call and cached in this subclass field,
        // which hides the entity's persisted chineseName. When the lookup yields null, it is
        // repeated on each call.
        if (chineseName == null) {
            chineseName = getFolderChineseName(getType());
        }
        return chineseName;
    }

    @Override
    public String genUniqueId() {
        // The Integer selects String.valueOf(Object), so an unset id gives the key "null".
        return String.valueOf(getId());
    }

    public boolean needNotice() {
        // The null test comes first because comparing a null Integer with == 1 unboxes it and
        // throws.
        return getNoticeSwitch() != null && getNoticeSwitch() == 1;
    }
}
