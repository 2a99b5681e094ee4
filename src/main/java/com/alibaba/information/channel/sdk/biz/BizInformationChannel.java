/*
 * Fetches market-trend data through a single lazily created ApiInformationChannel and turns each
 * server reply into a flat list of display items. Every request method follows the same steps:
 * call the API, treat a null response or a non-200 code as a ServerStatusException, parse the
 * body, then interleave header, footer and data items in the order a list would render them. The
 * subscribe methods instead return the parsed result unchanged. getMarketTrendsDetailMerge joins
 * the detail and recommended-product lists. For non-seller app styles it lets either half fail
 * without failing the whole call.
 */
package com.alibaba.information.channel.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.AppTypeHelper;
import android.content.Context;

import com.alibaba.information.channel.R;
import com.alibaba.information.channel.sdk.api.ApiInformationChannel;
import com.alibaba.information.channel.sdk.api.ApiInformationChannel_ApiWorker;
import com.alibaba.information.channel.sdk.pojo.subscribe.SubscribeResult;
import com.alibaba.information.channel.sdk.pojo.trend.MarketTrendsResult;
import com.alibaba.information.channel.sdk.pojo.trend.NoticeInfo;
import com.alibaba.information.channel.sdk.pojo.trend.TrendInfo;
import com.alibaba.information.channel.sdk.pojo.trendDetail.Category;
import com.alibaba.information.channel.sdk.pojo.trendDetail.DetailCategoryHeader;
import com.alibaba.information.channel.sdk.pojo.trendDetail.DetailRankingShowMoreInfo;
import com.alibaba.information.channel.sdk.pojo.trendDetail.ProductsResult;
import com.alibaba.information.channel.sdk.pojo.trendDetail.TrendDetailInfo;
import com.alibaba.information.channel.sdk.pojo.trendDetail.TrendDetailResult;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：Information Channel Information
 *
 */
public class BizInformationChannel {

    /**
     * Double-checked locking: the unsynchronized first check avoids taking the lock once the
     * instance exists.
     */
    public static BizInformationChannel getInstance(){
        if (mInstance == null){
            synchronized (BizInformationChannel.class){
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance. The volatile field lets other threads see only a fully
                // constructed object.
                if (mInstance == null){
                    mInstance = new BizInformationChannel();
                }
            }
        }
        return mInstance;
    }
    /**
     * Log tag
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * ApiInformationChannel instance.
     */
    private ApiInformationChannel mApiInformationChannel;

    /**
     * Instance
     */
    private static volatile BizInformationChannel mInstance;


    /**
     * Constructor.
     */
    private BizInformationChannel() {
        // Each request method in this class goes through this one worker instance.
        mApiInformationChannel = new ApiInformationChannel_ApiWorker();
    }

    /**
     * 关注行业.
     *
     * @param categoryId 行业ID
     * @param operation  操作类型
     * @return                        关注成功/失败的返回结果
     * @exception ServerStatusException
     */
    public SubscribeResult subscribeCategory(String categoryId, String operation) throws ServerStatusException {
        // Error mapping shared by the request methods: a null response gives code -1, and a
        // non-200 HTTP code is passed on with the server's errorMsg. Any exception raised while
        // parsing gives -2.
        OceanServerResponse response = mApiInformationChannel.subscribeTrendsCategory(categoryId, operation);

        if (response == null) {
            throw new ServerStatusException(-1, "No Response");
        }
        if (response.responseCode != HttpURLConnection.HTTP_OK) {
            throw new ServerStatusException(response.responseCode, response.errorMsg);
        }
        // The catch below also replaces the "Format Error" thrown for a null body, so callers see
        // -2 with "Format Exception" in both cases.
        try {
            SubscribeResult subscribeResult = (SubscribeResult)response.getBody(SubscribeResult.class);
            if (subscribeResult != null) {
                return subscribeResult;
            } else {
                throw new ServerStatusException(-2, "Format Error");
            }
        } catch (Exception ex) {
            throw new ServerStatusException(-2, "Format Exception");
        }
    }

    /**
     * 解除关注行业.
     * @param categoryId 行业ID
     * @param operation  操作类型
     * @return                        解除关注成功/失败的返回结果
     * @exception ServerStatusException
     */

