/*
 * Supplies the GLSL source of a two-phase transition between sPreTexture and sAfterTexture, with
 * progress t taken as timestamp divided by duration. While t is below 0.4 the shader draws
 * sAfterTexture, and from 0.4 until 0.99 it draws sPreTexture. At 0 or below, or at 0.99 and
 * above, it draws sPreTexture at the plain coordinate. Inside the range the image scrolls
 * sideways, and the scroll's rate of change sets the reach of a blur that keeps the brightest or
 * darkest of several samples. A fixed strip pattern picks which blur each pixel gets.
 */
package com.taobao.gpuview.support.trans.transtion;

/**
 * Adds no fields; all tuning lives as GLSL literals in the shader string. The shader's getScroll
 * shifts only x. Before 0.4 the shift is (t/0.4)^5 * 0.4, so t = 0.2 gives 0.5^5 * 0.4 = 0.0125,
 * and t near 0.4 approaches 0.4. After 0.4 it is -((1-t)/0.6)^5 * 2.0, so t = 0.4 gives -2.0, t =
 * 0.7 gives -0.0625, and the shift falls to 0 as t nears 1. Coordinates pushed outside [0,1] are
 * mirrored back, so 1.3 samples 0.7 and -0.2 samples 0.2.
 */
public class GuZhangTransition extends UGCTransition {
    /**
     * Passes the start time and duration straight to the UGCTransition constructor in the same
     * order; this class does no checking of either value.
     */
    public GuZhangTransition(long startTime, long duration) {
        super(startTime, duration);
    }

    @Override
    public String getName() {
        // A fixed literal, so every instance reports the same name whatever start time or duration
        // it was built with.
        return "trans_gz";
    }

