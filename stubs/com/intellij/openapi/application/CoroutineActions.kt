// Stand-in for the host IDE API: read and write actions for suspending code, run in place under the application's locks.
@file:JvmName("CoroutineActions")

package com.intellij.openapi.application

import com.intellij.openapi.util.Computable

suspend fun <T> writeAction(action: () -> T): T =
  ApplicationManager.getApplication().runWriteAction(Computable { action() })
