/*
 * Shows a vertical panel with a close button and three quick questions picked at random from eight
 * string resources. On construction it inflates its layout and picks one mask from combination at
 * random. It fills the three TextViews with the questions whose bits are set, tags each with that
 * question's zero-based position and sends an exposure event. A question click goes to
 * OnQuestionSelectListener with the text and position, and a close click goes to the listener from
 * setOnCloseClick. Both listeners are read at click time, so they may be set after construction.
 */
package com.alibaba.hermes.im.view;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@Deprecated
public class QuickQuestionsView extends LinearLayoutCompat implements View.OnClickListener {

    /**
     * Optional; close clicks are dropped while this is null.
     */
    private OnClickListener mOnCloseClickListener;

    private TextView mTvQuestion1;
    private TextView mTvQuestion2;
    private TextView mTvQuestion3;

    /**
     * Optional; question clicks are ignored while this is null.
     */
    private OnQuestionSelectListener mOnQuestionSelectListener;

    public QuickQuestionsView(Context context) {
        this(context, null);
    }

    public QuickQuestionsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickQuestionsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The two shorter constructors chain here, so init runs exactly once whichever constructor
        // is used.
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_im_quick_questions, this, true);
        findViewById(R.id.id_quick_questions_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCloseClickListener != null) {
                    mOnCloseClickListener.onClick(v);
                }
            }
        });
        mTvQuestion1 = findViewById(R.id.ic_tv_question1);
        mTvQuestion2 = findViewById(R.id.ic_tv_question2);
        mTvQuestion3 = findViewById(R.id.ic_tv_question3);

        // initQuestions writes into the three TextViews, so it has to come after the findViewById
        // calls above.
        initQuestions();

        // Only these three views use this class's onClick, which lets onClick rely on an Integer
        // tag.
        mTvQuestion1.setOnClickListener(this);
        mTvQuestion2.setOnClickListener(this);
        mTvQuestion3.setOnClickListener(this);
    }

    // 每个值为8个问题中选3个的位掩码
    byte[] combination = {(byte)0x83, (byte)0x85, (byte)0x86,
            (byte)0x89, (byte)0x8A, (byte)0x8C,
            (byte)0x91, (byte)0x92, (byte)0x94,
            (byte)0x98, (byte)0xA1, (byte)0xA2,
            (byte)0xA4, (byte)0xA8, (byte)0xB0,
            (byte)0xC1, (byte)0xC2, (byte)0xC4,
            (byte)0xC8, (byte)0xD0, (byte)0xE0,
            (byte)0x07, (byte)0x0B, (byte)0x0D,
            (byte)0x0E, (byte)0x13, (byte)0x15,
            (byte)0x16, (byte)0x19, (byte)0x1A,
            (byte)0x1C, (byte)0x23, (byte)0x25,
            (byte)0x26, (byte)0x29, (byte)0x2A,
            (byte)0x2C, (byte)0x31, (byte)0x32,
            (byte)0x34, (byte)0x38, (byte)0x43,
            (byte)0x45, (byte)0x46, (byte)0x49,
            (byte)0x4A, (byte)0x4C, (byte)0x51,
            (byte)0x52, (byte)0x54, (byte)0x58,
            (byte)0x61, (byte)0x62, (byte)0x64,
            (byte)0x68, (byte)0x70};


    private void initQuestions() {
        List<String> configs = new ArrayList<>();
        configs.add(getContext().getString(R.string.chat_guess_you_want_ask_question_1));
        configs.add(getContext().getString(R.string.chat_guess_you_want_ask_question_2));
        configs.add(getContext().getString(R.string.chat_guess_you_want_ask_question_3));
        configs.add(getContext().getString(R.string.chat_guess_you_want_ask_question_4));
        configs.add(getContext().getString(R.string.chat_guess_you_want_ask_question_5));
        configs.add(getContext().getString(R.string.chat_guess_you_want_ask_question_6));
        configs.add(getContext().getString(R.string.chat_guess_you_want_ask_question_7));
        configs.add(getContext().getString(R.string.chat_guess_you_want_ask_question_8));
        Random random = new Random();
        // theta为combination中随机选取的下标
        int theta = random.nextInt(combination.length);
        List<String> showConfigs = new ArrayList<>();
        List<Integer> tags = new ArrayList<>();
        // Bit i of the mask selects the question at position i, scanned in ascending order, so
        // showConfigs and tags stay aligned and sorted. Sign extension of a negative byte only
        // sets bits 8 and up, which this loop never tests with eight questions.
        for (int i = 0; i < configs.size(); i++) {
            if ((combination[theta] & (1 << i)) != 0) {
                showConfigs.add(configs.get(i));
                tags.add(i);
            }
        }

        // Only the first three selected questions are shown, so the chosen mask needs at least
        // three of its low eight bits set for these get calls to succeed.
        mTvQuestion1.setText(showConfigs.get(0));
        mTvQuestion1.setTag(tags.get(0));
        mTvQuestion2.setText(showConfigs.get(1));
        mTvQuestion2.setTag(tags.get(1));
        mTvQuestion3.setText(showConfigs.get(2));
        mTvQuestion3.setTag(tags.get(2));
        TrackMap trackMap = new TrackMap();
        StringBuilder text = new StringBuilder();
        // Texts go under content and positions under id, each joined with "&&", so texts A, B and
        // C give "A&&B&&C" with no trailing separator.
        for (int i = 0; i < showConfigs.size(); i++) {
            text.append(showConfigs.get(i));
            if (i < showConfigs.size() - 1) {
                text.append("&&");
            }
        }
        trackMap.put("content", text.toString());
        text = new StringBuilder();
        for(int i = 0; i < tags.size(); i++) {
            text.append(tags.get(i));
            if (i < tags.size() - 1) {
                text.append("&&");
            }
        }
        trackMap.put("id", text.toString());
        MonitorTrackInterface.getInstance().sendCustomEvent("quickQuestionExpose", trackMap);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof  TextView && mOnQuestionSelectListener != null) {
            // The tag is the Integer set in initQuestions, so the cast unboxes it to the
            // question's zero-based position.
            mOnQuestionSelectListener.onSelected(((TextView) v).getText().toString(), (int) v.getTag());
        }
    }

    public void setOnCloseClick(OnClickListener mOnCloseClickListener) {
        this.mOnCloseClickListener = mOnCloseClickListener;
    }

    public void setOnSelectListener(OnQuestionSelectListener mOnQuestionSelectListener) {
        this.mOnQuestionSelectListener = mOnQuestionSelectListener;
    }

    /**
     * Receives the shown question text and its zero-based position among the eight configured
     * questions.
     */
    public interface OnQuestionSelectListener {
        void onSelected(String question , int index);
    }
}
