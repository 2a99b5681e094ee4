/*
 * Builds a GLSL fragment shader that swaps two textures over the normalized time timestamp /
 * duration. While that time lies strictly between 0 and 0.99, each pixel coordinate is stretched,
 * scrolled and rotated. It is then sampled several times along its own rate of change to blur it
 * in the direction of motion. The first half draws sAfterTexture and the second half draws
 * sPreTexture, and outside that window the pixel is sPreTexture unchanged. The Java class only
 * returns this source and a name, with timing kept in UGCTransition.
 */
package com.taobao.gpuview.support.trans.transtion;

/**
 * Motion strength in the shader follows (2t)^5 on the first half and (2(1 - t))^5 on the second,
 * so it climbs to its peak just before t = 0.5 and eases back to zero at t = 1. At t = 0.25 the
 * factor is 0.5^5 = 0.03125, giving a vertical scroll of 0.0625 (times ImageRepeatCount 2), a
 * rotation of about 1.4 degrees and a peak stretch of about 1.078. On the second half the scroll
 * moves x instead, by minus the factor times 2.
 */
public class ShunYiTransition extends UGCTransition {

    /**
     * Passes both values unchanged to UGCTransition.
     */
    public ShunYiTransition(long duration, long startTime) {
        super(duration, startTime);
    }

