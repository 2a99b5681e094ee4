// Stand-in for the outside library com.alibaba.ability.localization (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.ability.localization;

public class Localization {
}
