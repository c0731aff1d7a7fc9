package gnnt.MEBS.IPostRepVOToUI.postUI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import gnnt.MEBS.HttpTrade.VO.RepVO;

/**
 * 把任何线程投递的返回包转到 UI 线程交给监听者
 */
public class PostRepVOToUIHandler extends Handler {

    private OnReceiveRepVOListener mListener;

    public PostRepVOToUIHandler() {
        super(Looper.getMainLooper());
    }

    public void setOnReceiveRepVOListener(OnReceiveRepVOListener listener) {
        mListener = listener;
    }

    public void postRepVOToUI(RepVO repVO) {
        sendMessage(obtainMessage(0, repVO));
    }

    @Override
    public void handleMessage(Message msg) {
        // The listener is read on delivery, so one removed in the meantime receives nothing.
        OnReceiveRepVOListener listener = mListener;
        if (listener != null)
            listener.onReceiveRepVO((RepVO) msg.obj);
    }
}
