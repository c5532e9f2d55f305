package selbetra.model.entity.net

/**
 *
 * 一度キャッチのレスポンスが Error を含んだ場合、すべてがこのクラスにラッピングされ戻される
 * Error でなかった場合は、 data にそのままデータが入る
 */
data class ApiClientResponseEntity<T>(val isError: Boolean, val status: Int, val data: T, val errorMessage: String)
