// Stand-in for the host IDE API: waiting for the end of indexing. The stand-in indexes on demand, so it is always smart.
@file:JvmName("SmartMode")

package com.intellij.openapi.project

suspend fun Project.waitForSmartMode() {
}
