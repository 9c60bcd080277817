/*
 * Starts the main activity and checks three tabs and a non-empty Discover list. It then selects
 * each tab in turn, draws the window's decor view into a bitmap and writes it as a PNG named after
 * the tab. Native graphics mode lets the draw produce real pixels.
 */
package com.example.raccoon.dialogwidget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.raccoon.dialogwidget.app.activity.main.discover.DiscoverFragment
import com.google.android.material.tabs.TabLayout
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** S1: the launcher activity shows its three tabs; a PNG of each goes to target/screenshots. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Test
    fun startsWithThreeTabs() {
        val activity = startApp().get()
        val tabs = activity.findViewById<TabLayout>(R.id.mainTabs)
        assertEquals(3, tabs.tabCount)
        val discover = activity.supportFragmentManager.fragments[0] as DiscoverFragment
        assertTrue(discover.vb.recyclerView.adapter!!.itemCount > 0)
        for ((i, name) in listOf("discover", "favorites", "profile").withIndex()) {
            tabs.getTabAt(i)!!.select()
            idle()
            val root = activity.window.decorView
            // Uses the decor view's size after layout; a zero width or height would make
            // createBitmap throw.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screenshots").mkdirs()
            // The quality argument is ignored for PNG, which is lossless.
            File("target/screenshots/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Index i of the fragment list is the fragment for tab i.
            assertTrue(activity.supportFragmentManager.fragments[i].isVisible)
        }
    }
}
