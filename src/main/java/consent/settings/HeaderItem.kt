package consent.settings

/**
 * Marker of a stored consent state value (enums of each consent kind); the code names it
 * HeaderItem and ConsentStateValue.
 */
interface HeaderItem

typealias ConsentStateValue = HeaderItem
typealias ConsentState = HeaderItem
typealias RepositoryState = HeaderItem
