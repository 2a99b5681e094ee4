/*
 * Shows a full-screen translucent dialog that lists employee assets with a shop, stores the picked
 * one as the default shop and reports its user id through a one-shot callback. The constructor
 * sizes the window first and then builds the list. The plugin's comma-separated user list narrows
 * the shop assets, and the full set is shown when that filter yields nothing. A tap on a row goes
 * through onShopItemClick, which sets the default, notifies the callback and dismisses; a tap on
 * the backdrop only dismisses.
 */
package com.daldafen.workbench.business.widget.block.plugin.view;

import android.app.Dialog;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnRecyclerBaseAdapter;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.plugin.adapter.SelectShopAdapter;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.EmployeeAssetManager;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择店铺对话框
 */
public class SelectShopDialog extends Dialog {
    private Plugin plugin;
    private RecyclerView recyclerView;
    private EmployeeAssetManager mEmployeeAssetManager = EmployeeAssetManager.getInstance();
    /**
     * Set to null after its first call, so a second row tap before the dialog closes cannot report
     * another selection.
     */
    private SelectShopCallback selectShopCallback;

    static {
        ReportUtil.by(1454466814);
    }

     /**
      * The translucent no-title theme lets the dimmed background set in initDialogWindow show
      * around the content, and the window attributes are applied before the content view is
      * attached.
      */
     public SelectShopDialog(Context context,  Plugin plugin, SelectShopCallback selectShopCallback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.plugin = plugin;
        this.selectShopCallback = selectShopCallback;
        initDialogWindow();

        View view = initView(LayoutInflater.from(context));
        setContentView(view);
    }

    /**
     * Builds the dialog, lets a touch outside close it, shows it and returns it so the caller can
     * dismiss it later.
     */
    public static final Dialog showSelectShopDialog(Context context,  Plugin plugin, SelectShopCallback selectShopCallback){
        SelectShopDialog dialog = new SelectShopDialog(context, plugin, selectShopCallback);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * Stretches the window over the whole screen, keeps the soft keyboard hidden and paints a
     * colour resource behind the list.
     */
    private void initDialogWindow() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.x = 0;
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(R.color.qn_99000000);
    }

    private View initView(LayoutInflater layoutInflater){
        View view = layoutInflater.inflate(R.layout.dialog_workbench_select_shop, null);
        // The listener sits on the root view, so taps that reach the root rather than a row close
        // the dialog without selecting anything.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectShopDialog.this.dismiss();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.select_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Source for both the filter and the fallback; if it is null or empty no filtering happens
        // and the adapter receives this same value.
        List<EmployeeAsset> hasShopEmployeeAssets = mEmployeeAssetManager.queryHasShopEmployeeAssets();

        List<EmployeeAsset> userList = null;
        // Example: getUserList() of "12,,34" splits into "12", "" and "34"; the empty token is
        // skipped and each other token is checked against every asset, so results follow the order
        // of the ids and an asset named twice is added twice.
        if (plugin != null && hasShopEmployeeAssets != null && hasShopEmployeeAssets.size() > 0){
            userList = new ArrayList<>();
            String userIds = plugin.getUserList();
            if (userIds != null){
                String[] ids = userIds.split(",");
                for (String id : ids) {
                    if (!TextUtils.isEmpty(id)){
                        for (int i = 0; i < hasShopEmployeeAssets.size(); i++) {
                            EmployeeAsset employeeAsset = hasShopEmployeeAssets.get(i);
                            // Concatenating with an empty string turns the account id into text
                            // for comparison, so a token with spaces such as " 34" does not match.
                            if (employeeAsset != null && id.equals("" + employeeAsset.getAccountId())){
                                userList.add(employeeAsset);
                            }
                        }
                    }
                }
            }
        }

        // When the filter is null or matched nothing, every shop asset is shown, so a plugin whose
        // ids match no asset still gets the full list.
        SelectShopAdapter adapter = new SelectShopAdapter(getContext(), (userList != null && userList.size() > 0) ? userList : hasShopEmployeeAssets);
        adapter.setOnItemClickListener(new QnRecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object data, int position) {
                // The row data is cast to EmployeeAsset, so the adapter must hold only such items.
                onShopItemClick((EmployeeAsset) data);
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * 执行业务逻辑
     */
    protected void onShopItemClick(EmployeeAsset employeeAsset) {
        // The default shop is stored before the callback runs, and both use the user id rather
        // than the account id that the filter compared.
        OpenAccountCompatible.setDefaultShop(employeeAsset.getUserId());
        if (selectShopCallback != null){
            selectShopCallback.onShopSelect(employeeAsset.getUserId());
            selectShopCallback = null;
        }
        dismiss();
    }

    /**
     * Receives the chosen shop's user id, at most once per dialog.
     */
    public interface SelectShopCallback{
        void onShopSelect(long userId);
    }
}
