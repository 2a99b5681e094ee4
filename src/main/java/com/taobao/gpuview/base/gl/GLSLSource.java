/*
 * Holds GLSL ES vertex and fragment shader sources as Java string constants, with VS for the
 * vertex stage and FS for the fragment stage. The constants carry no state. A vertex and a
 * fragment source link only when every varying the fragment source reads is written by the vertex
 * source. v_texcoord from VS.SIMPLE feeds CHARACTER_PRINT and the FILTER_ sources. v_tcd from
 * TRANSFORM_IMAGE and MATRIX_IMAGE feeds NORMAL_IMAGE, OES_IMAGE and ALPHA_MASK. v_color from the
 * two solid-color vertex sources feeds FS.NORMAL_FILL_COLOR and FS.RECTANGLE. FS_UTILS is a helper
 * chunk that is concatenated into FILTER_RETRO and FILTER_GEORGIA rather than compiled alone.
 */
package com.taobao.gpuview.base.gl;

/**
 * Only a namespace for the two nested constant holders; the class has no fields or methods of its
 * own, so callers reach sources as GLSLSource.VS.X or GLSLSource.FS.X.
 */
public final class GLSLSource {

    /**
     * Vertex sources. GLSL ES gives the vertex stage a default float precision, which is why none
     * of these strings declares one, unlike the fragment sources below.
     */
    public static class VS {

        /**
         * Passes a_position straight to clip space and copies a_texcoord into v_texcoord
         * unchanged, so positions must already be in the -1..1 range. It writes only v_texcoord,
         * which makes it the partner for CHARACTER_PRINT and every FILTER_ fragment source.
         */
        public static final String SIMPLE =
            "attribute vec4 a_position;                                                        \n" +
            "attribute vec2 a_texcoord;                                                        \n" +
            "varying vec2 v_texcoord;                                                          \n" +
            "void main() {                                                                     \n" +
            "   gl_Position = a_position;                                                      \n" +
            "   v_texcoord = a_texcoord;                                                       \n" +
            "}";

        /**
         * Emits a_position untouched and forwards the per-draw u_color as v_color. Every vertex
         * gets the same color, so interpolation gives a flat fill. Geometry must already be in
         * clip space because no matrix is applied.
         */
        public static final String NORMAL_FILL_COLOR =
            "attribute vec4 a_position;                                                        \n" +
            "uniform vec4 u_color;                                                             \n" +
            "varying vec4 v_color;                                                             \n" +
            "void main() {                                                                     \n" +
            "   gl_Position = a_position;                                                      \n" +
            "   v_color = u_color;                                                             \n" +
            "}                                                                                 \n";

        /**
         * Like NORMAL_FILL_COLOR, but positions go through u_ver_trans first and then have y
         * negated, so the result is a vertical mirror in clip space. For example, a vertex the
         * matrix maps to y = 0.5 is drawn at y = -0.5. Negating one axis also reverses triangle
         * winding, which matters if face culling is enabled.
         */
        public static final String RECTANGLE =
            "attribute vec4 a_position;                                                        \n" +
            "uniform mat4 u_ver_trans;                                                         \n" +
            "uniform vec4 u_color;                                                             \n" +
            "varying vec4 v_color;                                                             \n" +
            "void main() {                                                                     \n" +
            "   gl_Position = u_ver_trans * a_position;                                        \n" +
            "   v_color = u_color;                                                             \n" +
            "   gl_Position.y = -gl_Position.y;                                                \n" +
            "}                                                                                 \n";

