// Stand-in for the host IDE API: file nesting in the project view: a file is nested under a sibling by name rules
// (e.g. a.js under a.ts).
package com.intellij.ide.projectView.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.Map;

public final class FileNestingBuilder {
    private static final FileNestingBuilder ourInstance = new FileNestingBuilder();
    /** The host's default rules: parent file suffix and the suffixes of the files nested under it. */
    private static final Map<String, List<String>> RULES = Map.of(".ts", List.of(".js", ".js.map"), ".scss", List.of(".css", ".css.map"));

    public static FileNestingBuilder getInstance() {
        return ourInstance;
    }

    /**
     * Fixed rules, project ignored; the host's nesting rules are user-editable.
     */
    public boolean isNestedFile(Project project, VirtualFile file) {
        VirtualFile parent = file.getParent();
        if (parent == null) return false;
        String name = file.getName();
        for (Map.Entry<String, List<String>> rule : RULES.entrySet()) {
            for (String childSuffix : rule.getValue()) {
                if (name.endsWith(childSuffix) && name.length() > childSuffix.length()
                    && parent.findChild(name.substring(0, name.length() - childSuffix.length()) + rule.getKey()) != null) {
                    return true;
                }
            }
        }
        return false;
    }
}
