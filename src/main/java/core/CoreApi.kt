/*
 * Internal API type that extends CoreSource and adds no members.
 */
package core

import sdk.CoreSource

internal interface CoreApi :
    CoreSource
