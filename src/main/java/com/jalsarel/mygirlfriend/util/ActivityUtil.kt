/*
 * Helper that starts the terms-of-use screen from any given activity without finishing that
 * activity.
 */
package com.jalsarel.mygirlfriend.util

import android.app.Activity
import android.content.Intent

import com.jalsarel.mygirlfriend.activity.TermsOfUseActivity

object ActivityUtil {
    fun startTermsOfUseActivity(activity: Activity) {
        activity.startActivity(Intent(activity, TermsOfUseActivity::class.java))
    }
}
