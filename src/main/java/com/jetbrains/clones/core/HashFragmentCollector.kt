/*
 * Walks a light syntax tree depth-first, using an explicit stack of NodeState entries in place of
 * recursion, and builds each node's hash and weight bottom-up from its non-noise children. When a
 * node has no children left to visit, its NodeInfo goes to collectFragments and is then appended
 * to the processed list of the parent state below it. collectFragments records the whole subtree
 * as one fragment and, where the scope allows, also records each window of consecutive children
 * returned by weightedWindow. Window fragments carry an id from nextId, so all windows under one
 * parent share that id and differ by child index range.
 */
package com.jetbrains.clones.core

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.openapi.util.TextRange
import com.intellij.util.containers.Stack
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.structures.CodeFragment
import com.jetbrains.clones.structures.HashFragment
import java.util.ArrayDeque

private class HashFragmentCollector(
  val ast: LighterAST,
  val scope: DuplicateScope
) {

  /**
   * Ids start at 1, and each call to nextId hands out the current value before incrementing it.
   */
  private var nextNodeId = 1

  private fun nextId(): Int {
    val currentId = nextNodeId
    nextNodeId++
    return currentId
  }

  private val stack = Stack<NodeState>()

  private val collectedFragments: ArrayList<HashFragment> = ArrayList()
  private val cache = LighterAstNodeHashCache()

  private val windowSize = scope.indexConfiguration.windowSize

  private fun collectFragments(nodeInfo: NodeInfo, children: List<NodeInfo>) {
    // A subtree lighter than windowSize yields nothing, neither a whole-node fragment nor any
    // window fragment.
    if (nodeInfo.weight < windowSize) return

    val node = nodeInfo.node

    if (!scope.isIgnoredAsDuplicate(ast, node)) {
      val range = TextRange(node.startOffset, node.endOffset)
      collectedFragments.add(HashFragment(nodeInfo.hash, CodeFragment.of(range)))
    }

    if (!scope.shouldAnalyzeChildSubsequences(ast, node)) {
      return
    }

    val nodeId = nextId()
    // Indices come from the filtered children list, so noise nodes never occupy an index.
    val windows = children.withIndex().toList().weightedWindow(windowSize) { it.value.weight }

    for (window in windows) {
      // Polynomial hash in base 37 over child hashes in order, wrapping on Long overflow; hashes 2
      // then 5 give (0*37+2)*37+5 = 79, while 5 then 2 give 187.
      val windowHash = window.fold(0L) { acc, child -> acc * 37 + child.value.hash }

      val start = window.first()
      val end = window.last()
      val range = TextRange(start.value.node.startOffset, end.value.node.endOffset)
      val fragment = CodeFragment.of(nodeId, start.index..end.index, range)
      collectedFragments.add(HashFragment(windowHash, fragment))
    }
  }

  private fun createNodeState(node: LighterASTNode): NodeState {
    val children = ast.getChildren(node)
    val unprocessedChildren = ArrayDeque<LighterASTNode>(children.size)
    for (child in children) {
      // Noise children are dropped here, so they add nothing to the parent's hash, weight or
      // window indices.
      if (!scope.isNoise(ast, child)) {
        unprocessedChildren += child
      }
    }
    return NodeState(node, ArrayList(children.size), unprocessedChildren)
  }

  private fun processStackTop() {
    // Each call does one step on the popped state: it either visits the next child or finishes the
    // node.
    val state = stack.pop()

    if (state.unprocessedChildren.isNotEmpty()) {
      val child = state.unprocessedChildren.removeFirst()

      // Tokens are leaves, so they are hashed at once with an empty child list and the parent goes
      // straight back on the stack.
      if (child is LighterASTTokenNode) {
        val hash = scope.hashOf(cache, ast, child, emptyList())
        val weight = scope.weightOf(ast, child)
        state.processedChildren += NodeInfo(
          node = child,
          hash = hash,
          weight = weight
        )
        stack += state
      }
      else {
        // The parent is pushed back beneath the child so that, when the child finishes, its
        // NodeInfo is appended to this state.
        stack += state
        stack += createNodeState(child)
      }
    }
    else {
      val hash = scope.hashOf(cache, ast, state.node, state.processedChildren)
      val weight = scope.weightOf(ast, state.node)
      // The weight is the node's own weight plus its children's totals; own weight 1 with children
      // of weight 2 and 3 gives 6.
      val nodeInfo = NodeInfo(
        node = state.node,
        hash = hash,
        weight = weight + state.processedChildren.sumOf { it.weight }
      )
      collectFragments(
        nodeInfo, state.processedChildren
      )
      // Only the root finds an empty stack here, so its NodeInfo is used for fragments and then
      // discarded.
      if (stack.isNotEmpty()) {
        val parentState = stack.pop()
        parentState.processedChildren.add(nodeInfo)
        stack += parentState
      }
    }
  }

  fun traverse(node: LighterASTNode) {
    stack += createNodeState(node)
    while (stack.isNotEmpty()) {
      processStackTop()
    }
  }

  /**
   * Returns the internal list itself rather than a copy.
   */
  fun getCollectedFragments(): List<HashFragment> = collectedFragments
}

/**
 * Hash fragments of every subtree and child window of the tree that the scope reports.
 */
fun collectHashFragments(ast: LighterAST, scope: DuplicateScope): List<HashFragment> =
  HashFragmentCollector(ast, scope).apply { traverse(ast.root) }.getCollectedFragments()
