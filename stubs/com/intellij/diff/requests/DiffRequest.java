// Stand-in for the host IDE API: what a diff panel shows.
package com.intellij.diff.requests;

public abstract class DiffRequest {
    public abstract String getTitle();
}
