// Stand-in for the host IDE API: the UI builder: panels of rows, check boxes bound to properties, groups, comments and scroll cells.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBScrollPane
import java.awt.Color
import java.awt.Dimension
import javax.swing.AbstractButton
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JToggleButton
import kotlin.reflect.KMutableProperty0

enum class Align { FILL }

/** A component in a row; view is what the row holds (the component, or a scroll pane around it). */
class Cell<out T : JComponent>(val component: T, internal val dialogPanel: DialogPanel, internal val view: JComponent = component) {
  /** FILL lets the cell take all the room its row has. */
  fun align(align: Align): Cell<T> {
    if (align == Align.FILL) view.maximumSize = Dimension(Int.MAX_VALUE, Int.MAX_VALUE)
    return this
  }

  /** Shows the text under the cell. */
  fun comment(text: String): Cell<T> {
    val row = view.parent
    val index = row.components.indexOf(view)
    val box = JPanel()
    box.layout = BoxLayout(box, BoxLayout.Y_AXIS)
    row.remove(view)
    box.add(view)
    box.add(commentLabel(text))
    row.add(box, index)
    return this
  }

  fun applyToComponent(task: T.() -> Unit): Cell<T> {
    component.task()
    return this
  }

  /** Calls the listener with the component each time the check box or button changes its state. */
  fun onChanged(listener: (T) -> Unit): Cell<T> {
    val button = component as? AbstractButton ?: throw UnsupportedOperationException("onChanged: ${component.javaClass}")
    button.addItemListener { listener(component) }
    return this
  }
}

fun <T : AbstractButton> Cell<T>.selected(value: Boolean): Cell<T> = applyToComponent { isSelected = value }

private fun commentLabel(text: String): JLabel = JLabel(text).apply {
  foreground = Color.GRAY
  font = font.deriveFont(font.size2D - 1)
}

/** A line of components. */
class Row internal constructor(private val dialogPanel: DialogPanel, internal val container: JPanel) {
  fun checkBox(text: String): Cell<JBCheckBox> {
    val checkBox = JBCheckBox(text)
    container.add(checkBox)
    return Cell(checkBox, dialogPanel)
  }

  /** The component inside a scroll pane, so that its parent is the scroll pane's viewport. */
  fun <T : JComponent> scrollCell(component: T): Cell<T> {
    val pane = JBScrollPane(component)
    container.add(pane)
    return Cell(component, dialogPanel, pane)
  }

  fun comment(text: String): Cell<JLabel> {
    val label = commentLabel(text)
    container.add(label)
    return Cell(label, dialogPanel)
  }

  internal fun <T : JComponent> cell(component: T): Cell<T> {
    container.add(component)
    return Cell(component, dialogPanel)
  }

  /** Lets the row grow taller than it needs; other rows keep their height. */
  fun resizableRow(): Row {
    resizable = true
    return this
  }

  internal var resizable = false
}

/** Rows laid out from top to bottom. */
class Panel internal constructor(private val dialogPanel: DialogPanel, private val container: JPanel) {
  fun row(init: Row.() -> Unit): Row {
    lateinit var row: Row
    val line = object : JPanel() {
      // Rows take the whole width, so their cells start at the left edge.
      override fun getMaximumSize(): Dimension =
        Dimension(Int.MAX_VALUE, if (row.resizable) super.getMaximumSize().height else preferredSize.height)
    }
    line.layout = BoxLayout(line, BoxLayout.X_AXIS)
    container.add(line)
    row = Row(dialogPanel, line)
    return row.apply(init)
  }

  /** A titled frame around the rows that init adds. */
  fun group(title: String, init: Panel.() -> Unit): Row {
    val group = JPanel()
    group.layout = BoxLayout(group, BoxLayout.Y_AXIS)
    group.border = BorderFactory.createTitledBorder(title)
    Panel(dialogPanel, group).init()
    return row { cell(group).align(Align.FILL) }
  }

  fun buttonsGroup(title: String? = null, init: Panel.() -> Unit) {
    // No ButtonGroup joins radio buttons added here, so several can be selected at once; the
    // host's buttonsGroup puts them in one group, and returns it instead of nothing.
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
