/*
 * Runs the app's main screen: a toolbar with a navigation drawer, a two-page tabbed pager, a
 * banner and an interstitial ad, and a drawer header showing the signed-in user's nickname,
 * hearts, level score and fan entry. onCreate wires these up in a fixed order and also starts a
 * child-added stream that fills GlobalData.firebaseWorldcupItemList. User data reaches the header
 * along three paths: the users/uid transaction started in onCreate, the live listener attached in
 * onResume and removed in onPause, and the heart-deduction transaction. On a non-null user, each
 * path stores it in mUser and calls initializeNavigationView, which then reads the fan entry under
 * worldcup/today_in_boyfriend. Back presses flow through a timestamp subject whose consecutive
 * pairs decide between a toast and finish().
 */
package com.jalsarel.mygirlfriend.ui.main

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.admixer.ads.AdInfo
import com.admixer.ads.InterstitialAd
import com.byappsoft.huvleadlib.ANClickThroughAction
import com.byappsoft.huvleadlib.AdListener
import com.byappsoft.huvleadlib.AdView
import com.byappsoft.huvleadlib.BannerAdView
import com.byappsoft.huvleadlib.NativeAdResponse
import com.byappsoft.huvleadlib.ResultCode
import com.byappsoft.huvleadlib.SDKSettings
import com.ezhome.rxfirebase2.database.RxFirebaseDatabase
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.MutableData
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalsarel.mygirlfriend.BaseActivity
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.activity.SettingsActivity
import com.jalsarel.mygirlfriend.auth.SignInActivity
import com.jalsarel.mygirlfriend.fragment.RankingFragment
import com.jalsarel.mygirlfriend.fragment.WorldcupFragment
import com.jalsarel.mygirlfriend.model.GlobalData
import com.jalsarel.mygirlfriend.model.Point
import com.jalsarel.mygirlfriend.model.User
import com.jalsarel.mygirlfriend.model.UserScore
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.popup.NickNameDialog
import com.jalsarel.mygirlfriend.util.ActivityUtil
import com.jalsarel.mygirlfriend.util.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import me.leolin.shortcutbadger.ShortcutBadger

import pub.devrel.easypermissions.EasyPermissions

import rx.Subscription

/**
 * Serves as MainContract.View for the presenter created in onCreate, and as the drawer's
 * item-selection listener.
 */
