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
}
