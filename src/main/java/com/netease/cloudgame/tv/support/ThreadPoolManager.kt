/*
 * Runs background work on thread pools and reports results through optional callbacks. submit
 * wraps a Callable in a FutureTask and sends it to the compute pool, while execute2 and
 * executeNamed send Runnables to the IO pool. Every job passes through TaskExecutor, which wraps
 * it in Task if needed so the executor hooks can time it, log it and hand its result to the
 * callback. With 4 CPUs the compute pool has a fixed 3 threads; the IO pool keeps 8 core threads,
 * queues up to 32 jobs, then adds threads. Callbacks run on the worker thread unless they are
 * MainCallback.
 */
package com.netease.cloudgame.tv.support

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max

object ThreadPoolManager {

    /**
     * Read once when the object initialises; it sizes both pools.
     */
    private val cpuCount = Runtime.getRuntime().availableProcessors()
    /**
     * The counter starts at 0 and addAndGet runs before naming, so threads are numbered from #1
     * upward, once per factory.
     */
    private val computeThreadFactory = object : ThreadFactory {
        private val counter = AtomicInteger()
        override fun newThread(r: Runnable): Thread {
            val addAndGet = counter.addAndGet(1)
            return Thread(r, "NCG-Pool-Compute-Thread#${addAndGet}")
        }
    }

    private val ioThreadFactory = object : ThreadFactory {
        private val counter = AtomicInteger()
        override fun newThread(r: Runnable): Thread {
            val addAndGet = counter.addAndGet(1)
            return Thread(r, "NCG-Pool-IO-Thread#${addAndGet}")
        }
    }

    private val networkThreadFactory = object : ThreadFactory {
        private val counter = AtomicInteger()
        override fun newThread(r: Runnable): Thread {
            val addAndGet = counter.addAndGet(1)
            return Thread(r, "NCG-Pool-Network-Thread#${addAndGet}")
        }
    }

    // 计算型线程池
    private val computePool =
        TaskExecutor(
            max(cpuCount - 1, 1), max(cpuCount - 1, 1),
            60L, TimeUnit.SECONDS, LinkedBlockingQueue(), computeThreadFactory
        )

    // IO型线程池
    private val ioPool =
        TaskExecutor(
            cpuCount * 2, Int.MAX_VALUE,
            300L, TimeUnit.SECONDS, ArrayBlockingQueue(cpuCount * 8), ioThreadFactory
        )

    // 网络型线程池
    init {
        TaskExecutor(
            0, Int.MAX_VALUE,
            60L, TimeUnit.SECONDS, SynchronousQueue(), networkThreadFactory
        )
    }

    /**
     * Each Task captures this value when built; onFinished delivers the callback only if it is
     * unchanged by then.
     */
    @Volatile
    private var poolSerial = 0

    /**
     * Routes every job through Task so the hooks below always see one, letting timing, logging and
     * callbacks work for plain Runnables too.
     */
    class TaskExecutor(
        corePoolSize: Int,
        maximumPoolSize: Int,
        keepAliveTime: Long,
        unit: TimeUnit,
        workQueue: BlockingQueue<Runnable>,
        threadFactory: ThreadFactory?
    ) : ThreadPoolExecutor(
        corePoolSize,
        maximumPoolSize,
        keepAliveTime,
        unit,
        workQueue,
        threadFactory
    ) {
        /**
         * Records the start time just before the job runs on its worker thread.
         */
        override fun beforeExecute(t: Thread?, r: Runnable?) {
            super.beforeExecute(t, r)
            (r as? Task)?.onStarted()
        }

        /**
         * t is non-null only when an exception escaped Task.run, which happens only with debug
         * enabled, because run catches everything else.
         */
        override fun afterExecute(r: Runnable?, t: Throwable?) {
            super.afterExecute(r, t)
            (r as? Task)?.onFinished(t)
        }

        /**
         * A plain Runnable is wrapped with its toString as name and no callback; a null becomes a
         * Task named "null". Any failure from the pool, such as rejection, is logged and swallowed
         * unless debug is on.
         */
        override fun execute(runnable: Runnable?) {
            try {
                if (runnable is Task) {
                    super.execute(runnable)
                } else {
                    super.execute(Task(runnable.toString(), runnable, null))
                }
            } catch (e: Throwable) {
                Logger.exception("ThreadPool", e)
                if (isDebugEnabled()) {
                    throw e
                }
            }
        }
    }

