/*
 * Stand-in for the network channel SDK (anet): the server environment.
 */
package anet.channel.entity;

public enum ENV {
    ONLINE(0),
    PREPARE(1),
    TEST(2);

    private final int envMode;

    ENV(int envMode) {
        this.envMode = envMode;
    }

    public int getEnvMode() {
        return envMode;
    }
}
