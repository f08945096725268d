/*
 * Lists why the app was closed, as chosen by SessionMonitor.detectReason.
 */
package app.session3

enum class CloseReason { BACK, BACKGROUND }