        /**
         * Maps texture coordinates through a full 4x4 matrix. Each a_texcoord (s, t) is widened to
         * (s, t, 1, 1), so the product is s*col0 + t*col1 + col2 + col3, and the translation is
         * the sum of the third and fourth columns. Only .xy is kept, with no divide by w. For
         * example, the identity matrix yields (s, t) unchanged. Positions get the same y flip as
         * RECTANGLE after u_ver_trans.
         */
        public static final String TRANSFORM_IMAGE =
            "uniform mat4 u_tex_trans;                                                         \n" +
            "uniform mat4 u_ver_trans;                                                         \n" +
            "attribute vec4 a_position;                                                        \n" +
            "attribute vec2 a_texcoord;                                                        \n" +
            "varying vec2 v_tcd;                                                               \n" +
            "void main() {                                                                     \n" +
            "   v_tcd = (u_tex_trans * vec4(a_texcoord, 1.0, 1.0)).xy;                         \n" +
            "   gl_Position = u_ver_trans * a_position;                                        \n" +
            "   gl_Position.y = -gl_Position.y;                                                \n" +
            "}";

        /**
         * A cheaper texture transform than TRANSFORM_IMAGE. u_tcd_trans packs a scale in .xy and
         * an offset in .zw, and the scale is applied first. For example, u_tcd_trans = (0.5, 0.5,
         * 0.25, 0.0) sends a_texcoord (1, 1) to (0.75, 0.5), which selects a half-size window
         * shifted right by a quarter. Positions use u_matrix and are then mirrored in y.
         */
        public static final String MATRIX_IMAGE =
            "uniform mat4 u_matrix;                                                            \n" +
            "uniform vec4 u_tcd_trans;                                                         \n" +
            "attribute vec4 a_position;                                                        \n" +
            "attribute vec2 a_texcoord;                                                        \n" +
            "varying vec2 v_tcd;                                                               \n" +
            "void main() {                                                                     \n" +
            "   v_tcd = a_texcoord * u_tcd_trans.xy;                                           \n" +
            "   v_tcd = v_tcd + u_tcd_trans.zw;                                                \n" +
            "   gl_Position = u_matrix * a_position;                                           \n" +
            "   gl_Position.y = -gl_Position.y;                                                \n" +
            "}";

    }

    /**
     * Fragment sources. GLSL ES fragment shaders have no default float precision, so each complete
     * source starts with a precision statement. The exception is FS_UTILS, which depends on the
     * source it is pasted into.
     */
    public static final class FS {

        /**
         * Shared helper functions, spliced into other sources after their precision and
         * declarations and before main, because GLSL ES needs a function defined before its first
         * use. brightness halves va: a negative value scales the color down, so va = -1 multiplies
         * by 0.5, and a positive value moves it toward white, so va = 1 moves halfway. contrast
         * stretches the color around 0.5 by tan((va + 1) * PI / 4): va = 0 gives a factor of 1 (no
         * change), and the factor grows without bound as va nears 1. Its min caps the top at 1 but
         * sets no floor. screenPixelComponent is a screen blend of the image under mask*alpha, and
         * overlay blends with the underlay scaled by alpha.
         */
        public static final String FS_UTILS =
            "const float PI = 3.1415926;                                                           \n" +
            "                                                                                      \n" +
            "vec4 brightness(vec4 color, float va) {                                               \n" +
            "     float scaled = va / 2.0;                                                         \n" +
            "     if (scaled < 0.0) {                                                              \n" +
            "         return color * (1.0 + scaled);                                               \n" +
            "     } else {                                                                         \n" +
            "         return color + ((1.0 - color) * scaled);                                     \n" +
            "     }                                                                                \n" +
            "}                                                                                     \n" +
            "                                                                                      \n" +
            "vec4 contrast(vec4 color, float va) {                                                 \n" +
            "    return min(vec4(1.0), ((color - 0.5) * (tan((va + 1.0) * PI / 4.0) ) + 0.5));     \n" +
            "}                                                                                     \n" +
            "                                                                                      \n" +
            "vec4 screenPixelComponent(vec4 maskPixel, float alpha, vec4 imagePixel) {             \n" +
            "return 1.0 - (1.0 - (maskPixel * alpha)) * (1.0 - imagePixel);                        \n" +
            "}                                                                                     \n" +
            "                                                                                      \n" +
            "vec4 overlay(vec4 overlayComponent, vec4 underlayComponent, float alpha) {            \n" +
            "    vec4 underlay = underlayComponent * alpha;                                        \n" +
            "    return underlay * (underlay + (2.0 * overlayComponent * (1.0 - underlay)));       \n" +
            "}";

