/*
 * Parameter keys of the ab_group event: test name and assigned group.
 */
package analytics.abtest

enum class AbEventParam {
    group,
    test
}
