/*
 * Hands out one Locker per account id, so concurrent logins for the same account run one at a
 * time, and likewise logouts, while different accounts proceed independently. acquireLock creates
 * a Locker lazily and keeps it in the map, so every later call for that id returns the same
 * instance. A Locker holds two separate reentrant locks plus an isConnecting flag. Callers must
 * pair each lock call with its matching unlock on the same thread.
 */
package com.taobao.daldafen.module.im.biz.openim;

import com.alibaba.openatm.util.ImLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @see #acquireLock(String)
 * 可重入锁
 */
public class IMLoginLock {

    /**
     * Keys are account ids and entries are never removed here. ConcurrentHashMap rejects null
     * keys, so acquireLock(null) throws NullPointerException.
     */
    private final Map<String, Locker> map = new ConcurrentHashMap<>(5);

    public IMLoginLock() {
    }

    public Locker acquireLock(String accountId) {
        // The unsynchronized get serves the case where the Locker already exists. The second get
        // inside the map monitor stops two threads that both missed from each creating and storing
        // a different Locker for the same id.
        Locker locker = map.get(accountId);
        if (locker == null) {
            synchronized (map) {
                locker = map.get(accountId);
                if (locker == null) {
                    locker = new Locker();
                    map.put(accountId, locker);
                }
            }
        }

        return locker;
    }

    public static class Locker {
        /**
         * Set only after loginLock is acquired and cleared before it is released, so
         * isConnecting() reads true while a caller sits between lockLogin and unlockLogin.
         */
        private final AtomicBoolean isConnecting = new AtomicBoolean(false);

        private final ReentrantLock loginLock = new ReentrantLock();

        /**
         * Independent of loginLock: holding one never blocks the other, so a login and a logout
         * for the same account can overlap.
         */
        private final ReentrantLock logoutLock = new ReentrantLock();


        public void lockLogin() {
            if (ImLog.debug()) {
                ImLog.eLogin("IMLoginLock", "lockLogin lock before. tid=" + Thread.currentThread().getId() + ", tName=" + Thread.currentThread().getName() + ", isLocked=" + loginLock.isLocked() + ", isHeldByCurrentThread=" + loginLock.isHeldByCurrentThread());
            }

            loginLock.lock();
            isConnecting.set(true);

            if (ImLog.debug()) {
                ImLog.eLogin("IMLoginLock", "lockLogin lock 1 end. tid=" + Thread.currentThread().getId() + ", tName=" + Thread.currentThread().getName() + ", isLocked=" + loginLock.isLocked() + ", isHeldByCurrentThread=" + loginLock.isHeldByCurrentThread());
            }
        }

        public void lockLogout() {
            if (ImLog.debug()) {
                ImLog.eLogin("IMLoginLock", "lockLogout begin. tid=" + Thread.currentThread().getId() + ", tName=" + Thread.currentThread().getName() + ", isLocked=" + logoutLock.isLocked() + ", isHeldByCurrentThread=" + logoutLock.isHeldByCurrentThread());
            }

            logoutLock.lock();

            if (ImLog.debug()) {
                ImLog.eLogin("IMLoginLock", "lockLogout end. tid=" + Thread.currentThread().getId() + ", tName=" + Thread.currentThread().getName() + ", isLocked=" + logoutLock.isLocked() + ", isHeldByCurrentThread=" + logoutLock.isHeldByCurrentThread());
            }
        }

        public void unlockLogin() {
            if (ImLog.debug()) {
                ImLog.eLogin("IMLoginLock", "unlockLogin begin. tid=" + Thread.currentThread().getId() + ", tName=" + Thread.currentThread().getName() + ", isLocked=" + loginLock.isLocked() + ", isHeldByCurrentThread=" + loginLock.isHeldByCurrentThread());
            }

            isConnecting.set(false);
            // ReentrantLock.unlock throws IllegalMonitorStateException when the calling thread
            // does not hold loginLock, so unlockLogin must follow lockLogin on the same thread.
            loginLock.unlock();

            if (ImLog.debug()) {
                ImLog.eLogin("IMLoginLock", "unlockLogin end. tid=" + Thread.currentThread().getId() + ", tName=" + Thread.currentThread().getName() + ", isLocked=" + loginLock.isLocked() + ", isHeldByCurrentThread=" + loginLock.isHeldByCurrentThread());
            }
        }

        public void unlockLogout() {
            if (ImLog.debug()) {
                ImLog.eLogin("IMLoginLock", "unlockLogout begin. tid=" + Thread.currentThread().getId() + ", tName=" + Thread.currentThread().getName() + ", isLocked=" + logoutLock.isLocked() + ", isHeldByCurrentThread=" + logoutLock.isHeldByCurrentThread());
            }

            logoutLock.unlock();

            if (ImLog.debug()) {
                ImLog.eLogin("IMLoginLock", "unlockLogout end. tid=" + Thread.currentThread().getId() + ", tName=" + Thread.currentThread().getName() + ", isLocked=" + logoutLock.isLocked() + ", isHeldByCurrentThread=" + logoutLock.isHeldByCurrentThread());
            }
        }

        public boolean isConnecting() {
            return isConnecting.get();
        }
    }

}
