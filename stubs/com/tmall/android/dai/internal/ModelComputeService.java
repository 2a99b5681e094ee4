// Stand-in for the outside library com.tmall.android.dai.internal (not served by a registry): only the members the program calls, written from its callers.
// The registry of models is kept in memory; no model is ever computed, as the on-device engine is not present.
package com.tmall.android.dai.internal;

import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.model.DAIModelTriggerType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModelComputeService {
    private final Map<String, DAIModel> models = new LinkedHashMap<>();

    /** The registered models that the given trigger starts; every model here is started by user-track events. */
    public synchronized List<DAIModel> getTriggerModels(DAIModelTriggerType type) {
        return type == DAIModelTriggerType.Ut ? new ArrayList<>(models.values()) : new ArrayList<>();
    }

    public synchronized DAIModel getRegisteredModel(String name) {
        return models.get(name);
    }

    public synchronized void registerModelInternal(boolean replace, DAIModel model) {
        if (model == null || model.getName() == null) {
            return;
        }
        if (replace || !models.containsKey(model.getName())) {
            models.put(model.getName(), model);
        }
    }

    public synchronized void unregisterModel(String name) {
        models.remove(name);
    }
}
