package android.alibaba.inquiry.fragment;

import android.alibaba.inquiry.R;
import android.alibaba.inquiry.activity.ActivityInquirySubList;
import android.alibaba.inquiry.adapter.AdapterInquiryList;
import android.alibaba.inquiry.sdk.pojo.SubjectInquiry;
import android.alibaba.inquirybase.pojo.Session;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

/**
 * The sessions of one grouped inquiry, one row each (FragmentInquiryList splits the group into
 * single-session subjects before opening this page). A row opens that session.
 */
public class FragmentGroupInquiryList extends FragmentParentBase implements OnItemClickListener {

    private static final String KEY_SUBJECTS = "feedback_subject_info";
    private static final String KEY_FEEDBACK_STATUS = "key_feedback_status";
    private static final String KEY_PAGE_TRACK_INFO = "_name_page_track_info";

    private ArrayList<SubjectInquiry> mSubjectInquiries;
    private String mStatus;
    private AdapterInquiryList mAdapterMessages;

    public FragmentGroupInquiryList() {
    }

    public static FragmentGroupInquiryList newInstance(ArrayList<SubjectInquiry> subjectInquiries, String status,
                                                       PageTrackInfo pageTrackInfo) {
        FragmentGroupInquiryList fragment = new FragmentGroupInquiryList();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_SUBJECTS, subjectInquiries);
        args.putString(KEY_FEEDBACK_STATUS, status);
        args.putSerializable(KEY_PAGE_TRACK_INFO, pageTrackInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            args.setClassLoader(SubjectInquiry.class.getClassLoader());
            mSubjectInquiries = args.getParcelableArrayList(KEY_SUBJECTS);
            mStatus = args.getString(KEY_FEEDBACK_STATUS);
            mPageTrackInfo = (PageTrackInfo) args.getSerializable(KEY_PAGE_TRACK_INFO);
        }
        if (mSubjectInquiries == null) {
            mSubjectInquiries = new ArrayList<>();
        }
    }

    @Override
    public String getPerformancePageName() {
        return "GroupMessage";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        RecyclerViewExtended listMessages = (RecyclerViewExtended) view.findViewById(R.id.id_list_frag_messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listMessages.setLayoutManager(layoutManager);
        mAdapterMessages = new AdapterInquiryList(getActivity(), mStatus);
        mAdapterMessages.setOnItemClickListener(this);
        listMessages.setAdapter(mAdapterMessages);
        mAdapterMessages.setArrayList(mSubjectInquiries);
        return view;
    }

    @Override
    public void onItemClick(View convertView, int position) {
        SubjectInquiry subjectInquiry = mAdapterMessages.getItem(position);
        if (subjectInquiry == null || subjectInquiry.sessionList == null || subjectInquiry.sessionList.isEmpty()) {
            return;
        }
        Session session = subjectInquiry.sessionList.get(0);
        session.alreadyRead = true;
        mAdapterMessages.notifyDataSetChanged();

        Intent intent = new Intent(getActivity(), ActivityInquirySubList.class);
        intent.putExtra("_name_encry_feedback_id", session.encryFeedbackId);
        intent.putExtra("_name_feedback_id", session.feedbackId);
        intent.putExtra("_name_encry_trade_id", session.encryTradeId);
        intent.putExtra("_trade_id", session.tradeId);
        intent.putExtra("_mobile_encry_feedback_id", session.mobileEncryFeedbackId);
        intent.putExtra("_mobile_encry_trade_id", session.mobileEncryTradeId);
        onNextPageStart("FeedbackDetail");
        startActivity(intent);
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo().getPageName(), "ReMessage_Click",
                new TrackMap("ut5", String.valueOf(subjectInquiry.messageId)));
    }

    /**
     * Hands the sessions still in the group back to the list that opened this page, which reads
     * them from "feedback_subject_info" (an empty list removes the group there).
     */
    public void onCallSetActivityResult() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ArrayList<SubjectInquiry> subjects = mAdapterMessages != null && mAdapterMessages.getArrayList() != null
                ? new ArrayList<>(mAdapterMessages.getArrayList()) : mSubjectInquiries;
        Intent data = new Intent();
        data.putParcelableArrayListExtra(KEY_SUBJECTS, subjects);
        activity.setResult(Activity.RESULT_OK, data);
    }
}
