// Stand-in for the host IDE: runs the registered project activities of a project that has just opened.
@file:JvmName("ProjectActivities")

package com.intellij.openapi.startup

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

val POST_STARTUP_ACTIVITY: ExtensionPointName<ProjectActivity> = ExtensionPointName("com.intellij.postStartupActivity")

private val LOG = Logger.getInstance("#com.intellij.openapi.startup.ProjectActivities")

/**
 * Starts each activity on the calling thread. The stand-in's suspending calls finish at once, so the
 * activities have run when this returns; a failing activity is logged and the others still run.
 */
fun runProjectActivities(project: Project) {
  for (activity in POST_STARTUP_ACTIVITY.extensionList) {
    val block: suspend () -> Unit = { activity.execute(project) }
    block.startCoroutine(Continuation(EmptyCoroutineContext) { result ->
      result.exceptionOrNull()?.let { LOG.error("Project activity failed: $activity", it) }
    })
  }
}
