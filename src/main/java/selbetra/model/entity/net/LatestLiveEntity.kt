/*
 * Describes the latest live item: its product, its contents with a type string, and an optional
 * archive. Only archive may be null.
 */
package selbetra.model.entity.net

data class LatestLiveEntity(val product_id:Int,
                            val product_name:String,
                            val product_thumbnail_url:String,
                            val contents_id:Int,
                            val contents_name:String,
                            val contents_type:String,
                            val archive:ArchiveEntity?){
}
