/*
 * Shows a pull-to-refresh list of conversations merged from several plugin presenters. On create,
 * three plugin classes are instantiated reflectively, and each presenter gets its own
 * CacheDataView from the shared update manager, plus this fragment as context. A resume or a swipe
 * asks every presenter to requestUpdate, at most once per 500 ms and only while an account is
 * logged in. When a presenter pushes a list to its viewer, the viewer caches it and calls the
 * manager. The manager merges every cache, sorts the result, gives it to the adapter, stops the
 * spinner and toggles the empty view.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.adapter.ConversationAdapter;
import android.alibaba.hermes.im.model.ConversationModel;
import android.alibaba.hermes.im.presenter.ConversationAtmPluginImpl;
import android.alibaba.hermes.im.presenter.ConversationNewContactsPluginImpl;
import android.alibaba.hermes.im.presenter.ConversationPlugin;
import android.alibaba.hermes.im.presenter.ConversationSourcingBusinessPluginImpl;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentMaterialParentBase;
import android.alibaba.support.func.AFunc1;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.picture.utils.RecycleImageLoaderSmoothHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * @Title: ConversationFragment
 * @Description: 消息列表fragment
 */
public class ConversationFragment extends FragmentMaterialParentBase implements ConversationPlugin.ConversationContext, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    private RecyclerView mRecyclerView;
    private ConversationAdapter mAdapterConversation;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mViewSearchNoMatch;
    /**
     * Time in ms of the last accepted refresh. It starts at 0, so the first refresh always passes
     * the 500 ms check.
     */
    private long mLastRefreshTime;
    private List<ConversationPlugin.ConversationPresenter> mConversationPresenters;
    private HermesModuleOptions mHermesModuleOptions;
    /**
     * Holds one viewer per presenter. Merges read these viewers' caches, and logout clears them.
     */
    private ConversationUpdateMgr mUpdateMgr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化数据
        initRuntimeEnv();
    }


    /**
     * Writes the caches directly instead of going through showConversation, so no merge runs while
     * clearing. The previous account's conversations then cannot reappear in the next merge. Both
     * fields are null-checked in case this runs before onCreate.
     */
    public void clearPageDataWhenUserLogout(){
        // 清除上一个账号的数据
        if (null != mUpdateMgr) {
            for (CacheDataView view : mUpdateMgr.mCacheDataViews) {
                view.mCachedData = null;
            }
        }
        if (null != mAdapterConversation){
            mAdapterConversation.setArrayList(null);
            mAdapterConversation.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public PageTrackInfo getPageTrackInfo() {
        return getPageInfo();
    }

    @Override
    public int getLayoutContent() {
        // The layout from the options is used only when its id is positive; 0 or a negative value
        // falls back to the default layout.
        return mHermesModuleOptions.getHermesConversationLayoutRes() > 0 ? mHermesModuleOptions.getHermesConversationLayoutRes() : R.layout.fragment_hermes_conversation_material;
    }

    /**
     * Sets the options and adapter that getLayoutContent and initBodyControl later read.
     */
    private void initRuntimeEnv() {
        mHermesModuleOptions = HermesManager.getHermesModuleOptions();

        mAdapterConversation = new ConversationAdapter(getActivity());
        mAdapterConversation.setShowCompany(mHermesModuleOptions.isShowCompanyInConversation());
        mAdapterConversation.setOnItemClickListener(this);

        // 初始化插件
        List<Class<? extends ConversationPlugin>> defaultPlugins = new ArrayList(Arrays.asList(ConversationAtmPluginImpl.class, ConversationNewContactsPluginImpl.class, ConversationSourcingBusinessPluginImpl.class));
        mConversationPresenters = new ArrayList<>(defaultPlugins.size());
        ConversationUpdateMgr updateMgr = mUpdateMgr = new ConversationUpdateMgr();
        for (Class<? extends ConversationPlugin> pluginClass: defaultPlugins) {
            // Each plugin class needs a public no-arg constructor. A failure is printed and
            // skipped, so there may be fewer presenters than plugin classes. The viewer is created
            // before createConversationPresenter runs, so a failed plugin can leave a viewer with
            // a null cache, which merges skip.
            try {
                ConversationPlugin plugin = pluginClass.newInstance();
                ConversationPlugin.ConversationPresenter presenter = plugin.createConversationPresenter(updateMgr.getConversationViewer(), this);
                mConversationPresenters.add(presenter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void initBodyControl(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.id_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView)view.findViewById(R.id.id_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapterConversation);

        mViewSearchNoMatch = view.findViewById(R.id.id_empty_fragment_hermes_convesation);
        RecycleImageLoaderSmoothHelper.wrapper(mRecyclerView, mAdapterConversation);
    }

    @Override
    public boolean isMarginSidesInPadLand() {
        return true;
    }

    @Override
    public String getPerformancePageName() {
        return "Conversation";
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }


    @Override
    public void onRefresh() {
        // If the refresh was throttled or refused, no presenter will report back, so the spinner
        // is stopped here. Otherwise the manager stops it when data arrives.
        boolean bRequest = onRefreshConversationDataH();
        if (!bRequest){
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        ConversationModel model = mAdapterConversation.getItem(position);
        if (model != null){
            model.onConversationItemClicked(position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        ConversationModel model = mAdapterConversation.getItem(position);
        if (model != null){
            model.onConversationItemLongClicked();
        }
        // Always consumes the long click, even when the position has no model.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 加载会话列表
        onRefreshConversationDataH();
    }

    @Override
    public void onDestroy() {
        if (null != mConversationPresenters) {
            for (ConversationPlugin.ConversationPresenter conversationPresenter : mConversationPresenters) {
                conversationPresenter.onDestroy();
            }
        }
        super.onDestroy();
    }

    protected boolean onRefreshConversationDataH() {
        boolean bRequest = false;
        // Needs an available activity, an inflated layout (the swipe layout is set in
        // initBodyControl) and a logged-in account.
        if (isActivityAvaiable() && null != mSwipeRefreshLayout && MemberInterface.getInstance().hasAccountLogin()){
            long curTime = System.currentTimeMillis();
            // 限制刷新频率
            if ((curTime - mLastRefreshTime) >= 500){
                mLastRefreshTime = curTime;
                if (null != mConversationPresenters) {
                    for (ConversationPlugin.ConversationPresenter conversationPresenter : mConversationPresenters) {
                        conversationPresenter.requestUpdate();
                    }
                }
                // True only means requests were sent; the data arrives later through the viewers.
                bRequest = true;
            }
        }
        return bRequest;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily once and kept in the inherited field.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Messengerchatlist", "Z01");
        }
        return mPageTrackInfo;
    }

    /**
     * Compares two conversation lists position by position for DiffUtil; a null list counts as
     * empty.
     */
    static class ConversationDiffCallback extends DiffUtil.Callback {
        private List<ConversationModel> mOldList;
        private List<ConversationModel> mNewList;

        ConversationDiffCallback(List<ConversationModel> oldList, List<ConversationModel> newList) {
            mOldList = oldList;
            mNewList = newList;
        }

        @Override
        public int getOldListSize() {
            return mOldList == null ? 0 : mOldList.size();
        }

        @Override
        public int getNewListSize() {
            return mNewList == null ? 0 : mNewList.size();
        }

        /**
         * Every pair is reported as the same item, so the decision rests entirely on
         * areContentsTheSame.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // 不需要判断是否为同一个实例
            // 会自动调用areContentsTheSame方法进行检查
            return true;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            boolean bSame = false;
            // A position outside its list yields null instead of throwing.
            ConversationModel oldCvs = (oldItemPosition >= 0 && oldItemPosition < getOldListSize()) ? mOldList.get(oldItemPosition) : null;
            ConversationModel newCvs = (newItemPosition >= 0 && newItemPosition < getNewListSize()) ? mNewList.get(newItemPosition) : null;
            // Two missing items match, one missing item never matches, and otherwise the model's
            // equals decides.
            if (null == oldCvs && null == newCvs){
                bSame = true;
            }
            else if (null != oldCvs && null != newCvs){
                bSame = oldCvs.equals(newCvs);
            }
            return bSame;
        }

    }

    /**
     * Listener for every CacheDataView. Its argument is ignored; each call rebuilds the full list
     * from all caches, so one plugin's update never drops another plugin's conversations.
     */
    class ConversationUpdateMgr implements AFunc1<List<ConversationModel>>{

        /**
         * Gains one entry per getConversationViewer call, in plugin order.
         */
        private List<CacheDataView> mCacheDataViews = new ArrayList<>(4);

        ConversationPlugin.ConversationViewer getConversationViewer(){
            CacheDataView view = new CacheDataView(this);
            mCacheDataViews.add(view);
            return view;
        }

        @Override
        public void call(List<ConversationModel> conversationModels) {

            // 合并所有插件缓存的会话并排序
            List<ConversationModel> totalConversations = new ArrayList<>();
            // Empty or null caches and null entries are skipped, so the sort never sees a null.
            for (CacheDataView view : mCacheDataViews) {
                List<ConversationModel> cacheConversations = view.getCachedData();
                if (null != cacheConversations && !cacheConversations.isEmpty()){
                    for (ConversationModel cacheConversation : cacheConversations) {
                        if (null != cacheConversation) {
                            totalConversations.add(cacheConversation);
                        }
                    }
                }
            }
            // Uses the natural ordering of ConversationModel. Collections.sort is stable, so equal
            // conversations keep plugin order.
            Collections.sort(totalConversations);
            // The adapter receives its own copy of the merged list.
            mAdapterConversation.setArrayList(new ArrayList<>(totalConversations));
            if (mSwipeRefreshLayout != null){
                mSwipeRefreshLayout.setRefreshing(false);
            }
            if (mViewSearchNoMatch != null) {
                // The empty view is shown only when the merged list has no conversations.
                mViewSearchNoMatch.setVisibility(mAdapterConversation.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Per-presenter cache. It stores the last list a presenter showed and forwards each update to
     * the manager.
     */
    static class CacheDataView implements ConversationPlugin.ConversationViewer{

        private List<ConversationModel> mCachedData;
        private AFunc1<List<ConversationModel>> mUpdateListener;

        public CacheDataView(AFunc1<List<ConversationModel>> updateListener) {
            mUpdateListener = updateListener;
        }

        @Nullable
        public List<ConversationModel> getCachedData() {
            return mCachedData;
        }

        @Override
        public void showConversation(@Nullable List<ConversationModel> conversations) {
            // Keeps the caller's list reference, and null is allowed. The listener then merges it
            // with the other caches.
            mCachedData = conversations;
            if (mUpdateListener != null) {
                mUpdateListener.call(conversations);
            }
        }
    }
}
