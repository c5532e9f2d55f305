/*
 * Lets a view hold a replaceable presenter of type T.
 */
package selbetra.ui.base

interface BaseView<T> {
    var presenter: T
}
