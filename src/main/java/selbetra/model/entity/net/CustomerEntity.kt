package selbetra.model.entity.net

/**
 * customer data for network api response.
 *
 * @property mk_customer_id, mk id.
 * @property customer_email, customer email.
 * @property display_name, name.
 * @property business_title, user title.
 * @property profile_img_url, profile image url.
 * @property moderator_flag, is moderator flag.
 * @property contribution_ranking, rank in sns.
 */
data class CustomerEntity(val display_name: String?,
                          val business_title: String?,
                          val profile_img_url: String?,
                          val moderator_flag: String,
                          val contribution_ranking: String,
                          val mk_customer_id: Int,
                          val customer_email: String?)
