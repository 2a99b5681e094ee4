/*
 * Renders page items through a DinamicX engine and routes their click and exposure events to
 * tracking and to registered handlers. init must run first: it registers the engine event
 * handlers, installs a URL action built from the browser context and subscribes to template
 * download notifications. Templates reach the shared templateMap through saveTemplates, which
 * downloads them synchronously, or through download notifications. render looks items up in that
 * map and returns null for unknown templates. Click handlers are matched by action string or by
 * its URI authority, with the URL action as fallback; destroy clears handlers and templates and
 * tears the engine down.
 */
package com.alibaba.intl.android.metapage.runtime

import android.alibaba.support.analytics.UTPageTrackInfo
import android.alibaba.support.dxability.DXAbilityInterface
import android.alibaba.track.base.BusinessTrackInterface
import android.alibaba.track.base.model.TrackMap
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import android.view.View
import androidx.annotation.WorkerThread
import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.metapage.action.UrlAction
import com.alibaba.intl.android.metapage.component.BaseComponent
import com.alibaba.intl.android.metapage.dx.DXSetMetaPageExposeParamsEventHandler
import com.alibaba.intl.android.metapage.dx.MetaPageAbilityInterfaceImpl
import com.alibaba.intl.android.metapage.ui.IMetaPageBrowser
import com.alibaba.intl.android.metapage.util.CommonUtil
import com.alibaba.intl.android.metapage.util.LocalDxInfoUtils
import com.alibaba.intl.android.metapage.util.ViewUtils
import com.alibaba.intl.android.metapage.vo.Constants
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.PageInfo
import com.alibaba.intl.android.metapage.vo.TemplateDataModel
import com.alibaba.intl.android.metapage.vo.spanCount
import com.taobao.android.dinamicx.DXAbsEventHandler
import com.taobao.android.dinamicx.DXEngineConfig
import com.taobao.android.dinamicx.DXEngineHelper
import com.taobao.android.dinamicx.DXRenderOptions
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.DXRuntimeContext
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.dinamicx.expression.event.DXEvent
import com.taobao.android.dinamicx.notification.DXNotificationResult
import com.taobao.android.dinamicx.notification.IDXNotificationListener
import com.taobao.android.dinamicx.template.download.DXTemplateItem
import com.taobao.android.dinamicx.widget.DXWidgetNode
import com.taobao.android.dinamicx.widget.utils.DXScreenTool
import java.util.concurrent.ConcurrentHashMap

/**
 * borderSpace and centerSpace default to dimension resources read through the browser context, or
 * 0 when there is no context; they only shape the width of multi-span items in list mode.
 */