@Suppress("DEPRECATION")
class MainActivity : BaseActivity(), MainContract.View, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in onCreate before presenter.start(); reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: MainContract.Presenter
    /**
     * Latest User snapshot received from the database; while null the drawer header is not filled
     * in and getFanInfo does nothing.
     */
    var mUser : User? = null
    /**
     * Looked up only when the header is filled for a known user; getMyInfo skips its write while
     * this is still null.
     */
    var fanTextView : TextView? = null
    var settingImageView : ImageView? = null
    /**
     * Kept so the OK listener can read the typed nickname back out of the open dialog.
     */
    var nickNameDialog : NickNameDialog? = null
    /**
     * Overwritten by every getMyInfo result, including null when the node has no matching data.
     */
    var mWorldcupItem: WorldCupItem? = null
    /**
     * A non-null value makes addInterstitialView return early, so at most one interstitial exists;
     * it is reset in onDestroy.
     */
    private var interstitialAd : InterstitialAd? = null
    /**
     * The stream comes from the RxJava 1 API, so it cannot join compositeDisposable and is
     * unsubscribed on its own in onDestroy.
     */
    private var worldcupSubscription : Subscription? = null
    /**
     * userRef and userListener are a pair: observeUser sets both on each resume and onPause
     * detaches the listener from the reference.
     */
    private var userRef : DatabaseReference? = null
    private var userListener : ValueEventListener? = null

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    // 백버튼이벤트
    private val backPressedSubject = BehaviorSubject.createDefault(0L)
    /**
     * Created on first use in start(); clear() in onDestroy disposes the back-press subscription.
     */
    private val compositeDisposable by lazy { CompositeDisposable() }
    /**
     * Parallel to mFragmentTitleList: index i of the titles names fragment i. Both lists are
     * filled only through ViewPagerAdapter.addFrag.
     */
    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()
    /**
     * Order matters: init() must run before anything reads mFragmentTitleList, and the progress
     * dialog is shown before the worldcup stream that hides it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        presenter = MainPresenter(this)
        presenter.start()


        setHuvleAD()
        start()
        // 푸쉬 구독 요청
        FirebaseMessaging.getInstance().subscribeToTopic("today_in_boyfriend")

        // runtime 토큰 갱신 요청

            FirebaseInstanceId.getInstance().token

        // 지우기
        removeBadger()

        // 파이어베이스에 있는 월드컵 목록 가져오기
        val dbRef = FirebaseDatabase.getInstance().getReference("worldcup").child("today_in_boyfriend")

        // Child-added fires once for each existing child when the stream starts, so clearing first
        // keeps each item listed once per activity creation.
        GlobalData.firebaseWorldcupItemList.clear()

        showProgressDialog()
        // Emits one event per child of worldcup/today_in_boyfriend. Each event is mapped to a
        // WorldCupItem and appended to the shared list; snapshots that map to null are skipped. An
        // error is shown as a toast.
        worldcupSubscription = RxFirebaseDatabase.getInstance().observeChildAdded(dbRef)
                .doOnCompleted {
                }
                .subscribe ({
                    // Runs for every child event, not only the first.
                    hideProgressDialog()
                    val worldcupItem = it.dataSnapshot.getValue(WorldCupItem::class.java)
                    worldcupItem?.let {
                        GlobalData.firebaseWorldcupItemList.add(it)
                    }
                    Log.d(TAG, "worldcupItem : $worldcupItem")
                }, {
                    hideProgressDialog()


                    Log.d(TAG, "it.message " + it.message)
                    Toast.makeText(this@MainActivity, it.message, Toast.LENGTH_SHORT).show()
                })

        init()
        // 전면광고
        addInterstitialView()

        // The transaction on the user's own node is the first source of mUser.
        val postRef = mDatabase.child("users").child(uid)
        userCheck(postRef)

        // 사이드 메뉴얼바 초기화
        initializeNavigationView()

    }

    /**
     * Configures the banner with a fixed 320x50 size.
     */
    private fun setHuvleAD(){
        SDKSettings.useHttps(true)
        val PLACEMENT_ID = "YOUR_PLACEMENT_ID" //replace this with your PLACEMENT_ID
        val AdWidth = 320
        val AdHeight = 50

        initBannerView(PLACEMENT_ID, AdWidth, AdHeight)
    }

    /**
     * Configures the BannerAdView with these settings: public-service ads are off, clicks open the
     * device browser, and the ad is resized to fit its container. The listener callbacks only log.
     */
    private fun initBannerView(PLACEMENT_ID:String, width: Int, height: Int) {
        Log.v(TAG, "initBannerView")

        findViewById<BannerAdView>(R.id.bannerView).setPlacementID(PLACEMENT_ID)
        findViewById<BannerAdView>(R.id.bannerView).setAdSize(width, height)
        findViewById<BannerAdView>(R.id.bannerView).setShouldServePSAs(false)
        findViewById<BannerAdView>(R.id.bannerView).setClickThroughAction(ANClickThroughAction.OPEN_DEVICE_BROWSER)
        findViewById<BannerAdView>(R.id.bannerView).setResizeAdToFitContainer(true)
        findViewById<BannerAdView>(R.id.bannerView).setAdListener(object : AdListener {
            override fun onAdLoaded(bav: AdView?) {
                Log.v(TAG, "Huvle_Banner The Ad Loaded!")
            }

            override fun onAdLoaded(nativeAdResponse: NativeAdResponse?) {
                Log.v(TAG, "Huvle_Banner Ad onAdLoaded NativeAdResponse")
            }

            override fun onAdExpanded(bav: AdView?) {
                Log.v(TAG, "Huvle_Banner Ad expanded")
            }

            override fun onAdCollapsed(bav: AdView?) {
                Log.v(TAG, "Huvle_Banner Ad collapsed")
            }

            override fun onAdRequestFailed(bav: AdView?, errorCode: ResultCode?) {
                Log.v(TAG, "Huvle_Banner onAdRequestFailed!")
            }

            override fun onLazyAdLoaded(adView: AdView?) {}

            override fun onAdClicked(bav: AdView?) {
                Log.v(TAG, "Huvle_Banner Ad clicked; opening browser")
            }

            override fun onAdClicked(adView: AdView?, clickUrl: String?) {
                Log.v(TAG, "Huvle_Banner onAdClicked with click URL")
            }
        })
        // Posted with zero delay so loadAd runs from the view's message queue after the current
        // setup work, not inline.
        findViewById<BannerAdView>(R.id.bannerView).postDelayed({
            findViewById<BannerAdView>(R.id.bannerView).loadAd()
        }, 0)
    }

    /**
     * buffer(2, 1) emits sliding pairs of press times, and a gap under BACK_KEY_DURATION finishes
     * the activity. The subject is seeded with 0, so a first press at time 1,000,000 pairs as [0,
     * 1000000] and shows the toast. A second press 1,500 ms later gives a gap of 1500, which is
     * under 2000, so the activity finishes; a gap of 2,500 would toast again.
     */
    private fun start() {
        // 두 번의 백버튼 입력 간격으로 종료 여부 결정
        val disposable = backPressedSubject
                .buffer(2, 1)
                .map { it[1] - it[0] }
                .map { it < BACK_KEY_DURATION }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it) {
                        finish()
                    } else {
                        Toast.makeText(this, getString(R.string.back_pressed_message), Toast.LENGTH_SHORT).show()
                    }
                }, { it.printStackTrace() })

        compositeDisposable.add(disposable)
    }

    /**
     * Guarded by interstitialAd so repeated calls do not stack ads. Otherwise it builds the
     * AdInfo, attaches it and starts the interstitial at once.
     */
    private fun addInterstitialView() {
        if (interstitialAd != null) {
            return
        }
        val adInfo = AdInfo("YOUR_ADMIXER_MEDIA_KEY")
        adInfo.setInterstitialTimeout(0)
        adInfo.setMaxRetryCountInSlot(-1)


        interstitialAd = InterstitialAd(this)

        interstitialAd?.setAdInfo(adInfo, this)
        interstitialAd?.startInterstitial()

    }

    // 뱃지 초기화 하기  ver1
    private fun removeBadger() {
        // shortcutBadger
        ShortcutBadger.removeCount(applicationContext)

        // preference
        val prefs = getSharedPreferences("badger", Activity.MODE_PRIVATE)
        // Stores 0 as the badge count alongside clearing the launcher badge; apply() writes
        // asynchronously.
        val editor = prefs.edit()
        editor.putInt("badger_count", 0)
        editor.apply()
    }

    /**
     * Sets the toolbar as the action bar and starts a remote-config fetch. It then links the
     * drawer toggle and builds the pager and tabs.
     */
    fun init(){
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)


        val firRemoteConfig = FirebaseRemoteConfig.getInstance()
        firRemoteConfig.setDefaults(R.xml.remote_config_defaults)
        // A cache expiration of 0 makes each call go to the server. Fetched values are activated
        // only on success; otherwise the XML defaults or previously active values stay.
        firRemoteConfig.fetch(0).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                firRemoteConfig.activateFetched()
            }
        }

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        // The toggle listens to the drawer so the toolbar icon animates, and syncState matches the
        // icon to the drawer's current state.
        drawer.setDrawerListener(toggle)
        toggle.syncState()

        // ViewPager 초기화 부분
        viewPager = findViewById<ViewPager>(R.id.viewpager)
        // setupViewPager fills mFragmentTitleList, so index 0 exists by the next line; reversing
        // the two would throw IndexOutOfBoundsException.
        setupViewPager(viewPager)
        supportActionBar!!.title = mFragmentTitleList[0]

        tabLayout = findViewById<TabLayout>(R.id.tabs)
        tabLayout!!.setupWithViewPager(viewPager)
        viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        // setupWithViewPager turns swipes into tab selections, so this callback also keeps the
        // action-bar title in step with swiping.
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                Log.d(TAG, "tabSelected getPosition() : " + tab.position)

                viewPager!!.currentItem = tab.position
                supportActionBar!!.title = mFragmentTitleList[tab.position]

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                Log.d(TAG, "tabReSelected:  " + tab.text!!)

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }
        })


    }

    /**
     * Runs on every resume. Each change that maps to a non-null User updates the session map,
     * mUser and the header, and a deleted node leaves them as they were.
     */
    private fun observeUser() {
        userRef = mDatabase.child("users").child(uid)
        userListener = userRef?.addValueEventListener(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        val user = dataSnapshot.getValue(User::class.java)
                        Log.d(TAG, "check user " + user)
                        if (user != null) {
                            // 세션 관리
                            GlobalData.sessionMap[uid] = user

                            mUser = user
                            // 유저정보 보여주기
                            initializeNavigationView()
                        }
                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        Log.w(TAG, "getUser:onCancelled", databaseError.toException())
                    }
                })

    }

    /**
     * Inside the transaction, an empty node is committed unchanged. Otherwise the stored record
     * gets uid set, and if mUser is already known its levelScore, hart and score overwrite the
     * stored ones. doTransaction may run more than once, first with a locally cached value that
     * can be null. onComplete returns early when the snapshot is missing or maps to null.
     */
    private fun userCheck(postRef: DatabaseReference) {
        postRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                val user = mutableData.getValue(User::class.java)
                if (user == null) {
                    return Transaction.success(mutableData)
                }

                user.uid = uid
                mUser?.let {
                    user.levelScore = it.levelScore
                    user.hart = it.hart
                    user.score = it.score
                }



                mutableData.value = user
                return Transaction.success(mutableData)
            }

            override fun onComplete(databaseError: DatabaseError?, committed: Boolean, dataSnapshot: DataSnapshot?) {
                val user : User = dataSnapshot?.getValue(User::class.java) ?: return
                // 세션 관리
                GlobalData.sessionMap[uid] = user
                mUser = user
                initializeNavigationView()
            }
        })
    }

    /**
     * Called again after every user update and re-finds the header views each time. The setting
     * icon, with its click listener, is shown only once a user is known.
     */
    private fun initializeNavigationView() {
        Log.d(TAG, "initializeNavigationView() : $mUser")
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)

        val headerView = navigationView.getHeaderView(0)

        mUser?.let {
            // Inside the inline let, this return leaves initializeNavigationView entirely.
            if(uid.isEmpty()) return
            val nickTextView = headerView.findViewById<TextView>(R.id.nick_textView)
            val hartTextView = headerView.findViewById<TextView>(R.id.hartTextView)
            val levelScoreTextView = headerView.findViewById<TextView>(R.id.levelScoreTextView)
            fanTextView = headerView.findViewById<TextView>(R.id.fanTextView)
            settingImageView = headerView.findViewById<ImageView>(R.id.settingIamgeVIew)
            settingImageView?.let {
                it.visibility = View.VISIBLE
                it.setOnClickListener { v ->
                    showPopup()
                }
            }

            nickTextView.text = "닉네임 : " + it.username
            hartTextView.text = "하트 : " + it.hart
            levelScoreTextView.text = "레벨 점수 " + it.levelScore
            // Each header refresh triggers one more single read of the fan entry.
            getFanInfo()
        }

    }

    /**
     * Uses the uid stored on mUser, not the activity's uid.
     */
    fun getFanInfo(){
        mUser?.let { getMyInfo("today_in_boyfriend", it.uid) }
    }

    /**
     * Requires both arguments non-empty, then makes a single read of worldcup/<category>/<uid>. If
     * the read yields no item, the fan text keeps its old value.
     */
    private fun getMyInfo(category: String, uid: String) {
        if (category.isNotEmpty() && uid.isNotEmpty()) {
            Log.d(TAG, "check()")
            val database = FirebaseDatabase.getInstance()
            database.reference.child("worldcup").child(category).child(uid).addListenerForSingleValueEvent(
                    object : ValueEventListener {
                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            mWorldcupItem = dataSnapshot.getValue(WorldCupItem::class.java)

                            mWorldcupItem?.let {
                                val content = it.content
                                val name = it.name

                                // With name "A": empty content shows "팬 : A", and content "B"
                                // shows "팬 : A(B)".
                                if (content.isEmpty()) {
                                    fanTextView?.let {
                                        it.text = "팬 : $name"
                                    }
                                } else {
                                    fanTextView?.let {
                                        it.text = "팬 : $name($content)"
                                    }
                                }


                            }
                        }

                        override fun onCancelled(databaseError: DatabaseError) {
                            Log.w(TAG, "getWorldcupItem:onCancelled " + databaseError.toException())
                        }
                    })
        }
    }

    /**
     * The setting icon that opens this dialog is only wired once mUser is set, which the mUser!!
     * below relies on. The 50-heart check here uses the local copy; the transaction checks the
     * stored value again.
     */
    private fun showPopup() {


        nickNameDialog = NickNameDialog.Builder(this).setCancelable(true).setOkListener { dlg: Dialog, id: Int ->
            // 해당 유저 nickname 업데이트 하기
            // 하트 50 차감
            if (mUser!!.hart >= 50) {
                val tempNickName = nickNameDialog?.getNickName()
                // The nickname write and the heart deduction are two separate writes, not one
                // transaction.
                mDatabase.child("users").child(uid).child("username").setValue(tempNickName)
                // 닉네임 변경이기 때문에 50하트 차감
                onUserHartCheck(mDatabase.child("users").child(uid), 50L)

            } else {
                Toast.makeText(this, "하트가 부족합니다." ,Toast.LENGTH_SHORT).show()
            }

        }.setNoListener { dlg: Dialog, id: Int ->
            dlg.dismiss()
        }.show()
    }

    /**
     * Deducts only when the stored hart is at least the amount, otherwise it commits the data
     * unchanged. With 120 hearts and 50 deducted, 70 remain; with 30 hearts, the count stays 30.
     * onComplete hides the progress dialog and refreshes the header from the result.
     */
    private fun onUserHartCheck(postRef: DatabaseReference, hart: Long) {
        postRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                val user = mutableData.getValue(User::class.java)?.takeIf { it.hart >= hart } ?: return Transaction.success(mutableData)

                user.uid = uid
                user.hart -= hart

                mutableData.value = user
                return Transaction.success(mutableData)
            }

            override fun onComplete(databaseError: DatabaseError?, committed: Boolean, dataSnapshot: DataSnapshot?) {
                hideProgressDialog()

                val user = dataSnapshot?.getValue(User::class.java)
                if (user != null) {
                    mUser = user
                    initializeNavigationView()
                }
            }
        })
    }

    /**
     * Insertion order sets the tab order: index 0 is the worldcup page and index 1 the ranking
     * page.
     */
    private fun setupViewPager(viewPager: ViewPager?) {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFrag(WorldcupFragment.newInstance(""), "월드컵");
        adapter.addFrag(RankingFragment(), "랭킹");


        viewPager?.adapter = adapter
    }

    /**
     * Declared inner so it reads the activity's lists. getItem hands back the instances created in
     * setupViewPager instead of building new ones.
     */
    inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFrag(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }

    /**
     * While the drawer is open the press only closes it and emits no timestamp, so it never counts
     * toward the double-press exit.
     */
    override fun onBackPressed()    {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)

        } else {
            // 두번 클릭 앱 종료
            backPressedSubject.onNext(System.currentTimeMillis())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item)
    }

    // easyPermission 설정
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.d(TAG, "requestCode : " + requestCode)
        // Passes this activity as the receiver for EasyPermissions callbacks.
        EasyPermissions.onRequestPermissionsResult(
                requestCode, permissions, grantResults, this)
    }
    /**
     * Every id, including unmatched ones, ends by closing the drawer and reporting the item as
     * handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_info -> {
                ActivityUtil.startTermsOfUseActivity(this)
                // 이용약관
            }
            R.id.nav_setting -> {
                // 설정화면으로 이동
                startActivity(Intent(this@MainActivity, SettingsActivity::class.java))
            }
            R.id.nav_sign_out -> {
                // 알림 뱃지 초기화 visiblecount + id 지우기 구현 안했음
                signOut()
            }
        }

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Finishing after starting the sign-in screen keeps Back from returning here.
     */
    private fun signOut() {
        // firebase
        FirebaseAuth.getInstance().signOut()

        startActivity(Intent(this@MainActivity, SignInActivity::class.java))
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }


    /**
     * In a transaction, subtracts point from score.tnkAdPoint, or creates a score holding -point
     * when none exists. It also adds one to the withdraw count and point to the withdraw total.
     * For example, a balance of 1000 with point 300 becomes 700, with the count up by 1 and the
     * amount up by 300.
     */
    fun takWithdrawPoints(postRef: DatabaseReference, point: Int) {
        postRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                val user = mutableData.getValue(User::class.java)
                        ?: return Transaction.success(mutableData)

                user.uid = uid
                user.score?.let {
                    it.tnkAdPoint -= point
                } ?: run{
                    user.score = UserScore(0,0,0, tnkAdPoint = - point)
                }
                user.totalWithdrawStrokeCount +=1
                user.totalWithdrawAmount +=point

                mutableData.value = user
                return Transaction.success(mutableData)
            }

            override fun onComplete(databaseError: DatabaseError?, committed: Boolean, dataSnapshot: DataSnapshot?) {
                val user = dataSnapshot?.getValue(User::class.java)
                if (user != null) {
                    mUser = user
                    initializeNavigationView()
                }
            }
        })
    }

    /**
     * push() yields a unique child key, and ServerValue.TIMESTAMP is replaced by the server's time
     * on write. When the key is null, the update map stays empty.
     */
    fun pointSave(postRef: DatabaseReference, point: Int, type: String = "TNKPOINT") {
        val key = postRef.push().key

        val postValues = Point(uid, type, point).toMap()
        postValues["timestamp"] = ServerValue.TIMESTAMP

        val childUpdates = HashMap<String, Any>()
        if (key != null) {
            childUpdates[key] = postValues
        }

        postRef.updateChildren(childUpdates)

    }

    /**
     * Paired with onPause, which detaches the listener, so one live listener exists per resumed
     * period.
     */
    override fun onResume() {
        super.onResume()
        observeUser()


    }

    override fun onPause() {
        super.onPause()
        userListener?.let { userRef?.removeEventListener(it) }
    }

    override fun onStart() {
        super.onStart()
    }

    public override fun onStop() {
        super.onStop()
    }

    /**
     * Releases the back-press stream, the worldcup stream and the interstitial before
     * super.onDestroy().
     */
    override fun onDestroy() {
        compositeDisposable.clear()
        worldcupSubscription?.unsubscribe()
        // 광고
        interstitialAd?.let {
            interstitialAd?.stopInterstitial()
            interstitialAd = null
        }
        super.onDestroy()
    }

    companion object {
        private val TAG = MainActivity::class.java.simpleName
        /**
         * 2000 ms, the longest gap between two back presses that still exits.
         */
        val BACK_KEY_DURATION = TimeUnit.SECONDS.toMillis(2)
        val JOIN_HART = 500

    }
}
