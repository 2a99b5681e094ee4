/*
 * Drives one button that acts on an emoticon package and shows that package's state. The package's
 * state comes from the callback as an integer code from 0 to 5, and each code picks both the
 * button's look and what a click does. The callback is held weakly and also owns listener
 * registration, so `setPackage` moves the prepare listener from the old package to the new one.
 * Prepare events for the bound package id, and calls to `updateStatus`, redraw the button through
 * `refreshButton`.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.controller.emotion.AbsEmoticonPackagePrepareListener;
import com.taobao.daldafen.module.im.controller.emotion.EmoticonPrepareError;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

import java.lang.ref.WeakReference;

class EmoticonActionBtn {

    private static final String TAG = "EmoticonActionBtn";

    private WWEmoticonPackage wwEmoticonPackage;

    private Button btnAction;

    private WeakReference<EmoticonActionBtnCallBack> callbackRef;

    /**
     * Every event is filtered by package id, so the listener can share a source with other
     * packages and only the bound package redraws this button. Error events also show a short
     * toast with the error's message before redrawing.
     */
    private AbsEmoticonPackagePrepareListener prepareListener = new AbsEmoticonPackagePrepareListener() {

        @Override
        protected void onWaiting(WWEmoticonPackage emoticonPackage) {
            if (emoticonPackage.getPackageId().equals(wwEmoticonPackage.getPackageId())) {
                refreshButton();
            }
        }

        @Override
        protected void onDownloading(WWEmoticonPackage emoticonPackage, int percent) {
            if (emoticonPackage.getPackageId().equals(wwEmoticonPackage.getPackageId())) {
                refreshButton();
            }
        }

        @Override
        protected void onComplete(WWEmoticonPackage emoticonPackage) {
            if (emoticonPackage.getPackageId().equals(wwEmoticonPackage.getPackageId())) {
                refreshButton();
            }
        }

        @Override
        protected void onError(WWEmoticonPackage emoticonPackage, EmoticonPrepareError error) {
            if (emoticonPackage.getPackageId().equals(wwEmoticonPackage.getPackageId())) {
                ToastUtils.showShort(AppContext.getInstance().getContext(),error.getMsg());
                refreshButton();
            }
        }

        @Override
        protected void onCanceled(WWEmoticonPackage emoticonPackage) {
            if (emoticonPackage.getPackageId().equals(wwEmoticonPackage.getPackageId())) {
                refreshButton();
            }
        }

        @Override
        protected void onPaused(WWEmoticonPackage emoticonPackage) {
            if (emoticonPackage.getPackageId().equals(wwEmoticonPackage.getPackageId())) {
                refreshButton();
            }
        }
    };

    static {
        ReportUtil.by(145119686);
    }

    /**
     * The callback is wrapped in a `WeakReference`, so this button does not keep its owner alive.
     * Once the owner is collected, every helper below does nothing and status and percent read as
     * 0.
     */
    public EmoticonActionBtn(Button btnAction,EmoticonActionBtnCallBack callBack) {
        this.btnAction = btnAction;
        this.callbackRef = new WeakReference<>(callBack);
        this.btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performAction();
            }
        });
    }

    /**
     * Packages are compared by identity, so passing the same object again does nothing. The old
     * listener is removed first, because removal is keyed on the field that is about to be
     * replaced. The button is redrawn before the new listener is added.
     */
    public void setPackage(WWEmoticonPackage wwEmoticonPackage) {
        if (wwEmoticonPackage != this.wwEmoticonPackage) {
            unregisterListener();
            this.wwEmoticonPackage = wwEmoticonPackage;
            refreshButton();
            registerListener();
        }
    }

    /**
     * Only the status is copied onto the bound package, so its other fields stay as set by
     * `setPackage`. Nothing happens if either package is null.
     */
    public void updateStatus(WWEmoticonPackage wwEmoticonPackage) {
        if(wwEmoticonPackage != null && this.wwEmoticonPackage != null) {
            this.wwEmoticonPackage.setStatus(wwEmoticonPackage.getStatus());
            refreshButton();
        }
    }

    /**
     * A click is ignored while a purchase is running or when `isActionEnabled` rejects the status.
     * Otherwise each status maps to one action: 0 pays, 1 configures a new install, 2 starts
     * preparing, 3 configures with `newInstall` false, 4 pauses and 5 resumes. Any other code does
     * nothing.
     */
    private void performAction() {
        int emoticonPckStatus = getEmoticonStatus();
        if(isPurchasing() || !isActionEnabled(emoticonPckStatus)) {
            return;
        }
        // status codes as reported by the callback's getEmoticonPckStatus
        switch (emoticonPckStatus) {
            case 0:
                startPayment();
                break;
            case 1:
                configPackage(true);
                break;
            case 2:
                prepare();
                break;
            case 3:
                configPackage(false);
                break;
            case 4:
                pause();
                break;
            case 5:
                resume();
                break;
        }
    }

    /**
     * This is a subclass hook; the default allows every status.
     */
    protected boolean isActionEnabled(int pckStatus) {
        return true;
    }

    /**
     * Status 4 returns empty text, because the progress background shows the state instead. A code
     * outside 0 to 5 returns null, which a `TextView` displays as empty text.
     */
    protected String getActionText(int pckStatus) {
        switch (pckStatus) {
            case 0:
                return AppContext.getInstance().getContext().getString(R.string.emoticon_price, String.valueOf(wwEmoticonPackage.getPrice()));
            case 1:
            case 2:
                return AppContext.getInstance().getContext().getString(R.string.ft_download_blank);
            case 3:
                return AppContext.getInstance().getContext().getString(R.string.actionbar_delete);
            case 4:
                return "";
            case 5:
                return AppContext.getInstance().getContext().getString(R.string.device_file_paused);
        }
        return null;
    }

    /**
     * Nothing is drawn until a package is bound. While a purchase is running, the purchasing label
     * is shown whatever the status is.
     */
    public void refreshButton() {
        LogUtil.d(TAG, "refreshActionBtn -- begin ");
        if(this.wwEmoticonPackage == null) {
            return;
        }
        if(isPurchasing()) {
            LogUtil.d(TAG, "refreshActionBtn -- isPurchasing");
            this.btnAction.setText(AppContext.getInstance().getContext().getString(R.string.emoticon_purchasing));
            this.btnAction.setTextColor(Color.WHITE);
            this.btnAction.setBackgroundResource(R.drawable.button_emoticon_pruchase_selector);
            return;
        }
        int emoticonPckStatus = getEmoticonStatus();
        LogUtil.d(TAG, "refreshActionBtn -- emoticonPckStatus " + emoticonPckStatus);
        // The redraw is skipped when the button's tag already holds the same status. Status 4 is
        // the exception, so the progress background keeps advancing while it runs.
        Integer lastpckStatus = (Integer) this.btnAction.getTag();
        if(lastpckStatus != null && lastpckStatus == emoticonPckStatus && emoticonPckStatus != 4) {
            return;
        }

        if(emoticonPckStatus == 0) {
            this.btnAction.setTextColor(Color.WHITE);
            this.btnAction.setBackgroundResource(R.drawable.button_emoticon_pruchase_selector);
        } else if(emoticonPckStatus == 3) {
            this.btnAction.setTextColor(Color.GRAY);
            this.btnAction.setBackgroundResource(R.drawable.button_emoticon_delete_selector);
        }else if(emoticonPckStatus == 1
                || emoticonPckStatus == 2) {
            this.btnAction.setTextColor(Color.WHITE);
            this.btnAction.setBackgroundResource(R.drawable.button_emoticon_download_selector);
        } else if(emoticonPckStatus == 4) {
            this.btnAction.setTextColor(Color.WHITE);
            updateProgress();
        } else if(emoticonPckStatus == 5) {
            this.btnAction.setTextColor(Color.WHITE);
            updateProgress();
        }
        String actionText = getActionText(emoticonPckStatus);
        this.btnAction.setText(actionText);
    }

    /**
     * An existing progress background is reused, so repeated refreshes only update its percent. A
     * new one is built with a vertical scale of 0.25 and installed only when the current
     * background is some other drawable.
     */
    private void updateProgress() {
        ProgressDrawable progressDrawable;
        if(this.btnAction.getBackground() instanceof ProgressDrawable) {
            progressDrawable = (ProgressDrawable) this.btnAction.getBackground();
        } else {
            progressDrawable = new ProgressDrawable(Color.parseColor("#dddddd"), Color.parseColor("#22ad38")
                    , AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.emoticon_download_btn_radius));
            progressDrawable.setScaleY(0.25f);
            this.btnAction.setBackground(progressDrawable);
        }
        progressDrawable.setPercent(getPreparePercent());
    }

    private EmoticonActionBtnCallBack getCallback() {
        return callbackRef != null ? callbackRef.get() : null;
    }

    private void unregisterListener() {
        EmoticonActionBtnCallBack callback = getCallback();
        if(callback != null) {
            callback.removePrepareListener(wwEmoticonPackage, prepareListener);
        }
    }

    private void registerListener() {
        EmoticonActionBtnCallBack callback = getCallback();
        if(callback != null) {
            callback.addPrepareListener(wwEmoticonPackage, prepareListener);
        }
    }

    /**
     * These readers fall back to 0 when the callback is gone. Status 0 is the pay code, so a click
     * in that state would route to `startPayment`, and that call then does nothing without a
     * callback.
     */
    private int getPreparePercent() {
        EmoticonActionBtnCallBack callback = getCallback();
        return callback != null ? callback.getPreparePercent(wwEmoticonPackage) : 0;
    }

    private int getEmoticonStatus() {
        EmoticonActionBtnCallBack callback = getCallback();
        return callback != null ? callback.getEmoticonPckStatus(wwEmoticonPackage) : 0;
    }

    private void startPayment() {
        EmoticonActionBtnCallBack callback = getCallback();
        if(callback != null) {
            callback.pay(wwEmoticonPackage);
        }
    }

    private void configPackage(boolean newInstall) {
        EmoticonActionBtnCallBack callback = getCallback();
        if(callback != null) {
            callback.config(wwEmoticonPackage, newInstall);
        }
    }

    private void prepare() {
        EmoticonActionBtnCallBack callback = getCallback();
        if(callback != null) {
            callback.prepareEmoticonPackage(wwEmoticonPackage);
        }
    }

    private void resume() {
        EmoticonActionBtnCallBack callback = getCallback();
        if(callback != null) {
            callback.resumeEmoticonPrepareTask(wwEmoticonPackage);
        }
    }

    private void pause() {
        EmoticonActionBtnCallBack callback = getCallback();
        if(callback != null) {
            callback.pauseEmoticonPrepareTask(wwEmoticonPackage);
        }
    }

    private boolean isPurchasing() {
        EmoticonActionBtnCallBack callback = getCallback();
        return callback != null && callback.isPurchasing(wwEmoticonPackage);
    }

    /**
     * This interface is the owner's side of the button: package actions, state queries, and
     * listener registration keyed by package.
     */
    interface EmoticonActionBtnCallBack {

        void pay(WWEmoticonPackage emoticonPackage);

        void config(WWEmoticonPackage emoticonPackage, boolean newInstall);

        void prepareEmoticonPackage(WWEmoticonPackage emoticonPackage);

        void pauseEmoticonPrepareTask(WWEmoticonPackage emoticonPackage);

        void resumeEmoticonPrepareTask(WWEmoticonPackage emoticonPackage);

        int getPreparePercent(WWEmoticonPackage emoticonPackage);

        int getEmoticonPckStatus(WWEmoticonPackage emoticonPackage);

        boolean isPurchasing(WWEmoticonPackage emoticonPackage);

        void addPrepareListener(WWEmoticonPackage emoticonPackage, AbsEmoticonPackagePrepareListener listener);

        void removePrepareListener(WWEmoticonPackage emoticonPackage, AbsEmoticonPackagePrepareListener listener);
    }
}
