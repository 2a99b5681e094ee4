package android.alibaba.ab.interfaces.dp;

/**
 * Told once the experiment data of the A/B test module is ready to be read.
 */
public interface InitializedListener {

    void onInitialized();
}
