/*
 * Screen that runs a diagnosis and shows its findings under an animated header. onCreate builds
 * the wave graphic. Once the view is laid out, a posted runnable places the tip text and the tag
 * icon, then either shows the stored previous result (when the intent does not force a run) or
 * submits a diagnosis job. The job posts its list through a private EventBus to the main thread.
 * There, an empty list shows the all-clear state; a non-empty list fills the result panel and, the
 * first time, shrinks and moves the wave up while sliding the panel in. After that expansion,
 * every resume reruns the diagnosis without delay.
 */
package com.taobao.daldafen.ui.setting.mcdiagnose;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.biz.common.notification.NotificationEnv;
import com.taobao.qianniu.common.notification.DiagnoseHelperMN;
import com.taobao.daldafen.common.track.QnTrackUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DiagnoseActivity extends BaseFragmentActivity {
    /**
     * Intent extra key for the force flag; initData treats a missing value as true.
     */
    private static final String KEY_FORCE_DIAGNOSE = "kd";
    DiagnoseHelperMN diagnoseHelperMN = DiagnoseHelperMN.getInstance();
    ActionBar actionBar;
    ImageView imgWave;
    ImageView imgTag;
    TextView txtTips;
    TextView txtTipsDesc;
    FrameLayout resultContainer;
    FrameLayout parentLyt;
    private DiagnoseResultContent diagnoseResultContent;
    private EventBus eventBus;
    /**
     * The window background; the expand animation changes the color of this same instance.
     */
    private ColorDrawable backgroundDrawable;
    private int backgroundRawColor;
    /**
     * Set during the expand animation; it switches showSafe to the expanded layout and makes
     * onResume rerun the diagnosis.
     */
    private boolean expanded = false;
    /**
     * Both posted runnables do nothing once the activity is finishing, and onDestroy removes them
     * from imgWave's queue.
     */
    private Runnable initOtherViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            initOtherView();
        }
    };
    private Runnable translateRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            doTranslate();
        }
    };
    private AppModule appModule; // just own & read in getAppModule()

    /**
     * Starts from the application context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK is
     * required.
     */
    public static void start(boolean forceDiagnose) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), DiagnoseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_FORCE_DIAGNOSE, forceDiagnose);
        AppContext.getInstance().getContext().startActivity(intent);
    }

    @Override
    protected void setSystemBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing zero for both animation resources disables the enter transition.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_mc_diagnose);
        actionBar = (ActionBar) findViewById(R.id.toolbar_mc_diagnose);
        imgWave = (ImageView) findViewById(R.id.img_wave);
        imgTag = (ImageView) findViewById(R.id.img_tag);
        txtTips = (TextView) findViewById(R.id.txt_tips);
        txtTipsDesc = (TextView) findViewById(R.id.txt_tips_desc);
        resultContainer = (FrameLayout) findViewById(R.id.rv_result);
        parentLyt = (FrameLayout) findViewById(R.id.parent_lyt);
        backgroundRawColor = getResources().getColor(R.color.qn_eff0f4);
        backgroundDrawable = new ColorDrawable(backgroundRawColor);
        getWindow().setBackgroundDrawable(backgroundDrawable);
        initView();
        QnTrackUtil.updatePageName(this, "Page_CheckResult", "a21ah.8240017");
    }


    private void initView() {
        actionBar.setTitle(R.string.mc_label_diagnose);
        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        Drawable iconDrawable = getResources().getDrawable(R.drawable.ic_app_plugin_setting_title_bar_setup);
        actionBar.addAction(new ActionBar.AbstractDrawableAction(iconDrawable) {
            @Override
            public void performAction(View view) {
                DiagnoseSettingsActivity.start();
            }
        });
        actionBar.useStatusBarPaddingOnKitkatAbove();
        enableStstusBarTintWithPadded();

        int coreColor = Color.parseColor("#1dc11d");
        int bgColor = coreColor;
        int coreR = 70;
        int textSize = 8;
        // The core radius and the negated text size are converted from dp; the core and background
        // colors start out the same.
        WaveDrawable mainDrawable = new WaveDrawable(Utils.dp2px(coreR), -Utils.dp2px(textSize),
                150 * 2, 5, 150 * 2, coreColor, bgColor);
        imgWave.setImageDrawable(mainDrawable);
        // Posted so that initOtherView runs after layout, when imgWave's top and height are known.
        imgWave.post(initOtherViewRunnable);
    }

    private void initOtherView() {
        // The vertical center of the wave view in parent coordinates.
        int targetY = imgWave.getTop() + imgWave.getHeight() / 2;
        int coreR = ((WaveDrawable) imgWave.getDrawable()).getCoreR(); // 得到圆心半径
        txtTips.setVisibility(View.VISIBLE);
        // Places the tip text 40 dp below the circle's lower edge, as an offset from its own
        // layout position.
        txtTips.setTranslationY(coreR + targetY + Utils.dp2px(40));
        txtTips.setText(R.string.mc_label_diagnosing);

        int lMarginH = 3;
        int lMarginV = 14;
        int second = 300;
        int repeatCount = 3;
        imgTag.setImageDrawable(new VDrawable(Utils.dp2px(lMarginH),
                Utils.dp2px(lMarginV), 255, 0xFFFFFFFF, second, repeatCount));
        imgTag.setVisibility(View.VISIBLE);
        // Centers the tag on the wave center, using the layout height because the tag may not be
        // measured yet.
        imgTag.setTranslationY(targetY - imgTag.getLayoutParams().height / 2);

        initData();
    }

    private void initData() {
        boolean forceDiagnose = getIntent().getBooleanExtra(KEY_FORCE_DIAGNOSE, true);
        boolean success = false;
        if (!forceDiagnose) {
            // The stored result is used only if it has at least one entry; a 1 ms delay starts the
            // expansion almost at once.
            List<DiagnoseHelperMN.DP> lastDiagnoseResult = diagnoseHelperMN.getLastDiagnoseResult(false);
            if (lastDiagnoseResult != null && lastDiagnoseResult.size() > 0) {
                success = true;
                showItems(lastDiagnoseResult, 1);
            }
        }
        if (!success) {
            // A forced run, or a missing or empty stored result, leads to a fresh diagnosis with
            // the delayed, animated dispatch.
            reqDiagnose(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks without the delay whenever the activity comes back to the foreground after
        // expanding.
        if (expanded) {
            reqDiagnose(false);
        }
    }

    private void reqDiagnose(final boolean expectAnimation) {
        // The bus is created on first use and is private to this activity; registering it lets
        // onEventMainThread receive the Event, and onDestroy unregisters it.
        if (eventBus == null) {
            eventBus = new EventBus();
            eventBus.register(this);
        }
        // The job keeps the bus in a local, so it posts to the instance current at submission even
        // if the field is cleared later.
        final EventBus b = eventBus;
        submitJob(new Runnable() {
            @Override
            public void run() {
                List<DiagnoseHelperMN.DP> list = diagnoseHelperMN.diagnose(true);
                // The result is returned as an Event; EventBus delivers it to onEventMainThread on
                // the main thread, whichever thread posts it.
                Event event = new Event();
                event.list = list;
                event.animate = expectAnimation;
                b.post(event);
            }
        });
    }

    /**
     * EventBus finds this handler by its method name, so it must stay public and keep this name.
     */
    public void onEventMainThread(Event event) {
        dispatchResult(event.list, event.animate);
    }

    private void dispatchResult(final List<DiagnoseHelperMN.DP> list, boolean animate) {
        if (animate) {
            // The animated dispatch waits 300 ms before updating the screen.
            imgWave.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doDispatchResult(list);
                }
            }, 300);
        } else {
            doDispatchResult(list);
        }
    }

    private void doDispatchResult(List<DiagnoseHelperMN.DP> list) {
        // A null list and an empty list both count as no findings.
        if (list == null || list.size() == 0) {
            showSafe();
        } else {
            showItems(list, 300);
        }
    }

    private void showSafe() {
        // Before expansion the wave is paused and only the text and tag change; after expansion
        // the result panel is also cleared and the description hidden.
        if (expanded) {
            txtTips.setText(R.string.mc_label_diagnose_ok);
            txtTipsDesc.setVisibility(View.GONE);
            diagnoseResultContent.update(null);
            imgTag.setImageResource(R.drawable.shield_2x);
        } else {
            ((WaveDrawable) imgWave.getDrawable()).pause();
            txtTips.setText(R.string.mc_label_diagnose_ok);
            imgTag.setImageResource(R.drawable.shield_2x);
        }
    }


    private void showItems(List<DiagnoseHelperMN.DP> list, int delay) {
        // True only on the first call, which creates and shows the result panel.
        boolean firstTime = addResultContent();
        diagnoseResultContent.update(list);

        txtTips.setText(getResources().getString(R.string.mc_label_diagnose_format1, list.size()));

        // Only the first result recolors and blocks the wave and schedules the expansion after the
        // given delay; later results only swap the tag icon.
        if (firstTime) {
            WaveDrawable wd = (WaveDrawable) imgWave.getDrawable();
            int coreColor = Color.parseColor("#33f0b58b");
            int bgColor = Color.parseColor("#fef1e8");
            int second = 300;
            wd.setFadingColor(coreColor, bgColor, second);
            wd.setBlock(true);
            imgWave.postDelayed(translateRunnable, delay);
        } else {
            imgTag.setImageResource(R.drawable.sec_2x);
        }
    }

    private boolean addResultContent() {
        if (diagnoseResultContent == null) {
            diagnoseResultContent = new DiagnoseResultContent(
                    new DiagnoseResultContent.Callback() {
                        @Override
                        public void onItemRemoved(DiagnoseHelperMN.DP p) {
                            // Each removal recounts the items: at zero the all-clear text and icon
                            // return, otherwise the count in the tip text is refreshed.
                            int itemCount = diagnoseResultContent.getItemCount();
                            if (itemCount == 0) {
                                txtTips.setText(R.string.mc_label_diagnose_ok);
                                txtTipsDesc.setVisibility(View.GONE);
                                imgTag.setImageResource(R.drawable.shield_2x);
                            } else {
                                txtTips.setText(getResources().getString(R.string.mc_label_diagnose_format1, itemCount));
                                txtTipsDesc.setVisibility(View.VISIBLE);
                                imgTag.setImageResource(R.drawable.sec_2x);
                            }
                        }
                    });
            diagnoseResultContent.show(resultContainer);
            return true;
        } else {
            return false;
        }
    }

    private void doTranslate() {
        imgTag.setImageResource(R.drawable.sec_2x);
        imgTag.setBackgroundResource(R.drawable.shap_white_bg);
        imgTag.setAlpha(0.0f);

        int coreR = ((WaveDrawable) imgWave.getDrawable()).getCoreR(); // 得到圆心半径
        int tR = Utils.dp2px(26); // 目标W
        // Scale factor for the shrunk wave, mapping the diameter 2*coreR onto 26 dp plus the tag
        // height. For example, coreR 210, tR 78 and a tag of 60 px give 138 / 420 ≈ 0.33.
        final float tY = (tR + imgTag.getHeight()) * 1.0f / (coreR * 2); // 缩放结束后的scaleY

        // The view scales about its center by default, so after scaling its top sits half the
        // scaled height above curY.
        int curNewHeight = (int) (imgWave.getHeight() * tY);

        int curCoreR = (int) (tY * coreR);
        final int curY = imgWave.getTop() + imgWave.getHeight() / 2;
        // The target top puts the scaled circle 14 dp below the action bar; distance is how far
        // the scaled top must travel from where it sits now.
        int tTopOfWave = actionBar.getHeight() + curCoreR - (curNewHeight >> 1) + Utils.dp2px(14);
        final int tY1 = tTopOfWave + (curNewHeight >> 1);
        final int distance = tTopOfWave - (curY - (curNewHeight >> 1));

        int curTipsY = txtTips.getTop() + (int) (txtTips.getTranslationY());
        // The tip text ends 1 dp below the lower edge of the shrunk circle.
        int tTipsY = tY1 + curCoreR + Utils.dp2px(1);

        int curTagY = imgTag.getTop() + (int) imgTag.getTranslationY();
        int tTagY = tY1 - imgTag.getHeight() / 2;

        int h = getResources().getDisplayMetrics().heightPixels;
        // The result panel starts at the screen height, off the bottom, and slides up to two text
        // heights plus 16 dp below the tip text's target.
        final int mRcIy = h;
        final int mRcTy = tTipsY + txtTips.getHeight() * 2 + Utils.dp2px(16);
        // The panel's height fills the parent from its final top down to the bottom.
        resultContainer.getLayoutParams().height = parentLyt.getHeight() - mRcTy;
        resultContainer.setVisibility(View.VISIBLE);
        resultContainer.requestLayout();

        final ArgbEvaluator evaluator = new ArgbEvaluator();

        // A single animator drives scaleX directly and every other change through its animated
        // fraction in the listener, so all pieces move together over 300 ms.
        ObjectAnimator ya = ObjectAnimator.ofFloat(imgWave, "scaleX", 1, tY);
        int second = 300;
        ya.setDuration(second);
        final int waveCurTY = (int) imgWave.getTranslationY();
        final int toColor = Color.parseColor("#fef1e8");
        final int lineSpace = Utils.dp2px(2);
        txtTipsDesc.setVisibility(View.VISIBLE);
        ya.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = animation.getAnimatedFraction();
                // scaleY follows scaleX, shrinking from 1 to tY.
                imgWave.setScaleY(1 - (1 - tY) * v);
                imgWave.setTranslationY(waveCurTY + distance * v);
                resultContainer.setTranslationY(mRcIy + (mRcTy - mRcIy) * v);

                txtTips.setTranslationY(curTipsY + (tTipsY - curTipsY) * v);
                // The description follows the tip text every frame, 2 dp below it.
                txtTipsDesc.setTranslationY(txtTips.getTop() + txtTips.getTranslationY()
                        + txtTips.getHeight() + lineSpace);

                imgTag.setTranslationY(curTagY + (tTagY - curTagY) * v);
                imgTag.setAlpha(v);

                int color = (int) evaluator.evaluate(v, backgroundRawColor, toColor);
                backgroundDrawable.setColor(color);
                // Set on every frame; the first update already marks the page as expanded.
                expanded = true;
            }
        });
        ya.start();
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unless notifications are disabled, posts a category refresh event for the foreground
        // account through the hint service; nothing is posted when no account is in the
        // foreground.
        if (!NotificationEnv.isNotificationDisabled()) {
            String foreUserId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
            if (foreUserId != null) {
                IHintService hs = ServiceManager.getInstance().getService(IHintService.class);
                hs.post(hs.buildCategoryRefreshEvent(foreUserId), true);
            }
        }
        // Drops the pending runnables so they cannot run after destruction.
        imgWave.removeCallbacks(translateRunnable);
        imgWave.removeCallbacks(initOtherViewRunnable);
        if (eventBus != null) {
            eventBus.unregister(this);
            eventBus = null;
        }
    }

    @Override
    public AppModule getAppModule() {
        if (appModule != null) {
            return appModule;
        }
        // Computed on the first call and cached in the field.
        return appModule = AppModule.MC_DIAGNOSE_PAGE;
    }

    /**
     * Carries the diagnosis list, and whether to delay its display, from the job to the
     * main-thread handler.
     */
    public static final class Event extends MsgRoot {
        List<DiagnoseHelperMN.DP> list;
        boolean animate;
    }
}
