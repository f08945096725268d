/*
 * Internal type that extends CoreBase and adds no members.
 */
package core

import sdk.CoreBase

internal interface CoreComponent : CoreBase
