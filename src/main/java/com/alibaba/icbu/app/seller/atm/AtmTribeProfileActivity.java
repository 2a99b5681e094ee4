/*
 * Shows one group's profile, looked up by the "_tribe" extra in AtmSyncManager. If the group is
 * not found, it shows a toast and finishes. Otherwise it registers two handlers: a data handler on
 * AtmSyncManager (TribeDataCallback) and a message handler on ConversationManager
 * (TribeMsgCallback). It then binds the views, fills them from `tribe`, and asks the manager for
 * fresh info with loadTribeInfo. loadHeadIcon, updateMemberCount and updateBulletin re-read
 * `tribe` and are package-visible, so other classes in the package can redraw those views. Both
 * handlers are removed in onDestroy.
 */
package com.alibaba.icbu.app.seller.atm;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.atm.helper.ContactRequestSender;
import com.alibaba.icbu.app.seller.atm.manager.AtmSyncManager;
import com.alibaba.icbu.app.seller.provider.datamanager.AtmTribeDataManager.TribeData;
import com.alibaba.icbu.app.seller.util.DialogHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.openatm.activity.ui.ChoicePopup;
import com.alibaba.icbu.openatm.manager.ConversationManager;

import java.util.ArrayList;

public class AtmTribeProfileActivity extends BaseActivity {

    /**
     * Null if the lookup fails. Every view setup happens only in the branch where it is non-null.
     */
    TribeData tribe;

    private TextView nameView, idView, bulletinView;
    private ImageView headView;
    private View membersView;
    private TextView membersCountView;
    View messageReceiveView;
    TextView messageStatusView;
    TextView clearMsgView;
    ChoicePopup popupMenu;
    
    
    AtmSyncManager tribeDataManager;
    ConversationManager tribeMsgManager;
    private Handler dataHandler;    
    private Handler msgHandler;

    /**
     * Created only on the first icon load, in loadHeadIcon.
     */
    private ContactRequestSender imageLoader;
    
    @Override
    public void onRefresh() {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("atm-group-profile");

        setContentView(R.layout.atm_tribe_profile);
        
        findViewById(R.id.back).setOnClickListener(backBtnListener);

        tribeDataManager = AtmSyncManager.getInstance();
        // A missing extra gives id 0, and that id is looked up like any other.
        tribe = tribeDataManager.getTribe(getIntent().getLongExtra("_tribe", 0L));
        if (tribe == null) {
            DialogHelper.showToast(this, "Something is wrong, please try later");
            finish();
        } else {
            // In the not-found branch, both handlers stay null and nothing is bound.
            dataHandler = new Handler(new TribeDataCallback(this));
            tribeDataManager.addHandler(dataHandler);

            msgHandler = new Handler(new TribeMsgCallback(this));
            
            tribeMsgManager = ConversationManager.getInstance();
            tribeMsgManager.addHandler(msgHandler);

            // Must run before setupViews, which writes into the view fields this fills.
            bindViews();
            setupViews();
            
            // Requested after the data handler is added, so the reply reaches TribeDataCallback.
            tribeDataManager.loadTribeInfo(tribe.getTid());
        }
    }
    
    private void bindViews() {
        headView = (ImageView) findViewById(R.id.tribe_head);
        nameView = (TextView) findViewById(R.id.tribe_name);
        idView = (TextView) findViewById(R.id.tribe_id);
        bulletinView = (TextView) findViewById(R.id.tribe_bulletin);
        membersView = findViewById(R.id.tribe_members);
        membersCountView = (TextView) findViewById(R.id.tribe_members_count);
        messageReceiveView = findViewById(R.id.tribe_message_receive);
        messageStatusView = (TextView) findViewById(R.id.tribe_message_status);
        clearMsgView = (TextView) findViewById(R.id.tribe_clear_msg);
    }
    
    private void setupViews() {
        loadHeadIcon();
        nameView.setText(tribe.getName());
        idView.setText(String.valueOf(tribe.getTid()));
        updateBulletin();
        bulletinView.setOnClickListener(new TribeBulletinClickListener(this));
        updateMemberCount();
        membersView.setOnClickListener(new TribeMembersClickListener(this));
        // A receive flag of 0 shows the blocked text. Any other value shows normal or silent
        // receiving, depending on isValid().
        if (tribe.getRecvFlag() == 0)
            messageStatusView.setText(R.string.atm_tribe_message_block);
        else
            messageStatusView.setText(tribe.isValid() ? R.string.atm_tribe_message_receive : R.string.atm_tribe_message_receive_silent);
        messageReceiveView.setOnClickListener(new TribeReceiveClickListener(this));
        clearMsgView.setOnClickListener(new TribeClearMsgClickListener(this));
        
        popupMenu = new ChoicePopup();
        // Popup order is silent, receive, block, so position 0, 1 or 2 maps to that option.
        ArrayList<String> items = new ArrayList<String>();
        items.add(getString(R.string.atm_tribe_message_receive_silent));
        items.add(getString(R.string.atm_tribe_message_receive));
        items.add(getString(R.string.atm_tribe_message_block));
        popupMenu.init(getApplicationContext(), items, true);
        popupMenu.setListener(new TribeRecvFlagListener(this));
    }
    
    /**
     * If the group has no icon URL, the head view keeps whatever the layout set.
     */
    final void loadHeadIcon() {
        if (StringUtil.isNotEmpty(tribe.getIcon())) {
            if (imageLoader == null)
                imageLoader = new ContactRequestSender(this);
            imageLoader.loadImage(headView, tribe.getIcon());
        }
    }
    
    /**
     * A positive value is formatted into the member label, for example 12 gives the label with 12
     * filled in. Zero or negative clears the text.
     */
    final void updateMemberCount() {
        if (tribe.getSequence() > 0) {
            membersCountView.setText(getString(R.string.atm_tribe_member_label, tribe.getSequence()));
        } else {
            membersCountView.setText("");
        }
    }
    
    /**
     * Builds "title\nbody" and styles only the body. If the title were "Notice", the body would
     * start at index 7 (six letters plus the newline), and the span would run from 7 to the end.
     */
    final void updateBulletin() {
        String title = getString(R.string.atm_tribe_bulletin) + "\n";
        // A null bulletin becomes an empty body, so the span covers an empty range and only the
        // title shows.
        String text = tribe.getBulletin() == null ? "" : tribe.getBulletin();
        // strip html tags
        text = text.replaceAll("\\<.*?>","");

        text = title + text;
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new TextAppearanceSpan(this, R.style.atm_tribe_profile_bulletin), title.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        bulletinView.setText(ss);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where onCreate did not reach the point of assigning the
        // managers.
        if (tribeDataManager != null)
            tribeDataManager.removeHandler(dataHandler);
        if (tribeMsgManager != null)
            tribeMsgManager.removeHandler(msgHandler);
    }
    
}
