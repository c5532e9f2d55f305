/*
 * Wraps a payload of any type T together with a ResultEntity.
 */
package selbetra.model.entity.net

data class ApiBaseResponseEntity<T>(
    val data: T,
    val result: ResultEntity
)
