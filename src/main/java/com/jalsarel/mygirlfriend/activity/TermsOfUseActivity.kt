/*
 * Shows the terms-of-use string resource in a bare TextView that is set as the whole content view.
 */
package com.jalsarel.mygirlfriend.activity

import android.os.Bundle
import android.widget.TextView

import com.jalsarel.mygirlfriend.BaseActivity
import com.jalsarel.mygirlfriend.R

// 이용약관 화면
class TermsOfUseActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.terms_of_use) })
    }
}
