/*
 * Shows the app's runtime and special permissions as a list, each row marked granted or not, and
 * sends a row tap to the matching system settings screen. A static table of definitions drives
 * everything: refreshPermissions re-checks each entry, turns it into a PermissionItem with
 * resolved strings, and installs a fresh PermissionAdapter. It runs on create and again on every
 * resume, so coming back from a settings screen shows the new state.
 */
package com.dalladex.zoomlens.ui.privacy

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.PermissionItem
import app.ui.ScreenClickListener
import com.dalladex.zoomlens.databinding.ActivityPrivacyPermissionBinding

class PrivacyPermissionActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPrivacyPermissionBinding
    private var permissionItems: List<PermissionItem> = emptyList()

    private data class PermissionDef(
        val permission: String,
        val iconRes: Int,
        val nameRes: Int,
        val descRes: Int,
        val intent: Intent
    )

    companion object {
        // Adapter row positions are used as indices into this list, so permissionItems must stay a
        // one-to-one, same-order map of it whenever entries are added or reordered.
        private val permissionDefs = listOf(
            PermissionDef(
                permission = Manifest.permission.CAMERA,
                iconRes = 2131165451,
                nameRes = 2131820960,
                descRes = 2131820961,
                intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // The package URI points the settings screen at this app's own page; each
                    // entry's Intent is built once, when the companion is initialised, and reused
                    // on every tap.
                    data = "package:com.dalladex.zoomlens".toUri()
                }
            ),
            PermissionDef(
                permission = Manifest.permission.WRITE_SETTINGS,
                iconRes = 2131165518,
                nameRes = 2131820981,
                descRes = 2131820982,
                intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).apply {
                    data = "package:com.dalladex.zoomlens".toUri()
                }
            ),
            PermissionDef(
                permission = Manifest.permission.READ_EXTERNAL_STORAGE,
                iconRes = 2131165522,
                nameRes = 2131820978,
                descRes = 2131820979,
                intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = "package:com.dalladex.zoomlens".toUri()
                }
            ),
            PermissionDef(
                permission = Manifest.permission.READ_MEDIA_IMAGES,
                iconRes = 2131165504,
                nameRes = 2131820976,
                descRes = 2131820977,
                intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = "package:com.dalladex.zoomlens".toUri()
                }
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivacyPermissionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener(ScreenClickListener(this, 0))

        binding.rvPermissions.layoutManager = LinearLayoutManager(this)
        refreshPermissions()
    }

    override fun onResume() {
        super.onResume()
        // Re-checks after the user returns from a settings screen; since onResume also follows
        // onCreate, a fresh launch checks twice.
        refreshPermissions()
    }

    private fun refreshPermissions() {
        permissionItems = permissionDefs.map { def ->
            // 1. 处理特殊权限的状态检测
            val isGranted = if (def.permission == Manifest.permission.WRITE_SETTINGS) {
                // 更改系统设置权限的检测方式
                Settings.System.canWrite(this)
            } else {
                // 普通权限的检测方式
                val check = ContextCompat.checkSelfPermission(this, def.permission)
                check == PackageManager.PERMISSION_GRANTED
            }

            // 2. 获取权限对应的显示文本
            val nameText = getString(def.nameRes)
            val descText = getString(def.descRes)

            // 3. 封装权限项对象
            PermissionItem(
                iconRes = def.iconRes,
                isGranted = isGranted,
                name = nameText,
                desc = descText
            )
        }

        // A new adapter is built on every refresh rather than updating the old one. The tap
        // handler reads permissionDefs, not permissionItems, which works because map keeps the
        // same order and size.
        val adapter = PermissionAdapter(permissionItems) { position ->
            val item = permissionDefs[position]
            startActivity(item.intent)
        }
        binding.rvPermissions.adapter = adapter
    }
}
