/*
 * Routes clicks from several screens through one listener. Each branch casts target and argument
 * to the types it expects, so a mismatched pair throws ClassCastException only when the click
 * happens. Kinds 0 to 4 pass a list item to its adapter or open manual import, kind 5 confirms the
 * privacy dialog, and every other value advances onboarding.
 */
package listeners

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.Toast

import androidx.viewpager2.widget.ViewPager2

import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.data.drugaccount.DrugAccountRecord
import com.dalladex.zoomlens.data.health.BloodPressureRecord
import com.dalladex.zoomlens.data.mock.ReaderBookmark
import com.dalladex.zoomlens.data.mock.ReaderDocument
import com.dalladex.zoomlens.ui.health.BloodPressureAdapter
import com.dalladex.zoomlens.ui.lifeaccount.DrugAccountAdapter
import com.dalladex.zoomlens.ui.login.SplashActivity
import com.dalladex.zoomlens.ui.onboarding.OnboardingActivity
import com.dalladex.zoomlens.ui.reader.BookmarkArchiveActivity
import com.dalladex.zoomlens.ui.reader.ReaderImportActivity
import com.dalladex.zoomlens.ui.toolbox.ToolboxFragment
import prefs.PreferenceStore

// Click handler shared by several screens; [kind] selects the action.
class DispatchingClickListener(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val argument: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val adapter = target as BookmarkArchiveActivity.BookmarkAdapter
                val bookmark = argument as ReaderBookmark
                adapter.onItemClick(bookmark)
            }

            1 -> {
                val fragment = target as ToolboxFragment
                val importContext = argument as Context
                // The fragment starts the activity, but the intent is built from the separately
                // supplied context, with both optional arguments null and the mode MANUAL_INPUT.
                fragment.startActivity(ReaderImportActivity.ReaderImportIntents.create(importContext, null, null, "MANUAL_INPUT"))
            }

            2 -> {
                val adapter = target as ToolboxFragment.DocAdapter
                val document = argument as ReaderDocument
                adapter.onItemClick(document)
            }

            3 -> {
                val bpAdapter = target as BloodPressureAdapter
                val record = argument as BloodPressureRecord
                // onRecordClick is nullable, so with no callback set the click does nothing.
                bpAdapter.onRecordClick?.invoke(record)
            }

            4 -> {
                val adapter = target as DrugAccountAdapter
                val record = argument as DrugAccountRecord
                adapter.onRecordClick(record)
            }

            5 -> {
                val dialogView = target as View
                val activity = argument as SplashActivity
                val checkbox = dialogView.findViewById<CheckBox>(R.id.cbAgree)
                // With the agreement box unchecked, only a hint toast appears; the dialog stays
                // open and nothing is stored.
                if (!checkbox.isChecked) {
                    Toast.makeText(activity, R.string.splash_privacy_checkbox_hint, Toast.LENGTH_SHORT).show()
                } else {
                    // The agreement flag is saved with apply, which writes asynchronously, before
                    // the dialog is dismissed and navigation continues.
                    PreferenceStore.get(activity)
                        .edit()
                        .putBoolean("privacy_agreement_agreed", true)
                        .apply()
                    // When dialog is null the dismissal is skipped, but the agreed flag and
                    // navigation still happen.
                    activity.dialog?.dismiss()
                    activity.agreed = true
                    activity.navigateNext()
                }
            }

            else -> {
                val onboardingActivity = argument as OnboardingActivity
                val viewPager = target as ViewPager2
                // Any kind other than 0 to 5 lands in this branch. Example: with three pages
                // lastIndex is 2, so items 0 and 1 advance by one, and item 2 finishes onboarding
                // instead.
                if (viewPager.currentItem < onboardingActivity.pages.lastIndex) {
                    viewPager.setCurrentItem(viewPager.currentItem + 1)
                } else {
                    onboardingActivity.finishOnboarding()
                }
            }
        }
    }
}
