/*
 * Supplies a GLSL fragment shader for a two-phase scrolling transition with motion blur, with
 * progress being timestamp divided by duration. main fixes the direction to 1, so motionXWeight is
 * 0 and motionYWeight is 1, and the image moves only along y. Below progress 0.4 it blurs
 * sAfterTexture, from 0.4 to 0.99 it blurs sPreTexture, and elsewhere it draws sPreTexture
 * unchanged. Sample coordinates outside [0,1] are mirrored back into range.
 */
package com.taobao.gpuview.support.trans.transtion;

/**
 * Adds no fields; direction, easing power 4, blur strength 0.07, switch time 0.4 and both repeat
 * counts are GLSL literals inside the shader.
 */
public class KuaiShanTransition extends UGCTransition {
    /**
     * Hands the start time and duration unchanged to the UGCTransition constructor.
     */
    public KuaiShanTransition(long startTime, long duration) {
        super(startTime, duration);
    }

    @Override
    public String getName() {
        // Fixed literal, identical for every instance.
        return "trans_ks";
    }

    /**
     * The literal-only concatenation is a compile-time constant, so each call returns the same
     * string. In the shader, setMotionDirection maps values outside 1..8 to 3. The scroll shift is
     * (t/0.4)^4 * 2.5 before 0.4, so t = 0.2 shifts 0.15625. After 0.4 it is -((1-t)/0.6)^4, so t
     * = 0.4 gives -1 and t = 0.7 gives -0.0625.
     */
    @Override
    public String fragmentShader() {
        // speed is a forward difference over 0.0001, scaled by 0.07. Just below 0.4, where t +
        // 0.0001 would reach 0.4, the step turns negative so both samples stay in the first phase.
        // motionBlur takes six samples at p = (k + r)/20 for k = 0..5, with r in [0,1) from
        // fract(sin(...)). It weights each sample by 4(p - p^2) and divides by the weight total,
        // which is above 0 because the k = 1 sample has p >= 0.05. With r = 0, p runs 0, 0.05 ...
        // 0.25 and the weights run 0, 0.19 ... 0.75.
        return "//输入参数\n" +
                "// @param: duration：0.74s\n" +
                "\n" +
                "precision highp float;\n" +
                "\n" +
                "varying vec2 vTextureCoord;\n" +
                "\n" +
                "uniform sampler2D sPreTexture;\n" +
                "\n" +
                "uniform sampler2D sAfterTexture;\n" +
                "\n" +
                "uniform float duration;\n" +
                "\n" +
                "uniform float timestamp;\n" +
                "\n" +
                "int motionDirection = 1; //1=上,2=下,3=左,4=右,5=上左,6=上右,7=下左,8=下右\n" +
                "\n" +
                "const float SpeedPowValue = 4.0;\n" +
                "const float MotionBlurMaxStrength = 0.07;\n" +
                "const float TextureChangeTime = 0.4;\n" +
                "const float ImageRepeatCount1 = 2.5;\n" +
                "const float ImageRepeatCount2 = 1.0;\n" +
                "\n" +
                "float getAnimationTime()\n" +
                "{\n" +
                "    return timestamp / duration;\n" +
                "}\n" +
                "\n" +
                "float adjustTextureCoordinateIfOutOfRange(float coordinateValue)\n" +
                "{\n" +
                "    float adjustValue = mod(abs(coordinateValue), 2.0);\n" +
                "    if (adjustValue > 1.0)\n" +
                "        adjustValue =  2.0 - adjustValue;\n" +
                "    return adjustValue;\n" +
                "}\n" +
                "\n" +
                "void setMotionDirection(float directionParam)\n" +
                "{\n" +
                "    motionDirection = int(directionParam);\n" +
                "    if (motionDirection < 1 || motionDirection > 8)\n" +
                "        motionDirection = 3;\n" +
                "}\n" +
                "\n" +
                "float motionXWeight()\n" +
                "{\n" +
                "    if (motionDirection == 3 || motionDirection == 5 || motionDirection == 7)\n" +
                "        return 1.0;\n" +
                "    else if (motionDirection == 4 || motionDirection == 6 || motionDirection == 8)\n" +
                "        return -1.0;\n" +
                "    else\n" +
                "        return 0.0;\n" +
                "}\n" +
                "\n" +
                "float motionYWeight()\n" +
                "{\n" +
                "    if (motionDirection == 1 || motionDirection == 5 || motionDirection == 6)\n" +
                "        return 1.0;\n" +
                "    else if (motionDirection == 2 || motionDirection == 7 || motionDirection == 8)\n" +
                "        return -1.0;\n" +
                "    else\n" +
                "        return 0.0;\n" +
                "}\n" +
                "\n" +
                "//滚动\n" +
                "\n" +
                "vec2 getScroll(vec2 inputTextureCoordinate, float animationTime)\n" +
                "{\n" +
                "    vec2 outputTextureCoordinate = inputTextureCoordinate;\n" +
                "    if (animationTime < TextureChangeTime) {\n" +
                "        float moveValue = pow(animationTime, SpeedPowValue) * pow(1.0/TextureChangeTime, SpeedPowValue) * ImageRepeatCount1;\n" +
                "        outputTextureCoordinate.x += moveValue * motionXWeight();\n" +
                "        outputTextureCoordinate.y += moveValue * motionYWeight();\n" +
                "    }\n" +
                "    else {\n" +
                "        float moveValue = (-1.0) * pow((1.0 - animationTime), SpeedPowValue) * pow(1.0/(1.0-TextureChangeTime), SpeedPowValue) * ImageRepeatCount2;\n" +
                "        outputTextureCoordinate.x += moveValue * motionXWeight();\n" +
                "        outputTextureCoordinate.y += moveValue * motionYWeight();\n" +
                "    }\n" +
                "    return outputTextureCoordinate;\n" +
                "}\n" +
                "\n" +
                "//运动模糊\n" +
                "\n" +
                "float rand (vec2 inputTextureCoordinate)\n" +
                "{\n" +
                "    return fract(sin(dot(inputTextureCoordinate.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                "}\n" +
                "\n" +
                "vec4 getColor(sampler2D imageTexture, vec2 inputTextureCoordinate)\n" +
                "{\n" +
                "    vec2 textureCoordinateUse = inputTextureCoordinate;\n" +
                "    textureCoordinateUse.x = adjustTextureCoordinateIfOutOfRange(inputTextureCoordinate.x);\n" +
                "    textureCoordinateUse.y = adjustTextureCoordinateIfOutOfRange(inputTextureCoordinate.y);\n" +
                "    return texture2D(imageTexture, textureCoordinateUse);\n" +
                "}\n" +
                "\n" +
                "vec4 motionBlur(sampler2D imageTexture, vec2 inputTextureCoordinate, vec2 speed)\n" +
                "{\n" +
                "    vec2 texCoord = inputTextureCoordinate.xy / vec2(1.0).xy;\n" +
                "    vec3 color = vec3(0.0);\n" +
                "    float total = 0.0;\n" +
                "    float offset = rand(inputTextureCoordinate);\n" +
                "    for (float t = 0.0; t <= 5.0; t++) {\n" +
                "        float percent = (t + offset) / 20.0;\n" +
                "        float weight = 4.0 * (percent - percent * percent);\n" +
                "        color += getColor(imageTexture, texCoord + speed * percent).rgb * weight;\n" +
                "        total += weight;\n" +
                "    }\n" +
                "    return vec4(color / total, 1.0);\n" +
                "}\n" +
                "\n" +
                "//main\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    setMotionDirection(1.0);\n" +
                "    float animationTime = getAnimationTime();\n" +
                "    if (animationTime > 0.0 && animationTime < 0.99) {\n" +
                "        vec2 textureCoordinateUse = getScroll(vTextureCoord, animationTime);\n" +
                "        \n" +
                "        float timeInterval = 0.0001;\n" +
                "        if (animationTime < TextureChangeTime && animationTime + timeInterval >= TextureChangeTime)\n" +
                "            timeInterval = -timeInterval;\n" +
                "        vec2 textureCoordinateNext = getScroll(vTextureCoord, animationTime + timeInterval);\n" +
                "        vec2 speed = (textureCoordinateNext - textureCoordinateUse) / timeInterval * MotionBlurMaxStrength;\n" +
                "        \n" +
                "        if (animationTime < TextureChangeTime)\n" +
                "            gl_FragColor = motionBlur(sAfterTexture, textureCoordinateUse, speed);\n" +
                "        else\n" +
                "            gl_FragColor = motionBlur(sPreTexture, textureCoordinateUse, speed);\n" +
                "    }\n" +
                "    else {\n" +
                "        gl_FragColor = texture2D(sPreTexture, vTextureCoord);\n" +
                "    }\n" +
                "}\n" +
                "\n";
    }
}
