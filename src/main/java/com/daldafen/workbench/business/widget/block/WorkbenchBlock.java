/*
 * An abstract base block that keeps the WorkbenchItem it was built with and the EnvProvider handed
 * to onCreate, and works out layout sizing from the item's width and height. When both are
 * positive, the height is reported as -3 and the aspect ratio as width divided by height.
 * Otherwise the height is MATCH_PARENT and the ratio is 0, and the width is always WRAP_CONTENT.
 * Subclasses reach their environment through getEnvProvider, which returns null until onCreate or
 * setEnvProvider has run.
 */
package com.daldafen.workbench.business.widget.block;

import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.api.workbentch.AbsWorkbenchBlock;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.workbench.business.content.EnvProvider;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;

public abstract class WorkbenchBlock extends AbsWorkbenchBlock {
    private EnvProvider envProvider;

    private WorkbenchItem workbenchItem;

    static {
        ReportUtil.by(-1904846524);
    }

    public WorkbenchBlock(WorkbenchItem workbenchItem) {
        super(workbenchItem);
        this.workbenchItem = workbenchItem;
    }

    @Override
    public void onCreate(Object o) {
        // The argument is cast straight to EnvProvider, so any other type throws
        // ClassCastException, and null is stored as null.
        setEnvProvider((EnvProvider) o);
    }

    public void setEnvProvider(EnvProvider envProvider) {
        this.envProvider = envProvider;
    }

    /**
     * 获取当前业务item
     */
    @Override
    protected WorkbenchItem getWorkbenchItem() {
        return workbenchItem;
    }

    /**
     * 是否是当前账号对应启动的组件
     *
     * @param accountId 账号的 longNick
     */
    public boolean isCurrentAccount(String accountId) {
        // This returns true only when a current account exists and its long nick matches
        // accountId. With no logged-in account it is always false.
        Account account = OpenAccountCompatible.getCurrentAccount();
        if (account != null) {
            return StringUtils.equals(account.getLongNick(), accountId);
        }
        return false;
    }

    @Override
    public int generatorHeight() {
        if (workbenchItem == null) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        int height = workbenchItem.getHeight();
        int width = workbenchItem.getWidth();
        // For example, an item set to 750 by 180 takes the -3 branch here, and
        // generatorAspectRatio then returns about 4.17. A zero or negative value on either side
        // falls through to MATCH_PARENT.
        if (width > 0 && height > 0) {
            //宽高都已设置，高度按宽高比计算
            return -3;
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int generatorWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public float generatorAspectRatio() {
        if (workbenchItem == null) {
            return 0;
        }
        int height = workbenchItem.getHeight();
        int width = workbenchItem.getWidth();
        // Multiplying by 1.0F forces float division, so 750 and 180 give 4.1667 rather than the
        // integer 4.
        if (width > 0 && height > 0) {
            //对于定宽定高的组件，直接以设置的值来
            return width * 1.0F / height;
        }
        return 0;
    }

    /**
     * 获取环境提供者
     */
    public EnvProvider getEnvProvider() {
        return envProvider;
    }

}
