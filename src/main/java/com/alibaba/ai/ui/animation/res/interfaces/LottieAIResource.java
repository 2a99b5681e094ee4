package com.alibaba.ai.ui.animation.res.interfaces;

/**
 * Marks a resource a Lottie animation view can play.
 */
public interface LottieAIResource {
}
