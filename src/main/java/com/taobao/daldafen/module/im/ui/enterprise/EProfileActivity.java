/*
 * Shows an enterprise profile selected by an open account id or an employee id, passed in by
 * `start` and `genIntent`. `onCreate` binds the views. `initDataAndView` then resolves the viewing
 * account and user id, builds the request `params`, decides whether the viewer owns the profile
 * (edit button) or not (send-message button), and calls `loadProfile`. When an `EProfileEvent`
 * arrives whose params equal this request, `initViews` fills the collapsing header. `initTabs`
 * then builds one tab and page per inner info entry. Selecting a tab runs `checkStaffStatus`,
 * which updates the active tag and the send button. Nick and avatar events repeat the same load,
 * so the whole screen is rebuilt from the new result.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.event.ModifyNickEvent;
import com.alibaba.icbu.alisupplier.api.event.UpdateAvatarEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.eshop.EProfileEntity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SystemBarTintManager;
import android.alibaba.support.util.ScreenSizeUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.LargeImagePreviewActivity;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.controller.EProflieController;
import com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity;

import java.util.ArrayList;
import java.util.List;

public class EProfileActivity extends BaseFragmentActivity {

    private final static String sTAG = "EProfileActivity";

    AppBarLayout mAppBarLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    ImageView ivAvatar;
    TextView tvNick;
    TabLayout tabLayout;
    ViewPager viewPager;
    ImageButton btnBack;
    ImageButton btnEdit;
    Button btnSendMessage;
    View tagActive;

    /**
     * `genIntent` writes at most one of these two extras.
     */
    private static final String INTENT_KEY_OA_ID = "intent_key_oa_id";
    private static final String INTENT_KEY_EMPLOYEE_ID = "intent_key_employee_id";

    private EProfileEntity eProfileEntity;
    /**
     * Built in `initViews` just before `initTabs`, which uses it to load each tab's logo.
     */
    private IImageLoader.LoadParmas mLoadParmas;
    EProflieController eProflieController = new EProflieController();
    private AccountManager accountManager = AccountManager.getInstance();
    /**
     * Parameters of the current profile request. They are also compared against each incoming
     * event's params, so they serve as the key that tells this screen's results apart from others.
     */
    ArrayMap<String,String> params = new ArrayMap<>();

    static {
        ReportUtil.by(252226939);
    }

    public static void start(Context context, long userId, String accountId, Long openAccountId, Long employeeId) {
        context.startActivity(EProfileActivity.genIntent(context, userId, accountId,openAccountId, employeeId));
    }

    /**
     * For example, (openAccountId 7, employeeId 55) stores only the open account id 7. (null, 55)
     * stores employee id 55. If neither id is positive, only an error is logged.
     */
    public static Intent genIntent(Context context, long userId, String accountId, Long openAccountId, Long employeeId) {
        Intent intent = new Intent(context, EProfileActivity.class);
        // Android requires `FLAG_ACTIVITY_NEW_TASK` when an activity is started from a context
        // that is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (openAccountId != null && openAccountId > 0) {
            intent.putExtra(INTENT_KEY_OA_ID, openAccountId);
        } else if (employeeId != null && employeeId > 0) {
            intent.putExtra(INTENT_KEY_EMPLOYEE_ID, employeeId);
        } else {
            LogUtil.e(sTAG,"openAccountId & employeeId is none");
        }
        // The user id and account id extras are always written, whichever of the two ids was
        // chosen.
        intent.putExtra("key_user_id", userId).putExtra("account_id", accountId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eprofile_layout);

        btnBack = (ImageButton)findViewById(R.id.btn_back);
        btnEdit = (ImageButton)findViewById(R.id.btn_edit);
        mAppBarLayout = (AppBarLayout)findViewById(R.id.appbar);
        collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar_layout);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvNick = (TextView) findViewById(R.id.tv_nick);
        tabLayout = (TabLayout) findViewById(R.id.tl_enterprise);
        viewPager = (ViewPager)findViewById(R.id.vp_e_profile);
        btnSendMessage = (Button)findViewById(R.id.btn_send_message);
        tagActive = findViewById(R.id.tag_active);
        // Runs after every view lookup above, because it attaches listeners to those views.
        initDataAndView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initDataAndView() {
        Intent intent = getIntent();
        final Account account;
        // With no positive `userId`, the account is resolved from the `account_id` extra. Its user
        // id is stored in both the `userId` field and the intent.
        if(userId <= 0){
            String account_id = intent.getStringExtra("account_id");
            if (StringUtils.isNotBlank(account_id)) {
                account = accountManager.getAccount(account_id);
                userId = account.getUserId();
                intent.putExtra("key_user_id", userId);
            } else {
                LogUtil.e(sTAG,"account info is null !");
                // An early return leaves no click listeners attached and issues no profile load.
                return;
            }
        }else {
            account = accountManager.getAccount(userId);
        }

        // the profile is the user's own when the requested ids match the account
        boolean isOwner = false;
        if (intent != null) {
            // -1 marks a missing extra, and only positive ids are added to the request.
            long openAccountId = intent.getLongExtra(INTENT_KEY_OA_ID, -1);
            if (0 < openAccountId) {
                params.put("open_account_id", String.valueOf(openAccountId));
                isOwner = account.getOpenUid().longValue() == openAccountId;
            }

            // If both extras were present, the employee-id check would overwrite the ownership
            // result from the open-id check.
            long employeeId = intent.getLongExtra(INTENT_KEY_EMPLOYEE_ID, -1);
            if (0 < employeeId) {
                params.put("employee_id", String.valueOf(employeeId));
                isOwner = account.getEmployeeId() != null && account.getEmployeeId().longValue() == employeeId;
            }
        }
        // The result returns as an `EProfileEvent`, which is accepted only when its params equal
        // `params`.
        eProflieController.loadProfile(userId,params);
        final boolean finalIsOwner = isOwner;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_edit) {
                    Bundle bundle = new Bundle();
                    // The account is looked up again by `userId` at click time to get the long
                    // nick passed to the profile editor.
                    bundle.putString("key_account_id", accountManager.getAccount(userId).getLongNick());
                    if (eProfileEntity != null) {
                        bundle.putSerializable("key_inner_profile_info",eProfileEntity);
                    }
                    UIPageRouter.startActivity(EProfileActivity.this, "e_profile_setting", bundle);
                } else if (id == R.id.btn_back) {
                    finish();
                } else if (id == R.id.btn_send_message) {
                    if (eProfileEntity != null) {
                        long openAccountId = eProfileEntity.getOpenAccountId();
                        Account account1 = accountManager.getAccount(userId);
                        String longNick = account1.getLongNick();
                        // Opens a P2P chat from the viewer's long nick to the profile's open
                        // account id, with the chat nick prefix added via `UserNickHelper`.
                        Intent intent = ChatActivity.getIntent(EProfileActivity.this, longNick,
                                UserNickHelper.addChatNickPrefix(longNick,String.valueOf(openAccountId)), YWConversationType.P2P.getValue());
                        intent.putExtra("key_tab_code",ModuleCodeInfo.ROOT_QN_SESSION.getCode());
                        startActivity(intent);
                    }
                }else if (id == R.id.iv_avatar) {
                    if (eProfileEntity != null) {
                        LargeImagePreviewActivity.start(AppContext.getInstance().getContext(), Utils.genPreviewPicture(eProfileEntity.getAvatarUrl()));
                    }
                }
            }
        };

        btnSendMessage.setOnClickListener(listener);
        btnBack.setOnClickListener(listener);
        // The owner gets the edit button, which is the only case where `btnEdit` receives the
        // listener. The send button is hidden and the pager padding cleared.
        if (finalIsOwner) {
            btnEdit.setVisibility(View.VISIBLE);
            btnEdit.setOnClickListener(listener);
            btnSendMessage.setVisibility(View.GONE);
            viewPager.setPadding(0,0,0,0);
        }
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // `verticalOffset` is 0 when fully expanded and grows more negative as the bar
                // collapses, so the avatar hides once the collapse passes half the bar height. For
                // a height of 400, i is 200: an offset of -150 gives 50, so it is shown; -250
                // gives -50, so it is hidden.
                int i = mAppBarLayout.getHeight()/2;
                if((verticalOffset + i) >0){
                    ivAvatar.setVisibility(View.VISIBLE);
                }else{
                    ivAvatar.setVisibility(View.GONE);
                }
            }
        });
        ivAvatar.setOnClickListener(listener);
        int statusHeight = ScreenSizeUtil.getStatusBarHeight(this);
        // The collapsed height includes the status bar, and the top padding keeps the toolbar
        // content below the status bar.
        collapsingToolbarLayout.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.actionbar_height) + statusHeight);
        collapsingToolbarLayout.setPadding(0,statusHeight,0,0);
    }

    @Override
    protected void openConsole(UIConsole uiConsole) {
        super.openConsole(uiConsole);
        uiConsole.openMsgBus().openIoc();
    }

    private void initViews(){
        // Does nothing until a matching profile has arrived.
        if(eProfileEntity == null){
            return;
        }

        collapsingToolbarLayout.setTitle(eProfileEntity.getDisplayName());
        Utils.displayRoundImage(this,ivAvatar, eProfileEntity.getAvatarUrl(),R.drawable.aliwx_head_default, Utils.dp2px(10));
        tvNick.setText(eProfileEntity.getDisplayName());

        mLoadParmas = new IImageLoader.LoadParmas();
        mLoadParmas.defaultId = R.drawable.login_enterprise_icon_small;
        List<IImageEffect> iImageEffects = new ArrayList<>();
        iImageEffects.add(new RoundedCornersImageEffect(0,0,2));
        mLoadParmas.effectList = iImageEffects;
        initTabs();
    }

    private void initTabs(){
        EProfileVPAdapter eProfileVPAdapter = new EProfileVPAdapter(getSupportFragmentManager(), eProfileEntity.geteProfileInnerInfoList());
        viewPager.setAdapter(eProfileVPAdapter);
        // `initTabs` runs again on every accepted profile event, so old pager and tab listeners
        // and tabs are cleared first. Otherwise they would pile up on each reload.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        for (int i =0 ;i <eProfileVPAdapter.getCount();i++) {
            View view = layoutInflater.inflate(R.layout.item_e_profile_tab_layout, tabLayout, false);
            // Tab i uses the entity's i-th inner info, matching page i of the adapter built from
            // the same list.
            EProfileEntity.EProfileInnerInfo eProfileInnerInfo = eProfileEntity.getEProfileInnerInfoAt(i);
            ImageLoaderUtils.displayImage(eProfileInnerInfo.geteLogoUrl(),(ImageView) view.findViewById(R.id.icon),mLoadParmas);
            ((TextView) view.findViewById(R.id.text1)).setText(eProfileInnerInfo.geteName());

            tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        }
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The selection indicator is visible only when there is more than one tab; with a single
        // tab it is transparent.
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(eProfileVPAdapter.getCount()>1 ? R.color.qn_0894ec : R.color.transparent));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tabLayout.getSelectedTabPosition();
                viewPager.setCurrentItem(position,true);
                // Keeps the pager and the staff status in step with the chosen tab. The
                // pager-to-tab direction is handled by `TabLayoutOnPageChangeListener`.
                checkStaffStatus(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Applies the status of the first entry, which is shown when the tabs are first built.
        checkStaffStatus(0);
    }

    @Override
    protected void setSystemBar(){
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setStatusBarTintResource(R.color.qn_44000000);
    }

    /**
     * Status 0 shows the active tag. Status 1 enables the send button with the blue background.
     * Any other status disables it with the grey one. A null list or an index past its end leaves
     * the views unchanged.
     */
    private void checkStaffStatus(int index){
        if(eProfileEntity != null) {
            List<EProfileEntity.EProfileInnerInfo> eProfileInnerInfoList = eProfileEntity.geteProfileInnerInfoList();
            if(eProfileInnerInfoList != null && index < eProfileInnerInfoList.size()) {
                int status = eProfileInnerInfoList.get(index).getStatus();
                tagActive.setVisibility(status == 0 ? View.VISIBLE:View.GONE);
                boolean isValid = status == 1;
                btnSendMessage.setEnabled(isValid);
                if(isValid) {
                    btnSendMessage.setBackgroundResource(R.color.qn_3089dc);
                }else{
                    btnSendMessage.setBackgroundResource(R.color.qn_c4c6cf);
                }
            }
        }

    }

    public void onEventMainThread(
            EProflieController.EProfileEvent event) {
        if (event.getObj() == null) {
            return;
        }

        // Map equality compares entries, so only the result of a request with the same open
        // account or employee id is applied. Events for other requests are ignored.
        if(params != null && params.equals((event.params)) && event.getObj() instanceof EProfileEntity){
            eProfileEntity = (EProfileEntity) event.getObj();
            initViews();
        }
    }

    public void onEventMainThread(ModifyNickEvent event) {
        // Reloads with the same `params`, so the fresh result passes the filter in the
        // `EProfileEvent` handler and rebuilds the header and tabs.
        eProflieController.loadProfile(userId,params);
    }

    public void onEventMainThread(UpdateAvatarEvent event){
        eProflieController.loadProfile(userId,params);
    }
}
