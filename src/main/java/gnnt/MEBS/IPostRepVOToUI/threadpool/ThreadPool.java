/*
 * Wraps two executors behind one addTask. Each task gets an increasing id and a submit time, then
 * runs inside a Runnable that records its begin and finish times. Tasks whose needExecuteImmediate
 * returns true go to the immediate executor, all others to the queued one. exit shuts both down.
 */
package gnnt.MEBS.IPostRepVOToUI.threadpool;

import gnnt.MEBS.IPostRepVOToUI.task.Task;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 任务线程池：普通任务排队执行；needExecuteImmediate 的任务不排队，在另一组线程中立即执行
 */
public class ThreadPool {

    private final ThreadPoolExecutor mQueued;
    private final ExecutorService mImmediate;
    /**
     * Shared by both executors, so ids are unique per pool and start at 1.
     */
    private final AtomicLong mTaskId = new AtomicLong();

    /**
     * Package-private; pools come from ThreadPoolFactory, which wires the two executors together.
     */
    ThreadPool(ThreadPoolExecutor queued, ExecutorService immediate) {
        mQueued = queued;
        mImmediate = immediate;
    }

    public void addTask(final Task task) {
        // A null task is dropped with no id and no error.
        if (task == null)
            return;
        task.setTaskId(mTaskId.incrementAndGet());
        task.setSubmitTime(new Date());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                task.setBeginExceuteTime(new Date());
                try {
                    task.run();
                } finally {
                    task.setFinishTime(new Date());
                }
            }
        };
        if (task.needExecuteImmediate())
            mImmediate.execute(runnable);
        else
            mQueued.execute(runnable);
    }

    /**
     * 停止线程池：不再接收任务，未开始的任务被丢弃
     */
    public void exit() {
        // shutdownNow interrupts running tasks and drops queued ones. Tasks added afterwards are
        // rejected by the executors.
        mQueued.shutdownNow();
        mImmediate.shutdownNow();
    }
}
