/*
 * Process-wide event bus: post pushes any object into one shared subject, and toObservable returns
 * that stream, either whole or filtered by class. One instance is created on the first getInstance
 * call through the nested holder class, and every caller shares it.
 */
package com.alibaba.icbu.alisupplier.alivepush.util.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {

    private RxBus() {

    }
    /**
     * The subject is serialized so post can be called from several threads. A PublishSubject
     * delivers only to current subscribers, so anything posted before a subscribe is missed.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    /**
     * 获取单例
     */
    public static RxBus getInstance() {
        return Holder.BUS;
    }

    public static class Holder {
        private static final RxBus BUS = new RxBus();

        private Holder() {
        }
    }

    /**
     * 还是有Observer订阅
     *
     * @return boolean
     */
    public boolean hasObservers() {
        return bus.hasObservers();
    }

    /**
     * 发一个消息
     *
     * @param o object
     */
    public void post(Object o) {
        bus.onNext(o);
    }

    /**
     * 根据传递的eventType类型返回特定类型(eventType)的被观察者
     *
     * @param eventType 事件类型
     * @param <T> 泛型
     * @return 返回各自的Bus
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType keeps instances of eventType and of its subclasses, cast to T.
        return bus.ofType(eventType);
    }

    /**
     * 封装定义被观察者
     *
     * @return io.reactivex.Observable<java.lang.Object>
     */
    public Observable<Object> toObservable() {
        return bus;
    }
}
