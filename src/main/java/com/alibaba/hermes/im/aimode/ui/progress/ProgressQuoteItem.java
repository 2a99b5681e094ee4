/*
 * Quote row, always in SECTION_QUOTES, holding per-product labelled prices, shipping fee, lead
 * time and price files, all kept as strings.
 */
package com.alibaba.hermes.im.aimode.ui.progress;

import java.util.List;

/**
 * 报价项
 */
public class ProgressQuoteItem extends ProgressListItem {
    /**
     * No constructor sets these lists, so each stays null until a caller assigns it.
     */
    public List<ProductQuoteInfo> products;
    public String shippingFee;
    public String leadTime;
    public List<PriceFileInfo> priceFiles;

    @Override
    public int getItemType() {
        return TYPE_QUOTE_ITEM;
    }

    @Override
    public int getSectionType() {
        return SECTION_QUOTES;
    }

    public static class ProductQuoteInfo {
        public String productName;
        public List<PriceInfo> prices;

        public static class PriceInfo {
            public String value;
            public String label;
            public String sourceIndex;
        }
    }

    public static class PriceFileInfo {
        public String sourceIndex;
        public String fileName;
    }
}
