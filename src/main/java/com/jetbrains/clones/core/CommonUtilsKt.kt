/*
 * Helpers for clone detection: sliding weight windows over item lists, order-sensitive base-37
 * hashes of node and token sequences, and a tree search for the topmost matching nodes. When
 * anonymized, token hashes keep only the token type, so renamed identifiers still hash alike.
 */
package com.jetbrains.clones.core

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.psi.impl.source.tree.RecursiveLighterASTNodeWalkingVisitor
import com.intellij.psi.tree.IElementType

/**
 * Returns successive windows of consecutive items, each weighing at least minWeight; empty if the
 * whole list is lighter. E.g. weights 1,2,3 with minWeight 3 give [0..1], [1..2] then [2..2].
 */
internal fun <T> List<T>.weightedWindow(minWeight: Int, weightBy: (T) -> Int): List<List<T>> {
    val prefix = prefixSums(map(weightBy))

    // This is a clamped prefix lookup. A negative index weighs 0, so ranges starting at 0 work. An
    // index past the end gives the total, which lets the search below test the whole list at index
    // size and return empty when even that is too light.
    fun weightAt(i: Int): Int = when {
        i < 0 -> 0
        i < prefix.size -> prefix[i]
        else -> prefix.lastOrNull() ?: 0
    }

    fun weightOf(range: IntRange): Int = weightAt(range.last) - weightAt(range.first - 1)

    val firstWindowEnd = (0..size).find { weightOf(0..it) >= minWeight } ?: return emptyList()
    val rootRange: IntRange = 0..firstWindowEnd

    // Shift the window forward, growing it only when the shifted window is too light
    fun expandRange(range: IntRange): IntRange = when {
        weightOf(range.first + 1..range.last) >= minWeight -> range.first + 1..range.last
        weightOf(range.first + 1..range.last + 1) >= minWeight -> range.first + 1..range.last + 1
        else -> range.first..range.last + 1
    }

    val result = generateSequence(rootRange, ::expandRange)
        .takeWhile { it.last < size }
        .map { this.slice(it) }
    return result.toList()
}

/**
 * Running totals are inclusive, so [1,2,3] gives [1,3,6].
 */
private fun prefixSums(values: List<Int>): List<Int> {
    val result = ArrayList<Int>()
    var sum = 0
    values.forEach {
        sum += it
        result.add(sum)
    }
    return result
}

/**
 * This is an order-sensitive base-37 fold that wraps on Long overflow, so [1,2] gives
 * (0*37+1)*37+2 = 39.
 */
internal fun List<Long>.longHash() = fold(0L) { acc, next ->
    acc * 37 + next
}

internal fun nodeListHash(nodes: List<NodeHash>) =
    nodes.fold(0L) { acc, next -> acc * 37 + next.hash }

/**
 * Anonymized hashing ignores the token text, so identifiers with different names but the same
 * token type hash equally.
 */
fun hashOf(node: LighterASTTokenNode, anonymized: Boolean): Long {
    return if (anonymized) {
        node.tokenType.hash()
    } else {
        node.text.hashCode().toLong()
    }
}

fun nodeListHash(hasher: LightAstNodeHasher, nodes: List<LighterASTNode>) =
    nodes.fold(0L) { acc, next -> acc * 37 + hasher.getHashInfo(next).hash }

fun findFirstChildren(ast: LighterAST, node: LighterASTNode, condition: (LighterASTNode) -> Boolean):
        List<LighterASTNode> {
    val results = mutableListOf<LighterASTNode>()
    // The walk stops descending at a match, so only the topmost matching nodes are kept. If node
    // itself matches, the result is just node.
    val visitor = object : RecursiveLighterASTNodeWalkingVisitor(ast) {
        override fun visitNode(element: LighterASTNode) {
            if (condition(element)) {
                results.add(element)
            } else {
                super.visitNode(element)
            }
        }
    }
    visitor.visitNode(node)
    return results
}

fun IElementType.hash(): Long {
    // Mixing in the language id keeps same-named element types of different languages apart.
    return language.id.hashCode().toLong() + 37L * debugName.hashCode().toLong()
}
