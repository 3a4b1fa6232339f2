/*
 * Base activity for a paged list inside a pull-to-refresh frame, with a load-more footer and a
 * lazily inflated blank/error view. Every load goes through loadData with a loading type: 0 for a
 * first or reloaded page shown with the progress view, 1 for the next page triggered by scrolling,
 * and 3 for pull-to-refresh. Subclasses implement loadPage to request the page, then report back
 * through handleLoadResult, onDataArrived or onListLoaded, and onLoadError or showBlankError. Call
 * bindViews, bindProgressView, initBlankView and setupRecyclerView before the first load, because
 * later methods use those views directly.
 */
package com.jalsaria.cosmetics;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.cyletix.recyclerview.LoadingFooter;
import com.cyletix.recyclerview.EndlessRecyclerOnScrollListener;
import com.cyletix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cyletix.recyclerview.RecyclerViewStateUtils;
import com.cyletix.recyclerview.RecyclerViewUtils;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.ApiException;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrRotateFrameLayout;

import java.util.List;

/**
 * Recylerview activity 基类
 */

public abstract class BaseRecycleFragmentActivity extends BaseSwipeBackFragmentActivity {

	public EndlessRecyclerOnScrollListener loadMoreListener;

	public HeaderAndFooterRecyclerViewAdapter listAdapter;

	public RecyclerView recyclerView;

	public PtrRotateFrameLayout ptrFrame;

	public View progressView;

	public View headerView; //列表头部

    public View blankView;

	public ViewStub blankViewStub;
	
	public TextView blankTextView; //列表数据为空显示文本

	public ViewGroup blankContainer; //列表数据为空(加载失败)容器

	public TextView blankIntentView;

	/**
	 * The page to request next. It is reset to 1 on reload and refresh, raised by loadNextPage,
	 * and lowered again when a next-page load fails.
	 */
	protected int pageIndex = 1;

	/**
	 * The page number of the current request: set from pageIndex each time loadData runs, for
	 * subclasses that read it under this name.
	 */
	protected int page = 1;

	/**
	 * Kept as text and parsed on each use. It is both the full-page threshold for load-more and
	 * the size passed to the footer helper.
	 */
	protected String pageSize = "10";

	/**
	 * Size of the last page that arrived; load-more only requests more while this is at least
	 * pageSize.
	 */
	public int lastPageCount = 0;

    /**
     * Read only when the blank view is first inflated, so it must be set before then.
     */
    boolean refreshOnBlankClick;

	public boolean blankShown = false;