    public SubscribeResult unSubscribeCategory(String categoryId,String operation) throws ServerStatusException {
        // Same error mapping as subscribeCategory; only the API call differs.
        OceanServerResponse response = mApiInformationChannel.unSubscribeTrendsCategory(categoryId,operation);

        if (response == null) {
            throw new ServerStatusException(-1, "No Response");
        }
        if (response.responseCode != HttpURLConnection.HTTP_OK) {
            throw new ServerStatusException(response.responseCode, response.errorMsg);
        }
        try {
            SubscribeResult subscribeResult = (SubscribeResult)response.getBody(SubscribeResult.class);
            if (subscribeResult != null) {
                return subscribeResult;
            } else {
                throw new ServerStatusException(-2, "Format Error");
            }
        } catch (Exception ex) {
            throw new ServerStatusException(-2, "Format Exception");
        }
    }

    /**
     * 行情走势获取行业概览列表.
     */
    public ArrayList<TrendInfo> getMarketTrendsIndex(Context context) throws ServerStatusException {
        // The access token is read on every call, so the list reflects whichever account is
        // current at that moment.
        String accessToken = MemberInterface.getInstance().getCurrentAccountAccessToken();
        OceanServerResponse response = mApiInformationChannel.getMarketTrendsIndex(accessToken);

        if (response == null) {
            throw new ServerStatusException(-1, "No Response");
        }
        if (response.responseCode != HttpURLConnection.HTTP_OK) {
            throw new ServerStatusException(response.responseCode, response.errorMsg);
        }
        try {
            MarketTrendsResult marketTrendsResult = (MarketTrendsResult)response.getBody(MarketTrendsResult.class);
            if (marketTrendsResult != null) {
                // parse marketTrendsResult
                ArrayList<TrendInfo> trendInfoList = new ArrayList<>();
                // These flags make sure each section header is inserted at most once, before the
                // first card of its kind.
                boolean isSubedHeader = false;
                boolean isNoSubedHeader = false;

                if (marketTrendsResult.getCategoryCardList() != null) {
                    for (int i = 0; i < marketTrendsResult.getCategoryCardList().size(); i++) {

                        // Example: cards [S1, S2, U1] (S subscribed, U not) become
                        // [following-header, S1, S2, recommended-header, U1]. Cards are never
                        // reordered, so mixed input such as [S1, U1, S2] keeps S2 after the
                        // recommended header.
                        if (!isSubedHeader && marketTrendsResult.getCategoryCardList().get(i).isSubscribed()) {
                            isSubedHeader = true;
                            NoticeInfo noticeInfo = new NoticeInfo(context.getString(R.string.market_trends_text_following));
                            noticeInfo.setNoticeType(NoticeInfo.NOTICE_TOP_TYPE);
                            trendInfoList.add(noticeInfo);
                        }

                        if (!isNoSubedHeader && !marketTrendsResult.getCategoryCardList().get(i).isSubscribed()) {
                            isNoSubedHeader = true;
                            NoticeInfo noticeInfo = new NoticeInfo(context.getString(R.string.market_trends_text_recommended));
                            noticeInfo.setNoticeType(NoticeInfo.NOTICE_TOP_TYPE);
                            trendInfoList.add(noticeInfo);
                        }


                        trendInfoList.add(marketTrendsResult.getCategoryCardList().get(i));
                    }
                }

                // A non-null tag list always adds a middle header, the tags and a closing item,
                // even when the list is empty.
                if (marketTrendsResult.getCategoryTagList() != null) {
                    // The middle header carries the "recommended" text only if the card loop did
                    // not already add that header and there is at least one tag. Otherwise the
                    // header is built with a blank string.
                    if (!isNoSubedHeader && marketTrendsResult.getCategoryTagList().size() > 0) {
                        NoticeInfo noticeInfo = new NoticeInfo(context.getString(R.string.market_trends_text_recommended));
                        noticeInfo.setNoticeType(NoticeInfo.NOTICE_MIDDLE_TYPE);
                        trendInfoList.add(noticeInfo);
                    } else {
                        NoticeInfo noticeInfo = new NoticeInfo("");
                        noticeInfo.setNoticeType(NoticeInfo.NOTICE_MIDDLE_TYPE);
                        trendInfoList.add(noticeInfo);
                    }

                    for (int i = 0; i < marketTrendsResult.getCategoryTagList().size(); i++) {
                        trendInfoList.add(marketTrendsResult.getCategoryTagList().get(i));
                    }
                    // Appended after the tags whenever the tag list is non-null.
                    trendInfoList.add(new TrendInfo(3));
                }
                return trendInfoList;
            } else {
                throw new ServerStatusException(-2, "Format Error");
            }
        } catch (Exception ex) {
            throw new ServerStatusException(-2, "Format Exception");
        }
    }


