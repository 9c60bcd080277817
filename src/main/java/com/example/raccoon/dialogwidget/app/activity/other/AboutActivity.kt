/*
 * Sets up the about screen: it styles the status bar and registers itself as the click handler for
 * the back button and three link rows. It also fills the story text from an HTML string resource
 * formatted with the two app name strings. onClick matches the tapped view by identity: back
 * closes the screen, the privacy and agreement rows open their URL resources in
 * BuiltInWebActivity, and the open-source row starts OpenSourceActivity.
 */
package com.example.raccoon.dialogwidget.app.activity.other

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.example.raccoon.dialogwidget.R
import com.example.raccoon.dialogwidget.databinding.ActivityAboutAppBinding
import com.jalnezo.comm.widget.global.activity.BuiltInWebActivity
import com.jalnezo.comm.widget.global.base.BaseAppActivity
import unnamed.StatusBarUtils

class AboutActivity : BaseAppActivity<ActivityAboutAppBinding>(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setup(this, true)
        vb.backImg.setOnClickListener(this)
        vb.privacyPolicyLayout.setOnClickListener(this)
        vb.userAgreementLayout.setOnClickListener(this)
        vb.openSourceLayout.setOnClickListener(this)
        vb.ourStoryDetailTv.setText(
            getHtmlString(
                R.string.our_story_detail, getString(
                    R.string.app_name
                ), getString(R.string.app_name_2)
            )
        )
    }

    override fun onClick(v: View) {
        // Reference equality works because the listener is registered only on these binding views
        // in onCreate. Any other view falls through without action.
        if (v === vb.backImg) {
            finish()
        } else if (v === vb.privacyPolicyLayout) {
            BuiltInWebActivity.start(context, getString(R.string.privacy_policy_url))
        } else if (v === vb.userAgreementLayout) {
            BuiltInWebActivity.start(context, getString(R.string.user_agreement_url))
        } else if (v === vb.openSourceLayout) {
            startActivity(
                Intent(
                    context,
                    OpenSourceActivity::class.java
                )
            )
        }
    }
}
