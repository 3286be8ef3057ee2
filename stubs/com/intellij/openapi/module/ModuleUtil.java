// Stand-in for the host IDE API: module helpers (see ModuleUtilCore).
package com.intellij.openapi.module;

public class ModuleUtil extends ModuleUtilCore {
}
