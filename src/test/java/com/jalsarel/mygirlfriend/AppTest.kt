/*
 * Tests the app end to end under Robolectric. Before each test, the shared database, the signed-in
 * user and the registered listeners are reset. launch then signs in, seeds a user and World Cup
 * items, and starts MainActivity from the intent that SignInActivity fires. The tests click,
 * select tabs, press back and open dialogs, or they write straight into the database. They then
 * check titles, header lines, lists, toasts, started screens and stored records. Database
 * listeners run during the write itself, so an assertion right after setValue already sees the
 * screen's reaction.
 */
package com.jalsarel.mygirlfriend

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.*
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat.START
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.*
import com.jalsarel.mygirlfriend.activity.*
import com.jalsarel.mygirlfriend.auth.SignInActivity
import com.jalsarel.mygirlfriend.model.*
import com.jalsarel.mygirlfriend.ui.main.MainActivity
import java.time.Duration
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val db = FirebaseDatabase.getInstance().reference
    private val auth = FirebaseAuth.getInstance()
    /**
     * Set only by launch. Reading main without launching first fails on the uninitialized
     * property.
     */
    private lateinit var screen: ActivityController<MainActivity>
    private val main get() = screen.get()

    @Before
    fun clear() {
        // Writing null at the root removes the whole tree. The empty root path is a prefix of
        // every path, so every listener still registered is called once with empty data before the
        // list is cleared below.
        db.setValue(null)
        auth.signOut()
        FirebaseDatabase.getInstance().listeners.clear() // screens of earlier tests stop listening
    }

    // Signs in a user, stores the items and starts the launcher.
    private fun launch(hart: Long = 120, vararg items: String) {
        auth.signInAnonymously()
        // Seeds the record the main screen reads: nickname 철수, the given hearts (120 by default)
        // and level score 7.
        db.child("users/${uid()}").setValue(User(uid(), "철수", hart, 7))
        // Push keys are the time plus a rising counter, so the items keep the order given here.
        // The start test expects 가 and then 나.
        items.forEach { db.child("worldcup/today_in_boyfriend").push().setValue(WorldCupItem(it)) }
        // With a uid present, SignInActivity skips its form, starts MainActivity and finishes. The
        // intent it started is reused below.
        val signIn = buildActivity(SignInActivity::class.java).setup().get()
        screen = buildActivity(MainActivity::class.java, shadowOf(signIn).nextStartedActivity).setup()
        idle()
    }

    private fun uid() = auth.currentUser!!.uid
    /**
     * Advances the paused main looper by one second of simulated time, running each task that
     * falls due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    private fun header(vararg ids: Int) = ids.map { main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<TextView>(it).text }
    private fun click(id: Int) = main.findViewById<View>(id).performClick()
    /**
     * nextStartedActivity removes the intent it returns. Each call therefore sees the next started
     * screen, and it fails when none is left.
     */
    private fun started() = shadowOf(main).nextStartedActivity.component!!.className

    private fun <T> read(path: String, type: Class<T>) = db.child(path).snapshot().getValue(type)

    @Test
    fun start() {
        launch(120, "가", "나")
        assertEquals("월드컵", main.findViewById<Toolbar>(R.id.toolbar).title)
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("월드컵", "랭킹"), (0..1).map { tabs.getTabAt(it)!!.text })
        assertEquals(listOf("닉네임 : 철수", "하트 : 120", "레벨 점수 7"), header(R.id.nick_textView, R.id.hartTextView, R.id.levelScoreTextView))
        assertEquals(listOf("가", "나"), GlobalData.firebaseWorldcupItemList.map { it.name })
        assertFalse(getLatestDialog().isShowing)
        assertEquals(0, main.getSharedPreferences("badger", 0).getInt("badger_count", -1))
        db.child("users/${uid()}").setValue(null)
        buildActivity(MainActivity::class.java).setup() // a user with no record yet
    }

    @Test
    fun pauseAndDestroyReleaseTheListeners() {
        launch()
        screen.pause()
        // Written while the screen is paused, so mUser must still hold 120 until resume reads it
        // again.
        db.child("users/${uid()}/hart").setValue(99)
        assertEquals(120L, main.mUser!!.hart)
        screen.resume()
        assertEquals(99L, main.mUser!!.hart)
        screen.pause().stop().destroy()
        // No items were seeded, so the list stays empty only if destroy removed the World Cup
        // listener.
        db.child("worldcup/today_in_boyfriend").push().setValue(WorldCupItem("가"))
        assertEquals(listOf<WorldCupItem>(), GlobalData.firebaseWorldcupItemList)
    }

    @Test
    fun fanLineShowsTheItemWithOrWithoutContent() {
        launch()
        db.child("worldcup/today_in_boyfriend/${uid()}").setValue(WorldCupItem("민지", "가수"))
        db.child("users/${uid()}/hart").setValue(1)
        assertEquals(listOf("팬 : 민지(가수)"), header(R.id.fanTextView))
        // With content removed, the parentheses go and only the name is shown.
        db.child("worldcup/today_in_boyfriend/${uid()}/content").setValue(null)
        db.child("users/${uid()}/hart").setValue(2)
        assertEquals(listOf("팬 : 민지"), header(R.id.fanTextView))
    }

    @Test
    fun rankingTabMovesThePagerAndTitle() {
        launch()
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        assertEquals(1, main.findViewById<ViewPager>(R.id.viewpager).currentItem)
        assertEquals("랭킹", main.findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun backClosesTheDrawerThenAsksThenFinishes() {
        launch()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(START, false)
        // The first back only closes the drawer. The second shows the confirmation toast without
        // finishing, and the third finishes.
        main.onBackPressed()
        idle()
        drawer.computeScroll() // Robolectric draws no frames: the drawer's slide is settled here
        idle()
        assertFalse(drawer.isDrawerOpen(START))
        main.onBackPressed()
        idle()
        assertEquals(main.getString(R.string.back_pressed_message), getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun nickNameCostsFiftyHeartsAndCancelCloses() {
        launch(60)
        click(R.id.settingIamgeVIew)
        // NickNameDialog's No button does not dismiss the dialog by itself, so this check depends
        // on the No listener doing so.
        getLatestDialog().findViewById<View>(R.id.noButton).performClick()
        assertFalse(getLatestDialog().isShowing)
        // Starting from 60 hearts, 영희 costs 50 and leaves 10. 민수 then finds only 10 hearts, short
        // of 50, so it gets a toast and the name stays 영희.
        for (nickName in listOf("영희", "민수")) {
            click(R.id.settingIamgeVIew)
            getLatestDialog().findViewById<EditText>(R.id.nickNameEditText).setText(nickName)
            getLatestDialog().findViewById<View>(R.id.okButton).performClick()
        }
        assertEquals("하트가 부족합니다.", getTextOfLatestToast())
        assertEquals("영희", read("users/${uid()}/username", String::class.java))
        assertEquals(listOf("닉네임 : 영희", "하트 : 10"), header(R.id.nick_textView, R.id.hartTextView))
    }

    @Test
    fun drawerMenuOpensTermsAndSettingsAndSignsOut() {
        launch()
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        menu.performIdentifierAction(R.id.nav_info, 0)
        assertEquals(TermsOfUseActivity::class.java.name, started())
        menu.performIdentifierAction(R.id.nav_setting, 0)
        // Settings sets a bare TextView as its content, so that TextView is the first child of
        // android.R.id.content.
        val settings = buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("버전 1.0", (settings.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text)
        menu.performIdentifierAction(R.id.nav_sign_out, 0)
        assertEquals(SignInActivity::class.java.name, started())
        assertTrue(main.isFinishing)
        assertNull(auth.currentUser)
    }

    @Test
    fun signInNeedsANickNameAndGivesJoinHearts() {
        val signIn = buildActivity(SignInActivity::class.java).setup().get()
        // An empty nickname is refused before any sign-in, so no user exists yet.
        signIn.findViewById<View>(R.id.startButton).performClick()
        assertEquals("닉네임을 입력해 주세요.", getTextOfLatestToast())
        assertNull(auth.currentUser)
        signIn.findViewById<EditText>(R.id.nickNameEditText).setText("영희")
        signIn.findViewById<View>(R.id.startButton).performClick()
        // The success listener attached with an activity is posted to the main thread. The looper
        // must run before the record and the next screen exist.
        idle()
        assertEquals(User(uid(), "영희", MainActivity.JOIN_HART.toLong()), read("users/${uid()}", User::class.java))
        assertEquals(MainActivity::class.java.name, shadowOf(signIn).nextStartedActivity.component!!.className)
    }

    @Test
    fun worldcupPlaysToOneWinnerOrSaysItIsEmpty() {
        launch(120, "가", "나", "다")
        // Round 가,나,다 shows 가 against 나. Picking 가 sends it to the next round and leaves 다
        // unpaired, so 다 joins 가 and 가 against 다 follows. Picking 다 then leaves a round of one,
        // the winner.
        click(R.id.startButton)
        assertEquals(listOf("가", "나"), listOf(text(R.id.firstButton), text(R.id.secondButton)))
        click(R.id.firstButton)
        assertEquals(listOf("가", "다"), listOf(text(R.id.firstButton), text(R.id.secondButton)))
        click(R.id.secondButton)
        assertEquals("우승 : 다", text(R.id.messageTextView))
        clear()
        launch()
        click(R.id.startButton)
        assertEquals("월드컵 후보가 없습니다.", text(R.id.messageTextView))
    }

    @Test
    fun rankingFollowsLevelScore() {
        launch()
        // 영희 at 10 outranks 철수 at 7. Lowering her to 1 puts 철수 first.
        db.child("users/other").setValue(User("other", "영희", 0, 10))
        val ranking = main.findViewById<ListView>(R.id.rankingListView).adapter
        assertEquals("1위 영희 (레벨 점수 10)", ranking.getItem(0))
        db.child("users/other/levelScore").setValue(1)
        assertEquals("1위 철수 (레벨 점수 7)", ranking.getItem(0))
        // After destroy the ranking listener is removed, so 9 no longer reorders the list.
        screen.pause().stop().destroy()
        db.child("users/other/levelScore").setValue(9)
        assertEquals("1위 철수 (레벨 점수 7)", ranking.getItem(0))
    }

    @Test
    fun pointSaveAndWithdrawWriteTheirRecords() {
        launch()
        // The Int 300 is read back as a Long, and the timestamp is stored as the current time in
        // ms.
        main.pointSave(db.child("points"), 300)
        val point = read("points", Map::class.java)!!.values.single() as Map<*, *>
        assertEquals(listOf(uid(), "TNKPOINT", 300L), listOf(point["uid"], point["type"], point["point"]))
        assertTrue(point["timestamp"] is Long)
        // Each 500 withdrawal lowers tnkAdPoint by 500, adds one stroke and adds 500 to the total.
        // After two calls that gives -1000, 2 and 1000.
        repeat(2) { main.takWithdrawPoints(db.child("users/${uid()}"), 500) }
        val user = read("users/${uid()}", User::class.java)!!
        assertEquals(listOf(-1000L, 2L, 1000L), listOf(user.score!!.tnkAdPoint.toLong(), user.totalWithdrawStrokeCount, user.totalWithdrawAmount))
    }
}
