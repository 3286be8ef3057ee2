/*
 * Keeps one per-project flag in php.xml that says whether framework folders are excluded
 * automatically, saved and loaded as an XML state element.
 */
package com.intellij.webcore.resourceRoots;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * The project's switch for the automatic exclusion of framework folders; on unless turned off.
 */
@Service(Service.Level.PROJECT)
@State(name = "PhpExcludeFoldersManager", storages = @Storage("php.xml"))
public final class PhpExcludeFoldersManager implements PersistentStateComponent<Element> {
  /**
   * Volatile, so a value set on one thread is seen by readers on others without locking.
   */
  private volatile boolean myAutoExclusionEnabled = true;

  public static @NotNull PhpExcludeFoldersManager getInstance(@NotNull Project project) {
    return project.getService(PhpExcludeFoldersManager.class);
  }

  public boolean isAutoExclusionEnabled() {
    return myAutoExclusionEnabled;
  }

  public void setAutoExclusionEnabled(boolean enabled) {
    myAutoExclusionEnabled = enabled;
  }

  @Override
  public Element getState() {
    Element state = new Element("state");
    // Only the off value is written, so the default state saves as an empty element.
    if (!myAutoExclusionEnabled) state.setAttribute("autoExclusionEnabled", "false");
    return state;
  }

  @Override
  public void loadState(Element state) {
    // Anything but the exact string "false", including a missing attribute, reads as on; "FALSE",
    // for example, turns it on.
    myAutoExclusionEnabled = !"false".equals(state.getAttributeValue("autoExclusionEnabled"));
  }
}
