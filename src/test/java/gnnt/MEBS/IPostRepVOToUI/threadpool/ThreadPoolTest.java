/*
 * Checks that a task marked for immediate execution runs even while the only queued worker is
 * blocked, and that replies posted through PostRepVOToUIHandler reach the listener on the main
 * looper. Each DemoTask waits on a latch and then posts a NamedRepVO carrying its name. The test
 * holds the queued task's latch closed, waits for the immediate reply, then opens the latch and
 * waits for the second reply.
 */
package gnnt.MEBS.IPostRepVOToUI.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;
import gnnt.MEBS.IPostRepVOToUI.task.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolTest {

    static class NamedRepVO extends RepVO {
        final String name;

        NamedRepVO(String name) {
            this.name = name;
        }
    }

    static class DemoTask extends Task {
        private final String name;
        private final boolean immediate;
        private final CountDownLatch gate;

        DemoTask(IPostRepVOToUI ui, String name, boolean immediate, CountDownLatch gate) {
            super(ui);
            this.name = name;
            this.immediate = immediate;
            this.gate = gate;
        }

        @Override
        public boolean needExecuteImmediate() {
            return immediate;
        }

        @Override
        public String info() {
            return name;
        }

        @Override
        public void run() {
            try {
                // The await result is not checked: after 5 seconds the task posts anyway, while an
                // interrupt ends it without posting.
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return;
            }
            postRepVOToUI.postRepVOToUI(new NamedRepVO(name));
        }
    }

    @Test
    public void immediateTaskSkipsBusyQueueAndRepliesArriveOnUiThread() throws Exception {
        final List<String> received = new ArrayList<String>();
        final List<Boolean> onMain = new ArrayList<Boolean>();
        final PostRepVOToUIHandler handler = new PostRepVOToUIHandler();
        handler.setOnReceiveRepVOListener(new OnReceiveRepVOListener() {
            @Override
            public void onReceiveRepVO(RepVO repVO) {
                received.add(((NamedRepVO) repVO).name);
                // Recorded so the test can assert that each reply arrived on the main thread.
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        });
        // Adapter passing each task's reply to the handler; getActivity is not needed here and
        // returns null.
        IPostRepVOToUI ui = new IPostRepVOToUI() {
            @Override
            public void postRepVOToUI(RepVO repVO) {
                handler.postRepVOToUI(repVO);
            }

            @Override
            public Activity getActivity() {
                return null;
            }
        };
        // One queued worker, held busy until the gate opens.
        ThreadPool pool = ThreadPoolFactory.newDynamicThreadPool(1, 1, 2, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        CountDownLatch gate = new CountDownLatch(1);
        pool.addTask(new DemoTask(ui, "queued", false, gate));
        // Its latch has count 0, so await returns at once; this reply can only come first if the
        // pool runs it apart from the busy queue.
        pool.addTask(new DemoTask(ui, "immediate", true, new CountDownLatch(0)));

        waitFor(received, 1);
        assertEquals("immediate", received.get(0));
        // Opening the gate frees the worker, so the queued reply follows.
        gate.countDown();
        waitFor(received, 2);
        assertEquals("queued", received.get(1));
        assertTrue(onMain.get(0) && onMain.get(1));
        pool.exit();
    }

    /**
     * Polls every 20 ms for up to 5 seconds, idling the paused main looper each time so handler
     * messages are delivered; fails if the count is not reached.
     */
    private static void waitFor(List<String> received, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (received.size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, received.size());
    }
}
