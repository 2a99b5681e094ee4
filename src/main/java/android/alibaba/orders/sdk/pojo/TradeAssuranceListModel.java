/*
 * Holds one page of an order list: a role string, the search items, the orders themselves and
 * paging numbers. Each order item nests its buyer and seller, its products, its buyer country, and
 * a status with the actions offered for it. Every class here is a field-only holder. The only
 * logic is two checks on an order item that classify it by exact string match.
 */
package android.alibaba.orders.sdk.pojo;

import android.text.TextUtils;

import java.util.ArrayList;

public class TradeAssuranceListModel {

    public String role;
    public ArrayList<SearchItem> searchItems;
    public ArrayList<TradeAssuranceListItem> orders;
    public Pagination pagination;

    public static class TradeAssuranceListItem {
        public String id;
        public boolean lcOrder;
        public String onlineType; //枚举值（ONLINE,OFFLINE:PI订单）
        public String orderCreateType; //枚举值(IM_INVITATION:IM询盘草稿单, INQUIRY_OUTSIDE_STATION:传统询盘草稿单, 不填或填其他都认为是正式订单)
        public String encryptTradeId;
        public String businessType;
        /**
         * As ints, these amounts reach at most 2147483647 hundredths, about 21.4 million whole
         * units; larger values cannot be held.
         */
        public int discountAmount;//优惠金额，单位：分
        public int advanceAmount; //预付款（首付款） 金额 单位：分
        public int shippingAssuranceFee;//运费保险 单位：分
        public String shippingFee;
        public Role buyer;
        public Role seller;
        public ArrayList<Product> products;
        public String totalAmount;
        public int productTotalAmount;//product 列表中所有的 product的[单价*数量]相加的总额
        public int productCount;
        public String totalAmountShown;
        public String createTime;//订单创建时间
        public String createDate;
        /**
         * createTimestamp is a long while createTime and createDate are strings; nothing here
         * converts between them.
         */
        public long createTimestamp;
        public String currency;
        public boolean reassignable;//是否支持重新分配
        public StatusAction statusAction;
        public String sellerTodo;//有该值为卖家代操作，否则为买家操作
        public boolean deletable; // 是否可删除
        public boolean showDistribution;//true：显示配货来源,false:不显示
        public boolean freeInspection;
        public BuyerCountry buyerCountry;
        public boolean hasBVersionContract;//是否使用b版合同
        public boolean platformMj;//是否平台M+J的场展订单
        public boolean hasInspectionReport;//是否上传过商检报告
        public boolean finished;

        /**
         * The match on OFFLINE is case-sensitive. TextUtils.equals treats a null onlineType as
         * unequal, so a missing value means not PI rather than a crash.
         */
        public boolean isPI() {
            return TextUtils.equals(onlineType, "OFFLINE");
        }

        /**
         * The same null-safe exact match, here checking that businessType equals secure_payment.
         * The PI and SP checks are independent, so one item can pass both or neither.
         */
        public boolean isSp() {
            return TextUtils.equals(businessType, "secure_payment");
        }
    }

    /**
     * Pairs the order's current status with the list of actions offered for it.
     */
    public static class StatusAction {
        public ArrayList<Action> actions;
        public Status status;
        public String detailUrl;
    }

    public static class Action {
        public String displayKey;
        public String displayName;
        public String name;
        public boolean highLight;
        public String listMutualType;
        public String listTarget;
    }

    public static class Status {
        public String displayKey;
        public String displayName;
        public String name;
    }

    public static class Role {
        public String accountId;
        public String aliMemberId;
        public String aliTalkKey;
        public String companyName;
        public String email;
        public String fullName;
        public String linkUrl;
        public String productId;
    }

    public static class BuyerCountry {
        public String name;
        public String simpleName;
    }


    /**
     * quantity and unitPrice are strings, so any multiplication into a total happens outside this
     * class.
     */
    public static class Product {
        /** productType
         * 枚举值(prod_supplier:ta有订货单  prod_sell_sample:ta无订货单)
         * */
        public String productType;
        public int attachmentNum;//附件数
        public String quantity;//数量
        public String unitPrice;//单价
        public String id;//product id
        public String imageUrl;
        public String name;
        public String sortNumber;
        public String productPriceShowDetail;//商品的变长属性
        public boolean channelPrice;//是否是渠道价
    }

    public static class SearchItem {
        public String displayName;
        public int num;
        public String searchKey;
        public String value;
    }


    public static class Pagination {

        public int count;
        public int page;
        public int limit;

    }
}
