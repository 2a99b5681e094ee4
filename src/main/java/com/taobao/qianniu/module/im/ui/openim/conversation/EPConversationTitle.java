/*
 * Builds the title bar of the conversation list. Depending on the session mode, it either hides
 * the action bar or shows a title and a plus action whose menu offers creating a group or
 * scanning. setAccountAndSessionMode must run before setupActionBar, because the mode decides
 * visibility there. registerSkinModuleProxy and refreshActionMenu rely on the actionBar and
 * switchWindowAction fields that setupActionBar stores. Skin registration binds the bar background
 * and the top-right icon to dynamic skin modules.
 */
package com.taobao.qianniu.module.im.ui.openim.conversation;

import android.graphics.drawable.Drawable;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.api.im.IM;
import com.alibaba.icbu.alisupplier.api.system.IScanService;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsItemModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.ImageViewItemModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.ViewBackgroundModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.SwitchWindowAction;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.login.YWLoginState;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qianniu.module.im.controller.OpenIMController;
import com.taobao.qianniu.module.im.event.YWAccountEvent;
import com.taobao.daldafen.module.im.ui.enterprise.EContactActivity;

public class EPConversationTitle extends AbsConversationTitle{

    /**
     * Kept so the scan service can be started for a result against this fragment.
     */
    private Fragment fragment;

    static {
        ReportUtil.by(-2119010215);
    }

    public EPConversationTitle(Fragment fragment){
        super(fragment);
        this.fragment = fragment;
    }
    @Override
    public void onAccountEvent(YWAccountEvent pEvent) {

    }

    @Override
    public void onLoginStateChanged(String pLoginAccount, YWLoginState pState) {

    }

    private ActionBar actionBar;

    @Override
    public void onSessionVisibilityChanged(boolean pIsVisible) {

    }
    /**
     * Mode 2 hides the action bar in setupActionBar; any other value, including the default 1,
     * shows it.
     */
    private int mShowSessionMode = 1;

    @Override
    public void setAccountAndSessionMode(final String pAccountId, int pSessionMode) {
        setAccountId(pAccountId);
        mShowSessionMode = pSessionMode;
    }
    @Override
    public void registerSkinModuleProxy() {
        // When setupActionBar hid the bar for mode 2, nothing is registered, which also avoids
        // touching switchWindowAction, never created in that mode.
        if (actionBar.getVisibility()== View.GONE){
            return;
        }
        // The hosting fragment is cast to BaseFragment to get the group module info passed to both
        // skin proxies.
        BaseFragment baseFragment = (BaseFragment) getFragment();
        DynamicModuleProxy.getInstance().registerItemModuleProxy(new ViewBackgroundModuleProxy(ModuleCodeInfo.ROOT_QN_SESSION,
                baseFragment.getGroupModuleInfo(),
                actionBar.getRootLayout(),
                new AbsItemModuleProxy.ModuleConfig(R.drawable.actionbar_bg, true).tag("top_")));
        // The top-right action image is made square at 31dp, width copied from height, and
        // FIT_CENTER scales any drawable into that box.
        ImageView topRightImage = (ImageView) actionBar.getActionView(switchWindowAction);
        topRightImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        topRightImage.getLayoutParams().height = Utils.dp2px(31);
        topRightImage.getLayoutParams().width = topRightImage.getLayoutParams().height;
        topRightImage.requestLayout();
        DynamicModuleProxy.getInstance().registerItemModuleProxy(new ImageViewItemModuleProxy(ModuleCodeInfo.ROOT_QN_SESSION, baseFragment.getGroupModuleInfo(), topRightImage, new AbsItemModuleProxy.ModuleConfig(R.drawable.icon_add_white, 0, true).tag("top_right_second_")) {
            @Override
            public void doSetSkinDrawable(Drawable drawable) {
                if (drawable != null) {
                    // Both bound sides use the intrinsic width, so a 40x30 skin drawable gets
                    // 40x40 bounds.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicWidth());
                }
                super.doSetSkinDrawable(drawable);
            }
        });


    }
    @Override
    public void setupActionBar(ActionBar pActionBar) {
        // The bar is stored before the mode check so registerSkinModuleProxy can test its
        // visibility even when it is hidden.
        this.actionBar = pActionBar;
        // 如果不是显示所有会话 不显示titleFragment
        if (mShowSessionMode == 2) {
            pActionBar.setVisibility(View.GONE);
            return;
        } else {
            actionBar.setTitle(R.string.biz_search_msg);
            actionBar.getTitleTextView().setTextSize(16);
            actionBar.getTitleTextView().setTextColor(ContextCompat.getColor(actionBar.getContext(), R.color.white));
            actionBar.useStatusBarPaddingOnKitkatAbove();
            final int[] ids = getMenuItemIds();
            // performAction keeps the default behaviour through super and only adds a click
            // tracking event for the plus button.
            switchWindowAction = new SwitchWindowAction(getActivity(), actionBar, R.drawable.add_white, ids) {
                @Override
                public void performAction(View view) {
                    super.performAction(view);
                    QnTrackUtil.ctrlClick("Page_message",
                            "a2141.7631765", "button-plus");
                }
            };
            switchWindowAction.setOnActionMenuListener(new SwitchWindowAction.SimpleOnActionMenuListener() {
                @Override
                public void onItemClick(int position, int resId, View view) {
                    String foreAccountId = getAccountId();
                    if (resId == R.string.add_scan) {
                        IScanService service = ServiceManager.getInstance().getService(IScanService.class);
                        // The scan service is looked up on each tap; if none is registered,
                        // tapping scan does nothing.
                        if (service != null) {
                            service.startForResult(fragment,  3);
                        }
                    } else if (resId == R.string.create_tribe) {
                        QnTrackUtil.ctrlClick("Page_message","a2141.7631765", "button-newgroup");
                        EContactActivity.start(getActivity(), IM.TYPE_CREATE_TRIBE, null);
                    }

                }
            });
        }
    }

    private int[] getMenuItemIds() {
        // onItemClick dispatches by string resource id rather than menu position, so this array
        // can be reordered without breaking the handlers.
        return new int[]{R.string.create_tribe, R.string.add_scan};
    }
    @Override
    public void onServiceEvent(OpenIMController.EServiceEvent pEvent) {

    }
    private ActionBar.AbstractDrawableAction drawableAction;

    private SwitchWindowAction switchWindowAction;

    @Override
    public void refreshActionMenu() {
        final int[] ids = getMenuItemIds();
        // Rebuilds the menu from the same ids; setupActionBar must already have created
        // switchWindowAction in a visible mode.
        switchWindowAction.resetResourceArray(ids);
    }
    @Override
    public void onResume() {

    }
}
