/*
 * Forwards a stored position to one of several targets on click, with the integer kind fixed at
 * construction choosing how. Kinds 0 to 3 cast target to a position callback or to an adapter and
 * invoke its click lambda with position. Any other kind, including the 4 set by the Bundle
 * constructor, navigates the clicked view's NavController to destination position with target
 * as its arguments.
 */
package app.ui

import android.os.Bundle
import android.view.View

import androidx.navigation.Navigation

import com.dalladex.zoomlens.ui.reader.ImmersiveReaderActivity
import com.dalladex.zoomlens.ui.weather.CityPickerFragment

class ActionClickListener : View.OnClickListener {
    val position: Int
    val target: Any?
    val kind: Int

    // Navigates to the destination with the given arguments when clicked.
    constructor(position: Int, target: Bundle?) {
        this.target = target
        this.position = position
        this.kind = 4
    }

    constructor(target: Any?, position: Int, kind: Int) {
        this.kind = kind
        this.target = target
        this.position = position
    }

    // kind selects how the clicked position is delivered to target
    override fun onClick(view: View) {
        // A target whose type doesn't match its kind throws ClassCastException only when the click
        // happens, not at construction.
        when (kind) {
            0 -> (target as Function1<Int, Unit>).invoke(position)
            1 -> (target as ImmersiveReaderActivity.ParagraphAdapter).onParagraphSelected.invoke(position)
            2 -> (target as CityPickerFragment.CityAdapter).onCityClick.invoke(position)
            3 -> (target as CityPickerFragment.ProvinceAdapter).onProvinceClick.invoke(position)
            else -> Navigation.findNavController(view).navigate(position, target as Bundle?)
        }
    }
}
