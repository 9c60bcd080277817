/*
 * Runs a purchase when the buy button is tapped, reports whether it was paid, and shows the
 * matching state text. Billing.purchase is called on the click's thread and its result is used at
 * once. newIntent is how other screens open this one.
 */
package com.example.raccoon.dialogwidget.app.activity.other

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.example.raccoon.dialogwidget.R
import com.example.raccoon.dialogwidget.databinding.ActivityPurchaseBinding
import com.jalnezo.comm.widget.global.base.BaseAppActivity
import unnamed.App
import unnamed.Billing

class PurchaseActivity : BaseAppActivity<ActivityPurchaseBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb.backImg.setOnClickListener { finish() }
        vb.buyBtn.setOnClickListener {
            val paid = Billing.purchase()
            App.get().reportSink.bootPurchaseResult(paid)
            vb.stateTv.setText(if (paid) R.string.purchase_paid else R.string.purchase_unpaid)
        }
    }

    companion object {
        fun newIntent(context: Context?) = Intent(context, PurchaseActivity::class.java)
    }
}
