/*
 * Lists four kinds of network failure the web layer can report.
 */
package app.web

enum class NetworkErrorType {
    CONNECTION_ERROR, HTTP_ERROR, SSL_ERROR, NO_EXTERNAL_APP_FOUND
}
