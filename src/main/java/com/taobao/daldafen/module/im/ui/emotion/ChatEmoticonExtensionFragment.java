/*
 * Hosts the chat emoticon panel: a horizontal strip of package logos above a container that holds
 * either the built-in smiley fragment (position 0) or a ChatEmoticonFragment for the chosen
 * package. The account comes from the account_id argument. The package list is loaded when the
 * view is created and on every resume, and a matching EventLoadUserEmoticonPck refills the strip
 * and restores the earlier selection. Selection is kept in the static currentPosition here and the
 * static lastItemId on the adapter, so all instances share it. The last logo opens the package
 * store, and swipe callbacks from the child fragments move the selection one package at a time.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.controller.emotion.EventLoadUserEmoticonPck;
import com.taobao.daldafen.module.im.controller.emotion.WWEmoticonController;
import com.taobao.daldafen.module.im.domain.WWEmoticon;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;
import com.taobao.daldafen.module.im.ui.chat.WWChatSmileyFragment;
import com.taobao.daldafen.module.im.ui.widget.DividerItemDecoration;

public class ChatEmoticonExtensionFragment extends BaseFragment implements
    WWChatSmileyFragment.SmileyViewPagerCallback,
    ChatEmoticonFragment.Callback {

    private final static String ACCOUNT_ID = "account_id";

    private FragmentManager mFragmentManager;
    RecyclerView rvEmoticonLogo;
    private WWChatSmileyFragment.OnSmileyChanged onSmileyChanged;

    private ChatEmoticonPackageListAdapter mLogoAdapter;

    private IAccount mAccount;
    /**
     * Static, so the selected position is shared across instances and survives recreation; 0 means
     * the smiley page.
     */
    private static int currentPosition = 0;

    WWEmoticonController emoticonController = new WWEmoticonController();
    private AccountManager accountManager = AccountManager.getInstance();
    private Callback mCallback;

    static {
        ReportUtil.by(-34155081);
        ReportUtil.by(-307889599);
        ReportUtil.by(1718457912);
    }

    public interface Callback {
        void onEmoticonClick(WWEmoticon emoticon);
    }

    /**
     * The account id is stored in the arguments so initData can resolve it again after the
     * fragment is recreated.
     */
    public static ChatEmoticonExtensionFragment newInstance(String accountId) {
        ChatEmoticonExtensionFragment fragment = new ChatEmoticonExtensionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNT_ID, accountId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
        console.openMsgBus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.jdy_frag_ww_chat_emoticons, container, false);
        rvEmoticonLogo = (RecyclerView) rootView.findViewById(R.id.recycler_view_emoticons_logo);

        initData();
        initView();
        return rootView;
    }

    private void initData() {
        Bundle arguments = getArguments();
        // A missing or blank account id falls back to accountManager.getCurrentAccount().
        if (arguments != null && StringUtils.isNotBlank(arguments.getString(ACCOUNT_ID))) {
            mAccount = emoticonController.getAccount(arguments.getString(ACCOUNT_ID));
        } else {
            mAccount = accountManager.getCurrentAccount();
        }
        // Child fragment manager, so the smiley and package fragments are nested inside this
        // fragment's container.
        mFragmentManager = getChildFragmentManager();

        emoticonController.loadUserEmoticonPackages(mAccount);
    }

    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(AppContext.getInstance().getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvEmoticonLogo.setLayoutManager(manager);
        rvEmoticonLogo.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), 0);
        rvEmoticonLogo.addItemDecoration(dividerItemDecoration);
        mLogoAdapter = new ChatEmoticonPackageListAdapter();
        rvEmoticonLogo.setAdapter(mLogoAdapter);

        mLogoAdapter.setOnItemClickLitener(new ChatEmoticonPackageListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View itemView, int clickPos) {
                switchEmoticon(clickPos);
            }
        });
    }

    private void switchEmoticon(int pos) {
        // The last adapter item is the store entry rather than a package: it opens
        // EmoticonPackageStoreActivity and leaves the selection unchanged.
        if (pos == mLogoAdapter.getItemCount() - 1) {
            if (mAccount != null) {
                EmoticonPackageStoreActivity.start(mAccount.getUserId());
            }

        } else {
            long packageId = mLogoAdapter.getItemId(pos);
            // Selecting the package that is already shown does nothing.
            if (packageId == ChatEmoticonPackageListAdapter.lastItemId) {
                return;
            }

            rvEmoticonLogo.scrollToPosition(pos);

            // lastItemId -1 means the smiley page was showing, so its logo at position 0 is
            // deselected; it is selected again only when pos is 0.
            if (ChatEmoticonPackageListAdapter.lastItemId == -1 && rvEmoticonLogo.findViewHolderForLayoutPosition(0) != null) {
                rvEmoticonLogo.findViewHolderForLayoutPosition(0).itemView.setSelected(false);
            }
            if (pos == 0 && rvEmoticonLogo.findViewHolderForLayoutPosition(0) != null) {
                rvEmoticonLogo.findViewHolderForLayoutPosition(0).itemView.setSelected(true);
            }
            // Positions 1 to count-2 are packages; each visible row is selected only if its id
            // matches the new package. Rows scrolled off screen have no holder and are skipped.
            for (int i = 1; i < mLogoAdapter.getItemCount() - 1; i++) {
                RecyclerView.ViewHolder holder = rvEmoticonLogo.findViewHolderForLayoutPosition(i);
                if (holder != null && holder.itemView != null) {
                    WWEmoticonPackage emoticonPack = mLogoAdapter.getItem(i);
                    if (emoticonPack != null && emoticonPack.getPackageId() == packageId) {
                        holder.itemView.setSelected(true);
                    } else {
                        holder.itemView.setSelected(false);
                    }
                }
            }

            // Position 0 swaps in the smiley fragment; any other position shows that package's
            // emoticons.
            currentPosition = pos;
            if (currentPosition == 0) {
                showSmileyFragment();
            } else {
                showEmoticonFragment(packageId);
            }
            // Recorded last, so the early return above always compares against the previous
            // selection.
            ChatEmoticonPackageListAdapter.lastItemId = packageId;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume; onEventMainThread below applies the matching
        // EventLoadUserEmoticonPck.
        emoticonController.loadUserEmoticonPackages(mAccount);
    }

    public void onEventMainThread(EventLoadUserEmoticonPck event) {
        // Only events for this fragment's account are applied; the boxed user id is unboxed to
        // compare with event.userId.
        if (event != null && event.userId == mAccount.getUserId().longValue()) {
            // If the previously selected package is no longer in the list, the panel falls back to
            // the smiley page (-1).
            if (!event.packageIds.contains(ChatEmoticonPackageListAdapter.lastItemId)) {
                ChatEmoticonPackageListAdapter.lastItemId = -1;
            }
            mLogoAdapter.setDatas(event.packageList);

            if (ChatEmoticonPackageListAdapter.lastItemId == -1) {
                currentPosition = 0;
                showSmileyFragment();
            } else {
                // Finds the saved package's position so that later prev/next swipes start from it.
                for (int i = 1; i < mLogoAdapter.getItemCount() - 1; i++) {
                    if (mLogoAdapter.getItemId(i) == ChatEmoticonPackageListAdapter.lastItemId) {
                        currentPosition = i;
                    }
                }
                showEmoticonFragment(ChatEmoticonPackageListAdapter.lastItemId);
            }
        }
    }

    private void showEmoticonFragment(long packageId) {
        // Each call builds a new fragment and replaces the container contents;
        // commitAllowingStateLoss lets the change go through even after the state has been saved.
        ChatEmoticonFragment fm = ChatEmoticonFragment.newInstance(mAccount.getUserId(), packageId);
        if (fm != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container_emoticon, fm).commitAllowingStateLoss();
            fm.setCallback(this);
        }
    }

    private void showSmileyFragment() {
        WWChatSmileyFragment smileyFragment = WWChatSmileyFragment.newInstance(null);
        if (smileyFragment != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container_emoticon, smileyFragment).commitAllowingStateLoss();
            // Passes the listener held at this moment; a later setOnSmileyChanged call reaches
            // only smiley fragments created after it.
            smileyFragment.setOnSmilyChanged(onSmileyChanged);
            smileyFragment.setSmileyViewPagerCallback(this);
        }
    }

    public void setOnSmileyChanged(WWChatSmileyFragment.OnSmileyChanged onSmileyChanged) {
        this.onSmileyChanged = onSmileyChanged;
    }

    @Override
    public void onEmoticonClick(WWEmoticon emoticon) {
        // Forwards emoticon taps from the package fragment to the host registered through
        // setCallback.
        mCallback.onEmoticonClick(emoticon);
    }

    @Override
    public void onSwitchToPrevEmoticon() {
        // Swiping back stops at the smiley page, position 0.
        if (currentPosition > 0) {
            switchEmoticon(currentPosition - 1);
        }
    }

    @Override
    public void onSwitchToNextEmoticon() {
        // count-2 is the last package, so swiping never reaches the store entry at count-1; for
        // example, with 5 items (smiley, 3 packages, store) it stops at position 3.
        if (currentPosition < mLogoAdapter.getItemCount() - 2) {
            switchEmoticon(currentPosition + 1);
        }
    }

}