        /**
         * Plain textured draw that samples u_texture at v_tcd and writes the texel as-is, alpha
         * included. It pairs with TRANSFORM_IMAGE or MATRIX_IMAGE.
         */
        public static final String NORMAL_IMAGE =
            "precision mediump float;                                                          \n" +
            "uniform sampler2D u_texture;                                                      \n" +
            "varying vec2 v_tcd;                                                               \n" +
            "                                                                                  \n" +
            "void main() {                                                                     \n" +
            "    gl_FragColor = texture2D(u_texture, v_tcd);                                   \n" +
            "}                                                                                 \n";

        /**
         * Same sampling as NORMAL_IMAGE but for external OES textures, which must be bound to the
         * GL_TEXTURE_EXTERNAL_OES target instead of GL_TEXTURE_2D. The #extension line has to stay
         * first, ahead of any non-preprocessor statement, or compilation fails on
         * samplerExternalOES.
         */
        public static final String OES_IMAGE =
            "#extension GL_OES_EGL_image_external : require                                    \n" +
            "precision mediump float;                                                          \n" +
            "uniform samplerExternalOES u_texture;                                             \n" +
            "varying vec2 v_tcd;                                                               \n" +
            "                                                                                  \n" +
            "void main() {                                                                     \n" +
            "    gl_FragColor = texture2D(u_texture, v_tcd);                                   \n" +
            "}                                                                                 \n";

        /**
         * Writes the interpolated v_color, which is constant across a primitive because the
         * matching vertex source gives every vertex the same u_color.
         */
        public static final String NORMAL_FILL_COLOR =
            "precision mediump float;                                                          \n" +
            "varying vec4 v_color;                                                             \n" +
            "                                                                                  \n" +
            "void main() {                                                                     \n" +
            "    gl_FragColor = v_color;                                                       \n" +
            "}                                                                                 \n";

        /**
         * Same body as NORMAL_FILL_COLOR. It is the fragment partner of VS.RECTANGLE, whose matrix
         * and y flip change only where the color lands.
         */
        public static final String RECTANGLE =
            "precision mediump float;                                                          \n" +
            "varying vec4 v_color;                                                             \n" +
            "                                                                                  \n" +
            "void main() {                                                                     \n" +
            "    gl_FragColor = v_color;                                                       \n" +
            "}                                                                                 \n";

        /**
         * Turns a single-channel coverage texture into white with variable alpha. The red channel
         * becomes alpha and RGB is fixed at 1, so a texel with red 0.3 outputs (1, 1, 1, 0.3). The
         * texture's coverage must therefore be in the red channel, and blending must be enabled
         * for the alpha to show.
         */
        public static final String ALPHA_MASK =
            "precision mediump float;                                                          \n" +
            "uniform sampler2D u_texture;                                                      \n" +
            "varying vec2 v_tcd;                                                               \n" +
            "void main() {                                                                     \n" +
            "    gl_FragColor = vec4(1.0, 1.0, 1.0, texture2D(u_texture, v_tcd).r);            \n" +
            "}";

        /**
         * Samples a sub-rectangle of u_texture. u_rect holds the origin in .xy and the size in
         * .zw, in texture coordinates, and v_texcoord in 0..1 is scaled into it. For example,
         * u_rect = (0.25, 0.5, 0.25, 0.25) with v_texcoord (1, 1) reads (0.5, 0.75). The texel is
         * written unchanged.
         */
        public static final String CHARACTER_PRINT =
            "precision mediump float;                                                          \n" +
            "uniform sampler2D u_texture;                                                      \n" +
            "uniform vec4 u_color;                                                             \n" +
            "uniform vec4 u_rect;                                                              \n" +
            "varying vec2 v_texcoord;                                                          \n" +
            "void main() {                                                                     \n" +
            "    vec2 coord = vec2(u_rect.x + v_texcoord.x * u_rect.z, u_rect.y + v_texcoord.y * u_rect.w); \n" +
            "    gl_FragColor = texture2D(u_texture, coord);                                   \n" +
            "}";

