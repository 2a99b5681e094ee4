/*
 * Keeps timeout settings in two levels: a default per service, and optional overrides per question
 * inside that service. registerTimeout finds or creates the service entry, then writes either the
 * service default or a question entry. timeoutTimes reads the question value first and falls back
 * to the service default, returning 0 when neither is set. The single-argument overloads work only
 * on the service default.
 */
package com.alibaba.ai.timeout;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.base.interf.TimeoutInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class TimeoutManager implements TimeoutInterface {
    @NonNull
    String selfAliId;
    /**
     * 所有服务的超时配置
     */
    Map<String, ServiceTimeout> services = new HashMap<>();

    public TimeoutManager(@NonNull String selfAliId) {
        this.selfAliId = selfAliId;
    }

    @Override
    public void registerTimeout(@NonNull String serviceId, long timeMills) {
        registerTimeout(serviceId, null, timeMills);
    }

    @Override
    public long timeoutTimes(@NonNull String serviceId) {
        return timeoutTimes(serviceId, null);
    }

    @Override
    public void registerTimeout(@NonNull String serviceId, @Nullable String questionId, long timeMills) {
        // A service first seen through a question registration is created with default 0, which
        // lookups treat as "no default".
        ServiceTimeout service = services.get(serviceId);
        if (service == null) {
            service = new ServiceTimeout(serviceId, 0);
            services.put(serviceId, service);
        }
        // A null or empty questionId writes the service-wide default instead of a question entry;
        // registering the same key again overwrites the earlier value.
        if (!TextUtils.isEmpty(questionId)) {
            QuestionTimeout question = service.questions.get(questionId);
            if (question == null) {
                question = new QuestionTimeout(questionId, timeMills);
                service.questions.put(questionId, question);
            } else {
                question.timeMills = timeMills;
            }
        } else {
            service.timeMills = timeMills;
        }
    }

    @Override
    public long timeoutTimes(@NonNull String serviceId, @Nullable String questionId) {
        // 获取指定问题超时时间
        long timeoutMills = Optional.of(services)
            .map(map -> services.get(serviceId))
            .map(s -> s.questions.get(questionId))
            .map(s -> s.timeMills)
            .orElse(0L);
        // A question value of 0 counts as unset: with service default 5000 and question q
        // registered as 0, timeoutTimes(s, q) returns 5000. The fallback also covers a null
        // questionId and an unknown service, which yields 0.
        if (timeoutMills == 0) {
            // 获取默认超时时间
            return Optional.of(services)
                .map(map -> services.get(serviceId))
                .map(s -> s.timeMills)
                .orElse(0L);
        }
        return timeoutMills;
    }

    public static abstract class Timeout {
        long timeMills;

        public Timeout(long timeMills) {
            this.timeMills = timeMills;
        }
    }

    public static class QuestionTimeout extends Timeout {
        String question;

        public QuestionTimeout(String question, long timeMills) {
            super(timeMills);
            this.question = question;
        }
    }

    /**
     * One entry per service id: timeMills is the service default, and questions maps question ids
     * to their own timeouts.
     */
    public static class ServiceTimeout extends Timeout {
        String service;
        /**
         * 一个超时机制支持多个问题，管理一个 channel 多次提问等待超时时间
         */
        Map<String, QuestionTimeout> questions = new HashMap<>();

        public ServiceTimeout(String service, long timeMills) {
            super(timeMills);
            this.service = service;
        }
    }
}
