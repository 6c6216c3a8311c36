/*
 * Holds resolver parts in untyped, mutable fields, filled by the three-argument constructor or
 * left null by the empty one.
 */
package app.util

import app.delegate.QualifierDelegate
import app.resolver.ResolverComponents

class ResolverContext {
    constructor(
        components: ResolverComponents,
        typeParameterResolver: kotlin.reflect.jvm.internal.impl.load.java.lazy.TypeParameterResolver,
        delegateForDefaultTypeQualifiers: QualifierDelegate
    ) {
        this.components = components
        // Arguments don't land in same-named fields: typeParameterResolver goes to delegate, and
        // the qualifier delegate fills both types and typeParameterResolver.
        this.delegate = typeParameterResolver
        this.types = delegateForDefaultTypeQualifiers
        this.typeParameterResolver = delegateForDefaultTypeQualifiers
        // Built last because it receives this along with the typeParameterResolver argument.
        this.typeQualifierDelegate =
            kotlin.reflect.jvm.internal.impl.load.java.lazy.types.ContextTypeResolver(this, typeParameterResolver)
    }

    constructor()

    var components : Any? = null
    var delegate : Any? = null
    var types : Any? = null
    var typeParameterResolver : Any? = null
    var typeQualifierDelegate : Any? = null
}
