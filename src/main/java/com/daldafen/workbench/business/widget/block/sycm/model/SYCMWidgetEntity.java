/*
 * Parses a widget response into two lists of ItemInfo, which BlockSYCM reads through getGridItems
 * and getListItems. parse locates the "grid_list" and "bar_list" arrays in the response and turns
 * each element into an ItemInfo with parseItem. A list is created only when its array is present.
 * Later calls to parse append to the existing lists and do not replace them.
 */
package com.daldafen.workbench.business.widget.block.sycm.model;

import com.daldafen.workbench.api.WorkbenchApi;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SYCMWidgetEntity implements Serializable {

    /**
     * Null until parse finds a grid array. Entries can be null when an array element is not a JSON
     * object, and BlockSYCM binds such an entry as an absent item.
     */
    private List<ItemInfo> gridItems;
    private List<ItemInfo> listItems;

    static {
        ReportUtil.by(1117744934);
        ReportUtil.by(1028243835);
    }

    public List<ItemInfo> getGridItems() {
        return gridItems;
    }

    public List<ItemInfo> getListItems() {
        return listItems;
    }

    /**
     * Expected shape: data[parseKey].result.grid_list.banner_item_bo and
     * result.bar_list.banner_item_bo, both arrays. A missing grid_list or bar_list section is
     * skipped; a missing higher level throws, and the catch logs it. gridItems can then be filled
     * while listItems stays null, which the block treats as nothing to bind.
     */
    public void parse(JSONObject data) {
        if (data != null) {
            try {
                JSONObject responserJson = data.optJSONObject(WorkbenchApi.SYCM_WIDGET.getParseKey());
                JSONObject resultJson = responserJson.optJSONObject("result");
                JSONObject gridAVResult = resultJson.optJSONObject("grid_list");
                JSONArray itemArray = gridAVResult == null ? null : gridAVResult.optJSONArray("banner_item_bo");
                // The list is created only once, so a second parse of the same entity adds items
                // after the first batch and does not reset the list.
                if (gridItems == null && itemArray != null) {
                    gridItems = new ArrayList<>();
                }
                for (int index = 0; itemArray != null && index < itemArray.length(); index++) {
                    gridItems.add(parseItem(itemArray.optJSONObject(index)));
                }

                JSONObject listAVResult = resultJson.optJSONObject("bar_list");
                itemArray = listAVResult == null ? null : listAVResult.optJSONArray("banner_item_bo");
                if (listItems == null && itemArray != null) {
                    listItems = new ArrayList<>();
                }
                // This loop runs only when the "bar_list" array exists, and in that case listItems
                // was created just above, so add never meets a null list.
                for (int index = 0; itemArray != null && index < itemArray.length(); index++) {
                    listItems.add(parseItem(itemArray.optJSONObject(index)));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An item without a "url" object gets an empty action. Missing keys become "", never null.
     */
    private ItemInfo parseItem(JSONObject json) {
        // A null element, from optJSONObject on a value that is not an object, is added to the
        // list as null.
        if (json == null) {
            return null;
        }
        ItemInfo itemInfo = new ItemInfo();
        JSONObject url = json.optJSONObject("url");
        itemInfo.setActionJson(url == null ? "" : url.toString());
        itemInfo.setContent(json.optString("value"));
        itemInfo.setTitle(json.optString("title"));
        itemInfo.setIcon(json.optString("icon"));
        itemInfo.setId(json.optString("id"));

        return itemInfo;
    }

    public void addGridItem() {

    }

    /**
     * Non-static inner class, so each ItemInfo also holds a reference to the SYCMWidgetEntity that
     * created it. content comes from the "value" key, and actionJson is the "url" object
     * serialized as text, or "" when that object is missing.
     */
    public class ItemInfo implements Serializable {
        private String id;
        private String icon;
        private String title;
        private String content;
        private String actionJson;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getActionJson() {
            return actionJson;
        }

        public void setActionJson(String actionJson) {
            this.actionJson = actionJson;
        }
    }
}
