package app.ets

/**
 * Client for ETS server.
 */
interface EtsClient : EtsConnection, RequestSender
