// Stand-in for the host IDE API: something the user can be taken to.
package com.intellij.pom;

public interface Navigatable {
    void navigate(boolean requestFocus);

    boolean canNavigate();
}
