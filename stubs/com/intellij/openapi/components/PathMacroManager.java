// Stand-in for the host IDE API: writes a project's paths with the $PROJECT_DIR$ macro, so stored paths do not depend on where the project lives.
package com.intellij.openapi.components;

import com.intellij.openapi.project.Project;

public class PathMacroManager {
    private final String myProjectDir;

    private PathMacroManager(String projectDir) {
        myProjectDir = projectDir;
    }

    public static PathMacroManager getInstance(Project project) {
        return new PathMacroManager(project.getBasePath());
    }

    /** Replaces the project folder at the start of a path or after a URL's "://" with $PROJECT_DIR$. */
    public String collapsePath(String path) {
        // Only $PROJECT_DIR$ is collapsed here, unlike the host, which also collapses other macros
        // such as $USER_HOME$.
        if (path == null || myProjectDir == null) return path;
        int start = path.startsWith(myProjectDir) ? 0 : path.indexOf("://" + myProjectDir);
        if (start < 0) return path;
        int from = start == 0 ? 0 : start + 3;
        int end = from + myProjectDir.length();
        if (end < path.length() && path.charAt(end) != '/') return path;
        return path.substring(0, from) + "$PROJECT_DIR$" + path.substring(end);
    }
}
