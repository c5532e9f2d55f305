package selbetra.model.entity.net

/**
 * contents detail info for network api.
 *
 * @property product_id, product id.
 * @property product_type, product type.
 * @property product_type_name, product type name.
 * @property product_name, product name.
 * @property product_thumbnail_url, product thumbnail url.
 * @property contents_id, contents id.
 * @property contents_name, contents name.
 * @property contents_type, contents type.
 * @property delivery, contents delivery info.
 * @property is_download, is contents downloadable.
 * @property download_start_datetime, contents download start time.
 * @property video_info, video info.
 * @property published_status, published status.
 * @property element_html, element html.
 * @property wistia_video_script_tag, wistia script tag for wistia player.
 * @property limelight_live_url, limelight live streaming url.
 * @property live_publish_flag, live publish flag.
 * @property archive, live streaming archive, if exist.
 */
data class ContentsDetailEntity(val product_id: Int,
                                val product_name: String,
                                val product_type: String,
                                val product_type_name: String,
                                val product_thumbnail_url: String,
                                val contents_id: Int,
                                val contents_name: String,
                                val contents_type: String,
                                val delivery: DeliveryEntity,
                                val is_download: Boolean,
                                val download_start_datetime: String,
                                val video_info: VideoInfoEntity,
                                val published_status: Int,
                                val element_html: String,
                                val wistia_video_script_tag: String,
                                val limelight_live_url: String,
                                val live_publish_flag: String,
                                val archive: ArchiveEntity?)
