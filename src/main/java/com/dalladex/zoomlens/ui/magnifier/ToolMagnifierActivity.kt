/*
 * The magnifier opened from the toolbox's tool card and the drawer.
 */
package com.dalladex.zoomlens.ui.magnifier

class ToolMagnifierActivity : MagnifierActivity()
