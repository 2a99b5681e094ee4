/*
 * Plain holder for one alarm report, handed to AppMonitorStatistic.commitAlarm and passed on to
 * the performance tracker.
 */
package android.alibaba.track.base.statistic;

public class AlarmObject {
  /**
   * 模块
   */
  public String module;
  /**
   * 模块节点
   */
  public String modulePoint;
  /**
   * 参数
   */
  public String arg;
  public String errorCode;
  public String errorMsg;
  public boolean isSuccess;
}
