// Stand-in for the host IDE API: a settings state made of stored properties, written to XML without the default values.
package com.intellij.openapi.components

import org.jdom.Element
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class BaseState {
  /** One stored property: its name, default and current value. */
  class StoredProperty<T>(val defaultValue: T, private val copyDefault: (T) -> T, internal val valueClass: Class<*>?) :
    ReadWriteProperty<BaseState, T> {
    var name: String = ""
      internal set
    var value: T = copyDefault(defaultValue)

    override fun getValue(thisRef: BaseState, property: KProperty<*>): T = value

    override fun setValue(thisRef: BaseState, property: KProperty<*>, value: T) {
      if (this.value != value) {
        this.value = value
        thisRef.incrementModificationCount()
      }
    }

    fun isDefault(): Boolean = value == defaultValue

    operator fun provideDelegate(thisRef: BaseState, property: KProperty<*>): StoredProperty<T> {
      name = property.name
      thisRef.storedProperties += this
      return this
    }
  }

  private val storedProperties = ArrayList<StoredProperty<*>>()
  /**
   * Only this own counter is kept here, bumped by setters, copyFrom and readExternal; the
   * platform's count also adds each property's own count, so a map changed in place counts there
   * but not here.
   */
  var modificationCount: Long = 0
    private set

  fun incrementModificationCount() {
    modificationCount++
  }

  protected fun property(defaultValue: Int): StoredProperty<Int> = StoredProperty(defaultValue, { it }, null)

  protected fun property(defaultValue: Boolean): StoredProperty<Boolean> = StoredProperty(defaultValue, { it }, null)

  /** A map property; its values are simple values or BaseState objects of class V. */
  protected inline fun <reified K : Any, reified V : Any> map(): StoredProperty<MutableMap<K, V>> =
    mapProperty(V::class.java)

  @PublishedApi
  internal fun <K : Any, V : Any> mapProperty(valueClass: Class<V>): StoredProperty<MutableMap<K, V>> =
    StoredProperty(LinkedHashMap(), { LinkedHashMap(it) }, valueClass)

  /** True when every stored property holds its default (maps: empty). */
  fun isEqualToDefault(): Boolean = storedProperties.all { it.isDefault() }

  /** Takes the values of another state of the same class. */
  @Suppress("UNCHECKED_CAST")
  fun copyFrom(other: BaseState) {
    for ((mine, theirs) in storedProperties.zip(other.storedProperties)) {
      (mine as StoredProperty<Any?>).value = theirs.value
    }
    incrementModificationCount()
  }

  /** Writes the properties that differ from their defaults as option elements. */
  fun writeExternal(element: Element) {
    for (property in storedProperties) {
      if (property.isDefault()) continue
      val option = Element("option").setAttribute("name", property.name)
      val value = property.value
      if (value is Map<*, *>) {
        val map = Element("map")
        for ((key, entryValue) in value) {
          val entry = Element("entry").setAttribute("key", key.toString())
          if (entryValue is BaseState) {
            val child = Element(entryValue.javaClass.simpleName)
            entryValue.writeExternal(child)
            entry.addContent(child)
          }
          else {
            entry.setAttribute("value", entryValue.toString())
          }
          map.addContent(entry)
        }
        option.addContent(map)
      }
      else {
        option.setAttribute("value", value.toString())
      }
      element.addContent(option)
    }
  }

  /** Reads option elements written by writeExternal; unknown options are ignored. */
  @Suppress("UNCHECKED_CAST")
  fun readExternal(element: Element) {
    for (option in element.getChildren("option")) {
      val property = storedProperties.firstOrNull { it.name == option.getAttributeValue("name") } as StoredProperty<Any?>? ?: continue
      val current = property.value
      if (current is MutableMap<*, *>) {
        val map = current as MutableMap<String, Any?>
        map.clear()
        for (entry in option.getChild("map")?.children ?: emptyList()) {
          val key = entry.getAttributeValue("key") ?: continue
          val valueClass = property.valueClass
          map[key] = if (valueClass != null && BaseState::class.java.isAssignableFrom(valueClass)) {
            val state = valueClass.getDeclaredConstructor().newInstance() as BaseState
            entry.children.firstOrNull()?.let { state.readExternal(it) }
            state
          }
          else entry.getAttributeValue("value")
        }
      }
      else {
        val text = option.getAttributeValue("value") ?: continue
        property.value = when (property.defaultValue) {
          is Int -> text.toInt()
          is Boolean -> text.toBoolean()
          else -> text
        }
      }
    }
    incrementModificationCount()
  }
}
