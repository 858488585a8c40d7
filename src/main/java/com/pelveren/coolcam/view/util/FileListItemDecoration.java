/*
 * Adds spacing around grid RecyclerView items, giving edge columns a wider outer margin and
 * leaving full-width items without offsets.
 */
package com.pelveren.coolcam.view.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FileListItemDecoration extends RecyclerView.ItemDecoration {

    private final String TAG = FileListItemDecoration.class.getSimpleName();
    /**
     * Raw pixels, not dp; VERTICAL_MARGIN also serves as the inner horizontal gap.
     */
    private final int HORIZONTAL_MARGIN = 20;
    private final int VERTICAL_MARGIN = 10;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets (outRect, view, parent, state);

        // Requires a GridLayoutManager, since any other layout manager fails this cast.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanSize = layoutParams.getSpanSize();// 每一个itemView 占用的列数
        int spanIndex = layoutParams.getSpanIndex();// 每一个itemView 开始占用spanGroup 列的索引

        // 根据itemView 类型设定相应的偏移值
        if (spanSize != spanCount) {

            // Example with 3 spans: index 0 gets left 20 and 10 elsewhere, index 2 gets right 20,
            // and index 1 gets 10 all round. With 2 spans, index 1 takes the last-column branch,
            // and with 1 span every item fills the row and gets no offset.
            if (spanIndex == 0) {// 第一列 item 左边距加大

                outRect.set(HORIZONTAL_MARGIN, VERTICAL_MARGIN, VERTICAL_MARGIN, VERTICAL_MARGIN);

            } else if (spanIndex == spanCount - 1) {// 最后一列 item 右边距加大
                outRect.set(VERTICAL_MARGIN, VERTICAL_MARGIN, HORIZONTAL_MARGIN, VERTICAL_MARGIN);

            } else {
                // 中间的 item 四周边距相等

                outRect.set(VERTICAL_MARGIN, VERTICAL_MARGIN, VERTICAL_MARGIN, VERTICAL_MARGIN);
            }
        }
        // 占满整行的 itemView 不设置偏移
    }
}
