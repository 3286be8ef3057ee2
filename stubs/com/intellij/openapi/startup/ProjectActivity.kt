// Stand-in for the host IDE API: work a plug-in runs once when a project opens (extension point postStartupActivity).
package com.intellij.openapi.startup

import com.intellij.openapi.project.Project

interface ProjectActivity {
  suspend fun execute(project: Project)
}
