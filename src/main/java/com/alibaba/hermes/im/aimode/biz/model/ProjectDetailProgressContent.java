package com.alibaba.hermes.im.aimode.biz.model;

import java.util.List;

/**
 * A quote of a supplier in a project, as the server extracts it from the chat: the quoted
 * details (product prices, shipping price, lead time) and the price files sent. Field names
 * follow the JSON of the server.
 */
public class ProjectDetailProgressContent {
    public List<QuoteDetail> quote_details; //报价明细
    public List<QuotePriceFile> price_file; //报价文件

    public static class QuoteDetail {
        public QuoteProductPrice productPrice;
        public QuoteShippingPrice shippingPrice;
        public QuoteLeadTime leadTime;
    }

    public static class QuoteProductPrice {
        public String hasProductPrice; //"Y" 表示有产品价格
        public List<QuotePriceLists> priceList;
    }

    public static class QuotePriceLists {
        public String productName;
        public List<QuotePriceDetails> priceDetails;
    }

    public static class QuotePriceDetails {
        public String priceType;
        public String value;
        public String sourceIndex;
    }

    public static class QuoteShippingPrice {
        public String hasShippingPrice; //"Y" 表示有运费报价
        public String sourceText;
    }

    public static class QuoteLeadTime {
        public String hasleadTime; //"Y" 表示有交期
        public String sourceText;
    }

    public static class QuotePriceFile {
        public String file_name;
        public String file_index;
    }
}
