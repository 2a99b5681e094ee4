/*
 * A container node that turns its template children into one item node per data entry and shows
 * them in a Banner carousel with a circle indicator. onBeforeBindChildData saves the original
 * children as templates, binds their contexts and generates the item nodes with
 * generateWidgetNodeByData. It then stores those item nodes and removes every child so the
 * container itself lays out nothing. onCreateView inflates the layout and sets up the banner from
 * the int attributes with a RootViewAdapter. onRenderView swaps in a new adapter. The adapter
 * renders each item node through its own render pipeline when its page is bound, sized by
 * itemWidth/itemHeight or by the pager's measured size.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.banner.Banner;
import com.alibaba.intl.android.freeblock.banner.adapter.BannerAdapter;
import com.alibaba.intl.android.freeblock.banner.holder.RootViewHolder;
import com.alibaba.intl.android.freeblock.banner.indicator.CircleIndicator;
import com.alibaba.intl.android.freeblock.banner.util.BannerUtils;
import com.taobao.android.dinamicx.DXError;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DXSimpleRenderPipeline;
import com.taobao.android.dinamicx.expression.expr_v2.DXExprVar;
import com.taobao.android.dinamicx.monitor.DXAppMonitor;
import com.taobao.android.dinamicx.widget.DXAbsContainerBaseLayout;
import com.taobao.android.dinamicx.widget.DXLayoutUtil;
import com.taobao.android.dinamicx.widget.DXTemplateWidgetNode;
import com.taobao.android.dinamicx.widget.DXV3VariableInfo;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DXALIViewPagerWidgetNode extends DXAbsContainerBaseLayout {

  /**
   * Keys matched in onSetIntAttribute. The numbers serve only as identifiers.
   */
  public static final long DXALIVIEWPAGER_PAGEMARGIN = 863323950557902085L;

  public static final long DXALIVIEWPAGER_AUTOLOOPINTERVAL = 2249542709595620008L;

  public static final long DXALIVIEWPAGER_ALIVIEWPAGER = 8643560779551637100L;

  public static final long DXALIVIEWPAGER_INDICATORWIDTH = -5149988469975039285L;

  public static final long DXALIVIEWPAGER_INDICATORSPACE = -5150272442702450505L;

  public static final long DXALIVIEWPAGER_ITEMHEIGHT = -889779179579457774L;

  public static final long DXALIVIEWPAGER_INDICATORSELECTEDCOLOR = -3585223812160917253L;

  public static final long DXALIVIEWPAGER_INDICATORNORMALCOLOR = -7374778927414842311L;

  public static final long DXALIVIEWPAGER_ITEMWIDTH = -5480582194049152328L;


  /**
   * pageMargin.
   */
  private int pageMargin;

  /**
   * autoLoopInterval.
   */
  private int autoLoopInterval;

  /**
   * itemWidth.
   */
  private int itemWidth;

  /**
   * itemHeight.
   */
  private int itemHeight;

  /**
   * indicatorNormalColor.
   */
  private int indicatorNormalColor;

  /**
   * indicatorSelectedColor.
   */
  private int indicatorSelectedColor;

  /**
   * indicatorSpace.
   */
  private int indicatorSpace;

  /**
   * indicatorWidth.
   */
  private int indicatorWidth;

  /**
   * An inner, non-static class, so it reads the outer node's runtime context, itemWidth and
   * itemHeight when it is built and on every bind.
   */
  public class RootViewAdapter extends BannerAdapter<DXWidgetNode, RootViewHolder> {

    private final DXSimpleRenderPipeline simpleRenderPipeline;

    protected List<DXWidgetNode> dataSource;

    private final DXALIViewPagerWidgetNode galleryNode;

    /**
     * Taken from the first item node only when the outer item list has as many entries as datas.
     * It is applied to every page view the adapter creates.
     */
    private int cornerRadius = 0;

    public RootViewAdapter(List<DXWidgetNode> datas, DXALIViewPagerWidgetNode dxViewPagerWidgetNode) {
      super(datas);
      this.dataSource = datas;
      galleryNode = dxViewPagerWidgetNode;

      // Each adapter gets its own pipeline, identified by a random UUID string. onCreateView and
      // each onRenderView build a new adapter, so each of them also gets a new pipeline.
      simpleRenderPipeline = new DXSimpleRenderPipeline(getDXRuntimeContext().getEngineContext(),
                                                        3, UUID.randomUUID().toString());

      List<DXWidgetNode> items = getItemWidgetNodes();
      if (items != null && !items.isEmpty() && items.size() == datas.size()) {
        cornerRadius = items.get(0).getCornerRadius();
      }
    }

    /**
     * Each render gets a context cloned for the item node and carrying a fresh DXError, so the
     * hasError check after rendering reflects only that render.
     */
    private DXRuntimeContext cloneDxRuntimeContextResetError(DXWidgetNode itemWidgetNode) {
      DXRuntimeContext dxRuntimeContext =
              itemWidgetNode.getDXRuntimeContext().cloneWithWidgetNode(itemWidgetNode);
      DXError error = new DXError(dxRuntimeContext.getBizType());
      error.dxTemplateItem = dxRuntimeContext.getDxTemplateItem();
      dxRuntimeContext.setDxError(error);
      return dxRuntimeContext;
    }

    /**
     * After each item render, the node's BindingX executing map is emptied if it exists.
     */
    public void onAfterRenderItemWidgetNode(DXWidgetNode itemWidgetNode) {
      if (itemWidgetNode.getBindingXExecutingMap() != null) {
        itemWidgetNode.getBindingXExecutingMap().clear();
      }
    }

    public View onRenderItemWidgetNode(
            DXWidgetNode itemWidgetNode,
            int position
    ) {
      DXRuntimeContext itemDXRuntimeContext =
              cloneDxRuntimeContextResetError(itemWidgetNode);

      // Measure
      int widthMeasureSpec = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(itemWidth > 0 ? itemWidth : this.galleryNode.getMeasuredWidth(), DXWidgetNode.DXMeasureSpec.EXACTLY);
      // Both specs are EXACTLY. Each uses the item size attribute when it is positive and
      // otherwise the pager's measured size. For example, itemWidth 0 on a pager measured at 1080
      // px gives an exact width of 1080.
      int heightMeasureSpec = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(itemHeight > 0 ? itemHeight : this.galleryNode.getMeasuredHeight(), DXWidgetNode.DXMeasureSpec.EXACTLY);

      // The pipeline renders the item node into a view. The node's own data and context are used,
      // and the page position is passed through.
      View convertView =
              simpleRenderPipeline.renderWidgetNode(
                      itemWidgetNode,
                      null,
                      null,
                      itemDXRuntimeContext,
                      2,
                      9,
                      widthMeasureSpec,
                      heightMeasureSpec,
                      position);
      // Errors collected during this render are reported to the app monitor. The view is returned
      // in either case.
      if (itemDXRuntimeContext.hasError()) {
        DXAppMonitor.trackerError(itemDXRuntimeContext.getDxError(), true);
      }
      return convertView;
    }

    @Override
    public void onBindView(RootViewHolder holder, DXWidgetNode data, int position, int viewType) {
      // The node is taken from dataSource by position, and the data argument is ignored, so
      // position must be within the list.
      DXWidgetNode node = dataSource.get(position);
      View v = onRenderItemWidgetNode(node, position);
      onAfterRenderItemWidgetNode(node);
      holder.bindViewHolder(v);
    }

    @Override
    public RootViewHolder onCreateHolder(ViewGroup parent, int viewType) {
      // Every holder inflates its own page view. Rounded corners are applied only when a positive
      // radius was found.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pager_item, parent, false);
      if (cornerRadius > 0) { //圆角设置
        BannerUtils.setBannerRound(view, cornerRadius);
      }
      return new RootViewHolder(view);
    }
  }

  /**
   * 根据数据生成 ChildNodes.
   * @param start 起始位置, 当前未使用
   * @param newDataSource 新数据源
   * @param tempWidgetNode 需要生成的模版 DXWidgetNode 集合
   */
  public ArrayList<DXWidgetNode> generateWidgetNodeByData(int start, List<Object> newDataSource, List<DXWidgetNode> tempWidgetNode) {
    // Without a DXTemplateWidgetNode, every template is copied for every item, giving items ×
    // templates nodes (3 items, 2 templates → 6). A null data source yields an empty list.
    boolean nodeIsTemplateNode = false;
    // A single DXTemplateWidgetNode among the templates switches the whole method to the
    // template-matching path below.
    for (DXWidgetNode widgetNode : tempWidgetNode) {
      if (widgetNode instanceof DXTemplateWidgetNode) {
        nodeIsTemplateNode = true;
        break;
      }
    }
    if (!nodeIsTemplateNode) {
      ArrayList<DXWidgetNode> dxWidgetNodes = new ArrayList<>();
      if (newDataSource == null) {
        return dxWidgetNodes;
      }

      for (int i = 0; i < newDataSource.size(); i++) {
        Object curItem = newDataSource.get(i);
        DXV3VariableInfo dxv3VariableInfo = null;
        // Each data item gets one deep clone of the V3 variable info, which is shared by all
        // template copies made for that item.
        if (getDxv3VariableInfo() != null) {
          dxv3VariableInfo = getDxv3VariableInfo().deepClone();
        }
        for (DXWidgetNode node : tempWidgetNode) {
          DXRuntimeContext cloneRuntimeContext = node.getDXRuntimeContext().cloneWithWidgetNode(node);
          cloneRuntimeContext.setSubData(curItem);
          cloneRuntimeContext.setSubdataIndex(i);
          if (getDxv3VariableInfo() != null) {
            cloneRuntimeContext.setSubdataVariableInfo(dxv3VariableInfo);
          }
          //设置expr、控件属性变量数据源 init 逻辑
          Map<String, DXExprVar> env = new HashMap<>();
          cloneRuntimeContext.setEnv(env);
          env.put("i", DXExprVar.ofInt(i));
          if (getDataSource() instanceof JSONArray) {
            env.put("dataSource", DXExprVar.ofArray((JSONArray) getDataSource()));
          } else if (cloneRuntimeContext.getDataProxy() != null && getDataSource() != null) {
            env.put("dataSource", DXExprVar.ofJavaObject(getDataSource()));
          }

          // The deep copy takes the cloned context carrying the item data, and its parent is set
          // to this pager rather than to the template's parent.
          DXWidgetNode n = DXLayoutUtil.deepCopyChildNodeWithNeedCloneParentContext(node, cloneRuntimeContext, false);
          n.setParentWidget(this);
          dxWidgetNodes.add(n);
        }
      }
      return dxWidgetNodes;
    }
    ArrayList<DXWidgetNode> dxWidgetNodes = new ArrayList<>();
    // On this path, no templates, a null data source or an empty data source all yield an empty
    // list.
    if (tempWidgetNode.isEmpty() || newDataSource == null || newDataSource.isEmpty()) {
      return dxWidgetNodes;
    }
    for (int i = 0; i < newDataSource.size(); i++) {
      Object curItem = newDataSource.get(i);
      //如果有多种模版时循环模版，找到匹配的后跳出循环
      DXWidgetNode dxWidgetNode = null;
      // Templates are tried in order, and the first one whose copy is non-null wins. If templates
      // A and B both accept an item, A is used.
      for (int j = 0; j < tempWidgetNode.size(); j++) {
        DXWidgetNode n = deepCopyChildForTemplate(tempWidgetNode.get(j), curItem, i, null);
        if (n != null) {
          dxWidgetNode = n;
          break;
        }
      }
      //如果没找到合适的模版（说明传入的数据有问题），则使用空node占位
      if (dxWidgetNode == null) {
        // The placeholder, with visibility 2, keeps the result the same length as the data, so
        // list positions still line up with data indices.
        dxWidgetNode = new DXWidgetNode();
        DXRuntimeContext childContext = getDXRuntimeContext().cloneWithWidgetNode(this);
        dxWidgetNode.setDXRuntimeContext(childContext);
        dxWidgetNode.setVisibility(2);
      }

      dxWidgetNodes.add(dxWidgetNode);
    }

    return dxWidgetNodes;
  }

  @Override
  public void onBeforeBindChildData() {
    // The templates are captured from the children only on the first call. Later calls reuse them,
    // because removeAllChild below leaves no children to read.
    if (this.originWidgetNodes == null) {
      this.originWidgetNodes = new ArrayList<>();
      this.originWidgetNodes.addAll(getChildren());
    }

    // 循环子控件，绑定每棵子控件树的 Context
    for (DXWidgetNode node : this.originWidgetNodes) {
      // Each template must have a bound context before generation, since every copy clones from
      // the template's runtime context.
      bindContext(node);
    }

    ArrayList<DXWidgetNode> itemWidgetNodes = generateWidgetNodeByData(0, getDataSource(), this.originWidgetNodes);
    // The item nodes are stored before the children are removed. The adapters later read this
    // list.
    setItemWidgetNodes(itemWidgetNodes);
    // 将 container 的子视图清空，因为不用了
    removeAllChild();
    // 跳过 flatten
    this.setDisableFlatten(true);
  }


  @Override
  public void onClone(DXWidgetNode oldWidgetNode, boolean isClone) {
    if (!(oldWidgetNode instanceof DXALIViewPagerWidgetNode)) {
      return;
    }
    super.onClone(oldWidgetNode, isClone);
    DXALIViewPagerWidgetNode n = (DXALIViewPagerWidgetNode) oldWidgetNode;
    this.autoLoopInterval = n.autoLoopInterval;
    this.itemWidth = n.itemWidth;
    this.itemHeight = n.itemHeight;
    this.indicatorNormalColor = n.indicatorNormalColor;
    this.indicatorSelectedColor = n.indicatorSelectedColor;
    this.indicatorSpace = n.indicatorSpace;
    this.indicatorWidth = n.indicatorWidth;
    this.pageMargin = n.pageMargin;
  }




  @Override
  public View onCreateView(Context context) {
    // The layout is inflated without a parent. The banner and indicator are found by ID inside it.
    View view = LayoutInflater.from(context).inflate(R.layout.view_pager_layout, null, false);

    CircleIndicator indicator = view.findViewById(R.id.indicator);
    indicator.setVisibility(View.VISIBLE);

    Banner banner = view.findViewById(R.id.banner);

    int screenWidth = getDXRuntimeContext().getContext().getResources().getDisplayMetrics().widthPixels;
    // Side space is half of what remains beside one item and two margins. For example, screen
    // 1080, itemWidth 900 and margin 20 give (1080 − 900 − 40) / 2 = 70. Zero or negative values
    // fall back to 30, and a margin of 0 or less falls back to 10.
    int gallerySpace = (screenWidth - itemWidth - pageMargin * 2) / 2;
    // Auto loop is on only for a positive interval. indicatorWidth is passed as both the normal
    // and the selected width.
    banner.isAutoLoop(autoLoopInterval > 0)
            .setLoopTime(autoLoopInterval)
            .setAdapter(new RootViewAdapter(getItemWidgetNodes(), this))
            .setBannerGalleryEffectInPx(gallerySpace > 0 ? gallerySpace : 30, pageMargin > 0 ? pageMargin : 10)
            .setIndicator(indicator, false)
            .setIndicatorNormalColor(indicatorNormalColor)
            .setIndicatorSelectedColor(indicatorSelectedColor)
            .setIndicatorSpace(indicatorSpace)
            .setIndicatorWidth(indicatorWidth, indicatorWidth);

    return view;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // When the height is not exact, it is forced to an exact value: the root expand widget's
    // measured height, or the banner minimum when that is larger. For example, a minimum of 200 px
    // and a root height of 0 give 200 px.
    if(DXMeasureSpec.getMode(heightMeasureSpec) != DXMeasureSpec.EXACTLY) {
      // 保证 banner 在 url 图片加载失败的时候高度就不会变为0
      int minHeight = getDXRuntimeContext().getContext().getResources().getDimensionPixelSize(R.dimen.banner_min_height);
      int parentHeight = getDXRuntimeContext().getRealRootExpandWidget().getMeasuredHeight();
      super.onMeasure(widthMeasureSpec, DXWidgetNode.DXMeasureSpec.makeMeasureSpec(parentHeight >= minHeight ? parentHeight : minHeight, DXWidgetNode.DXMeasureSpec.EXACTLY));
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  /**
   * Attribute values reach the banner only in onCreateView. Rendering gives the banner a new
   * adapter over the current item nodes.
   */
  @Override
  public void onRenderView(Context context, View view) {
    // The view must be one produced by onCreateView, since the banner is looked up by its ID.
    Banner banner = view.findViewById(R.id.banner);
    banner.setAdapter(new RootViewAdapter(getItemWidgetNodes(), this));
  }


  @Override
  public List<DXWidgetNode> getItemWidgetNodes() {
    return super.getItemWidgetNodes();
  }

  @Override
  public void onSetIntAttribute(long attrId, int value) {
    // itemWidth and itemHeight are also read by each adapter at bind time. The other values are
    // read only when onCreateView builds the banner.
    if(attrId == DXALIVIEWPAGER_AUTOLOOPINTERVAL) {
      this.autoLoopInterval = value;
    }
    else if(attrId == DXALIVIEWPAGER_INDICATORNORMALCOLOR) {
      this.indicatorNormalColor = value;
    }
    else if(attrId == DXALIVIEWPAGER_INDICATORSELECTEDCOLOR) {
      this.indicatorSelectedColor = value;
    }
    else if(attrId == DXALIVIEWPAGER_INDICATORSPACE) {
      this.indicatorSpace = value;
    }
    else if(attrId == DXALIVIEWPAGER_INDICATORWIDTH) {
      this.indicatorWidth = value;
    }
    else if(attrId == DXALIVIEWPAGER_ITEMHEIGHT) {
      this.itemHeight = value;
    }
    else if(attrId == DXALIVIEWPAGER_ITEMWIDTH) {
      this.itemWidth = value;
    }
    else if(attrId == DXALIVIEWPAGER_PAGEMARGIN) {
      this.pageMargin = value;
    }
    else {
      super.onSetIntAttribute(attrId, value);
    }
  }

  @Override
  public DXWidgetNode build(Object object) {
    return new DXALIViewPagerWidgetNode();
  }

  /**
   * 构造器.
   */
  public static class Builder implements IDXBuilderWidgetNode {
    @Override
    public DXWidgetNode build(Object object) {
      return new DXALIViewPagerWidgetNode();
    }
  }
}
