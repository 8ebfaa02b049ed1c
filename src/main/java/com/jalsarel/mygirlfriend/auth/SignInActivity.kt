/*
 * Entry screen. It either forwards an already signed-in user to MainActivity, or asks for a
 * nickname, signs in anonymously, stores the new user record and then forwards. Both paths finish
 * this activity, so back does not return here.
 */
package com.jalsarel.mygirlfriend.auth

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.google.firebase.auth.FirebaseAuth
import com.jalsarel.mygirlfriend.BaseActivity
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.model.User
import com.jalsarel.mygirlfriend.ui.main.MainActivity

// 앱 시작 화면: 닉네임으로 익명 로그인
class SignInActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A returning user skips the form. The return keeps the layout and the click handler from
        // being set up on an activity that is already finishing.
        if (uid.isNotEmpty()) {
            startMainActivity()
            return
        }
        setContentView(R.layout.activity_sign_in)

        findViewById<Button>(R.id.startButton).setOnClickListener {
            val nickName = findViewById<EditText>(R.id.nickNameEditText).text.toString().trim()
            if (nickName.isEmpty()) {
                Toast.makeText(this, R.string.nick_name_empty, Toast.LENGTH_SHORT).show()
            } else {
                FirebaseAuth.getInstance().signInAnonymously().addOnSuccessListener(this) { result ->
                    // 새 유저는 가입 하트를 받는다
                    val newUid = result.user.uid
                    // The record is written before leaving: JOIN_HART hearts, a zero level score,
                    // and defaults for every other field.
                    mDatabase.child("users").child(newUid).setValue(User(newUid, nickName, MainActivity.JOIN_HART.toLong()))
                    startMainActivity()
                }
            }
        }
    }

    private fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
