/*
 * Shows a person's business card by hosting an ImBusinessProfileMainFragment inside the activity's
 * container. initRuntimeEnv reads the target from intent extras or, failing that, from the route
 * URI, and builds the fragment. initBodyControl then swaps it in. The options menu offers add,
 * delete and block items whose visibility and block title mirror the fragment's state each time
 * the menu is created or opened. A new intent re-runs both init steps, so the fragment is replaced
 * for the new target.
 */
package com.alibaba.hermes.im;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.im.profile.fragment.ImBusinessProfileMainFragment;
import com.alibaba.hermes.im.util.MemberProfileBefore;
import com.alibaba.hermes.im.util.OpenChatUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.hermes.im.ActivityAtmBase;

/**
 * 获得人名片  (Business Card)
 */
@RouteScheme(before = { MemberSignInBefore.class, MemberProfileBefore.class }, scheme_host = {"profile", "sc-profile"})
public class ActivityMemberProfile extends ActivityAtmBase {

    private static final String TAG = "ActivityMemberProfile";
    // Rebuilt by every initRuntimeEnv call, including those from onNewIntent. All menu actions and
    // menu refreshes go through it.
    private ImBusinessProfileMainFragment mFragment;
    private PageTrackInfo mPageTrackInfo;

    private MenuItem mMenuItemBlock;
    private MenuItem mMenuItemDelete;
    private MenuItem mMenuItemAdd;
    private Menu mMenu;


