/*
 * Fetches popup material for a task through an mtop call and reports it to the callback as a
 * NotificationPopupBean. The request object is built right away, and the block scheduled by fire
 * on the network queue fills its parameters and makes the blocking syncRequest. The block's result
 * goes to the success handler, and a thrown exception goes to the error handler. Each path reports
 * through callback.onResult, with either a bean and a null message or a null bean and a message.
 */
package com.alibaba.icbu.app.seller.poplayer.adapter;

import android.alibaba.member.base.MemberInterface;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.poplayer.model.EastDatasourceBaseBean;
import com.alibaba.icbu.alisupplier.poplayer.spi.IPopLayerNotificationCallback;
import com.alibaba.icbu.alisupplier.poplayer.spi.IPopLayerRemoteDataSource;
import com.alibaba.icbu.alisupplier.poplayer.view.widget.NotificationPopupBean;
import com.alibaba.icbu.app.seller.poplayer.pojo.VerifyUpgradeMaterial;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;

import java.util.List;

/**
 * 通过mtop接口获取弹窗物料数据
 */
public class PopLayerRemoteDataSource implements IPopLayerRemoteDataSource {

    @Override
    public void requestRemoteNotificationData(@Nullable Activity activity, @NonNull String eastTaskId, @Nullable String queryParamData, @Nullable NotificationPopupBean noticePopupBean, @NonNull IPopLayerNotificationCallback callback) {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.icbu.delivery.spi.material.get", "1.0", "POST");
        Async.on(activity, () -> {
            wrapper.addRequestParameters("aliId", MemberInterface.getInstance().getCurrentAccountAlid());
            wrapper.addRequestParameters("terminalType", "APP");
            wrapper.addRequestParameters("eastTaskId", eastTaskId);
            // queryParamData is optional, so when it is null the parameter is left out rather than
            // sent empty.
            if (queryParamData != null) {
                wrapper.addRequestParameters("queryParamData", queryParamData);
            }
            return MtopClient.syncRequest(wrapper, EastDatasourceBaseBean.class);
        }).error(e -> {
            // A failed request reaches the callback as a null bean plus the exception's message,
            // and that message may itself be null.
            callback.onResult(null, e.getMessage());
        }).success(dataSourceBaseBean -> {
            // An empty materialData string is handled like a missing response, because there is
            // nothing to parse.
            if (dataSourceBaseBean == null || dataSourceBaseBean.materialData == null || dataSourceBaseBean.materialData.isEmpty()) {
                callback.onResult(null, "eastDatasourceBaseBean null");
                return;
            }
            // A parse failure, such as materialData that is not a JSON object, is reported through
            // the catch below.
            try {
                final VerifyUpgradeMaterial verifyUpgradeMaterial = JSON.parseObject(dataSourceBaseBean.materialData, VerifyUpgradeMaterial.class);
                NotificationPopupBean bean = noticePopupBean;
                // A bean passed in by the caller is updated in place. Title and content are always
                // replaced, even with null. The picture and the highlight words are replaced only
                // when the material provides them.
                if (bean != null) {
                    bean.setTitle(verifyUpgradeMaterial.name);
                    bean.setContent(verifyUpgradeMaterial.desc);
                    String pictureUrl = verifyUpgradeMaterial.genPicImage();
                    if (!TextUtils.isEmpty(pictureUrl)) {
                        bean.setPic(pictureUrl);
                    }
                    List<String> words = verifyUpgradeMaterial.genWords();
                    if (words != null && !words.isEmpty()) {
                        bean.setHighLightItems(words);
                    }
                } else {
                    // With no bean passed in, a new bottom-gravity bean is built from name and
                    // desc only, so the picture and highlight words are not applied in this
                    // branch.
                    bean = new NotificationPopupBean(verifyUpgradeMaterial.name, verifyUpgradeMaterial.desc, null, null, "", "", -1L, Gravity.BOTTOM);
                }
                callback.onResult(bean, null);
            } catch (Exception e) {
                callback.onResult(null, e.getMessage());
            }
        }).fire(Queues.obtainNetworkQueue());
    }
}
