/*
 * Hosts a navigation graph with three tabs and a side drawer. onCreate runs in a fixed order: it
 * applies the stored font scale, inflates the binding, attaches the insets listener, gets the
 * NavController, and then wires the listeners that receive this activity. navigateTo and
 * highlightTab are public so that objects holding the activity can call them. The back callback
 * closes an open drawer before allowing normal back handling.
 */
package com.dalladex.zoomlens

import app.listeners.DrawerClickListener
import app.listeners.InsetsPaddingListener
import app.listeners.NavDestinationListener
import app.util.ShimUtils

import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment

import com.dalladex.zoomlens.core.storage.StorageManager
import com.dalladex.zoomlens.databinding.ActivityMainBinding
import prefs.PreferenceStore

class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * The home destination. navigateTo pops back to it, and highlightTab falls back to it when
         * the graph has no current destination.
         */
        private val DEFAULT_TAB = R.id.homeFragment
    }

    /**
     * Both lateinit fields are assigned in onCreate before any listener is created. Reading either
     * one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding
    lateinit var navController: NavController

    /**
     * 导航到指定 Fragment
     */
    fun navigateTo(destId: Int) {
        // Does nothing when the target is already showing, so tapping the active tab does not push
        // a new entry.
        if (navController.currentDestination?.id == destId) return

        // popUpTo(DEFAULT_TAB, false) clears the stack down to home but keeps home. For example,
        // going home → module → ai leaves the stack as home, ai. So back from any tab returns to
        // home.
        val navOptions = NavOptions.Builder()
            .setLaunchSingleTop(true)
            .setPopUpTo(DEFAULT_TAB, false)
            .build()
        navController.navigate(destId, null, navOptions)
    }

    /**
     * 高亮当前选中的 tab
     */
    fun highlightTab(destId: Int) {
        // Active text and active underline both use colorPrimary. The colors are resolved again on
        // every call.
        val activeText   = ContextCompat.getColor(this, R.color.colorPrimary)
        val inactiveText = ContextCompat.getColor(this, R.color.colorTextTertiary)
        val activeLine   = ContextCompat.getColor(this, R.color.colorPrimary)
        val inactiveLine = ContextCompat.getColor(this, R.color.colorDivider)

        // Each triple pairs a destination id with its tab label and underline. Any id other than
        // these three leaves all tabs inactive.
        listOf(
            Triple(R.id.homeFragment,  binding.homeTabText,  binding.homeTabLine),
            Triple(R.id.moduleFragment, binding.moduleTabText, binding.moduleTabLine),
            Triple(R.id.aiFragment,    binding.aiTabText,  binding.aiTabLine)
        ).forEach { (id, text, line) ->
            val isActive = id == destId
            text.setTextColor(if (isActive) activeText else inactiveText)
            text.setTypeface(null, if (isActive) Typeface.BOLD else Typeface.NORMAL)
            line.setBackgroundColor(if (isActive) activeLine else inactiveLine)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 在 super 之前应用字体缩放
        val prefs = PreferenceStore.get(this)
        // The default of 1f means nothing is written until a different scale has been stored.
        val scale = prefs.getFloat("font_user_scale", 1f)
        // canWrite requires the write-settings permission to have been granted. putFloat can still
        // throw, and the catch below absorbs that.
        if (scale != 1f && Settings.System.canWrite(this)) {
            try {
                Settings.System.putFloat(contentResolver, Settings.System.FONT_SCALE, scale)
            } catch (_: Exception) {
                // 写入失败时静默跳过，不影响应用启动
            }
        }

        super.onCreate(savedInstanceState)

        // 为 StorageManager 设置 context
        StorageManager.context = applicationContext

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 为根布局设置 insets 监听，传入两处布局的初始顶部内边距
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, InsetsPaddingListener(
            this@MainActivity,
            binding.topBar.paddingTop,
            binding.drawerTopBar.paddingTop
        ))

        // The paddings passed above are read before any insets apply, so they are the base values.
        // This request makes the listener run now, even if insets were dispatched before it was
        // attached.
        ViewCompat.requestApplyInsets(binding.root)

        // 获取 NavController
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        // This cast throws if navHostFragment is not a NavHostFragment. navController must be set
        // here, before the listeners and highlightTab below use it.
        navController = navHostFragment.navController

        // ── 绑定通用点击监听器 ──

        // 导航栏 tab
        binding.homeTab.setOnClickListener(DrawerClickListener(this@MainActivity, 2))
        // Every view gets its own integer code, and together the codes 0 to 13 are each used
        // exactly once.
        binding.moduleTab.setOnClickListener(DrawerClickListener(this@MainActivity, 3))
        binding.aiTab.setOnClickListener(DrawerClickListener(this@MainActivity, 4))

        navController.addOnDestinationChangedListener(NavDestinationListener(this@MainActivity))
        // Draws the first highlight directly. If the graph has no current destination yet, it uses
        // DEFAULT_TAB.
        highlightTab(navController.currentDestination?.id ?: DEFAULT_TAB)

        // 侧边栏版本号
        binding.versionText.text = ShimUtils.joinStrings(getString(R.string.version_info), " \u00b7 V1.0.0")

        // 侧边栏入口
        binding.menuButton.setOnClickListener(DrawerClickListener(this@MainActivity, 5))
        binding.drawerCloseButton.setOnClickListener(DrawerClickListener(this@MainActivity, 7))
        binding.bookmarkArchiveEntry.setOnClickListener(DrawerClickListener(this@MainActivity, 8))

        // 侧边栏二级入口
        binding.newspaperEntry.setOnClickListener(DrawerClickListener(this@MainActivity, 9))
        binding.visionTestEntry.setOnClickListener(DrawerClickListener(this@MainActivity, 10))
        binding.immersiveReaderEntry.setOnClickListener(DrawerClickListener(this@MainActivity, 11))
        binding.toolMagnifierEntry.setOnClickListener(DrawerClickListener(this@MainActivity, 12))
        binding.readingArchiveEntry.setOnClickListener(DrawerClickListener(this@MainActivity, 13))

        binding.homeEntry.setOnClickListener(DrawerClickListener(this@MainActivity, 0))
        binding.magnifierEntry.setOnClickListener(DrawerClickListener(this@MainActivity, 1))
        binding.profileEntry.setOnClickListener(DrawerClickListener(this@MainActivity, 6))

        // Registering with the activity ties the callback to its lifecycle.
        onBackPressedDispatcher.addCallback(this@MainActivity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                binding.run {
                    when {
                        // While the drawer is open, the back press only closes the drawer.
                        drawerLayout.isDrawerOpen(GravityCompat.START) -> drawerLayout.closeDrawer(GravityCompat.START)
                        else -> {
                            // Disabling this callback lets the re-sent back press reach the next
                            // handler or the default behavior, instead of looping back into this
                            // method. Re-enabling it keeps the drawer check active for the next
                            // press.
                            isEnabled = false
                            onBackPressedDispatcher.onBackPressed()
                            isEnabled = true
                        }
                    }
                }
            }
        })

        // 软键盘弹出时平移窗口
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

}
