/*
 * Draws a row of equal-width tabs above a ViewPager, with a thin full-width baseline and a colored
 * bar one tab wide along the bottom edge. Tabs are built either as plain TextViews (setTitles) or
 * as inflated title-plus-icon layouts (setTitleAndIcon, setIcons), and clicking one moves the
 * pager. Once setViewPager is called, the pager's scroll callbacks move the bar through scroll,
 * and its selection callbacks recolor the chosen tab. mLastView and mLastButton remember the
 * highlighted tab so only one stays highlighted. A setter must fill mTabCount before the view is
 * sized, since onSizeChanged and scroll divide by it.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.cosmetics.util.ViewFinder;

public class ViewPagerIndicator extends LinearLayout {

    private static final int COLOR_TEXT_NORMAL = Color.parseColor("#9a9a9a");

    private static final int COLOR_TEXT_HIGHLIGHTCOLOR = Color.parseColor("#ff4666");

    private static final int COLOR_INDICATOR_COLOR = Color.parseColor("#ff4666");

    private int mIndicatorColor = COLOR_INDICATOR_COLOR;

    /**
     * Paint for the sliding indicator bar; the constructor picks its stroke width by screen
     * density.
     */
    private Paint mPaint = new Paint();

    /**
     * Paint for the 1dp full-width baseline under all tabs.
     */
    private Paint mLinePaint = new Paint();

    /**
     * Horizontal offset of the indicator bar in pixels from the left edge, set by scroll.
     */
    private float mTranslationX;

    private int mTabWidth;

    private int mTabCount;

    /**
     * Text size in sp, read only when generateTitleView builds tabs, so changing it later leaves
     * existing tabs as they are.
     */
    private int mDefaultTextSize = 15;

    /**
     * Currently highlighted title, reset to the normal gray when another tab is highlighted.
     */
    private TextView mLastView;

    private String[] mTitles;

    private int[] mIcons;

    private ViewPager mViewPager;

    /**
     * Icon of the highlighted icon tab, kept so its selected state can be cleared on the next
     * selection.
     */
    private ImageView mLastButton;

    public interface PageChangeListener {
        void onPageSelected(int position);
    }

    /**
     * Fired when a drag on the first page ends without the pager settling, see
     * onPageScrollStateChanged.
     */
    public interface FistToLeftListener {
        void onFistToLeft();
    }

    private PageChangeListener listener;

    private FistToLeftListener fistToleftListener;

    public void setFistToleftListener(FistToLeftListener fistToleftListener) {
        this.fistToleftListener = fistToleftListener;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(mIndicatorColor);
        // Stroke widths are raw pixels picked by density bucket: up to 240 dpi gives 7, up to 320
        // gives 12, and anything higher gives 15.
        if (UIApplication.densityDpi <= 240) {
            mPaint.setStrokeWidth(7);
        } else if (UIApplication.densityDpi <= 320) {
            mPaint.setStrokeWidth(12);
        } else {
            mPaint.setStrokeWidth(15);
        }
        mLinePaint.setColor(context.getResources().getColor(R.color.corner));
        mLinePaint.setStrokeWidth(DisplayUtil.dip2px(context, 1));
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each tab gets an equal integer share; 1080 px over 4 tabs gives 270 px, and any
        // remainder pixels are left out of the bar's width.
        mTabWidth = w / mTabCount;
    }

    /**
     * Affects only tabs built later by setTitles.
     */
    public void setIndicatorTextSize(int size) {
        mDefaultTextSize = size;
    }

    /**
     * 放在首页标题栏里的指示器(直播、发现): 标签文字用标题栏的17sp. 要在 setTitles 之前调用.
     */
    public void setLive(boolean live) {
        mDefaultTextSize = live ? 17 : 15;
    }

    public void setTitles(String[] titles) {
        this.mTitles = titles;
        mTabCount = titles.length;
        // onSizeChanged may not run again if the size is unchanged, so a view that is already laid
        // out recomputes the tab width here.
        if (getWidth() > 0 && mTabCount > 0) {
            mTabWidth = getWidth() / mTabCount;
        }
        generateTitleView();
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.mIndicatorColor = indicatorColor;
        mPaint.setColor(indicatorColor);
        invalidate();
    }

    public void setViewPager(ViewPager vp, int position) {
        mViewPager = vp;
        // setOnPageChangeListener replaces any listener previously set on the pager.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highLightTextView(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scroll(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // dragScroll records that a drag began; SETTLING clears it because the
                        // pager is then animating to a page.
                        dragScroll = true;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        dragScroll = false;
                        break;
                    // Reaching IDLE with dragScroll still set means the drag ended with no
                    // SETTLING phase; on page 0 this is treated as the first-to-left gesture.
                    case ViewPager.SCROLL_STATE_IDLE:
                        // 在第一页继续向左拖动时回调
                        if (mViewPager.getCurrentItem() == 0 && dragScroll) {
                            if (fistToleftListener != null) {
                                fistToleftListener.onFistToLeft();
                            }
                        }
                        dragScroll = false;
                        break;
                }
            }
        });
        // The pager does not report its current page on registration, so the starting tab is
        // highlighted directly.
        highLightTextView(position);
    }

    private boolean dragScroll = false;

    /**
     * Handles both tab kinds: a plain TextView child from generateTitleView, or an inflated tab
     * from generateTabLayout whose title and icon are found by id. A position with no child
     * matches neither branch and changes nothing.
     */
    protected void highLightTextView(int position) {
        View view = getChildAt(position);
        if (view instanceof TextView) {
            if (mLastView != null) {
                mLastView.setTextColor(COLOR_TEXT_NORMAL);
            }
            ((TextView) view).setTextColor(COLOR_TEXT_HIGHLIGHTCOLOR);
            mLastView = (TextView) view;
        } else if (view instanceof LinearLayout) {
            TextView tv = (TextView) ViewFinder.findViewById(view, R.id.title);
            if (mLastView != null) {
                mLastView.setTextColor(COLOR_TEXT_NORMAL);
            }
            tv.setTextColor(COLOR_TEXT_HIGHLIGHTCOLOR);
            mLastView = tv;

            ImageView btn = (ImageView) ViewFinder.findViewById(view, R.id.icon);
            if (mLastButton != null) {
                mLastButton.setSelected(false);
            }
            btn.setSelected(true);
            mLastButton = btn;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so both lines paint over the tab backgrounds.
        super.dispatchDraw(canvas);
        canvas.save();
        // The baseline and the bar are both drawn along y = getHeight(), the bottom edge of this
        // view.
        canvas.translate(0, getHeight());
        canvas.drawLine(0, 0, getWidth(), 0, mLinePaint);
        canvas.restore();

        canvas.save();
        // Shifting the canvas by mTranslationX lets the bar always be drawn from 0 to mTabWidth in
        // local coordinates.
        canvas.translate(mTranslationX, getHeight());
        canvas.drawLine(0, 0, mTabWidth, 0, mPaint);
        canvas.restore();
    }

    public void scroll(int position, float offset) {
        // The width is divided before multiplying, so 900 px, 3 tabs, position 1 and offset 0.5
        // put the bar at 300 * 1.5 = 450 px.
        mTranslationX = getWidth() / mTabCount * (position + offset);
        invalidate();
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void generateTitleView() {
        if (getChildCount() > 0) {
            this.removeAllViews();
        }
        int count = mTitles.length;
        // A weight sum equal to the count, with weight 1 and width 0 on each child, gives every
        // tab the same width.
        setWeightSum(count);
        for (int i = 0; i < count; i++) {
            TextView tv = new TextView(getContext());
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            tv.setBackgroundResource(R.drawable.white_bound_selector);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(COLOR_TEXT_NORMAL);
            tv.setText(mTitles[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mDefaultTextSize);
            tv.setLayoutParams(lp);
            tv.setTypeface(UIApplication.tf);
            final int position = i;
            // A click only changes the pager page; highlighting follows from the pager's
            // onPageSelected callback.
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position);

                    }
                }
            });
            addView(tv);
        }
    }

    /** 只有图标的标签：setTitleAndIcon，标题为空 */
    public void setIcons(int[] icons) {
        String[] titles = new String[icons.length];
        java.util.Arrays.fill(titles, "");
        setTitleAndIcon(titles, icons);
    }

    /**
     * icons needs at least as many entries as titles, since each tab reads mIcons at its title's
     * index.
     */
    public void setTitleAndIcon(String[] titles, int[] icons) {
        this.mTitles = titles;
        this.mIcons = icons;
        mTabCount = titles.length;
        generateTabLayout();
    }

    private void generateTabLayout() {
        if (getChildCount() > 0) {
            this.removeAllViews();
        }
        int count = mTitles.length;
        setWeightSum(count);
        for (int i = 0; i < count; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_layout, null);
            LinearLayout layout = (LinearLayout) ViewFinder.findViewById(view, R.id.main);
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            layout.setLayoutParams(lp);

            TextView title = (TextView) ViewFinder.findViewById(view, R.id.title);
            ImageView icon = (ImageView) ViewFinder.findViewById(view, R.id.icon);
            View line = ViewFinder.findViewById(view, R.id.line);

            // The last tab hides its divider so no separator trails the row.
            if (i == count - 1) {
                line.setVisibility(View.GONE);
            }

            title.setTypeface(UIApplication.tf);
            title.setText(mTitles[i]);
            icon.setImageResource(mIcons[i]);

            final int position = i;
            // The click listener goes on the inflated root; tapping relies on setViewPager having
            // already supplied the pager.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            addView(view);
        }
    }
}
