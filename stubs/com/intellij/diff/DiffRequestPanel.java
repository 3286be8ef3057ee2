// Stand-in for the host IDE API: a diff panel: the two sides' texts side by side under their titles, lines that differ tinted.
package com.intellij.diff;

import com.intellij.diff.contents.DiffContent;
import com.intellij.diff.contents.DocumentContent;
import com.intellij.diff.requests.DiffRequest;
import com.intellij.diff.requests.SimpleDiffRequest;
import com.intellij.diff.util.DiffUserDataKeys;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

public class DiffRequestPanel implements Disposable {
    private static final Color CHANGED = new Color(0xD6E4F5);
    private final Map<Key<?>, Object> myHints = new HashMap<>();
    private final JPanel myPanel = new JPanel(new GridLayout(1, 2, 4, 0));
    private final JLabel[] myTitles = {new JLabel(), new JLabel()};
    private final JTextArea[] myTexts = {new JTextArea(), new JTextArea()};
    private DiffRequest myRequest;

    DiffRequestPanel(Disposable parent) {
        for (int i = 0; i < 2; i++) {
            JPanel side = new JPanel(new BorderLayout());
            myTexts[i].setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
            side.add(myTitles[i], BorderLayout.NORTH);
            side.add(new JScrollPane(myTexts[i]), BorderLayout.CENTER);
            myPanel.add(side);
        }
        Disposer.register(parent, this);
    }

    public <T> void putContextHints(Key<T> key, T value) {
        myHints.put(key, value);
    }

    public JComponent getComponent() {
        return myPanel;
    }

    public DiffRequest getRequest() {
        return myRequest;
    }

    public void setRequest(DiffRequest request) {
        myRequest = request;
        boolean readOnly = Boolean.TRUE.equals(myHints.get(DiffUserDataKeys.FORCE_READ_ONLY));
        // In this stub, any request other than a SimpleDiffRequest fails this cast, while the
        // host's panel also shows other kinds of request.
        SimpleDiffRequest simple = (SimpleDiffRequest) request;
        String[][] lines = new String[2][];
        for (int i = 0; i < 2; i++) {
            String title = simple.getContentTitles().get(i);
            myTitles[i].setText(title == null || title.isEmpty() ? " " : title);
            myTexts[i].setText(textOf(simple.getContents().get(i)));
            myTexts[i].setEditable(!readOnly);
            myTexts[i].setCaretPosition(0);
            lines[i] = myTexts[i].getText().split("\n", -1);
        }
        for (int i = 0; i < 2; i++) {
            // Lines are paired only by index, not by a diff algorithm as in the host, so one line
            // inserted near the top tints every line after it on both sides.
            markChangedLines(myTexts[i], lines[i], lines[1 - i]);
        }
        myPanel.revalidate();
        myPanel.repaint();
    }

    /** Tints each line that is not the same line of the other side (trailing and leading blanks ignored). */
    private static void markChangedLines(JTextArea area, String[] lines, String[] other) {
        area.getHighlighter().removeAllHighlights();
        DefaultHighlighter.DefaultHighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(CHANGED);
        for (int line = 0; line < lines.length; line++) {
            if (line < other.length && lines[line].strip().equals(other[line].strip())) continue;
            try {
                area.getHighlighter().addHighlight(area.getLineStartOffset(line), area.getLineEndOffset(line), painter);
            }
            catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String textOf(DiffContent content) {
        return content instanceof DocumentContent ? ((DocumentContent) content).getDocument().getText() : "";
    }

    /**
     * This stub does nothing here, while the host's panel releases its viewer when disposed.
     */
    @Override
    public void dispose() {
    }
}
