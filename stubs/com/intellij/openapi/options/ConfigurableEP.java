// Stand-in for the host IDE API: the descriptor bean of an applicationConfigurable/projectConfigurable entry.
package com.intellij.openapi.options;

public class ConfigurableEP {
    public String instance;
    public String id;
    public String parentId;
    public String displayName;
}
