/*
 * Implements a Weex component that hosts a rich-text editor inside a nested scroll view, with a
 * toolbar for inserting images. Weex properties and JS methods set text, styling, focus and the
 * image-picker options, and the text is moved in and out as JSON through a shared
 * ParseEditorContent. A keyboard listener on the activity content view shows the toolbar and
 * scrolls the editor so the touched line stays above the keyboard. Tapping the toolbar's image
 * button runs a selectFiles protocol call, uploads the chosen file, and then inserts it into the
 * text. The nested listeners hold the editor weakly and work through its package-private fields.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap.richedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.TaskUploadToCdn;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QAPCustomActivity;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.strengthen.container.we.WXRootView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.WXStyle;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXScroller;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXScrollView;
import com.taobao.weex.ui.view.refresh.wrapper.BounceScrollerView;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QNRichEditor extends WXComponent<View> {
  private static final String BIZ_CODE = "bizcode";
  private static final String REPRESENTATION = "representation";
  private static final String MAX_WIDTH = "maxWidth";
  private static final String MAX_HRIGHT = "maxHeight";
  private static final String TOOLBAR = "withToolbar";
  private static final String INIT_VALUE = "jsonvalue";
  private static final String LINE_SPACE = "lineSpace";
  /**
   * Stored by setAutofocus.
   */
  private boolean mAutoFocus;

  /**
   * Set when the keyboard was reported shown while the editor lacked focus, so that gaining focus
   * later can replay onShow with mKeyBoardHeight.
   */
  private boolean mKeyBoardShowWithOutFocus;
  /**
   * Toolbar view that lives in the page root, not in this component's host view. It stays null
   * until initViewstub finds it on the first focused keyboard show.
   */
  private View toolBarView = null;
  NestedScrollView scoller = null;
  RichText richText = null;
  ImageView selectImages = null;
  boolean enableToolbar = true;
  /**
   * Handler used to post upload results and toolbar hiding. MyKeybordListener creates it lazily.
   */
  Handler mHandle = null;
  ParseEditorContent mParseEditorContent = new ParseEditorContent();
  private final InputMethodManager mInputMethodManager;
  /**
   * Last touch position inside richText, in the editor's own coordinates, used to decide how far
   * to scroll when the keyboard opens.
   */
  private Point userTouchPoint = new Point(0, 0);
  UniformUriExecutor uniformUriExecuteHelper = null;
  ImageUpload imageUpload = null;
  String mBizcode = "";
  String representaion = "1.0";
  /**
   * A value of -1 or less leaves the limit out of the selectFiles request, because only values
   * above zero are sent.
   */
  int maxWidth = -1;
  int maxHeight = -1;
  Activity mActivity = null;
  /**
   * Current vertical scroll offset of scoller, kept up to date by the scroll-changed listener.
   */
  int scrollHeight = 0;
  MyKeybordListener myKeybordListener = null;
  /**
   * Keyboard height from the last onShow. onHide compares against it to set
   * mKeyBoardShowWithOutFocus.
   */
  private int mKeyBoardHeight;
  ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = null;
  /**
   * Window token captured on a focused keyboard show. hideSoftKeyboard does nothing until it is
   * set.
   */
  WeakReference<IBinder> windowsToken = null;
  ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = null;
  ViewTreeObserver mScrollObserver = null;

  public QNRichEditor(WXSDKInstance instance, BasicComponentData basicComponentData, WXVContainer parent,
      int type) {
    super(instance, parent, type, basicComponentData);
    // The input method manager is fetched once and reused by both the show and hide keyboard
    // paths.
    mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    toolBarView = null;
  }

  public QNRichEditor(WXSDKInstance instance, BasicComponentData basicComponentData, WXVContainer parent) {
    // Delegates with type 0.
    this(instance, basicComponentData, parent, 0);
  }

  @Override
  protected View initComponentHostView(Context context) {
    // Inflates the editor layout with no parent, so the Weex framework can attach the returned
    // view itself.
    View convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_rich_editor, null);
    scoller = (NestedScrollView) convertView.findViewById(R.id.scoller);
    richText = (RichText) convertView.findViewById(R.id.richText);
    richText.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        userTouchPoint.x = (int) event.getX();
        userTouchPoint.y = (int) event.getY();
        // Returning false lets the EditText still handle the touch. This listener only records the
        // point.
        return false;
      }
    });
    // The scroll listener is registered in a posted runnable, after the view is queued on the UI
    // thread, and the observer is kept so destroy can unregister the same instance.
    scoller.post(new Runnable() {
      @Override
      public void run() {
        mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
          @Override
          public void onScrollChanged() {
            scrollHeight = scoller.getScrollY();
          }
        };
        mScrollObserver = scoller.getViewTreeObserver();
        mScrollObserver.addOnScrollChangedListener(mScrollChangedListener);
      }
    });

    // Keyboard tracking is set up only when the context is an Activity, because it needs the
    // window's content view to watch layout changes.
    if (getContext() instanceof Activity) {
      mActivity = (Activity) getContext();
      View inflaterView = mActivity.findViewById(android.R.id.content);
      if (inflaterView == null) {
        inflaterView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
      }
      if (inflaterView != null) {
        myKeybordListener = new MyKeybordListener(this);
        mGlobalLayoutListener = KeybordUtils.addKeybordListener(inflaterView, myKeybordListener);
        richText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
              if (mKeyBoardShowWithOutFocus) {
                // Replays the show that was skipped while unfocused, so the toolbar appears and
                // scrolling happens now.
                myKeybordListener.onShow(mKeyBoardHeight);
              }
            } else {
              // Passing the stored height makes onHide set mKeyBoardShowWithOutFocus to true. A
              // later refocus then replays onShow while the keyboard may still be up.
              myKeybordListener.onHide(mKeyBoardHeight);
            }
          }
        });
      }
    }
    return convertView;
  }

  /**
   * Called from onShow. The weak reference keeps a stale token from being held after the window
   * goes away.
   */
  public void getWindowToken() {
    windowsToken = new WeakReference<IBinder>(richText.getWindowToken());
  }

  /**
   * Padding accumulates here side by side, so setting one side keeps the values set earlier for
   * the others.
   */
  Rect paddingRect = new Rect(0, 0, 0, 0);
  /**
   * Nearest enclosing Weex scroller's Android ScrollView, recorded by getRootView. onShow scrolls
   * it when the editor itself cannot scroll far enough.
   */
  ScrollView parentScrollView = null;

  /**
   * Walks up the Weex component parents, at most 50 levels, and records any scroller host as
   * parentScrollView until it reaches the component whose ref is "_root". It then searches that
   * host's Android ancestors, starting above its direct parent, for a WXRootView. If none is found
   * it returns the "_root" host view, and it returns null when "_root" is never reached.
   */
  View getRootView(View convertView) {
    if (convertView == null) {
      return null;
    }
    View root = null;
    int deepCount = 0;
    WXVContainer viewParent = getParent();
    while (viewParent != null && (++deepCount) <= 50) {
      // A bounce scroller wraps the real ScrollView, so its inner view is taken. Each later match
      // overwrites this, so the outermost scroller found before "_root" wins.
      if (viewParent instanceof WXScroller && ((WXScroller) viewParent).getHostView() instanceof BounceScrollerView) {
        parentScrollView = ((BounceScrollerView) ((WXScroller) viewParent).getHostView()).getInnerView();
      }
      if (viewParent != null && viewParent.getHostView() instanceof WXScrollView) {
        parentScrollView = (WXScrollView) viewParent.getHostView();
      }
      if (StringUtils.equals(viewParent.getRef(), "_root")) {
        root = viewParent.getHostView();
        break;
      }
      viewParent = viewParent.getParent();
    }
    if (root == null) {
      return root;
    }
    ViewParent tagerParent = root.getParent();
    while (tagerParent != null && tagerParent.getParent() != null) {
      tagerParent = tagerParent.getParent();
      if (tagerParent instanceof WXRootView) {
        root = (View) tagerParent;
        Log.e("cmm", "找到");
        break;
      }
    }
    return root;
  }

  /**
   * Inflates the toolbar stub in the page root on first use. After inflation the stub is gone, so
   * later calls skip inflating and just look up the toolbar and image button again.
   */
  void initViewstub(View convertView) {
    View root = getRootView(convertView);
    if (root == null) {
      return;
    }
    ViewStub viewStub = (ViewStub) root.findViewById(R.id.rich_editor);
    if (viewStub != null) {
      viewStub.inflate();
    }
    toolBarView = root.findViewById(R.id.toolbar);
    selectImages = (ImageView) root.findViewById(R.id.select_image);
    // The listener holds this component weakly, so the toolbar click does not keep a destroyed
    // editor alive.
    BarClickListener barClickListener = new BarClickListener(this);
    selectImages.setOnClickListener(barClickListener);
  }

  @Override
  public void addEvent(String type) {
    super.addEvent(type);
    Log.d("QNRichEditor", "type:" + type);
  }

  /**
   * Both "px" and "rem" suffixes are read as whole dip counts and converted to pixels as extra
   * spacing with a multiplier of 1. For example, "12px" on a density-2 screen adds 24 px.
   * Non-integer or unknown input is silently ignored.
   */
  @WXComponentProp(name = LINE_SPACE)
  public void setLineSpace(String lineSpace) {
    try {
      if (StringUtils.isNotEmpty(lineSpace) && lineSpace.endsWith("px")) {
        float floatLineSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(lineSpace.substring(0, lineSpace.length() - 2)), getContext().getResources().getDisplayMetrics());
        richText.setLineSpacing(floatLineSpace, 1);
      }
      if (StringUtils.isNotEmpty(lineSpace) && lineSpace.endsWith("rem")) {
        float floatLineSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(lineSpace.substring(0, lineSpace.length() - 3)), getContext().getResources().getDisplayMetrics());
        richText.setLineSpacing(floatLineSpace, 1);
      }
    } catch (Exception e) {
    }
  }

  @WXComponentProp(name = INIT_VALUE)
  public void setJsonvalue(String jsonValue) {
    // Null is ignored, so a missing property leaves the current text unchanged.
    if (jsonValue != null) {
      richText.setText(jsonValue, mParseEditorContent);
    }
  }

  @WXComponentProp(name = REPRESENTATION)
  public void setRepresentation(String str) {
    if (str != null) {
      representaion = str;
    }
  }

  @WXComponentProp(name = MAX_WIDTH)
  public void setMaxWidth(String str) {
    maxWidth = WXUtils.getInt(str);
  }

  @WXComponentProp(name = MAX_HRIGHT)
  public void setMaxHeight(String str) {
    maxHeight = WXUtils.getInt(str);
  }

  @WXComponentProp(name = TOOLBAR)
  public void setToolbar(String str) {
    // The passed value is not read, and the toolbar is always enabled.
    enableToolbar = true;
  }

  @WXComponentProp(name = BIZ_CODE)
  public void setBizcode(String str) {
    this.mBizcode = str;
  }

  /**
   * Only string values ending in "px" are applied. They are read as integer dip and converted to
   * pixels, so "8px" at density 3 gives 24 px. The full rectangle is reapplied each time.
   */
  void setPadding(String key, Object value) {
    try {
      if (value instanceof String) {
        String strValue = (String) value;
        if (StringUtils.isNotEmpty(strValue) && strValue.endsWith("px")) {
          int pxpad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(strValue.substring(0, strValue.length() - 2)), getContext().getResources().getDisplayMetrics());
          switch (key) {
            case "paddingLeft":
              paddingRect.left = pxpad;
              break;
            case "paddingRight":
              paddingRect.right = pxpad;
              break;
            case "paddingTop":
              paddingRect.top = pxpad;
              break;
            case "paddingBottom":
              paddingRect.bottom = pxpad;
              break;
          }
          if (richText != null) {
            richText.setPadding(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom);
          }
        }
      }
    } catch (Exception e) {
      Log.e("QNRichEditor", e.getMessage() + "", e);
    }
  }

  @Override
  protected boolean setProperty(String key, Object param) {
    switch (key) {
      // The padding keys, along with lineSpace, maxWidth, maxHeight and representation, break out
      // of the switch. Those keys are therefore also passed to super.setProperty. The other cases
      // return true and stop there.
      case "paddingLeft": {
        setPadding(key, param);
        break;
      }

      case "paddingRight": {
        setPadding(key, param);
        break;
      }

      case "paddingTop": {
        setPadding(key, param);
        break;
      }

      case "paddingBottom": {
        setPadding(key, param);
        break;
      }

      case "fontSize": {
        // A null or non-convertible value is skipped, but the key still counts as handled by
        // returning true.
        String fontSize = WXUtils.getString(param, null);
        if (fontSize != null) {
          setFontSize(fontSize);
        }
        return true;
      }

      case "color": {
        String textColor = WXUtils.getString(param, null);
        if (textColor != null) {
          setColor(textColor);
        }
        return true;
      }

      case "lineSpace":
        setLineSpace(param.toString());
        break;
      case "maxWidth":
        maxWidth = WXUtils.getInt(param);
        break;
      case "maxHeight":
        maxHeight = WXUtils.getInt(param);
        break;
      case "representation":
        representaion = WXUtils.getString(param, "");
        break;
      case "bizcode":
        mBizcode = WXUtils.getString(param, "");
        return true;
      case "withToolbar":
        enableToolbar = true;
        return true;
      case "jsonvalue":
        setJsonvalue(WXUtils.getString(param, null));
        return true;

      case "placeholder": {
        String placeholder = WXUtils.getString(param, null);
        if (placeholder != null) {
          setPlaceholder(placeholder);
        }
        return true;
      }

      case "placeholderColor": {
        String placeholderColor = WXUtils.getString(param, null);
        if (placeholderColor != null) {
          setPlaceholderColor(placeholderColor);
        }
        return true;
      }

      case "autofocus": {
        Boolean autofocus = WXUtils.getBoolean(param, null);
        if (autofocus != null) {
          setAutofocus(autofocus);
        }
        return true;
      }
    }
    return super.setProperty(key, param);
  }

  @WXComponentProp(name = "color")
  public void setColor(String color) {
    // Nothing is applied before the host view exists. A value that WXResourceUtils reports as
    // Integer.MIN_VALUE is also skipped.
    if (getHostView() == null) {
      return;
    }
    if (TextUtils.isEmpty(color)) {
      return;
    }
    int colorInt = WXResourceUtils.getColor(color);
    if (colorInt != Integer.MIN_VALUE) {
      richText.setTextColor(colorInt);
    }
  }

  /**
   * Parses the string as a JSON array only so that malformed or non-array input throws. The parsed
   * result is discarded.
   */
  void checkFormat(String json) throws JSONException {
    JSONArray jsonArray = new JSONArray(json);

  }

  @JSMethod()
  public void setText(String param, JSCallback callback) {
    Map<String, Object> result = new HashMap<String, Object>();
    try {
      checkFormat(param);
      setJsonvalue(param);
      result.put("success", true);
    } catch (Exception e) {
      result.put("success", false);
      result.put("msg", e.getMessage());
    } finally {
      if (callback != null) {
        callback.invoke(result);
      }
    }
  }


  @JSMethod()
  public void getText(JSCallback callback) {
    if (richText != null) {
      List<Map<String, String>> results = richText.getText(mParseEditorContent);
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("success", true);
      map.put("result", results);
      if (callback != null) {
        callback.invoke(map);
      }
    }
  }

  @JSMethod()
  public void blur() {
    if (richText != null) {
      if (richText.hasFocus()) {
        // The parent is told to intercept focus before the field clears it. The keyboard is hidden
        // only if a window token was captured earlier.
        if (getParent() != null) {
          getParent().interceptFocus();
        }
        richText.clearFocus();
        hideSoftKeyboard();
      }
    }
  }

  @JSMethod()
  public void focus() {
    if (richText != null) {
      if (getParent() != null) {
        // The parent is told to ignore focus before the editor requests it, and the keyboard is
        // then opened after a short delay.
        getParent().ignoreFocus();
      }
      richText.requestFocus();
      richText.setFocusable(true);
      richText.setFocusableInTouchMode(true);
      showSoftKeyboard();
    }
  }


  @WXComponentProp(name = "placeholderColor")
  public void setPlaceholderColor(String placeholderColor) {
    if (getHostView() == null) {
      return;
    }
    if (TextUtils.isEmpty(placeholderColor)) {
      return;
    }
    int colorInt = WXResourceUtils.getColor(placeholderColor);
    if (colorInt != Integer.MIN_VALUE) {
      richText.setHintTextColor(colorInt);
    }
  }

  /**
   * Null input and a missing host view both leave the hint unchanged.
   */
  @WXComponentProp(name = "placeholder")
  public void setPlaceholder(String placeholder) {
    if (placeholder == null) {
      return;
    }
    if (getHostView() == null) {
      return;
    }

    richText.setHint(placeholder);
  }

  @WXComponentProp(name = "autofocus")
  public void setAutofocus(boolean autofocus) {
    if (getHostView() == null) {
      return;
    }
    // True focuses the editor and opens the keyboard. False only hides the keyboard and leaves
    // focus as it is.
    mAutoFocus = autofocus;
    if (autofocus) {
      richText.setFocusable(true);
      richText.requestFocus();
      richText.setFocusableInTouchMode(true);
      showSoftKeyboard();
    } else {
      hideSoftKeyboard();
    }
  }

  @WXComponentProp(name = "fontSize")
  public void setFontSize(String fontSize) {
    if (richText == null) {
      return;
    }
    if (fontSize == null) {
      return;
    }
    final float newFontSize = WXStyle.getFontSize(getBasicComponentData().getStyles(), getInstance().getInstanceViewPortWidth());
    richText.setTextSize(TypedValue.COMPLEX_UNIT_PX, newFontSize);
  }

  private boolean showSoftKeyboard() {
    if (richText == null) {
      return false;
    }
    // Showing is delayed 16 ms on the view's queue. The return value only reports that it was
    // scheduled, not that the keyboard appeared.
    richText.postDelayed(new Runnable() {
      @Override
      public void run() {
        mInputMethodManager.showSoftInput(richText, InputMethodManager.SHOW_IMPLICIT);
      }
    }, 16);
    return true;
  }

  private void hideSoftKeyboard() {
    // With no captured token, hiding is skipped. If the weakly held token has been collected, a
    // null token is passed to the input method manager.
    if (getHostView() == null || windowsToken == null) {
      return;
    }
    getHostView().postDelayed(new Runnable() {
      @Override
      public void run() {
        mInputMethodManager.hideSoftInputFromWindow(windowsToken.get(), 0);
      }
    }, 16);
  }


  @Override
  public void destroy() {
    super.destroy();
    if (toolBarView != null) {
      toolBarView.setVisibility(View.GONE);
    }
    if (mGlobalLayoutListener != null) {
      KeybordUtils.removeKeybordListener(getHostView(), mGlobalLayoutListener);
    }
    // The observer captured in the posted runnable may no longer be alive, and removing a listener
    // from a dead observer throws, hence the check.
    if (mScrollObserver != null && mScrollObserver.isAlive() && mScrollChangedListener != null) {
      mScrollObserver.removeOnScrollChangedListener(mScrollChangedListener);
    }
    hideSoftKeyboard();
  }

  /**
   * Only local paths are uploaded. Any path starting with "http" is dropped without a message.
   */
  void insertImage(String path) {
    if (richText == null) {
      return;
    }
    if (path.startsWith("http")) {
      return;
    }

    if (imageUpload == null) {
      imageUpload = new ImageUpload();
    }
    imageUpload.loadImage(path, mBizcode, "", new TaskUploadToCdn.UploadToCdnCallBack() {
      @Override
      public void onError(String msg, String localizedMsg) {
        ToastUtils.showLong(getContext(), localizedMsg);
      }

      @Override
      public void onProgress(int i) {
        Log.d("QNRichEditor", "progress:" + i);
      }

      @Override
      public void onFinish(final String url) {
        // Results are posted to mHandle. The local path is inserted first and then swapped for the
        // uploaded URL, because updateUrl matches on the path just inserted.
        mHandle.post(new Runnable() {
          @Override
          public void run() {
            richText.insertImage(path);
            richText.updateUrl(path, url);
          }
        });
      }
    });
  }


  /**
   * Handles the toolbar's image button by launching the selectFiles protocol through the hosting
   * activity, then passing the picked file to insertImage.
   */
  static class BarClickListener implements View.OnClickListener {
    WeakReference<QNRichEditor> mQNRichEditorRef = null;

    public BarClickListener(QNRichEditor parent) {
      mQNRichEditorRef = new WeakReference<QNRichEditor>(parent);
    }

    private final int REQUEST_SELECT_IMAGE = 60535;

    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.select_image) {
        startSelectFiles(REQUEST_SELECT_IMAGE);
      }
    }

    /**
     * Runs only when the context is a QAPCustomActivity, since the executor and result delivery
     * come from it. Any failure, including the editor already being collected, is caught and
     * logged.
     */
    void startSelectFiles(int requestCode) {
      try {
        if (mQNRichEditorRef.get().getContext() instanceof QAPCustomActivity) {
          final QAPCustomActivity activity = (QAPCustomActivity) mQNRichEditorRef.get().getContext();
          mQNRichEditorRef.get().mActivity = activity;
          JSONObject param = new JSONObject();
          if (mQNRichEditorRef.get().maxWidth > 0) {
            param.put("maxWidth", mQNRichEditorRef.get().maxWidth);
          }
          if (mQNRichEditorRef.get().maxHeight > 0) {
            param.put("maxHeight", mQNRichEditorRef.get().maxHeight);
          }
          // Requests a single file. maxWidth and maxHeight are included only when set above zero.
          param.put("actions", "0,1");
          param.put("limit", "1");
          param.put("representation", mQNRichEditorRef.get().representaion);
          Uri queryUri = UniformUri.buildProtocolUri("selectFiles", param.toString(), "daldafen.0.0", requestCode);

          // The activity's executor is cached on the editor and reused by later picks.
          if (mQNRichEditorRef.get().uniformUriExecuteHelper == null) {
            mQNRichEditorRef.get().uniformUriExecuteHelper = activity.getUniformUriExecutor();
          }
          mQNRichEditorRef.get().uniformUriExecuteHelper.execute(queryUri, activity, UniformCallerOrigin.QN, 0,
              new OnProtocolResultListener() {
                @Override
                public void onProtocolResult(boolean isAction, final int resultCode, String message, final Intent data) {
                  if (data == null) {
                    return;
                  }
                  try {
                    // The RESPONSE extra is read as JSON, and the first entry of success.res is
                    // taken. A missing key throws JSONException, which is logged, and nothing is
                    // inserted.
                    JSONObject jsonObject = new JSONObject(data.getExtras().getString("RESPONSE"));
                    JSONArray jsonArray = jsonObject.getJSONObject("success").getJSONArray("res");
                    String path = jsonArray.optString(0);
                    if (jsonArray.optString(0).startsWith("file://localpath=")) {
                      try {
                        path = URLDecoder.decode(jsonArray.optString(0).substring(17), "utf-8");
                      } catch (Exception e) {
                        Log.e("QNRichEditor", e.getMessage() + "", e);
                      }
                    }
                    final String imagePath = path;
                    // The result may arrive off the UI thread, so insertion is moved onto it
                    // before touching views.
                    activity.runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        mQNRichEditorRef.get().insertImage(imagePath);
                      }
                    });

                  } catch (JSONException e) {
                    Log.e("QNRichEditor", e.getMessage() + "", e);
                  }
                }
              });
        }
      } catch (Exception e) {
        Log.e("QNRichEditor", e.getMessage() + "", e);
      }
    }
  }


  /**
   * Receives keyboard show and hide events from KeybordUtils. Each callback re-reads the editor
   * through the weak reference.
   */
  static class MyKeybordListener implements KeybordUtils.KeybordListener {
    WeakReference<QNRichEditor> mQNRichEditorRef = null;

    public MyKeybordListener(QNRichEditor parent) {
      mQNRichEditorRef = new WeakReference<QNRichEditor>(parent);
      Log.e("cmm", "aa");
    }

    @Override
    public void onShow(final int diffHeight) {
      // The height is stored even when unfocused, so a later focus-triggered replay has a value to
      // pass.
      mQNRichEditorRef.get().mKeyBoardHeight = diffHeight;
      if (!mQNRichEditorRef.get().richText.isFocused()) {
        mQNRichEditorRef.get().mKeyBoardShowWithOutFocus = true;
        return;
      } else {
        mQNRichEditorRef.get().mKeyBoardShowWithOutFocus = false;
      }

      if (mQNRichEditorRef.get() != null) {
        mQNRichEditorRef.get().getWindowToken();
      }
      if (mQNRichEditorRef.get().toolBarView == null) {
        // Lazily finds the toolbar in the page root. This also records parentScrollView, which the
        // scroll step below uses.
        mQNRichEditorRef.get().initViewstub(mQNRichEditorRef.get().getRealView());
      }
      if (mQNRichEditorRef.get().enableToolbar && mQNRichEditorRef.get().toolBarView != null) {
        mQNRichEditorRef.get().toolBarView.setVisibility(View.VISIBLE);
        // Waits 100 ms so that the toolbar and the resized layout have heights to measure before
        // computing the scroll.
        mQNRichEditorRef.get().getHostView().postDelayed(new Runnable() {
          @Override
          public void run() {
            // diff is how far the touch point plus keyboard and toolbar reach below the visible
            // bottom of the scroller. For example, touch y 800, keyboard 600, toolbar 100,
            // scroller 1000 and scroll 200 give 800+600+100-1200 = 300.
            int diff = mQNRichEditorRef.get().userTouchPoint.y + diffHeight +
                mQNRichEditorRef.get().toolBarView.getHeight() - (mQNRichEditorRef.get().scoller.getHeight() + mQNRichEditorRef.get().scrollHeight);
            if (diff > 0) {
              // scrollLeft is the part of diff the inner scroller cannot absorb. With a richText
              // height of 1300, the remaining inner scroll is 100, so scrollLeft is 200. The inner
              // scroller then goes to the bottom and the parent scrolls the other 200.
              int scrollLeft = diff - (mQNRichEditorRef.get().richText.getHeight() - mQNRichEditorRef.get().scoller.getHeight() - mQNRichEditorRef.get().scrollHeight);
              if (scrollLeft > 0) {
                mQNRichEditorRef.get().scoller.fullScroll(View.FOCUS_DOWN);
                if (mQNRichEditorRef.get().parentScrollView != null) {
                  mQNRichEditorRef.get().parentScrollView.scrollBy(0, scrollLeft);
                }
              } else {
                // When the inner scroller can absorb it all, the touch line is centred instead.
                // With touch y 800 and scroller height 1000, it scrolls to 300. A touch in the
                // upper half causes no scroll.
                int diffTouch = mQNRichEditorRef.get().userTouchPoint.y - mQNRichEditorRef.get().scoller.getHeight() / 2;
                if (diffTouch > 0) {
                  mQNRichEditorRef.get().scoller.scrollTo(0, diffTouch);
                }
              }
            }
          }
        }, 100);
        if (mQNRichEditorRef.get().mHandle == null) {
          mQNRichEditorRef.get().mHandle = new Handler();
        }
      }
    }

    @Override
    public void onHide(int diffHeight) {
      // A matching height means this hide came from losing focus, with the same stored height,
      // rather than a real keyboard change. The flag then stays true so refocusing replays onShow.
      if (mQNRichEditorRef.get().mKeyBoardHeight != diffHeight) {
        mQNRichEditorRef.get().mKeyBoardShowWithOutFocus = false;
      } else {
        mQNRichEditorRef.get().mKeyBoardShowWithOutFocus = true;
      }
      if (mQNRichEditorRef.get().enableToolbar && mQNRichEditorRef.get().toolBarView != null) {
        if (mQNRichEditorRef.get().mHandle == null) {
          mQNRichEditorRef.get().mHandle = new Handler();
        }
        // Hiding is posted rather than done inline, so it runs after any work already queued on
        // the handler's thread.
        mQNRichEditorRef.get().mHandle.post(new Runnable() {
          @Override
          public void run() {
            mQNRichEditorRef.get().toolBarView.setVisibility(View.GONE);
          }
        });
      }
    }
  }
}
