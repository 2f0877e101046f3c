package com.quarato.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.quarato.bibicam.R
import unnamed.AndroidUtils

class ActivityAboutOld : ActivityBasic() {

    /**
     * Loads the layout, goes full screen, sets a localized help image as background, and wires the
     * back button and version text.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentViewResId = R.layout.activity_about
        setContentView(contentViewResId)
        AndroidUtils.setFullScreen(this, true)
        // The help_img resource string picks the image; empty or unlisted codes fall back to
        // English.
        val helpImg = getString(R.string.help_img)
        var imgRes = R.mipmap.help_en
        if (!TextUtils.isEmpty(helpImg)) {
            imgRes = when (helpImg) {
                "fr" -> R.mipmap.help_fr
                "de" -> R.mipmap.help_de
                "ja" -> R.mipmap.help_ja
                "zh" -> R.mipmap.help_zh
                "tw" -> R.mipmap.help_tw
                else -> R.mipmap.help_en
            }
        }
        findViewById<View>(R.id.mainView).setBackgroundResource(imgRes)
        // Tapping the back image closes this activity.
        findViewById<View>(R.id.aboutBackImg).setOnClickListener { finish() }
        // trimIndent drops the blank first and last lines and shared indentation, leaving the
        // version above the contact line.
        findViewById<TextView>(R.id.aboutEmailTxt).text =
            "\n            ${getVersion()}\n            \u8054\u7cfb\u65b9\u5f0f\uff1asupport@contact.example\n            ".trimIndent()
    }

    /**
     * Returns a fixed label rather than reading package info.
     */
    fun getVersion(): String {
        return "v1.1.0 2025-05-20 172249(100)"
    }
}
