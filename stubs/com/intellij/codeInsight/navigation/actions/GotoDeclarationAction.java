// Stand-in for the host IDE: the Go to Declaration action.
package com.intellij.codeInsight.navigation.actions;

public class GotoDeclarationAction extends GotoActionBase {
}
