/*
 * Builds a ThreadPool whose immediate executor overflows into the queued one. An immediate task
 * runs at once while a thread is free, and otherwise waits like any other task.
 */
package gnnt.MEBS.IPostRepVOToUI.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池工厂
 */
public class ThreadPoolFactory {

    /**
     * @param corePoolSize      排队任务的常驻线程数
     * @param maxPoolSize       排队任务的最大线程数（队列满时增加）
     * @param maxImmediateSize  立即执行任务的最大线程数
     * @param keepAliveTime     空闲线程的存活时间
     */
    public static ThreadPool newDynamicThreadPool(int corePoolSize, int maxPoolSize, int maxImmediateSize,
            long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        // Uses the default abort policy. Threads beyond corePoolSize start only once workQueue is
        // full, and a task arriving when the queue is full and maxPoolSize threads are busy throws
        // RejectedExecutionException. With an unbounded queue the pool never grows past
        // corePoolSize.
        final ThreadPoolExecutor queued = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue);
        // No core threads and a SynchronousQueue: each task goes straight to an idle thread or a
        // new one, up to maxImmediateSize, and idle threads end after keepAliveTime.
        // maxImmediateSize must be at least 1, or the constructor throws.
        ThreadPoolExecutor immediate = new ThreadPoolExecutor(0, maxImmediateSize, keepAliveTime, unit,
                new SynchronousQueue<Runnable>(), new RejectedExecutionHandler() {
                    // With maxImmediateSize 2 and two immediate tasks running, a third one comes
                    // here and waits in the queued executor. If that executor also refuses it, its
                    // exception reaches addTask.
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        // all immediate threads busy: the task waits in the queue instead
                        queued.execute(r);
                    }
                });
        return new ThreadPool(queued, immediate);
    }
}
