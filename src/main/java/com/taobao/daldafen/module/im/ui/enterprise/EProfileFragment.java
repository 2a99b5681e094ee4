/*
 * Shows one enterprise member's profile card. A serialized profile object is read from the
 * fragment arguments and bound into fixed rows (name, post, mobile, landline, email, department),
 * and extra rows are added for each shop post and each further department. Once the layout has
 * been measured, a watermark with the current user's nick is drawn over it. Tapping a phone or
 * email row opens a context menu built on first use; the chosen item is routed back to copy,
 * save-contact, dial or email intents. The employee lookup is cached in a field and shared by the
 * watermark and the department clicks.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.utils.StringUtil;
import com.alibaba.icbu.alisupplier.api.im.IM;
import com.alibaba.icbu.alisupplier.bizbase.base.eshop.EProfileEntity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.bizbase.common.cropper.util.ImageViewUtil;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.QnContextMenu;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;

import java.util.ArrayList;
import java.util.List;

public class EProfileFragment extends BaseFragment implements View.OnClickListener, QnContextMenu.Callback<String> {
    /**
     * Argument key whose value must be a Serializable EProfileInnerInfo; if it is missing,
     * initView binds nothing and the layout shows its defaults.
     */
    public static final String KEY_INNER_PROFILE_INFO = "key_inner_profile_info";
    private final String sTAG = "EProfileFragment";
    /**
     * 部门View
     */
    View departmentView;
    /**
     * 邮箱
     */
    View emailView;
    /**
     * 座机
     */
    View telphoneView;
    /**
     * 手机
     */
    View phoneView;
    /**
     * 职位
     */
    View postView;
    /**
     * 姓名
     */
    View nameView;

    /**
     * Receives the watermark bitmap only after the layout pass, because the bitmap size comes from
     * rootLayout.
     */
    ImageView markView;

    /**
     * Container that shop rows are appended to and extra department rows are inserted into; its
     * measured width and height size the watermark.
     */
    LinearLayout rootLayout;

    /**
     * Stays null when the fragment has no arguments or the key is absent.
     */
    private EProfileEntity.EProfileInnerInfo eProfileInnerInfo;

    private AccountManager accountManager;
    private EmployeeManager mEmployeeManager;
    /**
     * Filled lazily by initEmployee and reused afterwards by the watermark and the department
     * click handler.
     */
    private Employee employee;

    static {
        // Hands three fixed numbers to ReportUtil once, when the class loads.
        ReportUtil.by(257924284);
        ReportUtil.by(-1201612728);
        ReportUtil.by(-37700048);
    }

    public EProfileFragment() {
        accountManager = AccountManager.getInstance();
        mEmployeeManager = EmployeeManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must run before initView so that eProfileInnerInfo is already set when the rows are
        // bound.
        initData();
        View view = inflater.inflate(R.layout.fragment_e_profile_layout, container, false);
        emailView = view.findViewById(R.id.oa_email);
        telphoneView = view.findViewById(R.id.oa_tel_phone);
        phoneView = view.findViewById(R.id.oa_phone);
        departmentView = view.findViewById(R.id.oa_department);
        postView = view.findViewById(R.id.oa_post);
        nameView = view.findViewById(R.id.oa_name);
        markView = (ImageView) view.findViewById(R.id.view_water_mark);
        rootLayout = ((LinearLayout) view.findViewById(R.id.layout));
        // Runs after every findViewById above, because it binds text into those row views and
        // inserts rows relative to them.
        initView(inflater);
        return view;
    }

    private void initData() {
        Bundle extras = getArguments();
        if (extras != null) {
            eProfileInnerInfo = (EProfileEntity.EProfileInnerInfo) extras.getSerializable(KEY_INNER_PROFILE_INFO);
        }
    }

    private void initView(LayoutInflater layoutInflater) {
        if (eProfileInnerInfo != null) {
            // The name row shows the combined string genMultiNick builds from the enterprise nick
            // and the real name.
            Helper.bindTextItem(nameView, getString(R.string.ali_name), UserNickHelper.genMultiNick(eProfileInnerInfo.geteNick(), eProfileInnerInfo.getName()), this);
            // Blank values are shown as "-" rather than leaving the row empty; the same rule holds
            // for mobile, landline and email.
            Helper.bindTextItem(postView, getString(R.string.ali_job_des), StringUtils.isBlank(eProfileInnerInfo.getPost()) ? "-" : eProfileInnerInfo.getPost(), this);
            Helper.bindTextItem(phoneView, getString(R.string.ali_phone), StringUtil.isBlank(eProfileInnerInfo.getPhone()) ? "-" : eProfileInnerInfo.getPhone(), this);
            Helper.setContentDrawable(phoneView, R.drawable.icon_phone_white);
            Helper.bindTextItem(telphoneView, getString(R.string.ali_tel_phone), StringUtils.isBlank(eProfileInnerInfo.getTelPhone()) ? "-" : eProfileInnerInfo.getTelPhone(), this);
            Helper.bindTextItem(emailView, getString(R.string.circles_email), StringUtils.isBlank(eProfileInnerInfo.getEmail()) ? "-" : eProfileInnerInfo.getEmail(), this);
            Helper.setDividerMargin(emailView, 0);
            // The email icon is set only when an address exists; 0 is passed when the address is
            // blank.
            Helper.setContentDrawable(emailView, StringUtils.isBlank(eProfileInnerInfo.getEmail()) ? 0 : R.drawable.icon_email);
            // Shop rows are appended at the end of rootLayout, while department rows are inserted
            // right after departmentView.
            initShopView(layoutInflater, eProfileInnerInfo.getShopPosts());
            initDepartmentView(layoutInflater, eProfileInnerInfo.getDepartments());
            // Deferred with post so that rootLayout has non-zero width and height when the
            // watermark is generated.
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    initWaterMark();
                }
            });
        }
    }

    private void initWaterMark() {
        // If no employee can be resolved, no watermark is drawn.
        if (initEmployee()) {
            // Alpha 32 out of 255 gives roughly 12.5% opacity for the watermark text.
            Bitmap bitmap = ImageViewUtil.genWaterMark(rootLayout.getWidth(), rootLayout.getHeight(),
                    UserNickHelper.genMultiNick(employee.getEmployeeNick(), employee.getEmployeeName()),
                    getActivity(), 16, Color.argb(32, 61, 65, 69));
            markView.setImageBitmap(bitmap);
        }
    }

    private void initShopView(LayoutInflater layoutInflater, List<EProfileEntity.EProfileInnerInfo.ShopPost> shopPostList) {
        // A null or empty list adds no rows.
        if (shopPostList == null || shopPostList.size() < 1) {
            return;
        }
        for (EProfileEntity.EProfileInnerInfo.ShopPost shopPost : shopPostList) {
            // Inflating with rootLayout as parent but not attached gives LinearLayout params, so
            // the MarginLayoutParams cast below holds once the view is added.
            View view = layoutInflater.inflate(R.layout.item_common_e_layout, rootLayout, false);
            rootLayout.addView(view);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // A 10dp top margin separates each shop group from the rows above it.
            marginLayoutParams.setMargins(0, Utils.dp2px(10), 0, 0);
            view.setLayoutParams(marginLayoutParams);
            Helper.bindTextItem(view, getString(R.string.e_shop_post), shopPost.getShopName(), null);
            ImageView imgRight = (ImageView) view.findViewById(R.id.img_right);
            IImageLoader.LoadParmas loadParmas = new IImageLoader.LoadParmas();
            // Placeholder drawable chosen by shop type: type 1 gets one icon, any other type gets
            // the other.
            loadParmas.defaultId = shopPost.getType() == 1 ? R.drawable.tmall_icon : R.drawable.icon_taobao_default;
            List<IImageEffect> effectList = new ArrayList<>();
            effectList.add(new RoundedCornersImageEffect(0, 0, 2));
            loadParmas.effectList = effectList;
            ImageLoaderUtils.displayImage(shopPost.getShopLogoUrl(), imgRight, loadParmas);
            // When a shop has a post, a second row is appended under it and that row gets the zero
            // divider margin; otherwise the shop row itself gets it, so each group ends with a
            // zero-margin divider.
            if (StringUtils.isNotBlank(shopPost.getPost())) {
                View postView = layoutInflater.inflate(R.layout.item_common_e_layout, rootLayout, false);
                rootLayout.addView(postView);
                Helper.bindTextItem(postView, getString(R.string.profile_settings_post_name), shopPost.getPost(), null);
                Helper.setDividerMargin(postView, 0);
            } else {
                Helper.setDividerMargin(view, 0);
            }
        }
    }

    private void initDepartmentView(LayoutInflater layoutInflater, List<EProfileEntity.EProfileInnerInfo.Department> departmentList) {
        if (departmentList != null && departmentList.size() > 0) {
            // The first department fills the fixed departmentView; any others get their own rows
            // directly after it.
            EProfileEntity.EProfileInnerInfo.Department department = departmentList.get(0);
            // One listener serves every department row, because each click reads its department
            // from the clicked view's tag.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a resolvable employee, the click does nothing.
                    if (initEmployee()) {
                        Object tag = v.getTag();
                        if (tag != null && tag instanceof EProfileEntity.EProfileInnerInfo.Department) {
                            EProfileEntity.EProfileInnerInfo.Department department = (EProfileEntity.EProfileInnerInfo.Department) tag;
                            long employeeId = employee.getEmployeeId();
                            // Opens the organization screen for the current employee's id, the
                            // profile's enterprise id and the tapped department id, with the
                            // remaining arguments fixed.
                            EOrgnizationActivity.start(getActivity(),
                                    employeeId,
                                    eProfileInnerInfo.geteId(),
                                    department.getDepartmentId(),
                                    IM.TYPE_NORMAL,
                                    false,
                                    null,
                                    -1l);
                        }
                    }
                }
            };
            Helper.bindTextItem(departmentView, getString(R.string.ali_department), department.getName(), onClickListener);
            View txtName = departmentView.findViewById(R.id.txt_name);
            // The name label is made visible only on the first department row; the extra rows use
            // a separate layout.
            txtName.setVisibility(View.VISIBLE);
            // This tag is what the shared listener reads to know which department was tapped.
            departmentView.setTag(department);
            if (departmentList.size() > 1) {
                // When more department rows follow, the first row's divider is indented 73dp
                // instead of spanning the full width.
                int leftMargin = Utils.dp2px(73);
                // The index is read once. Row i is inserted at initIndex + i; for example, with
                // departmentView at index 5 and three departments, the extra rows land at 6 and 7.
                int initIndex = rootLayout.indexOfChild(departmentView);
                Helper.setDividerMargin(departmentView, leftMargin);
                for (int i = 1; i < departmentList.size(); i++) {
                    View view = layoutInflater.inflate(R.layout.item_department_layout, rootLayout, false);
                    TextView txtContent = (TextView) view.findViewById(R.id.txt_content);
                    department = departmentList.get(i);
                    txtContent.setText(department.getName());
                    view.setTag(department);
                    view.setOnClickListener(onClickListener);
                    rootLayout.addView(view, initIndex + i);
                }
            }
        } else {
            // With no departments, departmentView is left unbound and only a log line is written.
            LogUtil.e(sTAG, "departments is none!!");
        }
    }

    @Override
    public void onClick(View v) {
        // The row id selects the value and the menu. Each menu is built only once and then reused,
        // and a blank value means the menu is not shown.
        int id = v.getId();
        if (id == R.id.oa_email) {
            if (emailSelectMenu == null) {
                initEmailSelectMenu();
            }
            if (StringUtils.isNotBlank(eProfileInnerInfo.getEmail())) {
                emailSelectMenu.refreshObject(eProfileInnerInfo.getEmail());
                emailSelectMenu.show();
            }
        } else if (id == R.id.oa_tel_phone) {
            // Landline and mobile share one menu; refreshObject sets the number that
            // onMenuItemSelected will receive.
            if (phoneSelectMenu == null) {
                initPhoneSelectMenu();
            }
            if (StringUtils.isNotBlank(eProfileInnerInfo.getTelPhone())) {
                phoneSelectMenu.refreshObject(eProfileInnerInfo.getTelPhone());
                phoneSelectMenu.show();
            }
        } else if (id == R.id.oa_phone) {
            if (phoneSelectMenu == null) {
                initPhoneSelectMenu();
            }
            if (StringUtils.isNotBlank(eProfileInnerInfo.getPhone())) {
                phoneSelectMenu.refreshObject(eProfileInnerInfo.getPhone());
                phoneSelectMenu.show();
            }
        }
    }

    private QnContextMenu phoneSelectMenu;
    private QnContextMenu emailSelectMenu;

    @Override
    public void onMenuItemSelected(View view, String number) {
        int id = view.getId();
        if (id == R.string.email_copy || id == R.string.aliyw_common_copy) {
            actionCopy(number);
        } else if (id == R.string.number_choice_save) {
            // The save action ignores the selected value and fills the contact from the whole
            // profile.
            actionSave();
        } else if (id == R.string.ww_chat_number_choice_call) {
            actionCall(number);
        } else if (id == R.string.email_send) {
            actionEmail(number);
        }
    }

    @Override
    protected void openConsole(UIConsole console) {
        super.openConsole(console);
        console.openIoc();
    }

    private void initPhoneSelectMenu() {
        QnContextMenu.Builder builder = new QnContextMenu.Builder();
        // Phone menu order: call, save, copy.
        phoneSelectMenu = builder.add(R.string.ww_chat_number_choice_call).
                add(R.string.number_choice_save).
                add(R.string.aliyw_common_copy).build(getActivity(), R.style.DaldafenTheme_Dialog, this);
    }

    private void initEmailSelectMenu() {
        QnContextMenu.Builder builder = new QnContextMenu.Builder();
        // Email menu order: send, copy.
        emailSelectMenu = builder.add(R.string.email_send).
                add(R.string.email_copy).build(getActivity(), R.style.DaldafenTheme_Dialog, this);
    }

    private boolean initEmployee() {
        if (employee == null) {
            // Looks up the employee by the long nick of the account for the current user id. Only
            // a non-null result is cached, so a failed lookup is retried on the next call.
            employee = mEmployeeManager.getEmployee(accountManager.getAccount(getUserId()).getLongNick());
        }
        return employee != null;
    }

    private void actionCopy(String content) {
        Utils.copyToClipboard(getContext(), content);
    }

    private void actionSave() {
        // ACTION_INSERT with the contact directory type opens the contacts editor pre-filled with
        // the extras below.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.dir/contact");
        // 联系人的电话号码
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
        // The mobile number is stored as work mobile and the landline as company main.
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, eProfileInnerInfo.getPhone());
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN);
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, eProfileInnerInfo.getTelPhone());
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, eProfileInnerInfo.getEmail());
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, eProfileInnerInfo.geteName());
        intent.putExtra(ContactsContract.Intents.Insert.NAME, eProfileInnerInfo.getName());
        // The plain name is also used as the phonetic name.
        intent.putExtra(ContactsContract.Intents.Insert.PHONETIC_NAME, eProfileInnerInfo.getName());
        // Any exception from startActivity, such as having no app to handle the intent, is logged
        // and otherwise ignored.
        try {
            getActivity().startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
        }
    }

    private void actionCall(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to start
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        try {
            getActivity().startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
        }
    }

    private void actionEmail(String address) {
        // SENDTO with a mailto URI limits the choice to email apps; the address is also given in
        // EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        try {
            getActivity().startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
            // Unlike the save and dial actions, a failure here also shows a toast.
            ToastUtils.showShort(getContext(), getString(R.string.has_no_email));
        }
    }
}
