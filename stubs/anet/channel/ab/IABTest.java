/*
 * Stand-in for the network channel SDK's A/B experiments (anet.channel.ab): the experiment service.
 */
package anet.channel.ab;

public interface IABTest {
    boolean isABGlobalFeatureOpened(String namespace, String group, String featureKey);

    String getABGlobalFeature(String namespace, String group, String featureKey);

    long getABGlobalExperimentId(String namespace, String group);

    long getABGlobalExperimentBucketId(String namespace, String group);

    void addDataListener(String namespace, String group, IABDataListener listener);
}
