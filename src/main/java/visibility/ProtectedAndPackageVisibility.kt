/*
 * Models the combined protected-and-package visibility. It is equal only to itself, incomparable
 * with internal, wider than Private and PrivateToThis, and narrower than everything else. It
 * normalizes to protected and is exposed as public API through one shared INSTANCE.
 */
package visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

class ProtectedAndPackageVisibility(
    name: String,
    isPublicAPI: Boolean
) : Visibility(name, isPublicAPI) {

    override fun normalize(): Visibility = Visibilities.Protected.INSTANCE

    // Not comparable with internal; wider than the private visibilities only.
    override fun compareTo(visibility: Visibility): Int? {
        if (this == visibility) return 0
        return when {
            // A null result means neither visibility contains the other, so callers get no
            // ordering here and must handle null rather than a number.
            visibility === Visibilities.Internal.INSTANCE -> null
            visibility === Visibilities.Private.INSTANCE -> 1
            visibility === Visibilities.PrivateToThis.INSTANCE -> 1
            else -> -1
        }
    }

    override fun getInternalDisplayName(): String = "protected/*protected and package*/"

    companion object {
        @JvmField
        val INSTANCE = ProtectedAndPackageVisibility("protected_and_package", true)
    }
}
