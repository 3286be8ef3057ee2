package app.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.editor.LayoutGraph;
import app.swing.editor.Options;

/**
 * The reader and writer of one graph file format. {@link #setSource(LayoutGraph, URL)} reads the
 * document at the URL into the graph, {@link #setSource(LayoutGraph, String)} writes the graph to
 * the file at the path.
 */
public abstract class FormatSettings {
  /**
   * Reads the document at the URL into the graph, replacing its content. A malformed document
   * throws an IOException and leaves the graph as it was.
   */
  public void setSource(LayoutGraph graph, URL url) throws IOException {
    // The stream is closed even when read throws.
    try (InputStream in = new BufferedInputStream(url.openStream())) {
      read(graph, in);
    }
  }

  /**
   * Writes the graph to the file at the path.
   */
  public void setSource(LayoutGraph graph, String path) throws IOException {
    // Opening the stream creates the file or truncates it before anything is written.
    try (OutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
      write(graph, out);
    }
  }

  /** Takes the values of the format's options these settings use, right before the format runs. */
  public void applyOptions(Options options) {
  }

  /** Reads a document from the stream into the graph. */
  protected void read(LayoutGraph graph, InputStream in) throws IOException {
    // Formats that only write report reading as an IOException, not a silent no-op.
    throw new IOException(getClass().getSimpleName() + " does not read graphs");
  }

  /** Writes the graph to the stream. */
  protected void write(LayoutGraph graph, OutputStream out) throws IOException {
    // Likewise, formats that only read report writing as an IOException.
    throw new IOException(getClass().getSimpleName() + " does not write graphs");
  }
}
