/*
 * Computes indents for the lines of a text range. It walks a syntax tree token by token and keeps
 * a stack of active regions opened by matching rules. For each token it closes regions that end
 * there and opens regions whose rules start at the token or its ancestors. It then records an
 * indent for the token's line, and finally closes and opens again for rules that include the
 * token. Block rules write many lines at once and may move the walk forward. Lines above the range
 * are only read, to align computed indents with the existing text.
 */
package valvoRo.indenter

import valvoRo.FormatterUtils
import valvoRo.TextContent
import valvoRo.getAbsoluteIndentSize
import valvoRo.isToken
import fleet.ast.NodeAspectProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafLeft
import fleet.com.jetbrains.lang.syntax.leafRight
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.com.jetbrains.lang.syntax.length

class IndentingSession(
    private val rules: IndenterRulesSet,
    private val root: SyntaxNode,
    private val text: TextContent,
    private val offsetRange: LongRange,
    private val settings: IndentingEditorSettings,
    private val parserSpecific: IndentParserSpecific,
    private val logger: IndentingLogger = IndentingLogger.noLog,
    private val aspectProvider: NodeAspectProvider = NodeAspectProvider.empty,
    leftRootAlign: Boolean = true
) {
    /**
     * First and last line numbers touched by offsetRange; the result must end up covering lineTo -
     * lineFrom + 1 lines.
     */
    private val lineFrom: Long = text.lineNumber(offsetRange.first)
    private val lineTo: Long = text.lineNumber(offsetRange.last)

    /**
     * The innermost region is on top; the root region pushed in init has no end node, so
     * tryCloseRegions never pops it.
     */
    private val activeRegions =
        java.util.Stack<ActiveIndentRegion>()
    private val baseNode: SyntaxNode
    private val baseIndent: Long
    private var regionId = 0

    private var currentNodeStartLine: Long = -1L
    private var currentIndent: Long = 0L
    /**
     * Inner indent of a greedy region that just closed; it is used for the next recorded line only
     * if that line is empty in the text, then cleared.
     */
    private var defferedGreedyIndent: Long? = null
    private var currentNode: SyntaxNode
    private val result: IndentResults

    /**
     * The base node's existing indent becomes the starting indent, but a base node at offset 0
     * starts at 0 when leftRootAlign is set. A root ABSOLUTE_ZERO region is then opened on the
     * base node; its end locator returns null, so it stays open.
     */
    init {
        baseNode = parserSpecific.getBaseNode(root, offsetRange)
        baseIndent = if (leftRootAlign && baseNode.startOffset == 0L) 0 else baseNode.getAbsoluteIndentSize(
            text,
            settings
        ).toLong()
        setCurrentIndent(baseIndent)
        result = IndentResults(
            settings,
            lineFrom,
            lineTo,
            text.lineNumber(baseNode.startOffset) - 1
        )
        currentNode = baseNode
        openRegion(
            IndentingRule(
                name = "root",
                startsInclusive = true,
                regionStart = { _ -> true },
                endsInclusive = true,
                endLocator = { _ -> null },
                collapsable = false,
                indentType = IndentType.ABSOLUTE_ZERO,
                calculate = null,
                conditions = emptyList(),
                contextualCondition = null,
            ),
            currentNode
        )
        logger.baseInfo(baseNode, lineFrom, lineTo)
    }

    /**
     * Each token passes through two halves. The before-token half runs exclusive closes and
     * inclusive-start opens; the after-token half, reached only if the token's line is not past
     * lineTo and after an indent is recorded, runs inclusive closes and exclusive-start opens.
     * Closing is repeated after opening so a region opened here whose end is already reached
     * closes in the same pass.
     */
    fun calculate(): List<String> {
        logger.start()
        var nextNode = baseNode.nextToken()
        if (nextNode == null) {
            return finalizeIndents()
        }
        currentNode = nextNode
        while (true) {
            currentNodeStartLine = text.lineNumber(currentNode.startOffset)
            tryCloseRegions(false)
            openRegions(true)
            tryCloseRegions(false)
            logger.changeNode(currentNode, currentIndent, result.lastIndentedLine, activeRegions.size)
            if (currentNodeStartLine > lineTo) {
                return finalizeIndents()
            }
            tryApplyIndents()

            tryCloseRegions(true)
            openRegions(false)
            tryCloseRegions(true)

            nextNode = currentNode.nextToken() ?: break
            currentNode = nextNode
        }
        return finalizeIndents()
    }

    /**
     * Fills every range line still missing an indent with the current indent; a deferred greedy
     * indent applies to the first filled line only. Example: lineFrom 3 and lineTo 5 with two
     * lines collected adds one more.
     */
    private fun finalizeIndents(): List<String> {
        while ((lineTo - lineFrom + 1) > result.collectedSize) {
            result.addNext(defferedGreedyIndent ?: currentIndent)
            logger.fillUndone(defferedGreedyIndent ?: currentIndent, result.lastIndentedLine, activeRegions.size)
            defferedGreedyIndent = null
        }
        logger.finish()
        return result.build()
    }

    private fun openRegions(openBeforeToken: Boolean) {
        if (!currentNode.isToken) {
            return
        }
        openRegionsInAncestorNodesReq(openBeforeToken, currentNode, currentNode)
    }

    /**
     * Returns true and moves currentNode forward when a region starts before offsetRange and also
     * ends before it, so its interior is not walked. It returns false when the region starts
     * inside the range, has no end, or reaches the range. It also returns false when the target
     * token is the current one or adjoins it, when the rule starts inclusively or is greedy, or
     * when the target line is lineFrom - 1 or later.
     */
    private fun trySkipRuleRegionThatEndsBeforeRange(
        currentRegionNode: SyntaxNode,
        rule: IndentingRule,
    ): Boolean {
        if (currentRegionNode.startOffset >= offsetRange.first) {
            return false
        }
        val regionEndNode = rule.endLocator(currentRegionNode) ?: return false
        if (regionEndNode.endOffset >= offsetRange.first) {
            return false
        }
        val lastToken =
            if (regionEndNode.isToken) regionEndNode else regionEndNode.leafRight() ?: return false
        val nextAfterRuleNode =
            if (rule.endsInclusive) lastToken else lastToken.prevToken() ?: return false
        if (nextAfterRuleNode == currentNode || nextAfterRuleNode.endOffset == currentNode.startOffset) {
            return false
        }
        // If the landing token is a newline, the token before it is used instead.
        val newCurrentNode =
            if (parserSpecific.isNewLine(nextAfterRuleNode)) nextAfterRuleNode.prevToken()
                ?: return false
            else nextAfterRuleNode
        if (newCurrentNode == currentNode) {
            return false
        }
        if (newCurrentNode.endOffset == currentNode.startOffset) {
            return false
        }
        if (newCurrentNode.startOffset < currentNode.startOffset) {
            throw AssertionError("Rule `${rule.name}` returned end node ${newCurrentNode.type}(`${newCurrentNode.text}`, ${newCurrentNode.startOffset}-${newCurrentNode.endOffset}) that starts before its region ${currentNode.type}(`${currentNode.text}`, ${currentNode.startOffset}-${currentNode.endOffset})")
        }
        if (rule.startsInclusive) {
            return false
        }
        if (rule.greedyCondition?.invoke(currentRegionNode) == true) {
            return false
        }

        val newNodeLine = text.lineNumber(nextAfterRuleNode.startOffset)
        if (newNodeLine >= lineFrom - 1) {
            return false
        }
        logger.skipRuleBeforeRange(currentIndent, result.lastIndentedLine, activeRegions.size, rule, currentNode, newCurrentNode)

        // The line is read from the token being left, before currentNode moves.
        currentNodeStartLine = this.text.lineNumber(currentNode.startOffset)
        currentNode = newCurrentNode

        return true
    }

    /**
     * Pops regions from the top while the current token reaches their end, by end offset for
     * inclusive ends and by start offset for exclusive ones. It stops at the first region with the
     * other inclusivity, an unreached end or no end node, so an outer region never closes before
     * an inner one.
     */
    private fun tryCloseRegions(inclusive: Boolean) {
        while (true) {
            val currentRegion = activeRegions.peekOrNull() ?: break
            val endNode = currentRegion.endNode ?: break
            if (currentRegion.rule.endsInclusive != inclusive) {
                break
            }
            if (inclusive) {
                if (currentNode.endOffset >= endNode.endOffset) {
                    closeRegion(currentNode)
                    continue
                } else {
                    break
                }
            } else {
                if (currentNode.startOffset >= endNode.startOffset) {
                    closeRegion(currentNode)
                    continue
                } else {
                    break
                }
            }
        }
    }

    private fun tryApplyIndents() {
        if (parserSpecific.isSpace(currentNode)) {
            return
        }
        val isNewLine = parserSpecific.isNewLine(currentNode)
        if (isNewLine) {
            val newLinesCount =
                if (currentNode.length == 1L) 1 else currentNode.text.count { it == '\n' }
            if (newLinesCount > 1) {
                var currentline = currentNodeStartLine
                for (i in 1 until newLinesCount) {
                    currentline++
                    result.add(currentline, defferedGreedyIndent ?: currentIndent)
                    logger.multilineIndent(currentline, defferedGreedyIndent ?: currentIndent, activeRegions.size)
                    defferedGreedyIndent = null
                }
                return
            }
        }

        // Only the first non-space token of a line sets its indent.
        if (currentNodeStartLine <= result.lastIndentedLine) {
            return
        }

        if (isNewLine || currentNode.isToken) {
            activeRegionsAdjustment()
            // A deferred greedy indent wins only if the line is empty in the text.
            val indent = if (defferedGreedyIndent != null && text.line(currentNodeStartLine).content.isEmpty()) {
                defferedGreedyIndent
            } else currentIndent
            result.add(currentNodeStartLine, indent!!)
            defferedGreedyIndent = null
        }
    }

    /**
     * Runs only for non-blank lines above lineFrom whose current token is the first non-space one
     * on its line. It reconciles the computed indent with the indent the text really has, so the
     * range follows the surrounding code. Example: computed 8 and text 6 under a multi-line
     * STANDARD region give delta -2. The region's delta shrinks by 2 and the current indent
     * becomes 6.
     */
    private fun activeRegionsAdjustment() {
        val currentLine = currentNodeStartLine
        val activeRule = activeRegions.peekOrNull() ?: return
        if (currentLine < 0 || currentLine >= lineFrom) {
            return
        }
        if (text.line(currentLine).content.isBlank()) {
            return
        }
        if (!currentNode.startsFromNewLine(parserSpecific)) {
            return
        }
        if (activeRule.rule.indentType == IndentType.STANDARD || activeRule.rule.indentType == IndentType.DOUBLE || activeRegions.size == 1) {
            val isSingleLineRule =
                activeRule.startLineNumber == FormatterUtils.lastApplyingLineOfRegion(
                    activeRule.rule.endsInclusive,
                    text,
                    activeRule.enterNode,
                    activeRule.endNode
                )
            val originIndent = getOriginLineIndent(currentLine)
            val delta = originIndent - currentIndent

            if (delta != 0L && !isSingleLineRule) {
                activeRule.adjustDelta(activeRule.adjustedIndent.delta + delta)
                setCurrentIndent(originIndent.toLong())
                logger.adjustIndent(activeRule, currentIndent, currentLine, delta)
            }
        }
        // When the top region starts inclusively on this line, the indent it would get from its
        // parent is compared with the text. For CANCEL both regions' indents are rewritten, and
        // for standard-like types the difference moves onto the parent. Nothing happens if the
        // delta is zero and the parent is still unadjusted.
        if (activeRule.rule.startsInclusive && activeRule.startLineNumber == currentLine && activeRegions.size > 1) {
            val parentRegion = activeRegions[activeRegions.size - 2]
            val theoreticalIndent = calculateRegionIndent(
                activeRule.rule,
                activeRule.enterNode,
                parentRegion.adjustedIndent.indent,
                parentRegion
            )
            val originIndent = getOriginLineIndent(currentLine)
            val delta = originIndent - theoreticalIndent
            if (delta == 0L
                && parentRegion.adjustedIndent.delta == parentRegion.originIndent.delta
            ) {
                return
            }
            when (activeRule.rule.indentType) {
                IndentType.CANCEL -> {
                    parentRegion.adjustedIndent = RegionIndents(
                        indent = originIndent + parentRegion.originIndent.delta,
                        indentBefore = originIndent.toLong()
                    )
                    activeRule.adjustedIndent = RegionIndents(
                        indent = parentRegion.adjustedIndent.indentBefore,
                        indentBefore = parentRegion.adjustedIndent.indent
                    )
                }

                IndentType.STANDARD,
                IndentType.ABSOLUTE_ZERO,
                IndentType.NEGATIVE_STANDARD,
                IndentType.SINGLE_SPACE -> {
                    parentRegion.adjustDelta(parentRegion.originIndent.delta + delta)
                    activeRule.adjustDelta((theoreticalIndent - parentRegion.originIndent.indent))
                }
                else -> {
                    return
                }
            }
            setCurrentIndent(originIndent.toLong())
            logger.adjustIndent(parentRegion, currentIndent, currentLine, delta)
        }
    }

    /**
     * Restores the indent in force before the region opened; only a greedy region leaves its inner
     * indent deferred, any other close clears it.
     */
    private fun closeRegion(currentNode: SyntaxNode) {
        val region = activeRegions.pop()
        val resultIndent = region.adjustedIndent.indentBefore
        defferedGreedyIndent = if (region.isGreedy) region.adjustedIndent.indent else null
        logger.closeRegion(currentIndent, result.lastIndentedLine, region, currentNode, activeRegions.size)
        setCurrentIndent(resultIndent)
    }

    /**
     * Collapsible rules may first close matching regions on top, and the new region inherits the
     * greediness of the last one closed. The indent is then computed from the indent those closes
     * restored. A region whose end node is its enter node is not pushed if it starts after a token
     * or ends exclusively, because it would cover nothing. In that case the unchanged current
     * indent is returned.
     */
    private fun openRegion(rule: IndentingRule, currentNode: SyntaxNode): Long {
        val collapsedRegion = tryCollapse(rule, currentNode, currentNodeStartLine)
        val newIndent = calculateRegionIndent(rule, currentNode)

        val newActiveRegion = ActiveIndentRegion(
            rule = rule,
            startLineNumber = currentNodeStartLine,
            initialRegionIndent = newIndent,
            indentBeforeOpening = currentIndent,
            id = regionId,
            enterNode = currentNode,
            endNode = getRuleExitNode(rule, currentNode),
            isGreedy = collapsedRegion?.isGreedy ?: rule.greedyCondition?.invoke(currentNode) == true
        )

        if ((newActiveRegion.endNode == newActiveRegion.enterNode)
            && (!newActiveRegion.rule.startsInclusive && newActiveRegion.enterNode.isToken
                    || !newActiveRegion.rule.endsInclusive)
        ) {
            return currentIndent
        }

        regionId++

        logger.openRegion(newIndent, newActiveRegion, currentNode, activeRegions.size)
        this.activeRegions.add(newActiveRegion)

        return newIndent
    }

    private fun getRuleExitNode(rule: IndentingRule, currentNode: SyntaxNode): SyntaxNode? {
        val exitNode = rule.endLocator(currentNode)
        val lastActiveRegion = activeRegions.peekOrNull() ?: return exitNode
        if (lastActiveRegion.endNode == null) {
            return exitNode
        }
        return exitNode
    }

    /**
     * Pops top regions while isCollapsesWith accepts them and returns the last one popped, or null
     * when none is popped or the rule is not collapsable.
     */
    private fun tryCollapse(rule: IndentingRule, currentNode: SyntaxNode, currentNodeStartLine: Long): ActiveIndentRegion? {
        if (!rule.collapsable) return null
        var result: ActiveIndentRegion? = null
        while (true) {
            val lastActiveRegion = activeRegions.peekOrNull() ?: return result
            if (!lastActiveRegion.isCollapsesWith(currentNode, currentNodeStartLine, rule, text)) {
                break
            }
            closeRegion(currentNode)
            logger.collapseRegion(currentIndent, currentNodeStartLine, rule, lastActiveRegion, currentNode, activeRegions.size)
            result = lastActiveRegion
        }
        return result
    }

    /**
     * Derives a new region's indent from the given indent and the enclosing region. Examples with
     * indent 4 and indent size 4: STANDARD 8, DOUBLE 12, SINGLE_SPACE 5, SKIP 4, NEGATIVE_STANDARD
     * 0 (never below zero).
     */
    private fun calculateRegionIndent(
        rule: IndentingRule,
        currentNode: SyntaxNode,
        currentIndent: Long,
        currentRegion: ActiveIndentRegion?
    ): Long = when (rule.indentType) {
        IndentType.CANCEL -> {
            // CANCEL returns to the indent from before the enclosing region opened, unless there
            // is none or that region is itself CANCEL.
            if (currentRegion == null || currentRegion.rule.indentType == IndentType.CANCEL) currentIndent
            else currentRegion.adjustedIndent.indentBefore
        }

        IndentType.CURRENT -> getCalculatedIndent(currentNodeStartLine)

        IndentType.STANDARD -> currentIndent + settings.absoluteIndentSize

        IndentType.ABSOLUTE_ZERO -> 0L

        IndentType.NEGATIVE_STANDARD -> maxOf(
            0,
            currentIndent - settings.absoluteIndentSize
        )

        IndentType.SINGLE_SPACE -> currentIndent + 1

        IndentType.SKIP -> currentIndent

        IndentType.DOUBLE -> currentIndent + 2 * settings.absoluteIndentSize

        // ALIGNMENT lines up with the node's start column, for an inclusive start, or its end
        // column in the text. A node sitting at the line's own indent keeps the current indent.
        // Otherwise the column is shifted from the line's text indent to the last recorded indent.
        // Example: text indent 4, column 10 and last recorded 8 give 14.
        IndentType.ALIGNMENT -> {
            val offset = if (rule.startsInclusive) {
                currentNode.startOffset
            } else {
                currentNode.endOffset
            }
            val currentNodeStartLine = text.lineNumber(offset)
            val beforePositionAtLine = offset - text.lineStartOffset(currentNodeStartLine)
            val line = text.line(currentNodeStartLine)

            val columnBefore = settings.getColumnNumber(
                line.content,
                beforePositionAtLine
            )
            val indentBefore = settings.getAbsoluteIndentSizeForLine(line)

            if (columnBefore == indentBefore.toLong()) {
                currentIndent
            } else {
                val indentAfter = result.getLastIndentSize() ?: indentBefore
                columnBefore - indentBefore + indentAfter
            }
        }

        // RESET, under a non-CANCEL region, uses the indent computed for the previous line when
        // the node's line follows the region's start line; otherwise it uses the region's indent
        // from before it opened.
        IndentType.RESET -> {
            if (currentRegion == null || currentRegion.rule.indentType == IndentType.CANCEL) {
                currentIndent
            } else {
                val offset = if (rule.startsInclusive) {
                    currentNode.startOffset
                } else {
                    currentNode.endOffset
                }
                val currentNodeStartLine = text.lineNumber(offset)
                if (currentRegion.startLineNumber < currentNodeStartLine) {
                    getCalculatedIndent(currentNodeStartLine - 1)
                } else {
                    currentRegion.adjustedIndent.indentBefore
                }
            }
        }

        else -> throw Exception("Rule type ${rule.indentType} is not supported for region indent calculation")
    }

    private fun calculateRegionIndent(rule: IndentingRule, currentNode: SyntaxNode) =
        calculateRegionIndent(
            rule,
            currentNode,
            currentIndent,
            activeRegions.peekOrNull()
        )

    private fun getCalculatedIndent(lineNumber: Long): Long {
        var indent = currentIndent
        for (i in activeRegions.size - 1 downTo 0) {
            val activeRegion = activeRegions[i]
            if (activeRegion.startLineNumber < lineNumber) {
                break
            }
            indent -= activeRegion.adjustedIndent.delta
        }
        return indent
    }

    /**
     * Handles rules that write indents for whole line blocks, starting no earlier than the line
     * after the last recorded one; an empty range does nothing.
     */
    private fun applyBlockRule(rule: IndentingRule, openNode: SyntaxNode) {
        val exitNode = getRuleExitNode(rule, openNode)
        val lines =
            getRegionLineRange(rule, text, openNode, exitNode, result.lastIndentedLine)
        if (lines.first >= lines.last + 1) {
            return
        }
        if (lines.first > lines.last) {
            throw Exception("Invalid rule '${rule.name}'. It starts after its end. It starts at line ${lines.first} but ends at line ${lines.last}")
        }
        if (lines.start <= result.lastIndentedLine) {
            throw Exception("IndentingSession error. Custom region [$lines] starts before last indented line [${result.lastIndentedLine}]  ")
        }

        when (rule.indentType) {
            IndentType.CUSTOM -> applyBlockCustomRule(rule, lines, openNode, exitNode)
            IndentType.LEAVE_AS_IS, IndentType.SAVE_RELATIVE -> applyBlockSaveOriginRule(rule, lines)
            else -> throw Exception("Unsupported rule block type")
        }
    }

    /**
     * LEAVE_AS_IS keeps the text indents. SAVE_RELATIVE shifts the block by the last recorded
     * indent minus the text indent of the current line, but only when something is recorded and
     * that line is in range. Example: last recorded 8 and text 4 give +4.
     */
    private fun applyBlockSaveOriginRule(rule: IndentingRule, lines: LongRange) {
        val relativeOffset = if (rule.indentType == IndentType.LEAVE_AS_IS) {
            0
        } else if (result.isEmpty()) {
            0
        } else if (currentNodeStartLine < lineFrom) {
            0
        } else {
            val originFirstLineIndent = getOriginLineIndent(currentNodeStartLine)
            result.getLastIndentSize()!! - originFirstLineIndent
        }
        applyBlockSaveRelativeRule(rule, lines, relativeOffset)
    }

    private fun applyBlockSaveRelativeRule(rule: IndentingRule, lines: LongRange, relativeOffset: Int) {
        for(lineNumber in lines) {
            if (lineNumber < lineFrom || lineNumber > lineTo) {
                continue
            }
            val line = text.line(lineNumber)
            val originLineIndent = if (line.content.isEmpty()) {
                if (!result.isEmpty()) {
                    result.getLastIndentSize()!!
                } else {
                    if (lineNumber > 0) getOriginLineIndent(lineNumber - 1) else 0
                }
            } else {
                settings.getAbsoluteIndentSizeForLine(line) + relativeOffset
            }
            result.add(lineNumber, originLineIndent.toLong())
            logger.blockIndent(rule, lineNumber, originLineIndent)
        }
    }

    /**
     * The calculator receives the block's lines and a base indent string, and must return exactly
     * one string per line. The base comes from the text when the block starts above the range and
     * from the current indent otherwise. Afterwards the walk jumps to the exit node, or with no
     * exit node the line is set past the end of the text.
     */
    private fun applyBlockCustomRule(
        rule: IndentingRule,
        ruleLines: LongRange,
        openNode: SyntaxNode,
        exitNode: SyntaxNode?
    ) {
        val baseIndent =
            if (ruleLines.start < lineFrom) getOriginLineIndent(ruleLines.start) else currentIndent.toInt()
        val tabSequence = settings.getIndentString(baseIndent)
        val node = exitNode ?: openNode.root().lastLeaf()!!
        val resultLines = rule.calculate?.let {
            it(
                CustomIndenterArguments(
                    text,
                    tabSequence,
                    ruleLines,
                    settings,
                    rules,
                    openNode,
                    node,
                    aspectProvider
                )
            )
        } ?: throw Exception("custom calculator is null for custom indent rule '${rule.name}'")
        val linesCount = (ruleLines.last - ruleLines.first + 1).toInt()
        if (resultLines.size != linesCount) {
            throw Exception("Invalid custom rule output. Expected: $linesCount but was ${resultLines.size} lines")
        }
        for (i in 0 until linesCount) {
            val indentSize = resultLines[i]
            result.add(ruleLines.start + i, indentSize)
            logger.blockIndent(rule, result.lastIndentedLine, indentSize.length)
        }
        if (exitNode == null) {
            this.currentNodeStartLine = text.linesCount()
        } else {
            this.currentNode = exitNode
            this.currentNodeStartLine = text.lineNumber(this.currentNode.startOffset)
        }
    }

    private fun setCurrentIndent(indent: Long) {
        currentIndent = indent
    }

    private fun getOriginLineIndent(lineNumber: Long) =
        settings.getAbsoluteIndentSizeForLine(text.line(lineNumber))

    // Opens regions from the outermost ancestor starting at the current token down to the token itself
    private fun openRegionsInAncestorNodesReq(
        openBeforeToken: Boolean,
        currentToken: SyntaxNode,
        node: SyntaxNode?,
    ): Boolean {
        if (node == null) {
            return true
        }
        // Climbing stops at the first ancestor starting at another offset, so only nodes beginning
        // exactly at this token can open regions.
        if (node.startOffset != currentToken.startOffset) {
            return true
        }
        // A false result means a skip already moved the walk, so no inner regions are opened.
        if (!openRegionsInAncestorNodesReq(openBeforeToken, currentToken, node.parent())) {
            return false
        }

        // Only the first rule in set order is used for a node, and it must match the phase's
        // inclusivity, its start condition and any contextual condition.
        val rule = rules.rules.firstOrNull {
            it.startsInclusive == openBeforeToken
                    && it.regionStart(node)
                    && (it.contextualCondition == null
                    || it.contextualCondition.invoke(
                CustomContextRuleConditionArguments(
                    text, settings, aspectProvider, node
                )
            ) == true
                    )
        } ?: return true
        if (trySkipRuleRegionThatEndsBeforeRange(node, rule)) {
            logger.skipRule(currentIndent, result.lastIndentedLine, activeRegions.size, node, rule)
            return false
        }
        // Block rules write indents directly; other rules open a region, whose indent becomes
        // current.
        when (rule.indentType) {
            IndentType.CUSTOM, IndentType.LEAVE_AS_IS, IndentType.SAVE_RELATIVE -> applyBlockRule(rule, node)
            else -> setCurrentIndent(openRegion(rule, node))
        }
        return true
    }

}

/**
 * True when only space tokens separate this node from a preceding newline or from the start of the
 * tree.
 */
internal fun SyntaxNode.startsFromNewLine(parserSpecific: IndentParserSpecific): Boolean {
    var current = this
    while (true) {
        val prev = current.leafLeft() ?: return true
        if (parserSpecific.isNewLine(prev)) return true
        if (!parserSpecific.isSpace(prev)) return false

        current = prev
    }
}
