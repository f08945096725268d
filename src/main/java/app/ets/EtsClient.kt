package app.ets

/**
 * Client for ETS server.
 */
internal interface EtsClient : EtsConnection, RequestSender
