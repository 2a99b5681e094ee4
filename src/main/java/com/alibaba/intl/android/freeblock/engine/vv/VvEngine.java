/*
 * Adapts the virtual-view framework to the free-block engine interface for one business module.
 * Each engine owns its own VafContext with the shared image loader adapter, while template
 * binaries load through the VvCore singleton and are looked up by template name. Binaries come
 * from the template itself, the TemplateManager memory or disk caches, or a download whose
 * callback loads and saves them. createView parses the data as JSON and asks the container service
 * for a view. Framework events are turned into FbEventData and passed on to one EventHandler.
 */
package com.alibaba.intl.android.freeblock.engine.vv;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.intl.android.freeblock.FreeBlockCallback;
import com.alibaba.intl.android.freeblock.download.DownloadCallback;
import com.alibaba.intl.android.freeblock.engine.abs.IVvEngine;
import com.alibaba.intl.android.freeblock.event.EventHandler;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import com.alibaba.intl.android.freeblock.monitor.FreeBlockTracker;
import com.alibaba.intl.android.freeblock.template.TemplateManager;
import com.taobao.android.dinamicx.DXRootView;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.event.EventData;
import com.tmall.wireless.vaf.virtualview.event.IEventProcessor;
import com.tmall.wireless.vaf.virtualview.monitor.VvMonitor;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VvEngine implements IVvEngine {

  private TemplateManager mTemplateManager;
  private VafContext mVafContext;

  /**
   * Appended to the engine name, so engines for different modules report distinct names.
   */
  private String mBizModule;

  /**
   * Kept so unregisterEventHandler can remove exactly the processors that were registered.
   */
  private IEventProcessor mClickProcessor;
  private IEventProcessor mExposureProcessor;
  private IEventProcessor mLongClickProcessor;
  private IEventProcessor mTimerProcessor;

  public VvEngine(Context base, String bizModule) {
    mBizModule = bizModule;

    mVafContext = new VafContext(base.getApplicationContext());
    mVafContext.setImageLoaderAdapter(VvImageLoaderAdapter.getInstance(base.getApplicationContext()));

    // Only an Activity context becomes the current activity; any other context leaves it unset.
    Activity activity = base instanceof Activity ? (Activity) base : null;
    if (activity != null) {
      mVafContext.setCurActivity(activity);
    }

    mTemplateManager = TemplateManager.getInstance(base.getApplicationContext());
  }

  /**
   * Builds the event payload from the framework event. A Map tag supplies viewName through
   * getTag("name") and becomes extraInfo; a String tag such as "banner" becomes viewName directly.
   * A null event gives an empty FbEventData.
   */
  private FbEventData convert(EventData data) {
    FbEventData fbEventData = new FbEventData();
    if (data != null) {
      fbEventData.view = data.mView;
      if (data.mVB != null) {
        ViewBase vb = data.mVB;
        fbEventData.action = vb.getAction();
        Object tag = vb.getTag();
        if (tag != null) {
          if (tag instanceof Map) {
            try {
              fbEventData.viewName = vb.getTag("name");
              fbEventData.extraInfo = (Map) tag;
            } catch (Exception e) {
              //ignore
            }
          } else if (tag instanceof String) {
            fbEventData.viewName = (String) tag;
          }
        }
      }
    }

    return fbEventData;
  }


  /**
   * Prefers the binary carried by the template and falls back to the memory cache by name; returns
   * null for an invalid template or when neither source has it.
   */
  private String getTemplateBin(FreeBlockTemplate template) {
    if (template == null || !template.checkValid()) {
      return null;
    }

    String templateBin = template.templateBin;
    if (TextUtils.isEmpty(templateBin)) {
      templateBin = mTemplateManager.getTemplateBinFromMem(template.name);
    }

    return templateBin;
  }

  @Override
  public String getEngineName() {
    return "VirtualView" + mBizModule;
  }

  @Override
  public View createView(Context context, FreeBlockTemplate template, String data,
                         int widthMeasureSpec, int heightMeasureSpec) {
    if (template == null || !template.checkValid()) {
      return null;
    }

    View view = null;

    // The binary is stored on the template before loading because loadTemplate reads it from
    // there.
    if (!alreadyLoaded(template)) {
      String templateBin = getTemplateBin(template);

      if (TextUtils.isEmpty(templateBin)) {
        FreeBlockTracker.trackCreateViewFailed(template.name, "bin_not_found");
        return null;
      }

      template.templateBin = templateBin;
      loadTemplate(template);
    }

    // Empty data returns null without a tracking event; malformed JSON or a framework error is
    // tracked as createView_exception.
    if (!TextUtils.isEmpty(data)) {
      try {
        JSONObject jsonObject = new JSONObject(data);
        view = mVafContext.getContainerService().getContainer(template.name, jsonObject);
        if (view == null) {
          VvMonitor.getInstance().trackCreateViewFailed(template.name, "container_null");
        }
      } catch (Exception e) {
        VvMonitor.getInstance().trackCreateViewFailed(template.name, "createView_exception");
      }
    }

    return view;
  }

  @Override
  public void refreshView(Context context, FreeBlockTemplate template, DXRootView cacheView, String data,
                          int widthMeasureSpec, int heightMeasureSpec) {
  }

  /**
   * Each valid template takes one path: an inline binary is loaded and saved, a disk-cached binary
   * is loaded only, and otherwise a download is started whose callback loads and saves it. Null or
   * invalid entries are skipped, but the list itself must not be null.
   */
  @Override
  public void downloadTemplates(List<FreeBlockTemplate> templates) {
    for (FreeBlockTemplate template : templates) {
      if (template == null || !template.checkValid()) {
        continue;
      }

      if (template.hasTemplateBin()) {
        loadTemplate(template);
        mTemplateManager.saveTemplate(template);
      } else {
        String templateBin = mTemplateManager.getTemplateBinFromDisk(template.name);
        if (!TextUtils.isEmpty(templateBin)) {
          template.templateBin = templateBin;
          loadTemplate(template);
        } else {
          mTemplateManager.downloadTemplate(template, mDownloadCallback);
        }
      }
    }
  }

  @Override
  public void loadTemplate(FreeBlockTemplate template) {
    // checkValid is called directly, so the template must not be null; VvCore also skips names it
    // has already loaded.
    if (!template.checkValid() || TextUtils.isEmpty(template.templateBin)) {
      return;
    }

    VvCore.getInstance().loadTemplateString(template.name, template.templateBin);
  }

  @Override
  public void registerEventHandler(final EventHandler eventHandler) {
    if (eventHandler != null) {
      // Each processor returns true after passing the converted event to the handler.
      mClickProcessor = data -> {
        eventHandler.onViewClicked(convert(data));
        return true;
      };

      mExposureProcessor = data -> {
        eventHandler.onViewAttached(convert(data));
        return true;
      };

      mLongClickProcessor = data -> {
        eventHandler.onViewLongClicked(convert(data));
        return true;
      };

      mTimerProcessor = data -> {
        eventHandler.onTimerEnd(convert(data));
        return true;
      };

      // Each register helper uses a different type code, and unregisterEventHandler removes each
      // processor with the same code.
      registerClickListener(mClickProcessor);
      registerExpoListener(mExposureProcessor);
      registerLongClickListener(mLongClickProcessor);
      registerTimerListener(mTimerProcessor);
    }
  }

  /**
   * Processors are nulled after removal, so a second call does nothing.
   */
  @Override
  public void unregisterEventHandler() {
    if (mExposureProcessor != null) {
      mVafContext.getEventManager().unregister(1, mExposureProcessor);
      mExposureProcessor = null;
    }

    if (mClickProcessor != null) {
      mVafContext.getEventManager().unregister(0, mClickProcessor);
      mClickProcessor = null;
    }

    if (mLongClickProcessor != null) {
      mVafContext.getEventManager().unregister(4, mLongClickProcessor);
      mLongClickProcessor = null;
    }

    if (mTimerProcessor != null) {
      mVafContext.getEventManager().unregister(6, mTimerProcessor);
      mTimerProcessor = null;
    }

  }

  private void registerClickListener(IEventProcessor processor) {
    mVafContext.getEventManager().register(0, processor);
  }

  private void registerExpoListener(IEventProcessor processor) {
    mVafContext.getEventManager().register(1, processor);
  }

  private void registerLongClickListener(IEventProcessor processor) {
    mVafContext.getEventManager().register(4, processor);
  }

  private void registerTimerListener(IEventProcessor processor) {
    mVafContext.getEventManager().register(6, processor);
  }

  @Override
  public boolean alreadyLoaded(FreeBlockTemplate template) {
    // Invalid or null templates always count as not loaded, so createView tries to fetch their
    // binary.
    return template != null && template.checkValid() && VvCore.getInstance().alreadyLoaded(template.name);
  }

  @Override
  public void asyncCreateView(final Context context, final FreeBlockTemplate template, final String data,
                              final int widthMeasureSpec, final int heightMeasureSpec, final FreeBlockCallback callback) {
    // The callback runs only when a view was created; a null view gives no callback at all.
    mTemplateManager.asyncLoadTemplate(template, loadedTemplate -> {
      loadTemplate(loadedTemplate);
      View view = createView(context, loadedTemplate, data, widthMeasureSpec, heightMeasureSpec);

      if (view != null) {
        FreeBlockView freeBlockView = new FreeBlockView();
        freeBlockView.view = view;

        if (callback != null) {
          callback.onSuccess(loadedTemplate.name, freeBlockView);
        }
      }
    });
  }

  @Override
  public void destroy() {
    mVafContext.onDestroy();
  }

  /**
   * Created as a field initializer, so it exists before downloadTemplates can pass it on.
   */
  private DownloadCallback mDownloadCallback = new DownloadCallback() {
    @Override
    public void onFinished(FreeBlockTemplate template) {
      loadTemplate(template);

      mTemplateManager.saveTemplate(template);
    }

    @Override
    public void onFailed(FreeBlockTemplate template) {
      if (template != null) {
        // Failures are tracked with an empty reason; a null template is not tracked.
        FreeBlockTracker.trackDownloadFailed(template.name, "");
      }
    }
  };

}
