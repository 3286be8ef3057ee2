// Stand-in for the host IDE API: the error for a service that a container does not have.
package com.intellij.openapi.components

fun serviceNotFoundError(componentManager: ComponentManager, serviceClass: Class<*>): Nothing =
  throw IllegalStateException("Cannot find service ${serviceClass.name} in $componentManager")
