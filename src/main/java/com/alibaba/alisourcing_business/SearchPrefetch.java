/*
 * Prefetches product-search results for keywords that the Flutter side reports, so that later
 * searches can reuse them. onSearchPrefetch is gated by an A/B switch and routes a method-channel
 * call by name to one of four handlers. Each handler pulls keywords from the call's arguments and
 * caps their count with an A/B-configured size. Popular and ranking lists are handled at most once
 * per process through static flags. Suggestions and typed text are debounced through
 * throttlingTask, which keeps one pending scheduled task per method name. Every keyword ends in
 * fetchSearch, which sends a cached search request on the network queue.
 */
package com.alibaba.alisourcing_business;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.util.CollectionUtil;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.text.TextUtils;

import com.alibaba.android.intl.ppc.PPCInterface;
import com.alibaba.android.intl.product.base.ab.SearchResultPrefetchAB;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.rate.base.RateInterface;

import io.flutter.Log;
import io.flutter.plugin.common.MethodCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SearchPrefetch {

  /**
   * Runs the delayed, debounced tasks; each task's fetchSearch call then queues its request on the
   * network queue.
   */
  private final static ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(6);

  /**
   * Holds the pending task for each method name and is guarded by synchronizing on the map itself.
   */
  private final static HashMap<String, ScheduledFuture<?>> taskMap = new HashMap<>();

  /**
   * Set on the first popular-list call even if its list is empty, and never cleared in this class,
   * so later calls return at once.
   */
  public static boolean FetchedPopular   = false;
  public static boolean FetchedRanking   = false;
  public static void fetchSearch(Activity context, String keyword) {
    // Null or empty keywords, such as a rank item with no title, are dropped here.
    if (TextUtils.isEmpty(keyword)) return;
    Async.on(context, new Job<String>() {
             @Override
             public String doJob() throws Exception {
               MtopRequestWrapper searchWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.productSearch", "1.0", "GET");
               // Caching is enabled, and the returned response is not used.
               searchWrapper.setUseCache(true);
               //汇率跟随切换
               final RateInterface rateInterface = RateInterface.getInstance();
               if (rateInterface != null)
                 searchWrapper.addRequestParameters("currencyCode",rateInterface.getSelectCurrencySettings(SourcingBase.getInstance().getApplicationContext()));
               long userId = MemberInterface.getInstance().getCurrentAccountVaccountId();
               PPCInterface ppcIns = PPCInterface.getInstance();
               String installInfo = ppcIns.getPPCFinalAttributionResult(SourcingBase.getInstance().getApplicationContext());
               String launchUrl = ppcIns.getFaceBookDDLUrl();
               String cpmFacebookParam = ppcIns.getCpmFacebookParam();

               searchWrapper.addRequestParameters("biz", ppcIns.getBiz());
               searchWrapper.addRequestParameters("installInfo", installInfo);
               searchWrapper.addRequestParameters("appKey", "YOUR_APP_KEY");
               //广告标示
               searchWrapper.addRequestParameters("launchUrl", launchUrl);
               searchWrapper.addRequestParameters("cpmFacebookParam", cpmFacebookParam);
               searchWrapper.addRequestParameters("appNameCarry", "icbu");

               searchWrapper.addRequestParameters("userId", userId);
               searchWrapper.addRequestParameters("is_audit", "N");
               searchWrapper.addRequestParameters("isTradeAssurance", "N");
               searchWrapper.addRequestParameters("isGoldSupplier", "N");
               searchWrapper.addRequestParameters("mainMarket", false);
               searchWrapper.addRequestParameters("category", 0);
               searchWrapper.addRequestParameters("galleryWaterfall", 1);
               searchWrapper.addRequestParameters("exhibitionPage", 0);
               searchWrapper.addRequestParameters("keywords", keyword);
               searchWrapper.addRequestParameters("page", 1);
               searchWrapper.addRequestParameters("perPage", 10);
               searchWrapper.addRequestParameters("tab", "");

               MtopClient.syncRequest(searchWrapper, MtopResponseWrapper.class);
               return null;
        }
    }).setPriority(1).fire(Queues.obtainNetworkQueue());

  }

  private static void onFetchPopularSearch(Activity context, MethodCall call) {
    if (FetchedPopular) return;
    FetchedPopular = true;
    List<String> strings = call.argument("keyword");
    if (CollectionUtil.isEmpty(strings)) return;
    // For example, a popular size of 3 with five keywords prefetches only the first three.
    int size = Math.min(SearchResultPrefetchAB.get().getPopularSize(), strings.size());
    for (int i = 0; i < size; i++) {
      fetchSearch(context, strings.get(i));
    }

  }

  private static void onFetchRankingList(Activity context, MethodCall call) {
    if (FetchedRanking) return;
    FetchedRanking = true;
    Map<String, Object> arguments = call.argument("data");
    if (arguments == null || arguments.isEmpty()) return;
    List<Map<String, Object>> searchRankList = (List<Map<String, Object>>) arguments.get("searchRank");
    if (CollectionUtil.isEmpty(searchRankList)) return;
    int size = Math.min(SearchResultPrefetchAB.get().getRankingSize(), searchRankList.size());
    for (int i = 0; i < size; i++) {
      Map<String, Object> rankItem = searchRankList.get(i);
      if (rankItem == null) continue;
      // Items are maps whose "title" holds the keyword, and null items are skipped.
      fetchSearch(context, (String) rankItem.get("title"));
    }
  }

  private static void onFetchSuggestion(Activity context, MethodCall call) {
    List<Map<String, Object>> data = call.argument("data");
    if (CollectionUtil.isEmpty(data)) return;
    // A delay of 0 turns suggestion prefetch off.
    if (SearchResultPrefetchAB.get().getSuggestionDelay() == 0) return;
    throttlingTask(call.method, new Runnable() {
      @Override
      public void run() {
        // Runs after the delay with the list captured from the last call that was not superseded.
        int size = Math.min(SearchResultPrefetchAB.get().getSuggestionSize(), data.size());
        for (int i = 0; i < size; i++) {
          Map<String, Object> suggestItem = data.get(i);
          if (suggestItem == null) continue;
          fetchSearch(context, (String) suggestItem.get("keyWord"));
        }
      }
    }, SearchResultPrefetchAB.get().getSuggestionDelay());
  }

  private static void onSearchKeywordChanged(Activity context, MethodCall call) {
    String search = call.argument("keyword");
    if (TextUtils.isEmpty(search)) return;
    if (SearchResultPrefetchAB.get().getTextChangeDelay() == 0) return;
    // The task is keyed by the method name. If "a" and then "ab" arrive 100 ms apart with a 300 ms
    // delay, the first task is cancelled and only "ab" is fetched, about 400 ms after the start.
    throttlingTask(call.method, new Runnable() {
      @Override
      public void run() {
        fetchSearch(context, search);
        Log.i("testPre", "onSearchKeywordChanged");
      }
    }, SearchResultPrefetchAB.get().getTextChangeDelay());

  }

  public static void onSearchPrefetch(Activity context, MethodCall call) {
    if (!SearchResultPrefetchAB.isEnable()) return;
    try {
      switch (call.method) {
        case "onSearchKeywordChanged":
          onSearchKeywordChanged(context, call);
          break;
        case "onFetchPopularSearch":
          onFetchPopularSearch(context, call);
          break;
        case "onFetchSuggestion":
          onFetchSuggestion(context, call);
          break;
        case "onFetchRankingList":
          onFetchRankingList(context, call);
          break;
      }

    } catch (Throwable e) {
      // Any exception thrown while handling the call, such as a cast of an argument of the wrong
      // type, is printed and not passed back to the caller.
      e.printStackTrace();
    }

  }

  // Cancels the pending task for the key and schedules the new one after the delay.
  public static void throttlingTask(String key, Runnable runnable, long delay) {
    synchronized (taskMap) {
      ScheduledFuture<?> future = taskMap.get(key);
      if (future != null) {
        // cancel(false) does not interrupt a task that is already running; it only stops one that
        // is still waiting.
        future.cancel(false);
      }
      // Holds the future so that the task can tell whether the map still points at itself rather
      // than at a newer task under the same key.
      final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
      future = scheduledExecutorService.schedule(() -> {
        runnable.run();
        // Clears this task's own entry after running, so the next call finds nothing to cancel.
        synchronized (taskMap) {
          if (taskMap.get(key) == self[0]) taskMap.remove(key);
        }
      }, delay, TimeUnit.MILLISECONDS);
      // Set while the lock is still held. The task's own cleanup takes the same lock, so even with
      // zero delay it finds self[0] and the map entry already filled in.
      self[0] = future;
      taskMap.put(key, future);
    }
  }

}
