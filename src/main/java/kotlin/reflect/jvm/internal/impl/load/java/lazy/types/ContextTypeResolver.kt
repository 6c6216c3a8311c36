/*
 * The type resolver that ResolverContext builds from itself and a type parameter resolver;
 * kotlin-reflect's own JavaTypeResolver takes only its LazyJavaResolverContext.
 */
package kotlin.reflect.jvm.internal.impl.load.java.lazy.types

import app.util.ResolverContext
import kotlin.reflect.jvm.internal.impl.load.java.lazy.TypeParameterResolver

class ContextTypeResolver(val context: ResolverContext, val typeParameterResolver: TypeParameterResolver)
