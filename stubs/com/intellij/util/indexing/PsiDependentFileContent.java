// Stand-in for the host IDE API: file content whose syntax tree the indexer may read.
package com.intellij.util.indexing;

import com.intellij.lang.LighterAST;

public interface PsiDependentFileContent extends FileContent {
    LighterAST getLighterAST();
}
