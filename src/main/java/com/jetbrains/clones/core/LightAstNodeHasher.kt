/*
 * Computes a hash and a weight for each light syntax node and caches them per node, filling the
 * cache lazily through getHashInfo. Token hashes come from the token text, or from the token type
 * when the scope anonymizes the token. Inner nodes get their hash from scope.getNormalizedHash,
 * which receives this hasher, and their weight from their non-noise children plus their own
 * weight.
 */
package com.jetbrains.clones.core

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.jetbrains.clones.languagescope.DuplicateScope
import org.jetbrains.annotations.ApiStatus

@Deprecated("Use LighterAstNodeHashCache instead")
@ApiStatus.ScheduledForRemoval
class LightAstNodeHasher(private val scope: DuplicateScope, private val ast: LighterAST) {
  private val cache = HashMap<LighterASTNode, HashInfo>()

  fun getHashInfo(node: LighterASTNode): HashInfo {
    // hashNode always stores an entry for the node, so the non-null assertion below succeeds.
    if (!cache.contains(node)) {
      val children = ast.getChildren(node)
      val nodeChildren = children.filter { !scope.isNoise(ast, it) }
      hashNode(node, nodeChildren)
    }
    return cache[node]!!
  }

  fun getRangeInfo(nodes: List<LighterASTNode>): HashInfo {
    require(nodes.isNotEmpty())
    // An empty list fails require with IllegalArgumentException, and a single node returns its own
    // info unchanged.
    if (nodes.size == 1) return getHashInfo(nodes.first())

    val infos = nodes.map { getHashInfo(it) }
    val longHash = infos.map { it.hash }.longHash()
    val weight = infos.sumOf { it.weight }
    return HashInfo(
      hash = longHash,
      weight = weight
    )
  }

  private fun hashNode(node: LighterASTNode, children: List<LighterASTNode>) {
    if (node is LighterASTTokenNode) {
      hashTokenNode(node)
    }
    else {
      hashInnerNode(node, children)
    }
  }

  private fun hashTokenNode(node: LighterASTTokenNode) {
    val hash = hashToken(node)
    val weight = scope.weightOf(ast, node)
    cache[node] = HashInfo(
      hash = hash,
      weight = weight
    )
  }

  private fun hashInnerNode(node: LighterASTNode, nodeChildren: List<LighterASTNode>) {
    val hash = scope.getNormalizedHash(this, ast, node, nodeChildren)
    // Each child weight is looked up through getHashInfo, which recursively fills the cache for
    // the entire subtree.
    val weight = nodeChildren.sumOf { this.getHashInfo(it).weight } + scope.weightOf(ast, node)
    cache[node] = HashInfo(
      hash = hash,
      weight = weight
    )
  }

  private fun hashToken(node: LighterASTTokenNode): Long {
    // Anonymized tokens hash by type, so two tokens with different text but the same type hash
    // equally.
    return if (!scope.isAnonymized(ast, node)) {
      node.text.hashCode().toLong()
    }
    else {
      node.tokenType.hash()
    }
  }
}
