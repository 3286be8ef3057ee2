// Stand-in for the host IDE API: the descriptor bean of an applicationService/projectService entry.
package com.intellij.openapi.components;

public class ServiceDescriptor {
    public String serviceInterface;
    public String serviceImplementation;

    /** The class name callers ask for. */
    public String getInterface() {
        return serviceInterface != null ? serviceInterface : serviceImplementation;
    }
}
