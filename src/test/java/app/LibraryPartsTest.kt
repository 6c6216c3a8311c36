/*
 * Plain JUnit tests, without Robolectric, for helpers that plug into kotlin-reflect internals or
 * wrap small pieces of arithmetic, easing and resource loading. Each test builds its subject
 * directly, often with kotlin-reflect's own singletons on the other side, and checks only returned
 * values or the calls made on it. The tests share no state, so they can run in any order.
 */
package app

import app.resources.ResourceLoader
import app.util.ClassEntry
import app.util.ResolverContext
import app.util.ShimUtils
import kotlin.jvm.internal.ClassReference
import app.lookup.recordClassifierLookup
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.incremental.components.LookupTracker
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.incremental.components.LookupLocation
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.scopes.DescriptorKindFilter
import memberscope.AbstractMemberScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import visibility.PackageVisibility
import visibility.ProtectedAndPackageVisibility

class LibraryPartsTest {

    @Test
    fun visibilitiesRankAgainstKotlinReflectOnes() {
        // Custom visibilities are compared against kotlin-reflect's ones through compareTo, which
        // returns an Int? here.
        val pkg = PackageVisibility.INSTANCE
        assertEquals(0, pkg.compareTo(pkg))
        assertEquals(1, pkg.compareTo(Visibilities.Private.INSTANCE))
        assertEquals(1, pkg.compareTo(Visibilities.PrivateToThis.INSTANCE))
        assertEquals(-1, pkg.compareTo(Visibilities.Internal.INSTANCE))
        assertSame(Visibilities.Protected.INSTANCE, pkg.normalize())
        assertEquals("public/*package*/", pkg.internalDisplayName)

        val both = ProtectedAndPackageVisibility.INSTANCE
        // A null result means the two visibilities have no order; this one still ranks above
        // private and below public.
        assertNull(both.compareTo(Visibilities.Internal.INSTANCE))
        assertEquals(1, both.compareTo(Visibilities.Private.INSTANCE))
        assertEquals(-1, both.compareTo(Visibilities.Public.INSTANCE))
        assertTrue(both.isPublicAPI)
        assertEquals("protected/*protected and package*/", both.internalDisplayName)
    }

    @Test
    fun memberScopeDefaultsAreEmpty() {
        // Only recordLookup needs a body, so every other member asserted below comes from
        // AbstractMemberScope.
        val scope = object : AbstractMemberScope() {
            override fun recordLookup(name: Name, location: LookupLocation) {}
        }
        val name = Name.identifier("x")
        assertTrue(scope.functionNames.isEmpty())
        assertTrue(scope.variableNames.isEmpty())
        // Unlike the function and variable name sets, classifierNames is null rather than empty.
        assertNull(scope.classifierNames)
        assertTrue(scope.getContributedFunctions(name, NoLookupLocation.FROM_TEST).isEmpty())
        assertTrue(scope.getContributedDescriptors(DescriptorKindFilter.ALL) { true }.isEmpty())
    }

    @Test
    fun classifierLookupReadsTheOwnersNameAndRecordsNothing() {
        val asked = mutableListOf<String>()
        // The proxy implements PackageFragmentDescriptor, answers getFqName with a real FqName and
        // every other method with null, and records each method name it is asked for.
        val owner = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PackageFragmentDescriptor::class.java)) { _, method, _ ->
            asked += method.name
            if (method.name == "getFqName") FqName("app.lookup") else null
        } as PackageFragmentDescriptor
        LookupTracker.DO_NOTHING.INSTANCE.recordClassifierLookup(NoLookupLocation.FROM_TEST, owner, Name.identifier("X"))
        // Exactly one read of the owner's FqName is allowed, even with the do-nothing tracker; any
        // other call on the owner would show up in the list.
        assertEquals(listOf("getFqName"), asked)
    }

    @Test
    fun resolverContextFillsItsFieldsCrosswise() {
        val resolver = kotlin.reflect.jvm.internal.impl.load.java.lazy.TypeParameterResolver { null }
        val components = app.resolver.ResolverComponents()
        val qualifiers = app.delegate.QualifierDelegate()
        // The constructor fills fields crosswise: the resolver goes into delegate, the qualifier
        // delegate fills both types and typeParameterResolver, and typeQualifierDelegate wraps the
        // context itself.
        val context = ResolverContext(components, resolver, qualifiers)
        assertSame(components, context.components)
        assertSame(resolver, context.delegate)
        assertSame(qualifiers, context.types)
        assertSame(qualifiers, context.typeParameterResolver)
        val typeResolver = context.typeQualifierDelegate as kotlin.reflect.jvm.internal.impl.load.java.lazy.types.ContextTypeResolver
        assertSame(context, typeResolver.context)
        // The no-argument constructor leaves components null.
        assertNull(ResolverContext().components)
    }

    @Test
    fun shimHelpersComputeWhatTheirCommentsSay() {
        // Each call pins one exact result, so any change to a helper's arithmetic fails here.
        assertEquals(10f, ShimUtils.scaleAndOffset(5f, 2f, 3f, 1f))
        assertEquals(6, ShimUtils.scaleDivide(7, 3, 4, 1))
        assertEquals(5, ShimUtils.varintSizeSum(300, 1, 1, 1))
        assertEquals(ClassEntry(7), ShimUtils.wrapMap(hashMapOf("a" to 1), 7))
        // With an empty suffix, the result is the Class's own toString; the appended "!" shows
        // that nothing trails it.
        assertEquals("class java.lang.String!", ShimUtils.concatClass(String::class.java, "") + "!")
        // Only the simple name is appended after the existing builder content.
        assertEquals("n=String", ShimUtils.appendClassName(ClassReference.Companion, String::class.java, StringBuilder("n=")))
        assertEquals("V1 · 2", ShimUtils.joinStrings("V1", " · 2"))
    }

    @Test
    fun easingsRunFromZeroToOne() {
        // Each of these codes picks an easing, and every one must map 0 to 0 and 1 to 1 within
        // 0.01.
        for (code in listOf(16, 17, 18, 19, 20, 21, 0)) {
            val easing = ShimUtils(code)
            assertEquals(0f, easing.getInterpolation(0f), 0.01f)
            assertEquals(1f, easing.getInterpolation(1f), 0.01f)
        }
        // Code 19 passes through the midpoint, 17 stays below the diagonal at half, and 0 dips
        // below zero early on.
        assertEquals(0.5f, ShimUtils(19).getInterpolation(0.5f), 0.01f)
        assertTrue(ShimUtils(17).getInterpolation(0.5f) < 0.5f)
        assertTrue(ShimUtils(0).getInterpolation(0.3f) < 0f)
    }

    @Test
    fun resourceLoaderOpensClasspathResourcesOrGivesNull() {
        // Read from the test classpath; the check only needs the weather screen's default city id
        // to appear in it.
        val stream = ResourceLoader.openResource("weather-aqi.json")!!
        assertTrue(stream.bufferedReader().readText().contains("110100"))
        // A missing path yields null rather than throwing.
        assertNull(ResourceLoader.openResource("no/such/file.txt"))
    }
}
