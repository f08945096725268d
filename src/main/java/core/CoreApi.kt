package core

import sdk.CoreSource

/**
 * Public surface of SdkFacade; it adds no members beyond CoreSource.
 */
interface CoreApi :
    CoreSource
