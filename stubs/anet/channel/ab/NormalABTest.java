/*
 * Stand-in for the network channel SDK's A/B experiment service (anet.channel.ab): an experiment
 * back-end that isn't here, so the device is in no experiment: features are off, ids are -1, and
 * no data ever changes.
 */
package anet.channel.ab;

public class NormalABTest implements IABTest {

    @Override
    public boolean isABGlobalFeatureOpened(String namespace, String group, String featureKey) {
        return false;
    }

    @Override
    public String getABGlobalFeature(String namespace, String group, String featureKey) {
        return null;
    }

    @Override
    public long getABGlobalExperimentId(String namespace, String group) {
        return -1;
    }

    @Override
    public long getABGlobalExperimentBucketId(String namespace, String group) {
        return -1;
    }

    @Override
    public void addDataListener(String namespace, String group, IABDataListener listener) {
    }
}
