/*
 * Renders one metric cell of a three-column grid and handles its clicks, long-press edit mode and
 * removal. The adapter calls injectSubView to bind child views, then resetVew and initView each
 * time the cell is bound to a GridViewItemBean. initView reads the NumberInfo, draws separators
 * from the item's index and the adapter's valid item count, and turns the value into icon-font
 * glyphs. Edit mode is shared through the adapter's long-click flag: a long press stores this
 * item's index, and a bound item whose index matches shows the delete icon. While the flag is set,
 * a plain click only clears it. Deleting removes the item from the adapter after the reorder
 * animation delay and saves it as hidden through PlatformNumberSettingController.
 */
package com.daldafen.workbench.business.widget.block.number.view;

import android.content.Context;
import android.content.DialogInterface;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.number.PlatformNumberSettingController;
import com.daldafen.workbench.business.widget.block.number.model.NumberInfo;
import com.daldafen.workbench.component.DragGridView;
import com.daldafen.workbench.component.GridViewAdapter;
import com.daldafen.workbench.component.GridViewItem;
import com.daldafen.workbench.component.GridViewItemBean;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.top.android.TrackConstants;

import java.math.BigDecimal;

public class NumberItemView extends GridViewItem {

    /**
     * Per-account preference key. While it reads true, which is its default, the next delete shows
     * a one-time toast and then sets it to false.
     */
    private static final String FIRST_DELETE_NUMBER = "firstDelNumber";

    private Context context;
    private TrackHelper trackHelper;

    // UI
    public View root;
    public TextView title;
    public TextView content;
    public View delImg;
    public View verticalLine;
    public View hirLine;
    AppCompatTextView tvPermission;


    HomeController mHomeController = new HomeController();

    // data
    private NumberInfo numberInfo;
    private GridViewItemBean mItemBean;

    /**
     * Saves visibility changes for removed items. Both the delete button and the no-permission
     * dialog use it.
     */
    protected PlatformNumberSettingController deskNumberSettingController = new PlatformNumberSettingController();

    // adapter
    private GridViewAdapter adapter;

    static {
        ReportUtil.by(1935634907);
    }

    public NumberItemView(Context context) {
        super(context);
        init(context);
    }

