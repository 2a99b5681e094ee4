/*
 * Hosts a product specification page in a WindVane web view created in code. onCreate reads the
 * URL from the arguments and turns null or empty into "". onCreateView creates the web view, adds
 * it to the inflated layout so that it fills the parent, and then loads the URL; scrollToTop jumps
 * back to the top. The web view is destroyed once, in onDestroyView or onDestroy, and onDetach
 * clears the base Fragment's child fragment manager by reflection.
 */
package android.alibaba.products.overview.fragment;

import android.alibaba.products.R;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.hybird.view.HybridView;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

/**
 * Product Specification Fragment
 *
 */
public class FragmentSpecification extends FragmentParentBase {

    private final static String _PRODUCT_SPECIFICATION_URL = "_product_specification_url";

    private WVWebView mHybridView;

    private String mSpecificationUrl;

    private OnContentClickListener onContentClickListener;

    public void setOnContentClickListener(OnContentClickListener onContentClickListener) {
        this.onContentClickListener = onContentClickListener;
    }

    public void setPullRefreshListener(PullRefreshListener pullRefreshListener) {
        this.pullRefreshListener = pullRefreshListener;
    }

    public interface OnContentClickListener{
        void onClick(View v);
    }

    private PullRefreshListener pullRefreshListener;

    public interface PullRefreshListener{
        void onPullRefresh();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments() is read without a null check, so this fragment needs an arguments bundle.
        // A missing or empty URL becomes the empty string before it reaches loadUrl.
        mSpecificationUrl = args.getString(_PRODUCT_SPECIFICATION_URL);
        if(TextUtils.isEmpty(mSpecificationUrl)) {
            mSpecificationUrl = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            			Bundle savedInstanceState) {
        RelativeLayout inflaterView = (RelativeLayout) inflater.inflate(
                R.layout.layout_frag_product_detail, container, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mHybridView = createHybridView();
        // Here the view is attached to the layout before the URL is loaded.
        inflaterView.addView(mHybridView, layoutParams);
        mHybridView.loadUrl(mSpecificationUrl);
        return inflaterView;
    }
    
    /**
     * This can be overridden; whatever view it returns is what onCreateView attaches, loads and
     * later destroys.
     */
    protected WVWebView createHybridView() {
        // create the web view
        HybridView.Params params = new HybridView.Params();
        params.setShowErrorView(true);
        params.setShowLoadingView(false);
        params.setShowNaviView(false);
        params.setSupportJsBridge(true);
        params.setSupportPullToRefresh(true);
        WVWebView view = new WVWebView(getActivity(),null);

        view.getSettings();

        return view;
    }
    
    @Override
    public void onDestroyView() {
    	 // Setting the field to null after destroy means whichever of onDestroyView and onDestroy
    	 // runs first destroys the view, and the other one skips it.
    	 if(mHybridView != null) {
    		 mHybridView.destroy();
    	    mHybridView = null;
    	}
 
    	super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
    	if(mHybridView != null) {
    		mHybridView.destroy();
            mHybridView = null;
    	}
        super.onDestroy();
    }

    /**
     * Does nothing when there is no view, such as before onCreateView or after the view was
     * destroyed.
     */
    public void scrollToTop() {
        if (mHybridView != null) {
            mHybridView.scrollTo(0,0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // reset the support library's child fragment manager after detaching
        Field childFragmentManager = null;
        // Both reflection failures are rethrown as unchecked exceptions, so a missing or
        // inaccessible field makes onDetach throw after super.onDetach() has already run.
        try {
            childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
