// Stand-in for the outside library com.alibaba.security.biometrics.service.model.result (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.security.biometrics.service.model.result;

public class ABActionResult {
    public void getIs() {}
}
