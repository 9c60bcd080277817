/*
 * Builds an alert in code on an AppCompatDialog: a vertical column of title, message, a custom
 * content frame and a row of two buttons. The title and message stay hidden until a setter gives
 * them text. Each button click goes through a replaceable listener that receives the dialog and
 * BUTTON_NEGATIVE or BUTTON_POSITIVE; by default both listeners only dismiss. Nothing appears
 * until show is called.
 */
package com.jalnezo.comm.widget.global.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.example.raccoon.dialogwidget.R

/**
 * The app's alert. The first button shows "取消" until set; the second shows once set. Texts are a
 * String or a string resource id; setters chain.
 */
class CommAlertDialog(context: Context?, cancelable: Boolean) {
    enum class BtnStyle { SOLID, STROKE }

    /**
     * The given context must not be null. ctx is the dialog's own themed context, and every view
     * below is made with it.
     */
    private val dialog = AppCompatDialog(context!!)
    private val ctx = dialog.context
    private val titleTextView = TextView(ctx)
    val msgTextView = TextView(ctx)
    private val contentLayout = FrameLayout(ctx)
    private val btnLayout = LinearLayout(ctx)
    private val firstBtn = Button(ctx)
    private val secondlyBtn = Button(ctx)
    /**
     * The listeners are read at click time, so replacing one takes effect without rewiring the
     * buttons.
     */
    private var firstListener = DialogInterface.OnClickListener { d, _ -> d.dismiss() }
    private var secondlyListener = DialogInterface.OnClickListener { d, _ -> d.dismiss() }

    init {
        val root = LinearLayout(ctx)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(48, 48, 48, 32)
        titleTextView.textSize = 18f
        titleTextView.visibility = View.GONE
        msgTextView.visibility = View.GONE
        secondlyBtn.visibility = View.GONE
        // Only the text is preset; this button's listener still only dismisses until it is
        // replaced.
        firstBtn.setText(R.string.cancel)
        firstBtn.setOnClickListener { firstListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE) }
        secondlyBtn.setOnClickListener { secondlyListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE) }
        btnLayout.addView(firstBtn)
        btnLayout.addView(secondlyBtn)
        // Run once here so both buttons get layout params and backgrounds before any caller
        // changes them.
        setBtnLayoutOrientation(LinearLayout.HORIZONTAL)
        setFirstBtnStyle(BtnStyle.STROKE)
        setSecondlyBtnStyle(BtnStyle.STROKE)
        root.addView(titleTextView)
        root.addView(msgTextView)
        root.addView(contentLayout)
        root.addView(btnLayout)
        dialog.setContentView(root)
        dialog.setCancelable(cancelable)
    }

    /**
     * An Int is taken as a string resource id, so a number meant as text must be passed as a
     * String; setTitle(5) would look up resource 5.
     */
    private fun text(value: Any): String = if (value is Int) ctx.getString(value) else value.toString()

    fun setTitle(title: Any) = apply {
        titleTextView.text = text(title)
        titleTextView.visibility = View.VISIBLE
    }

    fun setTitleText(title: Any) = setTitle(title)

    fun setMsgText(msg: Any) = apply {
        msgTextView.text = text(msg)
        msgTextView.visibility = View.VISIBLE
    }

    fun setMessage(msg: Any) = setMsgText(msg)

    fun setMsgTextGravity(gravity: Int) = apply { msgTextView.gravity = gravity }

    fun setContentView(view: View) = apply {
        // Holds a single custom view; a new one replaces the previous.
        contentLayout.removeAllViews()
        contentLayout.addView(view)
    }

    fun setCancelable(cancelable: Boolean) = apply { dialog.setCancelable(cancelable) }

    fun setCanceledOnTouchOutside(cancel: Boolean) = apply { dialog.setCanceledOnTouchOutside(cancel) }

    fun setBtnLayoutOrientation(orientation: Int) = apply {
        btnLayout.orientation = orientation
        for (btn in listOf(firstBtn, secondlyBtn)) {
            // Horizontal gives each button equal width through zero width and weight 1. Vertical
            // stacks them at full width.
            btn.layoutParams = if (orientation == LinearLayout.HORIZONTAL) {
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            } else {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /**
     * SOLID fills with the primary colour and uses white text. STROKE draws a 3-pixel outline and
     * uses primary-coloured text. Each call makes a new drawable, so the two buttons never share
     * one.
     */
    private fun style(btn: Button, style: BtnStyle) {
        val color = ctx.getColor(R.color.colorPrimary)
        val background = GradientDrawable()
        background.cornerRadius = 24f
        if (style == BtnStyle.SOLID) {
            background.setColor(color)
            btn.setTextColor(Color.WHITE)
        } else {
            background.setStroke(3, color)
            btn.setTextColor(color)
        }
        btn.background = background
    }

    fun setFirstBtnStyle(style: BtnStyle) = apply { style(firstBtn, style) }

    fun setSecondlyBtnStyle(style: BtnStyle) = apply { style(secondlyBtn, style) }

    fun setFirstBtnText(text: Any) = apply { firstBtn.text = text(text) }

    fun setSecondlyBtnText(text: Any) = apply {
        secondlyBtn.text = text(text)
        secondlyBtn.visibility = View.VISIBLE
    }

    fun setFirstBtnOnClickEvent(listener: DialogInterface.OnClickListener) = apply { firstListener = listener }

    /**
     * Setting a listener alone also shows the second button, which has no text until
     * setSecondlyBtnText is called.
     */
    fun setSecondlyBtnOnClickEvent(listener: DialogInterface.OnClickListener) = apply {
        secondlyListener = listener
        secondlyBtn.visibility = View.VISIBLE
    }

    /**
     * Sets the text first, then the listener. Each call returns this dialog so the chain can go
     * on.
     */
    fun setFirstBtn(text: Any, listener: DialogInterface.OnClickListener) =
        setFirstBtnText(text).setFirstBtnOnClickEvent(listener)

    fun setSecondlyBtn(text: Any, listener: DialogInterface.OnClickListener) =
        setSecondlyBtnText(text).setSecondlyBtnOnClickEvent(listener)

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
