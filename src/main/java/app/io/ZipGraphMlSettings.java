package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipInputStream;

import app.editor.LayoutGraph;

/**
 * Reads and writes GraphML in a compressed file: written with gzip; read from gzip or from the
 * first entry of a zip archive.
 */
public class ZipGraphMlSettings extends GraphMlSettings {

  protected void read(LayoutGraph graph, InputStream in) throws IOException {
    // The stream must support mark. The two peeked bytes are pushed back so the decoder sees the
    // full header.
    in.mark(2);
    int b0 = in.read();
    int b1 = in.read();
    in.reset();
    // 1f 8b starts gzip data; "PK" starts a zip archive.
    if (b0 == 0x1f && b1 == 0x8b) {
      super.read(graph, new GZIPInputStream(in));
    } else if (b0 == 'P' && b1 == 'K') {
      ZipInputStream zip = new ZipInputStream(in);
      // Only the first entry is read; later entries are ignored.
      if (zip.getNextEntry() == null) throw new IOException("empty zip archive");
      super.read(graph, zip);
    } else {
      throw new IOException("neither gzip nor zip data");
    }
  }

  protected void write(LayoutGraph graph, OutputStream out) throws IOException {
    GZIPOutputStream gz = new GZIPOutputStream(out);
    super.write(graph, gz);
    // finish writes the gzip trailer without closing the caller's stream.
    gz.finish();
  }
}
