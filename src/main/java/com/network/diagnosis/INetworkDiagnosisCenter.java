package com.network.diagnosis;

import android.content.Context;

/**
 * The network diagnosis centre that {@link NetworkDiagnosis} loads by name
 * (com.network.diagnosis.NetworkDiagnosisCenter) and hands the app context once made. When no such
 * class is present, NetworkDiagnosis answers null.
 */
public interface INetworkDiagnosisCenter {
    void initialize(Context context);
}