	/**
	 * Bind views.
	 *
	 * @param ptrFrameId the ptr frame id
	 * @param recyclerViewId the recycler view id
	 */
	public void bindViews(int ptrFrameId, int recyclerViewId) {
		
		ptrFrame = (PtrRotateFrameLayout) ViewFinder.find(this, ptrFrameId);
		recyclerView = (RecyclerView) ViewFinder.find(this, recyclerViewId);
		
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// 有新数据正在加载的场合返回false.
				return RecyclerViewStateUtils.getFooterViewState(recyclerView) != LoadingFooter.State.Loading && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout ptr) {
				if (ptrFrame.isAutoRefresh()) {
					// 自动刷新时
					Logger.i("BaseFragmentActivity", "--- is auto refresh ---");
				} else {
					// 手动（下拉）刷新时
					onPullRefresh();
				}
			}
		});
	}
	
	public void bindProgressView(int progressViewId) {
		progressView = ViewFinder.find(this, progressViewId);
	}

	protected void initBlankView() {
	    findBlankViewStub();
	}

    protected void setRefreshOnBlankClick(boolean refreshOnBlankClick) {
	    findBlankViewStub();
        this.refreshOnBlankClick = refreshOnBlankClick;
    }

	/**
	 * The public no-op of the same name in the emoji subclass does not override this private
	 * method.
	 */
	private void findBlankViewStub() {
        blankViewStub = (ViewStub) ViewFinder.find(this, R.id.bank_viewstub_id);
    }

    public void inflateBlankView() {
        // Inflates at most once. blankViewStub must already have been found by initBlankView or
        // setRefreshOnBlankClick, and the click behavior is fixed at this point from
        // refreshOnBlankClick.
        if (blankContainer == null) {
            blankView = blankViewStub.inflate();
            blankContainer = (ViewGroup) ViewFinder.find(blankView, R.id.blank_view_main);
            blankTextView = (TextView)ViewFinder.find(blankView, R.id.blank_text);
            blankIntentView = (TextView)ViewFinder.find(blankView, R.id.blank_intent);
            
            if (refreshOnBlankClick) {
                blankContainer.setOnClickListener(retryRefreshListener);
            } else {
                blankContainer.setOnClickListener(reloadListener);
            }
        }
    }
    
	public void showBlankAction(String actionText, final Class<?> target) {

	    if (blankIntentView == null) {
	        inflateBlankView();
        }

        blankIntentView.setVisibility(View.VISIBLE);
        blankIntentView.setText(actionText);
        // The text is captured when the listener is bound, so an empty actionText makes the button
        // do nothing.
        final String text = blankIntentView.getText().toString();
        blankIntentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(text)) {
                    startTargetActivity(text, target);
                }
            }
        });
	}

    private void startTargetActivity(String actionText, Class<?> target) {
        Intent intent = new Intent(this, target);
        startActivity(intent);
    }

    /**
	 * 显示列表并重新加载第一页
	 */
	public void showContent() {
		
		ptrFrame.setVisibility(View.VISIBLE);
		// Shows the list and progress view, hides the blank view (inflating it if needed) and
		// starts page 1 as a type-0 load.
		progressView.setVisibility(View.VISIBLE);

		inflateBlankView();
		blankContainer.setVisibility(View.GONE);
		
		pageIndex = 1;
		loadData(0);
	}
	
    /**
     * Types 0 and 3 clear the old rows through resetPaging and end the refresh animation; type 0
     * also hides the progress view. Type 1 only sets blankShown.
     */
    public void handleLoadResult(int loadingType) {
        blankShown = true;
        switch (loadingType) {
		case 0:
			resetPaging();
	        progressView.setVisibility(View.GONE);
			ptrFrame.setVisibility(View.VISIBLE);
			ptrFrame.refreshComplete();
			break;
		case 3:
			resetPaging();
			ptrFrame.setVisibility(View.VISIBLE);
			ptrFrame.refreshComplete();
			break;
		}
    }

    /**
     * Type 0 replaces the list with the blank view showing errorMsg, and type 3 only stops the
     * refresh. Type 1 steps pageIndex back so the next load-more asks for the same page: e.g. a
     * failed page 3 leaves pageIndex at 2, and the retry requests 3 again.
     */
    public void showBlankError(String errorMsg, int loadingType) {
        blankShown = true;
    	switch (loadingType) {
		case 0:
            if (blankContainer != null) {
                blankContainer.setVisibility(View.VISIBLE);
            } else {
                // A freshly inflated blank view is not explicitly made VISIBLE here; it appears as
                // its layout defines it.
                inflateBlankView();
            }

            if (blankTextView != null) {
                blankTextView.setText(errorMsg);
            }

            progressView.setVisibility(View.GONE);
            ptrFrame.setVisibility(View.GONE);
			ptrFrame.refreshComplete();
			break;
		case 3:
			ptrFrame.refreshComplete();
			break;
		case 1:
			pageIndex--;
			break;
		}
    }
    
	// =====================================================================
	//                下拉刷新
	// =====================================================================
	public void onPullRefresh() {
		Logger.i("BaseFragmentActivity", "--- onRefresh ---");
		pageIndex = 1;
		loadData(3);
	}

	// =====================================================================
	//                RecyclerView -- loadMore
	// =====================================================================
	private EndlessRecyclerOnScrollListener createLoadMoreListener() {
		// Built on each setupRecyclerView call and also kept in loadMoreListener.
		loadMoreListener = new EndlessRecyclerOnScrollListener(this) {
			@Override
			public void onLoadNextPage(View footerView) {
				super.onLoadNextPage(footerView);
				// 有新数据正在加载的场合.
				if (RecyclerViewStateUtils.getFooterViewState(recyclerView) == LoadingFooter.State.Loading) {
					Logger.v("BaseFragmentActivity", "the state is Loading, just wait..");
					return;
				}

            	RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Loading);

            	// 加载下一页
            	if (lastPageCount >= Integer.parseInt(pageSize) && !ptrFrame.isRefreshing()) {
            		loadNextPage();
            	}
			}
		};

		return loadMoreListener;
	}

	public void loadNextPage() {
        Logger.i("BaseFragmentActivity", "--- loadMore ---");
        pageIndex++;
        loadData(1);
	}
	
    public void onLoadError(int loadingType, Throwable error) {
    	// An ApiException whose error number is "0" counts as offline. For that case, and for any
    	// failure of type 0 or 3, the footer is removed instead of showing a retry footer.
    	boolean isOfflineError = (error instanceof ApiException) 
    			&& String.valueOf(0).equals(((ApiException) error).getErrorNo());
    	
    	if (loadingType == 1 && !isOfflineError) {
            // Clicking the error footer sets it back to Loading and calls loadNextPage, which
            // raises pageIndex again.
            RecyclerViewStateUtils.setFooterViewState(this, recyclerView, Integer.parseInt(pageSize), LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Loading);
                	loadNextPage();
                }
            });
    	} else {
    		RecyclerViewUtils.removeFooterView(recyclerView);
		}
    	
        listAdapter.notifyDataSetChanged();
    }

    public void onDataArrived(List newData) {
        // An empty or short page ends paging by removing the footer, while a full page keeps a
        // Normal footer so scrolling can load more; e.g. with pageSize 10, 10 rows keep the footer
        // and 4 rows remove it.
        if (newData == null || newData.isEmpty()) {
        	lastPageCount = 0;
            RecyclerViewUtils.removeFooterView(recyclerView);
        } else {
        	lastPageCount = newData.size();
        	if (lastPageCount < Integer.parseInt(pageSize)) {
                RecyclerViewUtils.removeFooterView(recyclerView);
            } else {
                RecyclerViewStateUtils.setFooterViewState(this, recyclerView, Integer.parseInt(pageSize), LoadingFooter.State.Normal, null);
            }
		}
	}

    /** onDataArrived的另一个名字 */
    public void onListLoaded(List newData) {
        onDataArrived(newData);
    }

    /** updateLoadMoreState的另一个名字 */
    public void onPageLoaded(List newData, List mainData) {
        updateLoadMoreState(newData, mainData);
    }

    public void updateLoadMoreState(List newData, List mainData) {
        if (newData == null || newData.isEmpty()
                || mainData == null || mainData.isEmpty()) {
            listAdapter.notifyDataSetChanged();
        } else {
            // E.g. 25 adapter items and 20 main rows give the range 4 to 24.
            refreshAdapterRange(listAdapter.getItemCount() - mainData.size() - 1, listAdapter.getItemCount() - 1);
        }
    }

    public void refreshAdapterRange(int positionStart, int positionEnd) {
        if (listAdapter == null) {
            return;
        }

        // Either way the whole adapter is notified; a null adapter is skipped.
        if (positionStart > 0 && positionEnd > 0) {
            listAdapter.notifyDataSetChanged();
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    public RecyclerView.Adapter createAdapter() {
        return getListAdapter();
    }

    /** createAdapter的另一个名字: 子类返回列表的adapter */
    public RecyclerView.Adapter getListAdapter() {
        return null;
    }

	public void loadData(int loadingType) {
		page = pageIndex;
		loadPage(loadingType);
	}

	/** loadData的另一个名字: 子类按加载类型(0/1/3)请求数据 */
	public void loadPage(int loadingType) {
	}

	protected void resetPaging() {
		clearData();
	}

	/** resetPaging的另一个名字: 子类清空列表数据 */
	protected void clearData() {
	}

    /**
     * Needs bindViews first. It wraps the subclass adapter from getListAdapter so headers and
     * footers can be added, then attaches the load-more listener.
     */
    public void setupRecyclerView(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new HeaderAndFooterRecyclerViewAdapter(createAdapter());
        recyclerView.setAdapter(listAdapter);
        recyclerView.addOnScrollListener(createLoadMoreListener());
    }

    /**
     * Used when refreshOnBlankClick is false: hides the blank view, restores the header, progress
     * view and list, and reloads page 1 as type 0.
     */
    public View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pageIndex = 1;
            blankContainer.setVisibility(View.GONE);
            if (headerView != null) {
                headerView.setVisibility(View.VISIBLE);
            }

            if (ptrFrame != null) {
                progressView.setVisibility(View.VISIBLE);
                ptrFrame.setVisibility(View.VISIBLE);
            }
            loadData(0);
        }
    };

    public View.OnClickListener retryRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // showContent also sets pageIndex to 1 before loading.
            pageIndex = 1;
            showContent();
        }
    };
}
