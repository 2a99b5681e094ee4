/*
 * Shows a plugin feedback screen where the user rates a plugin with one to five stars and writes a
 * comment. onCreate wires the views and asks H5PluginFeedbackController for any earlier feedback
 * for the intent's "id". The controller's answers come back to the two onEventMainThread methods.
 * These either keep the form editable or fill it read-only with the earlier comment and score.
 * Star touches set mScore, and the submit button sends mScore and the text along with the plugin
 * found by the intent's "appkey". When the root layout reports the soft keyboard showing or
 * hiding, the scroll view slides the header out of sight or back.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.controller.H5PluginFeedbackController;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.ui.widget.InputMethodLinearLayout;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.DateFormatUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.taobao.qui.component.titlebar.CoTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class H5PluginFeedbackActivity extends BaseFragmentActivity {
    private final String POSITION = "position";
    private final String JSON_EXTENDMAP = "extendMap";
    private final String JSON_EDITABLE = "editable";
    private final String sTAG = "H5PluginFeedbackActivity";
    private final String JSON_GMTCREATE = "gmtCreate";
    private final String JSON_APPKEY = "appkey";
    private final String JSON_CONTENT = "content";
    private final String JSON_SCORE = "score";
    private static final String TAG_ID = "id";
    private static final String TAG_APPKEY = "appkey";
    /**
     * Date pattern read from resources when the activity object is built; it formats the
     * feedback's gmtCreate in the editable header text.
     */
    private final String dateFormat = AppContext.getInstance().getContext().getString(R.string.h5_plugin_mmdd);
    /**
     * Issues the detail and save requests; their results arrive as GetFeedbackDetailEvent and
     * SaveFeedbackEvent.
     */
    H5PluginFeedbackController mH5PluginFeedbackController = new H5PluginFeedbackController();
    EditText editText; // 评论输入框
    ViewGroup headerRootView; // 顶部向上折叠的视图
    View blankView; // 透明浮动视图
    ImageView startImageView1; // 1颗星
    ImageView startImageView2; // 2颗星
    ImageView startImageView3; // 3颗星
    ImageView startImageView4; // 4颗星
    ImageView startImageView5; // 5颗星
    LinearLayout lytStarts; // 评星布局
    InputMethodLinearLayout contentRootView; // 评论根布局
    View headerDivider; // 顶部分割线
    ImageView imageIcon; // 插件图标
    TextView headTextview; // 顶部描述文字 属于scrollView的编辑控件
    ImageView imageOk; // OK
    Button commitBtn; // 提交评论按钮
    CoTitleBar mActionbar; // 导航条
    ScrollView scrollview;
    /**
     * Last known keyboard state, flipped by taps on blankView and overwritten by each size-change
     * report from contentRootView.
     */
    private boolean hasShowKeybord = false;
    private ZoomOutPageTransformer.AnimObject animObject = null;
    private int headerHieght = 0;
    private int contentViewHeigh = 0;
    private int lastViewHieh = 0;
    private JSONObject jsonObject = null;
    private DisplayImageOptions mImgOption = null;
    /**
     * Chosen star count, 0 until a star is touched or a read-only score is shown; it is sent as is
     * on submit.
     */
    private int mScore = 0;
    private boolean enable = true;

    /**
     * Launches the screen with the plugin appkey, the feedback id and the user id as extras; the
     * "appkey" and "id" keys are the ones TAG_APPKEY and TAG_ID read back later.
     */
    public static void startActivity(Activity activity, String appkey, String playid, long userId) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), H5PluginFeedbackActivity.class);
        intent.putExtra("appkey", appkey);
        intent.putExtra("id", playid);
        intent.putExtra("key_user_id", userId);
        activity.startActivity(intent);
    }

    @Override
    protected void openConsole(UIConsole console) {
        // Opens the message bus for this screen; the onEventMainThread methods below take the
        // controller's result events.
        console.openMsgBus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdy_plugin_feedback_layout);
        mActionbar = (CoTitleBar) this.findViewById(R.id.actionbar);
        editText = (EditText) this.findViewById(R.id.commentTextview);
        headerRootView = (ViewGroup) this.findViewById(R.id.headerRootView);
        blankView = this.findViewById(R.id.clickView);
        startImageView1 = (ImageView) this.findViewById(R.id.start1);
        startImageView2 = (ImageView) this.findViewById(R.id.start2);
        startImageView3 = (ImageView) this.findViewById(R.id.start3);
        startImageView4 = (ImageView) this.findViewById(R.id.start4);
        startImageView5 = (ImageView) this.findViewById(R.id.start5);
        lytStarts = (LinearLayout) this.findViewById(R.id.lytStarts);
        contentRootView = (InputMethodLinearLayout) this.findViewById(R.id.contentRootView);
        headerDivider = this.findViewById(R.id.discription_divider);
        imageIcon = (ImageView) this.findViewById(R.id.imageIcon);
        headTextview = (TextView) this.findViewById(R.id.headTextview);
        imageOk = (ImageView) this.findViewById(R.id.image_ok);
        commitBtn = (Button) this.findViewById(R.id.commitBtn);
        scrollview = (ScrollView) this.findViewById(R.id.scroll_view);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommitBntClick();
            }
        });
        this.editText.clearFocus();
        this.blankView.setOnClickListener(new BlankViewClickListener());
        // One listener serves all five stars and the row around them; it picks the score from the
        // touched view's id.
        StartOnHoverListener startOnHoverListener = new StartOnHoverListener();
        startImageView1.setOnTouchListener(startOnHoverListener);
        startImageView2.setOnTouchListener(startOnHoverListener);
        startImageView3.setOnTouchListener(startOnHoverListener);
        startImageView4.setOnTouchListener(startOnHoverListener);
        startImageView5.setOnTouchListener(startOnHoverListener);
        lytStarts.setOnTouchListener(startOnHoverListener);
        animObject = new ZoomOutPageTransformer.AnimObject();
        this.contentRootView.setOnSizeChangedListener(new ContentOnSizeChangeListener());
        // Requests earlier feedback for the intent's feedback id, or null when there is no intent;
        // until GetFeedbackDetailEvent arrives the form shows its layout defaults.
        mH5PluginFeedbackController.getFeedbackDetail(getIntent() != null ?
            getIntent().getStringExtra(TAG_ID) : null, userId);
        mImgOption = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.jdy_widget_default_pic).showImageForEmptyUri(R.drawable.jdy_widget_default_pic).build();
    }

    /**
     * Colors the stars up to score blue and the rest black, so score 3 lights stars 1 to 3. A
     * score of 0 or less leaves all of them black, and a score above 5 lights all five. mScore
     * keeps the raw value.
     */
    private void setScore(int score) {
        mScore = score;
        startImageView1.setImageResource(score >= 1 ? R.drawable.rec_blue : R.drawable.rec_black);
        startImageView2.setImageResource(score >= 2 ? R.drawable.rec_blue : R.drawable.rec_black);
        startImageView3.setImageResource(score >= 3 ? R.drawable.rec_blue : R.drawable.rec_black);
        startImageView4.setImageResource(score >= 4 ? R.drawable.rec_blue : R.drawable.rec_black);
        startImageView5.setImageResource(score >= 5 ? R.drawable.rec_blue : R.drawable.rec_black);
    }

    /**
     * Maps a touch on the star row to a score by testing the star boxes in order; the first box
     * holding the point wins, and a point in no box leaves the score as it was. Star boxes are in
     * their parent's coordinates, so they match the row's touch point when the stars sit directly
     * inside lytStarts.
     */
    private void setScore(Point point) {
        if (getViewBound(this.startImageView1).contains(point.x, point.y)) {
            setScore(1);
        } else if (getViewBound(this.startImageView2).contains(point.x, point.y)) {
            setScore(2);
        } else if (getViewBound(this.startImageView3).contains(point.x, point.y)) {
            setScore(3);
        } else if (getViewBound(this.startImageView4).contains(point.x, point.y)) {
            setScore(4);
        } else if (getViewBound(this.startImageView5).contains(point.x, point.y)) {
            setScore(5);
        }
    }

    /**
     * A null view gives an empty rectangle, whose contains test is always false.
     */
    private Rect getViewBound(View view) {
        return null == view ? new Rect(0, 0, 0, 0) : new Rect(view.getLeft(), view.getTop(), view.getRight(),
            view.getBottom());
    }

    /**
     * Scrolls to y = hide while the keyboard is up, hiding everything above that offset, and back
     * to the top once it is gone; for example, hide 240 scrolls 240 pixels down.
     */
    private void clickAnim(int hide, boolean isVisible) {
        scrollview.setSmoothScrollingEnabled(true);
        scrollview.smoothScrollTo(0, !isVisible ? 0 : hide);
    }

    /**
     * Walks the tree depth first and sets enabled on every descendant, but not on vg itself; the
     * action bar and every view inside it are skipped.
     */
    private void disableEnableControls(boolean enable, ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child.getId() == R.id.actionbar) {
                continue;
            }
            child.setEnabled(enable);
            if (child instanceof ViewGroup) {
                disableEnableControls(enable, (ViewGroup) child);
            }
        }
    }

    /**
     * Sends nothing when no local plugin matches the intent's appkey for this user. Otherwise the
     * save uses mScore, which is 0 when no star was picked, and the comment text; the outcome
     * comes back as SaveFeedbackEvent.
     */
    protected void onCommitBntClick() {
        String pluginAppKey = getIntent().getStringExtra(TAG_APPKEY);
        String id = getIntent().getStringExtra(TAG_ID);
        Plugin plugin = PluginRepository.getInstance().queryPluginByAppkey(userId, pluginAppKey);
        if (null == plugin) {
            return;
        }
        mH5PluginFeedbackController.saveFeedback(userId ,id, mScore, pluginAppKey, plugin.getPluginIdString(),
                editText.getText().toString());
    }

    public void onEventMainThread(H5PluginFeedbackController.SaveFeedbackEvent event) {
        // An event without a result is dropped silently; a failed result only shows a toast and
        // keeps the form for another try.
        if (null == event || null == event.result) {
            return;
        }
        if (!event.result.isSuccess()) {
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.op_failed);
            return;
        }
        // On success the submit button and header are hidden and the OK image is shown.
        commitBtn.setVisibility(View.GONE);
        headerRootView.setVisibility(View.GONE);
        imageOk.setVisibility(View.VISIBLE);
        ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.common_success);
    }

    public void onEventMainThread(H5PluginFeedbackController.GetFeedbackDetailEvent event) {
        // A failed or empty detail response leaves the form in its layout defaults.
        if (null == event || !event.secuss) {
            return;
        }
        if (null == event.jsonObject) {
            return;
        }
        try {
            // The payload sits under the key named by the feedback-get API method; if that key is
            // missing, getJSONObject throws and the catch below only logs it.
            jsonObject = event.jsonObject
                    .getJSONObject(JDY_API.PLUGIN_FEEDBACK_GET.method);
            // optLong gives 0 when gmtCreate is absent.
            Long gmtCreate = jsonObject.optLong(JSON_GMTCREATE);
            new DateFormat();
            String appkey = jsonObject.optString(JSON_APPKEY);
            // Without a matching local plugin the method returns before the icon and texts are
            // set.
            Plugin plugin = PluginRepository.getInstance().queryPluginByAppkey(userId, appkey);
            if (null == plugin) {
                return;
            }
            ImageLoaderUtils.displayImage(plugin.getIconUrl(), imageIcon);
            // When extendMap is absent, the read-only branch runs. Only the string "true" makes the
            // form editable.
            if (jsonObject.optJSONObject(JSON_EXTENDMAP) != null &&"true".equals(jsonObject.optJSONObject(JSON_EXTENDMAP).optString(JSON_EDITABLE))){
                // Editable mode: the header names the creation date and the plugin, and every
                // control under contentRootView is enabled.
                headTextview.setText(getString(R.string.plugin_feedback_discription, DateFormatUtils.format(gmtCreate, dateFormat), plugin.getName()));
                disableEnableControls(true, contentRootView);
            } else {
                // Read-only mode: shows the earlier comment, removes the hint and the submit
                // button, disables the form and lights the earlier score; a missing score reads as
                // 0, so all stars stay black.
                editText.setText(jsonObject.optString(JSON_CONTENT));
                editText.setHint("");
                commitBtn.setVisibility(View.GONE);
                disableEnableControls(false, contentRootView);
                headTextview.setText(getString(R.string.plugin_feedback_commended_discription, plugin.getName()));
                setScore(jsonObject.optInt(JSON_SCORE));
            }
        } catch (JSONException e) {
            LogUtil.e("H5PluginFeedbackActivity", e.getMessage(), e);
        }
    }

    /**
     * Sets the score on every touch event, whether down, move or up, that reaches a star or the
     * row.
     */
    private class StartOnHoverListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            if (id == R.id.start1) {
                setScore(1);
            } else if (id == R.id.start2) {
                setScore(2);
            } else if (id == R.id.start3) {
                setScore(3);
            } else if (id == R.id.start4) {
                setScore(4);
            } else if (id == R.id.start5) {
                setScore(5);
            } else if (id == R.id.lytStarts) {
                setScore(new Point((int) event.getX(), (int) event.getY()));
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }
    }

    private class BlankViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Flips the remembered keyboard state and shows or hides the keyboard to match; since
            // contentRootView's reports also set the flag, each tap acts on the last state seen.
            hasShowKeybord = !hasShowKeybord;
            if (hasShowKeybord) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            } else {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }

        }
    }

    private class ContentOnSizeChangeListener implements InputMethodLinearLayout.OnSizeChangedListener {

        @Override
        public void onInputMethodChanged(boolean isShowKeyborad) {
            hasShowKeybord = isShowKeyborad;
            // The divider's bottom is 0 before layout, so the header height is read again on each
            // callback until it is positive.
            if (headerHieght <= 0) {
                headerHieght = headerDivider.getBottom();
            }
            // lastViewHieh stores the last scroll target, so repeated reports of the same state do
            // not scroll again. Example with headerHieght 240 and contentViewHeigh at 0: a shown
            // report sets it to 240 and scrolls to 240, a second shown report matches 240 and does
            // nothing, and a hidden report sets 0 and scrolls to the top.
            if (!hasShowKeybord) {
                if (lastViewHieh != contentViewHeigh) {
                    lastViewHieh = contentViewHeigh;
                    clickAnim(headerHieght, isShowKeyborad);
                }
            } else {
                if (lastViewHieh != contentViewHeigh + headerHieght) {
                    lastViewHieh = contentViewHeigh + headerHieght;
                    clickAnim(headerHieght, isShowKeyborad);
                }
            }
        }
    }

}
