/*
 * Supplies a GLSL fragment shader that eases progress t = timestamp / duration with e = (t - 1)^3
 * + 1 and splits the screen at x = 1 - e. The left part shows sAfterTexture shifted by e, and the
 * right part shows sPreTexture shifted left by 0.8 of the split position. Outside 0 < t < 0.99 the
 * plain sPreTexture is drawn.
 */
package com.taobao.gpuview.support.trans.transtion;

public class HengHuaTransition extends UGCTransition {
    public HengHuaTransition(long startTime, long duration) {
        super(startTime, duration);
    }

    @Override
    public String getName() {
        return "trans_hh";
    }

    @Override
    public String fragmentShader() {
        // Example: t = 0.5 gives e = 0.875 and divide = 0.125. So x = 0.1 samples sAfterTexture at
        // 0.975, and x = 0.5 samples sPreTexture at 0.5 - (0.125 - 0.025) = 0.4.
        return "//输入参数\n" +
                "// @param: duration：1.0s\n" +
                "\n" +
                "precision highp float;\n" +
                "\n" +
                "varying vec2 vTextureCoord;\n" +
                "\n" +
                "uniform sampler2D sPreTexture;\n" +
                "uniform sampler2D sAfterTexture;\n" +
                "\n" +
                "uniform float duration;\n" +
                "\n" +
                "uniform float timestamp;\n" +
                "\n" +
                "float getAnimationTime()\n" +
                "{\n" +
                "    return timestamp / duration;\n" +
                "}\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    float animationTime = getAnimationTime();\n" +
                "    if (animationTime > 0.0 && animationTime < 0.99) {\n" +
                "\tfloat x = animationTime - 1.0;\n" +
                "\tanimationTime = x * x * x + 1.0;\n" +
                "        float divide = 1.0 - animationTime;\n" +
                "\tif (vTextureCoord.x < divide) {\n" +
                "\t\tgl_FragColor = texture2D(sAfterTexture, vTextureCoord.xy + vec2(animationTime, 0.0));\n" +
                "\t} else {\n" +
                "\t\tfloat dis = 0.2 * (1.0 - animationTime);\n" +
                "\t\tgl_FragColor = texture2D(sPreTexture, vTextureCoord.xy - vec2(divide - dis, 0.0));\n" +
                "  \t}\n" +
                "    }\n" +
                "    else {\n" +
                "        gl_FragColor = texture2D(sPreTexture, vTextureCoord);\n" +
                "    }\n" +
                "}\n";
    }
}
