/*
 * Joins the level-attempt and user-action contracts into a single type.
 */
package app.action

internal interface LevelActionController : LevelAttemptController, UserActionController
