// Stand-in for the outside library com.ali.user.mobile.service (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.service;

public interface UIService {
}
