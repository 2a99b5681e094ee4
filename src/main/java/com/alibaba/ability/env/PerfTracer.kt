package com.alibaba.ability.env

/**
 * Ability 性能追踪（Trace）：IAbilityContext 提供的追踪对象
 */
open class PerfTracer
