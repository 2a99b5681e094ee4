/*
 * Reports performance statistics, alarms and counters to AppMonitor. Statistics arrive either as
 * annotated StatisticObject subclasses or as plain string maps. For a subclass, the @Monitor
 * annotation gives module and point, and the @Dimension and @Measure fields are read by
 * reflection. Before the first commit for a module/point pair, its dimension and measure schema is
 * registered with AppMonitor and the pair is recorded, so later commits skip registration.
 * Reflected field lists are cached per class, filled by either register(Class) or the first
 * commitStat. Every AppMonitor call sits inside a catch-all, so failures are dropped without
 * notice.
 */
package android.alibaba.track.impl;

import android.alibaba.track.base.PerformanceTrackInterface;
import android.alibaba.track.base.statistic.AlarmObject;
import android.alibaba.track.base.statistic.CountObject;
import android.alibaba.track.base.statistic.Dimension;
import android.alibaba.track.base.statistic.Measure;
import android.alibaba.track.base.statistic.Monitor;
import android.alibaba.track.base.statistic.StatisticObject;
import android.app.Application;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PerformanceTrackInterfaceImpl extends PerformanceTrackInterface {

    /**
     * Keys are "module_modulePoint" for each pair whose registration did not throw. The value is
     * always true; only the key's presence is checked.
     */
    private Map<String, Boolean> mModuleAndPointMap = new HashMap<String, Boolean>();

    private Map<Class<?>, List<Field>> dimensionFieldsCache = new HashMap<Class<?>, List<Field>>();
    private Map<Class<?>, List<Field>> measureFieldsCache = new HashMap<Class<?>, List<Field>>();

    @Override
    public void init(Application application) {

    }

    /**
     * Registers only when at least one set is non-null. The pair is recorded only if
     * AppMonitor.register returns normally, so a failed registration is attempted again on the
     * next commit.
     */
    private void register(String module, String modulePoint, DimensionSet dimensionSet, MeasureSet measureset) {
        if (dimensionSet != null || measureset != null) {
            try {
                AppMonitor.register(module, modulePoint, measureset, dimensionSet);
                mModuleAndPointMap.put(module + "_" + modulePoint, true);
            } catch (Throwable throwable) {

            }
        }
    }

    @Override
    public void commitAlarm(AlarmObject alarmObject) {
        if (alarmObject == null) {
            return;
        }
        // An empty module or point drops the alarm.
        if (TextUtils.isEmpty(alarmObject.module) || TextUtils.isEmpty(alarmObject.modulePoint)) {
            return;
        }
        try {
            // A null arg, errorCode or errorMsg is replaced by "" before being handed to
            // AppMonitor.
            if (alarmObject.isSuccess) {
                AppMonitor.Alarm.commitSuccess(alarmObject.module, alarmObject.modulePoint, alarmObject.arg != null ? alarmObject.arg : "");
            } else {
                AppMonitor.Alarm.commitFail(alarmObject.module, alarmObject.modulePoint,
                        alarmObject.arg != null ? alarmObject.arg : "",
                        alarmObject.errorCode != null ? alarmObject.errorCode : "",
                        alarmObject.errorMsg != null ? alarmObject.errorMsg : "");
            }
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void commitCount(CountObject countObject) {
        if (countObject == null) {
            return;
        }
        if (TextUtils.isEmpty(countObject.module) || TextUtils.isEmpty(countObject.modulePoint)) {
            return;
        }
        try {
            // A null arg is sent as ""; the count value is passed as is.
            AppMonitor.Counter.commit(countObject.module, countObject.modulePoint, countObject.arg != null ? countObject.arg : "", countObject.value);
        } catch (Throwable throwable) {

        }
    }

    private boolean hasRegister(String module, String modulePoint) {
        return mModuleAndPointMap.containsKey(module + "_" + modulePoint);
    }

    @Override
    public void commitStat(StatisticObject statisticObject) {
        // Flow: let the object veto, read @Monitor, collect field values (from the cache or by
        // scanning), register the schema on first use, then commit.
        if (statisticObject == null) {
            return;
        }
        try {
            // A subclass can cancel the commit by returning false from onBeforeCommit.
            if(!statisticObject.onBeforeCommit()) return;
            Class<? extends StatisticObject> clazz = statisticObject.getClass();
            Monitor monitor = clazz.getAnnotation(Monitor.class);
            if (monitor == null) {
                return;
            }
            String module = monitor.module();
            String modulePoint = monitor.monitorPoint();
            if (TextUtils.isEmpty(module) || TextUtils.isEmpty(modulePoint)) {
                return;
            }

            // Schema sets are built only for a pair not yet registered. Otherwise dimensionSet and
            // measureSet stay null, and the loops below only fill in values.
            boolean needSetSet = !hasRegister(module, modulePoint);

            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            MeasureValueSet mvs = MeasureValueSet.create();

            DimensionSet dimensionSet = null;
            MeasureSet measureSet = null;
            if(needSetSet) {
                dimensionSet = DimensionSet.create();
                measureSet = MeasureSet.create();
            }
            List<Field> dimensionFields = dimensionFieldsCache.get(clazz);
            List<Field> measureFields = measureFieldsCache.get(clazz);
            // Cache hit path: both lists exist because they are always stored together.
            if (dimensionFields != null && measureFields != null) {
                for (Field field : dimensionFields) {
                    String key = field.getName();
                    Object value = field.get(statisticObject);
                    // A null dimension value is sent as "" rather than skipped.
                    dimensionValueSet.setValue(key, value != null ? value.toString() : "");
                    if(dimensionSet != null) {
                        dimensionSet.addDimension(key);
                    }
                }

                for (Field field : measureFields) {
                    String key = field.getName();
                    // getDouble accepts only primitive numeric fields, widened to double. Any
                    // other field type throws, the outer catch swallows it, and the whole
                    // statistic is dropped.
                    Double value = field.getDouble(statisticObject);
                    mvs.setValue(key, value !=null ? value :0);
                    if(measureSet != null) {
                        Measure measure = field.getAnnotation(Measure.class);
                        // A max of Double.MAX_VALUE adds the measure by name only, with no bounds.
                        // Any other max adds a bounded Measure built from the annotation's
                        // constantValue, min and max.
                        if (measure.max() != Double.MAX_VALUE) {
                            com.alibaba.mtl.appmonitor.model.Measure measureValue = new com.alibaba.mtl.appmonitor.model.Measure(field.getName(), measure.constantValue(), measure.min(), measure.max());
                            measureSet.addMeasure(measureValue);
                        } else {
                            measureSet.addMeasure(key);
                        }
                    }
                }
            } else {
                // Cache miss: scans only fields declared on this exact class; superclass fields
                // are not included. A field carrying both annotations is treated as a dimension
                // only.
                dimensionFields = new ArrayList<Field>();
                measureFields = new ArrayList<Field>();
                Field[] fields = clazz.getDeclaredFields();
                for (Field field : fields) {
                    Dimension dimension = field.getAnnotation(Dimension.class);
                    if (dimension != null) {
                        // setAccessible lets private fields be read here and on later cached
                        // passes, which is why the cache path never calls it again.
                        field.setAccessible(true);
                        dimensionFields.add(field);
                        String key = field.getName();
                        Object value = field.get(statisticObject);
                        if(dimensionSet != null) {
                            dimensionSet.addDimension(key);
                        }
                        dimensionValueSet.setValue(key, value != null ? value.toString() : "");
                    } else {
                        Measure measure = field.getAnnotation(Measure.class);
                        if (measure != null) {
                            field.setAccessible(true);
                            measureFields.add(field);
                            String key = field.getName();
                            Double value = field.getDouble(statisticObject);
                            if(measureSet != null) {
                                // This literal equals Double.MAX_VALUE, so the rule matches the
                                // cached branch above.
                                if (measure.max() != 1.7976931348623157E308D) {
                                    com.alibaba.mtl.appmonitor.model.Measure measureValue = new com.alibaba.mtl.appmonitor.model.Measure(field.getName(), measure.constantValue(), measure.min(), measure.max());
                                    measureSet.addMeasure(measureValue);
                                } else {
                                    measureSet.addMeasure(key);
                                }
                            }
                            mvs.setValue(key, value != null ? value : 0);
                        }
                    }
                }
                // Lists are cached even when empty, so the class is never rescanned.
                dimensionFieldsCache.put(clazz, dimensionFields);
                measureFieldsCache.put(clazz, measureFields);
            }

            // Registration uses the sets filled in during the field pass, so the schema names
            // match the committed value names.
            if (needSetSet) {
                register(module, modulePoint, dimensionSet, measureSet);
            }
            // The commit goes ahead even if registration failed or was skipped.
            AppMonitor.Stat.commit(module, modulePoint, dimensionValueSet, mvs);
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void register(Class<? extends StatisticObject> clazz) {
        if (clazz == null) {
            return;
        }
        try {
            Monitor monitor = clazz.getAnnotation(Monitor.class);
            if (monitor == null) {
                return;
            }
            String module = monitor.module();
            String modulePoint = monitor.monitorPoint();
            if (TextUtils.isEmpty(module) || TextUtils.isEmpty(modulePoint)) {
                return;
            }
            Field[] fields = clazz.getDeclaredFields();
            if(fields == null || fields.length == 0) return;

            DimensionSet dimensionSet = DimensionSet.create();
            MeasureSet measureSet = MeasureSet.create();
            List<Field> dimensionFields = new ArrayList<Field>();
            List<Field> measureFields = new ArrayList<Field>();
            for (Field field : fields) {
                Dimension dimension = field.getAnnotation(Dimension.class);
                if (dimension != null) {
                    field.setAccessible(true);
                    dimensionFields.add(field);
                    dimensionSet.addDimension(field.getName());
                } else {
                    Measure measure = field.getAnnotation(Measure.class);
                    if (measure != null) {
                        field.setAccessible(true);
                        measureFields.add(field);
                        if (measure.max() != 1.7976931348623157E308D) {
                            com.alibaba.mtl.appmonitor.model.Measure measureValue = new com.alibaba.mtl.appmonitor.model.Measure(field.getName(), measure.constantValue(), measure.min(), measure.max());
                            measureSet.addMeasure(measureValue);
                        } else {
                            measureSet.addMeasure(field.getName());
                        }
                    }
                }
            }
            dimensionFieldsCache.put(clazz, dimensionFields);
            measureFieldsCache.put(clazz, measureFields);

            register(module, modulePoint, dimensionSet, measureSet);
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void register(String module, String modulePoint, Map<String, String> dimensions, Map<String, String> measures) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(modulePoint)) {
            return;
        }
        if (dimensions == null && measures == null) {
            return;
        }
        try {
            DimensionSet dimensionSet = null;
            MeasureSet measureSet = null;
            if (dimensions != null) {
                Set<String> set = dimensions.keySet();
                if (set != null) {
                    dimensionSet = DimensionSet.create(set);
                }
            }
            if (measures != null) {
                Set<String> set = measures.keySet();
                if (set != null) {
                    measureSet = MeasureSet.create(set);
                }
            }
            if (dimensionSet == null && measureSet == null) {
                return;
            }
            register(module, modulePoint, dimensionSet, measureSet);
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void commitStat(String module, String modulePoint, Map<String, String> dimensions, Map<String, String> measures) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(modulePoint)) {
            return;
        }
        if (dimensions == null && measures == null) {
            return;
        }
        try {
            if (!hasRegister(module, modulePoint)) {
                register(module, modulePoint,dimensions, measures);
            }
            AppMonitor.Stat.commit(module, modulePoint, dimensions != null ? DimensionValueSet.fromStringMap(dimensions) : null, measures != null ? MeasureValueSet.fromStringMap(measures) : null);
        } catch (Throwable throwable) {

        }
    }

    /**
     * Does nothing, so registered pairs and cached field lists remain for the lifetime of this
     * instance.
     */
    @Override
    public void clear() {

    }
}
