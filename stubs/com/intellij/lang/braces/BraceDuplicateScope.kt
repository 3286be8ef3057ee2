// Stand-in for a language plug-in's part: duplicate detection for the host's plain brace language.
package com.intellij.lang.braces

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.TokenType
import com.jetbrains.clones.core.LightAstNodeHasher
import com.jetbrains.clones.core.LighterAstNodeHashCache
import com.jetbrains.clones.core.NodeInfo
import com.jetbrains.clones.core.hash
import com.jetbrains.clones.core.hashOf
import com.jetbrains.clones.core.nodeListHash
import com.jetbrains.clones.languagescope.common.CommonDuplicateScope

/**
 * Tokens weigh 1 and carry the hash of their text (or of their type when anonymized); groups and statements hash
 * their type with their children. Runs of statements in files and blocks are indexed as well.
 */
class BraceDuplicateScope : CommonDuplicateScope() {
  override val languageName: String get() = BraceLanguage.INSTANCE.id

  override val indexVersion: Int get() = 1

  override fun acceptsFile(project: Project, file: VirtualFile): Boolean = true

  override fun isNoise(ast: LighterAST, node: LighterASTNode): Boolean =
    node.tokenType == TokenType.WHITE_SPACE || node.tokenType == BraceTypes.COMMENT

  override fun weightOf(ast: LighterAST, node: LighterASTNode): Int = if (node is LighterASTTokenNode) 1 else 0

  override fun isIgnoredAsDuplicate(ast: LighterAST, node: LighterASTNode): Boolean = false

  override fun shouldAnalyzeChildSubsequences(ast: LighterAST, node: LighterASTNode): Boolean =
    node.tokenType == BraceTypes.BLOCK || node.tokenType == BraceTypes.FILE

  override fun hashOf(cache: LighterAstNodeHashCache, ast: LighterAST, node: LighterASTNode, children: List<NodeInfo>): Long =
    cache.getOrPut(node) {
      if (node is LighterASTTokenNode) hashOf(node, isAnonymized(ast, node))
      else node.tokenType.hash() * 31 + nodeListHash(children)
    }

  @Suppress("DEPRECATION")
  override fun getNormalizedHash(hasher: LightAstNodeHasher, ast: LighterAST, node: LighterASTNode, children: List<LighterASTNode>): Long =
    node.tokenType.hash() * 31 + nodeListHash(hasher, children)

  /** Literals, function names (an identifier before '(') and other identifiers follow the language's index settings. */
  override fun isAnonymized(ast: LighterAST, token: LighterASTTokenNode): Boolean {
    val settings = indexConfiguration
    return when (token.tokenType) {
      BraceTypes.STRING, BraceTypes.NUMBER -> settings.anonymizeLiterals
      BraceTypes.IDENTIFIER -> if (isCall(ast, token)) settings.anonymizeFunctions else settings.anonymizeIdentifiers
      else -> false
    }
  }

  private fun isCall(ast: LighterAST, token: LighterASTNode): Boolean {
    val siblings = ast.getChildren(ast.getParent(token) ?: return false)
    val next = siblings.drop(siblings.indexOf(token) + 1).firstOrNull { !isNoise(ast, it) }
    return next?.tokenType == BraceTypes.PARENS
  }
}
