/*
 * Extension functions on LookupTracker that take a lookup location, a scope owner and a name; neither stores
 * anything or returns a value.
 */
package app.lookup

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.incremental.components.LookupTracker
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.name.Name

// Nothing is recorded; the arguments are only evaluated.
fun LookupTracker.recordLookup(
    from: NoLookupLocation,
    scopeOwner: ClassDescriptor,
    name: Name,
) {
}

fun LookupTracker.recordClassifierLookup(
    from: NoLookupLocation,
    scopeOwner: PackageFragmentDescriptor,
    name: Name,
) {
    scopeOwner.fqName.asString()
    name.asString()
}
