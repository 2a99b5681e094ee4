/*
 * Renders one plugin cell of an editable grid and handles its taps, long presses and removal.
 * initView binds a GridViewItemBean: it picks a built-in icon for bookmarks and two special plugin
 * kinds or loads the icon URL, shows a permission mask, reads the unread badge from the adapter's
 * per-app-key count cache, and wires the listeners. The adapter's long-click flag is shared state:
 * a long press stores this cell's index there, a tap while any index is stored only clears it, and
 * a cell whose index matches it is drawn in edit mode with its close button. The close button
 * removes the item from the adapter, animates the remaining cells into place and submits the
 * plugin as hidden for the current account.
 */
package com.daldafen.workbench.business.widget.block.plugin.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.controller.H5PluginController;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.memory.cache.Cache;
import com.alibaba.icbu.alisupplier.utils.DimenUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.daldafen.workbench.business.setting.DefaultPluginSettingActivity;
import com.daldafen.workbench.business.setting.plugin.mine.controller.PlatformPluginSettingController;
import com.daldafen.workbench.component.GridViewAdapter;
import com.daldafen.workbench.component.GridViewItem;
import com.daldafen.workbench.component.GridViewItemBean;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.taobao.qui.cell.CeBubble;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.top.android.TrackConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginItemView extends GridViewItem {

    static {
        ReportUtil.by(324007599);
    }

    /**
     * Corner radius for loaded icons: 6 density-independent pixels converted to pixels, e.g. 6 *
     * 3.0 = 18 px on a density-3 screen, truncated to int.
     */
    private static final int RADIUS = (int) (6 * DimenUtils.getDensity());
    public TextView pluginName;
    public ImageView pluginIcon;
    public CeBubble msgCount;
    CeBubble icBlueDot;
    public View close;
    public View folder;
    public View root;
    /**
     * Bean bound by the last initView; its index keys the long-click flag, the hide index and the
     * deletion.
     */
    private GridViewItemBean mItemBean;
    private MultiPlugin plugin;
    private IImageLoader.LoadParmas mLoadParmas;
    private GridViewAdapter adapter;
    private int mImgWidth;
    /**
     * Adapter's unread-count cache keyed by app key, kept at bind time so the click listener can
     * zero this plugin's entry.
     */
    private Cache<String, Integer> msgCountCache;

    HomeController mHomeController = new HomeController();
    protected PlatformPluginSettingController mPlatformPluginSettingController = PlatformPluginSettingController.getInstance();
    private AccountManager accountManager = AccountManager.getInstance();
    private Context context;

    View tvPermission;
    H5PluginController mH5PluginController;

    private static final int DRAWABLE_PADDING = DimenUtils.dp2px(3.0f);

    private TrackHelper trackHelper;

    public PluginItemView(Context context) {
        super(context);
        init(context);
    }

    public PluginItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PluginItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors. Builds the image load parameters once per view: loading
     * and failure placeholders plus a rounded-corner effect of mImgWidth by mImgWidth with RADIUS
     * corners, applied to every icon loaded from a URL.
     */
    private void init(Context context) {
        this.context = context;
        mH5PluginController = new H5PluginController();
        mImgWidth = (int) context.getResources().getDimension(R.dimen.widget_icon_item_img_width);

        mLoadParmas = new IImageLoader.LoadParmas();
        mLoadParmas.defaultId = R.drawable.ic_workbench_appicon_loading;
        mLoadParmas.errorId = R.drawable.ic_workbench_appicon_loadingfailure;
        List<IImageEffect> effectList = new ArrayList<>();
        effectList.add(new RoundedCornersImageEffect(mImgWidth, mImgWidth, RADIUS));
        mLoadParmas.effectList = effectList;

        trackHelper = new TrackHelper();

    }

    @Override
    public void injectSubView(View view) {
        root = view.findViewById(R.id.data_layout);
        this.msgCount = (CeBubble) view.findViewById(R.id.msg_count);
        this.pluginName = (TextView) view.findViewById(R.id.icon_name);
        pluginIcon = (ImageView) view.findViewById(R.id.icon_img);
        close = view.findViewById(R.id.close);
        tvPermission = view.findViewById(R.id.icon_mask);
        folder = view.findViewById(R.id.folder);
        icBlueDot = (CeBubble) view.findViewById(R.id.ic_blue_dot);
    }

    @Override
    public void resetVew() {
        close.setVisibility(View.GONE);
    }


    @Override
    public void initView(GridViewItemBean item) {
        mItemBean = item;
        adapter = getGridViewAdapter();
        plugin = mItemBean.multiPlugin;
        pluginName.setText(plugin.getName());
        pluginName.setVisibility(View.VISIBLE);
        // A reused cell may still carry scale or translation from an earlier animation, so the
        // icon is restored before new content is bound.
        resetPluginIcon();
        folder.setVisibility(View.GONE);//不区分文件夹了

        // Drops the previous plugin's drawable before the new icon is set or loaded.
        pluginIcon.setImageDrawable(null);

        // Bookmarks are checked first; the two built-in kinds get a local drawable, a color stored
        // under the plugin_md_main_color tag, and a display name from Utils that replaces
        // plugin.getName(). Only the remaining plugins load their icon URL.
        if (plugin.isCommonUrl()) {
            pluginIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_workbench_appicon_bookmark));
            pluginIcon.setTag(R.id.plugin_md_main_color, 0xffffb434);
        } else if (plugin.isShangpin()) {
            pluginIcon.setImageDrawable(getResources().getDrawable(R.drawable.appicon_shangpinguanli));
            pluginIcon.setTag(R.id.plugin_md_main_color, 0xff674dff);
            pluginName.setText(Utils.getShangpinName());
        } else if (plugin.isJiaoyi()) {
            pluginIcon.setImageDrawable(getResources().getDrawable(R.drawable.appicon_jiaoyiguanli));
            pluginIcon.setTag(R.id.plugin_md_main_color, 0xff8f44ff);
            pluginName.setText(Utils.getJiaoyiName());
        } else {
            ImageLoaderUtils.displayImage(plugin.getIconUrl(), pluginIcon, mLoadParmas);
        }

        if (plugin.hasPermission()) {
            tvPermission.setVisibility(View.GONE);
        } else {
            tvPermission.setVisibility(View.VISIBLE);
        }

        // count stays null if the cache or its entry is missing; the check below then hides the
        // badge for null, zero or negative counts, e.g. 3 shows "3", 0 hides it.
        Integer count = null;
        msgCountCache = adapter.getPluginMsgCountCache();
        if (msgCountCache != null && plugin != null) {
            count = msgCountCache.get(plugin.getAppKey());
            if (count != null && count.intValue() > 0) {
                msgCount.setVisibility(View.VISIBLE);
                msgCount.setText(count + "");
            }
        }

        if (count == null || count.intValue() <= 0) {
            msgCount.setVisibility(View.GONE);
        }
        // A cell whose index equals the adapter's long-click flag is in edit mode; bookmarks never
        // enter it.
        if (adapter.getLongClickFlag() == mItemBean.index && !plugin.isCommonUrl()) {
            setLongclick();
        } else {
            close.setVisibility(View.GONE);
        }


        root.setOnClickListener(listener);
        pluginIcon.setOnClickListener(listener);
        if (!plugin.isCommonUrl()) {//网址书签不支持长按
            pluginIcon.setOnLongClickListener(longclickListener);
            root.setOnLongClickListener(longclickListener);
        } else {
            pluginIcon.setOnLongClickListener(null);
            root.setOnLongClickListener(null);
        }
        close.setOnClickListener(deleteListener);
        // For a newly subscribed plugin, a displayed name longer than five characters is passed to
        // subStringWithEllipsis over range 0 to 5, and the blue dot is shown.
        if (plugin.isNewSubed()) {
            if (pluginName.length() > 5) {
                pluginName.setText(StringUtils.subStringWithEllipsis(pluginName.getText().toString(), 0, 5));
            }
            icBlueDot.setVisibility(View.VISIBLE);
        } else {
            icBlueDot.setVisibility(View.GONE);
        }

    }

    private void resetPluginIcon() {
        pluginIcon.setVisibility(View.VISIBLE);
        //清空动画中设置的参数，用正常状态显示桌面插件
        pluginIcon.setScaleX(1.0f);
        pluginIcon.setScaleY(1.0f);
        pluginIcon.setTranslationX(0);
        pluginIcon.setTranslationY(0);
    }

    /**
     * Tap handler for the root and icon. With no cell in edit mode (flag equal to DEFAULT_VALUE)
     * it tracks the click and then opens the plugin or explains the missing permission; otherwise
     * the tap only leaves edit mode.
     */
    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(final View v) {
            Log.d("qap-app", "插件点击时刻！com.daldafen.workbench.business.widget.block.plugin.view.PluginItemView.listener");
            if (adapter.getLongClickFlag() == GridViewAdapter.DEFAULT_VALUE) {
                if (plugin != null) {

                    Map<String, String> trackParam = new HashMap<>();
                    // plugin_id is the real id, "-1" for a bookmark without id, or the literal
                    // text "null" for any other plugin without id.
                    if (plugin.getId() != null) {
                        trackParam.put("plugin_id", plugin.getId().toString());
                    } else if (plugin.isCommonUrl()) {
                        trackParam.put("plugin_id", "-1");
                    } else {
                        trackParam.put("plugin_id", "null");
                    }
                    if (plugin.getShowName() != null) {
                        trackParam.put("plugin_name", plugin.getShowName());
                    }

                    QnTrackUtil.ctrlClickWithParam("Page_NewHome", "a271x.11427193", "plugin", trackParam);

                    // The new-subscription flag is cleared on every tap, even when the plugin
                    // cannot be opened.
                    if (plugin.isNewSubed()) {
                        mHomeController.clearNewSubedFlag(plugin);
                    }
                    if (plugin.hasPermission()) {


                        mHomeController.openPlugin(context, plugin, v);

                        //去掉小红点
                        if (msgCountCache != null) {
                            // Writing 0 and handing the cache back to the adapter makes the next
                            // bind hide the badge through the count <= 0 check.
                            msgCountCache.put(plugin.getAppKey(), 0);
                            adapter.setPluginMsgCountCache(msgCountCache);
                        }
                    } else {
                        // Without permission the two built-in kinds get a dialog naming them whose
                        // positive button opens the default plugin settings for the plugin's
                        // protocol tree id and user; other plugins get a dialog whose positive
                        // button hides the plugin.
                        if (plugin.isShangpin() || plugin.isJiaoyi()) {
                            new CoAlertDialog.Builder(context)
                                    .setTitle(R.string.team_permission_title)
                                    .setMessage(context.getString(R.string.team_permission_content_slot,
                                            plugin.isShangpin() ? Utils.getShangpinName() : Utils.getJiaoyiName()))
                                    .setNegativeButton(R.string.reserve, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButtonColor(context.getResources().getColor(R.color.qn_3089dc))
                                    .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            DefaultPluginSettingActivity.start(context, plugin.getProtocolTreeId(), plugin.getUserId());
                                        }
                                    })
                                    .create().show();
                        } else {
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
                                            // Submits visible = false for this plugin under the
                                            // plugin's own user id.
                                            mPlatformPluginSettingController.submitModifyPluginVisible(
                                                    plugin.getUserId(), plugin.getPluginId(), false);

                                        }
                                    })
                                    .create().show();
                        }
                    }
                }
            } else {
                adapter.clearLongClickFlag();
            }
        }
    };

    /**
     * Per-account preference flag: its default of true makes the hint toast appear on the first
     * deletion only, after which it is stored as false.
     */
    private static final String FIRST_DELETE_PLUGIN = "firstDelPlugin";

    /**
     * Close-button handler. The plugin is read from the adapter item at this index before delItem,
     * so its id is still available after the item is removed.
     */
    private OnClickListener deleteListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "button-removePlugin");//移除插件
            trackHelper.trackLogs(AppModule.HOME, "slot_del" + TrackConstants.ACTION_CLICK_POSTFIX);
            close.setVisibility(View.GONE);
            if (plugin != null) {
                GridViewItemBean item = (GridViewItemBean) adapter.getItem(mItemBean.index);
                MultiPlugin delPlugin = item.multiPlugin;

                adapter.delItem(mItemBean.index);
                // The reorder animation waits for the next pre-draw so it runs after the grid has
                // laid out without the deleted item; the listener removes itself, so it fires
                // once, animating from the deleted index to the last valid index.
                adapter.getView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        adapter.getView().animateReorder(mItemBean.index, adapter.getValidItemCount() - 1);
                        adapter.getView().getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
                // When no items remain and the host is not MainActivity, the host activity is
                // finished; the cast requires the view's context to be an Activity.
                if (adapter.getItemCount() == 0) {
                    Activity activity = (Activity) context;
                    if (!(activity instanceof MainActivity)) {
                        activity.finish();
                    }
                }
                // With no current account, neither the visibility update nor the first-deletion
                // hint happens.
                Account account = OpenAccountCompatible.getCurrentAccount();
                if (account != null) {
                    mPlatformPluginSettingController.submitModifyPluginVisible(account.getUserId(), delPlugin.getPluginId(), false);
                }
                if (account != null && PriviVel.account(String.valueOf(account.getUserId())).getBoolean(FIRST_DELETE_PLUGIN, true)) {
                    ToastUtils.showShort(context, AppContext.getInstance().getContext().getString(R.string.home_delete_slot));
                    PriviVel.account(String.valueOf(account.getUserId())).putBoolean(FIRST_DELETE_PLUGIN, false);
                }
            } else {
                LogUtil.w("PluginItemView", "plugin is null.");
            }
        }
    };

    /**
     * Stores this cell's index as both the adapter's long-click flag and its hide index; returning
     * false reports the long click as not consumed.
     */
    private OnLongClickListener longclickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            trackHelper.trackLogs(AppModule.HOME, "slot_holddown" + TrackConstants.ACTION_CLICK_POSTFIX);
            adapter.setLongClickFlag(mItemBean.index);
            adapter.setHideIndex(mItemBean.index);
            return false;
        }
    };

    /**
     * Edit-mode look: close button shown and the unread badge hidden.
     */
    private void setLongclick() {
        close.setVisibility(View.VISIBLE);
        msgCount.setVisibility(View.GONE);
    }
}
