/*
 * Holds a mutable testing config that implementations can react to.
 */
package app.testing

import testing.TestingConfig

interface TestingConfigHolder {

    var config: TestingConfig
}
