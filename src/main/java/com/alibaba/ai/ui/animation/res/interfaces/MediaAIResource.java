package com.alibaba.ai.ui.animation.res.interfaces;

/**
 * Marks a resource a media (video) animation view can play.
 */
public interface MediaAIResource {
}
