/*
 * Lists camera work modes as rows with an icon and a label, choosing the image and the string
 * resource from each WorkMode's mode number, and reports taps to a listener with the position and
 * the WorkMode. The list is used by reference and setWorkModeList does not notify, so the caller
 * must refresh the view. Taps are routed through AntiShakeClickListener's onSingleClick.
 */
package com.pelveren.coolcam.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.application.CoolCamApplication;
import com.pelveren.coolcam.entity.WorkMode;
import com.pelveren.coolcam.view.AntiShakeClickListener;

import java.util.List;

public class WorkModeListAdapter extends RecyclerView.Adapter<WorkModeListAdapter.ViewHolder> {

    private static final String TAG = WorkModeListAdapter.class.getSimpleName();
    /**
     * Stays null after the no-argument constructor until setWorkModeList is called, and
     * getItemCount then reports zero rows.
     */
    private List<WorkMode> mWorkModeList;
    private OnItemClickListener mOnItemClickListener;

    public WorkModeListAdapter() {
    }

    public WorkModeListAdapter(List<WorkMode> workModeList) {
        this.mWorkModeList = workModeList;
    }

    public void setWorkModeList(List<WorkMode> workModeList) {
        this.mWorkModeList = workModeList;
    }

    public List<WorkMode> getWorkModeList() {
        return this.mWorkModeList;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, WorkMode workMode);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_workmode_recycler_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Modes 0, 1, 3 and 4 have their own icon and label; 2 and any other value fall to the
        // default launcher icon with the unknown label.
        switch (mWorkModeList.get(position).getMode()){
            case 0: // 拍照模式
                holder.image.setImageResource(R.mipmap.camera_workmode_ic_photo);
                // Labels are read through the application instance rather than the view's context.
                holder.name.setText(CoolCamApplication.getInstance().getString(R.string.menu_list_header_title_photo));
                break;
            case 1: // 录像模式
                holder.image.setImageResource(R.mipmap.camera_workmode_ic_recording);
                holder.name.setText(CoolCamApplication.getInstance().getString(R.string.menu_list_header_title_video));
                break;
            case 3: // 定时拍照
                holder.image.setImageResource(R.mipmap.camera_workmode_ic_timed_capture);
                holder.name.setText(CoolCamApplication.getInstance().getString(R.string.menu_item_title_timed_photo));
                break;
            case 4: // 延时录像
                holder.image.setImageResource(R.mipmap.camera_workmode_ic_lapse_recording);
                holder.name.setText(CoolCamApplication.getInstance().getString(R.string.menu_item_title_lapse_recording));
                break;
            default:
                holder.image.setImageResource(R.mipmap.ic_launcher);
                holder.name.setText(CoolCamApplication.getInstance().getString(R.string.unknown));
                break;
        }

        // The position is captured at bind time, and the WorkMode is read from the current list
        // only when the click happens.
        holder.container.setOnClickListener(new AntiShakeClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(position, mWorkModeList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mWorkModeList == null ? 0 : mWorkModeList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView image;
        TextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.ll_workmode_item_container);
            this.image = itemView.findViewById(R.id.iv_workmode_item_image);
            this.name = itemView.findViewById(R.id.tv_workmode_item_name);
        }
    }
}
