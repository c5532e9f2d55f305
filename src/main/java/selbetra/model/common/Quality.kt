/*
 * Quality levels with an Int rawValue, 1 highest, 3 normal.
 */
package selbetra.model.common

enum class Quality(val rawValue: Int) {
    HIGHEST(1),
    HIGH(2),
    NORMAL(3)
}
