/*
 * Keeps each user's recent RFQ search terms and chosen categories, newest first and capped at six
 * each, in a per-user UserModelStore. A shared singleton is created through UserDataModelSingleton
 * and receives its store via init() and loses it via deinit(). Each list loads lazily from a
 * comma-joined string on first access. Every add rewrites the stored string. onUpgrade moves data
 * kept under older member-prefixed LocalAccessor keys into the store.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.user.UserDataModel;
import com.alibaba.icbu.app.seller.user.UserDataModelSingleton;
import com.alibaba.icbu.app.seller.user.UserModelStore;
import com.alibaba.icbu.app.seller.util.LocalAccessor;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RFQOperationHistoryManager implements UserDataModel {
    private static final String HISTORY_SEPERATOR = ",";
    private static UserDataModelSingleton<RFQOperationHistoryManager> sDefault =
            new UserDataModelSingleton<RFQOperationHistoryManager>() {

                @Override
                public RFQOperationHistoryManager create() {
                    return new RFQOperationHistoryManager();
                }

                @Override
                public Class<RFQOperationHistoryManager> getModelClass() {
                    return RFQOperationHistoryManager.class;
                }
            };

    private static final String KEY_HISTORY_SEARCH = "search_history_list";
    private static final String KEY_HISTORY_CATEGORY = "category_history_list";
    private static final int MAX_HISTORY_COUNT = 6;
    /**
     * Null means not loaded yet; initSearchHistory fills it, and deinit resets it to null so the
     * next user's data is read fresh.
     */
    private LinkedList<String> searchList; // max = 6
    private LinkedList<CategoryHistory> categoryList; // max = 6

    /**
     * While null, loads start with empty lists and saves are skipped; a list loaded in that state
     * stays cached until deinit.
     */
    private UserModelStore userStore;

    private RFQOperationHistoryManager() {
    }

    public static RFQOperationHistoryManager getDefault() {
        return sDefault.get();
    }

    public List<String> getSearchHistoryList() {
        initSearchHistory();
        // Returns a copy, so callers can't reorder or grow the cached list.
        return new ArrayList<String>(searchList);
    }

    public List<CategoryHistory> getCategoryHistoryList() {
        initCategoryHistory();
        return new ArrayList<CategoryHistory>(categoryList);
    }

    private void initSearchHistory() {
        if (searchList == null) {
            searchList = new LinkedList<String>();
            if (userStore != null) {
                String saved = userStore.getString(KEY_HISTORY_SEARCH);
                if (!StringUtil.isEmpty(saved)) {
                    // The stored form is "a,b,c", which loads as three entries in that order; an
                    // empty or missing string leaves the list empty.
                    Collections.addAll(searchList, saved.split(HISTORY_SEPERATOR));
                }
            }
        }
    }

    private void initCategoryHistory() {
        if (categoryList == null) {
            categoryList = new LinkedList<CategoryHistory>();
            if (userStore != null) {
                String saved = userStore.getString(KEY_HISTORY_CATEGORY);
                if (!StringUtil.isEmpty(saved)) {
                    String[] items = saved.split(HISTORY_SEPERATOR);
                    for (String i : items) {
                        CategoryHistory history = new CategoryHistory();
                        // Entries that don't hold at least one "|" are dropped silently instead of
                        // failing the whole load.
                        if (history.parse(i)) {
                            categoryList.add(history);
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves an existing item to the front rather than duplicating it. Example: [a,b,c,d,e,f] plus
     * "c" gives [c,a,b,d,e,f]; plus "g" gives seven items, and the oldest, "f", is dropped.
     */
    public void addSearchHistroyItem(String item) {
        initSearchHistory();
        searchList.remove(item);
        searchList.addFirst(item);
        if (searchList.size() > MAX_HISTORY_COUNT) {
            searchList.removeLast();
        }

        save(KEY_HISTORY_SEARCH, searchList);
    }

    public void clearSearchHistory() {
        if (searchList != null) {
            searchList.clear();
        }

        // Saving null writes an empty string, which a later load reads as no history.
        save(KEY_HISTORY_SEARCH, null);
    }

    public void addCategoryHistroyItem(CategoryHistory item) {
        initCategoryHistory();
        // remove relies on CategoryHistory.equals, which compares ids only, so a re-chosen
        // category replaces its old entry even if its name changed.
        categoryList.remove(item);
        categoryList.addFirst(item);
        if (categoryList.size() > MAX_HISTORY_COUNT) {
            categoryList.removeLast();
        }

        saveCategoryHistory();
    }

    public int getCategoryHistoryItemCount() {
        initCategoryHistory();
        return categoryList.size();
    }

    private void save(String key, List<String> items) {
        if (userStore != null) {
            userStore.saveString(key,
                    items == null || items.size() == 0 ? "" : StringUtil.join(items.toArray(), HISTORY_SEPERATOR));
        }
    }

    public static class CategoryHistory {
        private String name;
        private String id;

        CategoryHistory() {

        }

        CategoryHistory(String name, String id) {
            this.name = name;
            this.id = id;
        }

        boolean parse(String item) {
            // The pipe is escaped because split takes a regular expression. For "Shoes|123", name
            // is "Shoes" and id is "123"; any parts after the second are ignored.
            String[] nameId = item.split("\\|");
            if (nameId.length >= 2) {
                this.name = nameId[0];
                this.id = nameId[1];
                return true;
            }

            return false;
        }

        String getName() {
            return this.name;
        }

        String getId() {
            return this.id;
        }

        @Override
        public String toString() {
            return name + "|" + id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CategoryHistory && id.equals(((CategoryHistory) o).id);
        }
    }

    private void saveCategoryHistory() {
        int count = categoryList.size();
        // The starting capacity of 15 characters per entry is only a sizing hint; the builder
        // grows as needed.
        final StringBuilder builder = new StringBuilder(count * 15);
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(HISTORY_SEPERATOR);
            }
            builder.append(categoryList.get(i).toString());
        }

        if (userStore != null) {
            userStore.saveString(KEY_HISTORY_CATEGORY, builder.toString());
        }
    }

    @Override
    public int getStoreType() {
        return 0;
    }

    @Override
    public void init(UserModelStore userStore) {
        this.userStore = userStore;
    }

    @Override
    public void deinit() {
        this.userStore = null;
        this.searchList = null;
        this.categoryList = null;
    }

    @Override
    public String getTag() {
        return "rfq_operation_history";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion) {
        // Runs the move only when coming from version 0. It writes through userStore directly, so
        // the store must already be set. Each old key is deleted once its value has been copied.
        if (oldVersion == 0) {
            final String memberSeq = Global.getMemberSeq();
            final LocalAccessor localAccessor = LocalAccessor.getInstance();
            if (!StringUtil.isEmpty(memberSeq)) {
                String key = memberSeq + KEY_HISTORY_CATEGORY;
                if (localAccessor.containsKey(key)) {
                    userStore.saveString(KEY_HISTORY_CATEGORY, localAccessor.getSavedString(key));
                    localAccessor.remove(key);
                }

                key = memberSeq + KEY_HISTORY_SEARCH;
                if (localAccessor.containsKey(key)) {
                    userStore.saveString(KEY_HISTORY_SEARCH, localAccessor.getSavedString(key));
                    localAccessor.remove(key);
                }
            } else {
                localAccessor.remove(memberSeq + KEY_HISTORY_CATEGORY);
                localAccessor.remove(memberSeq + KEY_HISTORY_SEARCH);
            }
        }
    }

}
