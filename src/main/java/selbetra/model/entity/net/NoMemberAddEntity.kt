/*
 * Bundles an integer customer id with three string values: access token, expiry date and API
 * version.
 */
package selbetra.model.entity.net

data class NoMemberAddEntity(val app_customer_id: Int, val access_token: String, val expire_date: String, val api_version: String) {

}
