/*
 * Presenter that loads the banner on/off setting from the server and, depending on it, fetches the
 * banner list and hands it to an EventView. getBannerSetting starts a chain in which the setting
 * task picks what follows. That can be a task that writes an enabled setting and then requests the
 * list, the list request alone, or nothing. List results reach onRequestSuccess, which stores them
 * in the shared EventModel and calls showBanner; failures call showBanner with false. init must
 * run before getBanners, refresh or updateBannerInfo, since these read the model it assigns.
 */
package com.alibaba.icbu.app.seller.activity.event;

import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;
import com.alibaba.icbu.app.seller.presenter.AlikeBasicRequestTask;
import com.alibaba.icbu.app.seller.presenter.AlikeRequestPresenter;
import com.alibaba.icbu.app.seller.presenter.AsyncPresenterTask;
import com.alibaba.icbu.app.seller.presenter.OceanHttpRequestTask;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.TelephoneInfoHelper;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EventPresenter extends AlikeRequestPresenter {
    /**
     * Request codes passed to runAyncTask. onRequestSuccess ignores the code and treats every
     * request the same way.
     */
    private static final int STATUS_GET_SETTING = 101;
    private static final int STATUS_GET_BANNER = 102;
    private static final int STATUS_REFRESH = 103;
    private EventModel model;
    private EventView eventView;
    private AsyncPresenterTask settingTask;
    private AsyncPresenterTask bannerTask;

    public interface EventView {
        void showBanner(boolean open, List<Banner> list);
    }

    public EventPresenter() {

    }

    public void setView(EventView view) {
        this.eventView = view;
    }

    @Override
    public void init() {
        model = EventModel.getInstance();
    }

    @Override
    public void deInit() {
        // After deInit, onRequestSuccess returns at once and failures show nothing, since both
        // model and view are null. The cached tasks are rebuilt on next use.
        model = null;
        eventView = null;
        settingTask = null;
        bannerTask = null;
    }

    @Override
    public void onRequestSuccess(int requestCode, Object obj) {
        if (model == null) return;
        // The flag is read before the new body is stored, so the value used is the one saved by an
        // earlier setting task.
        boolean open = model.isBannerOpen();
        // Only an OceanServerResponse updates the stored list. Any other result still leads to
        // showBanner with the list already stored.
        if (obj instanceof OceanServerResponse) {
            BannerList list = ((OceanServerResponse) obj).getBody(BannerList.class);
            model.setBannerList(list.getListContent());
        }
        if (null == eventView) {
            return;
        }
        // When banners are off, the view gets null instead of a list, even if a list is stored.
        if (open) {
            if (model != null && eventView != null) {
                eventView.showBanner(open, model.getBannerList());
            }
        } else {
            if (null != eventView) {
                eventView.showBanner(open, null);
            }
        }
    }


    @Override
    public void onRequestFailed(int requestCode, int errorCode, String errMsg) {
        if (null != eventView) {
            eventView.showBanner(false, null);
        }
    }

    @Override
    public void onAsyncTaskStart() {

    }

    @Override
    public void onAsyncTaskStop() {

    }

    public void getBannerSetting() {
        // Built once around the shared list task, so every chain ends in the same list request
        // object.
        if (this.settingTask == null) {
            this.settingTask = new GetBannerSettingTask(getBannerListTask());
        }
        runAyncTask(STATUS_GET_SETTING, settingTask);
    }

    AsyncPresenterTask getBannerListTask() {
        if (this.bannerTask == null) {
            // Width and lowercase country code are fixed when the task is first built. Later calls
            // reuse them even if the locale has changed since.
            final GetBannerListHttpTask task = new GetBannerListHttpTask(getResponseDelivery());
            task.setWidth(TelephoneInfoHelper.getTelephoneHelper().getScreenWidth())
                    .setCountryName(Locale.getDefault().getCountry().toLowerCase());
            this.bannerTask = new OceanHttpRequestTask(task);
        }
        return bannerTask;
    }

    @Override
    public void onRequestCancel() {
    }


    public void updateBannerInfo() {
        if (null != eventView) {
            eventView.showBanner(model.isBannerOpen(), model.getBannerList());
        }
    }


    public void getBanners() {
        if (model.isBannerOpen()) {
            // The third argument is true unless the flag was written since the last check.
            // checkChanged also clears that mark.
            runAyncTask(STATUS_GET_BANNER, getBannerListTask(), !model.checkChanged());
        }
    }

    public void refresh() {
        // Like getBanners, this does nothing while banners are switched off.
        if (model.isBannerOpen()) {
            runAyncTask(STATUS_REFRESH, getBannerListTask());
        }
    }


    /**
     * get banner setting from server.
     */
    static class GetBannerSettingTask extends AlikeBasicRequestTask {
        private AsyncPresenterTask nextInitTask;
        private AsyncPresenterTask nextBannerTask;
        private int nextStatus = 0;
        GetBannerSettingTask(AsyncPresenterTask nextBannerTask) {
            this.nextBannerTask = nextBannerTask;
        }

        @Override
        public AsyncPresenterTask getNextTask() {
            // nextStatus from the last response picks the follow-up. 2 means write the setting and
            // then load banners, 1 means load banners, and 0 ends the chain. The init task is
            // created once and reused.
            if (nextStatus == 2) {
                if (nextInitTask == null) {
                    nextInitTask = new InitBannerSettingTask(nextBannerTask);
                }
                return nextInitTask;
            } else if (nextStatus == 1) {
                return nextBannerTask;
            }
            return null;
        }

        @Override
        protected String getOpType() {
            return "getAppSetting";
        }
        @Override
        protected JSONObject setupParams() throws JSONException {
            return new JSONObject();
        }

        @Override
        protected TaskResult handleResponse(RemoteApiResponse result) {
            // Only status 702 is parsed. A null body, or settings that are empty or the text
            // "null", set 2 so that an enabled setting gets written. For example,
            // {"banner":{"msgOn":1}} stores open and sets 1, while msgOn 0 or no banner key stores
            // closed and sets 0.
            if (result.status == 702) {
                if (result.obj == null) {
                    nextStatus = 2;
                    return new TaskResult(1, null);
                }
                try {
                    JSONObject res = new JSONObject(result.obj.toString());
                    String settings = res.optString("settings");
                    if (!StringUtil.isEmpty(settings) && !"null".equals(settings)) {
                        JSONObject set = new JSONObject(settings);
                        JSONObject banner = set.optJSONObject("banner");
                        final boolean open = (banner != null && banner.optInt("msgOn") == 1);
                        EventModel.getInstance().setBannerOpen(open);
                        nextStatus = open ? 1 : 0;
                        return new TaskResult(1, null);
                    } else {
                        nextStatus = 2;
                        return new TaskResult(1, null);
                    }
                } catch (JSONException e) {
                    // A parse failure falls through to the shared tail, which ends the chain and
                    // returns status 702 instead of 1.
                    e.printStackTrace();
                }
            }
            nextStatus = 0;
            return new TaskResult(result.status, null);
        }
    }

    /**
     * init banner setting on server.
     */
    static class InitBannerSettingTask extends AlikeBasicRequestTask {

        private AsyncPresenterTask bannerTask;
        InitBannerSettingTask(AsyncPresenterTask bannerTask) {
            this.bannerTask = bannerTask;
        }

        @Override
        public AsyncPresenterTask getNextTask() {
            // Always continues to the banner list request, whatever this response was.
            return bannerTask;
        }

        @Override
        protected String getOpType() {
            return "setAppSetting";
        }

        @Override
        protected JSONObject setupParams() throws JSONException {
            // The settings value is the banner object serialized to a string, not a nested object,
            // with msgOn set to 1.
            final JSONObject savingJson = new JSONObject();
            final JSONObject banner = new JSONObject();
            banner.put("msgOn", 1);
            savingJson.put("banner", banner);
            // construct post data.
            JSONObject postData = new JSONObject();
            postData.put("settings", savingJson.toString());
            return postData;
        }

        @Override
        protected TaskResult handleResponse(RemoteApiResponse result) {
            // Status 703 maps to result 1. Any other status is passed through unchanged.
            if (result.status == 703) {
                return new TaskResult(1, null);
            }
            return new TaskResult(result.status, null);
        }
    }
}
