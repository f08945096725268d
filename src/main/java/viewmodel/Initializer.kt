/*
 * Pairs a view model class with the lambda that creates it from extras.
 */
package viewmodel

import androidx.lifecycle.ViewModel

public class Initializer<T : ViewModel>(
    public val clazz: Class<T>,
    public val initializer: (extras: Extras) -> T
)
