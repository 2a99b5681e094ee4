/*
 * Resolves business-card data for chat messages through a process-wide singleton that keeps a
 * 64-entry in-memory LRU cache in front of BizBusinessCard's storage and network calls.
 * requestBusinessCard checks the caches and queues the misses. Each new request restarts a 600 ms
 * Handler timer, so a burst of requests goes out as one comma-joined batch in
 * GetNameCardAsyncTask. The results are written back to memory and storage by message id, and then
 * every registered BusinessCardView is told which ids were updated. Product content and the user's
 * own card are fetched by separate one-off tasks that report through callbacks.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.sdk.biz.BizBusinessCard;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfoList;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.os.Handler;
import androidx.collection.LruCache;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PresenterBusinessCardImpl implements PresenterBusinessCard{

    /**
     * Keyed by message id; entries may hold expired wrappers, which getCardInfo evicts on read.
     */
    private LruCache<String, BusinessCardWrapper> mBusinessCardCache;

    /**
     * Created at construction, so it posts to the looper of the thread that first calls
     * getInstance().
     */
    private Handler mHandler = new Handler();
    /**
     * Single Runnable reused for every debounce, so removeCallbacks can cancel the pending run
     * before a new one is posted.
     */
    private Runnable mDelayRequestTask;
    private static PresenterBusinessCardImpl sInstance;

    /**
     * Requests waiting for the next batch; equal requests are kept out by the contains check.
     */
    private BlockingQueue<BusinessCardRequestTask> mRequestWaitingQueue;
    /**
     * Debounce delay in ms: the batch goes out 600 ms after the most recent queued request.
     */
    public static final int _REQUEST_DELAY_TIME = 600;

    /**
     * Views notified in registration order after each batch completes.
     */
    private ArrayList<BusinessCardView> mBusinessCardViewList;

    private PresenterBusinessCardImpl() {
        mBusinessCardCache = new LruCache<>(64);
        mBusinessCardViewList = new ArrayList<>();
        mRequestWaitingQueue = new LinkedBlockingQueue<>();
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static PresenterBusinessCardImpl getInstance() {
        if(sInstance == null) {
            sInstance = new PresenterBusinessCardImpl();
        }

        return sInstance;
    }

    /**
     * An empty or null id returns at once without calling the callback.
     */
    public void requestProduct(String productId, int deviceWidth, ProductCallback callback)
    {
        if (TextUtils.isEmpty(productId))
        {
            return ;
        }

        new GetProductContentTask(productId, deviceWidth, callback).execute(2);

    }

    public void addBusinessCardView(BusinessCardView imBusinessCardView)
    {
        mBusinessCardViewList.add(imBusinessCardView);
    }

    public void removeBusinessCardView(BusinessCardView imBusinessCardView)
    {
        mBusinessCardViewList.remove(imBusinessCardView);
    }

    /**
     * Builds the single message "type=1&from=<accessToken>&to=<countryCode>" and sends it through
     * GetSelfNameCardInfoTask.
     */
    public void requestSelfNameCard(String accessToken, String countryCode, SelfNameCardCallback callback)
    {
        StringBuilder message = new StringBuilder();
        message.append("type=").append(1);
        message.append("&");
        message.append("from=").append(accessToken);
        message.append("&");
        message.append("to=").append(countryCode);

        new GetSelfNameCardInfoTask(message.toString(), callback).execute(2);
    }

    /**
     * Looks in memory first and drops an expired entry there, then reads BizBusinessCard's stored
     * copy and caches it if still valid. An expired stored copy is deleted from storage and null
     * is returned, so the caller requests it again. A placeholder cached for an unanswered id
     * counts as a hit until it expires.
     */
    public BusinessCardInfo getCardInfo(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return null;
        }

        BusinessCardWrapper cardInfoWrapper = mBusinessCardCache.get(messageId);
        if(cardInfoWrapper != null) {
            if(cardInfoWrapper.isAvailable()) {
                return cardInfoWrapper.mBusinessCardInfo;
            } else {
                mBusinessCardCache.remove(messageId);
            }
        }

        BusinessCardInfo businessCardInfo = BizBusinessCard.getInstance().getBusinessCardInfo(messageId);
        if (businessCardInfo == null)
        {
            return null;
        }
        BusinessCardWrapper businessCardWrapper = new BusinessCardWrapper(businessCardInfo);
        if (businessCardWrapper.isAvailable()) {
            mBusinessCardCache.put(messageId, businessCardWrapper);
            return businessCardInfo;
        }
        else
        {
            BizBusinessCard.getInstance().deleteBusinessCardInfo(messageId);
            return null;
        }
    }

    /**
     * Does nothing if the id is empty or a valid entry is cached. Otherwise the request is queued
     * unless an equal one is waiting, and the timer restarts. Example: requests at 0, 200 and 400
     * ms leave one run at 1000 ms that sends all three.
     */
    public void requestBusinessCard(String message, String messageId) {
        if(TextUtils.isEmpty(messageId)) {
            return;
        }

        BusinessCardInfo businessCardInfo = getCardInfo(messageId);
        if(businessCardInfo != null) {
            return;
        }

        BusinessCardRequestTask newRequestTask = new BusinessCardRequestTask(message, messageId);
        if (!mRequestWaitingQueue.contains(newRequestTask))
        {
            mRequestWaitingQueue.add(newRequestTask);
            if (mDelayRequestTask == null)
            {
                mDelayRequestTask = new Runnable() {
                    @Override
                    public void run() {
                        doRequestBusinessCard();
                    }
                };
            }
            mHandler.removeCallbacks(mDelayRequestTask);
            mHandler.postDelayed(mDelayRequestTask, _REQUEST_DELAY_TIME);
        }
    }

    /**
     * Copies the queue into parallel param and id lists in the same order, starts one task and
     * clears the queue; the order matters because saveBusinessCardInfo pairs results with ids by
     * index.
     */
    private void doRequestBusinessCard()
    {
        ArrayList<BusinessCardRequestTask> businessCardRequestTasks = new ArrayList<>(mRequestWaitingQueue);
        if (!businessCardRequestTasks.isEmpty()) {
            int taskSize = businessCardRequestTasks.size();
            ArrayList<String> messages = new ArrayList<>(taskSize);
            ArrayList<String> messageIds = new ArrayList<>(taskSize);
            for (int i = 0; i < taskSize; i++)
            {
                BusinessCardRequestTask task = businessCardRequestTasks.get(i);
                messages.add(task.mParam);
                messageIds.add(task.mMessageId);
            }
            new GetNameCardAsyncTask(messages, messageIds).execute(2);
            mRequestWaitingQueue.clear();
        }
    }

    /**
     * Gives every view the same result list and id list; the result list is null when the batch
     * failed.
     */
    private void notifyBusinessCardUpdated(ArrayList<BusinessCardInfo> businessCardInfos, ArrayList<String> messageIds)
    {
        int viewCount = mBusinessCardViewList.size();
        for (int i = 0; i < viewCount; i++)
        {
            BusinessCardView businessCardView = mBusinessCardViewList.get(i);
            businessCardView.updateBusinessCard(businessCardInfos, messageIds);
        }
    }

    /**
     * 保存到磁盘，并且更新内存缓存
     */
    void saveBusinessCardInfo(ArrayList<BusinessCardInfo> businessCardInfoList, ArrayList<String> messageIds) {
        // Pairs ids with results by position. Each result gets the current time as its request
        // time and is stored in memory and in BizBusinessCard's storage. An id beyond the end of
        // the result list gets an empty placeholder with a 2-minute expiry, kept only in memory.
        // Example: 3 ids and 2 results at time T store two cards and one placeholder that expires
        // at T + 120,000 ms.
        if (messageIds == null || messageIds.isEmpty())
        {
            return;
        }
        long requestTime = System.currentTimeMillis();
        int requestCount = messageIds.size();
        for (int i = 0 ; i < requestCount; i++)
        {
            String messageId = messageIds.get(i);
            if (businessCardInfoList != null && i < businessCardInfoList.size())
            {
                BusinessCardInfo businessCardInfo = businessCardInfoList.get(i);
                businessCardInfo.mRequestTime = requestTime;
                BusinessCardWrapper businessCardWrapper = new BusinessCardWrapper(businessCardInfo);
                mBusinessCardCache.put(messageId, businessCardWrapper);
                BizBusinessCard.getInstance().saveBusinessCardInfo(messageId, businessCardInfo);
            }
            else
            {
                BusinessCardInfo businessCardInfo = new BusinessCardInfo();
                businessCardInfo.mRequestTime = requestTime;
                businessCardInfo.expiryPeriodInMinutes = 2; //缓存最长时间；
                mBusinessCardCache.put(messageId, new BusinessCardWrapper(businessCardInfo));
            }
        }
    }

    /**
     * Pairs a card with its absolute expiry time. A positive expiryPeriodInMinutes gives
     * mRequestTime plus that many minutes in ms, computed as a long; zero or less means the card
     * never expires. Example: request time T with 2 minutes gives T + 120,000.
     */
    static class BusinessCardWrapper {

        BusinessCardInfo mBusinessCardInfo;
        long mExpiredTime;

        public BusinessCardWrapper(BusinessCardInfo businessCardInfo) {
            mBusinessCardInfo = businessCardInfo;
            if(businessCardInfo.expiryPeriodInMinutes > 0) {
                mExpiredTime = businessCardInfo.mRequestTime + businessCardInfo.expiryPeriodInMinutes * 60L * 1000;
            } else {
                mExpiredTime = Long.MAX_VALUE;
            }
        }

        public boolean isAvailable() {
            return System.currentTimeMillis() < mExpiredTime;
        }
    }

    /**
     * Queue entry whose equals and hashCode compare both fields, with null equal to null; this is
     * what lets the queue's contains check skip a repeat request.
     */
    static class BusinessCardRequestTask {

        String mParam;
        String mMessageId;

        public BusinessCardRequestTask(String param, String messageId) {
            mParam = param;
            mMessageId = messageId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BusinessCardRequestTask that = (BusinessCardRequestTask) o;

            boolean paramEqual = mParam != null ? mParam.equals(that.mParam) : that.mParam == null;
            return paramEqual && (mMessageId != null ? mMessageId.equals(that.mMessageId) : that.mMessageId == null);

        }

        @Override
        public int hashCode() {
            int result = mParam != null ? mParam.hashCode() : 0;
            result = 31 * result + (mMessageId != null ? mMessageId.hashCode() : 0);
            return result;
        }
    }

    /**
     * 批量获取名片信息
     */
    class GetNameCardAsyncTask extends AsyncTask<String, Void, ArrayList<BusinessCardInfo>> {

        /**
         * Copies taken at construction, so later changes to the caller's lists do not affect this
         * batch.
         */
        private ArrayList<String> mParams;
        private ArrayList<String> mMessageIds;

        public GetNameCardAsyncTask(ArrayList<String> params, ArrayList<String> messageIds) {
            mParams = new ArrayList<>(params);
            mMessageIds = new ArrayList<>(messageIds);
        }

        @Override
        protected ArrayList<BusinessCardInfo> doInBackground(String... params) {
            // Sends all params as one comma-joined string. Any exception is printed and yields
            // null with nothing cached, so those ids remain uncached and can be queued again. The
            // cache write happens here, before the views are notified.
            if (mParams == null || mParams.isEmpty())
            {
                return null;
            }
            BusinessCardInfoList cardInfoList = null;
            try {
                cardInfoList = BizBusinessCard.getInstance().parseCardMessages(TextUtils.join(",", mParams));
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cardInfoList == null)
            {
                return null;
            }

            saveBusinessCardInfo(cardInfoList.messageCardInfoList, mMessageIds);

            return cardInfoList.messageCardInfoList;
        }

        @Override
        protected void onPostExecute(ArrayList<BusinessCardInfo> businessCardInfos) {
            super.onPostExecute(businessCardInfos);
            // Views are notified even when the result is null.
            notifyBusinessCardUpdated(businessCardInfos, mMessageIds);
        }
    }

    /**
     * Fetches the user's own card; the callback gets only the first entry and is not called for a
     * null or empty result.
     */
    class GetSelfNameCardInfoTask extends AsyncTask<String, Void, ArrayList<BusinessCardInfo>>
    {
        private String message;
        private SelfNameCardCallback mCallback;

        public GetSelfNameCardInfoTask(String message, SelfNameCardCallback callback) {
            this.message = message;
            mCallback = callback;
        }

        @Override
        protected ArrayList<BusinessCardInfo> doInBackground(String... params) {
            BusinessCardInfoList cardInfoList = null;
            try {
                cardInfoList = BizBusinessCard.getInstance().parseCardMessages(message);
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cardInfoList == null)
            {
                return null;
            }

            return cardInfoList.messageCardInfoList;
        }

        @Override
        protected void onPostExecute(ArrayList<BusinessCardInfo> businessCardInfos) {
            super.onPostExecute(businessCardInfos);

            if (businessCardInfos != null && !businessCardInfos.isEmpty())
            {
                if (mCallback != null)
                {
                    mCallback.onSelfNameCard(businessCardInfos.get(0));
                }
            }
        }
    }

    /**
     * Fetches product content; the callback is called with null after a server or invocation
     * error, and a non-null result gets its id set to the requested product id.
     */
    class GetProductContentTask extends AsyncTask<String, String, ProductContent>
    {

        private String mProductId;
        private int mDeviceWidth;
        private ProductCallback mCallback;
        public GetProductContentTask(String productId, int deviceWidth, ProductCallback callback) {
            mProductId = productId;
            mDeviceWidth = deviceWidth;
            mCallback = callback;
        }

        @Override
        protected void onPostExecute(ProductContent productContent) {
            super.onPostExecute(productContent);
            if (productContent != null)
            {
                productContent.id = mProductId;
            }
            if (mCallback != null)
            {
                mCallback.onGetProductInfo(productContent);
            }
        }

        @Override
        protected ProductContent doInBackground(String... params) {
            try {
                return BizBusinessCard.getInstance().productContent(mProductId, mDeviceWidth);
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