    /**
     * 行情走势获取行业概览详情.
     *
     * @param categoryId 行业ID
     * @return                        行业详情的返回结果
     * @exception ServerStatusException
     */

    public ArrayList<TrendDetailInfo> getMarketTrendsDetail(Context context, String categoryId) throws ServerStatusException {
        // Titles are indexed by the group loop counter below, so their order must match the switch
        // cases: main, sub, similar.
        String [] rankTitleStrings = {context.getString(R.string.market_trends_text_main_categories),context.getString(R.string.market_trends_text_sub_categories),context.getString(R.string.market_trends_text_similar_categories)};
        String accessToken = MemberInterface.getInstance().getCurrentAccountAccessToken();
        OceanServerResponse response = mApiInformationChannel.getMarketTrendDetail(accessToken, categoryId);

        if (response == null) {
            throw new ServerStatusException(-1, "No Response");
        }
        if (response.responseCode != HttpURLConnection.HTTP_OK) {
            throw new ServerStatusException(response.responseCode, response.errorMsg);
        }
        try {
            TrendDetailResult trendDetailResult = (TrendDetailResult)response.getBody(TrendDetailResult.class);
            if (trendDetailResult != null) {
                // parse trendDetailResult
                ArrayList<TrendDetailInfo> detailInfoList = new ArrayList<>();

                // The category card, when present, is always the first item of the list.
                if (trendDetailResult.getCategoryCard() != null) {
                    detailInfoList.add(trendDetailResult.getCategoryCard());
                }

                // Each pass handles one group. The group's categoryType is set to the loop index,
                // and the title comes from rankTitleStrings at the same index.
                for (int i = 0; i < 3; i++) {
                    Category category = null;
                    switch (i) {
                        case 0:
                            // A group that is null is skipped below, like an empty one.
                            category = trendDetailResult.getMainCategories();
                            if (category != null) category.setCategoryType(0);
                            break;
                        case 1:
                            category = trendDetailResult.getSubCategories();
                            if (category != null) category.setCategoryType(1);
                            break;
                        case 2:
                            category = trendDetailResult.getSimilarCategories();
                            if (category != null) category.setCategoryType(2);
                            break;
                        default:
                            category = trendDetailResult.getMainCategories();
                            category.setCategoryType(0);
                            break;
                    }

                    // A group that is missing, has no list or has an empty list adds nothing, not
                    // even a header.
                    if ((category == null) || (category.getCategoryList() == null) || (category.getCategoryList().size() == 0)) {
                        continue;
                    }

                    // Orders are 1-based and are set before any items are moved. Items that end up
                    // behind "show more" therefore keep their ranks; with 5 items these are 4 and
                    // 5.
                    for(int j = 0; j < category.getCategoryList().size(); j++) {
                        category.getCategoryList().get(j).setOrder(j + 1);
                        category.getCategoryList().get(j).setCategoryType(category.getCategoryType());
                    }

                    // Up to three items are shown in full, followed by a TrendDetailInfo built
                    // with 7 in place of a show-more item.
                    if (category.getCategoryList().size() <= 3 && category.getCategoryList().size() > 0) {
                        detailInfoList.add(new DetailCategoryHeader(rankTitleStrings[i], category.getUpdateDate()));
                        detailInfoList.addAll(category.getCategoryList());
                        detailInfoList.add(new TrendDetailInfo(7));
                    } else if (category.getCategoryList().size() > 3) {
                        // show the first three items, the rest go behind "show more"
                        detailInfoList.add(new DetailCategoryHeader(rankTitleStrings[i], category.getUpdateDate()));
                        // Removing index 0 three times moves the first three items into the output
                        // and leaves only the rest in the group's own list. This mutates the list
                        // held by the parsed result.
                        for (int j = 0; j < 3; j++) {
                            detailInfoList.add(category.getCategoryList().get(0));
                            category.getCategoryList().remove(0);
                        }
                        // Example: with 5 items, three are shown and this gets index i and count
                        // 2. Its expand list is the group's list, which now holds items 4 and 5.
                        DetailRankingShowMoreInfo showMoreInfo = new DetailRankingShowMoreInfo(i, category.getCategoryList().size());
                        showMoreInfo.setExpandCategories(category.getCategoryList());
                        detailInfoList.add(showMoreInfo);
                    }
                }
                // Only seller-style apps end the detail list with a TrendDetailInfo built with 3.
                if (AppTypeHelper.isSellerAppStyle()){
                    detailInfoList.add(new TrendDetailInfo(3));
                }
                return detailInfoList;
            } else {
                throw new ServerStatusException(-2, "Format Error");
            }
        } catch (Exception ex) {
            throw new ServerStatusException(-2, "Format Exception");
        }
    }

