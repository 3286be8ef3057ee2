package com.intellij.webcore.libraries.ui.download;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A library catalogue at a URL. The catalogue is text, one library version a line:
 * {@code name version url}, separated by white space; blank lines and lines starting with '#' are
 * skipped.
 */
public class DownloadableLibraryDescription {
  private static final Logger LOG = Logger.getInstance(DownloadableLibraryDescription.class);

  private final String myCatalogueUrl;

  public DownloadableLibraryDescription(@NotNull String catalogueUrl) {
    myCatalogueUrl = catalogueUrl;
  }

  /**
   * Reads the catalogue; null when it cannot be read.
   */
  public @Nullable List<DownloadableFileSetDescriptionWithUrl> fetchFileSets(@NotNull Project project, @Nullable Window parent) {
    List<DownloadableFileSetDescriptionWithUrl> result = new ArrayList<>();
    try (BufferedReader reader = new BufferedReader(
      new InputStreamReader(URI.create(myCatalogueUrl).toURL().openStream(), StandardCharsets.UTF_8))) {
      String line;
      while ((line = reader.readLine()) != null) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) continue;
        // Any run of white space separates fields, and the trim leaves no empty edge field, so "a
        // 1.0\tu" gives three fields.
        String[] fields = line.split("\\s+");
        // A line with fewer or more fields is logged and skipped, and the rest of the catalogue
        // still counts.
        if (fields.length != 3) {
          LOG.warn("Skipped a catalogue line that is not 'name version url': " + line);
          continue;
        }
        result.add(new DownloadableFileSetDescriptionWithUrl(fields[0], fields[1], fields[2]));
      }
    }
    catch (IOException | IllegalArgumentException e) {
      // A malformed URL makes URI.create or toURL throw IllegalArgumentException, which is handled
      // like a read failure.
      LOG.warn("Cannot read the library catalogue " + myCatalogueUrl + ": " + e);
      // Lines already parsed are discarded, so the caller never gets a partial catalogue.
      return null;
    }
    return result;
  }
}
