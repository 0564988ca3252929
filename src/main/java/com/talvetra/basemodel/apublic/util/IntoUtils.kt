/*
 * Opens WebViewActivity with a title and a URL, and turns the two agreement titles inside a
 * TextView's text into clickable links that open those pages. intoRule reads whatever text the
 * view already holds, so that text must be set before it is called; each link is drawn in the app
 * colour without an underline.
 */
package com.talvetra.basemodel.apublic.util

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talvetra.basemodel.apublic.R
import com.talvetra.basemodel.apublic.base.WebViewActivity
import com.talvetra.basemodel.apublic.constants.Constants

object IntoUtils {
    fun intoWeb(activity: Activity, title: String, url: String) {
        activity.startActivity(
            Intent(activity, WebViewActivity::class.java).putExtra("title", title).putExtra("url", url)
        )
    }

    fun intoRule(activity: Activity, rule: TextView) {
        val agree: String = rule.text.toString()

        val agreeTitle = activity.resources.getString(R.string.privacyagree)
        val ss = SpannableString(agree)
        // The span covers the title together with its 《》 brackets, and only the first occurrence
        // is linked; indexOf returns -1 when the bracketed title is absent, so the view's text
        // must contain it.
        val yszcS: Int = agree.indexOf("《" + agreeTitle + "》", 0, false)
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                intoWeb(activity, agreeTitle, Constants.PLATFORM_AGREEMENT)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.appcolor)
                ds.isUnderlineText = false
            }

        }, yszcS, yszcS + "《$agreeTitle》".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        val useragreement = activity.resources.getString(R.string.useragree)
        val yhxyS = agree.indexOf("《" + useragreement + "》", 0, false)
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                intoWeb(activity, useragreement, Constants.USER_AGREEMENT)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.appcolor)
                ds.isUnderlineText = false
            }
        }, yhxyS, yhxyS + "《$useragreement》".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod makes the ClickableSpans respond to taps, and the transparent
        // highlight hides the colour otherwise shown while a link is pressed.
        rule.text = ss
        rule.movementMethod = LinkMovementMethod.getInstance()
        rule.highlightColor = Color.TRANSPARENT
    }


}
