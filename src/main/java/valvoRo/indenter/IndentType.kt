package valvoRo.indenter

/**
 * Each IndentingRule holds exactly one of these in indentType.
 */
enum class IndentType {
    STANDARD, // indent to one standard level
    DOUBLE, // indent to two standard levels
    NEGATIVE_STANDARD, // negative indent of one standard level
    ABSOLUTE_ZERO,  // indent to the level of the first line
    SINGLE_SPACE, // indent as previous line but add space to the beginning
    SAVE_RELATIVE, // indent inner block, but save relative indent of first line
    LEAVE_AS_IS, // do not indent at all
    CANCEL,  // delete all indent parts before newline
    RESET,  // cancel relative indent
    CURRENT, // set indent to current position
    SKIP,  // do not apply rule
    ALIGNMENT, // absolute with negative standard for closing node
    CUSTOM
}
