/*
 * Shows the signed-in account's enterprise profile card, an asset entry and a menu of rows that
 * open settings or the profile editor. When the view is created, `initView` reads the current
 * account, binds the click handlers and asks `EProflieController` for the staff record. `initData`
 * then asks it for the profile. The results come back through `onEventMainThread` handlers, and a
 * handler applies a staff or profile result only when its open account id matches the current
 * account. `mAccount` and the last profile received, `eProfileEntity`, are shared by the click
 * handlers and the event handlers. Avatar and nick events patch the cached profile, and a
 * staff-change event requests the profile again.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.api.event.ModifyNickEvent;
import com.alibaba.icbu.alisupplier.api.event.UpdateAvatarEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eshop.ECommonShopController;
import com.alibaba.icbu.alisupplier.bizbase.base.eshop.EProfileEntity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.daldafen.module.im.biz.employ.OaNickHelper;
import com.taobao.daldafen.module.im.controller.EProflieController;
import com.taobao.qui.component.menuitem.CoMenuNavView;

public class EMineFragment extends BaseFragment {

    ActionBar actionBar;
    ProfileEnterpriseCardView profileEnterpriseCardView;
    CoMenuNavView wwServerView;
    CoMenuNavView giftLayoutView;
    CoMenuNavView inviteView;
    CoMenuNavView setingLyaout;
    EAssestItemLayout eAssestItemLayout;

    /**
     * Captured once in `initView`. When there is no current account it stays null, and every load,
     * navigation and profile or staff event handler then does nothing.
     */
    private Account mAccount;
    /**
     * Last profile accepted for the current account. It is passed to the profile editor and
     * patched in place by the avatar and nick events.
     */
    private EProfileEntity eProfileEntity;

    private AccountManager mAccountManager = AccountManager.getInstance();
    EProflieController eProflieController = new EProflieController();
    private EmployeeManager mEmployeeManager = EmployeeManager.getInstance();
    ECommonShopController eCommonShopControllerLazy = new ECommonShopController();

    static {
        ReportUtil.by(1130659072);
    }

    @Override
    protected void openConsole(UIConsole uiConsole) {
        // The `onEventMainThread` handlers below rely on the message bus opened here to receive
        // the results of the loads started in `initView` and `initData`.
        uiConsole.openIoc().openMsgBus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QnTrackUtil.updatePageName(this, "Page_myent", "a21ah.8985931");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // `attachToRoot` is false because the view is returned to the fragment framework, which
        // attaches it to the container itself.
        View view = inflater.inflate(R.layout.activity_emine_layout, container, false);
        actionBar = (ActionBar) view.findViewById(R.id.actionbar);
        profileEnterpriseCardView = (ProfileEnterpriseCardView) view.findViewById(R.id.card_layout);
        wwServerView = (CoMenuNavView) view.findViewById(R.id.ww_server_layout);
        giftLayoutView = (CoMenuNavView) view.findViewById(R.id.gift_layout);
        inviteView = (CoMenuNavView) view.findViewById(R.id.invite_layout);
        eAssestItemLayout = (EAssestItemLayout) view.findViewById(R.id.assest_layout);
        setingLyaout = (CoMenuNavView) view.findViewById(R.id.setting_layout);
        // `initView` must run first, because it assigns `mAccount`, which `initData` reads.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mAccount = mAccountManager.getCurrentAccount();
        actionBar.setTitle(getString(R.string.mine));
        actionBar.setTitleTextColor(getResources().getColor(R.color.qn_ffffff));
        actionBar.useStatusBarPaddingOnKitkatAbove();
        profileEnterpriseCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToProfileSettings();
            }
        });
        if (mAccount != null) {
            Employee employee = mEmployeeManager.getEmployee(mAccount.getLongNick());

            // When no employee record exists for the account's long nick, enterprise id 0 is sent.
            eProflieController.loadStaffByEnterprise(String.valueOf(mAccount.getOpenUid()), employee != null ? employee.getEnterpriseId() : 0);
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener is shared by every menu row and dispatches on the clicked view's
                // id. A row whose id has no branch here ignores the click.
                int id = v.getId();
                if (id == R.id.ww_server_layout) {
                    // no action for this entry
                } else if (id == R.id.invite_layout) {
                    // no action for this entry
                } else if (id == R.id.assest_layout) {
                    if (mAccount != null) {
                        Utils.startActivity(getActivity(), EAssetActivity.class, mAccount.getUserId());
                    }
                } else if (id == R.id.setting_layout) {
                    jumpToSettings();
                }
            }
        };
        wwServerView.setOnClickListener(onClickListener);
        giftLayoutView.setOnClickListener(onClickListener);
        inviteView.setOnClickListener(onClickListener);
        eAssestItemLayout.setOnClickListener(onClickListener);
        // The 52 dp divider inset is converted to pixels for the current screen density.
        eAssestItemLayout.setDividerPadding(Utils.dp2px(52f));
        setingLyaout.setOnClickListener(onClickListener);
    }

    private void initData() {
        // Request parameters for the profile load. `open_account_id` is always set when there is
        // an account, and `employee_id` only when an employee record exists. For example, open uid
        // 123 with no employee gives {open_account_id: "123"}.
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        if (mAccount != null) {
            arrayMap.put("open_account_id", String.valueOf(mAccount.getOpenUid()));
            Employee employee = mEmployeeManager.getEmployee(mAccount.getLongNick());
            if (employee != null) {
                arrayMap.put("employee_id", String.valueOf(employee.getEmployeeId()));
            }

            eProflieController.loadProfile(mAccount.getUserId(), arrayMap);
        }
    }

    private void jumpToSettings() {
        if (mAccount != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("key_user_id", mAccount.getUserId());
            UIPageRouter.startActivity(getContext(), "settings", bundle);
        }
    }

    private void jumpToProfileSettings() {
        if (mAccount != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_account_id", mAccount.getLongNick());
            if (eProfileEntity != null) {
                bundle.putSerializable("key_inner_profile_info", eProfileEntity);
            }
            UIPageRouter.startActivity(getActivity(), "e_profile_setting", bundle);
        }
    }

    /**
     * Profile events can belong to other accounts, so only an entity whose open account id equals
     * the current account's open uid is cached and shown. It is then also passed to
     * `submitUpdateShopTask`.
     */
    public void onEventMainThread(final EProflieController.EProfileEvent event) {
        if (mAccount == null) {
            return;
        }
        if (event.getObj() != null) {
            EProfileEntity profileEntity = (EProfileEntity) event.getObj();
            if (profileEntity.getOpenAccountId() == mAccount.getOpenUid().longValue()) {
                eProfileEntity = profileEntity;
                profileEnterpriseCardView.setViewData(eProfileEntity);
                eAssestItemLayout.setAsset(eProfileEntity);
                eCommonShopControllerLazy.submitUpdateShopTask(eProfileEntity);
            }
        }
    }

    public void onEventMainThread(final EProflieController.EStaffEvent event) {
        if (mAccount == null) {
            return;
        }
        if (event.getObj() != null) {
            EStaff profileEntity = (EStaff) event.getObj();
            // Only a staff record for the current open account updates the card. It is shown
            // together with the employee record, which is looked up again by long nick at this
            // point.
            if (profileEntity.getOpenAccountId() == mAccount.getOpenUid()) {
                Employee employee = mEmployeeManager.getEmployee(mAccount.getLongNick());
                profileEnterpriseCardView.setViewData(profileEntity, employee);
            }
        }
    }

    public void onEventMainThread(final UpdateAvatarEvent updateAvatarEvent) {
        // Avatar events for another long nick are ignored. When `mAccount` is null this filter is
        // skipped.
        if (mAccount != null && !StringUtils.equals(updateAvatarEvent.longNick, mAccount.getLongNick())) {
            return;
        }
        if (updateAvatarEvent.isSuccess) {
            if (eProfileEntity != null) {
                eProfileEntity.setAvatarUrl(updateAvatarEvent.newAvatar);
            }
            // The card is refreshed with whatever profile is cached, which is null if no profile
            // has arrived yet.
            profileEnterpriseCardView.setViewData(eProfileEntity);
        }
    }

    public void onEventMainThread(final ModifyNickEvent modifyNickEvent) {
        if (modifyNickEvent == null) {
            return;
        }
        // A nick change is applied only if it succeeded and the current account is an open
        // account.
        if (modifyNickEvent.isSuccess && mAccount != null && mAccount.isOpenAccount()) {
            if (eProfileEntity != null) {
                eProfileEntity.setDisplayName(modifyNickEvent.displayName);
            }
            profileEnterpriseCardView.setViewData(eProfileEntity);
        }
    }

    //员工去留变化event
    public void onEventMainThread(OaNickHelper.StaffChangeEvent staffChangeEvent) {
        if (null == staffChangeEvent) {
            return;
        }
        // Re-runs `initData` so the profile is requested with a freshly looked-up employee id.
        initData();
    }

}
