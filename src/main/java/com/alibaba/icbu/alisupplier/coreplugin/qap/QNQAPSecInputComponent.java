/*
 * Provides a Weex text input whose value can be encrypted in transit between the page and the
 * native field. When the encrypt flag is on, values the page sets are decrypted asynchronously
 * before they are shown, and values sent back in events are encrypted asynchronously before they
 * are fired. The encoder, the decoder and one shared EncryptParameter are each created on first
 * use. setProperty fills that parameter, and every later encode and decode reads it. Results are
 * posted to the host view, and the destroy flag makes late callbacks return without touching the
 * view or firing events.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import android.text.TextUtils;

import com.alibaba.icbu.iwb.strengthen.app.weex.WXQAPInput;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXEditText;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class QNQAPSecInputComponent extends WXQAPInput implements
        SecTextDecoder, SecTextDecoder.Callback,SecTextEncoder{

    /**
     * The encoder and decoder are built the first time they are needed and reused afterwards. The
     * encoder is also given the host view as it is at that first call.
     */
    private SecTextEncoder secTextEncoder;
    private SecTextDecoder secTextDecoder;
    private EncryptParameter encryptParameter;
    /**
     * This flag is read on each setEditTextValue, fireEvent and fireEventWithHashMap call, so
     * changing it through setProperty only affects calls made after the change.
     */
    protected boolean encrypt = false;
    /**
     * This is atomic because encode and decode callbacks can run on a worker thread, as in
     * QNSecInputDecoder, while destroy runs on the component's thread.
     */
    private AtomicBoolean mDestroy = new AtomicBoolean(false);

    public QNQAPSecInputComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instance.getInstanceId(), isLazy, basicComponentData);
    }


    @Override
    public void destroy() {
        // The flag is set before super.destroy() so that any callback arriving during or after
        // teardown sees it and returns early.
        mDestroy.set(true);
        super.destroy();
    }

    @Override
    public void asyncEncode(String text, EncryptParameter parameter, SecTextEncoder.Callback callback) {
        if(secTextEncoder == null){
            secTextEncoder = new QNSecInputEncoder(getInstanceId(),getHostView());
        }
        secTextEncoder.asyncEncode(text,parameter, callback);
    }

    @Override
    public void asyncDecode(String cipherText, EncryptParameter parameter, SecTextDecoder.Callback callback) {
        if(secTextDecoder == null){
            secTextDecoder = new QNSecInputDecoder(getInstanceId());
        }
        secTextDecoder.asyncDecode(cipherText,parameter,callback);
    }

    @Override
    public void onDecodeResult(String cipherText, final String result) {
        if(mDestroy.get()){
            return;
        }
        if(getHostView() != null) {
            // The decoder may call back from a background thread, so the text update is posted to
            // the view. The caret then moves to the end of the text, for example after position 5
            // for "hello", or to 0 when the result is null.
            getHostView().post(new Runnable() {
                @Override
                public void run() {
                    getHostView().setText(result);
                    getHostView().setSelection(result == null ? 0 : result.length());
                }
            });
        }

    }

    protected void setEditTextValue(WXEditText hostView, String text) {
        if (hostView != null) {
            if (encrypt) {
                // Empty cipher text clears the field at once, with no decoder call. Otherwise the
                // text appears only later, through onDecodeResult, because this object is passed
                // in as the decode callback.
                if (TextUtils.isEmpty(text)) {
                    hostView.setText(null);
                } else {
                    asyncDecode(text, getEncryptParameter(), this);
                }
            } else {
                hostView.setText(text);
                hostView.setSelection(text == null ? 0 : text.length());
            }
        }
    }

    protected void fireEvent(final String eventService, final String str) {
        final Map<String, Object> params = new HashMap<>();
        if (encrypt) {
            // With encryption on, the event is fired from the encode callback, with "value"
            // holding the encoded text. If the component has been destroyed, or the host view is
            // null when the callback runs, no event is fired.
            asyncEncode(str, getEncryptParameter(), new SecTextEncoder.Callback() {
                @Override
                public void onEncodeResult(final String result) {
                    if(mDestroy.get()){
                        return;
                    }
                    if(getHostView() != null) {
                        getHostView().post(new Runnable() {
                            @Override
                            public void run() {
                                params.put("value", result);
                                QNQAPSecInputComponent.super.fireEvent(eventService, params);
                            }
                        });
                    }
                }
            });
        } else {
            params.put("value", str);
            super.fireEvent(eventService, params);
        }
    }

    protected void fireEventWithHashMap(final String eventService, final Map<String, Object> map) {
        // Encoding runs only when the map has a "value" key. The caller's own map is changed in
        // place, so its plaintext value is overwritten with the encoded result before the event is
        // fired.
        if (encrypt && map.containsKey("value")) {
            asyncEncode(String.valueOf(map.get("value")), getEncryptParameter(), new SecTextEncoder.Callback() {
                @Override
                public void onEncodeResult(final String result) {
                    if(mDestroy.get()){
                        return;
                    }
                    if(getHostView() != null){
                        getHostView().post(new Runnable() {
                            @Override
                            public void run() {
                                map.put("value", result);
                                QNQAPSecInputComponent.super.fireEvent(eventService, map);
                            }
                        });
                    }
                }
            });
        } else {
            super.fireEvent(eventService, map);
        }
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // A recognised key returns true without reaching super. When the value cannot be read, the
        // fallbacks are false, "simple", 2 and 1.
        switch (key) {
            case "encrypt":
                encrypt = WXUtils.getBoolean(param, false);
                return true;
            case "encryptFormat":
                getEncryptParameter().encryptFormat = WXUtils.getString(param, "simple");
                return true;
            case "searchEncryptFormat":
                getEncryptParameter().searchEncryptFormat = WXUtils.getInteger(param, 2);
                return true;
            case "encryptSeckeyType":
                getEncryptParameter().encryptSeckeyType = WXUtils.getInteger(param,1);
                return true;
            default:
                return super.setProperty(key, param);
        }
    }

    private EncryptParameter getEncryptParameter(){
        // Created lazily so that properties can arrive in any order and still fill the same
        // instance that every encode and decode call receives.
        if(encryptParameter == null){
            encryptParameter = new EncryptParameter();
        }
        return encryptParameter;
    }
}
