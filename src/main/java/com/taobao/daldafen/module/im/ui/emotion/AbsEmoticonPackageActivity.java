/*
 * Base activity for emoticon package screens that wraps purchasing and showing or hiding a package
 * in an EmoticonDialog, then reports the outcome back to subclasses. purchase and configVisible
 * share one dialog field, so only one dialog is open at a time; the dialog's onDismiss and the
 * activity's onDestroy clear it. Confirming a dialog starts the controller request and calls the
 * onPayBegin or onConfigVisibleBegin hook. Results arrive as EventPayEmoticonPck and
 * EventConfigEmoticonPck, are filtered by the current account's user id, and are passed to
 * onPayDone or onConfigVisibleDone. A single reusable ProgressBar can also be placed over the
 * content view.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseAppCompatActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.controller.emotion.EventConfigEmoticonPck;
import com.taobao.daldafen.module.im.controller.emotion.EventPayEmoticonPck;
import com.taobao.daldafen.module.im.controller.emotion.WWEmoticonController;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

/**
 * 自定义表情包
 */
abstract class AbsEmoticonPackageActivity extends BaseAppCompatActivity {
    /**
     * While non-null, purchase and hiding return without opening another dialog, until onDismiss
     * or onDestroy sets it back to null.
     */
    private EmoticonDialog dialog;
    /**
     * The same instance serves the forwarding methods in AbsEmoticonPackageActionActivity, so
     * queries and actions see one controller's state.
     */
    WWEmoticonController emoticonPckController = new WWEmoticonController();
    protected AccountManager accountManager = AccountManager.getInstance();

    static {
        ReportUtil.by(1948206743);
    }

    /**
     * Supplies the account that requests act on and whose user id filters incoming result events.
     */
    protected abstract IAccount getAccount();
    protected abstract void onConfigVisibleDone(boolean success, String errorTip, boolean visible, WWEmoticonPackage pack);

    /**
     * @param pack 开始进行购买操作，防止点击过快，可以在这里弹出一个progressDialog
     */
    protected void onPayBegin(WWEmoticonPackage pack) {
    }

    /**
     * @param pack 进行配置操作（隐藏或显示表情包）操作，防止点击过快，可以在这里弹出一个progressDialog
     */
    protected void onConfigVisibleBegin(WWEmoticonPackage pack, boolean visible) {
    }

    /**
     * Returns whatever the controller reports when starting preparation of pack for user.
     */
    final boolean prepareEmoticonTask(long user, WWEmoticonPackage pack) {
        return emoticonPckController.prepareEmoticonPackage(user, pack);
    }

    /**
     * 购买表情包具体操作
     */
    final void purchase(final WWEmoticonPackage pack) {
        if (dialog != null) {
            return;
        }
        // The medal check uses the price truncated to an int and picks the dialog mode: 0 when
        // hasMedal is true, otherwise 1.
        boolean hasMedal = emoticonPckController.checkMedalLevel(getAccount(), pack.getPrice().intValue());
        dialog = new EmoticonDialog(this) {
            @Override
            protected void onDismiss() {
                super.onDismiss();
                AbsEmoticonPackageActivity.this.dialog = null;
            }

            @Override
            protected void onConfirm(int opt) {
                // opt 0 starts the purchase and then calls onPayBegin; opt 1 opens the user
                // center; any other value does nothing.
                switch (opt) {
                    case 0:
                        emoticonPckController.purchaseEmoticonPackage(getAccount(), pack);
                        onPayBegin(pack);
                        break;
                    case 1:
                        // Falls back to the foreground account's id when this activity's userId is
                        // 0.
                        long userId = AbsEmoticonPackageActivity.this.userId;
                        if (userId == 0) {
                            userId = accountManager.getForeAccountUserId();
                        }
                        emoticonPckController.openUserCenter(userId);
                        break;
                    default:
                        break;
                }
            }
        };
        // Avoids showing a window for an activity that is already finishing.
        if (!this.isFinishing()) {
            dialog.show(pack, hasMedal ? 0 : 1);
        }
    }

    /**
     * 购买完成具体操作
     */
    public void onEventMainThread(EventPayEmoticonPck event) {
        // Results for any other account are dropped, so one account's purchase never reaches
        // another account's screen.
        if (!getAccount().getUserId().equals(event.userId)) {
            return;
        }
        onPayDone(event.result, event.errorTip, event.wwEmoticonPackage);
    }

    protected abstract void onPayDone(boolean success, String errorTip, WWEmoticonPackage pack);

    /**
     * 令表情包显示或者隐藏
     */
    final void configVisible(final WWEmoticonPackage pack, boolean visible) {
        // Showing a package needs no confirmation and starts immediately; hiding first opens the
        // dialog in mode 2.
        if (visible) {
            emoticonPckController.configEmoticonPackage(getAccount(), pack, true);
            onConfigVisibleBegin(pack, true);
        } else {
            if (dialog != null) {
                return;
            }
            dialog = new EmoticonDialog(this) {
                @Override
                protected void onDismiss() {
                    super.onDismiss();
                    AbsEmoticonPackageActivity.this.dialog = null;
                }

                @Override
                protected void onConfirm(int opt) {
                    // Every confirm option hides the package; opt is not inspected here.
                    emoticonPckController.configEmoticonPackage(getAccount(), pack, false);
                    onConfigVisibleBegin(pack, false);
                }
            };
            if (!this.isFinishing()) {
                dialog.show(pack, 2);
            }
        }
    }

    public void onEventMainThread(EventConfigEmoticonPck event) {
        if (!getAccount().getUserId().equals(event.userId)) {
            return;
        }
        onConfigVisibleDone(event.result, event.errorTip, event.visible, event.wwEmoticonPackage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    private ProgressBar progressBar;

    //须在主线程调用
    protected final void showProgressBar(int actionBarHeight) {
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        // The top margin centres the bar in the area below the action bar; for example,
        // screenHeight 1920 and actionBarHeight 120 give (1920 - 120) / 2 = 900.
        final int screenHeight = AppContext.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
        if (progressBar == null) {
            progressBar = new ProgressBar(this);
            ViewGroup.MarginLayoutParams params = null;
            // Params are built only when the bar is first created, so actionBarHeight from later
            // calls is ignored. Only the FrameLayout case adds actionBarHeight to the margin (1020
            // in the example above).
            if (viewGroup instanceof FrameLayout) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((FrameLayout.LayoutParams) params).topMargin = actionBarHeight + (screenHeight - actionBarHeight) / 2;
                ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
            } else if (viewGroup instanceof RelativeLayout) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_HORIZONTAL);
                ((RelativeLayout.LayoutParams) params).topMargin = (screenHeight - actionBarHeight) / 2;
            } else if (viewGroup instanceof LinearLayout) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
                ((LinearLayout.LayoutParams) params).topMargin = (screenHeight - actionBarHeight) / 2;
            }
            progressBar.setLayoutParams(params);
        }
        // A bar that is already attached is already shown; returning also avoids adding a view
        // that has a parent, which ViewGroup rejects.
        if (progressBar.getParent() != null) {
            return;
        }
        viewGroup.addView(progressBar);
    }

    protected final void dismissProgressBar() {
        // Does nothing if the bar was never shown or has already been removed.
        if (progressBar == null || progressBar.getParent() == null) {
            return;
        }
        ((ViewGroup) progressBar.getParent()).removeView(progressBar);
    }

    @Override
    public void openConsole(UIConsole console) {
        console.openIoc().openMsgBus();
    }
}
