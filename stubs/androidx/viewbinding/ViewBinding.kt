/*
 * Stand-in for androidx.viewbinding (not served by the registries): the interface that the
 * hand-written binding classes implement.
 */
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    val root: View
}
