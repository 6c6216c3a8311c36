/*
 * Extension functions on a_2 that take a lookup location, a scope owner and a name; neither stores
 * anything or returns a value.
 */
package app.lookup

import E2.a_2
import S2.e_2
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import w2.b_2
import w2.t_2

// Nothing is recorded; the arguments are only evaluated.
fun a_2.recordLookup(
    from: NoLookupLocation,
    scopeOwner: b_2,
    name: e_2,
) {
}

fun a_2.recordClassifierLookup(
    from: NoLookupLocation,
    scopeOwner: t_2,
    name: e_2,
) {
    scopeOwner.d().b()
    name.c()
}
