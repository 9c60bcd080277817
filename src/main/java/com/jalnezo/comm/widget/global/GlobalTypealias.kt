/*
 * Extension helpers turn an Int resource id into its color, string or drawable, using the
 * App.get() context by default; the properties call them with that default.
 */
package com.jalnezo.comm.widget.global

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import unnamed.App

fun Int.resColor(context: Context = App.get()) = context.resources.getColor(this)

fun Int.resString(context: Context = App.get()) : String = context.resources.getString(this)

fun Int.resDrawable(context: Context = App.get()): Drawable =
        ContextCompat.getDrawable(context, this)!!


val Int.resColor get() = resColor()
val Int.resString: String get() = resString()
val Int.resDrawable: Drawable get() = resDrawable()
