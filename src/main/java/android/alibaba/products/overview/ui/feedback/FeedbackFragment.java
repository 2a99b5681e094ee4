/*
 * Shows a paged list of feedback entries for one company and product. newInstance stores the ids
 * as arguments, and they are read once the activity is created, which triggers the first request
 * through the presenter. Each page that comes back is appended to the adapter and advances the
 * page counter. When scrolling comes to rest on the last item, a footer appears and the next page
 * is requested. An empty page unhooks the scroll listener, which ends paging, and shows the empty
 * view if nothing had loaded yet.
 */
package android.alibaba.products.overview.ui.feedback;

import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.pojo.Feedback;
import android.alibaba.products.overview.ui.feedback.adapter.FeedbackAdapter;
import android.alibaba.support.base.ctrl.NoItemView;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.vm.VM;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;

public class FeedbackFragment extends FragmentParentBase {

    public final static String ARGUMENTS_COMPANY_ID = "ARGUMENTS_COMPANY_ID";
    public final static String ARGUMENTS_PRODUCT_ID = "ARGUMENTS_PRODUCT_ID";
    @SuppressWarnings("unused")
    private static final String TAG = FeedbackFragment.class.getSimpleName();

    private FeedbackAdapter mAdapter;
    private RecyclerViewExtended mFeedRv;
    private LinearLayoutManager mLayoutManager;
    private NoItemView noItemView;
    private String companyId;
    private String productId;
    /**
     * Count of pages loaded so far. It starts at 0, so the first request asks for page 1.
     */
    private int page;
    private FeedbackPresenter mPresenter;
    private View loadMoreView;


    public FeedbackFragment() {
    }

    public static FeedbackFragment newInstance(String companyId, String productId){
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENTS_COMPANY_ID, companyId);
        bundle.putString(ARGUMENTS_PRODUCT_ID, productId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, null);

        noItemView = (NoItemView) view.findViewById(R.id.fragment_feedback_no_item_view);

        mFeedRv = (RecyclerViewExtended) view.findViewById(R.id.fragment_feedback_rv);
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The footer stays hidden until a scroll-triggered load, and
        // onRequestFeedbackSucceedOrError hides it again whatever the outcome.
        loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.item_load_more, null);
        loadMoreView.setVisibility(View.GONE);
        mFeedRv.addFooterView(loadMoreView);

        mFeedRv.setLayoutManager(mLayoutManager);
        mFeedRv.addOnScrollListener(onScrollListener);

        mAdapter = new FeedbackAdapter(getContext());
        mFeedRv.setAdapter(mAdapter);

        mPresenter = new FeedbackPresenter(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        if(arguments != null){
            companyId = arguments.getString(ARGUMENTS_COMPANY_ID);
            productId = arguments.getString(ARGUMENTS_PRODUCT_ID);
        }

        requestFeedback();
    }

    public void requestFeedback(){
        noItemView.setVisibility(View.GONE);
        // Asks for the page after the last one loaded, six items at a time. For example, after two
        // pages `page` is 2 and page 3 is requested. The presenter ignores the call while another
        // request is pending, so repeated scroll stops do not load the same page twice.
        mPresenter.requestFeedback(companyId, productId, page + 1, 6);
    }

    public void onRequestFeedbackSucceedOrError(){
        loadMoreView.setVisibility(View.GONE);
    }

    public void onRequestFeedbackFailed(){
        noItemView.setVisibility(View.VISIBLE);
    }

    public void onRequestFeedback(ArrayList<VM<Feedback>> list){
        // An empty page means there is nothing more to fetch. Dropping the listener stops paging,
        // and the empty view appears only if no page had loaded before.
        if(null == list || list.size() <= 0) {
            mFeedRv.removeOnScrollListener(onScrollListener);
            if(page == 0) {
                noItemView.setVisibility(View.VISIBLE);
            }
        }
        // The counter advances before appending, so the next request asks for the following page.
        page++;
        mAdapter.addArrayList(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // The presenter is told its viewer is going away before the base class tears the view
        // down.
        mPresenter.onViewerDestroy();
        super.onDestroyView();
    }

    // loads the next page once the list comes to rest at its last item
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener(){

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // The check runs only when scrolling stops, not on every scroll frame. That keeps one
            // request per gesture that ends at the last adapter position.
            if(newState == RecyclerView.SCROLL_STATE_IDLE && mLayoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                loadMoreView.setVisibility(View.VISIBLE);
                requestFeedback();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

}