    /**
     * Only literals are concatenated, so Java folds them into one compile-time constant and every
     * call returns the same interned string. The #extension line requires
     * GL_OES_EGL_image_external, so compilation fails where it is unsupported. In main, speed is a
     * finite difference of the scroll: x at t minus a step of 0.0001, less x at t, divided by the
     * step. Below 0.4 the step shrinks to 0.4 - t when t + 0.0001 would pass 0.4. At or above 0.4
     * the step turns negative when t - 0.0001 would fall below 0.4, which keeps both scroll
     * samples in the same phase.
     */
    @Override
    public String fragmentShader() {
        // getMaskValue folds progress to m (1 - t after 0.4) and takes timeIndex = floor(m*8)
        // capped at 3. It picks matrix set 2 when floor(fract(2y)*6) is 1, set 3 when it is 2, and
        // set 1 otherwise, and uses yOffset = fract(6y). GLSL mat4 fills column by column, so
        // M[i][timeIndex] is entry timeIndex of the i-th text line. Example: set 1, timeIndex 0
        // and yOffset 0.4 fall in the strip starting at 0.3 with length 0.2, giving -1, so
        // minValueBlur runs at quarter speed. A value of +1 picks maxValueBlur at full speed, and
        // 0 picks maxValueBlur at quarter speed.
        return "\n" +
                "//输入参数\n" +
                "// @param: duration：1.0s\n" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "\n" +
                "precision highp float;\n" +
                "\n" +
                "varying vec2 vTextureCoord;\n" +
                "\n" +
                "uniform sampler2D sPreTexture;\n" +
                "\n" +
                "uniform sampler2D sAfterTexture;\n" +
                "\n" +
                "vec3 iResolution = vec3(1080, 1920, 0);\n" +
                "\n" +
                "uniform float duration;\n" +
                "\n" +
                "uniform float timestamp;\n" +
                "\n" +
                "\n" +
                "float TextureChangeTime = 0.4;\n" +
                "float ImageRepeatCount1 = 0.4;\n" +
                "float ImageRepeatCount2 = 2.0;\n" +
                "float SpeedPowValue = 5.0;\n" +
                "float MinimaxBlurMaxStrength1 = 0.2;\n" +
                "float MinimaxBlurMaxStrength2 = 0.08;\n" +
                "float RGBShiftMaxStrength = 0.005;\n" +
                "float RGBShiftSpeedPowValue = 2.0;\n" +
                "float SampleNumber = 5.0;\n" +
                "\n" +
                "mat4 blurStripYBegin1 =  mat4(0.0, 0.0, 0.0, 0.0,\n" +
                "                              0.3, 0.2, 0.4, 0.35,\n" +
                "                              0.6, 0.5, 0.6, 0.40,\n" +
                "                              0.8, 0.7, 0.8, 0.7);\n" +
                "\n" +
                "mat4 blurStripYBegin2 =  mat4(0.0, 0.1, 0.0, 0.0,\n" +
                "                              0.5, 0.15, 0.3, 0.10,\n" +
                "                              0.6, 0.45, 0.5, 0.50,\n" +
                "                              0.8, 0.7, 0.8, 0.85);\n" +
                "\n" +
                "mat4 blurStripYBegin3 =  mat4(0.2, 0.1, 0.0, 0.0,\n" +
                "                              0.4, 0.4, 0.4, 0.35,\n" +
                "                              0.45, 0.55, 0.6, 0.55,\n" +
                "                              0.7, 0.7, 0.8, 0.8);\n" +
                "\n" +
                "mat4 blurStripYLength1 = mat4(0.05, 0.2, 0.2, 0.3,\n" +
                "                              0.2, 0.3, 0.2, 0.3,\n" +
                "                              0.3, 0.2, 0.3, 0.4,\n" +
                "                              0.1, 0.25, 0.2, 0.3);\n" +
                "\n" +
                "mat4 blurStripYLength2 = mat4(0.3, 0.2, 0.2, 0.3,\n" +
                "                              0.2, 0.3, 0.2, 0.3,\n" +
                "                              0.05, 0.2, 0.3, 0.4,\n" +
                "                              0.2, 0.3, 0.2, 0.3);\n" +
                "\n" +
                "mat4 blurStripYLength3 = mat4(0.1, 0.2, 0.2, 0.3,\n" +
                "                              0.3, 0.2, 0.2, 0.3,\n" +
                "                              0.05, 0.2, 0.3, 0.4,\n" +
                "                              0.3, 0.2, 0.2, 0.3);\n" +
                "\n" +
                "mat4 blurStripXBegin =   mat4(0.0, 0.0, 0.0, 0.0,\n" +
                "                              0.0, 0.0, 0.0, 0.0,\n" +
                "                              0.0, 0.0, 0.0, 0.0,\n" +
                "                              0.0, 0.0, 0.0, 0.0);\n" +
                "\n" +
                "mat4 blurStripXLength = mat4(1.0, 1.0, 1.0, 1.0,\n" +
                "                             1.0, 1.0, 1.0, 1.0,\n" +
                "                             1.0, 1.0, 1.0, 1.0,\n" +
                "                             1.0, 1.0, 1.0, 1.0);\n" +
                "\n" +
                "mat4 blurStripValue1 =   mat4(1.0, -1.0, 1.0, 1.0,\n" +
                "                             -1.0, -1.0, -1.0, -1.0,\n" +
                "                              1.0, 1.0, -1.0, 1.0,\n" +
                "                             -1.0, -1.0, 1.0, 1.0);\n" +
                "\n" +
                "mat4 blurStripValue2 =   mat4(1.0, 1.0, -1.0, 1.0,\n" +
                "                             -1.0, -1.0, 1.0, -1.0,\n" +
                "                             -1.0, 1.0, -1.0, 1.0,\n" +
                "                              1.0, 1.0, 1.0, 1.0);\n" +
                "\n" +
                "mat4 blurStripValue3 =   mat4(-1.0, -1.0, -1.0, 1.0,\n" +
                "                              1.0, -1.0, 1.0, -1.0,\n" +
                "                              -1.0, 1.0, -1.0, 1.0,\n" +
                "                              1.0, -1.0, 1.0, -1.0);\n" +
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
                "vec2 getImageTextureSize(float animationTime)\n" +
                "{\n" +
                "    return iResolution.xy;\n" +
                "}\n" +
                "\n" +
                "float getMinimaxBlurMaxStrength(float animationTime)\n" +
                "{\n" +
                "    if (animationTime < TextureChangeTime)\n" +
                "        return MinimaxBlurMaxStrength1;\n" +
                "    else\n" +
                "        return MinimaxBlurMaxStrength2;\n" +
                "}\n" +
                "\n" +
                "//滚动\n" +
                "\n" +
                "vec2 getScroll(vec2 inputTextureCoordinate, float animationTime)\n" +
                "{\n" +
                "    vec2 outputTextureCoordinate = inputTextureCoordinate;\n" +
                "    if (animationTime < TextureChangeTime)\n" +
                "        outputTextureCoordinate.x += pow(animationTime, SpeedPowValue) * pow(1.0/TextureChangeTime, SpeedPowValue) * ImageRepeatCount1;\n" +
                "    else\n" +
                "        outputTextureCoordinate.x += pow((1.0 - animationTime), SpeedPowValue) * pow(1.0/(1.0-TextureChangeTime), SpeedPowValue) * ImageRepeatCount2 * (-1.0);\n" +
                "    return outputTextureCoordinate;\n" +
                "}\n" +
                "\n" +
                "//Color\n" +
                "\n" +
                "vec4 getColor(sampler2D imageTexture, vec2 inputTextureCoordinate)\n" +
                "{\n" +
                "    vec2 textureCoordinateUse = inputTextureCoordinate;\n" +
                "    textureCoordinateUse.x = adjustTextureCoordinateIfOutOfRange(inputTextureCoordinate.x);\n" +
                "    textureCoordinateUse.y = adjustTextureCoordinateIfOutOfRange(inputTextureCoordinate.y);\n" +
                "    return texture2D(imageTexture, textureCoordinateUse);\n" +
                "}\n" +
                "\n" +
                "vec4 getColorWithRGBShift(sampler2D imageTexture, vec2 inputTextureCoordinate, float animationTime)\n" +
                "{\n" +
                "    float shiftTime = animationTime;\n" +
                "    if (animationTime > TextureChangeTime)\n" +
                "        shiftTime = 1.0 - animationTime;\n" +
                "    vec2 shiftCoord = inputTextureCoordinate;\n" +
                "    shiftCoord.x += pow(shiftTime, RGBShiftSpeedPowValue) * pow(2.0, RGBShiftSpeedPowValue) * RGBShiftMaxStrength;\n" +
                "    vec4 colorR = getColor(imageTexture, shiftCoord);\n" +
                "    vec4 colorGB = getColor(imageTexture, inputTextureCoordinate);\n" +
                "    return vec4(colorR.r, colorGB.g, colorGB.b, 1.0);\n" +
                "}\n" +
                "\n" +
                "//Minimax模糊\n" +
                "\n" +
                "float rand(vec2 inputTextureCoordinate)\n" +
                "{\n" +
                "    return fract(sin(dot(inputTextureCoordinate.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                "}\n" +
                "\n" +
                "float brightOfColor(vec4 color)\n" +
                "{\n" +
                "    return color.r + color.g + color.b;\n" +
                "}\n" +
                "\n" +
                "vec4 maxBrightColor(vec4 color1, vec4 color2)\n" +
                "{\n" +
                "    if (brightOfColor(color1) > brightOfColor(color2))\n" +
                "        return color1;\n" +
                "    else\n" +
                "        return color2;\n" +
                "}\n" +
                "\n" +
                "vec4 minBrightColor(vec4 color1, vec4 color2)\n" +
                "{\n" +
                "    if (brightOfColor(color1) > brightOfColor(color2))\n" +
                "        return color2;\n" +
                "    else\n" +
                "        return color1;\n" +
                "}\n" +
                "\n" +
                "vec4 maxValueBlur(sampler2D imageTexture, vec2 inputTextureCoordinate, vec2 speed, float animationTime)\n" +
                "{\n" +
                "    float imageSideLength = getImageTextureSize(animationTime).x;\n" +
                "    vec2 blurStrength = getMinimaxBlurMaxStrength(animationTime) * speed;\n" +
                "    float sampleRatio = float(ceil((imageSideLength * abs(blurStrength.x)) / SampleNumber));\n" +
                "    sampleRatio = max(sampleRatio, 1.0);\n" +
                "    vec4 maxColor = vec4(0.0);\n" +
                "    float offset = rand(inputTextureCoordinate);\n" +
                "    for (float t = 0.0; t <= SampleNumber; t++) {\n" +
                "        float percent = (t + offset) / SampleNumber;\n" +
                "        vec2 sampleCoord = inputTextureCoordinate + blurStrength * percent;\n" +
                "        sampleCoord.x = floor(sampleCoord.x * imageSideLength / sampleRatio) * sampleRatio / imageSideLength;\n" +
                "        sampleCoord.y = inputTextureCoordinate.y;\n" +
                "        maxColor = maxBrightColor(maxColor, getColorWithRGBShift(imageTexture, sampleCoord, animationTime));\n" +
                "    }\n" +
                "    return maxColor;\n" +
                "}\n" +
                "\n" +
                "vec4 minValueBlur(sampler2D imageTexture, vec2 inputTextureCoordinate, vec2 speed, float animationTime)\n" +
                "{\n" +
                "    float imageSideLength = getImageTextureSize(animationTime).x;\n" +
                "    vec2 blurStrength = getMinimaxBlurMaxStrength(animationTime) * speed;\n" +
                "    float sampleRatio = float(ceil((imageSideLength * abs(blurStrength.x)) / SampleNumber));\n" +
                "    sampleRatio = max(sampleRatio, 1.0);\n" +
                "    vec4 minColor = vec4(1.0);\n" +
                "    float offset = rand(inputTextureCoordinate);\n" +
                "    for (float t = 0.0; t <= SampleNumber; t++) {\n" +
                "    float percent = (t + offset) / SampleNumber;\n" +
                "        vec2 sampleCoord = inputTextureCoordinate + blurStrength * percent;\n" +
                "        sampleCoord.x = floor(sampleCoord.x * imageSideLength / sampleRatio) * sampleRatio / imageSideLength;\n" +
                "        sampleCoord.y = inputTextureCoordinate.y;\n" +
                "        minColor = minBrightColor(minColor, getColorWithRGBShift(imageTexture, sampleCoord, animationTime));\n" +
                "    }\n" +
                "    return minColor;\n" +
                "}\n" +
                "\n" +
                "float getMaskValue(vec2 textureCoordinate,  float animationTime)\n" +
                "{\n" +
                "    float maskTime = animationTime;\n" +
                "    if (maskTime > TextureChangeTime)\n" +
                "        maskTime = 1.0 - maskTime;\n" +
                "\n" +
                "    int timeIndex = int(floor(maskTime * 2.0 * 4.0));\n" +
                "    if (timeIndex > 3)\n" +
                "        timeIndex = 3;\n" +
                "\n" +
                "    int matIndex = int(floor(fract(textureCoordinate.y / 0.5) * 2.0 * 3.0));\n" +
                "    mat4 blurStripYBegin = blurStripYBegin1;\n" +
                "    mat4 blurStripValue = blurStripValue1;\n" +
                "    mat4 blurStripYLength = blurStripYLength1;\n" +
                "    if (matIndex == 1) {\n" +
                "        blurStripYBegin = blurStripYBegin2;\n" +
                "        blurStripYLength = blurStripYLength2;\n" +
                "        blurStripValue = blurStripValue2;\n" +
                "    } else if (matIndex == 2) {\n" +
                "        blurStripYBegin = blurStripYBegin3;\n" +
                "        blurStripYLength = blurStripYLength3;\n" +
                "        blurStripValue = blurStripValue3;\n" +
                "    }\n" +
                "\n" +
                "    float yOffset = fract(textureCoordinate.y * 2.0 * 3.0);\n" +
                "\n" +
                "    int rowIndex = -1;\n" +
                "    for (int i = 0; i < 4; i++) {\n" +
                "    float yBeign = blurStripYBegin[i][timeIndex];\n" +
                "    if (yOffset < yBeign)\n" +
                "        break;\n" +
                "    else\n" +
                "        rowIndex = i;\n" +
                "    }\n" +
                "\n" +
                "    if (rowIndex < 0)\n" +
                "        return 0.0;\n" +
                "\n" +
                "    float stripEnd = blurStripYBegin[rowIndex][timeIndex] + blurStripYLength[rowIndex][timeIndex];\n" +
                "    if (yOffset < blurStripYBegin[rowIndex][timeIndex] + blurStripYLength[rowIndex][timeIndex] && textureCoordinate.x > blurStripXBegin[rowIndex][timeIndex] && textureCoordinate.x < blurStripXBegin[rowIndex][timeIndex] + blurStripXLength[rowIndex][timeIndex])\n" +
                "        return blurStripValue[rowIndex][timeIndex];\n" +
                "    else\n" +
                "        return 0.0;\n" +
                "}\n" +
                "\n" +
                "vec4 minimaxBlur(sampler2D imageTexture, vec2 inputTextureCoordinate, vec2 originTextureCoordinate, vec2 speed, float animationTime)\n" +
                "{\n" +
                "    int maskValue = int(getMaskValue(originTextureCoordinate, animationTime));\n" +
                "    if (maskValue > 0) {\n" +
                "        return maxValueBlur(imageTexture, inputTextureCoordinate, speed, animationTime);\n" +
                "    } else if (maskValue < 0) {\n" +
                "        return minValueBlur(imageTexture, inputTextureCoordinate, speed * 0.25, animationTime);\n" +
                "    } else {\n" +
                "        return maxValueBlur(imageTexture, inputTextureCoordinate, speed * 0.25, animationTime);\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "//main\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    float animationTime = getAnimationTime();\n" +
                "    if (animationTime > 0.0 && animationTime < 0.99) {\n" +
                "        vec2 textureCoordinateUse = vTextureCoord ;\n" +
                "        textureCoordinateUse = getScroll(textureCoordinateUse, animationTime);\n" +
                "        \n" +
                "        float timeInterval = 0.0001;\n" +
                "        if (animationTime < TextureChangeTime && animationTime + timeInterval > TextureChangeTime)\n" +
                "            timeInterval = TextureChangeTime - animationTime;\n" +
                "        if (animationTime >= TextureChangeTime && animationTime - timeInterval < TextureChangeTime)\n" +
                "            timeInterval = -timeInterval;\n" +
                "        \n" +
                "        vec2 textureCoordinateNext = getScroll(vTextureCoord, animationTime - timeInterval);\n" +
                "        vec2 speed = (textureCoordinateNext - textureCoordinateUse) / timeInterval;\n" +
                "        \n" +
                "        if (animationTime < TextureChangeTime)\n" +
                "            gl_FragColor = minimaxBlur(sAfterTexture, textureCoordinateUse, vTextureCoord, speed, animationTime);\n" +
                "        else\n" +
                "            gl_FragColor = minimaxBlur(sPreTexture, textureCoordinateUse, vTextureCoord, speed, animationTime);\n" +
                "    }\n" +
                "    else {\n" +
                "        gl_FragColor = texture2D(sPreTexture, vTextureCoord);\n" +
                "    }\n" +
                "}\n";
    }
}
