/*
 * Limits how often a service, and optionally a question within it, may be used, by counting
 * timestamps inside a sliding time window. Callers first register a service (and maybe a question)
 * with a window length in milliseconds and a maximum count. They then call enabled before each use
 * and record after it. A ServiceFatigue holds the service's own timestamps plus a map of
 * QuestionFatigue entries, and both share the counting logic in Fatigue. Services that were never
 * registered are reported as enabled, and records for them are dropped.
 */
package com.alibaba.ai.fatigue;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.base.interf.FatigueInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 疲劳度管理
 */
public class FatigueManager implements FatigueInterface {

    /**
     * Keyed by service name; only registerFatigue adds entries, so record and enabled never grow
     * this map.
     */
    Map<String, ServiceFatigue> services = new HashMap<>();

    @NonNull
    String selfAliId;

    /**
     * 构造函数
     * @param selfAliId 用户ID
     */
    public FatigueManager(@NonNull final String selfAliId) {
        this.selfAliId = selfAliId;
    }

    /**
     * 疲劳度控制
     *
     * @param service 场景标识
     */
    @Override
    public boolean enabled(@NonNull String service) {
        return enabled(service, null);
    }

    @Override
    public void record(@NonNull String service, @Nullable String question) {
        // Empty or null service names are ignored before any lookup.
        if (TextUtils.isEmpty(service)) {
            return;
        }

        ServiceFatigue serviceFatigue = services.get(service);
        if (serviceFatigue == null) {
            return;
        }

        serviceFatigue.record(question);
    }

    @Override
    public void registerFatigue(@NonNull String service, long limit, int max) {
        registerFatigue(service, null, limit, max);
    }

    @Override
    public boolean enabled(@NonNull String service, @Nullable String question) {
        // Resolves to TRUE when the service has no entry, so unregistered services are never
        // limited; otherwise both the service window and any registered question window must allow
        // the call.
        return Optional.of(services)
                .map(elements -> services.get(service))
                .map(serviceFatigue -> serviceFatigue.enable(question))
                .orElse(Boolean.TRUE);
    }

    @Override
    public void registerFatigue(@NonNull String service,
                                @Nullable String question,
                                long limit,
                                int max) {
        // Re-registering overwrites max and limit on the service entry even when a question is
        // given: registering "chat" with 60000 and 3, then "chat" with question "q1", 10000 and 1,
        // leaves the service itself at max 1 within 10000 ms. Timestamps already recorded are
        // kept.
        ServiceFatigue serviceFatigue = services.get(service);
        if (serviceFatigue == null) {
            serviceFatigue = new ServiceFatigue(service, max, limit);
            services.put(service, serviceFatigue);
        } else {
            serviceFatigue.max = max;
            serviceFatigue.limit = limit;
        }

        // A null or empty question stops here, so only the service-level entry is set up.
        if (TextUtils.isEmpty(question)) {
            return;
        }

        Fatigue fatigueParams = serviceFatigue.questions.get(question);
        if (fatigueParams == null) {
            fatigueParams = new QuestionFatigue(question, max, limit);
            serviceFatigue.questions.put(question, (QuestionFatigue) fatigueParams);
        } else {
            fatigueParams.max = max;
            fatigueParams.limit = limit;
        }
    }

    /**
     * 记录疲劳度
     *
     * @param service 场景标识
     */
    @Override
    public void record(@NonNull String service) {
        record(service, null);
    }

    /**
     * 疲劳度
     */
    public static abstract class Fatigue {
        /**
         * 每次调用记录的时间戳
         */
        List<Long> times = new ArrayList<>();

        /**
         * 在limit时间内可被调用的最大可允许的次数
         */
        int max;

        /**
         * 疲劳的时间范围，单位为毫秒
         */
        long limit;

        /**
         * A max of zero or less makes enable always return false, since a count can never be below
         * it.
         */
        public Fatigue(int max, long limit) {
            this.max = max;
            this.limit = limit;
        }

        /**
         * 是否可被调用
         */
        public boolean enable() {
            final long now = System.currentTimeMillis();

            // Enabled while fewer than max timestamps lie strictly inside the last limit
            // milliseconds. Example: with max 3 and limit 60000, two records within one minute
            // still return true, and a third makes it false.
            return times.stream()
                    .filter(time -> time > (now - limit))
                    .count() < max;
        }

        /**
         * 记录本次调用: 添加最新的时间戳
         */
        public void record() {
            // Timestamps are only appended, never removed; enable filters them by age on each
            // check.
            times.add(System.currentTimeMillis());
        }
    }

    public static class QuestionFatigue extends Fatigue {
        String question;

        public QuestionFatigue(String question, int max, long limit) {
            super(max, limit);
            this.question = question;
        }
    }

    public static class ServiceFatigue extends Fatigue {
        Map<String, QuestionFatigue> questions = new HashMap<>();

        String service;

        public ServiceFatigue(String service, int max, long limit) {
            super(max, limit);
            this.service = service;
        }

        public void record(String question) {
            // The service timestamp is always recorded; the question timestamp is recorded only
            // when that question was registered for this service, and a null question matches no
            // entry.
            record();

            Optional.of(questions)
                    .map(elements -> elements.get(question))
                    .ifPresent(QuestionFatigue::record);
        }

        public boolean enable(String question) {
            // The service window is checked first and short-circuits; an unregistered or null
            // question adds no further limit.
            return enable() && Optional.of(questions)
                    .map(elements -> elements.get(question))
                    .map(QuestionFatigue::enable)
                    .orElse(Boolean.TRUE);
        }

    }
}
