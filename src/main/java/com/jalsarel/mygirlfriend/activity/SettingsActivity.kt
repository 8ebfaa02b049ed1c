/*
 * Shows the installed app's version name, formatted through the version string resource, in a
 * single TextView that is the whole content view.
 */
package com.jalsarel.mygirlfriend.activity

import android.os.Bundle
import android.widget.TextView

import com.jalsarel.mygirlfriend.BaseActivity
import com.jalsarel.mygirlfriend.R

// 설정 화면: 앱 버전 보여주기
class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        setContentView(TextView(this).apply { text = getString(R.string.version, versionName) })
    }
}
