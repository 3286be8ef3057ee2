// Stand-in for the host IDE API: what a tool window registered at run time is made of.
package com.intellij.openapi.wm

import java.util.function.Supplier
import javax.swing.Icon

class RegisterToolWindowTask(
  val id: String,
  val anchor: ToolWindowAnchor = ToolWindowAnchor.LEFT,
  val contentFactory: ToolWindowFactory? = null,
  val canWorkInDumbMode: Boolean = true,
  val stripeTitle: Supplier<String>? = null,
  val icon: Icon? = null
)