class MetaPageRuntime @JvmOverloads constructor(override val metaPageBrowser: IMetaPageBrowser, private val pageInfo: PageInfo, bizCode: String? = null, private val borderSpace: Float = metaPageBrowser.getBrowserContext()?.getResources()?.getDimension(
    R.dimen.metapage_list_border_space) ?: 0f, private val centerSpace: Float = metaPageBrowser.getBrowserContext()?.getResources()?.getDimension(
    R.dimen.metapage_list_center_space) ?: 0f) :
    IMetaPageEngine, IDXNotificationListener {

  /**
   * Event identifiers under which the handlers in registerEventHandler are registered on the
   * engine.
   */
  companion object {
    private const val TAG = "MetaPageRuntime"
    private const val DX_EVENT_LINK = 35873943762L
    private const val DX_EVENT_ONBINDDATA = 2683803675109176030L
    private const val DX_EVENT_CALLBACK = 1740203234784807477L
    private const val DX_EVENT_SET_EXPOSE_PARAMS = -6253033126818674113L
  }

  private val mDinamicXEngine: DinamicXEngine
  /**
   * Maps an action string to its handlers; lists are created on first registration and never hold
   * the same lambda twice.
   */
  private val clickHandlers: MutableMap<String, MutableList<(eventData: DXEventData) -> Unit>>
  /**
   * Fallback for clicks whose action matches no registered handler.
   */
  private var urlAction: ((eventData: DXEventData) -> Unit)? = null
  /**
   * Keyed by template identifier; concurrent because worker-thread render reads it while
   * notifications and saveTemplates write it.
   */
  private val templateMap: ConcurrentHashMap<String, DXTemplateItem>
  /**
   * Identifiers of templates flagged isCodePreset in saveTemplates; saveDxTemplateInfo leaves them
   * out when persisting.
   */
  private val codePresetTemplateIdentifierList: MutableList<String> = mutableListOf()

  init {
    mDinamicXEngine = DinamicXEngine(
      DXEngineConfig.Builder(bizCode ?: Constants.getDXBizCodeByConfig(pageInfo))
        .withDowngradeType(2).build()
    )
    clickHandlers = hashMapOf()
    templateMap = ConcurrentHashMap()
  }

  /**
   * In list mode with spanCount > 1 the width is half of what remains after two border spaces and
   * one center space; for example a 1080 px root with 24 and 16 gives 1080 - 48 - 16 = 1016, so
   * 508. Page mode uses the exact root height, list mode the engine's default height spec.
   */
  private fun buildDXRenderOptions(itemInfo: ItemInfo): DXRenderOptions {
    return DXRenderOptions.Builder()
      .withWidthSpec(if (!pageInfo.pageMode && itemInfo.spanCount > 1) DXWidgetNode.DXMeasureSpec.makeMeasureSpec((getRootViewWidth() - 2 * borderSpace - centerSpace).toInt() / 2, View.MeasureSpec.EXACTLY)
        else DXWidgetNode.DXMeasureSpec.makeMeasureSpec(getRootViewWidth(), View.MeasureSpec.EXACTLY))
      .withHeightSpec(if (pageInfo.pageMode) DXWidgetNode.DXMeasureSpec.makeMeasureSpec(getRootViewHeight(), View.MeasureSpec.EXACTLY) else DXScreenTool.getDefaultHeightSpec())
      .withUserContext(MetaPageDXUserContext(itemInfo)).build()
  }

  /**
   * The temporary item only yields an identifier from the parsed name and version; the stored item
   * is returned, or null when that template has not been saved or downloaded yet.
   */
  private fun buildTemplateInfo(itemInfo: ItemInfo): DXTemplateItem? {
    val dxTemplateItem = DXTemplateItem()
    itemInfo.run {
      val templateName = localTemplateName?:moduleInfo.freeBlockTemplateName
      dxTemplateItem.version = CommonUtil.getDXTemplateVersion(templateName)
      dxTemplateItem.name = CommonUtil.getDXTemplateName(templateName)
    }
    return templateMap[dxTemplateItem.identifier]
  }

  /**
   * A root view that has not been laid out reports height 0, so screen height is used instead, and
   * 0 when there is no context.
   */
  private fun getRootViewHeight(): Int {
    val rootView = metaPageBrowser.getRootView()
    return if (rootView != null && rootView.height > 0) {
      rootView.height
    } else metaPageBrowser.getBrowserContext()?.let { DXScreenTool.getScreenHeight(it) } ?: 0
  }

  /**
   * Same fallback as getRootViewHeight, but for width.
   */
  private fun getRootViewWidth(): Int {
    val rootView = metaPageBrowser.getRootView()
    return if (rootView != null && rootView.width > 0) {
      rootView.width
    } else metaPageBrowser.getBrowserContext()?.let { DXScreenTool.getScreenWidth(it) } ?: 0
  }

  /**
   * Wall-clock time of the end of the last handled click; 0 means no click yet.
   */
  private var previousClickTime = 0L

  /**
   * Exposure tracking: finds the enclosing BaseComponent to get its itemInfo, names the event by
   * traceInfoName or module id and merges the event's extraInfo into the item's trace args.
   */
  private fun onViewAttached(eventData: DXEventData?) {
    val dxRootView = eventData?.dxContext?.rootView
    val vhInstance =
      ViewUtils.getParentInstance(dxRootView, BaseComponent::class.java)
    val itemInfo = vhInstance?.itemInfo
    eventData?.let {
      BusinessTrackInterface.getInstance().onExpoUTCustomEvent(
        UTPageTrackInfo(pageInfo.page), eventData.traceInfoName ?: itemInfo?.moduleInfo?.id, "1",
        "600", TrackMap(itemInfo?.getTraceArgs(pageInfo.runtimeParams)).apply { addMapAll(it.extraInfo) })
    }
  }

  /**
   * Clicks without an action are dropped before any tracking.
   */
  private fun onViewClicked(eventData: DXEventData?) {
    if (eventData?.action == null) {
      Log.e(TAG, "invalid action from ${pageInfo.page}")
      return
    }
    val eventTime = System.currentTimeMillis()
    // Debounce: if the last click finished at 1000 ms, a click at 1700 (700 ms later) is ignored;
    // one at 1900 passes. Ignored clicks do not move the window.
    if (previousClickTime != 0L && eventTime - previousClickTime <= 800L) {
      return
    }
    val vhInstance =
      ViewUtils.getParentInstance(eventData.view, BaseComponent::class.java)
    vhInstance?.let { metaPageBrowser.onItemClick(it) }
    val itemInfo = vhInstance?.itemInfo
    BusinessTrackInterface.getInstance().onClickEvent(
      UTPageTrackInfo(pageInfo.page), eventData.traceInfoName ?: itemInfo?.moduleInfo?.id, "1",
      TrackMap(itemInfo?.getTraceArgs(pageInfo.runtimeParams)).apply { addMapAll(eventData.traceInfoParam) }, false)
    // An exact action match wins; otherwise handlers registered under the action's URI authority
    // are used.
    val handlers: MutableList<((eventData: DXEventData) -> Unit)>? = this.clickHandlers[eventData.action] ?: this.clickHandlers[Uri.parse(eventData.action)?.authority]
    if (!handlers.isNullOrEmpty()) {
      for (handler in handlers) {
        // Each handler is isolated so one throwing does not stop the others.
        try {
          handler.invoke(eventData)
        } catch (t: Throwable) {
          t.printStackTrace()
        }
      }
    } else if (urlAction != null) {
      onUrlAction(eventData)
    } else {
      Log.e(TAG, "no action handler for ${eventData.action}")
    }
    // Stamped after the handlers run, so slow handlers extend the debounce window.
    previousClickTime = System.currentTimeMillis()
  }

  /**
   * Link and callback events both go to onViewClicked, bind-data events to exposure tracking;
   * abilities come from the global provider or, failing that, the built-in one.
   */
  private fun registerEventHandler() {
    mDinamicXEngine.registerEventHandler(DX_EVENT_LINK, object : DXAbsEventHandler() {
      override fun handleEvent(
        dxEvent: DXEvent,
        objects: Array<Any>,
        dxRuntimeContext: DXRuntimeContext
      ) {
        onViewClicked(DXEventData.build(dxEvent, objects, dxRuntimeContext))
      }
    })
    mDinamicXEngine.registerEventHandler(
      DX_EVENT_ONBINDDATA,
      object : DXAbsEventHandler() {
        override fun handleEvent(
          dxEvent: DXEvent,
          objects: Array<Any>,
          dxRuntimeContext: DXRuntimeContext
        ) {
          onViewAttached(DXEventData.build(dxEvent, objects, dxRuntimeContext))
        }
      })
    mDinamicXEngine.registerEventHandler(DX_EVENT_CALLBACK, object : DXAbsEventHandler() {
      override fun handleEvent(
        dxEvent: DXEvent,
        objects: Array<Any>,
        dxRuntimeContext: DXRuntimeContext
      ) {
        onViewClicked(DXEventData.build(dxEvent, objects, dxRuntimeContext))
      }
    })
    mDinamicXEngine.registerEventHandler(DX_EVENT_SET_EXPOSE_PARAMS, DXSetMetaPageExposeParamsEventHandler())
    // Fall back to the built-in abilities when no global ability provider is available
    DXAbilityInterface.getInstance()?.registerAbility(mDinamicXEngine)
      ?: MetaPageAbilityInterfaceImpl.getInstance().registerAbility(mDinamicXEngine)
  }

  /**
   * Nothing re-creates the engine, so this runtime cannot be used after destroy.
   */
  override fun destroy() {
    clickHandlers.clear()
    mDinamicXEngine.onDestroy()
    templateMap.clear()
  }

  /**
   * The URL action is only installed when a browser context exists; otherwise clicks without
   * handlers are just logged.
   */
  override fun init() {
    registerEventHandler()
    metaPageBrowser.getBrowserContext()?.let {
      setUrlAction(UrlAction(it))
    }
    mDinamicXEngine.registerNotificationListener(this)
  }

  /**
   * The first item stored for an identifier is kept; runCatching keeps one bad item from ending
   * the loop.
   */
  override fun onNotificationListener(result: DXNotificationResult?) {
    result?.finishedTemplateItems?.forEach {
      kotlin.runCatching {
        Log.i(TAG, "[${mDinamicXEngine.bizType}]template download success ${it.identifier}")
        if (templateMap[it.identifier] == null) {
          templateMap[it.identifier] = it
        }
      }
    }
  }

  /**
   * Does nothing for null data or when no URL action is set; exceptions from the action are
   * swallowed.
   */
  internal fun onUrlAction(data: DXEventData?) {
    try {
      data?.let { urlAction?.invoke(it) }
    } catch (t: Throwable) {
      t.printStackTrace()
    }
  }

  override fun registerClickHandler(action: String, block: (eventData: DXEventData) -> Unit) {
    val handlers = clickHandlers[action] ?: mutableListOf<((eventData: DXEventData) -> Unit)>().also {
        clickHandlers[action] = it
      }
    if (!handlers.contains(block)) {
      handlers.add(block)
    }
  }

  /**
   * Creates a view, renders the item's render data into it and marks it appeared; returns null
   * when the template is unknown, there is no context or the result is not a DXRootView.
   */
  @WorkerThread
  override fun render(itemInfo: ItemInfo): View? {
    val startTime = SystemClock.elapsedRealtime()
    val dxTemplateItem = buildTemplateInfo(itemInfo)
    val browserContext = metaPageBrowser.getBrowserContext()
    val dxRootView = if (dxTemplateItem != null && browserContext != null) {
          mDinamicXEngine.renderTemplate(browserContext,
              mDinamicXEngine.createView(browserContext, dxTemplateItem).result as DXRootView,
              dxTemplateItem, itemInfo.getRenderData(pageInfo.runtimeParams), -1, buildDXRenderOptions(itemInfo))?.result?.let {
            it as? DXRootView
          }?.also { mDinamicXEngine.onRootViewAppear(it) }
        } else null
    Log.d(TAG, "${Thread.currentThread().name}: component render ${dxTemplateItem?.identifier}, success: ${dxRootView != null}, cost: ${SystemClock.elapsedRealtime() - startTime}ms")
    return dxRootView
  }

  /**
   * Persists every known template for this page except code-preset ones.
   */
  override fun saveDxTemplateInfo() {
    val startTime = SystemClock.elapsedRealtime()
    LocalDxInfoUtils.saveDxInfoToSp(pageInfo.page, templateMap.values.filter { !codePresetTemplateIdentifierList.contains(it.identifier)})
    Log.d(TAG, "${Thread.currentThread().name}: saveDxTemplateInfo, cost: ${SystemClock.elapsedRealtime() - startTime}ms")
  }

  /**
   * Blocks the caller while downloading. Code-preset identifiers are recorded even for templates
   * already in the map; only unknown templates are downloaded, and the returned items are stored.
   */
  override fun saveTemplates(templates: List<TemplateDataModel>?) {
    val startTime = SystemClock.elapsedRealtime()
    val downloadedItems = templates?.map {
      DXTemplateItem().apply {
        name = CommonUtil.getDXTemplateName(it.name)
        version = CommonUtil.getDXTemplateVersion(it.name)
        templateUrl = it.template
        if (it.isCodePreset) {
          codePresetTemplateIdentifierList.add(identifier)
        }
      }
    }?.filter { !templateMap.containsKey(it.identifier) }?.let {
      DXEngineHelper.downloadSync(
          mDinamicXEngine,
          it
      )
    }
    downloadedItems?.forEach {
      templateMap[it.identifier] = it
    }
    Log.d(TAG, "${Thread.currentThread().name}: ${templates?.size} templates saved, cost: ${SystemClock.elapsedRealtime() - startTime}ms")
  }

  /**
   * Replaces any earlier action, including the one init installs.
   */
  override fun setUrlAction(func: ((eventData: DXEventData) -> Unit)) {
    this.urlAction = func
  }
}
