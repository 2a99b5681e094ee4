/*
 * Completion view for the reception assistant that, when given an eva scene, shows a
 * scene-specific tip after generation and hides both action rows. Without a scene it behaves like
 * the base view apart from keeping the eva tip container hidden.
 */
package com.alibaba.hermes.im.ai.reception;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.ai.view.AIGenerateView;
import com.alibaba.icbu.app.seller.R;

public class AIReceptionGenerateView extends AIGenerateView {

    public AIReceptionGenerateView(@NonNull Context context) {
        // A null scene means showComplete always hides the eva container.
        this(context, null);
    }

    public AIReceptionGenerateView(@NonNull Context context, @Nullable String scene) {
        super(context);
        // Assigned after super returns, so anything the base constructor does still sees the scene
        // as unset.
        mScene = scene;
    }

    @Override
    public void showComplete() {
        super.showComplete();
        if(mScene!=null && !mScene.isEmpty()) {
            mTvGeneratingEvaContainer.setVisibility(VISIBLE);
            mTvGeneratingEvaTips.setText(getEvaTips());
            mLlActionNew.setVisibility(GONE);
            mLlActionOld.setVisibility(GONE);
        }else {
            mTvGeneratingEvaContainer.setVisibility(GONE);
        }
    }

    private String getEvaTips(){
        String tips = "";
        // Three known scenes each add their own leading sentence; any other non-empty scene gets
        // only the reply text appended to an empty prefix.
        if("unpaidBuyerOnlineRemind".equals(mScene)) {
            tips = getContext().getString(R.string.asc_merchant_assistant_reception_eva_unpaid);
        }else if("notFollowRemind".equals(mScene)){
            tips= getContext().getString(R.string.asc_merchant_assistant_reception_eva_not_follow);
        }else if("onlyHiRemind".equals(mScene)) {
            tips = getContext().getString(R.string.asc_merchant_assistant_reception_eva_only_hi);
        }
        tips+=getContext().getString(R.string.asc_merchant_assistant_reception_eva_replay);
        return tips;
    }


}