    /**
     * 行情走势&推荐商品
     * @param categoryId 行业ID
     * @return                        行业推荐商品的返回结果
     * @exception ServerStatusException
     */
    public ArrayList<TrendDetailInfo> getRecommendProducts(String categoryId) throws ServerStatusException {
        String accessToken = MemberInterface.getInstance().getCurrentAccountAccessToken();
        OceanServerResponse response = mApiInformationChannel.getRecommendProductList(accessToken, categoryId);

        if (response == null) {
            throw new ServerStatusException(-1, "No Response");
        }
        if (response.responseCode != HttpURLConnection.HTTP_OK) {
            throw new ServerStatusException(response.responseCode, response.errorMsg);
        }
        try {
            // The items are cast straight into TrendDetailInfo slots by addAll below, so
            // ProductsResult must be a TrendDetailInfo subtype.
            List<ProductsResult> productsResultList = (List<ProductsResult>)response.getListBody(ProductsResult.class);
            if (productsResultList != null) {
                // parse productsResultList
                ArrayList<TrendDetailInfo> arrayList = new ArrayList<TrendDetailInfo>();
                // An empty product list adds neither the leading TrendDetailInfo(1) nor any
                // products.
                if (productsResultList != null && productsResultList.size() > 0) {
                    arrayList.add(new TrendDetailInfo(1));
                    arrayList.addAll(productsResultList);
                }
                // Always appended, so even an empty product list returns one item.
                arrayList.add(new TrendDetailInfo(3));
                return arrayList;
            } else {
                throw new ServerStatusException(-2, "Format Error");
            }
        } catch (Exception ex) {
            throw new ServerStatusException(-2, "Format Exception");
        }
    }


    /**
     * 行情走势容错合并
     * @param context, categoryId  行业ID
     * @return                行业概览&推荐商品合并后的返回结果
     * @exception ServerStatusException
     */
    public ArrayList<TrendDetailInfo> getMarketTrendsDetailMerge(Context context, String categoryId) throws ServerStatusException {
        ArrayList<TrendDetailInfo> arrayList = null;
        // Seller style returns only the detail list, and its exceptions reach the caller.
        if (AppTypeHelper.isSellerAppStyle()){
            arrayList = getMarketTrendsDetail(context,categoryId);
        } else {
            arrayList = new ArrayList<TrendDetailInfo>();
            ArrayList<TrendDetailInfo> temp1 = null;
            ArrayList<TrendDetailInfo> temp2 = null;
            // Each half is tried on its own and any exception is dropped. A failure only removes
            // that half, so this branch never throws and may return an empty list.
            try {
                temp1 = getMarketTrendsDetail(context, categoryId);

            } catch (Exception ex) {
            }
            if(temp1 != null){
                arrayList.addAll(temp1);
            }

            try {
                temp2 = getRecommendProducts(categoryId);

            } catch (Exception ex) {
            }
            // In this branch the detail list has no trailing TrendDetailInfo(3), so the only one
            // comes from the products half. If that call fails, the list has no trailing item.
            if(temp2 != null){
                arrayList.addAll(temp2);
            }
        }

        // Seller style returns the detail list itself. Otherwise it is a new list holding copies
        // of both halves' items in detail-then-products order.
        return arrayList;
    }
}
