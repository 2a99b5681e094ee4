/*
 * Company variant of the favorites list: it gives FavorListFragment a company adapter, a company
 * bottom bar layout and a delete URI, and sends page, cursor and delete calls to BizFavorite's
 * company methods. The adapter is created in onCreate and serves as both the list adapter and the
 * item click listener, so getAdapter and getOnItemClickListener return null until onCreate has
 * run. The delete steps add MyFavorites click tracking, using the item name as the type.
 */
package android.alibaba.products.overview.fragment;

import android.alibaba.products.ProductConstants;
import android.alibaba.products.R;
import android.alibaba.products.overview.adapter.FavorCompanyAdapter;
import android.alibaba.products.overview.sdk.biz.BizFavorite;
import android.alibaba.products.overview.sdk.pojo.FavoriteListCount;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.database.Cursor;
import android.net.Uri;
import android.nirvana.core.async.contracts.Job;
import android.os.Bundle;

import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

public class FragmentCompanyFavorList extends FavorListFragment<FavorCompanyAdapter> {
    public static final String TAG = "CompanyFavorList";

    private FavorCompanyAdapter mAdapterFavorCompany;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The adapter starts with a null cursor and zero flags. isSendCard is read from the base
        // class right after super.onCreate, so the adapter keeps whatever value it holds at that
        // moment.
        mAdapterFavorCompany = new FavorCompanyAdapter(getActivity(), null, 0);
        mAdapterFavorCompany.setSendCard(isSendCard);
    }

    @Override
    protected int getNecessaryBottomBarLayout() {
        return R.layout.layout_bottom_fav_companies;
    }

    @Override
    public String getFavItemName() {
        // This value is also the type sent with every tracking event from this fragment.
        return "Company";
    }

    @Override
    protected FavorCompanyAdapter getAdapter() {
        return mAdapterFavorCompany;
    }


    @Override
    protected Uri getDeleteUri() {
        return ProductConstants.AppUris._URI_FAVORITE_DELETE_COMPANY;
    }

    @Override
    protected OnItemClickListener getOnItemClickListener() {
        return mAdapterFavorCompany;
    }

    @Override
    protected FavoriteListCount onGetFavorList(int pageNo, int type, int pageSize){
        return BizFavorite.getInstance().getCompanyFavorList(pageNo, type, pageSize);
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
    }

    @Override
    public void refreshBottomLayout(){
        super.refreshBottomLayout();
    }

    @Override
    public void doDelete() {
        // The confirm event is recorded after the base delete has been started.
        super.doDelete();

        BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "delete_company_confirm",  new TrackMap("type", getFavItemName()));
    }

    @Override
    public void cancelDelete() {
        BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "delete_company_cancel",  new TrackMap("type", getFavItemName()));
    }

    @Override
    public void tryDelete() {
        super.tryDelete();
        BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "delete_company",  new TrackMap("type", getFavItemName()));
    }

    @Override
    public String getDeleteContent(int selectSize) {
        // Fills the {{num}} placeholder in the alert text, so a selectSize of 3 puts "3" where
        // "{{num}}" was.
        return getResources().getString(R.string.my_favourite_tip_delete_alert_content_company).replace("{{num}}", String.valueOf(selectSize));
    }

    @Override
    protected Cursor onGetFavorListCursor() {
        return BizFavorite.getInstance().companyFavoriteCursor();
    }

    @Override
    public Job<Boolean> newDeleteJob(final ArrayList<String> selectedIds) {
        // The job captures the id list and calls getActivity() only when doJob runs. The Boolean
        // it returns is whatever BizFavorite reports for the delete.
        return new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                return BizFavorite.getInstance().deleteCompanyFavorites(getActivity(), selectedIds);
            }
        };
    }

    @Override
    public String getAtLeastSelectOne() {
        return getResources().getString(R.string.my_favourite_tip_select_at_least_one_company);
    }
}
