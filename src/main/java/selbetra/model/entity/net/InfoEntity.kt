/*
 * Holds paging counts: a total item count plus a limit and an offset.
 */
package selbetra.model.entity.net

data class InfoEntity(val all_count:Int,val limit:Int,val offset:Int) {

}
