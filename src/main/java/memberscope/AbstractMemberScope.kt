/*
 * Gives a member scope default answers: every lookup by name returns an empty list or null. The
 * two name-set methods build their results from getContributedDescriptors, so a subclass that
 * overrides only that one also
 * changes what they return.
 */
package memberscope

import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.incremental.components.LookupLocation
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.scopes.DescriptorKindFilter
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.FunctionsKt

abstract class AbstractMemberScope : MemberScope {
    /**
     * Keeps only the SimpleFunctionDescriptor results and collects their names into a LinkedHashSet, so first-seen
     * order is kept and repeated names merge. With the default getContributedDescriptors, the result is empty.
     */
    override fun getFunctionNames(): Set<Name> =
        getContributedDescriptors(DescriptorKindFilter.FUNCTIONS, FunctionsKt.alwaysTrue()).filterIsInstance<SimpleFunctionDescriptor>().mapTo(LinkedHashSet<Name>()) { it.name }

    override fun getContributedVariables(name: Name, location: LookupLocation): Collection<PropertyDescriptor> = emptyList()

    override fun getVariableNames(): Set<Name> =
        getContributedDescriptors(DescriptorKindFilter.VARIABLES, FunctionsKt.alwaysTrue()).filterIsInstance<SimpleFunctionDescriptor>().mapTo(LinkedHashSet<Name>()) { it.name }

    override fun getContributedFunctions(name: Name, location: LookupLocation): Collection<SimpleFunctionDescriptor> = emptyList()

    override fun getClassifierNames(): Set<Name>? = null

    override fun getContributedClassifier(name: Name, location: LookupLocation): ClassifierDescriptor? = null

    override fun getContributedDescriptors(
        kindFilter: DescriptorKindFilter, nameFilter: (Name) -> Boolean,
    ): Collection<DeclarationDescriptor> = emptyList()
}
