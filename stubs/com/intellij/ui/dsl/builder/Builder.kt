// Stand-in for the host IDE API: the UI builder: panels of rows, check boxes bound to properties.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.components.JBCheckBox
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JToggleButton
import kotlin.reflect.KMutableProperty0

/** A component in a row. */
class Cell<out T : JComponent>(val component: T, internal val dialogPanel: DialogPanel)

/** A line of components. */
class Row internal constructor(private val dialogPanel: DialogPanel, internal val container: JPanel) {
  fun checkBox(text: String): Cell<JBCheckBox> {
    val checkBox = JBCheckBox(text)
    container.add(checkBox)
    return Cell(checkBox, dialogPanel)
  }
}

/** Rows laid out from top to bottom. */
class Panel internal constructor(private val dialogPanel: DialogPanel, private val container: JPanel) {
  fun row(init: Row.() -> Unit): Row {
    val line = JPanel()
    line.layout = BoxLayout(line, BoxLayout.X_AXIS)
    container.add(line)
    return Row(dialogPanel, line).apply(init)
  }

  fun buttonsGroup(title: String? = null, init: Panel.() -> Unit) {
    val group = JPanel()
    group.layout = BoxLayout(group, BoxLayout.Y_AXIS)
    if (title != null) group.border = BorderFactory.createTitledBorder(title)
    container.add(group)
    Panel(dialogPanel, group).init()
  }
}

fun panel(init: Panel.() -> Unit): DialogPanel {
  val dialogPanel = DialogPanel()
  dialogPanel.layout = BoxLayout(dialogPanel, BoxLayout.Y_AXIS)
  Panel(dialogPanel, dialogPanel).init()
  dialogPanel.reset()
  return dialogPanel
}

/** Binds the toggle's state to the property: reset reads it, apply writes it. */
fun <T : JToggleButton> Cell<T>.bindSelected(property: KMutableProperty0<Boolean>): Cell<T> {
  dialogPanel.addBinding(object : DialogPanel.Binding {
    override fun apply() = property.set(component.isSelected)
    override fun reset() {
      component.isSelected = property.get()
    }
    override fun isModified() = component.isSelected != property.get()
  })
  return this
}
