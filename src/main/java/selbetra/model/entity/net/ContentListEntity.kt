/*
 * Wraps a nullable list, so callers must treat null apart from an empty list.
 */
package selbetra.model.entity.net

class ContentListEntity (
    val list: List<ContentListItemEntity>?
)
