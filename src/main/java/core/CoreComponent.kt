package core

import sdk.CoreBase

/**
 * Adds nothing to CoreBase; SdkFacade implements both this and CoreApi.
 */
interface CoreComponent : CoreBase
