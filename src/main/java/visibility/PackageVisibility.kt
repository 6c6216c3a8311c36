/*
 * Models a package-level visibility in the Kotlin reflection descriptor model. It ranks above the
 * two private visibilities only, reports itself as protected when normalized, and is shared as one
 * INSTANCE that is not public API.
 */
package visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

class PackageVisibility(
    name: String,
    isPublicAPI: Boolean
) : Visibility(name, isPublicAPI) {

    /**
     * Normalizing reports this visibility as the standard protected visibility.
     */
    override fun normalize(): Visibility = Visibilities.Protected.INSTANCE

    // Package visibility is wider than the private visibilities only.
    override fun compareTo(visibility: Visibility): Int? {
        // Only the very same object counts as equal. Any other visibility, for example Public or
        // Protected, falls through to -1, meaning this one is narrower.
        if (this === visibility) return 0
        return when {
            visibility === Visibilities.Private.INSTANCE -> 1
            visibility === Visibilities.PrivateToThis.INSTANCE -> 1
            else -> -1
        }
    }

    override fun getInternalDisplayName(): String = "public/*package*/"

    companion object {
        @JvmField
        val INSTANCE = PackageVisibility("package", false)
    }
}
