/*
 * Outcomes MainActivity maps to restarting, opening the store, or closing.
 */
package selbetra.model.common

enum class ErrorType {
    ERROR_RESTART,
    ERROR_TO_STORE,
    ERROR_END
}
