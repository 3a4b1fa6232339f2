/*
 * Vertical index bar that draws 27 labels, A to Z then "~", in equal rows and maps touches to a
 * label. On down and move it works out the row from the finger's y position. It reports the label
 * to an OnLetterSelectedListener only when the row changes and shows it in an optional hint
 * TextView. Release or cancel hides the hint and clears the selection. onDraw bolds the row held
 * in currentIndex, and on down and move the redraw happens only when a listener is set.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.cosmetics.UIApplication;

public class IndexScrollBar extends View {

    private Paint paint = new Paint();
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z", "~"};
    /**
     * -1 means no row is selected; onDraw bolds the label at this index.
     */
    private int currentIndex = -1;
    /**
     * Last row reported, used to skip repeats while the finger stays in one row; it is updated
     * only while a listener is set.
     */
    private int lastIndex = -1;
    private boolean touching;
    private OnLetterSelectedListener touchListener;
    private TextView hintTextView;

    public IndexScrollBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IndexScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView mDialogText) {
        this.hintTextView = mDialogText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(); // 获取宽度
        int height = getHeight();// 获取高度，用于确定字母的间隔距离
        // Integer division: with a height of 550, each of the 27 rows is 20 pixels tall, and the
        // 10 leftover pixels stay unused at the bottom.
        int labelHeight = height / letters.length;
        // 画出每个索引字母
        for (int i = 0; i < letters.length; i++) {
            // Color and anti-aliasing are set inside the loop because paint.reset() at its end
            // clears them for the next label.
            paint.setColor(Color.parseColor("#535353"));
            paint.setAntiAlias(true);
            // 按屏幕密度放大字号
            int fontSize = 22;
            // The ratio is integer division, so scaling comes in whole steps: 320 dpi gives 1 and
            // keeps 22, while 480 dpi gives 2 and 44.
            if (UIApplication.densityDpi >= 240) {
                fontSize = fontSize * (UIApplication.densityDpi / 240);
            }
            paint.setTextSize(fontSize);

            // 设置字体的x坐标
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // 计算每一个字母的y坐标
            float yPos = labelHeight * i + labelHeight;
            // Baselines fall at labelHeight*(i+1), so with 20-pixel rows the first label sits at
            // 20 and the last at 540. The highlight keeps the same color and adds only fake bold.
            if (i == currentIndex) {
                paint.setColor(Color.parseColor("#535353"));
                paint.setFakeBoldText(true);//实现画笔的字体也加粗效果
            }
            //画出每一个字母
            canvas.drawText(letters[i], xPos, yPos, paint);
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // 获取到字母顺序，根据字母的顺序在letter当中取出每个字母
                currentIndex = (int) (event.getY() / getHeight() * letters.length);
                if (touchListener != null && lastIndex != currentIndex) {
                    // Only in-range rows are reported and redrawn, but lastIndex records
                    // out-of-range rows too, so re-entering a row fires again.
                    if (currentIndex >= 0 && currentIndex < letters.length) {
                        touchListener
                                .onLetterSelected(letters[currentIndex]);
                        invalidate();
                    }
                    lastIndex = currentIndex;
                }
                if (hintTextView != null) {
                    hintTextView.setText(letters[currentIndex]);
                    hintTextView.setVisibility(View.VISIBLE);
                }
                // Returning true claims the gesture, so the later move and up events reach this
                // view.
                returnValue = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag past the bottom yields 27 or more, which the bounds checks below skip.
                currentIndex = (int) (event.getY() / getHeight() * letters.length);
                if (touchListener != null && currentIndex != lastIndex) {
                    if (currentIndex >= 0 && currentIndex < letters.length) {
                        touchListener
                                .onLetterSelected(letters[currentIndex]);
                        invalidate();
                    }
                    lastIndex = currentIndex;
                }
                // The hint changes only for in-range rows, so it keeps the last valid label while
                // the finger is outside the bar.
                if (hintTextView != null
                        && (currentIndex >= 0 && currentIndex < letters.length)) {
                    hintTextView.setText(letters[currentIndex]);
                    hintTextView.setVisibility(View.VISIBLE);
                }
                returnValue = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                if (hintTextView != null) {
                    hintTextView.setVisibility(View.INVISIBLE);
                }
                touching = false;
                // -1 means no row is highlighted. lastIndex is cleared too, so pressing the same
                // letter again refires the listener.
                currentIndex = -1;
                lastIndex = -1;
                // 重绘以取消选中效果
                invalidate();
                returnValue = true;
                break;
            default:
                returnValue = super.onTouchEvent(event);
        }
        return returnValue;
    }

    /**
     * Replaces any earlier listener; with null, reports stop and lastIndex no longer updates.
     */
    public void setOnTouchBarListener(OnLetterSelectedListener listener) {
        this.touchListener = listener;
    }

    public interface OnLetterSelectedListener {
        void onLetterSelected(String letter);
    }

}
