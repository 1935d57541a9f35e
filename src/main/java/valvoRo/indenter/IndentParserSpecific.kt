/*
 * Implementers must classify newline and space tokens; getBaseNode by default returns the root
 * unchanged and ignores the range.
 */
package valvoRo.indenter

import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface IndentParserSpecific {
    fun getBaseNode(root: SyntaxNode, range: LongRange): SyntaxNode {
        return root
    }
    fun isNewLine(token: SyntaxNode): Boolean
    fun isSpace(token: SyntaxNode): Boolean
}
