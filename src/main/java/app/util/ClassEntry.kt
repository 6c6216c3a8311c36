/*
 * The value that ShimUtils.wrapMap returns and singletonMap stores against a class.
 */
package app.util

data class ClassEntry(val wrapper: Int)
