/*
 * Helpers for the indenting session: the line span a block rule covers, a stack peek that returns
 * null, token stepping in both directions and checks on a node's place within its line.
 */
package valvoRo.indenter

import valvoRo.FormatterUtils
import valvoRo.TextContent
import valvoRo.isToken

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafLeft
import fleet.com.jetbrains.lang.syntax.leafRight
import fleet.com.jetbrains.lang.syntax.next
import fleet.util.max

import java.util.Stack

internal fun getRegionLineRange(
    rule: IndentingRule,
    text: TextContent,
    openNode: SyntaxNode,
    exitNode: SyntaxNode?,
    lastIndentedLine: Long
): LongRange {
    val firstLine = getFirstRuleLine(rule, text, openNode, lastIndentedLine)
    /**
     * If the exit has already been found
     */
    val lastLine = FormatterUtils.lastApplyingLineOfRegion(rule.endsInclusive, text, openNode, exitNode)

    return firstLine..lastLine
}

/**
 * Building the first line the rule has effect on.
 *
 * This line should not be within the already adjusted range
 */
internal fun getFirstRuleLine(
    rule: IndentingRule,
    text: TextContent,
    openNode: SyntaxNode,
    lastIndentedLine: Long
): Long {
    val firstLineOfRegion = FormatterUtils.firstApplyingLineOfRegion(rule.startsInclusive, text, openNode)
    return max(firstLineOfRegion, lastIndentedLine + 1)
}


internal fun <T> Stack<T>.peekOrNull(): T? {
    if (this.isEmpty()) return null

    return this.peek()
}


/**
 * Follows next() until a token is reached, skipping composite nodes; returns null once next() runs
 * out.
 */
internal fun SyntaxNode.nextToken(): SyntaxNode? {
    var next: SyntaxNode? = this.next() ?: return null

    while (next != null && !next.isToken) {
        next = next.next()
    }

    return next
}

/**
 * The same search leftwards, over leafLeft().
 */
internal fun SyntaxNode.prevToken(): SyntaxNode? {
    var prev: SyntaxNode? = this.leafLeft() ?: return null

    while (prev != null && !prev.isToken) {
        prev = prev.leafLeft()
    }

    return prev
}

/**
 * Scans left leaves from their last character. A line break or reaching the tree start means true,
 * and any other non-whitespace character means false.
 */
internal fun SyntaxNode.isFirstNonWsNodeOnLine(): Boolean {
    var prev: SyntaxNode = this
    while (true) {
        prev = prev.leafLeft() ?: return true

        val chars = prev.text.reversed()
        for (c in chars) {
            if (c == '\n') return true
            if (!c.isWhitespace()) return false
        }
    }
}

/**
 * Mirrors isFirstNonWsNodeOnLine, scanning right leaves from their first character.
 */
internal fun SyntaxNode.isLastNodeOnLine(): Boolean {
    var current = this
    while (true) {
        current = current.leafRight() ?: return true

        val text = current.text
        for (c in text) {
            if (c == '\n') return true
            if (!c.isWhitespace()) return false
        }
    }
}

/**
 * Climbs parent links until none is left.
 */
internal fun SyntaxNode.root(): SyntaxNode {
    var current = this
    while (true) {
        current = current.parent() ?: return current
    }
}
