/*
 * Carries a single integer customer id as immutable data with generated equality and copy.
 */
package selbetra.model.entity.net

data class MkCustomerUpdateEntity(val mk_customer_id: Int)
