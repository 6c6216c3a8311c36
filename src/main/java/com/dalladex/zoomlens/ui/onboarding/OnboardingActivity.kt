/*
 * Shows the introduction pages in a ViewPager2. Next goes through DispatchingClickListener, skip
 * through ScreenClickListener kind 8; both end in finishOnboarding, which remembers that
 * onboarding was done and opens the main screen.
 */
package com.dalladex.zoomlens.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui.ScreenClickListener
import com.dalladex.zoomlens.MainActivity
import com.dalladex.zoomlens.R
import listeners.DispatchingClickListener
import prefs.PreferenceStore

class OnboardingActivity : AppCompatActivity() {

    /**
     * The pager's page count comes from this list's size, and each page shows one entry as its
     * whole text, so adding an entry adds a page with nothing else to change.
     */
    val pages = listOf(
        "大字阅读：早报书架与沉浸阅读，字号、行距、纸色随心调",
        "视力自测：E 字阶梯检测，一键套用推荐放大倍数与字号",
        "护眼朗读：拍照识字排成大字报，点哪段就从哪段读",
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        // The adapter builds each page in code as a bare TextView, so the pager needs no item
        // layout and every page has the same view type.
        viewPager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                    // Both dimensions must be MATCH_PARENT, because ViewPager2 throws when its
                    // pages do not fill it.
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    gravity = Gravity.CENTER
                    textSize = 26f
                    // The padding is in raw pixels, while textSize set this way is in sp and so
                    // follows the system font scale.
                    setPadding(48, 48, 48, 48)
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = pages[position]
            }

            override fun getItemCount() = pages.size
        }
        // The next button's listener is given the pager as well as the activity, while the skip
        // button's listener gets only the activity.
        findViewById<android.view.View>(R.id.btnNext).setOnClickListener(DispatchingClickListener(6, viewPager, this))
        findViewById<android.view.View>(R.id.btnSkip).setOnClickListener(ScreenClickListener(this, 8))
    }

    /**
     * apply writes to disk in the background but updates the in-memory preferences at once, so a
     * read right after sees true; finish removes this screen, so back from the main screen does
     * not return here.
     */
    fun finishOnboarding() {
        PreferenceStore.get(this).edit().putBoolean(KEY_FINISHED, true).apply()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    companion object {
        /**
         * The test helpers write this same literal into zoomhelper_prefs to skip the intro, so the
         * two must change together.
         */
        const val KEY_FINISHED = "onboarding_finished"
    }
}