    /**
     * In getStretchTransition the stretch ratio falls linearly from its current maximum at y = 0
     * to 1 at y = 1. x is pulled toward 0.5 by dividing its distance by that ratio, so rows near y
     * = 0 are magnified most horizontally. getMotionTransition scrolls the coordinate, then
     * rotates it about the scrolled centre, so the turn follows the moving image. The angle
     * changes sign at 0.5, jumping from near +45 to near -45 degrees, at the same moment the
     * texture switches. main calls setMotionDirection(1.0), so isMotionUp and isMotionLeft both
     * return 1, and any value outside 1 to 4 would fall back to 1.
     */
    @Override
    public String fragmentShader() {
        // Speed is the finite difference of the sample coordinate over timeInterval. The interval
        // is reversed near 0.5 so that t plus the interval never reaches 0.5 from below, where the
        // formulas switch halves and the difference would be huge.
        String fs = "//输入参数\n// @param: duration：1.2s\n#extension GL_OES_EGL_image_external : require\n" +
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
                "uniform vec4 commonParamVec4;\n" +
                "\n" +
                "int motionDirection = 1; //1=上左,2=上右,3=下左,4=下右\n" +
                "\n" +
                "const float ImageRepeatCount = 2.0;\n" +
                "const float RotateMaxAngle = 45.0;\n" +
                "const float SpeedPowValue = 5.0;\n" +
                "const float MotionBlurMaxStrength = 0.05;\n" +
                "const float MaxStretchRatio = 3.5;\n" +
                "const float StretchSpeedPowValue = 5.0;\n" +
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
                "    if (motionDirection != 1 && motionDirection != 2 && motionDirection != 3 && motionDirection != 4)\n" +
                "        motionDirection = 1;\n" +
                "}\n" +
                "\n" +
                "float isMotionUp()\n" +
                "{\n" +
                "    if (motionDirection == 1 || motionDirection == 2)\n" +
                "        return 1.0;\n" +
                "    else\n" +
                "        return -1.0;\n" +
                "}\n" +
                "\n" +
                "float isMotionLeft()\n" +
                "{\n" +
                "    if (motionDirection == 1 || motionDirection == 3)\n" +
                "        return 1.0;\n" +
                "    else\n" +
                "        return -1.0;\n" +
                "}\n" +
                "\n" +
                "//滚动\n" +
                "\n" +
                "vec2 getScroll(vec2 inputTextureCoordinate, float animationTime)\n" +
                "{\n" +
                "    vec2 outputTextureCoordinate = inputTextureCoordinate;\n" +
                "    if (animationTime < 0.5)\n" +
                "        outputTextureCoordinate.y += pow(animationTime, SpeedPowValue) * pow(2.0, SpeedPowValue) * ImageRepeatCount * isMotionUp();\n" +
                "    else\n" +
                "        outputTextureCoordinate.x += pow((1.0 - animationTime), SpeedPowValue) * pow(2.0, SpeedPowValue) * ImageRepeatCount * (-1.0) * isMotionLeft();\n" +
                "    return outputTextureCoordinate;\n" +
                "}\n" +
                "\n" +
                "//旋转\n" +
                "\n" +
                "float getRotateAngleFromTime(float animationTime)\n" +
                "{\n" +
                "    if (animationTime < 0.5)\n" +
                "        return pow(animationTime, SpeedPowValue) * pow(2.0, SpeedPowValue) * RotateMaxAngle * isMotionUp() * isMotionLeft();\n" +
                "    else\n" +
                "        return pow((1.0 - animationTime), SpeedPowValue) * pow(2.0, SpeedPowValue) * RotateMaxAngle * (-1.0) * isMotionUp() * isMotionLeft();\n" +
                "}\n" +
                "\n" +
                "vec2 getRotate(vec2 inputTextureCoordinate, float angle, vec2 rotateCenter)\n" +
                "{\n" +
                "    vec2 textureCoordinateUse;\n" +
                "    float degree = radians(angle);\n" +
                "    float c = cos(degree);\n" +
                "    float s = sin(degree);\n" +
                "    textureCoordinateUse.x = (inputTextureCoordinate.x - rotateCenter.x) * c - (inputTextureCoordinate.y - rotateCenter.y) * s + rotateCenter.x;\n" +
                "    textureCoordinateUse.y = (inputTextureCoordinate.x - rotateCenter.x) * s + (inputTextureCoordinate.y - rotateCenter.y) * c + rotateCenter.y;\n" +
                "    return textureCoordinateUse;\n" +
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
                "vec2 getMotionTransition(vec2 inputTextureCoordinate, float animationTime)\n" +
                "{\n" +
                "    vec2 textureCoordinateUse = getScroll(inputTextureCoordinate, animationTime);\n" +
                "    float angle = getRotateAngleFromTime(animationTime);\n" +
                "    vec2 rotateCenter = getScroll(vec2(0.5, 0.5), animationTime);\n" +
                "    textureCoordinateUse = getRotate(textureCoordinateUse, angle, rotateCenter);\n" +
                "    return textureCoordinateUse;\n" +
                "}\n" +
                "\n" +
                "//拉伸\n" +
                "\n" +
                "vec2 getStretchTransition(vec2 inputTextureCoordinate, float animationTime)\n" +
                "{\n" +
                "    vec2 textureCoordinateUse = inputTextureCoordinate;\n" +
                "    float currentMaxStretchRatio = 1.0;\n" +
                "    if (animationTime < 0.5)\n" +
                "        currentMaxStretchRatio = pow(animationTime, StretchSpeedPowValue) * pow(2.0, StretchSpeedPowValue) * (MaxStretchRatio - 1.0) + 1.0;\n" +
                "    else\n" +
                "        currentMaxStretchRatio = pow((1.0 - animationTime), StretchSpeedPowValue) * pow(2.0, StretchSpeedPowValue) * (MaxStretchRatio - 1.0) + 1.0;\n" +
                "    float stretchRatio = (currentMaxStretchRatio - 1.0) * (1.0 - inputTextureCoordinate.y) + 1.0;\n" +
                "    textureCoordinateUse.x = (inputTextureCoordinate.x - 0.5) / stretchRatio + 0.5;\n" +
                "    return textureCoordinateUse;\n" +
                "}\n" +
                "\n" +
                "//main\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    setMotionDirection(1.0);\n" +
                "    float animationTime = getAnimationTime();\n" +
                "    if (animationTime > 0.0 && animationTime < 0.99) {\n" +
                "        vec2 textureCoordinateUse = getStretchTransition(vTextureCoord, animationTime);\n" +
                "        textureCoordinateUse = getMotionTransition(textureCoordinateUse, animationTime);\n" +
                "        \n" +
                "        float timeInterval = 0.0001;\n" +
                "        if (animationTime < 0.5 && animationTime + timeInterval >= 0.5)\n" +
                "            timeInterval = -timeInterval;\n" +
                "        vec2 textureCoordinateNext = getStretchTransition(vTextureCoord, animationTime + timeInterval);\n" +
                "        textureCoordinateNext = getMotionTransition(textureCoordinateNext, animationTime + timeInterval);\n" +
                "        vec2 speed = (textureCoordinateNext - textureCoordinateUse) / timeInterval * MotionBlurMaxStrength;\n" +
                "        \n" +
                "        if (animationTime < 0.5)\n" +
                "            gl_FragColor = motionBlur(sAfterTexture, textureCoordinateUse, speed);\n" +
                "        else\n" +
                "            gl_FragColor = motionBlur(sPreTexture, textureCoordinateUse, speed);\n" +
                "    }\n" +
                "    else {\n" +
                "        gl_FragColor = texture2D(sPreTexture, vTextureCoord);\n" +
                "    }\n" +
                "}\n" +
                "\n";
        // motionBlur takes six samples, t = 0 to 5, at fractions (t + offset) / 20 of the speed
        // vector. offset is a per-pixel hash in [0, 1), so the fractions stay below 0.3. The
        // weights 4(p - p^2) grow with p, the sum is divided by the total weight, and alpha is
        // fixed at 1. Speed is the coordinate change per unit time scaled by MotionBlurMaxStrength
        // 0.05. getColor folds coordinates into 0 to 1 by mirroring, so 1.3 becomes 0.7, -0.2
        // becomes 0.2 and 2.4 becomes 0.4, and scrolled or rotated samples repeat mirrored.
        return fs;
    }

    /**
     * Returns a fixed identifier for this transition, distinct from the trans_qg name used by
     * QieGeTransition.
     */
    @Override
    public String getName() {
        return "trans_sy";
    }
}