    // Uses replace rather than add, so a second intent swaps out the earlier fragment instead of
    // stacking a new one on top. Does nothing if initRuntimeEnv has not built a fragment.
    @Override
    public void initBodyControl() {
        super.initBodyControl();
        this.notifyPageLoadNestContentAndStopSelfStat();

        if (mFragment != null)
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.id_member_profile_container, mFragment)
                .commit();
    }

    @Override
    public boolean isNeedNavTextRight() {
        return true;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_hermes_im_member_profile;
    }

    @Override
    public void initRuntimeEnv() {
        super.initRuntimeEnv();

        String targetAliId = null;
        String chatToken = null;
        String targetLoginId = null;

        boolean blIntentBusinessCardForSend = false;
        boolean blChatSender = false;

        Intent intent = getIntent();

            // 启动参数传递参数
            boolean hasTargetAliId    = intent.hasExtra("targetAliId");
            boolean hasTargetLoginId = intent.hasExtra("targetLoginId");
            // The extras path is taken when either id key is present. In that case a missing other
            // key simply reads as null, and the two business-card send flags are read only here.
            // Otherwise ids and chatToken come from the route URI's query parameters, and a
            // URI-less intent leaves all three null.
            if(hasTargetAliId || hasTargetLoginId){

                Bundle bundle = intent.getExtras();


                targetAliId    = bundle.getString("targetAliId");
                chatToken = bundle.getString("chatToken");
                blChatSender = bundle.getBoolean("_name_business_card_send", false);
                blIntentBusinessCardForSend = bundle.getBoolean("_name_business_card_send_ver", false);
                targetLoginId    = bundle.getString("targetLoginId");
            }else{
                Uri data = intent.getData();
                if (data != null) {
                    targetAliId = OpenChatUtil.getValidTargetAliId(data);
                    chatToken = data.getQueryParameter("chatToken");
                    targetLoginId = OpenChatUtil.getValidTargetLoginId(data);
                }
            }


        // 设置控制 fragment 的参数
        mFragment = ImBusinessProfileMainFragment.newInstance(new ChatCoreParam.Builder()
                .targetAliId(targetAliId)
                .chatToken(chatToken)
                .targetLoginId(targetLoginId)
                .fromPage("ImProfilePage")
                .build(),
            blChatSender,blIntentBusinessCardForSend);

        if (TextUtils.isEmpty(targetLoginId)&&TextUtils.isEmpty(targetAliId)) {
            ToastUtil.showToastMessage(this, R.string.common_failed_retry);
        }

        // Checked apart from the login id, so a login-id-only launch still sends this event, with
        // hasTargetLoginId true.
        if(!ImUtils.hasAliId(targetAliId)){
            //没有有效的targetAliId,上报数据端埋点
            ImUtils.monitorUT("ImProfileActTargetAliIdEmptyV867",new TrackMap("hasTargetLoginId",!TextUtils.isEmpty(targetLoginId)));
        }

        //卖家端不支持,上报埋点,debug下抛异常
        if(ImUtils.sellerApp()){
            ImUtils.monitorUT("FragmentBusinessCardInSellerUnSupport",new TrackMap("targetAliId", targetAliId).addMap("schema", intent.getDataString()));
            if (ImDebug.debug()) {
                throw new UnsupportedOperationException("seller app not support");
            }
        }
    }

    public void hideMenu() {
        if (null != mMenu) {
            mMenu.clear();
        }
    }
    // Block is shown only when the fragment allows blocking, with its title set to unblock or
    // block from the current block state. Delete and add follow their fragment flags directly.
    // Each item is skipped while its reference is null, and the whole refresh is skipped without a
    // fragment.
    private void refreshMenuItemDisplay(){

        if (null == mFragment) {
            return;
        }

        if (null != mMenuItemBlock) {
            if (mFragment.canBeBlock()) {
                mMenuItemBlock.setVisible(true);
                mMenuItemBlock.setTitle(mFragment.isBlock() ? R.string.messenger_businesscard_unblock : R.string.messenger_businesscard_block);
            } else {
                mMenuItemBlock.setVisible(false);
            }
        }

        if (null != mMenuItemDelete) {
            mMenuItemDelete.setVisible(mFragment.canBeDelete());
        }

        if (mMenuItemAdd != null) {
            mMenuItemAdd.setVisible(mFragment.canBeAddFriends());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Actions are delegated to the fragment. Exceptions from delete are logged and a retry toast is shown.
        if (id == R.id.menu_business_card_add_friend) {
            if (mFragment != null) {
                mFragment.opAddContact();
            }
        } else if (id == R.id.menu_business_card_delete) {
            if (mFragment != null) {
                try {
                    mFragment.doDelete();
                } catch (Exception e) {
                    Log.e(TAG, "doDelete failed", e);
                    ToastUtil.showToastMessage(this, R.string.common_failed_retry);
                }
            }
        } else if (id == R.id.menu_business_card_block) {
            if (mFragment != null) {
                // Toggles by the fragment's current state, which matches the title
                // refreshMenuItemDisplay last set.
                if (mFragment.isBlock()) {
                    mFragment.doUnblock();
                } else {
                    mFragment.doBlock();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Refreshing on every open keeps the items correct after block, delete or contact state
        // changes while the page is showing.
        if (null != mFragment) {
            mFragment.trackOnMenuOpen();

            refreshMenuItemDisplay();
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_business_card, menu);

        // The items are cached so refreshMenuItemDisplay and hideMenu can update them later
        // without a menu argument.
        mMenu = menu;
        mMenuItemBlock = menu.findItem(R.id.menu_business_card_block);
        mMenuItemDelete = menu.findItem(R.id.menu_business_card_delete);
        mMenuItemAdd = menu.findItem(R.id.menu_business_card_add_friend);

        refreshMenuItemDisplay();

        return true;
    }

    //点击返回按钮上报打点
    @Override
    public void onNavIconLeftClickAction() {
        super.onNavIconLeftClickAction();
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Back");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so initRuntimeEnv reads the new target rather than the one from
        // the original launch.
        setIntent(intent);
        initRuntimeEnv();
        initBodyControl();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("BusinessCard", "Z08");
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    /**
     * 获得Nav右侧区域显示文字
     *
     * @return 如不需要显示返回null
     */
    @Override
    public String getActivityNavTextRight() {
        // Shown because isNeedNavTextRight returns true, so this label is never null.
        return getString(R.string.hermes_business_card_edit);
    }

    /**
     * 获得Nav区域显示标题
     *
     * @return 如无默认标题，返回null
     */
    @Override
    public String getActivityNavTitle() {
        return getString(R.string.messenger_chatlist_lastbusiness);
    }
}
