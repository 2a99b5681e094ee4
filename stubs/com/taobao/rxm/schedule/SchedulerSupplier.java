/*
 * Stand-in for the scheduler supply of the RxModel pipeline that the Phenix image loader runs on:
 * the plain replacement of Phenix loads through Glide, which brings its own threads, so the
 * supplier only stands for "the schedulers Phenix uses"; callers test it for optional listeners.
 */
package com.taobao.rxm.schedule;

public interface SchedulerSupplier {
}
