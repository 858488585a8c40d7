/*
 * Binds a two-level menu. Group rows show a name and an icon chosen by group type. Child rows show
 * a menu entry's name, its active option and an optional right tag. The overrides supply layouts
 * and holders to ExpandableBaseAdapter, and the adapter registers itself as the base item listener
 * so group taps flip that group's arrow. Taps on clickable children go to the
 * ChildItemOnclickListener set through setListener.
 */
package com.pelveren.lercenker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.entity.MenuChild;
import com.pelveren.lercenker.common.entity.MenuGroup;
import com.pelveren.open.link.LinkMenu;
import com.pelveren.open.link.LinkMenuOption;

import java.util.ArrayList;
import java.util.List;

public class MenuExpandAdapter extends ExpandableBaseAdapter implements ExpandableBaseAdapter.BaseItemClickListener {
    private Context mContext;
    /**
     * The same list handed to the base class. Group and child ids from the base class index into
     * it.
     */
    private List<ItemData<MenuGroup, MenuChild>> itemDataList = null;

    private ChildItemOnclickListener mListener = null;

    public MenuExpandAdapter(Context context, List itemData) {
        super(context, itemData);
        itemDataList = new ArrayList<>();
        itemDataList = itemData;
        mContext = context;
        setBaseItemListener(this);

    }

    @Override
    public int getGroupLayoutID() {
        return R.layout.view_menu_expand_layout;
    }

    @Override
    public int getChildLayoutID() {
        return R.layout.item_child_menu;
    }

    @Override
    public BaseViewHolder getChildViewHolder(View view) {
        return new ChildViewHolder(view);
    }

    @Override
    public BaseViewHolder getGroupViewHolder(View view) {
        return new GroupViewHolder(view);
    }

    @Override
    public void groupBindView(BaseViewHolder holder, int groupid) {
        MenuGroup menuGroup = itemDataList.get(groupid).groupData;
        GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        groupViewHolder.titleView.setText(menuGroup.getName());

        // Group types other than the four listed leave drawableId at 0.
        int drawableId = 0;
        MenuGroup.GroupType groupType = menuGroup.groupType;
        switch (groupType) {
            case DEVICE:
                drawableId = R.mipmap.ic_menu_type_device;
                break;
            case PHOTO:
                drawableId = R.mipmap.ic_menu_type_photo;
                break;
            case VIDEO:
                drawableId = R.mipmap.ic_menu_type_recording;
                break;
            case QUALITY:
                drawableId = R.mipmap.ic_menu_type_quality;
                break;
        }
        groupViewHolder.groupIconImage.setImageResource(drawableId);
    }

    @Override
    public void childBindView(BaseViewHolder childViewHolder, RecyclerView.Adapter adapter, int childId, int groupId) {
        MenuChild menuChild = itemDataList.get(groupId).childList.get(childId);
        LinkMenu linkMenu = menuChild.getMenu();
        ChildViewHolder childHolder = (ChildViewHolder) childViewHolder;
        // 设置menu item是否可用的状态
        childHolder.itemTitle.setTextColor(linkMenu.isEnabled() ? mContext.getResources().getColor(android.R.color.white) : mContext.getResources().getColor(android.R.color.darker_gray));
        childHolder.itemContent.setTextColor(linkMenu.isEnabled() ? mContext.getResources().getColor(android.R.color.white) : mContext.getResources().getColor(android.R.color.darker_gray));
        childViewHolder.getItemView().setEnabled(linkMenu.isEnabled());

        childHolder.itemTitle.setText(linkMenu.getName());
        // menu item右边显示的内容
        List<LinkMenuOption> linkMenuOptions = linkMenu.getOptions();
        // The right-hand text is the option at the active index, preferring its display text over
        // its name. No options, or a negative or out-of-range index, leave it empty. For example,
        // active 1 with options [A, B] shows B.
        if (linkMenuOptions != null && !linkMenuOptions.isEmpty() &&
                linkMenu.getActive() >= 0 && linkMenu.getActive() < linkMenuOptions.size()) {

            LinkMenuOption linkMenuOption = linkMenuOptions.get(linkMenu.getActive());
            if (!TextUtils.isEmpty(linkMenuOption.getDisplay())) {
                childHolder.itemContent.setText(linkMenuOption.getDisplay());
            } else {
                childHolder.itemContent.setText(linkMenuOption.getName());
            }

        } else {
            childHolder.itemContent.setText("");
        }
        //menu item右边的标签
        if (menuChild.hasRightTag()) {

            childHolder.rightTagImage.setVisibility(View.VISIBLE);
        } else {
            childHolder.rightTagImage.setVisibility(View.INVISIBLE);
        }
        // Clickable children pass the menu, the child index and the inner adapter to mListener,
        // which must be set before such a row is tapped. Other rows get their listener removed so
        // a recycled row keeps no old one.
        if (menuChild.isCanClick()) {
            childViewHolder.getItemView().setOnClickListener(view -> {
                mListener.onItemClick(linkMenu, childId, adapter);
            });
        } else {
            childViewHolder.getItemView().setOnClickListener(null);
        }
    }

    @Override
    public void onBaseItemClick(BaseViewHolder holder, int position) {
        MenuGroup group = itemDataList.get(position).groupData;
        boolean status = group.rightAnimStatus;
        group.rightAnimStatus = !status;
        int drawableId = status ? R.mipmap.ic_menu_expand_view_up : R.mipmap.ic_menu_expand_view_down;
        ((GroupViewHolder) holder).rightImage.setImageResource(drawableId);

        notifyDataSetChanged();
    }

    public interface ChildItemOnclickListener {
        void onItemClick(LinkMenu menuData, int childId, RecyclerView.Adapter adapter);
    }

    public void setListener(ChildItemOnclickListener listener) {
        this.mListener = listener;
    }

    public class GroupViewHolder extends BaseViewHolder {
        public TextView titleView = null;
        public ImageView rightImage = null;
        public RecyclerView recyclerView = null;
        public ImageView groupIconImage = null;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.pelveren.lercenker.R.id.menu_expand_layout_title);
            rightImage = itemView.findViewById(com.pelveren.lercenker.R.id.menu_expand_layout_indicator);
            groupIconImage = itemView.findViewById(R.id.group_icon);
            recyclerView = itemView.findViewById(R.id.group_recyclerview);
        }

        /**
         * Exposes the nested list that holds this group's children; child holders return null.
         */
        @Override
        public RecyclerView getRecyclerView() {
            return recyclerView;
        }
    }

    public class ChildViewHolder extends BaseViewHolder {
        public TextView itemTitle = null;
        public TextView itemContent = null;
        public ImageView rightTagImage = null;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            itemTitle = itemView.findViewById(R.id.menu_item_view_title);
            itemContent = itemView.findViewById(R.id.menu_item_view_content);
            rightTagImage = itemView.findViewById(R.id.right_tag_img);
        }

        @Override
        public RecyclerView getRecyclerView() {
            return null;
        }
    }


}
