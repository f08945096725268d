/*
 * Builds a d_2 from the five fields of a k_2.b_2, passed in order.
 */
package i3

import h3.k_2

class f_2 : k_2.c_2 {
    override fun a(configuration: k_2.b_2): k_2 = d_2(
        configuration.a,
        configuration.b,
        configuration.c,
        configuration.d,
        configuration.e
    )
}
