/*
 * Computes text edits that normalize line breaks and spaces between syntax nodes inside a range.
 * calculate walks forward from the leaf at the range start. A custom replacer rule may claim a
 * whole region and add its own edits. Otherwise the gap after each node is measured, and
 * line-break rules, then spacer rules, decide its new whitespace. All edits collect in one shared
 * result list, which calculate returns.
 */
package valvoRo.breaker

import valvoRo.TextContent
import valvoRo.isToken
import valvoRo.next
import valvoRo.prevSibling

import fleet.ast.NodeAspectProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.firstLeaf
import fleet.com.jetbrains.lang.syntax.leafByOffset

class ReplacerSession(
  private val lineBreakRules: LineBreakRulesSet,
  private val spacerRules: SpacerRulesSet,
  private val replacerRules: CustomReplacerRulesSet,
  private val root: SyntaxNode,
  private val text: TextContent,
  private val range: LongRange,
  private val aspects: NodeAspectProvider = NodeAspectProvider.empty,
  private val logger: ReplacerLogger = ReplacerLogger.noLog,
  private val isNotWhiteSpace: (Any) -> Boolean,
) {
  /**
   * Shared by calculate and applyCustomRules, which append to it, and by calculateSpaceText, which
   * reads earlier edits recorded for the same gap.
   */
  private val result = mutableListOf<ReplaceOp>()

  fun calculate(): List<ReplaceOp> {
    // A negative range start is clamped to 0; with no leaf at that offset, no edits are made.
    val rootLeaf = root.leafByOffset(maxOf(range.start, 0)) ?: return listOf()
    var currentNode: SyntaxNode = rootLeaf
    while (currentNode.startOffset < range.endInclusive) {
      // A matching custom rule moves the walk past its region; null means no node follows, which
      // ends the walk.
      currentNode = currentNode.applyCustomRules() ?: break

      if (currentNode.startOffset >= range.endInclusive) {
        break
      }

      // A node that starts with whitespace is not used as the left side of a gap here.
      if (!currentNode.doesNodeStartsWithWs()) {
        val rNode = currentNode.next(isNotWhiteSpace) ?: break
        val rSkipWsNode = currentNode.nextNonWsStartedNode() ?: break

        // A gap is edited only when its right node starts inside the range.
        if (rNode.startOffset < range.endInclusive) {
          val lNode = rNode.prevSibling(isNotWhiteSpace)
          val prevNode = rNode.prevNonWsSiblingNode()
          if (lNode != null && prevNode != null) {
            logger.newReplacerInterval(prevNode, lNode, rNode, rSkipWsNode)
            // The edit spans from the end of the previous non-whitespace node to the start of the
            // next node that does not start with whitespace, so the whole gap is replaced.
            calculateReplacement(prevNode, lNode, rNode, rSkipWsNode)?.let { replacement ->
              result.add(ReplaceOp(prevNode.endOffset, rSkipWsNode.startOffset, replacement))
            }
          }
        }
      }

      currentNode = currentNode.next(isNotWhiteSpace) ?: break
    }


    return result
  }

  private fun calculateReplacement(
    prevNode: SyntaxNode,
    lNode: SyntaxNode,
    rNode: SyntaxNode,
    nextNonWsStartNode: SyntaxNode,
  ): String? {
    val newLines = calculateNewLineCount(
      prevNodeThatDoesNotEndWithWs = prevNode,
      currentNodeThatDoesNotStartWithWs = nextNonWsStartNode
    ).let {
      // Example: 3 original breaks with a maximum of 2 gives countAfter 2 and the replacement
      // "\n\n".
      lineBreakRules.maxContinuousLineBreaks?.let { maximumContinuousLineBreaks ->
        it.copy(countAfter = minOf(maximumContinuousLineBreaks, it.countAfter))
      } ?: it
    }
    val newLineReplacement = newLines.let { (before, after) ->
      if (before != after) "\n".repeat(after) else null
    }

    // Line breaks take precedence: a gap that keeps any break is decided by line-break rules
    // alone, and spacer rules apply only when no break remains.
    if (newLines.countAfter > 0) {
      return newLineReplacement
    }

    val spaces = calculateSpaceText(
      prevNodeThatDoesNotEndWithWs = prevNode,
      lNode = lNode,
      currentNodeThatDoesNotStartWithWs = nextNonWsStartNode,
      rNode = rNode,
      hasRemoveNLOp = newLines.countBefore > 0
    )

    // When breaks are removed and no spacer rule applies, the empty newline replacement joins the
    // lines. Example: 1 break capped to 0 with spacer One gives " " instead of "".
    return spaces ?: newLineReplacement
  }

  /**
   * Returns the node the walk continues from: itself when no rule starts here, otherwise the
   * rule's end node, or the next node not starting with whitespace when that end node is
   * whitespace.
   */
  private fun SyntaxNode.applyCustomRules(): SyntaxNode? {
    if (replacerRules.isEmpty) {
      return this
    }

    logger.nextCurrentNode(this)

    val rule = replacerRules.rules.firstOrNull {
      it.regionStart(ReplacerRuleArguments(
        text = this@ReplacerSession.text,
        aspects = aspects, enterNode = this
      ))
    } ?: return this

    logger.customRuleApplied(rule)

    // A matched rule must locate its end node; a null result is raised as an error.
    val endNodeInclusive = rule.endLocator(this)
                             ?: throw Exception("Rule ${rule.name} return null as end node")

    val args = CustomFormatterArguments(
      text = this@ReplacerSession.text,
      openNode = this,
      exitNode = endNodeInclusive,
      lineBreakRules = lineBreakRules,
      spaceRules = spacerRules,
      customRules = replacerRules,
      aspects = aspects
    )
    val ops = rule.calculate(args)
    result.addAll(ops)

    return if (isNotWhiteSpace(endNodeInclusive.type)) {
      endNodeInclusive
    }
    else {
      endNodeInclusive.nextNonWsStartedNode()
    }
  }

  /**
   * A non-whitespace token never counts as whitespace-started; other nodes are judged by their
   * first leaf, and a node without a first leaf counts as not starting with whitespace.
   */
  internal fun SyntaxNode.doesNodeStartsWithWs(): Boolean {
    if (isToken && isNotWhiteSpace(type)) {
      return false
    }

    return firstLeaf()?.let { !isNotWhiteSpace(it.type) } ?: return false
  }

  // Descends through the first children; a whitespace child restarts the search after it
  private fun SyntaxNode.nextNonWsStartedNode(): SyntaxNode? {
    var currentNode = this
    // Example: if the next node's first child begins with a whitespace child, the search resumes
    // from that whitespace node, so the result is a node after it.
    outer@ while (true) {
      val node = currentNode.next(isNotWhiteSpace) ?: return null
      var child = node.firstChild()
      while (child != null) {
        if (!isNotWhiteSpace(child.type)) {
          currentNode = child
          continue@outer
        }
        child = child.firstChild()
      }
      return node
    }
  }

  // Descends through the last children; a whitespace child restarts the search before it
  private fun SyntaxNode.prevNonWsSiblingNode(): SyntaxNode? {
    var currentNode = this
    outer@ while (true) {
      val node = currentNode.prevSibling(isNotWhiteSpace) ?: return null
      var child = node.lastChild()
      while (child != null) {
        if (!isNotWhiteSpace(child.type)) {
          currentNode = child
          continue@outer
        }
        child = child.lastChild()
      }
      return node
    }
  }

  /**
   * Line-break counts for one gap: as in the original text, and as the rules require.
   */
  data class newLines(val countBefore: Int, val countAfter: Int)

  private fun calculateNewLineCount(
    prevNodeThatDoesNotEndWithWs: SyntaxNode,
    currentNodeThatDoesNotStartWithWs: SyntaxNode,
  ): newLines {

    val lineBreakCountBefore = lineBreaksCount(
      prevNodeThatDoesNotEndWithWs.endOffset,
      currentNodeThatDoesNotStartWithWs.startOffset
    ).toInt()

    lineBreakRules.getRuleOrNull(
      prevNodeThatDoesNotEndWithWs,
      currentNodeThatDoesNotStartWithWs
    )?.let { rule ->
      val type = rule.type
      // Clamps the original count into the rule's range, where a null to means no upper bound.
      // Example: 0 breaks with from 1 gives 1; 4 breaks with to 2 gives 2.
      val lineBreaksAfter = when {
        lineBreakCountBefore < type.from -> type.from
        type.to != null && lineBreakCountBefore > type.to -> type.to
        else -> lineBreakCountBefore
      }

      if (lineBreaksAfter != lineBreakCountBefore) {
        logger.nlRule(rule, lineBreakCountBefore, lineBreaksAfter)
      }

      return newLines(lineBreakCountBefore, lineBreaksAfter)
    }

    return newLines(lineBreakCountBefore, lineBreakCountBefore)
  }

  private fun calculateSpaceText(
    prevNodeThatDoesNotEndWithWs: SyntaxNode,
    lNode: SyntaxNode,
    currentNodeThatDoesNotStartWithWs: SyntaxNode,
    rNode: SyntaxNode,
    hasRemoveNLOp: Boolean,
  ): String? {
    val spacerRule = spacerRules.getRuleOrNull(lNode, rNode)
                       ?: return null

    val spaceCountBefore = spaceCountInOriginText(
      prevNodeThatDoesNotEndWithWs.endOffset,
      currentNodeThatDoesNotStartWithWs.startOffset
    )

    // Spaces in edits already recorded for exactly this gap, such as those from custom rules,
    // count as present.
    val spaceCountCalculated = result
      .filter {
        it.start == prevNodeThatDoesNotEndWithWs.endOffset &&
        it.end == currentNodeThatDoesNotStartWithWs.startOffset
      }
      .sumOf { op -> op.text.count { ch -> ch == ' ' } }

    // When line breaks are being removed, the gap is treated as having no spaces.
    val spaces = if (hasRemoveNLOp) 0 else spaceCountBefore + spaceCountCalculated

    // Null means the current spacing already fits: One wants exactly one space, Zero none,
    // ZeroOrOne at most one.
    val spaceText = when {
      spacerRule.type == SpacerType.One && spaces != 1 -> " "
      spacerRule.type == SpacerType.Zero && spaces != 0 -> ""
      spacerRule.type == SpacerType.ZeroOrOne && spaces > 1 -> " "
      else -> null
    }

    spaceText?.let {
      logger.spaceRule(spacerRule, spaces, spaceText.length)
    }
    return spaceText
  }

  private fun spaceCountInOriginText(start: Long, end: Long): Int {
    if (start == end) return 0
    // Only ' ' characters are counted, so tabs are ignored.
    return text.charSequence(start, end).count { it == ' ' }
  }

  private fun lineBreaksCount(start: Long, end: Long): Long {
    if (start == end) return 0
    // Counts breaks as the difference between the line numbers at the two ends of the gap.
    return text.lineNumber(end) - text.lineNumber(start)
  }
}
