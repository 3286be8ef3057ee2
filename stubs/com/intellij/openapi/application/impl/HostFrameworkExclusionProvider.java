// Stand-in for the host IDE: the host's own framework layout, whose dependency and cache folders plug-ins may exclude.
package com.intellij.openapi.application.impl;

import com.intellij.openapi.project.Project;
import com.intellij.webcore.resourceRoots.PhpFrameworkExclusionProvider;

import java.util.Collection;
import java.util.List;

final class HostFrameworkExclusionProvider implements PhpFrameworkExclusionProvider {
    @Override
    public String getFrameworkName() {
        return "Host framework";
    }

    @Override
    public Collection<String> getExclusionDirectories(Project project) {
        return List.of("vendor", "var/cache");
    }
}
