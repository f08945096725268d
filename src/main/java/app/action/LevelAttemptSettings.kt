/*
 * Supplies the persisted preference that holds the level attempt number.
 */
package app.action

import com.f2prateek.rx.preferences2.Preference

internal interface LevelAttemptSettings {
    val levelAttempt: Preference<Int>
}
