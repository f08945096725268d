package consent5

/** Something that hands the consent state on to the ad networks while it lives. */
internal interface ConsentDispatcher
