package com.jetbrains.clones.core

import com.intellij.lang.LighterASTNode
import java.util.ArrayDeque

/**
 * Anything that carries a structural hash.
 */
interface NodeHash {
    val hash: Long
}

/**
 * Hash and weight of a finished node.
 */
data class NodeInfo(val node: LighterASTNode, override val hash: Long, val weight: Int) : NodeHash

/**
 * Hash and weight computed by [LightAstNodeHasher].
 */
data class HashInfo(override val hash: Long, val weight: Int) : NodeHash

/**
 * A node on the collector's stack: children already hashed, and children still to visit.
 */
class NodeState(
    val node: LighterASTNode,
    val processedChildren: ArrayList<NodeInfo>,
    val unprocessedChildren: ArrayDeque<LighterASTNode>
)

/**
 * Memo of node hashes for one tree traversal, handed to [com.jetbrains.clones.languagescope.DuplicateScope.hashOf].
 */
class LighterAstNodeHashCache {
    /**
     * Entries are never removed; use one cache per traversal.
     */
    private val hashes = HashMap<LighterASTNode, Long>()

    /**
     * compute runs only when the node has no entry yet, and its result is stored.
     */
    fun getOrPut(node: LighterASTNode, compute: () -> Long): Long = hashes.getOrPut(node, compute)
}
