/*
 * ListView with pull-to-refresh at the top and automatic load-more at the bottom. onTouchEvent
 * grows a header as the user drags down while row 0 is showing, and the header's arrow and text
 * switch as the drag crosses a threshold. On release, startRefresh runs, or resetHeaderHeight lets
 * the Scroller and computeScroll animate the header back. Load-more starts from onScroll near the
 * end of the list, or from a footer click, and each action reaches the IRefreshListViewListener
 * through delayed handler posts. Callers must call stopRefresh and stopLoadMore when their data
 * arrives, because mPullRefreshing and mPullLoading block further triggers until then.
 */
package com.velvorix.topfun.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.velvorix.topfun.R;

/**
 * ListView that supports pull to refresh and load more.
 * 
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener
{
    
    /**
     * -1 means no finger position has been recorded yet; onTouchEvent fills it from the first
     * event it sees and sets it back to -1 on up or cancel.
     */
    private float mLastY = -1; // save event y
    /**
     * Animates the header height for resetHeaderHeight; computeScroll reads its current y on each
     * frame.
     */
    private Scroller mScroller; // used for scroll back
    /**
     * Holds the listener passed to setOnScrollListener, because the list registers itself with
     * super and forwards each callback here.
     */
    private AbsListView.OnScrollListener mScrollListener; // user's scroll
                                                          // listener
    
    // the interface to trigger refresh and load more.
    private IRefreshListViewListener mListViewListener;
    
    // -- header view
    private RefreshHeaderView mHeaderView;
    // 头view的最大高度
    private int mHeaderViewMaxHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false; // is refreashing.
    /**
     * Assigned only here; while true, both position getters shift raw positions down by one to
     * skip the header row.
     */
    private boolean mHasHeaderView = true;
    
    // -- footer view
    private RefreshFooterView mFooterView;
    private boolean mEnablePullLoad = true;
    /**
     * Ensures only the first setAdapter call adds the footer.
     */
    private boolean mIsFooterReady = false;
    /**
     * True from startLoadMore until stopLoadMore runs or load-more is re-enabled; it blocks new
     * triggers and gates the delayed onLoadMore callback.
     */
    private boolean mPullLoading;
    private boolean mHasFooterView = true;
    /**
     * Set by the first ACTION_MOVE and never cleared here, so a freshly laid-out short list cannot
     * auto-trigger load-more before the user has dragged it.
     */
    private boolean mCanLoadMore = false; // 当前屏幕是否可以滑动
    /**
     * Last totalItemCount reported to onScroll; it counts header and footer rows as well as data
     * rows.
     */
    private int mTotalItemCount;
    private View mFooterNoMoreView;
    
    // -- header view
    // 超过该高度松手即触发刷新
    private int mHeaderLoadingHeight;
    
    private static final int SCROLL_DURATION = 300; // scroll back duration
    /**
     * Drag distance is divided by this, so a 30px finger move grows the header by 20px.
     */
    private static final float OFFSET_RADIO = 1.5f; // support iOS like pull feature.
    /**
     * The only scroll-back mode; computeScroll applies the Scroller's position to the header only
     * while mScrollBack equals it.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int REFRESH_CALLBACK_DELAY = 400;
    
    private int mScrollBack;
    private Context mContext;
    /**
     * Runs on the main looper; startRefresh clears all of its pending messages, including any
     * load-more post not yet run.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    
    private View mViewFooterLine;
    
    public RefreshListView(Context context)
    {
        super(context);
        initWithContext(context);
    }
    
    public RefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initWithContext(context);
    }
    
    public RefreshListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initWithContext(context);
    }
    
    /**
     * 初始化
     * 
     * @param context
     */
    private void initWithContext(Context context)
    {
        mContext = context;
        // The decelerate interpolator makes the header slow down as it settles.
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // the list needs the scroll event, and it will dispatch the event to user's listener (as a proxy).
        super.setOnScrollListener(this);
        
        // init header view
        mHeaderView = new RefreshHeaderView(context);
        // Registered as a header at construction, so the touch logic treats raw position 0 as the
        // pull area.
        addHeaderView(mHeaderView);
            
        // init footer view
        mFooterView = new RefreshFooterView(context);
        
        // init header height
        mHeaderLoadingHeight = mContext.getResources().getDimensionPixelSize(R.dimen.refresh_listview_header_loading_height);
        mHeaderViewMaxHeight = mContext.getResources().getDimensionPixelSize(R.dimen.refresh_listview_header_max_height);
        // Platform over-scroll effects are turned off because header stretching gives the pull
        // feedback.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
    
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        if (!mIsFooterReady)
        {
            mIsFooterReady = true;
            // Load more is on by default, and setPullLoadEnable adds the footer only on a change.
            if (mEnablePullLoad)
            {
                // Added before super.setAdapter so the wrapping adapter already includes the
                // footer.
                addFooterView(mFooterView);
            }
        }
        super.setAdapter(adapter);
    }
    
    @Override
    public int getFirstVisiblePosition()
    {
        int pos = super.getFirstVisiblePosition();
        if (mHasHeaderView)
        {
            // Raw positions 0 (header) and 1 (first data row) both map to 0; raw 5 maps to 4.
            if (pos <= 1)
            {
                pos = 0;
            }
            else
            {
                pos = pos - 1;
            }
        }
        return pos;
        
    }
    
    @Override
    public int getLastVisiblePosition()
    {
        int pos = super.getLastVisiblePosition();
        // With one header, 20 items and a footer, the total is 22; a raw 21 becomes 20 for the
        // footer, then 19 for the header. mTotalItemCount is only as current as the last onScroll.
        if (mHasFooterView && pos == mTotalItemCount - 1)
        {
            pos -= 1;
        }
        
        if (mHasHeaderView)
        {
            if (pos >= 1)
            {
                pos = pos - 1;
            }
            else
            {
                pos = 0;
            }
        }
        return pos;
    }
    
    /**
     * 开启或关闭刷新
     * 
     * @param enable 开启刷新标志
     */
    public void setPullRefreshEnable(boolean enable)
    {
        this.mEnablePullRefresh = enable;
        if (!mEnablePullRefresh)
        { // disable, hide the content
            // onTouchEvent and startRefresh also check mEnablePullRefresh, so a hidden header is
            // never grown or refreshed.
            mHeaderView.setVisibility(View.GONE);
        }
        else
        {
            mHeaderView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Changes only visibility; load-more state and the footer's attachment are untouched.
     */
    public void setLoadMoreViewVisible(boolean visible)
    {
        if (visible)
        {
            mFooterView.show();
        }
        else
        {
            mFooterView.hide();
        }
    }
    
    /**
     * 激活或屏蔽加载多更多功能
     * 
     * @param enable
     */
    public void setPullLoadEnable(boolean enable)
    {
        // Any "no more" footer from showNoMore is dropped on every call, even when the flag does
        // not change, so a later enable shows the normal footer again.
        if(mFooterNoMoreView != null){
            removeFooterView(mFooterNoMoreView);
            mFooterNoMoreView.setVisibility(View.GONE);
            mFooterNoMoreView = null;
        }
        
        // Returning on no change keeps the footer from being added or removed twice.
        if (mEnablePullLoad == enable)
        {
            return;
        }
        
        mEnablePullLoad = enable;
        if (!mEnablePullLoad)
        {
            // Clearing mPullLoading here makes any pending delayed load-more post skip onLoadMore.
            stopLoadMore();
            removeFooterView(mFooterView);
            mFooterView.setState(RefreshFooterView.STATE_NORMAL);
            mFooterView.setVisibility(View.GONE);

        }
        else
        {
            mPullLoading = false;
            addFooterView(mFooterView);
            mFooterView.setState(RefreshFooterView.STATE_NORMAL);
            mFooterView.setVisibility(View.VISIBLE);
            // both "pull up" and "click" will invoke load more.
            mFooterView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startLoadMore();
                }
            });
        }
    }
    
    public void showFooterLine(){
        // Only one divider is added; hideFooterLine nulls the field, so the next call inflates a
        // new one.
        if(mViewFooterLine == null){
            mViewFooterLine = LayoutInflater.from(this.getContext()).inflate(R.layout.view_common_listview_footer_line, null);
            addFooterView(mViewFooterLine);
        }
    }
    
    public void hideFooterLine(){
        if(mViewFooterLine != null){
            removeFooterView(mViewFooterLine);
            mViewFooterLine = null;
        }
    }
    
    public void setRefreshListViewListener(IRefreshListViewListener l)
    {
        mListViewListener = l;
    }

    /**
     * An overload taking this class's listener type. With one header, 20 items and one footer,
     * position 0 is refused, 21 becomes 20 and is refused, and 5 is passed on as 4. Without a
     * header-wrapping adapter, positions pass through unchanged.
     */
    public void setOnItemLongClickListener(final OnItemLongClickListener listener){
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (getAdapter() instanceof HeaderViewListAdapter) {
                    HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) getAdapter();
                    if (position < headerAdapter.getHeadersCount()) {  //头部点击
                        return false;
                    }
                    position -= headerAdapter.getHeadersCount();
                    if(position >= (headerAdapter.getCount() - headerAdapter.getHeadersCount() - headerAdapter.getFootersCount())){
                        return false;
                    }
                }
                return listener.onItemLongClick(parent, view, position, id);
            }
        });
    }

    /**
     * Same position filtering as the long-click wrapper, but refused clicks are simply dropped.
     */
    public void setOnItemClickListener(final OnItemClickListener listener){
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getAdapter() instanceof HeaderViewListAdapter) {
                    HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter)getAdapter();
                    if(position < headerAdapter.getHeadersCount()){  //头部点击
                        return;
                    }
                    position = position - headerAdapter.getHeadersCount();
                    if(position >= (headerAdapter.getCount() - headerAdapter.getHeadersCount() - headerAdapter.getFootersCount())){
                        return;
                    }
                }
                listener.onItemClick(parent, view, position, id);
            }
        });
    }
    
    /**
     * implements this method to invoke refresh or load more
     * 
     */
    public interface IRefreshListViewListener
    {
        // invoked when pull to refresh
        void onRefresh();
        
        // invoked when more data should be loaded
        void onLoadMore();
    }
    
    /**
     * start refresh and, if a listener is set, invoke its onRefresh() method after a short delay.
     */
    public void startRefresh()
    {
        // Guard against re-entry: a second call while refreshing does nothing until stopRefresh
        // clears the flag.
        if (mEnablePullRefresh && !mPullRefreshing)
        {
            if (mHeaderView != null)
            {
                mPullRefreshing = true;
                mHeaderView.setState(RefreshHeaderView.STATE_REFRESHING);
                
                if (mListViewListener != null)
                {
                    // Cancels earlier pending posts so at most one onRefresh is queued.
                    mHandler.removeCallbacksAndMessages(null);
                    
                    mHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Checked again because the listener may be replaced or cleared during
                            // the delay.
                            if (mListViewListener != null)
                            {
                                mListViewListener.onRefresh();
                            }
                        }
                    }, REFRESH_CALLBACK_DELAY);
                }
                
                // Because mPullRefreshing is already true, the header animates to the loading
                // height rather than collapsing.
                resetHeaderHeight();
            }
        }
    }
    
    /**
     * 开始加载更多
     */
    public void startLoadMore()
    {
        if (mEnablePullLoad && !mPullLoading)
        {
            if (mFooterView != null)
            {
                mPullLoading = true;
                
                // The footer starts hidden from its initView and is shown here on the first load.
                setLoadMoreViewVisible(true);
                mFooterView.setState(RefreshFooterView.STATE_LOADING);
                
                // The 200ms post checks mPullLoading, so stopLoadMore or disabling load-more
                // before it fires skips onLoadMore.
                mHandler.postDelayed(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        if (mPullLoading)
                        {
                            if (mListViewListener != null)
                            {
                                mListViewListener.onLoadMore();
                            }
                        }
                        
                    }
                }, 200);
            }
        }
    }
    
    /**
     * Clears the flag before resetHeaderHeight, so the header animates to 0 and the arrow state
     * returns.
     */
    public void stopRefresh()
    {
        // 关闭加载中状态
        if (mPullRefreshing)
        {
            mPullRefreshing = false;
            resetHeaderHeight();
            
            mHeaderView.setState(RefreshHeaderView.STATE_PULL_DOWN);
        }
    }
    
    public void stopLoadMore()
    {
        // Does not hide the footer; it only resets its text and spinner.
        mPullLoading = false;
        if (mFooterView != null)
        {
            mFooterView.setState(RefreshFooterView.STATE_NORMAL);
        }
        
    }
    
    /**
     * 控制头部View高度
     */
    private void updateHeaderHeight(float delta)
    {
        // A negative delta from an upward drag shrinks the header, and setVisiableHeight clamps it
        // at 0. For example, visible 100 plus delta 20 gives 120, capped at mHeaderViewMaxHeight.
        int height = (int) delta + mHeaderView.getVisiableHeight();
        if (height > mHeaderViewMaxHeight)
        {
            height = mHeaderViewMaxHeight;
        }
        mHeaderView.setVisiableHeight(height);
        if (mEnablePullRefresh && !mPullRefreshing)
        { // 未处于刷新状态，更新箭头
            // Past the loading height the header shows "release" (STATE_PULL_UP); at or below it,
            // "pull" (STATE_PULL_DOWN).
            if (mHeaderView.getVisiableHeight() > mHeaderLoadingHeight)
            { // height > reach
                mHeaderView.setState(RefreshHeaderView.STATE_PULL_UP);
            }
            else
            {
                mHeaderView.setState(RefreshHeaderView.STATE_PULL_DOWN);
            }
        }
        // Keeps the list pinned to its top while the header changes height.
        setSelection(0); // scroll to top each time
        invalidate();
    }
    
    /**
     * reset header view's height.
     */
    private void resetHeaderHeight()
    {
        // The target is 0 (collapsed) unless a refresh is running, in which case the header stays
        // open at the loading height.
        int finalHeight = 0;
        if (mPullRefreshing)
        {
            finalHeight = mHeaderLoadingHeight;
        }
        // trigger computeScroll
        mScrollBack = SCROLLBACK_HEADER;
        // Stops any running animation so the new one starts from the header's current height.
        if (!mScroller.isFinished())
        {
            mScroller.forceFinished(true);
        }
        int height = mHeaderView.getVisiableHeight();
        // The y value runs from the current height by finalHeight - height; for example, 300 to a
        // loading height of 150 gives dy -150 over 300ms.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // The redraw triggers computeScroll, which steps the animation.
        invalidate();
        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Covers gestures whose first event here is not ACTION_DOWN, so the first delta is 0
        // rather than measured from -1.
        if (mLastY == -1)
        {
            mLastY = ev.getRawY();
        }
        
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mLastY = -1; // reset
            // Uses the raw position, because the override also maps raw 1 to 0 and would accept a
            // gesture with the header scrolled away.
            if (super.getFirstVisiblePosition() == 0 && mEnablePullRefresh)
            { // invoke refresh
                
                if (!mPullRefreshing)
                {
                    if (mHeaderView.getVisiableHeight() > mHeaderLoadingHeight)
                    {
                        startRefresh();
                    }
                    else
                    {
                        resetHeaderHeight();
                    }
                }
                else if (mHeaderView.getVisiableHeight() > mHeaderLoadingHeight)
                {
                    resetHeaderHeight();
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // The first move enables auto load-more in onScroll.
            mCanLoadMore = true;
            final float deltaY = ev.getRawY() - mLastY;
            
            mLastY = ev.getRawY();
            // The header grows only when the pull area is at the top and either it is already open
            // or the drag goes downward, so an upward drag with the header collapsed scrolls the
            // list normally.
            if ((super.getFirstVisiblePosition() == 0) && mEnablePullRefresh && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0))
            {
                updateHeaderHeight(deltaY / OFFSET_RADIO);
            }
            break;
        }
        // Events always reach ListView, so normal scrolling and clicks keep working alongside the
        // header drag.
        return super.onTouchEvent(ev);
    }
    
    @Override
    public void computeScroll()
    {
        // True while the Scroller is animating; each frame copies its y into the header height.
        if (mScroller.computeScrollOffset())
        {
            if (mScrollBack == SCROLLBACK_HEADER)
            {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            }
            
            // Continue to postInvalidate() if the scroll is not finished.
            postInvalidate();
        }
        super.computeScroll();
    }
    
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l)
    {
        // Only stores the listener; super keeps this list registered so the header and footer
        // logic still sees every scroll.
        mScrollListener = l;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (mScrollListener != null)
        {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Recorded for getLastVisiblePosition.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null)
        {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        
        // For example, first 10, visible 11, total 22 gives 21 >= 21, so this fires once the last
        // data row above the footer is on screen.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - 1)
        {
            // 加载更多按钮的判断
            boolean enableLoadMoreFail = (mFooterView != null && mFooterView.getState() == RefreshFooterView.STATE_ERROR);
            
            if (mEnablePullLoad && !mPullLoading && mCanLoadMore && !mPullRefreshing && !enableLoadMoreFail)
            { // 开始加载更多
                startLoadMore();
            }
        }
    }
    
    public void showLoadMoreFail()
    {
        // Sets only the footer text; onScroll then stops auto-loading until the state changes.
        if (mFooterView != null)
        {
            mFooterView.setState(RefreshFooterView.STATE_ERROR);
        }
    }
    
    public void showNoMore()
    {
        showNoMore("没有更多了");
    }
    
    public void showNoMore(String noMoreMsg)
    {
        // Disabling removes the load footer and discards any earlier "no more" view, so
        // getFooterNoMoreView inflates a fresh one below.
        setPullLoadEnable(false);
        getFooterNoMoreView().setVisibility(View.VISIBLE);
        TextView textNoMore = (TextView) getFooterNoMoreView().findViewById(R.id.tv_common_list_view_no_more);
        textNoMore.setText(noMoreMsg);
        // Removing it before adding ensures the view is never registered as a footer twice.
        removeFooterView(mFooterNoMoreView);

        addFooterView(mFooterNoMoreView);
    }
    
    
    
    /**
     * Inflated on demand; setPullLoadEnable nulls the field, so the next call builds a new view.
     */
    public View getFooterNoMoreView(){
        if(mFooterNoMoreView == null){
            mFooterNoMoreView = LayoutInflater.from(getContext()).inflate(R.layout.view_common_listview_footer_nomore, null);
        }
        return mFooterNoMoreView;
    }
    
    /**
     * 上方刷新View
     * 
     */
    public static class RefreshHeaderView extends LinearLayout
    {
        /**
         * Duration in milliseconds of each arrow rotation.
         */
        private final int ROTATE_ANIM_DURATION = 200;
        
        public final static int STATE_INVISIBLE = 0;
        public final static int STATE_PULL_DOWN = 1; // 下拉状态
        public final static int STATE_PULL_UP = 2; // 上提状态
        public final static int STATE_REFRESHING = 3; // 刷新状态
        
        private FrameLayout mContainer;
        private ImageView mArrowImageView; // 箭头
        private ProgressBar mLoadingView; // 加载中标志
        private TextView mHintTextView; // 状态文字
        
        private Animation mRotateUpAnim; // 上移
        private Animation mRotateDownAnim; // 下移
        
        /**
         * The previous state; setState compares against it to choose which animation to run.
         */
        private int mState = STATE_INVISIBLE; // 当前状态标志
        
        public RefreshHeaderView(Context context)
        {
            super(context.getApplicationContext());
            initView(context.getApplicationContext());
        }
        
        public RefreshHeaderView(Context context, AttributeSet attrs)
        {
            super(context.getApplicationContext(), attrs);
            initView(context.getApplicationContext());
        }
        
        /**
         * 初始化
         * 
         * @param context
         */
        private void initView(Context context)
        {
            // The container starts at height 0, so the header is collapsed until setVisiableHeight
            // changes its layout params.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            mContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.refresh_listview_header, null);
            addView(mContainer, lp);
            // Bottom gravity keeps the content at the header's lower edge, so a growing header
            // reveals it from the bottom.
            setGravity(Gravity.BOTTOM);
            
            mLoadingView = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
            mArrowImageView = (ImageView) findViewById(R.id.pull_to_refresh_image);
            mHintTextView = (TextView) findViewById(R.id.pull_to_refresh_text);
            
            // Both animations turn the arrow 180 degrees about its center, and fillAfter holds the
            // final angle after the animation ends.
            mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
            mRotateUpAnim.setFillAfter(true);
            mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
            mRotateDownAnim.setFillAfter(true);
        }
        
        public void setState(int state)
        {
            // A value outside these four cases changes no view but is still stored in mState.
            switch (state)
            {
            case STATE_INVISIBLE:
                mContainer.setVisibility(View.INVISIBLE);
                break;
            
            // 下拉状态，可使用
            case STATE_PULL_DOWN:
                mContainer.setVisibility(View.VISIBLE);
                mArrowImageView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.INVISIBLE);
                
                // From STATE_PULL_UP the arrow turns back down; from STATE_REFRESHING its held
                // rotation is cleared.
                if (mState == STATE_PULL_UP)
                {
                    mArrowImageView.startAnimation(mRotateDownAnim);
                }
                if (mState == STATE_REFRESHING)
                {
                    mArrowImageView.clearAnimation();
                }
                mHintTextView.setText("下拉刷新");
                break;
            
            // 上提状态，可使用
            case STATE_PULL_UP:
                mContainer.setVisibility(View.VISIBLE);
                // 显示箭头
                mArrowImageView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.INVISIBLE);
                // Animates only on entering this state, because updateHeaderHeight calls setState
                // on every move.
                if (mState != STATE_PULL_UP)
                {
                    mArrowImageView.clearAnimation();
                    mArrowImageView.startAnimation(mRotateUpAnim);
                    mHintTextView.setText("释放刷新");
                }
                break;
            
            // 刷新中
            case STATE_REFRESHING:
                mContainer.setVisibility(View.VISIBLE);
                mArrowImageView.clearAnimation();
                mArrowImageView.setVisibility(View.INVISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
                mHintTextView.setText("正在加载");
                break;
            }
            mState = state;
        }
        
        /**
         * 设置顶部显示的高度
         * 
         * @param height
         */
        public void setVisiableHeight(int height)
        {
            // Negative heights from upward drags or the scroll animation are clamped to 0.
            if (height < 0)
            {
                height = 0;
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
            lp.height = height;
            mContainer.setLayoutParams(lp);
        }
        
        /**
         * 获取顶部显示的高度
         */
        public int getVisiableHeight()
        {
            // Returns the laid-out height, not the layout-param value set by setVisiableHeight.
            return mContainer.getHeight();
        }
    }
    
    /**
     * footer view
     * 
     */
    private static class RefreshFooterView extends LinearLayout
    {
        public final static int STATE_NORMAL = 0; // 正常状态
        public final static int STATE_LOADING = 2;
        public final static int STATE_ERROR = 3; // 点击加载更多出现错误
        
        private Context mContext;
        private ProgressBar mLoadingView;
        private TextView mHintView;
        /**
         * Read by getState, which onScroll uses to spot the error state.
         */
        private int mCurrentState = STATE_NORMAL;
        
        public RefreshFooterView(Context context)
        {
            super(context.getApplicationContext());
            initView(context.getApplicationContext());
        }
        
        public RefreshFooterView(Context context, AttributeSet attrs)
        {
            super(context.getApplicationContext(), attrs);
            initView(context.getApplicationContext());
        }
        
        private void initView(Context context)
        {
            mContext = context;
            LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.refresh_listview_footer, null);
            addView(moreView);
            moreView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mHintView = (TextView) moreView.findViewById(R.id.refresh_list_footer_text);
            mLoadingView = (ProgressBar) moreView.findViewById(R.id.refresh_list_footer_progressbar);
            // footer is hidden until loading more starts
            hide();
        }
        
        public void setState(int state)
        {
            // Any value is stored, but only the three known states change the text and spinner.
            mCurrentState = state;
            
            if (state == STATE_LOADING)
            {
                mHintView.setText("加载中...");
                mLoadingView.setVisibility(View.VISIBLE);
            }
            else if (state == STATE_NORMAL)
            {
                mHintView.setText("查看更多");
                mLoadingView.setVisibility(View.INVISIBLE);
            }
            else if (state == STATE_ERROR)
            {
                mHintView.setText("获取数据失败，点击重试");
                mLoadingView.setVisibility(View.INVISIBLE);
            }
        }
        
        public int getState()
        {
            return mCurrentState;
        }
        
        public void hide()
        {
            setVisibility(View.GONE);
        }
        
        public void show()
        {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same signature as AdapterView's listener, but positions arrive counted from the first data
     * row, with header and footer clicks filtered out.
     */
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                       long id);
    }
}
