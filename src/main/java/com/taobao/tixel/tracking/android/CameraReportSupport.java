/*
 * Builds camera capability reports and hands them to DeviceReportSupport, which sends each as JSON
 * only when its stored build stamp has changed. The camera API level in the characteristic set
 * picks the path. Camera1 copies a few fields and parses the flattened parameter string into a
 * map. Camera2 enumerates every camera id from CameraManager and flattens each
 * CameraCharacteristics into an alternating name/value array. The flatten helpers turn framework
 * types such as Rect, Size, Range and StreamConfigurationMap into plain arrays, maps or report
 * objects, so the JSON serializer emits their contents.
 */
package com.taobao.tixel.tracking.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.BlackLevelPattern;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.MandatoryStreamCombination;
import android.hardware.camera2.params.RecommendedStreamConfigurationMap;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.os.Build;
import android.renderscript.Allocation;
import android.text.TextUtils;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.camera.v1.CameraCharacteristics1;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.function.IntFunction;
import com.taobao.tixel.tracking.model.android.Camera1Report;
import com.taobao.tixel.tracking.model.android.camera2.Camera2Report;
import com.taobao.tixel.tracking.model.android.camera2.CameraCharacteristicsReport;
import com.taobao.tixel.tracking.model.android.camera2.MandatoryStreamCombinationReport;
import com.taobao.tixel.tracking.model.android.camera2.RecommendedStreamConfigurationMapReport;
import com.taobao.tixel.tracking.model.android.camera2.StreamConfigurationMapReport;
import com.taobao.tixel.util.ArraySupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraReportSupport {

    /**
     * Keeps null distinct from empty, so an absent set serializes as null rather than [].
     */
    private static String[] toArray(@Nullable Set<String> collection) {
        return (null != collection) ? collection.toArray(new String[0]) : null;
    }

    /**
     * Builds a map from an array of keys. Each key fetches a value, keys whose value is null are
     * left out, and both key and value are converted before insertion. Null keys give null, an
     * empty array gives an empty map, and if two keys convert to the same map key the later one
     * wins. For example, ImageReader.class with getOutputSizes and Class::getName becomes the
     * entry "android.media.ImageReader" -> [[w,h],...].
     */
    @Nullable
    private static <K, V, XK, XV> Map<XK, XV> toMap(
            @Nullable K[] keys,
            @NonNull Function<K, V> fetch,
            @NonNull Function<K, XK> keyOf,
            @NonNull Function<V, XV> valueOf
    ) {
        if (null == keys) {
            return null;
        }

        final HashMap<XK, XV> map = new HashMap<>(keys.length);

        for (final K key : keys) {
            V value = fetch.apply(key);
            if (null == value) {
                continue;
            }

            final XV converted = valueOf.apply(value);
            map.put(keyOf.apply(key), converted);
        }

        return map;
    }

    /**
     * Int-key variant for keys such as image formats. The key is boxed unchanged and only the
     * fetched value is converted, again skipping nulls.
     */
    @Nullable
    private static <K, V> Map<Integer, V> toMap(
            @Nullable int[] keys,
            @NonNull IntFunction<K> fetch,
            @NonNull Function<K, V> convert
    ) {
        if (null == keys) {
            return null;
        }

        final HashMap<Integer, V> map = new HashMap<>(keys.length);

        for (final int key : keys) {
            final K value = fetch.apply(key);
            if (null == value) {
                continue;
            }
            map.put(key, convert.apply(value));
        }

        return map;
    }

    /**
     * Any level other than 1 or 2 sends nothing. The Camera2 path ignores the given set and
     * reports all cameras on the device.
     */
    public static void sendCameraReport(
            Context context,
            Tracker tracker,
            CameraCharacteristicSet characteristics
    ) {
        // integer 2 holds the camera API level in use: 1 or 2
        switch (characteristics.getInteger(2)) {
            case 1:
                sendCamera1Report(context, tracker, characteristics);
                break;
            case 2:
                sendCamera2Report(context, tracker);
                break;
        }
    }

    /**
     * Copies the Camera1 fields directly and expands the flattened parameter string, so each
     * parameter becomes its own map entry.
     */
    public static Camera1Report createCamera1Report(CameraCharacteristics1 characteristics) {
        final Camera1Report report = new Camera1Report();

        report.id = characteristics.id;
        report.lensFacing = characteristics.lensFacing;
        report.canDisableShutterSound = characteristics.canDisableShutterSound;
        report.sensorOrientation = characteristics.sensorOrientation;
        report.parameters = unflatten(characteristics.flattened);

        return report;
    }

    private static void sendCamera1Report(
            Context context,
            final Tracker tracker,
            CameraCharacteristicSet set
    ) {
        // The cast requires a level-1 set to be a CameraCharacteristics1. Keying by camera id
        // keeps a separate build stamp per camera, so each camera's report is sent once per build.
        final CameraCharacteristics1 characteristics = (CameraCharacteristics1) set;
        final String key = "CAMERA1_" + characteristics.id;
        // The report is built inside the creator, so the work runs on the background task rather
        // than on the caller's thread.
        DeviceReportSupport.sendReportIfChangedAsync(context, tracker, key, () -> {
            final Camera1Report report = createCamera1Report(characteristics);
            return JSON.toJSONString(report);
        });
    }

    /**
     * Parses a "key=value;key=value" string. Elements are split on ';' and each is cut at its
     * first '=', and elements with no '=' are dropped. For "a=1;b=x=y;c" the result is {a=1,
     * b=x=y}, and a repeated key keeps its last value.
     */
    private static Map<String, String> unflatten(@Nullable String flattened) {
        final HashMap<String, String> map = new HashMap<>(128);
        final TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(';');

        splitter.setString(flattened);

        for (final String element : splitter) {
            final int separator = element.indexOf('=');
            if (separator == -1) {
                continue;
            }
            final String key = element.substring(0, separator);
            final String value = element.substring(1 + separator);
            map.put(key, value);
        }

        return map;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void sendCamera2Report(Context context, final Tracker tracker) {
        // One fixed key covers all Camera2 devices, since the report lists every camera in one
        // document.
        final String key = "CAMERA2";
        DeviceReportSupport.sendReportIfChangedAsync(context, tracker, key, () ->
                JSON.toJSONString(createCamera2Report(context)));
    }

    /**
     * Throws if the camera service call fails, but per-camera failures are swallowed. Entries
     * follow getCameraIdList order. A camera whose characteristics cannot be read or flattened
     * keeps only what was set before the failure, at least its id.
     */
    public static Camera2Report createCamera2Report(Context context) throws Exception {
        final Camera2Report report = new Camera2Report();
        final CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        final String[] identifiers = manager.getCameraIdList();

        if (null != identifiers) {
            final int count = identifiers.length;
            final CameraCharacteristicsReport[] array = new CameraCharacteristicsReport[count];

            for (int i = 0; i < count; ++i) {
                final String id = identifiers[i];
                final CameraCharacteristicsReport characteristics = new CameraCharacteristicsReport();
                characteristics.id = id;
                try {
                    flatten(characteristics, manager.getCameraCharacteristics(id));
                } catch (Exception ignore) {
                }

                array[i] = characteristics;
            }

            report.cameraList = array;
        }

        return report;
    }

    /**
     * Stores characteristics as name, value, name, value and so on. Values of known framework
     * types are converted to arrays or report objects; anything else, such as boxed numbers,
     * primitive arrays or booleans, is stored unchanged. A key whose get or conversion throws is
     * skipped whole, so names and values stay paired.
     */
    public static void flatten(
            CameraCharacteristicsReport output,
            CameraCharacteristics input
    ) throws Exception {
        ArrayList<Object> flat = new ArrayList<>();

        for (final CameraCharacteristics.Key<?> key : input.getKeys()) {
            Object value;
            try {
                value = input.get(key);
                // Rect[] and Size[] need their own branches because an array is not an instance of
                // its element type. The last branch tests the SDK level first, so the instanceof
                // against MandatoryStreamCombination[], added in API 29, is only evaluated on Q
                // and later.
                if (value instanceof StreamConfigurationMap) {
                    value = flattenStreamConfigurationMap((StreamConfigurationMap) value);
                } else if (value instanceof RectF) {
                    value = flattenRectF((RectF) value);
                } else if (value instanceof Rect) {
                    value = flattenRect((Rect) value);
                } else if (value instanceof Rect[]) {
                    value = flattenRectArray((Rect[]) value);
                } else if (value instanceof Rational) {
                    value = flattenRational((Rational) value);
                } else if (value instanceof Size) {
                    value = flattenSize((Size) value);
                } else if (value instanceof Size[]) {
                    value = flattenSizeArray((Size[]) value);
                } else if (value instanceof SizeF) {
                    value = flattenSizeF((SizeF) value);
                } else if (value instanceof Range) {
                    value = flattenRange((Range<?>) value);
                } else if (value instanceof Range[]) {
                    value = flattenRangeArray((Range<?>[]) value);
                } else if (value instanceof BlackLevelPattern) {
                    value = flattenBlackLevelPattern((BlackLevelPattern) value);
                } else if (value instanceof ColorSpaceTransform) {
                    value = flattenColorSpaceTransform((ColorSpaceTransform) value);
                } else if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT
                        && value instanceof MandatoryStreamCombination[]) {
                    value = flattenMandatoryStreamCombinationArray((MandatoryStreamCombination[]) value);
                }
            } catch (Exception ignore) {
                continue;
            }
            // A null value from get matches no branch and is still added, as null, next to its
            // name.
            flat.add(key.getName());
            flat.add(value);
        }
        // Example result: ["android.lens.facing", 1, "android.sensor.info.activeArraySize",
        // [0,0,4000,3000], ...].
        output.characteristics = flat.toArray();

        // getPhysicalCameraIds exists from API 28; on older systems the field stays unset.
        if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
            output.physicalCameraIds = toArray(input.getPhysicalCameraIds());
        }
        if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
            // The report array is created and stored in the output field inline, with one slot for
            // each of the seven listed use cases. It is then passed, with the per-use-case
            // flattener and the characteristics, to ArraySupport.toArray.
            ArraySupport.toArray(
                    new int[]{
                            RecommendedStreamConfigurationMap.USECASE_LOW_LATENCY_SNAPSHOT,
                            RecommendedStreamConfigurationMap.USECASE_PREVIEW,
                            RecommendedStreamConfigurationMap.USECASE_RAW,
                            RecommendedStreamConfigurationMap.USECASE_RECORD,
                            RecommendedStreamConfigurationMap.USECASE_SNAPSHOT,
                            RecommendedStreamConfigurationMap.USECASE_VIDEO_SNAPSHOT,
                            RecommendedStreamConfigurationMap.USECASE_ZSL
                    },
                    output.recommendStreamConfigurationMaps = new RecommendedStreamConfigurationMapReport[7],
                    CameraReportSupport::flattenRecommendedStreamConfigurationMap,
                    input
            );
        }
    }

    /**
     * getOffsetForIndex takes column then row, so the four offsets are the 2x2 pattern in row
     * order: top-left, top-right, bottom-left, bottom-right.
     */
    private static int[] flattenBlackLevelPattern(BlackLevelPattern value) {
        final BlackLevelPattern source = value;
        int[] target = new int[4];
        target[0] = source.getOffsetForIndex(0, 0);
        target[1] = source.getOffsetForIndex(1, 0);
        target[2] = source.getOffsetForIndex(0, 1);
        target[3] = source.getOffsetForIndex(1, 1);
        return target;
    }

    /**
     * A Range becomes [lower, upper] with the bounds' own boxed type, e.g. an fps range 15..30
     * gives [15, 30].
     */
    private static Object[] flattenRange(Range<?> value) {
        return new Object[]{value.getLower(), value.getUpper()};
    }

    /**
     * Null in gives null out; otherwise one [lower, upper] pair per range, in order.
     */
    @Nullable
    private static Object[][] flattenRangeArray(@Nullable Range<?>[] value) {
        if (null == value) {
            return null;
        }

        final Object[][] flat = new Object[value.length][];

        for (int i = 0, n = flat.length; i < n; ++i) {
            flat[i] = flattenRange(value[i]);
        }

        return flat;
    }

    /**
     * Kept as an exact [numerator, denominator] pair rather than a float, e.g. 1/3 gives [1, 3].
     */
    private static int[] flattenRational(Rational value) {
        final Rational source = value;
        int[] target = new int[2];
        target[0] = source.getNumerator();
        target[1] = source.getDenominator();
        return target;
    }

    /**
     * Any exception leaves a report with default fields. That includes the case where
     * getRecommendedStreamConfigurationMap returns null for an unsupported use case. Input formats
     * are filled only when the map reports a non-null set.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    public static RecommendedStreamConfigurationMapReport flattenRecommendedStreamConfigurationMap(
            int value,
            CameraCharacteristics characteristics
    ) {
        final RecommendedStreamConfigurationMapReport target = new RecommendedStreamConfigurationMapReport();
        try {
            final RecommendedStreamConfigurationMap source = characteristics.getRecommendedStreamConfigurationMap(value);
            target.recommendedUseCase = source.getRecommendedUseCase();
            final Set<Integer> inputs = source.getInputFormats();
            if (null != inputs) {
                target.inputFormats = ArraySupport.toIntArray(inputs);
            }
        } catch (Exception e) {
        }

        return target;
    }

    /**
     * Order is [left, top, right, bottom], so a box from 0,0 to 4000,3000 gives [0, 0, 4000,
     * 3000].
     */
    private static int[] flattenRect(Rect value) {
        final Rect source = value;
        int[] target = new int[4];
        target[0] = source.left;
        target[1] = source.top;
        target[2] = source.right;
        target[3] = source.bottom;
        return target;
    }

    /**
     * Null in gives null out; otherwise one four-int box per rectangle, in order.
     */
    @Nullable
    private static int[][] flattenRectArray(@Nullable Rect[] value) {
        if (null == value) {
            return null;
        }

        final int[][] flat = new int[value.length][];

        for (int i = 0, n = flat.length; i < n; ++i) {
            flat[i] = flattenRect(value[i]);
        }

        return flat;
    }

    /**
     * Same [left, top, right, bottom] order as flattenRect, keeping float precision.
     */
    private static float[] flattenRectF(RectF value) {
        final RectF source = value;
        float[] target = new float[4];
        target[0] = source.left;
        target[1] = source.top;
        target[2] = source.right;
        target[3] = source.bottom;
        return target;
    }

    /**
     * A Size becomes [width, height], e.g. 1920x1080 gives [1920, 1080].
     */
    private static int[] flattenSize(Size value) {
        final Size source = value;
        int[] target = new int[2];
        target[0] = source.getWidth();
        target[1] = source.getHeight();
        return target;
    }

    /**
     * Null in gives null out. This is the converter for every size map built in
     * flattenStreamConfigurationMap.
     */
    @Nullable
    private static int[][] flattenSizeArray(@Nullable Size[] value) {
        if (null == value) {
            return null;
        }

        final int[][] flat = new int[value.length][];

        for (int i = 0, n = flat.length; i < n; ++i) {
            flat[i] = flattenSize(value[i]);
        }

        return flat;
    }

    /**
     * Same [width, height] layout as flattenSize with float dimensions, e.g. 6.4 by 4.8 gives
     * [6.4, 4.8].
     */
    private static float[] flattenSizeF(SizeF value) {
        final SizeF source = value;
        float[] target = new float[2];
        target[0] = source.getWidth();
        target[1] = source.getHeight();
        return target;
    }

    /**
     * getElement takes column then row, so the matrix is stored row by row at index x + 3y; the
     * element in column 2 of row 1 lands at index 5. Each of the nine entries is a [numerator,
     * denominator] pair.
     */
    private static int[][] flattenColorSpaceTransform(ColorSpaceTransform value) {
        final ColorSpaceTransform source = value;
        final int $3x3 = 3;
        final int[][] target = new int[$3x3 * $3x3][];

        for (int y = 0; y < $3x3; ++y) {
            for (int x = 0; x < $3x3; ++x) {
                final int i = x + y * $3x3;
                target[i] = flattenRational(source.getElement(x, y));
            }
        }

        return target;
    }

    /**
     * Only the description text and the reprocessable flag are copied into the report.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private static MandatoryStreamCombinationReport flattenMandatoryStreamCombination(MandatoryStreamCombination source) {
        final MandatoryStreamCombinationReport target = new MandatoryStreamCombinationReport();
        target.description = source.getDescription();
        target.reprocessable = source.isReprocessable();
        return target;
    }

    /**
     * Null in gives null out; otherwise one report per combination, in order.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    @Nullable
    private static MandatoryStreamCombinationReport[] flattenMandatoryStreamCombinationArray(@Nullable MandatoryStreamCombination[] value) {
        if (null == value) {
            return null;
        }

        final MandatoryStreamCombinationReport[] flat = new MandatoryStreamCombinationReport[value.length];

        for (int i = 0, n = flat.length; i < n; ++i) {
            flat[i] = flattenMandatoryStreamCombination(value[i]);
        }

        return flat;
    }

    /**
     * Output formats key the size maps, so a format whose getOutputSizes returns null has no
     * entry, and a null format list makes those maps null. Surface classes are keyed by their
     * fully qualified class name.
     */
    public static StreamConfigurationMapReport flattenStreamConfigurationMap(
            StreamConfigurationMap value
    ) {
        final StreamConfigurationMap source = value;
        StreamConfigurationMapReport target = new StreamConfigurationMapReport();
        target.outputFormats = source.getOutputFormats();
        target.formatToOutputSizes = toMap(
                target.outputFormats,
                source::getOutputSizes,
                /* convert */ CameraReportSupport::flattenSizeArray
        );
        // class map
        target.surfaceOutputSizes = toMap(
                new Class[]{
                        ImageReader.class,
                        MediaCodec.class,
                        MediaRecorder.class,
                        SurfaceHolder.class,
                        SurfaceTexture.class,
                        Allocation.class
                },
                source::getOutputSizes,
                /* identify */ Class::getName,
                /* convert */ CameraReportSupport::flattenSizeArray
        );

        // High-speed video ranges and sizes are flattened directly, not keyed by format.
        target.highSpeedVideoFpsRanges = flattenRangeArray(source.getHighSpeedVideoFpsRanges());
        target.highSpeedVideoSizes = flattenSizeArray(source.getHighSpeedVideoSizes());

        // API 23 (M) added high-resolution output sizes, input formats, input sizes and valid
        // outputs per input to StreamConfigurationMap. Below it these fields stay unset.
        if (23 <= Build.VERSION.SDK_INT) {
            target.formatHighResolutionOutputSizes = CameraReportSupport.toMap(
                    target.outputFormats,
                /* fetch */ (format) -> source.getHighResolutionOutputSizes(format),
                /* convert */ CameraReportSupport::flattenSizeArray
            );

            target.inputFormats = source.getInputFormats();

            target.formatInputSizes = CameraReportSupport.toMap(
                    target.inputFormats,
                    (format) -> {
                        return source.getInputSizes(format);
                    },
                    CameraReportSupport::flattenSizeArray
            );

            // The identity converter stores each input format's valid output formats as the int
            // array returned.
            target.formatValidOutputFormatsForInput = CameraReportSupport.toMap(
                    target.inputFormats,
                /* fetch */ (input) -> source.getValidOutputFormatsForInput(input),
                /* convert */ (formats) -> formats
            );
        }

        return target;
    }

}