    /**
     * serial's default is read from poolSerial when the Task is built, not when it runs.
     */
    private class Task(
        private val taskName: String?,
        private val runnable: Runnable?,
        private val callback: Callback<Any?>?,
        private val serial: Int = poolSerial
    ) : Runnable {
        /**
         * Null errors are ignored; others are logged with the task name and rethrown only when
         * debug is on.
         */
        private fun reportError(e: Throwable?) {
            e ?: return
            Logger.error("ThreadPool", "$taskName, $e")
            if (isDebugEnabled()) {
                throw e
            }
        }

        /**
         * Equality and hash come from the wrapped runnable: equals asks runnable.equals(other),
         * and with no runnable only null matches and the hash is 0.
         */
        override fun equals(other: Any?): Boolean {
            return runnable?.equals(other) ?: (other == null)
        }

        override fun hashCode(): Int {
            return runnable?.hashCode() ?: 0
        }

        /**
         * Catches every Throwable so a failing job does not leave its worker thread unless debug
         * rethrows it.
         */
        override fun run() {
            try {
                runnable?.run()
            } catch (t: Throwable) {
                reportError(t)
            }
        }

        /**
         * Stays 0 if onStarted never ran, which would inflate the logged cost.
         */
        private var startTime: Long = 0L

        fun onStarted() {
            Logger.info("ThreadPool", "run task $taskName, $callback")
            startTime = System.currentTimeMillis()
        }

        /**
         * Order matters: errors are reported and cost logged first, then the callback is skipped
         * if absent or if poolSerial changed.
         */
        fun onFinished(e: Throwable?) {
            reportError(e)
            Logger.info(
                "ThreadPool",
                "run task cost ${System.currentTimeMillis() - startTime}ms," +
                        "$taskName, $callback "
            )
            if (callback == null) {
                return
            }
            if (serial != poolSerial) {
                Logger.warn("ThreadPool", "$taskName, serial $serial, poolSerial $poolSerial")
                return
            }
            var result: Any? = null
            // Only submit passes a FutureTask; it has already run, so get does not block, and a
            // Callable failure comes as ExecutionException, is reported, and leaves result null.
            // Plain Runnables always report null.
            if (runnable is FutureTask<*>) {
                try {
                    result = runnable.get()
                } catch (e: Throwable) {
                    reportError(e)
                }
            }
            // MainCallback results are posted to the main looper; other callbacks run on the pool
            // thread that finished the job.
            if (callback is MainCallback<*>) {
                mainHandler.post(object : Runnable {
                    override fun run() {
                        callback.onResult(result)
                    }
                })
            } else {
                callback.onResult(result)
            }
        }

        override fun toString(): String {
            return taskName ?: ""
        }
    }

    interface Callback<T> {
        /**
         * 在[ThreadPoolManager.executeNamed]中若指定了callback，则在任务执行完毕后调用。
         * 注意，此方法可能运行在任意线程。若需切换到UI线程的话，可以在[MainCallback]中使用。
         */
        fun onResult(result: T)
    }

    /**
     * 在主线程执行Callback
     */
    interface MainCallback<T> : Callback<T>

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Uses the compute pool, names the task from callable.toString(), and casts the callback
     * unchecked so Task can hold any result type.
     */
    fun <T> submit(callable: Callable<T>, callback: Callback<T>?) {
        computePool.execute(
            Task(
                callable.toString(),
                FutureTask(callable),
                callback as? Callback<Any?>
            )
        )
    }

    /**
     * Names the task from runnable.toString() and sends it to the IO pool; the callback, if given,
     * always receives null.
     */
    fun execute2(runnable: Runnable, callback: Callback<Any?>? = null) {
        executeNamed(runnable.toString(), runnable, callback)
    }

    fun executeNamed(taskName: String, runnable: Runnable, callback: Callback<Any?>?) {
        ioPool.execute(Task(taskName, runnable, callback))
    }

    /**
     * When true, errors caught in execute, run and onFinished are rethrown after logging instead
     * of only logged.
     */
    private var debugEnabled = false
    fun isDebugEnabled(): Boolean {
        return debugEnabled
    }
}
