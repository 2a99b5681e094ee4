/*
 * Shows a product specification page inside an embedded hybrid web view. newInstance puts the URL
 * into the fragment arguments, and onCreate reads it back. onCreateView then builds the view
 * through createHybridView, loads the URL and adds the view to the inflated layout so that it
 * fills the parent. The web view is destroyed in onDestroyView or onDestroy, whichever runs first
 * while the field is still set.
 */
package android.alibaba.products.overview.fragment;

import android.alibaba.products.R;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.hybird.view.HybridView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.uc.webview.export.WebSettings;
import android.widget.RelativeLayout;

public class FragmentProductSpecifications extends FragmentParentBase {

    private final static String _PRODUCT_SPECIFICATION_URL = "_product_specification_url";

    private HybridView mHybridView;

    private String mSpecificationUrl;

    /**
     * The URL goes into the fragment arguments rather than a field, so onCreate can read it again
     * when the system recreates the fragment.
     */
    public static FragmentProductSpecifications newInstance(
                                String specificationUrl) {
        FragmentProductSpecifications fragment = new FragmentProductSpecifications();
        Bundle args = new Bundle();
        args.putString(_PRODUCT_SPECIFICATION_URL, specificationUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            mSpecificationUrl = args.getString(_PRODUCT_SPECIFICATION_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            			Bundle savedInstanceState) {
        RelativeLayout inflaterView = (RelativeLayout) inflater.inflate(
                R.layout.layout_frag_product_detail, container, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mHybridView = createHybridView();
        // The URL starts loading before the view is attached, and the MATCH_PARENT params make the
        // view fill the inflated RelativeLayout.
        mHybridView.loadUrl(mSpecificationUrl);
        inflaterView.addView(mHybridView, layoutParams);
        return inflaterView;
    }
    
    /**
     * This method can be overridden to supply a different view. This version shows the error view,
     * hides the loading and navigation views, enables the JS bridge and turns pull-to-refresh off.
     */
    protected HybridView createHybridView() {
        // create hybird view
        HybridView.Params params = new HybridView.Params();
        params.setShowErrorView(true);
        params.setShowLoadingView(false);
        params.setShowNaviView(false);
        params.setSupportJsBridge(true);
        params.setSupportPullToRefresh(false);
        HybridView view = new HybridView(getActivity(), params, null);
        
        // Enables pinch zoom through the built-in zoom handling but hides the on-screen zoom
        // buttons. It also lays pages out at a wide viewport, zoomed out to fit the screen width.
        WebSettings settings = view.getWebView().getSettings();
        settings.setSupportZoom(true); 
        settings.setUseWideViewPort(true);  
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false); 
        
        return view;
    }
    
    @Override
    public void onDestroyView() {
    	 // Setting the field to null after destroy makes the later onDestroy skip its own destroy
    	 // call, so the view is destroyed only once.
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
}
