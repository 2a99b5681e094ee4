/*
 * Stand-in for the API gateway SDK (mtopsdk): what every gateway call shares, the environment.
 */
package mtopsdk.mtop;

import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopProxyBase {
    public static volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
}
