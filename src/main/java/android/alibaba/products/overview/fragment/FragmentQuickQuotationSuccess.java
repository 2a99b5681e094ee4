/*
 * Shows a static quick quotation success dialog sized to 90% of the screen width. newInstance
 * stores the page tracking info in the arguments and applies the no-title style with the bottom
 * animation. onCreate reads that info and the device width, onCreateView inflates the layout and
 * keeps its root, and onResume sets the root's width. show adds the dialog through a commit that
 * tolerates state loss.
 */
package android.alibaba.products.overview.fragment;

import android.alibaba.products.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentAliBasicDialog;
import android.alibaba.support.util.ScreenSizeUtil;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Quick quotation success dialog fragment
 *
 */
public class FragmentQuickQuotationSuccess extends FragmentAliBasicDialog implements
                                                            View.OnClickListener {

    private PageTrackInfo mPageTrackInfo;

    private View mContent;
    private int mDeviceWidth;

    public static FragmentQuickQuotationSuccess newInstance(
                                PageTrackInfo pageTrackInfo) {
        FragmentQuickQuotationSuccess fragment = new FragmentQuickQuotationSuccess();
        Bundle args = new Bundle();
        args.putSerializable("_name_page_track_info",
                pageTrackInfo);

        fragment.setArguments(args);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE,
                R.style.CustomDialog_BottomAnim);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPageTrackInfo = (PageTrackInfo) args
                    .getSerializable("_name_page_track_info");
        }

        // Read once here so that onResume can size the root from it.
        mDeviceWidth = ScreenSizeUtil.getDeviceWidth(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_product_quick_quotation_success, container, false);
         mContent = view;
         
        return view;
    }

    @Override
    public void onResume() {
        // Integer math: a 720 pixel wide device gives 720 * 90 / 100 = 648 pixels, and the height
        // wraps the content. The params are set before super.onResume().
        mContent.setLayoutParams(new FrameLayout.LayoutParams(
                mDeviceWidth * 90 / 100, FrameLayout.LayoutParams.WRAP_CONTENT));

        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
