package com.jetbrains.clones.languagescope

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.clones.configuration.DuplicateIndexConfiguration
import com.jetbrains.clones.core.LightAstNodeHasher
import com.jetbrains.clones.core.LighterAstNodeHashCache
import com.jetbrains.clones.core.NodeInfo
import com.jetbrains.clones.languagescope.common.CommonDuplicateInspectionConfiguration
import com.jetbrains.clones.structures.TextClone

/**
 * A language's part in duplicate detection: what is indexed, how nodes are hashed and weighed, and the settings.
 * Registered per language on the extension point [DuplicateScopeExtension.EP_NAME].
 */
interface DuplicateScope {
  /** The key of this language's index and inspection settings. */
  val languageName: String

  /** Part of the index version: change it when the hashing changes. */
  val indexVersion: Int

  /**
   * windowSize is the minimum weight of an indexed fragment; isEnabled false leaves this language
   * unindexed.
   */
  val indexConfiguration: DuplicateIndexConfiguration

  fun createIndexConfigurable(): Configurable

  /**
   * The constructor values become the defaults that write() leaves out, so they must stay the same
   * between runs or stored settings change meaning.
   */
  fun createDefaultConfiguration(): CommonDuplicateInspectionConfiguration

  /** Adjusts or drops (null) a clone found in a file of this language. */
  fun processDuplicate(project: Project, textClone: TextClone): TextClone?

  fun acceptsFile(project: Project, file: VirtualFile): Boolean

  /** Noise nodes (e.g. white space, comments) are left out of hashes and weights. */
  fun isNoise(ast: LighterAST, node: LighterASTNode): Boolean

  /** The weight of the node itself, without its children. */
  fun weightOf(ast: LighterAST, node: LighterASTNode): Int

  /** A node that is never reported as a duplicate by itself (its child windows still may be). */
  fun isIgnoredAsDuplicate(ast: LighterAST, node: LighterASTNode): Boolean

  /** Whether runs of the node's children are indexed as well. */
  fun shouldAnalyzeChildSubsequences(ast: LighterAST, node: LighterASTNode): Boolean

  /** The hash of a node from its non-noise children's hashes (empty for tokens). */
  fun hashOf(cache: LighterAstNodeHashCache, ast: LighterAST, node: LighterASTNode, children: List<NodeInfo>): Long

  /** The hash of an inner node for [LightAstNodeHasher], which hashes the children through itself. */
  @Suppress("DEPRECATION")
  fun getNormalizedHash(hasher: LightAstNodeHasher, ast: LighterAST, node: LighterASTNode, children: List<LighterASTNode>): Long

  /** Whether the token is hashed by its type only, not by its text. */
  fun isAnonymized(ast: LighterAST, token: LighterASTTokenNode): Boolean
}
