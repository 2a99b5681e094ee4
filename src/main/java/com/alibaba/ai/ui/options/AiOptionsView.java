/*
 * A floating panel that asks an AI service for suggested questions and animates them in beside a
 * logo, a title and a close button. load stores the request parameters, sets the status to
 * Loading, starts the logo GIF and the loading indicator, and calls request. request parses the
 * response and passes it to onDataLoaded, which rebuilds one item view per question before the
 * show animation runs. statusManager holds shared state: close sets it to Ready, and onDataLoaded
 * drops any response that arrives while it is Ready. The last item can start a refresh, which
 * reissues the request with a numbered request id, at most five times per load.
 */
package com.alibaba.ai.ui.options;

import android.alibaba.support.util.ToastUtil;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.ui.base.AiAnimated;
import com.alibaba.ai.ui.base.AiListViewInterface;
import com.alibaba.ai.ui.base.AiViewInterface;
import com.alibaba.ai.ui.base.AiViewStatusManager;
import com.alibaba.ai.ui.options.pojo.AiOptionsItemPojo;
import com.alibaba.ai.ui.options.pojo.AiOptionsPojo;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.event.ImageRequestFailEvent;
import com.alibaba.intl.android.picture.event.ImageRequestListener;
import com.alibaba.intl.android.picture.event.ImageRequestSuccessEvent;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Used both as a list view that reports item clicks and refreshes and as an animated view whose
 * show, loading and hide animators are built fresh on each call from the current sizes and texts.
 */
public class AiOptionsView extends FrameLayout implements AiListViewInterface, AiAnimated {

    private final static String TAG = "AiOptionsView";

    /**
     * Child views are looked up in initView, which every constructor calls, so all animator
     * builders can assume they are non-null.
     */
    LoadableImageView logoView;
    TextView titleTextView;
    ViewGroup questionLayout;
    ImageView closeView;
    AiOptionsLoadingView loadingView;

    /**
     * Each listener is optional, and every call site guards against null before notifying it.
     */
    AiViewInterface.OnSizeChangedListener onSizeChangedListener;
    OnCloseListener onCloseListener;
    AiListViewInterface.OnItemClickListener onItemClickListener;
    OnRefreshListener onRefreshListener;

    /**
     * Holds the item views that onDataLoaded added to questionLayout, in question order. The last
     * entry carries the refresh control, and refresh() and the refresh callback read only that
     * entry.
     */
    List<AiOptionsItemView> questionViews = new ArrayList<>();

    /**
     * Counts the refreshes since the last load. load resets it to 0, and the refresh handler
     * clamps it to MAX_REFRESH_COUNTS.
     */
    int requestIndex;

    AiViewStatusManager statusManager = new AiViewStatusManager();

    /**
     * Set by load. The refresh handler returns without doing anything if selfAliId is empty or
     * oriParams is null. Listeners always receive currentParams, which changes on each refresh,
     * while oriParams stays as load received it.
     */
    String selfAliId = null;
    AiParams oriParams = null;
    AiParams currentParams = null;

    /**
     * With a limit of 5, the refresh that raises requestIndex from 4 to 5 is the last one offered,
     * because onDataLoaded then sets setDisplayRefresh(5 < 5), which is false.
     */
    private final static int MAX_REFRESH_COUNTS = 5;

