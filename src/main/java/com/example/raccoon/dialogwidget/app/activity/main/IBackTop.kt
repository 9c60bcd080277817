/*
 * MainActivity calls onBackTop on the page whose tab is reselected.
 */
package com.example.raccoon.dialogwidget.app.activity.main

/** A tab's page that scrolls back to its top when its tab is selected again. */
interface IBackTop {
    fun onBackTop()
}
