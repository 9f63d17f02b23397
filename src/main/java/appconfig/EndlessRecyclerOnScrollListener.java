package appconfig;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Triggers onLoadMore when the user scrolls near the end of a list laid out by the
 * LinearLayoutManager given to the constructor.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private int mPreviousTotal = 0;
    private boolean mLoading = true;
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private LinearLayoutManager mLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLayoutManager.getItemCount();

        int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

        // A load counts as finished only once the item count grows past the last recorded total.
        // If a load adds nothing, onLoadMore is not called again until resetState.
        if (mLoading) {
            if (totalItemCount > mPreviousTotal) {
                mLoading = false;
                mPreviousTotal = totalItemCount;
            }
        }
        // With 50 items, 10 visible and the first visible at 35, the test is 40 <= 40, so more
        // items load.
        if (!mLoading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            currentPage++;
            onLoadMore(currentPage, totalItemCount, recyclerView);
            mLoading = true;
        }
    }

    /**
     * Called after the list has been cleared for a fresh load: the next growth of the list counts
     * from zero again.
     */
    public void resetState() {
        mPreviousTotal = 0;
        mLoading = true;
        currentPage = 0;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);


}
