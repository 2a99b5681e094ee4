/*
 * Registers the order status page with the scheme router and opens it for one bill ID, either for
 * a result from an Activity or as a new task from any Context. Callers share one lazily created
 * instance, and getInstance is synchronized so that concurrent first calls still create only one.
 */
package android.alibaba.onetouch.order;

import android.alibaba.onetouch.order.constants.IntentExtrasNamesConstants;
import android.alibaba.onetouch.order.detail.activity.ActivityOrderStatus;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.SchemeRouteImpl;

import java.util.ArrayList;

/**
 * @Description 安全订单路由实现类
 **/
public class AliOneTouchOrderRouteImpl extends SchemeRouteImpl {

  private static AliOneTouchOrderRouteImpl sInstance;

  public synchronized static AliOneTouchOrderRouteImpl getInstance() {
    if (null == sInstance) {
      sInstance = new AliOneTouchOrderRouteImpl();
    }

    return sInstance;
  }

  @Override
  public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
    ArrayList<Class<?>> scheme = new ArrayList<Class<?>>();
    scheme.add(ActivityOrderStatus.class);
    return scheme;
  }

  /**
   * 跳转到安全订单流程页，context须为Activity
   *
   * @param context
   */
  public void jumpToOrderStatusPage(Context context, String billId) {
    // The context must be an Activity, because the cast below throws ClassCastException otherwise.
    // The result returns to that Activity under request code 123.
    Intent jumpIntent = new Intent(context, ActivityOrderStatus.class);
    jumpIntent.putExtra(IntentExtrasNamesConstants._BILL_ID, billId);
    ((Activity) context).startActivityForResult(jumpIntent, 123);
  }

  /**
   * 跳转到安全订单流程页面，以新任务方式启动
   * 
   * @param context
   */
  public void jumpToOrderStatusPageWithNewTask(Context context, String billId) {
    Intent jumpIntent = new Intent(context, ActivityOrderStatus.class);
    jumpIntent.putExtra(IntentExtrasNamesConstants._BILL_ID, billId);
    // NEW_TASK lets a non-Activity context, such as the application context, start the page.
    jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(jumpIntent);
  }

}
