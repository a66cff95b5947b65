/*
 * Tests the initializer helpers. addBackgroundTask runs work off the calling thread, and a nested
 * call runs on the thread that made it. maybeAddMainThreadTask runs work at once when it has no
 * initializer, and otherwise queues it for the main looper. maybeAddCancelableMainThreadRequest
 * returns a task whose cancel reaches the request created inside it.
 */
package com.alravik.android.utils

import android.os.Looper
import com.alravik.android.content.CancelableRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class InitializersTest {
    /**
     * Records whether cancel was called, so the test can check that cancelling the task reached
     * this request.
     */
    private class Request : CancelableRequest {
        var canceled = false
        override fun cancel() { canceled = true }
        override fun isCanceled() = canceled
    }

    @Test
    fun backgroundTasksRunOnTheExecutorAndNestedOnesRunInline() {
        var nestedThread: Thread? = null
        var outerThread: Thread? = null
        addBackgroundTask {
            outerThread = Thread.currentThread()
            addBackgroundTask { nestedThread = Thread.currentThread() }.get(1, TimeUnit.SECONDS)
        }.get(5, TimeUnit.SECONDS)
        // The outer task must leave the test thread, and the nested one must share the outer
        // task's thread.
        assertTrue(outerThread != Thread.currentThread())
        assertEquals(outerThread, nestedThread)
    }

    @Test
    fun mainThreadTasksWaitBehindAnActiveQueueAndRunOnTheMainLooper() {
        val order = mutableListOf<String>()
        // With no initializer, the block runs inline and no task is returned.
        assertNull(maybeAddMainThreadTask(null, null) { order.add("inline") })

        val gate = CountDownLatch(1)
        // The gate keeps this initializer running until it is opened, so the main-thread task has
        // a live initializer to wait behind.
        val initializer = addBackgroundTask { gate.await() }
        val queued = maybeAddMainThreadTask(initializer, null) {
            assertEquals(Looper.getMainLooper(), Looper.myLooper())
            order.add("queued")
        }!!
        assertEquals(listOf("inline"), order)
        gate.countDown()
        queued.get(5, TimeUnit.SECONDS)
        // Even with the task's future done, the block itself runs only when the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("inline", "queued"), order)
    }

    @Test
    fun queuedRequestCanBeCanceledBeforeAndAfterItStarts() {
        val blocker = FutureTask<Unit> {}
        var started = 0
        // This request is cancelled before it starts, so its factory never runs. That is why
        // started ends at 1, counting only the late one.
        val early = maybeAddCancelableMainThreadRequest(blocker, null) { started++; Request() }!!
        early.cancel()
        val late = Request()
        val lateTask = maybeAddCancelableMainThreadRequest(blocker, null) { started++; late } as CancelableFutureTask
        lateTask.get(5, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, started)
        assertFalse(late.isCanceled())
        // Cancelling the task after its request exists must also cancel that request.
        lateTask.cancel()
        assertTrue(early.isCanceled() && late.isCanceled())
    }
}
