// Stand-in for the host IDE: the Go to Type Declaration action.
package com.intellij.codeInsight.navigation.actions;

public class GotoTypeDeclarationAction extends GotoActionBase {
}
