package android.alibaba.inquiry.fragment;

import android.alibaba.inquirybase.pojo.Chargement;
import android.alibaba.support.analytics.PageTrackInfo;
import android.os.Bundle;

/**
 * The detail of one inquiry, opened from a row of the inquiry list: the session page of its encrypted
 * feedback and trade ids, which come under the detail's own argument names.
 */
public class FragmentInquiryDetail extends FragmentInquirySession {

    private static final String KEY_POSITION = "_item_position";
    private static final String KEY_SUBJECT = "_subject_info";
    private static final String KEY_ENCRYPT_FEEDBACK_ID = "_session_feedback_id";
    private static final String KEY_ENCRYPT_TRADE_ID = "_session_encry_trade_id";
    private static final String KEY_TRADE_ID = "_session_trade_id";
    private static final String KEY_MOBILE_ENCRYPT_FEEDBACK_ID = "_mobile_encry_feedback_id";
    private static final String KEY_MOBILE_ENCRYPT_TRADE_ID = "_mobile_encry_trade_id";
    private static final String KEY_CHARGEMENT = "_chargement_info";
    private static final String KEY_PAGE_TRACK_INFO = "_name_page_track_info";

    public FragmentInquiryDetail() {
    }

    public static FragmentInquiryDetail newInstance(int position, String subject, String encryptFeedbackId,
                                                    String encryptTradeId, String tradeId,
                                                    String mobileEncryptFeedbackId, String mobileEncryptTradeId,
                                                    Chargement chargement, PageTrackInfo pageTrackInfo) {
        FragmentInquiryDetail fragment = new FragmentInquiryDetail();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        args.putString(KEY_SUBJECT, subject);
        args.putString(KEY_ENCRYPT_FEEDBACK_ID, encryptFeedbackId);
        args.putString(KEY_ENCRYPT_TRADE_ID, encryptTradeId);
        args.putString(KEY_TRADE_ID, tradeId);
        args.putString(KEY_MOBILE_ENCRYPT_FEEDBACK_ID, mobileEncryptFeedbackId);
        args.putString(KEY_MOBILE_ENCRYPT_TRADE_ID, mobileEncryptTradeId);
        args.putParcelable(KEY_CHARGEMENT, chargement);
        args.putSerializable(KEY_PAGE_TRACK_INFO, pageTrackInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mEncryptFeedbackId = args.getString(KEY_ENCRYPT_FEEDBACK_ID);
            mEncryptTradeId = args.getString(KEY_ENCRYPT_TRADE_ID);
            mTradeId = args.getString(KEY_TRADE_ID);
        }
    }

    @Override
    public String getPerformancePageName() {
        return "MessageDetail";
    }
}
