/*
 * Weex component that shows its "src" text as a QR code inside an ImageView. The host view is
 * created first, each src value makes a new black-on-white bitmap through QrUtil, and destroying
 * the activity recycles that bitmap and drops the view reference.
 */
package com.taobao.daldafen.icbu.plugin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.daldafen.icbu.util.QrUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

@Component(lazyload = false)
public class IcbuQrImage extends WXComponent<ImageView> {

    ImageView mImageView;
    Bitmap mBitmap;

    public IcbuQrImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ImageView initComponentHostView(Context context) {
        mImageView = new ImageView(context);
        return mImageView;
    }

    @WXComponentProp(name = "src")
    public void loadImg(String content){
        // Null or empty content leaves any earlier QR image in place.
        if(TextUtils.isEmpty(content)){
            return;
        }
        // A failure while generating is only logged, so the view keeps its previous bitmap.
        try {
            mBitmap = QrUtil.generateQrCode(content, Color.BLACK, Color.WHITE,null);
            mImageView.setImageBitmap(mBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityDestroy() {
        // Recycles the most recently generated bitmap; setting it to null makes a repeated destroy
        // skip this step.
        if(mBitmap!=null&&!mBitmap.isRecycled()){
            mBitmap.recycle();
            mBitmap = null;
        }
        if(mImageView!=null){
            mImageView = null;
        }

        super.onActivityDestroy();
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        return super.setProperty(key, param);
    }
}
