/*
 * Copies a queue of files one at a time through the CopyModel singleton and shows each file's name
 * and percentage. startCopy registers the adapter as the task listener and starts the entry at
 * copyPosition; onProgress updates that row and, at 100, starts the next entry's URL. After the
 * last entry the completion callback fires 500 ms later on the main thread, while onError shows a
 * message for the code, calls removeCallback and fires the same callback. setData must run before
 * startCopy.
 */
package com.pelveren.lercenker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.entity.CopyFileInfo;
import com.pelveren.lercenker.common.util.ObjUtil;
import com.pelveren.lercenker.common.util.Scheduler;
import com.pelveren.lercenker.main.model.CopyModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ToastUtil;

public class CopyFileAdapter extends RecyclerView.Adapter<CopyFileAdapter.ViewHolder> implements CopyModel.TaskListener {

	/**
	 * Index into mListData of the file being copied; it only increases, in onProgress.
	 */
	private int copyPosition = 0;
	private CompleteCallback mCompleteCallback;
	private List<CopyFileInfo> mListData = new ArrayList<>();
	private Context mContext;

	public CopyFileAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getItemCount() {
		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public void onError(int error) {
		Logger.d("CamApp", "拷贝异常 ：" + error);
		switch (error) {
			case -9:
				ToastUtil.showText(mContext.getString(R.string.tip_tf_card_full));
				break;
			case -13:
				ToastUtil.showText(mContext.getString(R.string.file_copy_error_write_fail));
				break;
			default:
				ToastUtil.showResource(R.string.file_list_get_device_files_error);
				break;
		}
		CopyModel.getInstance().removeCallback();
		// An error reports through the same completion callback as success, so the callback alone
		// can't tell the two apart.
		if (mCompleteCallback != null) {
			mCompleteCallback.onCompleteCallback();
		}
	}

	@Override
	public void onProgress(int percent) {
		mListData.get(copyPosition).setSchedule(percent);
		notifyItemChanged(copyPosition);
		if (percent == 100) {
			// Example with 3 files: at index 0 reaching 100, the pre-increment makes copyPosition
			// 1 before that file starts, so its progress lands on row 1; at index 2 the completion
			// branch runs.
			if (copyPosition < mListData.size() - 1) {
				CopyModel.getInstance().startCopy(mListData.get(++copyPosition).getUrl());
			} else if (mCompleteCallback != null) {
				// TimerTask runs on the Timer's thread, so Scheduler.main posts the callback to
				// the main thread; ObjUtil.notNull re-checks the callback at fire time.
				Timer timer = new Timer();
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						Scheduler.main(() -> ObjUtil.notNull(mCompleteCallback, CompleteCallback::onCompleteCallback));
						Logger.t("CamApp").d("copy complete: %s", mListData.get(copyPosition).getName());
					}
				};
				timer.schedule(timerTask, 500);
			}
		}
	}

	public void release() {
		CopyModel.getInstance().release();
	}

	public void removeCallback() {
		CopyModel.getInstance().removeCallback();
	}

	public void setCompleteCallback(CompleteCallback completeCallback) {
		mCompleteCallback = completeCallback;
	}

	/**
	 * Entries are copied into the adapter's own list, so later changes to the caller's list don't
	 * reach it; list must not be null for addAll. No notify is made here.
	 */
	public void setData(List<CopyFileInfo> list) {
		if (mListData != null) {
			if (mListData.size() != 0) {
				mListData.clear();
			}
		}
		Objects.requireNonNull(mListData).addAll(list);
		Logger.t("CamApp").d("setData copy mListData: %s", mListData.toString());
	}

	/**
	 * Does nothing for an empty list; the listener is set before starting so the first progress
	 * arrives here.
	 */
	public void startCopy() {
		if (mListData != null && mListData.size() > 0) {
			CopyModel copyModel = CopyModel.getInstance();
			copyModel.setTaskListener(this);
			copyModel.startCopy(mListData.get(copyPosition).getUrl());
		}
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		CopyFileInfo file1 = mListData.get(position);
		int schedule = file1.getSchedule();
		holder.nameTv.setText(file1.getName());
		holder.progressBar.setProgress(schedule);
		holder.progressTv.setText(schedule + "%");
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_copy, parent, false);
		return new ViewHolder(view);
	}

	/**
	 * Each position gets its own view type, so RecyclerView never reuses a holder from one row for
	 * another.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		private TextView progressTv;
		private ProgressBar progressBar;
		private TextView nameTv;

		ViewHolder(View itemView) {
			super(itemView);
			nameTv = itemView.findViewById(R.id.file_name);
			progressTv = itemView.findViewById(R.id.down_current);
			progressBar = itemView.findViewById(R.id.down_progress);
		}
	}

	public interface CompleteCallback {
		void onCompleteCallback();
	}
}
