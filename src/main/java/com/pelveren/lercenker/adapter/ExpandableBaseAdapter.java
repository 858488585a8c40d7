/*
 * Base class for two-level lists in which each group row holds a nested RecyclerView of child
 * rows. Subclasses supply the layouts, the group and child holders and the bind methods.
 * onCreateViewHolder gives every group holder an empty ChildAdapter, and each bind passes that
 * group's children to it through showChildList. Clicking a group flips ItemData.folded and rebinds
 * the nested list: true shows the children, false shows an empty list, and every group starts at
 * true. An optional BaseItemClickListener runs after the toggle.
 */
package com.pelveren.lercenker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.android.base.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级列表适配器基类
 *
 * @param <K> group
 * @param <V> child
 */
public abstract class ExpandableBaseAdapter<K, V> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Kept as passed in; the group count and group clicks read this list directly.
     */
    private List<ItemData<K, V>> mItemData;
    private BaseItemClickListener mListener;

    public ExpandableBaseAdapter(Context context, List<ItemData<K, V>> data) {
        mItemData = data;
        mContext = context;
    }

    protected abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        private View mItemView;

        //二级item的adapter
        private ChildAdapter childAdapter = null;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            mItemView = itemView;
        }

        public View getItemView() {
            return mItemView;
        }

        public void setItemView(View mItemView) {
            this.mItemView = mItemView;
        }

        /**
         * Must return the nested list inside the group row; showChildList sets its layout manager
         * and adapter on every bind and click.
         */
        public abstract RecyclerView getRecyclerView();

        public void setChildAdapter(ChildAdapter adapter) {
            this.childAdapter = adapter;
        }

    }

    /**
     * Backs one group's nested list; its holders come from getChildViewHolder, and binding goes to
     * childBindView together with the owning group's position.
     */
    protected class ChildAdapter<V> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context = null;
        private List<V> childList = new ArrayList<>();
        /**
         * Lets childBindView know which group a child row belongs to; showChildList updates it
         * when a holder is rebound to another group.
         */
        private int parentPosition = 0;

        public int getParentPosition() {
            return parentPosition;
        }

        public void clear() {
            childList.clear();
        }

        public void setParentPosition(int parentpos) {
            parentPosition = parentpos;
        }

        public ChildAdapter(Context context) {
            this.context = context;
        }

        public ChildAdapter(Context context, List<V> list, int parentPosition) {
            this.parentPosition = parentPosition;
            this.context = context;
            this.childList = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(getChildLayoutID(), parent, false);
            BaseViewHolder viewHolder = createChildViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Child holders are created only through getChildViewHolder; the null checks just log
            // and skip binding.
            BaseViewHolder h = ((BaseViewHolder) holder);
            if (h == null) {
                Logger.t("Lercenker").e("child holder null");
                return;
            }
            View v = h.getItemView();
            if (v == null) {
                Logger.t("Lercenker").e("child itemView null");
                return;
            }

            childBindView(h, this, position, parentPosition);
        }

        @Override
        public int getItemCount() {
            return childList.size();
        }

        public List<V> getChildList() {
            return childList;
        }

        public void setChildList(List<V> list) {
            // Takes the list reference as given, so this adapter shares the group's own childList
            // when it is shown.
            childList = list;
        }
    }

    /**
     * 构造 group的View Holder，此处的view 已经完成父view inflate
     */
    public abstract BaseViewHolder getGroupViewHolder(View view);

    /**
     * 构造 child的View Holder，此处的view 已经完成父view inflate
     */
    public abstract BaseViewHolder getChildViewHolder(View view);

    public abstract int getGroupLayoutID();

    public abstract int getChildLayoutID();

    /**
     * group view 与groupviewholder们绑定
     */
    public abstract void groupBindView(BaseViewHolder holder, int position);

    /**
     * 当child view与child viewholder们绑定
     */
    public abstract void childBindView(BaseViewHolder holder, RecyclerView.Adapter adapter, int position, int parentPosition);

    private BaseViewHolder createGroupViewHolder(View view) {
        return getGroupViewHolder(view);
    }

    private BaseViewHolder createChildViewHolder(View view) {
        return getChildViewHolder(view);

    }

    /**
     * 对 group布局被点击的处理
     */
    private void groupOnclick(int position, ItemData<K, V> item, BaseViewHolder holder) {
        // Toggles first so showChildList sees the new state.
        item.folded = !item.folded;
        showChildList(position, item, holder);
    }

    /**
     * 显示子view
     */
    private void showChildList(int position, ItemData<K, V> itemData, BaseViewHolder baseViewHolder) {
        RecyclerView recyclerView = baseViewHolder.getRecyclerView();
        // A new layout manager is set on each call, including every bind.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        List<V> dataList = new ArrayList<>();
        // When folded is true the children are shown; otherwise an empty list clears the nested
        // rows.
        if (itemData.folded) {
            dataList = itemData.childList;
        }
        ChildAdapter adapter = baseViewHolder.childAdapter;
        // The holder's adapter is reused by swapping its list and group position; a new one is
        // made only when the holder has none.
        if (adapter == null) {
            adapter = new ChildAdapter(mContext, dataList, position);
        } else {
            adapter.setChildList(dataList);
            adapter.setParentPosition(position);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return mItemData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder h = ((BaseViewHolder) holder);
        if (h == null) {
            Logger.t("Lercenker").e("ViewHolder null");
            return;
        }
        View v = h.getItemView();
        if (v == null) {
            Logger.t("Lercenker").e("itemView null");
            return;
        }
        v.setOnClickListener(v1 -> {
            // Uses the position captured at bind time, so the toggled group is the one bound to
            // this holder.
            groupOnclick(position, mItemData.get(position), h);
            // Skipped when no listener was set through setBaseItemListener.
            if (mListener != null) {
                mListener.onBaseItemClick(h, position);
            }
        });
        groupBindView(h, position);

        // Reapplies the current folded state on every bind, so a recycled holder shows the
        // children of its new group.
        showChildList(position, mItemData.get(position), h);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(getGroupLayoutID(), parent, false);
        BaseViewHolder viewHolder = createGroupViewHolder(v);
        // Each group holder owns one ChildAdapter, which showChildList reuses on later binds.
        viewHolder.setChildAdapter(new ChildAdapter(mContext));
        return viewHolder;
    }


    public interface BaseItemClickListener {
        void onBaseItemClick(ExpandableBaseAdapter.BaseViewHolder baseViewHolder, int position);
    }

    public void setBaseItemListener(BaseItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 这个是二级列表的数据结构，要求该结构含有一个group的数据，folded用于折叠与展开
     *
     * @param <K> group
     * @param <V> child
     */
    public static class ItemData<K, V> {
        public K groupData;
        public List<V> childList;
        /**
         * Starts true, so a group shows its children until its first click.
         */
        public boolean folded = true;

        public ItemData(K group, List<V> child) {
            groupData = group;
            childList = child;
        }
    }
}
