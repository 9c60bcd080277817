/*
 * A static screen whose content comes from its inflated layout; the back button closes it.
 */
package com.example.raccoon.dialogwidget.app.activity.other

import android.os.Bundle
import com.example.raccoon.dialogwidget.databinding.ActivityOpenSourceBinding
import com.jalnezo.comm.widget.global.base.BaseAppActivity

class OpenSourceActivity : BaseAppActivity<ActivityOpenSourceBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb.backImg.setOnClickListener { finish() }
    }
}
