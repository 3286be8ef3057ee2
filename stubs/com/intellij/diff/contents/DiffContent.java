// Stand-in for the host IDE API: one side of a comparison.
package com.intellij.diff.contents;

public interface DiffContent {
}
