package com.daldafen.workbench.business.adapter;

/**
 * One floor of a home or equity page, as parsed from the page payload. The module's own data
 * stays a JSON string, which each cell parses into its model.
 */
public class HomeModule {
    public long id;
    public String moduleType;
    public String freeBlockTemplateName;
    public boolean multiColumn;
    private String layout;
    private String data;

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The RecyclerView view type of this module: headline and data-group blocks by their template
     * name's prefix, local native modules, and free blocks for everything else.
     */
    public int getAdapterType() {
        if (freeBlockTemplateName != null) {
            if (freeBlockTemplateName.startsWith(Constants.BLOCK_PREFIX_HEADLINE)) {
                return Constants.TYPE_HEADLINE_CARD;
            }
            if (freeBlockTemplateName.startsWith(Constants.BLOCK_PREFIX_DATA_GROUP)) {
                return Constants.TYPE_DATA_GROUP_CARD;
            }
        }
        if (Constants.V_LAYOUT_LOCAL.equals(moduleType)) {
            return Constants.TYPE_APP_LOCAL;
        }
        return Constants.TYPE_FREE_BLOCK;
    }
}
