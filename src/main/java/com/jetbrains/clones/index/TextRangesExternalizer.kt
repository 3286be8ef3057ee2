/*
 * Writes a fragment set as its size followed by five ints per fragment, and read takes them back
 * in exactly that order.
 */
package com.jetbrains.clones.index

import com.intellij.openapi.util.TextRange
import com.intellij.util.io.DataExternalizer
import com.jetbrains.clones.structures.CodeFragment
import java.io.DataInput
import java.io.DataOutput

/**
 * Stores the code fragments of one index key: parent node id, node range and text range of each.
 */
object TextRangesExternalizer : DataExternalizer<HashSet<CodeFragment>> {
  override fun save(out: DataOutput, value: HashSet<CodeFragment>) {
    out.writeInt(value.size)
    for (fragment in value) {
      out.writeInt(fragment.parentNodeId)
      out.writeInt(fragment.nodeRange.first)
      out.writeInt(fragment.nodeRange.last)
      out.writeInt(fragment.textRange.startOffset)
      out.writeInt(fragment.textRange.endOffset)
    }
  }

  override fun read(input: DataInput): HashSet<CodeFragment> {
    val size = input.readInt()
    val result = HashSet<CodeFragment>(size)
    repeat(size) {
      val parentNodeId = input.readInt()
      // The two reads run left to right, giving first then last, as save wrote them.
      val nodeRange = input.readInt()..input.readInt()
      // Start is read before end, matching save; swapping any read shifts every later value.
      result += CodeFragment.of(parentNodeId, nodeRange, TextRange(input.readInt(), input.readInt()))
    }
    return result
  }
}
