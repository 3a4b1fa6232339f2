/*
 * Extends a ListView with a pull-to-refresh header and a load-more footer, each driven by a small
 * integer state machine. In onTouchEvent, finger moves shift refreshState between pull, release
 * and refreshing, resize the header through its top padding and call OnRefreshListener; the caller
 * ends the cycle with onRefreshComplete. Scrolling to the bottom or tapping the footer sets
 * loadMoreState to loading and calls OnLoadMoreListener, and onLoadComplete resets it. The time of
 * the last completed refresh is kept in a CacheStore named after the class. autoRefresh and the
 * posted timeCheckTask/autoRefreshTask loop use that time to show the refreshing header once 10
 * seconds have passed, and triggerRefresh then notifies the listener.
 */
package com.jalsaria.cosmetics.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.AppLog;
import com.jalsaria.cosmetics.util.CacheStore;
import com.jalsaria.cosmetics.util.LayoutHelper;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private static final String LOG_TAG = "LoadMoreListView";
	
	/**
	 * Header states held in refreshState; updateHeaderState draws each one, and only REFRESHING
	 * lets triggerRefresh reach the listener.
	 */
	private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_To_REFRESH = 0;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;

    /**
     * Footer states held in loadMoreState. DOING_LOADING blocks load requests from both scrolling
     * and footer taps until onLoadComplete switches back to SHOULD_LOAD or SHOULD_AUTO_LOAD,
     * chosen by autoLoadMore.
     */
    private static final int DOING_LOADING = 1;
    private static final int SHOULD_LOAD = 2;
    private static final int SHOULD_AUTO_LOAD = 3;
    
    private int loadMoreState;
    
    private boolean canLoadMore = false;
    private boolean canRefresh = false;
    private boolean autoLoadMore = false;
    private boolean moveToFirstItemAfterRefresh = false;
    
	/**
	 * Gates both focus handlers and the timeCheckTask polling started on attach; together with
	 * refreshOnFocus it also lets autoRefresh show the refreshing header.
	 */
	private boolean doRefreshOnUiChanged = false;
	
    /**
     * onScroll sets this to first+visible-2 and the next field to total-2, so the two are equal
     * exactly when the last row, header and footer included, is on screen; this is how
     * onScrollStateChanged detects the bottom. Example: first 5, visible 6, total 11 gives 9 and
     * 9.
     */
    private int lastVisibleItem;
    private int totalItemCountMinusTwo;
    private boolean scrollable;

    /**
     * Set once a gesture is seen while the first row is at the top; touchStartY is the Y that pull
     * distance is measured from, and the flag is cleared on release.
     */
    private boolean touchArmed;
    private int touchStartY;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadListener;

    private LayoutInflater inflater;

    private LinearLayout headerView;
    private View footerView;
    private ImageView arrowImage;
    private ProgressBar headerProgress;
    private TextView headerTipText;
    private TextView lastUpdatedText;
    private ProgressBar footerProgress;
    private TextView footerText;

    private String label;

    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;

    /**
     * Measured header height; a top padding of -headerHeight hides the header fully above the
     * list, and the pull distance is compared against it.
     */
    private int headerHeight;
    private int headerWidth;

    private int refreshState;

    /**
     * Set when the pull reaches the release state, so that dropping back to the pull state plays
     * flipDownAnimation once.
     */
    private boolean readyToRefresh;
    
    /**
     * Wall-clock millis of the last completed refresh, or -1 when none was stored; restored in
     * initView, set in onRefreshComplete and written back in onDetachedFromWindow.
     * elapsedSinceSave is the gap to it, measured by autoRefresh and read by timeCheckTask.
     */
    private long lastSaveTime = 0;
    private long elapsedSinceSave = 0;
    
    /**
     * True while autoRefresh has put the header into the refreshing state; it stops the timer
     * tasks from rerunning autoRefresh and is cleared by onRefreshComplete and on detach.
     */
    private boolean refreshing = false;
    
    /**
     * CacheStore name for the persisted refresh time; because it is the runtime class name,
     * instances of the same class use the same key.
     */
    private String cacheKey = "";
    
    /**
     * True between onDetachedFromWindow and onAttachedToWindow; dispatchDraw draws nothing while
     * it is set.
     */
    private boolean detached = false;
    
    private boolean refreshOnFocus = false;
    
    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    /**
     * 设置能否加载更多
     * @param value
     */
	public void setCanLoadMore(boolean value) {
		// The footer is created only when the list has no footer yet, so repeated calls add no
		// second one; turning the flag off leaves the footer in place until onScrollStateChanged
		// removes it.
		canLoadMore = value;
		//第一次调用设置允许加载更多时执行初始化
		if(canLoadMore && getFooterViewsCount() == 0) {
			initFooter();
		}
	}

	/**
	 * 设置能否刷新
	 * @param value
	 */
	public void setCanRefresh(boolean value) {
		canRefresh = value;
	}

	/**
	 * 设置能否自动加载更多。<br>
	 * 需要在设置onLoadMoreListener前调用才有效，即需在setOnLoadListener()前调用
	 * @param value
	 */
	public void setAutoLoadMore(boolean value) {
		autoLoadMore = value;
	}

	/**
	 * 设置是否在列表UI刷新后将列表滚动到第一条
	 * @param value
	 */
	public void setMoveToFirstItemAfterRefresh(boolean value) {
		moveToFirstItemAfterRefresh = value;
	}

	/**
	 * 设置是否在UI改变时主动刷新
	 * @param value
	 */
	public void setDoRefreshOnUIChanged(boolean value) {
		doRefreshOnUiChanged = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * 移除footer（底部）
	 */
	public void removeFooter() {
		if(footerView != null)
			removeFooterView(footerView);
	}
	/**
	 * 设置是否在页面重新获得焦点时进行刷新
	 */
	public void setRefreshWhenFocus(boolean refreshOnFocus) {
		this.refreshOnFocus = refreshOnFocus;
	}

	private void initView(Context context) {
		// A missing entry reads back as -1, which autoRefresh and updateHeaderState treat as never
		// refreshed.
		cacheKey = getClass().toString();
		//恢复上次保存的刷新时间
		lastSaveTime = new CacheStore(getContext(), cacheKey).getLong("lastSaveTime", -1L);
		
        setCacheColorHint(context.getResources().getColor(R.color.transparent));
        setOnLongClickListener(null);
        inflater = LayoutInflater.from(context);
        // The header is inflated, measured and added here, before any adapter is set; the footer
        // comes later and only when load-more is enabled.
        initHeader();
        this.setOnScrollListener(this);
        
        // A duration of 0 makes initAnimations fall back to 250 ms.
        int animationDuration = 0;
        initAnimations(animationDuration);
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AppLog.d(LOG_TAG, "--- onDetachedFromWindow ---");
		detached = true;
		//保存需缓存的属性
		CacheStore cs = new CacheStore(getContext(), cacheKey);
		cs.putLong("lastSaveTime", lastSaveTime);
		cs.commit();
        removeCallbacks(timeCheckTask);
        removeCallbacks(autoRefreshTask);
        refreshing = false;
	}

	@Override
    protected void onFocusChanged(boolean gainFocus, int direction,
    		Rect previouslyFocusedRect) {
    	super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    	// Gaining focus while the header is already refreshing notifies the listener now and
    	// clears focusGained, so onWindowFocusChanged does not notify again before
    	// onRefreshComplete; pending timer tasks are dropped. Losing focus runs autoRefresh and,
    	// if that did not start a refresh, begins the timeCheckTask polling.
    	if(doRefreshOnUiChanged) {
	    	if(gainFocus) {
	            if(refreshing) {
	            	focusGained = false;
	        		triggerRefresh();
	            }
	            removeCallbacks(timeCheckTask);
	            removeCallbacks(autoRefreshTask);
	    	} else {
	            if(!refreshing) {
	        		autoRefresh();
	            }
	            if(!refreshing) {
		            post(timeCheckTask);
	            }
        }
    	}
    }
    
	@Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    	super.onWindowFocusChanged(hasWindowFocus);
    	//窗口获得焦点且头部仍处于刷新中时触发刷新
    	if(doRefreshOnUiChanged) {
	        if(hasWindowFocus) {
		    	// All three are needed: the header must still be in the refresh started by
		    	// autoRefresh, onFocusChanged must not have triggered it since the last
		    	// completion, and this view must hold focus.
		    	if(refreshing && focusGained && isFocused()) {
		    		triggerRefresh();
		    	}
	        }
    	}
    }
    
	/**
	 * 自动刷新检查任务：
	 * 检查刷新时间间隔，在间隔满10秒后才执行自动刷新任务
	 */
	private Runnable timeCheckTask = new Runnable() {
		@Override
		public void run() {
			// Schedules autoRefreshTask for the moment 10 seconds have passed since the last
			// refresh, or a full 10 s ahead if that moment is already past. Example:
			// elapsedSinceSave 4000 gives a delay of 6000 ms.
			long delay = 10 * 1000;
			if(elapsedSinceSave < delay) {
				//进入此，说明没到10秒，不能刷新
				delay = (delay -= elapsedSinceSave);
				postDelayed(autoRefreshTask, delay);
				System.out.println(label + "——延时检查时间长度为 " + delay);
			} else {
				//elapsedSinceSave不小于10秒
				postDelayed(autoRefreshTask, delay);
			}
		}
	};
	
	/**
	 * Each run retries autoRefresh and, while no refresh was started, reposts timeCheckTask, so
	 * the two tasks loop until the header enters the refreshing state or the callbacks are
	 * removed.
	 */
	private Runnable autoRefreshTask = new Runnable() {
		@Override
		public void run() {
	        if(!refreshing) {
	        	autoRefresh();
	        }
	        if(!refreshing) {
	    		post(timeCheckTask);
	        }
		}
	};
	
	/**
	 * False from the moment onFocusChanged triggers a refresh until onRefreshComplete; it keeps
	 * onWindowFocusChanged from notifying the listener a second time for the same refresh.
	 */
	private boolean focusGained = true;
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		detached = false;
		// Reattaching reevaluates the header at once from the saved refresh time; polling starts
		// only when doRefreshOnUiChanged is on and no refresh began.
		if(!refreshing)
			autoRefresh();
		if(doRefreshOnUiChanged && !refreshing) {
			System.out.println(label + " --->>> onAttachedToWindow and 开启了自动刷新线程");
    		post(timeCheckTask);
		}
	}

    private void initHeader() {
        headerView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_head, null);
        // The cast requires the view to be built with an Activity context; any other context
        // throws ClassCastException here, and the same holds in initFooter.
        LayoutHelper.adjustLayout((ViewGroup)headerView.findViewById(R.id.head_contentLayout), (Activity)getContext());
        arrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        arrowImage.setMinimumWidth(70);
        arrowImage.setMinimumHeight(50);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
        headerTipText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        headerTipText.setTypeface(UIApplication.typeface);
        
        lastUpdatedText = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
        lastUpdatedText.setVisibility(View.GONE);
        
        // Measured before being added so headerHeight is known for the padding arithmetic in
        // onTouchEvent and autoRefresh; it is added as a non-selectable header.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        headerWidth = headerView.getMeasuredWidth();
        Log.v("size", "width:" + headerWidth + " height:" + headerHeight);
        this.addHeaderView(headerView, null, false);
    }

	/**
	 * 从缓存中恢复的上次更新的时间间隔，然后格式化成易懂的时间格式。
	 * @param elapsed
	 * @return
	 */
	private String formatElapsed(long elapsed) {
		// Takes seconds and picks the largest whole unit: under 60 in seconds, under 3600 in
		// minutes, under 86400 in hours, else days, each rounded down by integer division.
		// Example: 125 gives 2 minutes, and 7300 gives 2 hours.
		String lastUpdatedText = "N天前更新";
		if(elapsed < 60) {
			//距离上次加载时间未满一分钟－》显示：秒前
	    	lastUpdatedText = elapsed + "秒前更新";
		} else if(elapsed >= 60 && elapsed < 3600) { 
			//距离上次更新时间大于60秒，且小于3600／不满一小时
    		lastUpdatedText = elapsed / 60 + "分钟前更新";
		} else if(elapsed >= 3600 && elapsed < 86400) { 
			//距离上次更新时间大于一小时，且小于24小时
    		lastUpdatedText = elapsed / 3600 + "小时前更新";
		} else if(elapsed >= 86400) { 
			//距离上次更新时间＞＝１天3600秒×24＝86400秒
    		lastUpdatedText = elapsed / 86400 + "天前更新";
		}
		return lastUpdatedText;
	}

	private void initFooter() {
        footerView = inflater.inflate(R.layout.pull_to_refresh_load_more, null);
        LayoutHelper.adjustLayout((ViewGroup)footerView.findViewById(R.id.footer_main), (Activity)getContext());
        footerView.setVisibility(View.VISIBLE);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        footerText = (TextView) footerView.findViewById(R.id.load_more);
        footerView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Taps do nothing while a load runs and, when refresh is enabled, also while the
				// header is refreshing; otherwise the state becomes loading before the listener is
				// called, so a second tap is ignored.
				if(canLoadMore) {
		            if(canRefresh) {
		            	//如果同时也允许刷新
		            	//正在加载更多或正在刷新时，本次点击无效
		            	if(loadMoreState != DOING_LOADING && refreshState != REFRESHING) {
							loadMoreState = DOING_LOADING;
							notifyLoadMore();
		            	}
		            } else {
		            	//只允许加载更多而不允许刷新时
		            	if(loadMoreState != DOING_LOADING) {
							loadMoreState = DOING_LOADING;
							notifyLoadMore();
		            	}
		            }
				}
			}
        });
        addFooterView(footerView);
    	// Initial footer state; it selects the hint updateFooterText shows and is the value
    	// onLoadComplete restores.
    	if(autoLoadMore) {
    		loadMoreState = SHOULD_AUTO_LOAD;
    	} else {
    		loadMoreState = SHOULD_LOAD;
    	}
    }
	public void setFooterTip(String endedMsg) {
		// footerText exists only after initFooter has run through setCanLoadMore(true) or
		// setOnLoadListener; calling this earlier dereferences null.
		footerText.setText(endedMsg);
	}
	private void initAnimations(int aniDuration) {
        // The arrow flips 180 degrees about its own center; fillAfter holds the end angle until
        // clearAnimation, which every state in updateHeaderState calls.
        int d = aniDuration > 0 ? aniDuration : 250;
        LinearInterpolator inter = new LinearInterpolator();
        
        flipUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(inter);
        flipUpAnimation.setDuration(d);
        flipUpAnimation.setFillAfter(true);
        
        flipDownAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(inter);
        flipDownAnimation.setDuration(d);
        flipDownAnimation.setFillAfter(true);
	}

    private void measureView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Without layout params the header is measured as full width and wrapped height. Width is
        // exact only for a fixed lp.width and otherwise unspecified, and the same holds for
        // height, so the header reports its natural size before it has a parent.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY); 
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
    
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.lastVisibleItem = firstVisibleItem + visibleItemCount - 2;
        this.totalItemCountMinusTwo = totalItemCount - 2;
        //总条目数多于可见条目数时，列表可以滚动
        if(totalItemCount > visibleItemCount) {
        	scrollable = true;
        } else {
        	scrollable = false;
        }
        // The visibility listener is fed only while the header is idle in DONE, and during a pull
        // or a refresh it is told to hide its footer. From position 2 on it is asked to show the
        // footer; above that it gets the top of the first visible child, or 0 when there is none.
        if(visibleListener != null && refreshState == DONE) {
	        if(firstVisibleItem >= 2) {
	        	visibleListener.setFooterVisibility(View.VISIBLE);
	        } else {
		        View v = getChildAt(0);
		        int top = v != null ? v.getTop():0;
	        	visibleListener.onHeaderOffset(top);
	        }
        	visibleListener.onScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
        } else if(visibleListener != null) {
        	visibleListener.setFooterVisibility(View.GONE);
        }
    }

    public void onScrollStateChanged(AbsListView arg0, int scrollState) {
    	if(canLoadMore) {
	        // Acts only when scrolling stops with the last row visible and no load running. With
	        // autoLoadMore the listener is called at once, unless refresh is enabled and the
	        // header is refreshing; without it the footer just switches to the tap-to-load hint.
	        if(lastVisibleItem == totalItemCountMinusTwo && scrollState == SCROLL_STATE_IDLE) {
	        	if(loadMoreState != DOING_LOADING) {
		        	if(autoLoadMore) {
		        		//如果是当使用自动加载时
			        	if(canRefresh) {
			        		//如果同时也允许刷新
			        		//正在刷新时不加载更多
			        		if(refreshState != REFRESHING) {
			        			loadMoreState = DOING_LOADING;
			        			notifyLoadMore();
			        			updateFooterText();
			        		}
			        	} else {
			        		loadMoreState = DOING_LOADING;
		        			notifyLoadMore();
		        			updateFooterText();
			        	}
		        	} else {
		        		//滑动到底部时显示点击加载更多提示
		        		loadMoreState = SHOULD_LOAD;
		        		updateFooterText();
		        	}
	        	}
	        }
    	} else {
    		//不允许加载更多时
    		if(footerView != null && footerView.getVisibility() == View.VISIBLE) {
    			System.out.println("this.removeFooterView(endRootView);...");
                footerView.setVisibility(View.GONE);
    			this.removeFooterView(footerView);
    		}
    	}
	}
    /**
     * 根据加载更多显示相关的标记文字
     */
	private void updateFooterText() {
    	if(canLoadMore) {
	    	//允许加载更多的情况下
    		switch(loadMoreState){
    		case DOING_LOADING:
    			// The loading text and progress are set only if the footer does not already show
    			// them, which notifyLoadMore usually has done just before; the other two states
    			// also make the footer visible again.
    			if(!footerText.getText().equals(getResources().getString(R.string.p2refresh_doing_end_refresh))) {
	    			footerText.setText(R.string.p2refresh_doing_end_refresh);
	    			footerText.setVisibility(View.VISIBLE);
	    			footerProgress.setVisibility(View.VISIBLE);
    			}
    			break;
    		case SHOULD_LOAD:
    			footerText.setText(R.string.p2refresh_end_click_load_more);
    			footerText.setVisibility(View.VISIBLE);
    			footerProgress.setVisibility(View.GONE);
    			footerView.setVisibility(View.VISIBLE);
    			break;
    		case SHOULD_AUTO_LOAD:
    			footerText.setText(R.string.p2refresh_end_load_more);
    			footerText.setVisibility(View.VISIBLE);
    			footerProgress.setVisibility(View.GONE);
    			footerView.setVisibility(View.VISIBLE);
    			break;
    		default:
    			break;
    		}
    	}
	}
	/**
	 * 当头部处于刷新中状态时通知刷新监听器
	 */
	public void triggerRefresh() {
		// In any other state this does nothing. autoRefresh only puts the header into REFRESHING
		// without notifying, so this is the step that hands the work to the listener; gesture
		// tracking is reset afterwards.
		if(refreshState == REFRESHING) {
			//当刷新头部呈刷新中状态时
			notifyRefresh();
        	touchArmed = false;
			readyToRefresh = false;
		    return;
		}
	}
	
	public void setVisibleListener(VisibilityScrollListener l) {
		this.visibleListener = l;
	}
	/**
	 * Updated by onScroll; a pull can arm only while it is 0, and onRefreshComplete resets it when
	 * jumping to the top.
	 */
	private int firstVisibleItem;
	private VisibilityScrollListener visibleListener; 
    /**
     * Receives the reports made in onScroll; setFooterVisibility is given View.VISIBLE or
     * View.GONE.
     */
    public interface VisibilityScrollListener {
    	public void setFooterVisibility(int vis);
    	public void onScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount);
    	public void onHeaderOffset(int offset);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(canRefresh) {
			
			// While a load-more runs, pulling is disabled and events go straight to the list.
			if(canLoadMore && loadMoreState == DOING_LOADING) {
				return super.onTouchEvent(event);
			}
			
	        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	// A pull can start only when the first row is at the top; a repeated down event
	        	// just moves the start point.
	        	if (firstVisibleItem == 0 && !touchArmed) {
		            touchArmed = true;
	            	touchStartY = (int)event.getY();
	        	} else if(firstVisibleItem == 0 && touchArmed) {
	            	touchStartY = (int)event.getY();
	        	}
	            break;
	        //弹回
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_CANCEL:
	            // Releasing from the pull state snaps the header back, and releasing past the
	            // threshold enters REFRESHING and notifies the listener at once. A release during
	            // REFRESHING leaves the header as it is.
	            if (refreshState != REFRESHING) {
	                if (refreshState == DONE) {
	                    // do nothing
	                }
	                if (refreshState == PULL_TO_REFRESH) {
	                    refreshState = DONE;
	                    updateHeaderState();
	                }
	                if (refreshState == RELEASE_To_REFRESH) {
	                    refreshState = REFRESHING;
	                    updateHeaderState();
	                    notifyRefresh();
	                }
	            }
	            
	            touchArmed = false;
	            readyToRefresh = false;
	            break;
	            
	        case MotionEvent.ACTION_MOVE:
	        	//滑动过程中会不断调用此分支
	            int eventY = (int)event.getY();
	            // A move can arm the pull too, which covers a list that reached the top during the
	            // gesture.
	            if (!touchArmed && firstVisibleItem == 0) {
	                touchArmed = true;
	                touchStartY = eventY;
	            }
	            //处于刷新状态时本代码块不进入
	            if (refreshState != REFRESHING && touchArmed) {
	                //处于松开可刷新状态时
	                if (refreshState == RELEASE_To_REFRESH) {
	                    // Keeps the list pinned at the top so the drag grows the header instead of
	                    // scrolling the rows.
	                    setSelection(0);
	                    if((eventY - touchStartY) / 3 < headerHeight 
	                    		&& eventY - touchStartY > 0){
	                        refreshState = PULL_TO_REFRESH;
	                        updateHeaderState();
	                    } else if (eventY - touchStartY <= 0) {
	                        refreshState = DONE;
	                        updateHeaderState();
	                    }
	                }
	                //处于下拉刷新状态时
	                if (refreshState == PULL_TO_REFRESH) {
	                    setSelection(0);
	                    //当滑动长度的三分之一不小于头部高度时
	                    if((eventY - touchStartY) / 3 >= headerHeight) {
	                        refreshState = RELEASE_To_REFRESH;
	                        readyToRefresh  = true;
	                        updateHeaderState();
	                    } else if (eventY - touchStartY <= 0) {
	                        refreshState = DONE;
	                        updateHeaderState();
	                    }
	                }
	                //处于完成状态且向下滑动时
	                if (refreshState == DONE) {
	                    if (eventY - touchStartY > 0) {
	                        refreshState = PULL_TO_REFRESH;
	                        updateHeaderState();
	                    }
	                }
	                //更新头部Padding操作
	                if (refreshState == PULL_TO_REFRESH) {
	                    headerView.setPadding(0, -1 * headerHeight + (eventY - touchStartY) / 3, 0, 0);
	                }
	                if (refreshState == RELEASE_To_REFRESH) {
	                    headerView.setPadding(0, (eventY - touchStartY) / 3 - headerHeight, 0, 0);
	                }
	            }
	            break;
	        default:
	        	break;
	        }
		}
		// The event always reaches the list as well, so normal scrolling and clicks keep working
		// during a pull.
		return super.onTouchEvent(event);
	} 
	
	/**
	 * 根据具体刷新状态修改刷新 控件样式、内容
	 */
	private void updateHeaderState() {
    	switch(refreshState) {
    	case RELEASE_To_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			headerTipText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.GONE);
			
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnimation);
			
			headerTipText.setText(R.string.p2refresh_release_refresh);
    		break;
    	case PULL_TO_REFRESH:
			headerProgress.setVisibility(View.GONE);
			headerTipText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.GONE);
			
			// The elapsed-time text is computed here but kept hidden, as it is in every header
			// state.
			if(lastSaveTime == -1) {
				lastUpdatedText.setText("未知时间更新");
				lastUpdatedText.setVisibility(View.GONE);
			} else {
	            long elapsed = (System.currentTimeMillis() - lastSaveTime) / 1000;
				lastUpdatedText.setText(formatElapsed(elapsed));
				lastUpdatedText.setVisibility(View.GONE);
			}
			
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// Only a return from the release state plays the flip-down animation; a fresh pull
			// from DONE shows the arrow unrotated.
			if (readyToRefresh) {
	            readyToRefresh = false;
	    		arrowImage.clearAnimation();
	    		arrowImage.startAnimation(flipDownAnimation);
				headerTipText.setText(R.string.p2refresh_pull_to_refresh);
			} else {
				headerTipText.setText(R.string.p2refresh_pull_to_refresh);
			}
			break;
	    case REFRESHING:
	        showHeaderRefreshing();
			break;
    	case DONE:
            // Collapses the header fully and restores the arrow image for the next pull.
            headerView.setPadding(0, -1 * headerHeight, 0, 0);
			headerProgress.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.default_ptr_flip);
			headerTipText.setText(R.string.p2refresh_pull_to_refresh);
			lastUpdatedText.setVisibility(View.GONE);
			break;
    	default:
    		break;
    	}
	}
	
	/**
	 * 显示列表头部正在刷新状态
	 */
	private void showHeaderRefreshing() {
        // Zero padding shows the header at its natural height for as long as the refresh lasts.
        headerView.setPadding(0, 0, 0, 0);
		headerProgress.setVisibility(View.VISIBLE);
		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.GONE);
		headerTipText.setText(R.string.p2refresh_doing_head_refresh);
		lastUpdatedText.setVisibility(View.GONE);
	}
	
	public void setOnRefreshListener(OnRefreshListener listener) {
		// A null listener is ignored, and canRefresh stays as it was.
		if(listener != null) {
			refreshListener = listener;
		    canRefresh = true;
		}
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		// The footer is created with the state taken from autoLoadMore, so autoLoadMore must
		// already be set when this runs.
		if(listener != null) {
			loadListener = listener;
		    canLoadMore = true;
			//首次设置时初始化footer
			if(canLoadMore && getFooterViewsCount() == 0) {
				initFooter();
			}
		}
	}

	/**
	 * 通知刷新监听器
	 */
	private void notifyRefresh() {
		if(refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

    /**
     * 刷新完成后调用，恢复头部状态并记录刷新时间
     */
    public void onRefreshComplete() {
    	// The owner of the listener must call this to end every refresh, whether a touch or
    	// autoRefresh started it; the time stored here is what autoRefresh compares against and
    	// what is persisted on detach.
    	long lastLoadedTime = System.currentTimeMillis();
    	lastSaveTime = lastLoadedTime;
        refreshState = DONE;
        lastUpdatedText.setText("1分钟前更新");
        lastUpdatedText.setVisibility(View.GONE);
        updateHeaderState();
        refreshing = false;
        if(moveToFirstItemAfterRefresh) {
            // firstVisibleItem is reset here as well, so a pull can be armed before the next
            // onScroll report.
            firstVisibleItem = 0;
            setSelection(0);
        }
        //刷新结束后恢复焦点刷新标记
        focusGained = true;
    }

	private void notifyLoadMore() {
		if(loadListener != null) {
			// The footer shows loading before the listener runs, so a listener that finishes
			// synchronously and calls onLoadComplete has its reset applied last.
			footerText.setText(R.string.p2refresh_doing_end_refresh);
			footerText.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			loadListener.onLoadMore();
		}
	}

    /**
     * 必须在加载完成且通知完成信息后调用<br>
     */
    public void onLoadComplete() {
    	// Restores the idle footer state so that scrolling or tapping can load again; until this
    	// is called loadMoreState stays DOING_LOADING and every further load is blocked.
    	if(autoLoadMore) {
    		loadMoreState = SHOULD_AUTO_LOAD;
    	} else {
    		loadMoreState = SHOULD_LOAD;
    	}
    	updateFooterText();
    }

    /** onLoadComplete的另一个名字 */
    public void onLoadMoreComplete() {
    	onLoadComplete();
    }

    /** 没有更多数据: 去掉底部的加载更多 */
    public void showNoMoreData() {
    	// From now on, scrolling to the bottom no longer requests loads, and the footer that could
    	// be tapped is gone.
    	canLoadMore = false;
    	removeFooter();
    }
    
    /**
     * 根据距上次刷新的时间间隔决定是否显示刷新中的头部
     */
	public void autoRefresh() {
		// With neither doRefreshOnUiChanged nor refreshOnFocus, the header is simply collapsed.
		// Otherwise it first takes the refreshing look, and then the gap to the last refresh
		// decides: never refreshed (-1) or 10 s and more shows it expanded in REFRESHING and
		// scrolls to the top, while a shorter gap collapses it back to DONE. Example: a refresh 4
		// s ago gives elapsedSeconds 4, and the header stays hidden. The listener is not called
		// here; triggerRefresh does that.
		long lastLoadedTime = lastSaveTime;
        if(doRefreshOnUiChanged || refreshOnFocus) {
			headerProgress.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			headerTipText.setText(R.string.p2refresh_doing_head_refresh);
			
	        //与上次刷新时间相差多久
	        elapsedSinceSave = System.currentTimeMillis() - lastLoadedTime;
	        long elapsedSeconds = elapsedSinceSave / 1000;
	        if(lastLoadedTime == -1) {
	        	//尚未加载过任何数据的情况
				lastUpdatedText.setText("N天前更新");
				lastUpdatedText.setVisibility(View.GONE);
	            headerView.setPadding(0, 0, 0, 0);
	    		headerView.invalidate();
	            refreshState = REFRESHING;
	            refreshing = true;
	            setSelection(0);
	        } else {
	        	if(elapsedSeconds >= 10) {
		            //只有时间间隔>=10秒才执行刷新操作
					lastUpdatedText.setText(formatElapsed(elapsedSeconds));
					lastUpdatedText.setVisibility(View.GONE);
		            headerView.setPadding(0, 0, 0, 0);
		    		headerView.invalidate();
					refreshState = REFRESHING;
					refreshing = true;
					setSelection(0);
	        	} else {
	        		//执行仅移除挤压效果操作
					lastUpdatedText.setText(formatElapsed(elapsedSeconds));
					lastUpdatedText.setVisibility(View.GONE);
		            headerView.setPadding(0, -1 * headerHeight, 0, 0);
		    		headerView.invalidate();
		            refreshState = DONE;
	        		updateHeaderState();
	        	}
	        }
		} else {
            headerView.setPadding(0, -1 * headerHeight, 0, 0);
    		headerView.invalidate();
            refreshState = DONE;
    		updateHeaderState();
		}
	}
	
	/**
	 * Called when a refresh begins; the implementer must call onRefreshComplete when the work is
	 * done.
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Called once per load request; onLoadComplete must follow before another load can start.
	 */
	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	/** OnLoadMoreListener under another name. */
	public interface LoadListener extends OnLoadMoreListener {
	}

	@Override protected void dispatchDraw(Canvas canvas) {
    	// Nothing is drawn while detached. An exception thrown while drawing the children is
    	// logged with the context's class name and not rethrown, so that frame may be left partly
    	// drawn.
    	if(detached) {
    		AppLog.w("cosmetics_app", "ListView dispatchDraw while detachedFromWindow !");
    	} else {
	    	try {
				super.dispatchDraw(canvas);
			} catch(Exception e) {
				AppLog.e("cosmetics_app", "LoadMoreListView dispatchDraw e="+ e.getMessage());
				AppLog.e("cosmetics_app", "context = " + getContext().getClass().getSimpleName());
			}
    	}
    }
	
}
