// Stand-in for the host IDE API: the Kotlin UI builder (a panel of rows of cells), laid out with plain Swing.
package com.intellij.ui.dsl.builder

import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBScrollPane
import java.awt.Color
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.AbstractButton
import javax.swing.BorderFactory
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/** Builds a panel whose rows are stacked from the top; resizable rows share the extra height. */
fun panel(init: Panel.() -> Unit): JPanel = Panel().apply(init).build()

enum class Align { FILL }

class Panel internal constructor() {
  private val rows = mutableListOf<Row>()

  fun row(init: Row.() -> Unit): Row = Row().apply(init).also { rows += it }

  /** A titled frame around the rows that init adds. */
  fun group(title: String, init: Panel.() -> Unit): Row {
    val inner = panel(init)
    inner.border = BorderFactory.createTitledBorder(title)
    return row { cell(inner).align(Align.FILL) }
  }

  internal fun build(): JPanel {
    val result = JPanel(GridBagLayout())
    rows.forEachIndexed { index, row ->
      result.add(row.build(), GridBagConstraints().apply {
        gridy = index
        weightx = 1.0
        weighty = if (row.resizable) 1.0 else 0.0
        fill = if (row.resizable) GridBagConstraints.BOTH else GridBagConstraints.HORIZONTAL
        anchor = GridBagConstraints.NORTHWEST
        insets = Insets(2, 0, 2, 0)
      })
    }
    if (rows.none { it.resizable }) {
      result.add(JPanel().apply { isOpaque = false }, GridBagConstraints().apply { gridy = rows.size; weighty = 1.0 })
    }
    return result
  }
}

class Row internal constructor() {
  private val cells = mutableListOf<Cell<*>>()
  internal var resizable = false

  fun resizableRow(): Row = apply { resizable = true }

  fun <T : JComponent> cell(component: T): Cell<T> = Cell(component, component).also { cells += it }

  fun checkBox(text: String): Cell<JBCheckBox> = cell(JBCheckBox(text))

  /** The component inside a scroll pane, so its parent is the scroll pane's viewport. */
  fun <T : JComponent> scrollCell(component: T): Cell<T> = Cell(component, JBScrollPane(component)).also { cells += it }

  fun comment(text: String): Cell<JLabel> = cell(commentLabel(text))

  internal fun build(): JComponent {
    val result = JPanel(GridBagLayout())
    cells.forEachIndexed { index, cell ->
      val filled = cell.align == Align.FILL
      result.add(cell.build(), GridBagConstraints().apply {
        gridx = index
        weightx = if (filled || index == cells.lastIndex) 1.0 else 0.0
        weighty = 1.0
        fill = if (filled) GridBagConstraints.BOTH else GridBagConstraints.NONE
        anchor = GridBagConstraints.NORTHWEST
        insets = Insets(0, if (index == 0) 0 else 6, 0, 0)
      })
    }
    return result
  }
}

class Cell<T : JComponent> internal constructor(val component: T, private val view: JComponent) {
  internal var align: Align? = null
  private var comment: String? = null

  fun align(align: Align): Cell<T> = apply { this.align = align }

  /** A comment shown under the cell. */
  fun comment(text: String): Cell<T> = apply { comment = text }

  fun applyToComponent(task: T.() -> Unit): Cell<T> = apply { component.task() }

  /** Calls the listener with the component each time a check box or button changes its state. */
  fun onChanged(listener: (T) -> Unit): Cell<T> = apply {
    val button = component as? AbstractButton ?: throw UnsupportedOperationException("onChanged: ${component.javaClass}")
    button.addItemListener { listener(component) }
  }

  internal fun build(): JComponent {
    val text = comment ?: return view
    val result = JPanel(GridBagLayout())
    val fill = if (align == Align.FILL) GridBagConstraints.BOTH else GridBagConstraints.NONE
    result.add(view, GridBagConstraints().apply { gridy = 0; weightx = 1.0; weighty = 1.0; this.fill = fill; anchor = GridBagConstraints.WEST })
    result.add(commentLabel(text), GridBagConstraints().apply { gridy = 1; weightx = 1.0; anchor = GridBagConstraints.WEST; insets = Insets(0, 22, 0, 0) })
    return result
  }
}

fun <T : AbstractButton> Cell<T>.selected(value: Boolean): Cell<T> = applyToComponent { isSelected = value }

private fun commentLabel(text: String): JLabel = JLabel(text).apply {
  foreground = Color.GRAY
  font = font.deriveFont(font.size2D - 1)
}
