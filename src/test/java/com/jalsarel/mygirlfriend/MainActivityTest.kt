package com.jalsarel.mygirlfriend

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.jalsarel.mygirlfriend.auth.SignInActivity
import com.jalsarel.mygirlfriend.model.User
import com.jalsarel.mygirlfriend.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun start() {
        val db = FirebaseDatabase.getInstance().reference
        db.setValue(null)
        FirebaseAuth.getInstance().signInAnonymously()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        db.child("users").child(uid).setValue(User(uid, "철수", 120, 7))
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        val intent = shadowOf(signIn).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("월드컵", main.findViewById<Toolbar>(R.id.toolbar).title)
        val header = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals("닉네임 : 철수", header.findViewById<TextView>(R.id.nick_textView).text.toString())
        assertEquals("하트 : 120", header.findViewById<TextView>(R.id.hartTextView).text.toString())
    }
}
