package app.example;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import app.editor.GraphCanvas;
import app.editor.GraphEditor;
import app.editor.LayoutGraph;
import app.graph.format.AbstractGraphFormat;
import app.graph.format.GifOutputFormat;
import app.graph.format.GmlPlainOutputFormat;
import app.graph.format.GraphMlInputFormat;
import app.graph.format.GraphMlOutputFormat;
import app.graph.format.PngImageFormat;
import app.reflect.Node;
import app.reflect.Vertex;

/**
 * Builds a small graph, writes it as GML and as GraphML to the two files named on the command
 * line, reads the GraphML file back and prints its node and edge counts; with a third file
 * name, also exports the graph as a PNG image there (a GIF image for a .gif name); with --edit last, it then opens the graph
 * read back in an editor window.
 */
public class GraphFormatsExample {
  public static void main(String[] args) throws Exception {
    // --edit counts only as the last argument and only after at least two others; with fewer
    // arguments it is read as a file name.
    boolean edit = args.length > 2 && args[args.length - 1].equals("--edit");
    // The flag is not a file name, so two or three file names remain to be checked.
    int files = edit ? args.length - 1 : args.length;
    if (files != 2 && files != 3) {
      System.err.println("usage: GraphFormatsExample <file.gml> <file.graphml> [<image.png>] [--edit]");
      System.exit(2);
    }
    LayoutGraph graph = new LayoutGraph();
    String[] names = { "A", "B", "C" };
    Vertex[] v = new Vertex[names.length];
    for (int i = 0; i < names.length; i++) {
      v[i] = graph.createVertex();
      graph.viewOf(v[i]).setLabelText(names[i]);
      // Each vertex sits 100 right and 50 down of the one before: A at (0,0), B at (100,50), C at
      // (200,100), each 40 by 30.
      graph.viewOf(v[i]).setBounds(new Rectangle2D.Double(100 * i, 50 * i, 40, 30));
    }
    // Only the A-B edge gets a label; the three edges form the cycle A, B, C, A.
    Node ab = graph.createEdge(v[0], v[1]);
    graph.getRealizer(ab).setLabelText("a-b");
    graph.createEdge(v[1], v[2]);
    graph.createEdge(v[2], v[0]);

    URL gml = new File(args[0]).toURI().toURL();
    URL graphml = new File(args[1]).toURI().toURL();

    GmlPlainOutputFormat gmlOut = new GmlPlainOutputFormat();
    gmlOut.setUrl(gml);
    gmlOut.executeInline(graph);

    GraphMlOutputFormat graphmlOut = new GraphMlOutputFormat();
    graphmlOut.setUrl(graphml);
    graphmlOut.executeInline(graph);

    // Read into a fresh graph, so the printed counts come from the file and not from the graph
    // written.
    LayoutGraph read = new LayoutGraph();
    GraphMlInputFormat graphmlIn = new GraphMlInputFormat();
    graphmlIn.setUrl(graphml);
    graphmlIn.executeInline(read);

    System.out.println("wrote " + args[0] + " and " + args[1]);
    System.out.println("read back " + args[1] + ": " + read.nodeCount() + " nodes, "
      + read.edgeCount() + " edges");

    if (files == 3) {
      // Image formats render the graph's view: here an off-screen canvas.
      graph.setRenderContext(new GraphCanvas(graph));
      // Any name not ending exactly in ".gif" (case counts) gets a PNG.
      AbstractGraphFormat image = args[2].endsWith(".gif") ? new GifOutputFormat() : new PngImageFormat();
      image.setUrl(new File(args[2]).toURI().toURL());
      image.executeInline(graph);
      System.out.println("wrote " + args[2]);
    }
    if (edit) {
      // The graph read back, in an editor window.
      SwingUtilities.invokeLater(() -> {
        GraphEditor editor = new GraphEditor(read);
        JFrame frame = new JFrame("Graph editor");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setJMenuBar(editor.createMenuBar());
        frame.add(editor.getCanvas());
        frame.pack();
        frame.setVisible(true);
      });
    }
  }
}
