/*
 * Builds the route table for product search, company minisite, favorites, browsing history,
 * interested products and category screens. The constructor adds sixteen leaf routes. Only
 * myFavorites and selectMyFavorites pass a one-element list holding MemberSignInBefore, each in
 * its own instance, and the rest pass null. Several search keys lead to the same ActSearchFinder
 * activity.
 */
package com.alibaba.intl.anroid.routes;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.products.category.activity.ActMutiCategories;
import android.alibaba.products.overview.activity.ActCompanyMinisite;
import android.alibaba.products.overview.activity.ActCompanyMinisiteRewrite;
import android.alibaba.products.overview.activity.ActFavorite;
import android.alibaba.products.overview.activity.ActRecentlyView;
import android.alibaba.products.overview.activity.ActivityProductOverview;
import android.alibaba.products.overview.activity.HotProductGalleryActivity;
import android.alibaba.products.overview.ui.interestedproducts.ActivityInterestedProducts;
import android.alibaba.products.searcher.activity.ActSearchBox;
import android.alibaba.products.searcher.activity.ActSearchCompanyFinder;
import android.alibaba.products.searcher.activity.ActSearchCompanyFinderOrder;
import android.alibaba.products.searcher.activity.ActSearchFinder;
import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.ModuleRouteProvider;

import java.util.ArrayList;
import java.util.List;

public final class AliSourcingProductRouteProvider extends ModuleRouteProvider {

    public AliSourcingProductRouteProvider() {
        // searchCompanyFinderOrder and searchCompanyFinder open two different activity classes
        // despite their shared prefix.
        addRouteProvider(new LeafRouteProvider("searchCompanyFinderOrder", ActSearchCompanyFinderOrder.class, null));
        addRouteProvider(new LeafRouteProvider("search", ActSearchBox.class, null));
        // The keys list, sc-list, sc-productList and sc-supplierList all open ActSearchFinder.
        // This table passes each of them the same class and a null list.
        addRouteProvider(new LeafRouteProvider("list", ActSearchFinder.class, null));
        addRouteProvider(new LeafRouteProvider("sc-list", ActSearchFinder.class, null));
        addRouteProvider(new LeafRouteProvider("sc-productList", ActSearchFinder.class, null));
        addRouteProvider(new LeafRouteProvider("sc-supplierList", ActSearchFinder.class, null));
        addRouteProvider(new LeafRouteProvider("searchCompanyFinder", ActSearchCompanyFinder.class, null));
        addRouteProvider(new LeafRouteProvider("detail", ActivityProductOverview.class, null));
        // minisite opens ActCompanyMinisiteRewrite, while minisite_native opens
        // ActCompanyMinisite. Swapping these classes would change which activity the plain
        // minisite key reaches.
        addRouteProvider(new LeafRouteProvider("minisite", ActCompanyMinisiteRewrite.class, null));
        addRouteProvider(new LeafRouteProvider("companyHotProductGallery", HotProductGalleryActivity.class, null));
        addRouteProvider(new LeafRouteProvider("minisite_native", ActCompanyMinisite.class, null));
        List<Class> _ActivityFavorite1 = new ArrayList<Class>(1);
        _ActivityFavorite1.add(MemberSignInBefore.class);
        addRouteProvider(new LeafRouteProvider("myFavorites", ActFavorite.class, _ActivityFavorite1));
        List<Class> _ActivityFavorite2 = new ArrayList<Class>(1);
        _ActivityFavorite2.add(MemberSignInBefore.class);
        // selectMyFavorites reuses ActFavorite with its own MemberSignInBefore list, so both
        // favorites keys carry the same argument set.
        addRouteProvider(new LeafRouteProvider("selectMyFavorites", ActFavorite.class, _ActivityFavorite2));
        addRouteProvider(new LeafRouteProvider("browsingHistory", ActRecentlyView.class, null));
        addRouteProvider(new LeafRouteProvider("interestedProduct", ActivityInterestedProducts.class, null));
        addRouteProvider(new LeafRouteProvider("categoryList", ActMutiCategories.class, null));
    }
}