        /**
         * Inverts RGB and leaves alpha as sampled. For example, (0.2, 0.7, 1.0, 0.8) becomes (0.8,
         * 0.3, 0.0, 0.8).
         */
        public static final String FILTER_NAGATIVE =
            "precision mediump float;                                                          \n" +
            "uniform float u_level;                                                            \n" +
            "uniform vec2 u_pixsize;                                                           \n" +
            "uniform sampler2D u_texture;                                                      \n" +
            "varying vec2 v_texcoord;                                                          \n" +
            "void main() {                                                                     \n" +
            "    gl_FragColor = texture2D(u_texture, v_texcoord);                              \n" +
            "    gl_FragColor.rgb = 1.0 - gl_FragColor.rgb;                                    \n" +
            "}";

        /**
         * Horizontal half of a separable blur with 21 taps. The center weighs 0.065756, and the
         * ten mirrored weights sum to 0.467122 per side, so the total is exactly 1.0 and a flat
         * color area comes out unchanged. The step is dx = u_pixsize.x * u_level * 4, and the walk
         * starts at -10*dx. The ten samples at -10..-1 use gua1.x through gua3.w. The next
         * increment lands on 0, and the extra "skip center" step moves to +1 so the center is not
         * counted twice. From there the same weights run in reverse out to +10. For example,
         * u_pixsize.x = 0.002 and u_level = 1 give dx = 0.008 and outer taps at ±0.08. u_level = 0
         * puts every tap on the center texel. Alpha is blurred along with RGB.
         */
        public static final String FILTER_GAUSSIAN_BLUR_H =
            "precision mediump float;                                                          \n" +
            "uniform float u_level;                                                            \n" +
            "uniform vec2 u_pixsize;                                                           \n" +
            "uniform sampler2D u_texture;                                                      \n" +
            "varying vec2 v_texcoord;                                                          \n" +
            "                                                                                  \n" +
            "const vec2 gua1 = vec2(0.023702, 0.028772);                                       \n" +
            "const vec4 gua2 = vec4(0.034223, 0.039883, 0.045541, 0.050950);                   \n" +
            "const vec4 gua3 = vec4(0.055851, 0.059986, 0.063126, 0.065088);                   \n" +
            "const float center = 0.065756;                                                    \n" +
            "                                                                                  \n" +
            "void main() {                                                                     \n" +
            "    float dx = u_pixsize.x * u_level * 4.0;                                       \n" +
            "    vec2 coord = vec2(v_texcoord.x - dx * 10.0, v_texcoord.y);                    \n" +
            "    vec4 color = texture2D(u_texture, v_texcoord) * center;                       \n" +
            "                                                                                  \n" +
            "    color += texture2D(u_texture, coord) * gua1.x; coord.x += dx;                 \n" +
            "    color += texture2D(u_texture, coord) * gua1.y; coord.x += dx;                 \n" +
            "    color += texture2D(u_texture, coord) * gua2.x; coord.x += dx;                 \n" +
            "    color += texture2D(u_texture, coord) * gua2.y; coord.x += dx;                 \n" +
            "    color += texture2D(u_texture, coord) * gua2.z; coord.x += dx;                 \n" +
            "    color += texture2D(u_texture, coord) * gua2.w; coord.x += dx;                 \n" +
            "    color += texture2D(u_texture, coord) * gua3.x; coord.x += dx;                 \n" +
            "    color += texture2D(u_texture, coord) * gua3.y; coord.x += dx;                 \n" +
            "    color += texture2D(u_texture, coord) * gua3.z; coord.x += dx;                 \n" +
            "    color += texture2D(u_texture, coord) * gua3.w; coord.x += dx;                 \n" +
            "    coord.x += dx; // skip center                                                 \n" +
            "    color += texture2D(u_texture, coord) * gua3.w; coord.x += dx;                 \n" +
            "    color += texture2D(u_texture, coord) * gua3.z; coord.x += dx;                 \n" +
            "    color += texture2D(u_texture, coord) * gua3.y; coord.x += dx;                 \n" +
            "    color += texture2D(u_texture, coord) * gua3.x; coord.x += dx;                 \n" +
            "    color += texture2D(u_texture, coord) * gua2.w; coord.x += dx;                 \n" +
            "    color += texture2D(u_texture, coord) * gua2.z; coord.x += dx;                 \n" +
            "    color += texture2D(u_texture, coord) * gua2.y; coord.x += dx;                 \n" +
            "    color += texture2D(u_texture, coord) * gua2.x; coord.x += dx;                 \n" +
            "    color += texture2D(u_texture, coord) * gua1.y; coord.x += dx;                 \n" +
            "    color += texture2D(u_texture, coord) * gua1.x;                                \n" +
            "    gl_FragColor = color;                                                         \n" +
            "}";

