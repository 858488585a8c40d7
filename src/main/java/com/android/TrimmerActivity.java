/*
 * Hosts the video trimming screen. A caller starts it through go with a path, a name and a time,
 * onCreate passes these to the VideoTrimmerView, and the view reports back through the
 * VideoTrimListener methods. The shared static VideoTrimmerUtil.threadSwitch is turned on in
 * onResume and off on destroy, cancel, back and a finished trim, which stops the background
 * thumbnail loop. After a finished trim the activity opens a share chooser for the new file and
 * finishes when it next resumes.
 */
package com.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.base.component.BaseActivity;
import com.android.interfaces.VideoTrimListener;
import com.android.utils.VideoTrimmerUtil;
import com.android.view.VideoTrimmerView;
import com.umeng.analytics.MobclickAgent;

public class TrimmerActivity extends BaseActivity implements VideoTrimListener {

    /**
     * Request code that go passes to startActivityForResult, so the caller can match the result.
     */
    public static final int VIDEO_TRIM_REQUEST_CODE = 1;
    private VideoTrimmerView mVideoTrimmerView;
    /**
     * Set by onFinishTrim so that the next onResume, after the share chooser closes, finishes the
     * activity.
     */
    private boolean mFinishTrim = false;

    /**
     * Does nothing when url is null or empty. Otherwise the three values travel as extras under
     * the keys "path", "name" and "dateTime", which onCreate reads.
     */
    public static void go(FragmentActivity activity, String url, String name, String time) {
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("path", url);
            bundle.putString("name", name);
            bundle.putString("dateTime", time);
            Intent intent = new Intent(activity, TrimmerActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, VIDEO_TRIM_REQUEST_CODE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trimmer_activity);
        mVideoTrimmerView = findViewById(R.id.trimmer_view);
        // These defaults stay when the intent has no extras, and the view then gets a URI parsed
        // from an empty string.
        String videoUrl = "";
        String videoName = "";
        String videoTime = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoUrl = bundle.getString("path");
            videoName = bundle.getString("name");
            videoTime = bundle.getString("dateTime");
        }
        // The listener is set before the video is loaded, so callbacks from the view reach this
        // activity.
        mVideoTrimmerView.setOnTrimVideoListener(this);
        mVideoTrimmerView.initVideoByURI(Uri.parse(videoUrl), videoName, videoTime);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (mFinishTrim) {
            finish();
        }
        mFinishTrim = false;
        // Turns thumbnail extraction back on after onDestroy, onCancel, onBackPressed or
        // onFinishTrim turned it off.
        VideoTrimmerUtil.threadSwitch = true;
        mVideoTrimmerView.onVideoResume();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mVideoTrimmerView.onVideoPause();
        mVideoTrimmerView.setRestoreState(true);
    }

    protected void onDestroy() {
        super.onDestroy();
        VideoTrimmerUtil.threadSwitch = false;
        mVideoTrimmerView.onDestroy();
    }

    @Override
    protected String getChildClassName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onStartTrim() {
    }

    @Override
    public void onFinishTrim(String in) {
        Toast.makeText(TrimmerActivity.this, R.string.clip_video_save_success, Toast.LENGTH_SHORT).show();
        mFinishTrim = true;
        // Stops any running thumbnail loop before the view is torn down.
        VideoTrimmerUtil.threadSwitch = false;
        mVideoTrimmerView.onDestroy();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        Uri uri = Uri.parse("file://" + in);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "share"));
    }

    @Override
    public void onCancel() {
        VideoTrimmerUtil.threadSwitch = false;
        mVideoTrimmerView.onDestroy();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Handles back itself instead of calling super: it stops thumbnail work and releases the
        // view before finishing.
        VideoTrimmerUtil.threadSwitch = false;
        mVideoTrimmerView.onDestroy();
        finish();
    }

    @Override
    protected boolean needRegisterNetStateReceiver() {
        return false;
    }
}
