// Stand-in for the host IDE API: a side of a comparison with nothing in it.
package com.intellij.diff.contents;

public class EmptyContent implements DiffContent {
}