        /**
         * Vertical counterpart of FILTER_GAUSSIAN_BLUR_H, with the same weights and tap walk but
         * stepping v_texcoord.y by dy = u_pixsize.y * u_level * 4. A full blur is typically this
         * pass run on the output of the horizontal pass or the reverse; each pass alone only
         * smears along one axis.
         */
        public static final String FILTER_GAUSSIAN_BLUR_V =
            "precision mediump float;                                                          \n" +
            "uniform float u_level;                                                            \n" +
            "uniform vec2 u_pixsize;                                                           \n" +
            "uniform sampler2D u_texture;                                                      \n" +
            "varying vec2 v_texcoord;                                                          \n" +
            "                                                                                  \n" +
            "const vec2 gua1 = vec2(0.023702, 0.028772);                                       \n" +
            "const vec4 gua2 = vec4(0.034223, 0.039883, 0.045541, 0.050950);                   \n" +
            "const vec4 gua3 = vec4(0.055851, 0.059986, 0.063126, 0.065088);                   \n" +
            "const float center = 0.065756;                                                    \n" +
            "                                                                                  \n" +
            "void main() {                                                                     \n" +
            "    float dy = u_pixsize.y * u_level * 4.0;                                       \n" +
            "    vec2 coord = vec2(v_texcoord.x, v_texcoord.y - dy * 10.0);                    \n" +
            "    vec4 color = texture2D(u_texture, v_texcoord) * center;                       \n" +
            "                                                                                  \n" +
            "    color += texture2D(u_texture, coord) * gua1.x; coord.y += dy;                 \n" +
            "    color += texture2D(u_texture, coord) * gua1.y; coord.y += dy;                 \n" +
            "    color += texture2D(u_texture, coord) * gua2.x; coord.y += dy;                 \n" +
            "    color += texture2D(u_texture, coord) * gua2.y; coord.y += dy;                 \n" +
            "    color += texture2D(u_texture, coord) * gua2.z; coord.y += dy;                 \n" +
            "    color += texture2D(u_texture, coord) * gua2.w; coord.y += dy;                 \n" +
            "    color += texture2D(u_texture, coord) * gua3.x; coord.y += dy;                 \n" +
            "    color += texture2D(u_texture, coord) * gua3.y; coord.y += dy;                 \n" +
            "    color += texture2D(u_texture, coord) * gua3.z; coord.y += dy;                 \n" +
            "    color += texture2D(u_texture, coord) * gua3.w; coord.y += dy;                 \n" +
            "    coord.y += dy; // skip center                                                 \n" +
            "    color += texture2D(u_texture, coord) * gua3.w; coord.y += dy;                 \n" +
            "    color += texture2D(u_texture, coord) * gua3.z; coord.y += dy;                 \n" +
            "    color += texture2D(u_texture, coord) * gua3.y; coord.y += dy;                 \n" +
            "    color += texture2D(u_texture, coord) * gua3.x; coord.y += dy;                 \n" +
            "    color += texture2D(u_texture, coord) * gua2.w; coord.y += dy;                 \n" +
            "    color += texture2D(u_texture, coord) * gua2.z; coord.y += dy;                 \n" +
            "    color += texture2D(u_texture, coord) * gua2.y; coord.y += dy;                 \n" +
            "    color += texture2D(u_texture, coord) * gua2.x; coord.y += dy;                 \n" +
            "    color += texture2D(u_texture, coord) * gua1.y; coord.y += dy;                 \n" +
            "    color += texture2D(u_texture, coord) * gua1.x;                                \n" +
            "    gl_FragColor = color;                                                         \n" +
            "}";

