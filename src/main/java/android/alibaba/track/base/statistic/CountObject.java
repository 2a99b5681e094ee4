/*
 * Plain holder for one counter report, committed through AppMonitorStatistic.commitCount.
 */
package android.alibaba.track.base.statistic;

public class CountObject {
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
  /**
   * 计数值
   */
  public double value;
}
