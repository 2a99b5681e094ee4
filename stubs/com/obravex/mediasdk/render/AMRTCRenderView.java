/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.render;

/** A view that the engine draws a stream's video on. */
public interface AMRTCRenderView {
}