        /**
         * Edge detector that compares red above and below the pixel and blue left and right, at
         * distance u_pixsize * u_level * 2. The summed absolute differences are multiplied by 4
         * and passed through sin, then inverted, so flat areas turn white and edges darken. For
         * example, a total difference of 0.25 gives sin(1.0) ≈ 0.84, drawn as about 0.16. Because
         * sin is not monotonic, a total above PI/8 (about 0.39) lightens again, and a total of 2
         * gives sin(8) ≈ 0.99. Output alpha is always 1 - 0.5 = 0.5 regardless of the source.
         */
        public static final String FILTER_EDGE =
            "precision mediump float;                                                          \n" +
            "uniform float u_level;                                                            \n" +
            "uniform vec2 u_pixsize;                                                           \n" +
            "uniform sampler2D u_texture;                                                      \n" +
            "varying vec2 v_texcoord;                                                          \n" +
            "void main() {                                                                     \n" +
            "    float dx = u_pixsize.x * u_level * 2.0;                                       \n" +
            "    float dy = u_pixsize.y * u_level * 2.0;                                       \n" +
            "    float v1 = texture2D(u_texture, vec2(v_texcoord.x, v_texcoord.y + dy)).r;     \n" +
            "    float v2 = texture2D(u_texture, vec2(v_texcoord.x, v_texcoord.y - dy)).r;     \n" +
            "    float v3 = texture2D(u_texture, vec2(v_texcoord.x - dx, v_texcoord.y)).b;     \n" +
            "    float v4 = texture2D(u_texture, vec2(v_texcoord.x + dx, v_texcoord.y)).b;     \n" +
            "    float ret = sin((abs(v1 - v2) + abs(v3 - v4)) * 4.0);                         \n" +
            "    gl_FragColor = 1.0 - vec4(ret, ret, ret, 0.5);                                \n" +
            "}";

        /**
         * Monochrome with an S-shaped tone curve. The dot with gray weights RGB and ignores alpha,
         * since its last weight is 0, so white gives g = 1.0. Below 0.5 the curve is 2g², and
         * above it is 1 - 2(1-g)². Both meet at 0.5, so the curve is continuous. For example, g =
         * 0.25 maps to 0.125 and g = 0.75 to 0.875. The source alpha is passed through.
         */
        public static final String FILTER_ANSEL =
            "precision mediump float;                                                          \n" +
            "uniform float u_level;                                                            \n" +
            "uniform vec2 u_pixsize;                                                           \n" +
            "uniform sampler2D u_texture;                                                      \n" +
            "varying vec2 v_texcoord;                                                          \n" +
            "                                                                                  \n" +
            "const vec4 gray = vec4(0.299, 0.587, 0.114, 0.0);                                 \n" +
            "                                                                                  \n" +
            "void main() {                                                                     \n" +
            "    vec4 color = texture2D(u_texture, v_texcoord);                                \n" +
            "    float g = dot(color, gray);                                                   \n" +
            "    float v;                                                                      \n" +
            "    if (g > 0.5) {                                                                \n" +
            "        v = 1.0 - g;                                                              \n" +
            "        v = 1.0 - v * v * 2.0;                                                    \n" +
            "    } else {                                                                      \n" +
            "        v = 2.0 * g * g;                                                          \n" +
            "    }                                                                             \n" +
            "    gl_FragColor = vec4(v, v, v, color.a);                                        \n" +
            "}";

