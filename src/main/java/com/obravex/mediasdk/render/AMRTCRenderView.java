package com.obravex.mediasdk.render;

public class AMRTCRenderView {
}
