// Stand-in for the host IDE API: the suspending read action, run in place under the read lock.
package com.intellij.openapi.application

import com.intellij.openapi.util.Computable

/**
 * Runs once, under no lock. The host's readAction restarts it when a write action comes in.
 */
suspend fun <T> readAction(action: () -> T): T = ApplicationManager.getApplication().runReadAction(Computable { action() })
