/*
 * Lets a settings object declare Kotlin delegated Int and Boolean properties stored in the
 * application-wide PropertiesComponent under prefix.propertyName, so a property limit in an object
 * with prefix clones is kept as clones.limit.
 */
package com.jetbrains.clones.configuration

import com.intellij.ide.util.PropertiesComponent
import kotlin.reflect.KProperty

/**
 * Settings kept as application properties named prefix.propertyName.
 */
open class PersistentIdeaSettings(val prefix: String) {
  fun keyOf(property: KProperty<*>) = "$prefix.${property.name}"
}

class IntProperty(private val defaultValue: Int) {
  operator fun getValue(thisRef: PersistentIdeaSettings, property: KProperty<*>): Int =
    PropertiesComponent.getInstance().getInt(thisRef.keyOf(property), defaultValue)

  /**
   * Passing the default lets PropertiesComponent remove the entry when the value equals it, so
   * later reads return the default.
   */
  operator fun setValue(thisRef: PersistentIdeaSettings, property: KProperty<*>, value: Int) =
    PropertiesComponent.getInstance().setValue(thisRef.keyOf(property), value, defaultValue)
}

class BooleanProperty(private val defaultValue: Boolean) {
  operator fun getValue(thisRef: PersistentIdeaSettings, property: KProperty<*>): Boolean =
    PropertiesComponent.getInstance().getBoolean(thisRef.keyOf(property), defaultValue)

  operator fun setValue(thisRef: PersistentIdeaSettings, property: KProperty<*>, value: Boolean) =
    PropertiesComponent.getInstance().setValue(thisRef.keyOf(property), value, defaultValue)
}
