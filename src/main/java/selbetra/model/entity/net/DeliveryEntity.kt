/*
 * Holds one delivery's schedule, venue and archive expiry as plain strings. Only venue_name and
 * archiveexp_date may be null.
 */
package selbetra.model.entity.net

/**
 * Dates, datetimes and the time range are kept as unparsed strings.
 */
data class DeliveryEntity(val contents_name:String,
                          val delivery_date:String,
                          val delivery_start_datetime:String,
                          val delivery_end_datetime:String,
                          val delivery_time_range:String,
                          val venue_name:String?,
                          val archiveexp_date:String?){
}
