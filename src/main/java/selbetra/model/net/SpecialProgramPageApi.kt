/*
 * Fetches the program list page by posting the "specialprogrampage" action through ApiClient on
 * the IO dispatcher, with no parameters.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.SpecialProgramPageListEntity

/**
 *   プログラム一覧ページを出すためのAPI
 * */
class SpecialProgramPageApi {
    companion object {
        private const val ACTION = "specialprogrampage"
    }

    suspend fun execute(): ApiClientResponseEntity<SpecialProgramPageListEntity> {
        return withContext(Dispatchers.IO) {
            // Uses the httpPost call that takes no params map, because this request has no
            // arguments.
            ApiClient.httpPost(SpecialProgramPageListEntity::class.java, ACTION)
        }
    }
}
