/*
 * Stand-in for the API gateway SDK (mtopsdk): the gateway environment a client talks to.
 */
package mtopsdk.mtop.domain;

public enum EnvModeEnum {
    ONLINE(0),
    PREPARE(1),
    TEST(2),
    TEST_SANDBOX(3);

    private final int envMode;

    EnvModeEnum(int envMode) {
        this.envMode = envMode;
    }

    public int getEnvMode() {
        return envMode;
    }
}
