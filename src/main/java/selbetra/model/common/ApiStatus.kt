/*
 * Named HTTP status codes for comparing API responses. 440 is outside the standard HTTP set, so
 * its meaning comes only from the server.
 */
package selbetra.model.common

object ApiStatus {
    const val STATUS_OK = 200
    const val STATUS_NO_RETURN = 204
    const val STATUS_VALIDATED = 400
    const val STATUS_AUTHENTICATION_ERROR = 401
    const val STATUS_UNAUTHORIZED_METHOD = 405
    const val STATUS_REQUEST_TIMEOUT = 408
    const val STATUS_NOT_EXIST = 404
    const val STATUS_TOKEN_EXPIRED = 440
    const val STATUS_TOO_MANY_REQUESTS = 429
    const val STATUS_FATAL = 500
    const val STATUS_APP_VERSION_ERROR = 426
    const val STATUS_MAINTENANCE = 503
}
