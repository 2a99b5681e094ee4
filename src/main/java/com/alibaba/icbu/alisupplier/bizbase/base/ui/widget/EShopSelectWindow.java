/*
 * A drop-down that lists the user's selectable shops and accounts under a title text view and
 * reports which one is picked. Construction registers on MsgBus and asks ECommonShopController to
 * load the data. The loaded result arrives as a SelectAssetEvent in onEventMainThread, which
 * builds one row per entry, sets the title and marks the selected row. Clicking the title toggles
 * the popup; clicking a row dismisses it, notifies ECallback and refreshes the title and check
 * marks. The shared state is defaultAccountId, the current selection, which is compared against
 * the account id stored as each row's tag.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.eshop.ECommonShopController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class EShopSelectWindow extends PopupWindow implements View.OnClickListener {
    private static final String sTag = "EShopSelectWindow";

    /**
     * Horizontal offset passed to showAsDropDown. Zero means it has not been computed yet, so
     * show() measures it again; refreshTitle resets it to zero so the popup is re-centred after
     * the title text changes.
     */
    private int paddingLeft = 0;

    private ECallback callback;
    private TextView anchorTextView;
    private LayoutInflater inflater;

    /**
     * Current selection. initShopView fills it when blank, first with tipsForExtension and
     * otherwise with the first asset's long nick; refreshTitle may also replace it with
     * tipsForExtension.
     */
    private String defaultAccountId;

    private LinearLayoutCompat rootLayout;

    private List<EmployeeAsset> employeeAssets;
    private Employee currentEmploy;

    private int itemTextSize = 16;

    /**
     * Widest natural shop-name width measured so far. It is never reset and only grows, and
     * refreshItemViewWidth applies it to every row so the names line up.
     */
    private int mTextWidth;

    /**
     * Set to false by initShopView when there is at most one entry. It hides the arrow and stops
     * the title click from opening the popup.
     */
    private boolean needArrow = true;

    private boolean onlyEnterPrise = false;

    private boolean canRefereshTitle = true; // 能否刷新title

    private boolean forceShowArrow = true; // 是否显示箭头

    private String tipsForExtension; // 额外显示的店铺项名称，同时作为其账号

    private int drawableRes = R.drawable.select_window_arrow;

    /**
     * Loads the shop list; the result comes back through MsgBus as a SelectAssetEvent.
     */
    ECommonShopController eCommonShopController = new ECommonShopController();

    private int mActivityContainer;

    /**
     * Passed to the load task, and also decides whether the current employee's enterprise row is
     * added.
     */
    private boolean needShowEmployee;

    public static final int TYPE_HAS_SHOP=1;
    public static final int CONTAINER_H5=0;
    public static final int CONTAINER_QAP=1;
    public static final int CONTAINER_AUTHORIZE=2;
    /**
     * Only compared with TYPE_HAS_SHOP in initData; the constructors without a type parameter
     * leave it at 0.
     */
    private int type=0;

    static {
        ReportUtil.by(622800778);
        ReportUtil.by(-1201612728);
    }

    /**
     * Leaves needShowEmployee and onlyEnterPrise false, so the load asks without the employee
     * entry and with the non-enterprise flag set.
     */
    public EShopSelectWindow(Context context, TextView anchorTextView, ECallback callback, String defaultAccountId,int type) {
        this.type=type;
        this.anchorTextView = anchorTextView;
        this.callback = callback;
        this.defaultAccountId = defaultAccountId;
        init(context);
    }

    public EShopSelectWindow(Context context, TextView anchorTextView, ECallback callback, String defaultAccountId,int type,
                             boolean needShowEmployee) {
        this.type=type;
        this.anchorTextView = anchorTextView;
        this.callback = callback;
        this.defaultAccountId = defaultAccountId;
        this.needShowEmployee = needShowEmployee;

        init(context);
    }

    /**
     * @param context
     * @param anchorTextView
     * @param callback
     * @param defaultAccountId 默认的账号
     * @param needShowEmployee 是否显示员工所属企业项
     * @param onlyEnterPrise   是否只显示企业店铺
     */
    public EShopSelectWindow(Context context, TextView anchorTextView, ECallback callback, String defaultAccountId,
                             String tipsForExtension, boolean needShowEmployee, boolean onlyEnterPrise) {
        super(context);
        this.anchorTextView = anchorTextView;
        this.callback = callback;
        this.defaultAccountId = defaultAccountId;
        this.tipsForExtension = tipsForExtension;
        this.needShowEmployee = needShowEmployee;
        this.onlyEnterPrise = onlyEnterPrise;
        init(context);
    }

    public EShopSelectWindow(Context context, TextView anchorTextView, ECallback callback, String defaultAccountId,
                             boolean needShowEmployee, boolean onlyEnterPrise) {
        // Passes a null tipsForExtension, so no extra row is added and the title never falls back
        // to it.
        this(context, anchorTextView, callback, defaultAccountId, null, needShowEmployee, onlyEnterPrise);
    }

    /**
     * inflater must be set before any row is inflated. Registering comes before the load is
     * submitted so that this object is listening for the result. initShopView fills rootLayout,
     * which only initWidget creates.
     */
    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        MsgBus.register(this);
        initData();
        initWidget(context);
    }

    private void initWidget(Context context) {

        // Hierarchy: mainLayout carries the popup background, holds a ScrollView for long lists,
        // and that holds rootLayout, the vertical list of rows with dividers between them.
        LinearLayoutCompat mainLayout = new LinearLayoutCompat(context);
        mainLayout.setBackgroundResource(R.drawable.popup_menu_center);

        ScrollView scrollView = new ScrollView(context);

        mainLayout.addView(scrollView);

        rootLayout = new LinearLayoutCompat(context);

        rootLayout.setDividerDrawable(context.getResources().getDrawable(R.drawable.shape_divider_shop_window));
        rootLayout.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);
        rootLayout.setOrientation(LinearLayoutCompat.VERTICAL);
        rootLayout.setGravity(Gravity.LEFT);
        scrollView.addView(rootLayout);

        setContentView(mainLayout);

        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background lets the popup react to outside touches and dismiss, which
        // setOutsideTouchable needs.
        setBackgroundDrawable(new BitmapDrawable());

        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // The title acts as a toggle, but only when there are several entries and the arrow is not
        // forced off.
        anchorTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needArrow && forceShowArrow) {// 自己不显示箭头，就不显示切换窗口
                    if (isShowing()) {
                        dismiss();
                    } else {
                        show();
                    }
                }
            }
        });

    }

    /**
     * 界面场景
     * @param activityContainer
     */
    public void setActivityContainer(int activityContainer) {
        mActivityContainer = activityContainer;
    }

    public int getActivityContainer(){
        return mActivityContainer;
    }

    /**
     * Selecting the current account returns early, so there is no callback and no redraw. The
     * callback runs while defaultAccountId still holds the old value. When canRefereshTitle is
     * false, the title and check mark stay unchanged until the host calls refreshWindow.
     */
    private void refreshDefaultAsset(String accountId) {

        if (StringUtils.equals(defaultAccountId, accountId)) {
            return;
        }

        if (callback != null) {
            callback.onShopChanged(accountId);
            LogUtil.d(sTag, "defaultAccountId" + accountId);
        }

        if (canRefereshTitle) {
            refreshWindow(accountId);
        }
    }

    /**
     * Picks the title text in priority order: the enterprise name when the selection is the
     * employee's open account; otherwise the shop name of the matching asset, where the last match
     * wins; otherwise tipsForExtension. For example, with selection "a", assets [long nick "b"]
     * and tips "More", the title becomes "More" and defaultAccountId is overwritten with "More".
     * If nothing matches, the text is set to null.
     */
    private void refreshTitle() {
        String accountId = null;
        boolean isEmployee = false;
        if (currentEmploy != null && (StringUtils.equals(defaultAccountId, currentEmploy.getOpenAccountLongNick()))) {
            accountId = currentEmploy.getEnterpriseName();
            isEmployee = true;
        }

        if (StringUtils.isBlank(accountId) && employeeAssets != null) {
            for (EmployeeAsset employeeAsset : employeeAssets) {
                if (StringUtils.equals(defaultAccountId, employeeAsset.getLongNick())) {
                    accountId = employeeAsset.getShopName();
                }
            }
        }
        if (StringUtils.isBlank(accountId) && StringUtils.isNotBlank(tipsForExtension)) {
            accountId = tipsForExtension;
            defaultAccountId = tipsForExtension;
        }

        if (anchorTextView != null) {
            // The arrow goes on the right only when the popup can open, and the enterprise icon
            // goes on the left only for the employee selection. Both are tinted with the title's
            // current text colour.
            Drawable drawable = null;
            if (needArrow && forceShowArrow) {
                drawable = AppContext.getInstance().getContext().getResources().getDrawable(drawableRes);
            }
            if (drawable != null) {
                drawable.setColorFilter(anchorTextView.getCurrentTextColor(), PorterDuff.Mode.SRC_IN);
            }

            Drawable enterpriseDrawable = null;
            if (isEmployee) {
                enterpriseDrawable = AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.login_enterprise_icon);
            }
            if (enterpriseDrawable != null) {
                enterpriseDrawable.setColorFilter(anchorTextView.getCurrentTextColor(), PorterDuff.Mode.SRC_IN);
            }

            anchorTextView.setCompoundDrawablesWithIntrinsicBounds(enterpriseDrawable, null, drawable, null);
            anchorTextView.setText(accountId);
            // The title width may have changed, so show() must compute the centring offset again.
            paddingLeft = 0;
        }

    }

    /**
     * 重置title的颜色
     *
     * @param color
     */
    public void setTitleColor(int color) {
        // Tints the drawables already on the title. Later refreshTitle calls take their tint from
        // the text colour, which this also sets.
        if (anchorTextView != null) {
            Drawable[] drawables = anchorTextView.getCompoundDrawables();
            if (drawables != null && drawables.length > 0) {
                for (int i = 0; i < drawables.length; i++) {
                    if (drawables[i] != null) {
                        drawables[i].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    }
                }
            }
            anchorTextView.setTextColor(color);
        }
    }

    /**
     * Shows the check mark only on the row whose tag equals defaultAccountId. INVISIBLE, not GONE,
     * keeps the icon's space so the rows do not shift.
     */
    private void refreshItemView() {

        int count = rootLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View root = rootLayout.getChildAt(i);
            Object accountId = root.getTag();
            if (accountId != null) {
                View selectView = root.findViewById(R.id.selected_ic);
                if (selectView != null) {
                    selectView.setVisibility(accountId.equals(defaultAccountId) ? View.VISIBLE : View.INVISIBLE);
                    LogUtil.d(sTag, "setvisible: " + defaultAccountId + " " + accountId);
                }
            }
        }
    }

    /**
     * Every child was inflated by initMenuItem from the same layout, so each child has an
     * item_shop_name view to resize.
     */
    private void refreshItemViewWidth() {
        if (mTextWidth > 0) {
            int count = rootLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View root = rootLayout.getChildAt(i);
                View selectView = root.findViewById(R.id.item_shop_name);
                selectView.getLayoutParams().width = mTextWidth;
            }
            rootLayout.invalidate();
        }
    }

    public void refreshWindow(String accountId) {
        defaultAccountId = accountId;
        refreshTitle();
        refreshItemView();
    }

    /**
     * Rebuilds the rows in this order: the extension row, the employee row, then the assets. For
     * example, a tips value, a shown employee and two assets give a count of 4. The asset part
     * adds the full list size, including any null entries that get no row.
     */
    private void initShopView() {

        if (employeeAssets == null && currentEmploy == null) {
            return;
        }

        int count = 0;
        rootLayout.removeAllViews();

        if (StringUtils.isNotBlank(tipsForExtension)) {
            if (StringUtils.isBlank(defaultAccountId)) {
                defaultAccountId = tipsForExtension;
                LogUtil.d(sTag, "tipsForExtension === defaultAccountId" + defaultAccountId);
            }
            initMenuItem(tipsForExtension, tipsForExtension);
            count++;
        }

        if (needShowEmployee && currentEmploy != null) {
            initMenuItem(currentEmploy.getEnterpriseName(), currentEmploy.getOpenAccountLongNick());
            count++;
        }

        if (employeeAssets != null && employeeAssets.size() > 0) {
            if (StringUtils.isBlank(defaultAccountId)) {
                defaultAccountId = employeeAssets.get(0).getLongNick();
                LogUtil.d(sTag, "employeeAssets === defaultAccountId" + defaultAccountId);
            }
            for (EmployeeAsset employeeAsset : employeeAssets) {
                if (employeeAsset != null) {
                    initMenuItem(employeeAsset.getShopName(), employeeAsset.getLongNick());
                }
            }
            count += employeeAssets.size();
        }

        refreshItemViewWidth();
        // With zero or one entry there is nothing to switch to, so the arrow and the popup are
        // disabled.
        needArrow = (count <= 1) ? false : true;
    }

    public void setItemTextSize(final int textSize) {
        itemTextSize = textSize;
    }

    /**
     * Inflates the row against rootLayout without attaching it, so it gets rootLayout's layout
     * params, then adds it. The tag carries the account id that onClick and refreshItemView read.
     * measure(0, 0) is UNSPECIFIED in both directions, so the name's measured width is its natural
     * text width.
     */
    private void initMenuItem(String shopName, String accountId) {
        View layout = inflater.inflate(R.layout.item_shop_select_menu, rootLayout, false);

        AppCompatTextView name_tv = (AppCompatTextView) layout.findViewById(R.id.item_shop_name);
        name_tv.setText(shopName);
        name_tv.setTextSize(itemTextSize);

        layout.setTag(accountId);
        layout.setOnClickListener(this);
        rootLayout.addView(layout);

        rootLayout.measure(0, 0);
        int ww = name_tv.getMeasuredWidth();


        if (ww > mTextWidth) {
            mTextWidth = ww;
        }
    }

    private void initData() {
        // The second flag is true unless only enterprise shops are wanted; the third is true only
        // for TYPE_HAS_SHOP.
        eCommonShopController.submitLoadSelectTask(needShowEmployee, !onlyEnterPrise,type == TYPE_HAS_SHOP?true:false);
    }


    /**
     * Handles row clicks only; the popup closes first. A row whose account id was null has no
     * String tag and just dismisses.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        Object tag = v.getTag();

        if (tag != null && tag instanceof String) {
            String accountId = (String) tag;
            refreshDefaultAsset(accountId);
        }
    }

    /**
     * Centres the popup under the title: a title of 300px and a window of 200px give (300 - 200) /
     * 2 = 50, while a 400px window gives -50 and shifts the popup left. If measuring throws, the
     * offset stays 0 and the popup opens left-aligned, 4px below the title.
     */
    public void show() {

        if (paddingLeft == 0) {
            try {
                int titleW = anchorTextView.getWidth();
                View contentView = getContentView();
                contentView.measure(0, 0);
                int windowW = contentView.getMeasuredWidth();
                paddingLeft = (titleW - windowW) / 2;
                LogUtil.d(sTag, "titleW: " + titleW + "  windowW:" + windowW + " padding " + paddingLeft);
            } catch (Exception e) {
                LogUtil.e(sTag, e.getMessage());
            }
        }

        showAsDropDown(anchorTextView, paddingLeft, 4);
        update();
    }

    /**
     * Returns the last asset whose long nick matches the selection. It returns null when the
     * selection is blank, matches nothing, or is the extension or employee entry.
     */
    public EmployeeAsset getSelectedShop() {
        EmployeeAsset employeeAsset = null;
        if (employeeAssets != null && StringUtils.isNotBlank(defaultAccountId)) {
            for (EmployeeAsset e : employeeAssets) {
                if (StringUtils.equals(defaultAccountId, e.getLongNick())) {
                    employeeAsset = e;
                }
            }
        }
        return employeeAsset;
    }

    /**
     * Same lookup, but the parameter shadows the field, so the given id is used instead of the
     * current selection.
     */
    public EmployeeAsset getSelectedShop(String defaultAccountId) {
        EmployeeAsset employeeAsset = null;
        if (employeeAssets != null && StringUtils.isNotBlank(defaultAccountId)) {
            for (EmployeeAsset e : employeeAssets) {
                if (StringUtils.equals(defaultAccountId, e.getLongNick())) {
                    employeeAsset = e;
                }
            }
        }
        return employeeAsset;
    }

    /**
     * @return boolean
     * @function 是否需要显示店铺选择窗口
     */
    public boolean isNeedShowSelectWindow() {
        return needArrow;
    }

    public void setCanRefereshTitle(boolean canRefereshTitle) {
        this.canRefereshTitle = canRefereshTitle;
    }

    public String getDefaultAccountId() {
        return defaultAccountId;
    }

    public void setDefaultAccountId(String defaultAccountId) {
        this.defaultAccountId = defaultAccountId;
    }

    public void setForceShowArrow(boolean forceShowArrow) {
        this.forceShowArrow = forceShowArrow;

    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    /**
     * Runs once: it unregisters at the end, so later load results are ignored. The rows are built
     * first because initShopView may set the default selection that the title and check marks then
     * read.
     */
    public void onEventMainThread(ECommonShopController.SelectAssetEvent selectAssetEvent) {
        employeeAssets = selectAssetEvent.employeeAssets;
        currentEmploy = selectAssetEvent.employee;
        initShopView();
        refreshTitle();
        refreshItemView();
        MsgBus.unregister(this);
    }

    /**
     * Unregisters in case the load result never arrived.
     */
    public void onDestroy() {
        MsgBus.unregister(this);
    }

    /**
     * Receives the newly picked account id before the window updates its own title.
     */
    public interface ECallback {
        public void onShopChanged(String openAccountId);
    }
}
