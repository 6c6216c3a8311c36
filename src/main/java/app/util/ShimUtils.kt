/*
 * An easing interpolator, plus a companion of small arithmetic, string-building and map helpers.
 * The easing value, fixed at construction, selects which of Transition's named easing curves maps
 * each interpolation input. The companion helpers keep no state and don't depend on any
 * instance.
 */
package app.util

import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.datastore.preferences.protobuf.CodedOutputStream
import androidx.fragment.app.Fragment

import java.util.Collections

import kotlin.jvm.internal.ClassReference

class ShimUtils(val easing: Int) : Interpolator {
    override fun getInterpolation(input: Float): Float {
        // Values 16 to 21 each pick a distinct Transition easing, in the order Transition declares
        // them (ease in-out, ease in, ease out, linear, bounce, overshoot). Any other value,
        // including 0 or negatives, falls back to anticipate.
        val type = when (easing) {
            16 -> 0
            17 -> 1
            18 -> 2
            19 -> 3
            20 -> 4
            21 -> 5
            else -> 6
        }
        return Transition.getInterpolator(type, null).getInterpolation(input)
    }
    companion object {
        /**
         * Worked example: scaleAndOffset(5, 2, 3, 1) is (5 - 2) * 3 + 1 = 10.
         */
        fun scaleAndOffset(a: Float, b: Float, c: Float, d: Float): Float =
            (a - b) * c + d

        fun sumDifference(a: Int, b: Int, c: Int, d: Int): Int =
            a + b - c - d

        /**
         * The string's hashCode is added before multiplying, and Int arithmetic wraps on overflow
         * rather than failing.
         */
        fun hashScale(a: Int, b: Int, c: String): Int =
            (a + c.hashCode()) * b

        // The unmodifiable copy of the map is made but not kept.
        fun wrapMap(src: HashMap<Any?, Any?>, wrapper: Int): ClassEntry {
            Collections.unmodifiableMap(HashMap(src))
            // Only wrapper reaches the returned ClassEntry, and src itself is read but left
            // unchanged.
            return ClassEntry(wrapper)
        }

        fun concatInt(value: Int, prefix: String): String =
            StringBuilder(prefix).append(value).toString()

        fun concatMixed(a: Int, prefix: String, mid: String, b: Int): String =
            StringBuilder(prefix).append(a).append(mid).append(b).toString()

        /**
         * The class is appended through its toString, which gives text like "class
         * java.lang.String" rather than the simple name.
         */
        fun concatClass(cls: Class<*>, prefix: String): String =
            StringBuilder(prefix).append(cls).toString()

        fun concatIntSuffix(prefix: String, value: Int, suffix: String): String =
            StringBuilder(prefix).append(value).append(suffix).toString()

        fun concatFragment(prefix: String, value: Fragment, suffix: String): String =
            StringBuilder(prefix).append(value).append(suffix).toString()

        fun joinStrings(prefix: String, value: String): String =
            prefix + value

        fun joinThree(a: String, b: String, c: String): String =
            a + b + c

        /**
         * Mutates the caller's builder before returning its whole contents, so repeated calls on
         * one builder keep accumulating.
         */
        fun appendLong(builder: StringBuilder, value: Long, suffix: String): String {
            builder.append(value)
            builder.append(suffix)
            return builder.toString()
        }

        /**
         * Appends the class's simple name, as the helper renders it, to the caller's builder, then
         * returns the builder's full text.
         */
        fun appendClassName(helper: ClassReference.Companion, cls: Class<*>, builder: StringBuilder): String {
            builder.append(helper.getClassSimpleName(cls))
            return builder.toString()
        }

        /**
         * Returns the builder rather than a String, so callers can keep appending.
         */
        fun buildMixed(a: Int, b: Int, prefix: String, mid: String, suffix: String): StringBuilder =
            StringBuilder(prefix).append(a).append(mid).append(b).append(suffix)

        fun newBuilder(value: String): StringBuilder =
            StringBuilder().append(value)

        fun buildWithInt(prefix: String, value: Int, suffix: String): StringBuilder =
            StringBuilder(prefix).append(value).append(suffix)

        fun newBuilderPair(a: String, b: String): StringBuilder =
            StringBuilder().append(a).append(b)

        fun buildThree(a: String, b: String, c: String): StringBuilder =
            StringBuilder(a).append(b).append(c)

        fun singletonMap(cls: Class<*>, value: ClassEntry): HashMap<Class<*>, ClassEntry> =
            HashMap<Class<*>, ClassEntry>().apply { put(cls, value) }

        /**
         * Integer division truncates before d is added: scaleDivide(7, 3, 4, 1) is 21 / 4 = 5,
         * plus 1 = 6. A c of zero throws ArithmeticException.
         */
        fun scaleDivide(a: Int, b: Int, c: Int, d: Int): Int =
            a * b / c + d

        /**
         * computeUInt32SizeNoTag gives the varint byte count of a treated as unsigned, from 1 to
         * 5. For example, a = 300 needs 2 bytes, so varintSizeSum(300, 1, 1, 1) is 5.
         */
        fun varintSizeSum(a: Int, b: Int, c: Int, d: Int): Int =
            CodedOutputStream.computeUInt32SizeNoTag(a) + b + c + d
    }
}
