/*
 * Screen states as a sealed hierarchy. Each state carries four flags that the fragment applies
 * directly: WebView visibility, error panel, progress bar, and whether to load the URL.
 * LoadingState and LoadedState are singletons. The two error classes also implement ErrorInfo to
 * carry the error type, message and retry flags. They differ only in that ErrorReloadingState
 * disables retry, shows retry progress and requests a load.
 */
package app.web

internal sealed class BrowserViewState(
    val isWebViewVisible: Boolean,
    val isErrorVisible: Boolean,
    val isProgressVisible: Boolean,
    val shouldLoadUrl: Boolean,
) {

    object LoadingState : BrowserViewState(
        isWebViewVisible = false,
        isErrorVisible = false,
        isProgressVisible = true,
        shouldLoadUrl = true,
    )

    object LoadedState : BrowserViewState(
        isWebViewVisible = true,
        isErrorVisible = false,
        isProgressVisible = false,
        shouldLoadUrl = false,
    )

    /**
     * Lets the fragment handle both error states with one type check.
     */
    sealed interface ErrorInfo {

        val errorMessage: String

        val errorType: NetworkErrorType
        val isRetryEnabled: Boolean
        val isRetryInProgress: Boolean
    }


    class ErrorState(
        override val errorType: NetworkErrorType,
        override val errorMessage: String,
    ) : BrowserViewState(
        isWebViewVisible = false,
        isErrorVisible = true,
        isProgressVisible = false,
        shouldLoadUrl = false,
    ), ErrorInfo {

        override val isRetryEnabled: Boolean = true
        override val isRetryInProgress: Boolean = false

        /**
         * Value equality on errorType and errorMessage, so separately built instances with the
         * same values compare equal, unlike the identity equality of the singleton states.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ErrorState) return false

            if (errorType != other.errorType) return false
            return errorMessage == other.errorMessage
        }

        override fun hashCode(): Int {
            // Combines the same two fields that equals compares, so equal instances hash alike.
            var result = errorType.hashCode()
            result = 31 * result + errorMessage.hashCode()
            return result
        }

        override fun toString(): String {
            return "Error(errorType=$errorType, " +
                "errorMessage=$errorMessage)"
        }
    }

    class ErrorReloadingState(
        override val errorType: NetworkErrorType,
        override val errorMessage: String,
    ) : BrowserViewState(
        isWebViewVisible = false,
        isErrorVisible = true,
        isProgressVisible = false,
        shouldLoadUrl = true,
    ), ErrorInfo {

        override val isRetryEnabled: Boolean = false
        override val isRetryInProgress: Boolean = true

        /**
         * The exact class check means an ErrorReloadingState never equals an ErrorState, even when
         * its type and message match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ErrorReloadingState) return false

            if (errorType != other.errorType) return false
            return errorMessage == other.errorMessage
        }

        override fun hashCode(): Int {
            var result = errorType.hashCode()
            result = 31 * result + errorMessage.hashCode()
            return result
        }

        override fun toString(): String {
            return "ErrorReloading(errorType=$errorType, " +
                "errorMessage=$errorMessage)"
        }
    }

}