        /**
         * Color grade built from the FS_UTILS helpers, which must be concatenated before main. The
         * sampled color is overlaid with its gray level. Since alpha is 1, this is color*(color +
         * 2g(1-color)), so a 0.5 channel with g = 0.5 stays 0.5. The result is then tinted and
         * scaled by 0.588235, and two colored screen passes lighten it. The tint and mask vectors
         * have 0 in alpha, which zeroes alpha partway through, so the original alpha is saved
         * first and written back at the end.
         */
        public static final String FILTER_RETRO =
            "precision mediump float;                                                          \n" +
            "uniform float u_level;                                                            \n" +
            "uniform vec2 u_pixsize;                                                           \n" +
            "uniform sampler2D u_texture;                                                      \n" +
            "varying vec2 v_texcoord;                                                          \n" +
            "                                                                                  \n" +
            "const vec4 gray = vec4(0.299, 0.587, 0.114, 0.0);                                 \n" +
            "                                                                       \n" +
            FS_UTILS +
            "void main() {                                                                     \n" +
            "    vec4 color = texture2D(u_texture, v_texcoord);                                \n" +
            "    float alpha = color.a;                                                        \n" +
            "    float g = dot(color, gray);                                                   \n" +
            "    color = overlay(vec4(g), color, 1.0);                                         \n" +
            "    color = color * vec4(0.984, 0.949, 0.639, 0.0) * 0.588235;                    \n" +
            "    color = screenPixelComponent(vec4(0.909, 0.396, 0.702, 0.0), 0.2, color);     \n" +
            "    color = screenPixelComponent(vec4(0.035, 0.286, 0.914, 0.0), 0.168627, color);\n" +
            "    color.a = alpha;                                                              \n" +
            "    gl_FragColor = color;                                                         \n" +
            "}";

        /**
         * Warm grade using the FS_UTILS helpers. brightness with 0.4724 lifts each channel toward
         * white by 0.2362 of the remaining range, so 0.5 becomes about 0.618. contrast with 0.3149
         * then uses a factor of about 1.68 around 0.5, so 0.618 becomes about 0.698. Green and
         * blue are then remapped into the ranges 0.13..1 and 0.561..1 before the adjust multiply.
         * The helpers also alter alpha, so the sampled alpha is saved and restored.
         */
        public static final String FILTER_GEORGIA =
            "precision mediump float;                                                          \n" +
            "uniform float u_level;                                                            \n" +
            "uniform vec2 u_pixsize;                                                           \n" +
            "uniform sampler2D u_texture;                                                      \n" +
            "varying vec2 v_texcoord;                                                          \n" +
            "                                                                                  \n" +
            "const vec4 adjust = vec4(0.981, 0.862, 0.686, 0.0);                               \n" +
            "                                                                       \n" +
            FS_UTILS +
            "void main() {                                                                     \n" +
            "    vec4 color = texture2D(u_texture, v_texcoord);                                \n" +
            "    float alpha = color.a;                                                        \n" +
            "                                                                                  \n" +
            "    color = brightness(color, 0.4724);                                            \n" +
            "    color = contrast(color, 0.3149);                                              \n" +
            "                                                                                  \n" +
            "    color.g = color.g * 0.87 + 0.13;                                              \n" +
            "    color.b = color.b * 0.439 + 0.561;                                            \n" +
            "    color *= adjust;                                                              \n" +
            "    color.a = alpha;                                                              \n" +
            "    gl_FragColor = color;                                                         \n" +
            "}";

    }

}