    public NumberItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        trackHelper = new TrackHelper();
    }

    /**
     * bind the sub views of the item
     *
     * @param view the item's sub view
     */
    @Override
    public void injectSubView(View view) {
        // Looks the views up on this item itself, not on the passed view, so the layout must
        // already be inflated into this item.
        root = findViewById(R.id.data_layout);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        delImg = findViewById(R.id.close);
        verticalLine = findViewById(R.id.vertical_line);
        tvPermission = (AppCompatTextView) findViewById(R.id.tv_permission);
        hirLine = findViewById(R.id.hir_line);
    }

    /**
     * clear information from last initView();
     */
    @Override
    public void resetVew() {

        // Undoes any edit-mode look from a previous binding. setLongclick only turns that look on,
        // and this view may be rebound to another index.
        delImg.setVisibility(View.GONE);
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

    }

    /**
     * set the item UI content
     *
     * @param bean the data used to set the item UI
     */
    @Override
    public void initView(final GridViewItemBean bean) {
        adapter = getGridViewAdapter();
        mItemBean = bean;
        numberInfo = mItemBean.numberInfo;

        title.setText(numberInfo.getName());

        // Hides the right-hand divider on the last column. That is indices 2, 5, 8 and so on,
        // where (index + 1) is a multiple of 3.
        if ((mItemBean.index + 1) % 3 == 0) {

            verticalLine.setVisibility(View.GONE);
        } else {

            verticalLine.setVisibility(View.VISIBLE);
        }

        /**
         * 确定底下的横线是否有
         */
        int count = adapter.getValidItemCount();
        // The remainder tells how many cells sit in the last row; 0 means the last row is a full
        // row of three.
        int i = count % 3;
        // Hides the bottom divider for every item in the last row. With count 7, i is 1, so only
        // index 6 loses it. With count 8, i is 2, so indexes 6 and 7 lose it. With count 6, i is
        // 0, so indexes 3, 4 and 5 lose it.
        boolean isNeedToShowHirLIne = !(i == 0 && mItemBean.index >= count - 3 || i == 1 && mItemBean.index >= count - 1 || i == 2 && mItemBean.index >= count - 2);
        if (isNeedToShowHirLIne) {

            hirLine.setVisibility(View.VISIBLE);
        } else {
            hirLine.setVisibility(View.GONE);
        }


        // Re-applies edit mode when this index is the one the adapter marked with a long press.
        if (adapter.getLongClickFlag() == mItemBean.index) {
            setLongclick();
        }

        root.setOnLongClickListener(longclickListener);
        root.setOnClickListener(listener);
        delImg.setOnClickListener(deleteListener);

        // 有权限
        if (numberInfo.hasPermission()) {
            tvPermission.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);

            // The sign of the trend picks the text color and the up or down arrow. A zero trend,
            // or no trend data, gets the neutral color and no drawable, which also clears any
            // arrow left from a previous binding.
            if (numberInfo.hasTrendData()) {
                // 增长
                if (numberInfo.getTrendData() > 0) {

                    content.setTextColor(0xFFED4632);
                    content.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            context.getResources().getDrawable(R.drawable.ic_workbench_number_trend_up),
                            null);
                } else if (numberInfo.getTrendData() < 0) {
                    // 减少
                    content.setTextColor(0xFF55B21E);
                    content.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            context.getResources().getDrawable(R.drawable.ic_workbench_number_trend_down),
                            null);
                } else {
                    // 持平
                    content.setTextColor(0xFF3D4145);
                    content.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else {
                content.setTextColor(0xFF3D4145);
                content.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            String data = numberInfo.getData();

            // An empty value shows "--" as a placeholder only when the item has a name; otherwise
            // the cell text is blank.
            if (StringUtils.isEmpty(data)) {

                if (!StringUtils.isEmpty(numberInfo.getName())) {
                    content.setText("--");
                } else {
                    content.setText("");
                }
            } else {
                // 如果是8位数字以上，则使用万为单位
                if (Utils.isNumber(data) && data.length() >= 8) {
                    try {
                        // Long numeric strings are shown in units of ten thousand, truncated to
                        // two decimals. For example, "12345678" becomes 1234.56, which is then
                        // formatted through the large_number string.
                        BigDecimal result = new BigDecimal(data).divide(new BigDecimal(10000), 2, BigDecimal.ROUND_DOWN);
                        data = context.getString(R.string.large_number,result);
                    } catch (Exception e) {
                        // On failure, data keeps the raw string and is shown unscaled.
                        LogUtil.e("NumberInfoAdapter", "", data);
                    }
                } else {
                    data = numberInfo.getData();
                }

                // Runs on every non-empty value, including the scaled one, so the digits in the
                // large_number output are converted as well.
                data = reworkNumberTextWithIconFont(data, content.getContext());

                content.setText(data);
            }

        } else {
            // 没有权限
            tvPermission.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the value's space in the layout while the permission label is shown.
            content.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Maps each character to an icon-font glyph string resource. ASCII digits, the ASCII and
     * full-width dot, comma and percent sign are all mapped. Characters are taken one UTF-16 unit
     * at a time, and any other unit is copied unchanged.
     */
    private String reworkNumberTextWithIconFont(String data, Context context) {
        int length = data.length();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            String s = data.substring(i, i + 1);
            if (s.equals("0")) {
                builder.append(context.getString(R.string.ic_0));
            } else if (s.equals("1")) {
                builder.append(context.getString(R.string.ic_1));
            } else if (s.equals("2")) {
                builder.append(context.getString(R.string.ic_2));
            } else if (s.equals("3")) {
                builder.append(context.getString(R.string.ic_3));
            } else if (s.equals("4")) {
                builder.append(context.getString(R.string.ic_4));
            } else if (s.equals("5")) {
                builder.append(context.getString(R.string.ic_5));
            } else if (s.equals("6")) {
                builder.append(context.getString(R.string.ic_6));
            } else if (s.equals("7")) {
                builder.append(context.getString(R.string.ic_7));
            } else if (s.equals("8")) {
                builder.append(context.getString(R.string.ic_8));
            } else if (s.equals("9")) {
                builder.append(context.getString(R.string.ic_9));
            } else if (s.equals(".") || s.equals("。")) {
                builder.append(context.getString(R.string.ic_dot));
            } else if (s.equals(",") || s.equals("，")) {
                builder.append(context.getString(R.string.ic_comma));
            } else if (s.equals("%") || s.equals("％")) {
                builder.append(context.getString(R.string.ic_percent_sign));
            } else {
                builder.append(s);
            }
        }

        return builder.toString();
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A plain click acts only when no item is in edit mode. Otherwise it just ends edit
            // mode through clearLongClickFlag.
            if (adapter.getLongClickFlag() == GridViewAdapter.DEFAULT_VALUE) {

                if (numberInfo != null) {
                    if (numberInfo.hasPermission()) {
                        // The tracking event name is the item's display name plus the click
                        // postfix.
                        trackHelper.trackLogs(AppModule.HOME, numberInfo.getName() + TrackConstants.ACTION_CLICK_POSTFIX);
                        mHomeController.handleNumberInfoClick(numberInfo);
                    } else {
                        // Without permission, the click offers to remove the item instead of
                        // opening it. The negative button only closes the dialog.
                        new CoAlertDialog.Builder(context)
                                .setTitle(R.string.team_permission_title)
                                .setMessage(R.string.team_permission_content)
                                .setNegativeButton(R.string.reserve, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButtonColor(context.getResources().getColor(R.color.qn_3089dc))
                                .setPositiveButton(R.string.settings_remove_platform, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Removal waits DragGridView.ANIMATOR_DURATION, the same
                                        // delay the delete button uses after its reorder
                                        // animation.
                                        root.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                // Reads the bean from the adapter by index when the
                                                // delay ends, so it takes whatever item sits at that
                                                // index at that time.
                                                GridViewItemBean bean = (GridViewItemBean) adapter.getItem(mItemBean.index);
                                                NumberInfo needToDelInfo = bean.numberInfo;
                                                adapter.delItem(mItemBean.index);
                                                // Visible 0 marks the item hidden before
                                                // updateVisible stores that state.
                                                needToDelInfo.setVisible(0);
                                                deskNumberSettingController.updateVisible(needToDelInfo);
                                            }
                                        }, DragGridView.ANIMATOR_DURATION);
                                    }
                                })
                                .create()
                                .show();
                    }
                } else {
                    LogUtil.w("NumberItemView", "  numberInfo is null.");
                }

            } else {
                adapter.clearLongClickFlag();
            }
        }
    };


    private View.OnClickListener deleteListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            trackHelper.trackLogs(AppModule.HOME, "num_del" + TrackConstants.ACTION_CLICK_POSTFIX);
            // Hides the delete icon at once, so it cannot be pressed again while the animation
            // runs.
            delImg.setVisibility(View.GONE);

            // Animates this cell moving to the last valid position, count - 1. After
            // ANIMATOR_DURATION, it removes the item from the adapter and saves it as hidden.
            if (numberInfo != null) {

                // 播放动画
                adapter.getView().animateReorder(mItemBean.index, (adapter.getValidItemCount() - 1));

                root.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        GridViewItemBean bean = (GridViewItemBean) adapter.getItem(mItemBean.index);
                        NumberInfo needToDelInfo = bean.numberInfo;
                        adapter.delItem(mItemBean.index);
                        needToDelInfo.setVisible(0);
                        deskNumberSettingController.updateVisible(needToDelInfo);

                        // The first-delete flag is stored per foreground account user id, so each
                        // account sees the toast once.
                        boolean first = PriviVel.account(String.valueOf(AccountManager.getInstance().getForeAccountUserId())).getBoolean(FIRST_DELETE_NUMBER, true);
                        if (first) {
                            ToastUtils.showShort(context, AppContext.getInstance().getContext().getString(R.string.home_delete_slot));
                            PriviVel.account(String.valueOf(AccountManager.getInstance().getForeAccountUserId())).putBoolean(FIRST_DELETE_NUMBER,false);
                        }
                    }
                }, DragGridView.ANIMATOR_DURATION);


            } else {
                LogUtil.w("NumberItemView", "  numberInfo is null.");
            }
        }


    };

    /**
     * A long press enters edit mode by storing this index in the adapter. It returns false, so the
     * event is reported as not consumed.
     */
    private View.OnLongClickListener longclickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            trackHelper.trackLogs(AppModule.HOME, "num_holddown" + TrackConstants.ACTION_CLICK_POSTFIX);
            adapter.setLongClickFlag(mItemBean.index);
            return false;
        }
    };

    /**
     * The edit-mode look is a highlighted background and a visible delete icon; resetVew reverses
     * both.
     */
    private void setLongclick() {

        root.setBackgroundColor(ContextCompat.getColor(context, R.color.qn_f7f8fa));
        delImg.setVisibility(View.VISIBLE);

    }
}
