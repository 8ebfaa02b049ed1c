/*
 * Base activity for the app's screens. It registers the Firebase app in onCreate and offers a
 * lazily built root database reference. It also keeps one progress dialog, created on the first
 * show and reused after that.
 */
package com.jalsarel.mygirlfriend

import android.app.ProgressDialog
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

@Suppress("DEPRECATION")
open class BaseActivity : AppCompatActivity() {

    val mDatabase: DatabaseReference by lazy { FirebaseDatabase.getInstance().reference }
    /**
     * Gives an empty string, never null, when nobody is signed in. SignInActivity checks for that
     * emptiness to decide whether to show its form.
     */
    val uid: String
        get() = FirebaseAuth.getInstance().currentUser?.uid ?: ""
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 기기에서는 FirebaseInitProvider 가 하는 일
        FirebaseApp.initializeApp(this)
    }

    fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        progressDialog?.show()
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
    }
}
