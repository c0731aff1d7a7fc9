/*
 * Keeps a four-character code that is created on construction and replaced by
 * refreshValidateCodes. onDraw picks fresh random line positions, colors and vertical offsets on
 * every redraw, so the picture changes while the code stays the same. validate compares input
 * against the current code.
 */
package gnnt.MEBS.espot.m6.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 图形验证码：绘制随机的4位字母数字（带干扰线），validate 不区分大小写地校验输入
 */
public class ValidateImageView extends View {
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int LENGTH = 4;

    private final Random mRandom = new Random();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mCodes;

    public ValidateImageView(Context context) {
        this(context, null);
    }

    public ValidateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(238, 238, 238));
        refreshValidateCodes();
    }

    /**
     * 换一个验证码
     */
    public void refreshValidateCodes() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            sb.append(CHARS.charAt(mRandom.nextInt(CHARS.length())));
        }
        mCodes = sb.toString();
        // Requests a redraw so the new code is shown.
        invalidate();
    }

    /**
     * 输入是否与当前验证码相同（不区分大小写）
     */
    public boolean validate(String codes) {
        // Null becomes "", which never matches the four-character code. Input is trimmed, so "
        // ab3k " matches "AB3K".
        return mCodes.equalsIgnoreCase(codes == null ? "" : codes.trim());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is 0, and Random.nextInt(0) below would throw
        // IllegalArgumentException.
        if (w == 0 || h == 0) {
            return;
        }
        mPaint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            // Each channel stays below 200, so the lines show against the grey 238 background.
            mPaint.setColor(Color.rgb(mRandom.nextInt(200), mRandom.nextInt(200), mRandom.nextInt(200)));
            canvas.drawLine(mRandom.nextInt(w), mRandom.nextInt(h), mRandom.nextInt(w), mRandom.nextInt(h), mPaint);
        }
        mPaint.setTextSize(h * 0.6f);
        // The width is split into LENGTH + 1 = 5 slots. For w = 200, step is 40 and the characters
        // start at x = 24, 64, 104 and 144.
        float step = w / (float) (LENGTH + 1);
        for (int i = 0; i < LENGTH; i++) {
            mPaint.setColor(Color.rgb(mRandom.nextInt(150), mRandom.nextInt(150), mRandom.nextInt(150)));
            // Baseline y = 0.7h plus a random value from 0 to h/5, minus h/10. For h = 50 this is
            // 35 + 0..10 − 5, so 30 to 40. The +1 keeps nextInt valid when h/5 is 0.
            canvas.drawText(String.valueOf(mCodes.charAt(i)), step * (i + 0.6f), h * 0.7f + mRandom.nextInt(h / 5 + 1) - h / 10f, mPaint);
        }
    }
}
