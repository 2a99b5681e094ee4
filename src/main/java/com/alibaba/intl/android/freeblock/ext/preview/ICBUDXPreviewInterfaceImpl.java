/*
 * Preview-mode hook that, once the preview DinamicX engine exists, registers the shared ability
 * set and two atomic event builders on it. A missing router or engine skips all registration. A
 * missing ability singleton only logs a warning, and the atomic events are still registered.
 */
package com.alibaba.intl.android.freeblock.ext.preview;

import android.alibaba.support.dxability.DXAbilityInterface;

import com.alibaba.intl.android.freeblock.ext.ability.AliUpdateAbility;
import com.alibaba.intl.android.freeblock.ext.ability.AliLoginAbility;
import com.alibaba.intl.android.picture.utils.LogUtil;
import com.taobao.android.dinamicx.DinamicXEngineRouter;
import com.taobao.android.preview.DXTemplatePreviewActivity;

/**
 * 调试界面预览模式下注册 DX 能力与原子事件
 */
public class ICBUDXPreviewInterfaceImpl implements DXTemplatePreviewActivity.DXPreviewInterface {

    @Override
    public void previewEngineDidInitialized(DinamicXEngineRouter dxEngineRouter) {
        if (null==dxEngineRouter || null==dxEngineRouter.getEngine()){
            return;
        }
        DXAbilityInterface dxAbilityInterface = DXAbilityInterface.getInstance();
        if (null!=dxAbilityInterface){
            dxAbilityInterface.registerAbility(dxEngineRouter.getEngine());
        }else {
            LogUtil.w(getClass(),"null==DXAbilityInterface");
        }

        //更新
        dxEngineRouter.getEngine().registAtomicEvent(-1236141303686507102L,new AliUpdateAbility.Builder());
        //登录
        dxEngineRouter.getEngine().registAtomicEvent(1163832980909419063L,new AliLoginAbility.Builder());
    }
}
