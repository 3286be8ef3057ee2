// Stand-in for the host IDE API: data keys every component may offer.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;

public class CommonDataKeys {
    public static final DataKey<Project> PROJECT = DataKey.create("project");
    public static final DataKey<Navigatable> NAVIGATABLE = DataKey.create("Navigatable");
}
