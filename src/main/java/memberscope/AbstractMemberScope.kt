/*
 * Gives a member scope default answers: every lookup by name returns an empty list or null. The
 * two name-set methods build their results from g, so a subclass that overrides only g also
 * changes what they return.
 */
package memberscope

import S2.e_2
import memberscope.c
import w2.d_2
import w2.f_2
import w2.y
import kotlin.reflect.jvm.internal.impl.descriptors.g_2
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.FunctionsKt

abstract class AbstractMemberScope : MemberScope {
    /**
     * Keeps only the g_2 results and collects their names into a LinkedHashSet, so first-seen
     * order is kept and repeated names merge. With the default g, the result is empty.
     */
    override fun a(): Set<e_2> =
        g(c.p, FunctionsKt.a).filterIsInstance<g_2>().mapTo(LinkedHashSet<e_2>()) { it.name }

    override fun b(name: e_2, location: NoLookupLocation): Collection<y> = emptyList()

    override fun c(): Set<e_2> =
        g(c.q, FunctionsKt.a).filterIsInstance<g_2>().mapTo(LinkedHashSet<e_2>()) { it.name }

    override fun d(name: e_2, location: NoLookupLocation): Collection<g_2> = emptyList()

    override fun e(): Set<e_2>? = null

    override fun f(name: e_2, location: NoLookupLocation): d_2? = null

    override fun g(
        kindFilter: c, nameFilter: (e_2) -> Boolean,
    ): Collection<f_2> = emptyList()
}
