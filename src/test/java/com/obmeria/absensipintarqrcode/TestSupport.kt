package com.obmeria.absensipintarqrcode

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obmeria.absensipintarqrcode.data.local.AppDatabase
import com.obmeria.absensipintarqrcode.data.local.DatabaseProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Base of the app's tests: each runs under Robolectric with the real MyApplication and a fresh
 * database, which DatabaseProvider (a singleton that outlives one test) closes afterwards.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app: Application get() = RuntimeEnvironment.getApplication()

    val db: AppDatabase get() = DatabaseProvider.getDatabase(app)

    @After
    fun closeDatabase() = DatabaseProvider.closeDatabase()

    /** Runs a suspending call of the app's data layer and returns its result. */
    fun <T> io(block: suspend () -> T): T = runBlocking { block() }

    /** The text that the screen's TextView [id] shows. */
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The item view at [position], after a layout pass of this list. */
    fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        layout(0, 0, 1080, 2000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Lets Room's background threads and the main looper run until [done] holds (10 s at most).
     */
    fun awaitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "condition not met in time" }
            Thread.sleep(10)
        }
    }
}