    public AiOptionsView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AiOptionsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AiOptionsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AiOptionsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Fades the question list and scales it down toward its top-right corner, because the pivot is
     * at (width, 0). Its height also shrinks to 0 over 500 ms. The starting height is read when
     * the animator is built, not when it starts.
     */
    private Animator animatorOfQuestionHide() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(questionLayout, "alpha", 1f, 0f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(questionLayout, "scaleX", 1f, 0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(questionLayout, "scaleY", 1f, 0f);
        // Each frame of the height animator is applied through setQuestionLayoutHeight.
        ValueAnimator heightAnimator = ValueAnimator.ofInt(questionLayout.getHeight(), 0);
        heightAnimator.addUpdateListener((animation) -> setQuestionLayoutHeight((Integer) animation.getAnimatedValue()));
        questionLayout.setPivotX(questionLayout.getWidth());
        questionLayout.setPivotY(0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator, heightAnimator);
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the collapse ends, the children are removed and alpha, scale and height are
                // restored to their defaults. Without this reset, the next batch of questions
                // would be laid out invisible or with zero height.
                questionLayout.removeAllViews();
                questionLayout.setAlpha(1f);
                questionLayout.setScaleX(1f);
                questionLayout.setScaleY(1f);
                questionLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                questionLayout.requestLayout();
            }
        });
        return animatorSet;
    }

    /**
     * Slides the logo and the title right by the title's text width plus a 50 dp allowance for the
     * close button, and fades out the title and the close button. For example, a 120 px title with
     * 1 dp = 2 px gives toX = 120 + 100 = 220. A view that is already GONE contributes 0.
     */
    private Animator animatorOfTitleHide() {
        TextPaint textPaint = titleTextView.getPaint();
        float titleWidth = Layout.getDesiredWidth(titleTextView.getText().toString(), 0, titleTextView.getText().length(), textPaint);

        // If the title is hidden there is nothing to slide past, so its measured text width is
        // dropped.
        if (titleTextView.getVisibility() == GONE) {
            titleWidth = 0;
        }
        float closeWidth = getResources().getDimension(R.dimen.dp1) * 50f;
        if (closeView.getVisibility() == GONE) {
            closeWidth = 0f;
        }

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(closeView, "alpha", 1f, 0f);

        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.setDuration(800);
        animatorSet2.playTogether(alphaAnimator);

        float toX = titleWidth + closeWidth;
        ObjectAnimator animator = ObjectAnimator.ofFloat(logoView, "translationX", 0f, toX);
        animator.setDuration(1000);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(titleTextView, "translationX", 0f, toX);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(titleTextView, "alpha", 1f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator3, animator2);
        animatorSet.setDuration(800);

        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.playTogether(animatorSet, animatorSet2, animator);
        animatorSet3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Translations are reset at the end so that the next show animation starts from
                // the layout position. The title and the close button are then hidden.
                logoView.setTranslationX(0);
                titleTextView.setVisibility(GONE);
                titleTextView.setTranslationX(0f);
                closeView.setVisibility(GONE);
            }
        });
        // The logo-out GIF starts loading as soon as this animator is built, not when it starts,
        // and is limited to one loop.
        loadGif2Logo("ic_logo_out.gif", (event) -> {
            event.setMaxLoopCount(1);
        });
        return animatorSet3;
    }

    /**
     * Plays the hide motion in reverse. The logo and the title slide from toX back to 0, and the
     * close button grows its max width and height from 0 to 30 dp while fading in. The title is
     * measured here even if it is GONE, so toX always includes its text width.
     */
    private Animator animatorOfTitleShow() {
        TextPaint textPaint = titleTextView.getPaint();
        float titleWidth = Layout.getDesiredWidth(titleTextView.getText().toString(), 0, titleTextView.getText().length(), textPaint);
        int closeMaxWidth = (int) (getResources().getDimension(R.dimen.dp1) * 30f);
        int closeMaxHeight = (int) (getResources().getDimension(R.dimen.dp1) * 30f);
        float closeWidth = getResources().getDimension(R.dimen.dp1) * 50f;

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(closeView, "alpha", 0f, 1f);
        ObjectAnimator maxWidthAnimator = ObjectAnimator.ofInt(closeView, "maxWidth", 0, closeMaxWidth);
        ObjectAnimator maxHeightAnimator = ObjectAnimator.ofInt(closeView, "maxHeight", 0, closeMaxHeight);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.setDuration(800);
        animatorSet2.playTogether(maxWidthAnimator, maxHeightAnimator, alphaAnimator);

        float toX = titleWidth + closeWidth;
        ObjectAnimator animator = ObjectAnimator.ofFloat(logoView, "translationX", toX, 0f);
        animator.setDuration(800);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(titleTextView, "translationX", toX, 0f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(titleTextView, "alpha", 0f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator3, animator2);
        // The title fade and slide start 250 ms late and run for 550 ms, so they finish at 800 ms,
        // together with the close button set.
        animatorSet.setStartDelay(250);
        animatorSet.setDuration(550);

        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.playTogether(animatorSet, animatorSet2, animator);
        animatorSet3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The title is placed at its offset before it becomes visible. Otherwise it would
                // appear for one frame at its resting position.
                closeView.setVisibility(VISIBLE);
                titleTextView.setTranslationX(titleWidth + closeWidth);
                titleTextView.setVisibility(VISIBLE);
            }
        });
        return animatorSet3;
    }

    /**
     * Inflates the layout into this FrameLayout and starts the whole view GONE. The loading view
     * is INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_options_view, this);

        questionLayout = findViewById(R.id.id_fl_question_layout);
        logoView = findViewById(R.id.id_iv_options_logo);
        titleTextView = findViewById(R.id.id_tv_options_title);
        closeView = findViewById(R.id.id_iv_options_close);
        loadingView = findViewById(R.id.id_options_loading_view);
        loadingView.setVisibility(INVISIBLE);

        titleTextView.setVisibility(GONE);
        closeView.setVisibility(GONE);

        // A tap on the close button is the one user-initiated close, and it always animates.
        closeView.setOnClickListener((view) -> {
            close(true, true);
        });

        setVisibility(GONE);

        // The title text is set once here. The title and hide animators measure this string.
        titleTextView.setText(getResources().getString(R.string.asc_ai_assist_question_title));
    }

    /**
     * Loads a logo image from assets. On success it shows the logo and sets the drawable. The loop
     * listener is installed, and the caller's listener called, only when the drawable is animated
     * and a listener was given. So a null listener leaves the GIF's looping unchanged. A failed
     * load leaves the logo as it was.
     */
    private void loadGif2Logo(String assetName, OnGifLoadedListener listener) {
        ScrawlerManager.load(ScrawlerManager.wrapAsset(assetName))
                .with(getContext())
                .addListener(new ImageRequestListener() {
                    @Override
                    public boolean onImageRequestSuccess(ImageRequestSuccessEvent event) {
                        logoView.setVisibility(VISIBLE);
                        logoView.setImageDrawable(event.getDrawable());

                        if (event.isAnimatedImageDrawable()) {
                            if (listener != null) {
                                // after the first loop, fall back to the static logo
                                event.setAnimatedLoopListener((loopCount1, loopCount2) -> {
                                    // On loop count 0 the GIF keeps playing. On any later count
                                    // the logo is swapped for the static ic_ai drawable.
                                    if (loopCount1 == 0) {
                                        return true;
                                    } else {
                                        logoView.setImageResource(R.drawable.ic_ai);
                                    }
                                    return false;
                                });
                                // This is called after the default loop listener has been set, so
                                // a caller such as load can replace it.
                                listener.onGifLoaded(event);
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onImageRequestFail(ImageRequestFailEvent event) {
                        return true;
                    }
                }).fetch();
    }

    /**
     * Sends the request and passes the parsed response to onDataLoaded. The status is recorded
     * only after onDataLoaded has run, and the caller's listener is told last, so the listener
     * sees the rebuilt questionViews.
     */
    private void request(String selfAliId, AiParams params, OnRequestListener listener) {
        AiInterface.getInstance().requestAi(selfAliId, params, (response) -> {
            // A failed response only shows a toast. Its data is still parsed, and data with no
            // items leads onDataLoaded into its error path.
            if (!response.success()) {
                ToastUtil.showToastMessage(getContext(), response.responseMsg());
            }
            AiOptionsPojo pojo = AiOptionsPojo.newByString(response.dataAsString());
            boolean success = onDataLoaded(pojo);
            statusManager.setStatus(success ? AiViewStatusManager.AiViewStatus.Success : AiViewStatusManager.AiViewStatus.Failed);
            Optional.ofNullable(listener).ifPresent((listener1) -> {
                listener1.onResult(success);
            });
        });
    }

    /**
     * Rebuilds the question list from a parsed response and returns true when at least one item
     * was shown. The do/while(false) block lets a null or empty response break out to the shared
     * error path after the loop.
     */
    private boolean onDataLoaded(AiOptionsPojo pojo) {
        do {
            // A null or empty list skips straight to the error path below. That path hides the
            // loading indicator and closes without animation.
            // The view was closed while the request was pending. The result is dropped without
            // touching the layout, and the caller records Failed.
            if (statusManager.currentStatus() == AiViewStatusManager.AiViewStatus.Ready) {
                return false;
            }
            if (pojo == null || pojo.list == null || pojo.list.size() == 0) {
                break;
            }
            // Old children and old entries are cleared before the rebuild, so that questionViews
            // and questionLayout hold the same items in the same order.
            questionLayout.setVisibility(VISIBLE);
            questionLayout.removeAllViews();
            questionViews.clear();
            final int size = pojo.list.size();
            for (int i = 0; i < size; i++) {
                final AiOptionsItemPojo itemPojo = pojo.list.get(i);
                final int index = i;
                AiOptionsItemView questionView = new AiOptionsItemView(getContext());
                questionView.setContentTextView(itemPojo.question);
                // Each item wraps its own content and sits at the END edge, which aligns the
                // questions to the end side of the panel.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.END;
                questionView.setLayoutParams(params);
                questionLayout.addView(questionView);
                questionView.setOnContentClickListener((view) -> {
                    // A tap closes the view immediately, which sets the status to Ready, and then
                    // reports currentParams with the item's index and question text.
                    close(false, false);
                    Optional.ofNullable(onItemClickListener).ifPresent((listener) -> {
                        listener.onItemClick(currentParams, index, itemPojo.question);
                    });
                });
                questionView.setRefreshListener((params2, refreshIndex) -> {
                    if (TextUtils.isEmpty(selfAliId)) {
                        return;
                    }
                    if (oriParams == null) {
                        return;
                    }
                    // Example: a request id of "req" with requestIndex at 2 becomes 3 and gives
                    // "req_3". Once the count is at 5, a further refresh clamps 6 back to 5 and
                    // reuses "req_5".
                    requestIndex++;
                    requestIndex = requestIndex > MAX_REFRESH_COUNTS ? MAX_REFRESH_COUNTS : requestIndex;
                    String requestId = oriParams.getRequestId() + "_" + requestIndex;
                    // The new parameters copy every field of oriParams except the request id, and
                    // the refresh count goes to withTemperatureX. Because the copy starts from
                    // oriParams and not currentParams, the suffixes never stack up, as in
                    // "req_1_2".
                    currentParams = AiParams.AiParamsBuilder.anAiParams(oriParams.getService(), oriParams.getQuestion(), requestId)
                            .withBucketName(oriParams.getBucketName())
                            .withSessionId(oriParams.getSessionId())
                            .withTemperatureX(requestIndex)
                            .withParams(oriParams.getParams())
                            .build();
                    Optional.ofNullable(onRefreshListener).ifPresent((listener3) -> {
                        listener3.onRefresh(currentParams, requestIndex);
                    });
                    // blink the question texts while the new options load
                    List<ObjectAnimator> animators = questionViews.stream().map((questionView1) -> {
                        ObjectAnimator animator = ObjectAnimator.ofInt(questionView1, "textAlpha", 255, 0);
                        animator.setDuration(666L);
                        animator.setRepeatMode(ValueAnimator.REVERSE);
                        animator.setRepeatCount(ValueAnimator.INFINITE);
                        animator.start();
                        return animator;
                    }).collect(Collectors.toList());
                    // request calls back only after onDataLoaded has run. On success,
                    // questionViews already holds the new items, so the last new item is shown
                    // without animation. The blink animators end on the old views whether or not
                    // the request succeeded.
                    request(selfAliId, currentParams, (success) -> {
                        animators.stream().forEach((animator) -> {
                            animator.end();
                        });
                        questionViews.get(questionViews.size() - 1).displayWithoutAnim();
                    });
                });
                questionViews.add(questionView);
            }
            // Only the last item can show the refresh control, and only while fewer than
            // MAX_REFRESH_COUNTS refreshes have been made since load.
            questionViews.get(questionViews.size() - 1).setDisplayRefresh(requestIndex < MAX_REFRESH_COUNTS);
            return true;
        } while (false);

        // load data error
        loadingView.animatorOfHide().start();
        close(false, true);
        return false;
    }

    /**
     * Sets a fixed pixel height on the question container. animatorOfQuestionHide calls this on
     * each frame, and its end listener restores WRAP_CONTENT.
     */
    private void setQuestionLayoutHeight(int height) {
        questionLayout.getLayoutParams().height = height;
        questionLayout.requestLayout();
    }

    @Override
    public Animator animatorOfHide() {

        Animator questionHideAnimator = animatorOfQuestionHide();
        Animator titleHideAnimator = animatorOfTitleHide();

        AnimatorSet animatorSet = new AnimatorSet();

        // Each frame is applied through setHeight. This final collapse starts after the title animation
        // and goes from the close button's layout height to 0.
        ValueAnimator lastLayoutHeightAnimator = ValueAnimator.ofInt(closeView.getLayoutParams().height, 0);
        lastLayoutHeightAnimator.addUpdateListener((animation) -> setHeight((Integer) animation.getAnimatedValue()));
        lastLayoutHeightAnimator.setDuration(300);

        animatorSet.play(questionHideAnimator);
        animatorSet.play(titleHideAnimator).after(167);
        animatorSet.play(lastLayoutHeightAnimator).after(titleHideAnimator);
        return animatorSet;
    }

    @Nullable
    @Override
    public Animator animatorOfLoading() {
        // Only the loading indicator is animated here. load delays it by 664 ms so the logo-in GIF
        // can play first.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(loadingView.animatorOfShow());
        return animatorSet;
    }

    @Override
    public Animator animatorOfShow() {

        Animator loadingHideAnimator = loadingView.animatorOfHide();
        Animator titleShowAnimator = animatorOfTitleShow();

        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.playTogether(loadingHideAnimator, titleShowAnimator);
        final List<Animator> animators = new ArrayList<>();

        final int size = questionViews.size();
        for (int i = 0; i < size; i++) {
            Animator animator = questionViews.get(i).animatorOfShow();
            if (animator != null) {
                animators.add(animator);
            }
        }

        AnimatorSet animatorSet4 = new AnimatorSet();

        animators.add(0, animatorSet3);
        animatorSet4.playSequentially(animators);

        return animatorSet4;
    }

    /**
     * The status is set to Ready before anything else, so that a request still in flight is
     * dropped by onDataLoaded when it returns. Without animation, the listener is notified first,
     * and then the height is reset and the view, title, close button and question children are
     * hidden or removed.
     */
    public void close(boolean userManual, boolean useAnim) {
        statusManager.setStatus(AiViewStatusManager.AiViewStatus.Ready);
        if (useAnim) {
            // Passing the literal null selects the private overload below, because null cannot
            // match the boolean parameter.
            close(userManual, null);
        } else {
            Optional.ofNullable(onCloseListener).ifPresent((listener) -> {
                listener.onClose(userManual, currentParams);
            });
            setHeight(LayoutParams.WRAP_CONTENT);
            setVisibility(GONE);
            titleTextView.setVisibility(GONE);
            closeView.setVisibility(GONE);
            questionLayout.removeAllViews();
        }
    }

    /**
     * Notifies listeners only after the whole hide animation ends: the view's own close listener
     * first, then the one passed in. Then it restores WRAP_CONTENT height and hides the view. The
     * title and the close button are hidden by the title animator's end listener.
     */
    private void close(boolean userManual, OnCloseListener localOnCloseListener) {
        Animator animator = animatorOfHide();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Optional.ofNullable(onCloseListener).ifPresent((listener) -> {
                    listener.onClose(userManual, currentParams);
                });
                Optional.ofNullable(localOnCloseListener).ifPresent((listener) -> {
                    listener.onClose(userManual, currentParams);
                });
                setHeight(LayoutParams.WRAP_CONTENT);
                setVisibility(GONE);
            }
        });
        animator.start();
    }

    @Override
    public void load(@NonNull String selfAliId, @NonNull AiParams params) {
        if (currentStatus() == AiViewStatusManager.AiViewStatus.Loading) {
            return;
        }
        oriParams = params;
        currentParams = params;
        this.selfAliId = selfAliId;
        requestIndex = 0;
        setVisibility(VISIBLE);
        statusManager.setStatus(AiViewStatusManager.AiViewStatus.Loading);

        // The logo-in GIF plays once. When its two loop counts match, the listener removes itself
        // and loads the looping logo with no listener, so the loop GIF's own looping is left as it
        // is.
        loadGif2Logo("ic_logo_in.gif", (event) -> {
            event.setMaxLoopCount(1);
            event.setAnimatedLoopListener((loopCount1, loopCount2) -> {
                if (loopCount1 == loopCount2) {
                    event.setAnimatedLoopListener(null);
                    loadGif2Logo("ic_logo_loop.gif", null);
                    return false;
                } else {
                    return true;
                }
            });
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorOfLoading()).after(664);
        animatorSet.start();

        // On failure onDataLoaded has already closed the view, so only success starts the show
        // animation.
        request(selfAliId, params, (success) -> {
            if (success) {
                Optional.ofNullable(animatorOfShow()).ifPresent(animator -> {
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Every item is hidden when the show sequence starts. The item views
                            // then reappear only through their own animators later in the
                            // sequence.
                            questionViews.stream().forEach((questionView) -> {
                                questionView.setVisibility(GONE);
                            });
                        }
                    });
                    animator.start();
                });
            }
        });

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final AiViewInterface.OnSizeChangedListener listener = onSizeChangedListener;
        if (listener != null) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void refresh() {
        if (questionViews != null && questionViews.size() > 0) {
            AiOptionsItemView aiOptionsItemView = questionViews.get(questionViews.size() - 1);
            View refreshView = aiOptionsItemView.refreshView;
            if (refreshView.getVisibility() == VISIBLE) {
                // do refresh action
                if(aiOptionsItemView.displayRefresh) {
                    refreshView.performClick();
                }
            }
        }
    }

    /**
     * Changes this view's own layout height. Layout params must already exist, which requires the
     * view to have been added to a parent.
     */
    private void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    @Override
    public void setOnSizeChangedListener(AiViewInterface.OnSizeChangedListener listener) {
        this.onSizeChangedListener = listener;
    }

    @Override
    public void setOnStatusChangedListener(AiViewInterface.OnStatusChangedListener listener) {
        statusManager.setOnStatusChangedListener(listener);
    }

    @Override
    public void setOnItemClickListener(@Nullable AiListViewInterface.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public AiViewStatusManager.AiViewStatus currentStatus() {
        return statusManager.currentStatus();
    }

    /**
     * userManual is true only for a tap on the close button. params is the currentParams at the
     * time of closing.
     */
    public interface OnCloseListener {
        void onClose(boolean userManual, AiParams params);
    }

    /**
     * index is the clamped refresh count, from 1 to MAX_REFRESH_COUNTS.
     */
    public interface OnRefreshListener {
        void onRefresh(AiParams params, int index);
    }

    /**
     * success is the result of onDataLoaded, not the service's own success flag.
     */
    public interface OnRequestListener {
        void onResult(boolean success);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }

    /**
     * Called only for animated drawables, after the default loop listener has been installed.
     */
    public interface OnGifLoadedListener {
        void onGifLoaded(ImageRequestSuccessEvent event);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }
}
