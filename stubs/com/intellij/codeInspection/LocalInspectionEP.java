// Stand-in for the host IDE API: the descriptor bean of a localInspection entry.
package com.intellij.codeInspection;

public class LocalInspectionEP {
    public String shortName;
    public String implementationClass;
    public String language;
    public String displayName;
    public String groupName;
    public String level;
    public boolean enabledByDefault;
    /** The class that shows and exports the inspection's results; made with the project. */
    public String presentation;
}
