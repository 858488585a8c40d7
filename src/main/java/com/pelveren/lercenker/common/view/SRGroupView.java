/*
 * A RelativeLayout that overlays gauge components on a playing video. The components are speed,
 * acceleration, compass, altitude, steering, track, plate, date, guide line and route report, and
 * they are fed from a list of GPS records indexed by second and from a plate-detection list.
 * Callers set the parent layout, sizes, player and data through the setters and initData, and
 * srViewInit then builds the components and adds them to that parent. While the video plays, a
 * handler loop about once a second pushes the current record to each shown component, then an Rx
 * interval refreshes them every 100 ms for one second. initSR cuts the GPS data to a time range,
 * recomputes turns and hands the shown components to SRPresenter for rendering; the presenter
 * callbacks drive the progress dialog and the result listener.
 */
package com.pelveren.lercenker.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.dialog.SRProgressDialog;
import com.pelveren.lercenker.common.entity.TurnEntity;
import com.pelveren.lercenker.common.util.ObjUtil;
import com.pelveren.lercenker.common.util.SRUtil;
import com.pelveren.lercenker.model.plate.YoloDetect;
import com.pelveren.open.android.gpsparser.ADSEGPSDataModel;
import com.pelveren.open.android.sr.SR;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ToastUtil;

/**
 *
 * des: 封装好的GroupView, 组件之一
 */

public class SRGroupView extends RelativeLayout implements View.OnClickListener, SRPresenter.SRListener, SRPresenter.ISrDataSource {

    /**
     * Current playback time in whole seconds, derived from the player's milliseconds. Being
     * static, it is shared by every instance of this view.
     */
    private static int mPlayerCurrentPosition;
    private Context mContext;
    private SRPresenter mPresenter;
    private View mCurrentView;
    private SRResultListener mListener;

    private BaseSRComponent mSpeedView;
    private BaseSRComponent mAcceleratedSpeedView;
    private BaseSRComponent mCompassView;
    private BaseSRComponent mAltitudeView;
    private BaseSRComponent mSteeringView;
    private BaseSRComponent mTrackView;
    private BaseSRComponent mPlateComponent;
    private BaseSRComponent mRoutReport;

    private BaseSRComponent mGuideLineComponent;

    private BaseSRComponent mDateComponent;

    private ImageView mPlateViewImg;

    private ImageView mAcceleratedSpeedViewImg;
    private ImageView mCompassViewImg;
    private ImageView mAltitudeViewImg;
    private ImageView mSpeedViewImg;
    private ImageView mSteeringViewImg;
    private ImageView mTrackViewImg;

    /**
     * GPS records whose list index is the video second; updateSR uses the playback second directly
     * as the index.
     */
    private List<ADSEGPSDataModel> mInfos;

    private VideoView mPlayerView;
    private View img_Empty;
    private RelativeLayout mSRParentView;
    private SRProgressDialog mProgressDialog;
    /**
     * The what-code that onPrepared sends to mHandler.
     */
    private final static int MSG_EXTRA_INFO_WATER_MARK_PROGRESS = 2;

    private int mParentHeight;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Guards setLoading so the dialog is shown once per loading period, even if setLoading(true)
     * is called again.
     */
    private boolean isLoading = false;
    /**
     * Set when a render completes or is cancelled, and consumed by onResume to give the components
     * the full GPS list back.
     */
    public boolean isSRCreated;
    /**
     * True from the moment the presenter is started in initSR until completion, error or cancel.
     */
    public boolean isSRInit;
    private ViewRunnable mRunnable = null;
    /**
     * Holds the latest animation subscription; each call to performAnimate overwrites it.
     */
    private Disposable mDisposable = null;

    /**
     * Detected turns. calculateTurn clears and refills this same list rather than replacing it.
     */
    List<TurnEntity> mturns = new ArrayList<>();
    /**
     * Frame counter handed to the components on every 100 ms animation tick; it is only ever
     * incremented here.
     */
    private int mFrameIndex;

    /**
     * Before srViewInit this is a standalone list. initPlateView copies its entries into the plate
     * component's list and points this field at that list, so getPlateList then returns the
     * component's own list.
     */
    private List<YoloDetect> mPlateList = new ArrayList<>();

    /**
     * Inflates the layout into this view, wires the seven toggle images to onClick, and creates
     * the handler, the loop runnable, a non-cancelable progress dialog and the presenter with this
     * view as its listener. Every constructor calls it first, because later methods use mHandler,
     * mPresenter and the dialog without checking for null.
     */
    private void initView(Context context) {
        View currentView =  LayoutInflater.from(context).inflate(R.layout.view_sr_groupview, this, true);
        mCurrentView = currentView;
        mContext = context;

        mSpeedViewImg = currentView.findViewById(R.id.img_speed);
        mAcceleratedSpeedViewImg = currentView.findViewById(R.id.img_aspeed);
        mCompassViewImg = currentView.findViewById(R.id.img_compass);
        mTrackViewImg = currentView.findViewById(R.id.img_track);
        mAltitudeViewImg = currentView.findViewById(R.id.img_altitude);
        mSteeringViewImg = currentView.findViewById(R.id.img_turn);
        mPlateViewImg = currentView.findViewById(R.id.img_plate);
        img_Empty = currentView.findViewById(R.id.img_);

        mSpeedViewImg.setOnClickListener(this);
        mAcceleratedSpeedViewImg.setOnClickListener(this);
        mCompassViewImg.setOnClickListener(this);
        mTrackViewImg.setOnClickListener(this);
        mAltitudeViewImg.setOnClickListener(this);
        mSteeringViewImg.setOnClickListener(this);
        mPlateViewImg.setOnClickListener(this);

        // Created without a Looper argument, so it binds to the looper of the constructing thread;
        // the loop and animation updates therefore run there.
        mHandler = new Handler();
        mRunnable = new ViewRunnable();
        mProgressDialog = new SRProgressDialog(getContext());
        mProgressDialog.setCancelable(false);
        mPresenter = new SRPresenter();
        mPresenter.setListener(this);
    }


    /**
     * One tick of the preview loop: update the overlays, then repost itself 999 ms later. The
     * chain ends only through removeCallbacks in stopWaterView, which updateView calls itself once
     * the player stops playing.
     */
    private class ViewRunnable implements Runnable {

        @Override
        public void run() {
            updateView();
            mHandler.postDelayed(this, 999);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler;

    public SRGroupView(Context context){super(context); initView(context);}

    public SRGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SRGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public List<YoloDetect> getPlateList(){
        return mPlateList;
    }

    /**
     * Reports whether any child of the parent layout is visible. Every child is cast to
     * BaseSRComponent, so that layout must hold only components. Returns false when no parent
     * layout has been set.
     */
    public boolean hasShowing() {
        if (mSRParentView == null) return false;
        int childCount = mSRParentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            BaseSRComponent childAt = (BaseSRComponent) mSRParentView.getChildAt(i);
            if (childAt.getVisibility() == VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the preview loop; the first update comes 999 ms after this call.
     */
    public void startPlayWater() {
        mHandler.postDelayed(mRunnable, 999);
    }


    /**
     * Does nothing unless this view is visible. The plate component is always created. The
     * GPS-based components are created only when initData has already supplied a non-null,
     * non-empty list. addSR adds components only if setSRParentView was called before this.
     */
    public void srViewInit(int plateW){
        if (getVisibility() != VISIBLE) {
            return;
        }
        addSR(initPlateView(plateW));
        ObjUtil.notNull(mInfos,infos -> {
            if (infos.isEmpty())return;
            addSR(initAcceleratedSpeedView());
            addSR(initAltitudeView());
            addSR(initCompassView());
            addSR(initSpeedView());
            addSR(initTrackView());
            addSR(initDateView());
            addSR(initGuideLineView());
            addSR(initSteeringView());
            addSR(initReportView());
        });
        // Reapplies every stored flag so visibility matches the current switches; with the
        // defaults {false, true}, the six gauges become INVISIBLE and the plate stays visible.
        for (int i = 0; i < mFuns.length; i++) {
            setFunStatus(i,mFuns[i]);
        }
    }

    private BaseSRComponent initGuideLineView(){
        mGuideLineComponent = new GuideLineComponent(mContext);
        return mGuideLineComponent;
    }

    private BaseSRComponent initDateView(){
        mDateComponent = new DateComponent(mContext);
        return mDateComponent;
    }

    private BaseSRComponent initReportView(){
        mRoutReport = new RouteReportComponent(mContext);
        return mRoutReport;
    }

    /**
     * The plate component is given its toggle image and text background. It takes over any
     * detections collected before it existed.
     */
    private BaseSRComponent initPlateView(int plateW) {
        mPlateComponent = new PlateComponent(mContext,plateW);
        ((PlateComponent)mPlateComponent).setCheckedImg(mPlateViewImg);
        ((PlateComponent)mPlateComponent).setTextBgColor(getContext().getResources().getColor(R.color.plate_bg_color));
        // Copy first, then repoint the field, so detections added earlier are kept and later
        // additions through getPlateList reach the component.
        mPlateComponent.getmPlateList().addAll(mPlateList);
        mPlateList = mPlateComponent.getmPlateList();
        mPlateComponent.setShow(true);
        return mPlateComponent;
    }

    private BaseSRComponent initTrackView() {
        mTrackView = new TrackComponent(mContext);
        mTrackView.setCheckedImg(mTrackViewImg);
        return mTrackView;
    }

    private BaseSRComponent initSteeringView() {
        mSteeringView = new SteeringComponent(mContext);
        mSteeringView.setCheckedImg(mSteeringViewImg);
        return mSteeringView;
    }

    private BaseSRComponent initAltitudeView() {
        mAltitudeView = new AltitudeComponent(mContext);
        mAltitudeView.setCheckedImg(mAltitudeViewImg);
        return mAltitudeView;
    }

    private BaseSRComponent initCompassView() {
        mCompassView = new CompassComponent(mContext);
        mCompassView.setCheckedImg(mCompassViewImg);
        return mCompassView;
    }

    private BaseSRComponent initAcceleratedSpeedView() {
        mAcceleratedSpeedView = new AcceleratedComponent(mContext);
        mAcceleratedSpeedView.setCheckedImg(mAcceleratedSpeedViewImg);
        return mAcceleratedSpeedView;
    }

    private BaseSRComponent initSpeedView() {
        mSpeedView = new SpeedComponent(mContext);
        mSpeedView.setCheckedImg(mSpeedViewImg);
        return mSpeedView;
    }

    /**
     * Extracts one heading angle per GPS record and hands the list to findRule, which fills
     * mturns. An empty input leaves mturns empty.
     */
    private void calculateTurn(List<ADSEGPSDataModel> infos){
        mturns.clear();
        List<Float> angle = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            angle.add(infos.get(i).getAngle());
        }
        findRule(angle);
    }
    /**
     * 比较前一个角度和后一个角度的差值
     *      差值的绝对值大于200时，按360°取补角
     * */
    private void findRule(List<Float> list){
        // The list first goes through SRUtil.correcteData. The loop then walks adjacent pairs and
        // skips any pair where either angle is exactly 0. A step is treated as turning when
        // |delta| > 2, or when delta is exactly 0. Consecutive turning steps add up in num, and
        // the run starts at index i-1. A run is closed by checkType when a small step comes
        // directly after its last step, or when it reaches the final element. Example: 10, 40, 80,
        // 81 gives steps 30 and 40, then a step of 1 at i=3, which calls checkType(0, 2, 70).
        SRUtil.correcteData(list);

        int index = -1;
        int last = -1;
        float num = 0f;

        for (int i = 1,length = list.size(); i < length; i++) {
            if (list.get(i) == 0 || list.get(i-1) == 0) continue;

            float degree = list.get(i) - list.get(i - 1);

            // Wrap-around example: going from 350 to 10 gives -340, which is corrected to +20. A
            // small step that does not directly follow the run's last step, such as one after a
            // skipped zero pair, leaves the run open, so later turning steps keep adding to the
            // same num.
            if (Math.abs(degree) > 200){
                if (degree > 0){
                    degree -= 360;
                }else{
                    degree += 360;
                }
            }

            if (Math.abs(degree) > 2 || degree == 0){
                if (last == -1)index = i-1;
                num += degree;
                if (i == list.size() - 1)checkType(index,i,num);
                last = i;
            }else{
                if (i == last + 1){
                    checkType(index, last, num);
                    last = -1;
                    num = 0;
                }
            }
        }
    }
    /**
     * Totals under 30 degrees are dropped. Negative totals map to modes 1–3 and positive totals to
     * 4–6, by band: [30,60), [60,150) and 150 or more. For example, num = -95 gives mode 2 and num
     * = 170 gives mode 6. Start and end are indexes into the angle list, which are the same as GPS
     * record indexes.
     */
    private void checkType(int index,int i,float num) {
        if (Math.abs(num) < 30)return;
        TurnEntity turn = new TurnEntity();
        turn.setStartPosition(index);
        turn.setEndPosition(i);
        int key = 0;
        if (30 <= Math.abs(num) && Math.abs(num) < 60){
            key = num < 0? 1:4;
        }else if (60 <= Math.abs(num) && Math.abs(num) < 150){
            key = num < 0? 2:5;
        }else if (150 <= Math.abs(num)){
            key = num < 0? 3:6;
        }
        turn.setTURN_MODE(key);
        mturns.add(turn);
    }

    public void setParentHeight(int parentHeight) {
        mParentHeight = parentHeight;
    }

    public void setVideoWidth(int videoWidth) {
        mVideoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        mVideoHeight = videoHeight;
    }

    public void setSRParentView(RelativeLayout SRParentView) {
        mSRParentView = SRParentView;
    }

    /**
     * Keeps the list reference and computes turns from it; call it before srViewInit so the GPS
     * components are created.
     */
    public void initData(List<ADSEGPSDataModel> infos) {
        mInfos = infos;
        calculateTurn(infos);
    }

    /**
     * Has no effect until srViewInit has created the plate component.
     */
    public void setPlateFps(int targetFps){
        if (mPlateComponent != null)
            ((PlateComponent)(mPlateComponent)).setTargetFps(targetFps);
    }

    public void setPlayerView(VideoView playerView) {
        mPlayerView = playerView;
    }

    /**
     * Hands each component the current data, turns and sizes, so the size setters must be called
     * before srViewInit. initData on the component runs after those values are set. Does nothing
     * when no parent layout has been set.
     */
    private void addSR(BaseSRComponent srView) {
        if (mSRParentView != null) {
            srView.setInfos(mInfos);
            srView.setTurns(mturns);
            srView.setParentHeight(mParentHeight);
            srView.setVideoW(mVideoWidth);
            srView.setVideoH(mVideoHeight);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            srView.setLayoutParams(params);
            srView.initData();
            srView.setShow(true);
            mSRParentView.addView(srView);
        }

    }

    /** [0,1]分别对应SR和车牌识别*/
    private final boolean[] mFuns = {false,true};

    /**
     * 设置功能选项
     * @param index 功能下标
     * @param isOpen 是否打开
     */
    public void setFunStatus(int index, boolean isOpen){
        // Indexes past the end are ignored; a negative index throws ArrayIndexOutOfBoundsException
        // on the array write.
        if (index > mFuns.length-1)return;
        mFuns[index] = isOpen;
        // The flag is stored before switching, because switchSrView reads it back from the array.
        if (index == SRFunIndex.SR_VIEW){
            switchSrView();
        }else if (index == SRFunIndex.PLATE_VIEW){
            switchComponent(mPlateComponent,isOpen);
        }
    }

    /**
     * Applies the SR flag to the six gauge components only; the date, guide line and route report
     * components are not toggled here.
     */
    private void switchSrView(){
        boolean open = mFuns[SRFunIndex.SR_VIEW];
        switchComponent(mSpeedView,open);
        switchComponent(mAcceleratedSpeedView,open);
        switchComponent(mCompassView,open);
        switchComponent(mTrackView,open);
        switchComponent(mAltitudeView,open);
        switchComponent(mSteeringView,open);
        onlyPlateShow();
    }

    /**
     * Components not created yet are skipped. The component and its toggle image change together,
     * and INVISIBLE keeps their layout space.
     */
    private void switchComponent(BaseSRComponent component,boolean open){
        ObjUtil.notNull(component,component1 -> {
            component1.setVisibility(open? VISIBLE:INVISIBLE);
            component1.getCheckedImg().setVisibility(open? VISIBLE:INVISIBLE);
        });
    }

    /**
     * Hides the empty placeholder only when the plate flag is on and every other flag is off;
     * nothing here shows it again.
     */
    private void onlyPlateShow(){
        if (!mFuns[SRFunIndex.PLATE_VIEW])return;
        for (int i = 0; i < mFuns.length; i++) {
            if (i != SRFunIndex.PLATE_VIEW && mFuns[i])return;
        }
        ObjUtil.notNull(img_Empty,imgEmpty -> imgEmpty.setVisibility(GONE));
    }

    public void stopWaterView() {
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Stops the loop as soon as the player is paused. Otherwise it updates when there is GPS or
     * plate data to mark and some component is visible. Example: 3500 ms becomes second 3, and
     * updateSR(2) is called, one second earlier because of the -1.
     */
    private void updateView() {
        if (mPlayerView == null) return;

        if (!mPlayerView.isPlaying()) {
            stopWaterView();
            return;
        }

        mPlayerCurrentPosition = (int) (mPlayerView.getCurrentPosition() / 1000);
        if ((SRUtil.isCanMark(mInfos) || SRUtil.isCanMark(mPlateList)) && hasShowing()){
            updateSR(mPlayerCurrentPosition > 0? mPlayerCurrentPosition -1:mPlayerCurrentPosition);
        }
    }

    /**
     * Clamps the index to the last GPS record. When there is no GPS data, info stays null and the
     * components, such as the plate overlay, are still updated with a null record. After this
     * pass, the decremented second is handed to performAnimate; that value can exceed the clamped
     * index.
     */
    private void updateSR(int position) {
        ADSEGPSDataModel info = null;
        if (SRUtil.isCanMark(mInfos)) {
            if (position >= mInfos.size() - 1) {
                position = mInfos.size() - 1;
            }
            info = mInfos.get(position);
        }
        // Milliseconds, giving the components sub-second time beyond the whole-second index.
        long videoPosition = mPlayerView.getCurrentPosition();
        int childCount = mSRParentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            BaseSRComponent childAt = (BaseSRComponent) mSRParentView.getChildAt(i);
            if (childAt == null) continue;
            if (childAt.isShow()) {
                childAt.setInfo(info);
                childAt.setPosition(position);
                childAt.setVideoPosition(videoPosition);
                childAt.update();
            }
        }
        if (mPlayerCurrentPosition > 0) {
            mPlayerCurrentPosition--;
        }
        performAnimate(mPlayerCurrentPosition,info);
    }

    /**
     * interval emits every 100 ms and is observed on the main thread; take(1, SECONDS) ends it
     * after one second, so about nine or ten ticks follow each loop update. Each tick reuses the
     * same record and second but reads a fresh video position and advances mFrameIndex.
     */
    private void performAnimate(int position, ADSEGPSDataModel info){
        mDisposable = Flowable.interval(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .take(1,TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int childCount = mSRParentView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            BaseSRComponent childAt = (BaseSRComponent) mSRParentView.getChildAt(i);
                            if (childAt == null) continue;
                            if (childAt.isShow()) {
                                childAt.setInfo(info);
                                childAt.setFrameIndex(mFrameIndex);
                                childAt.setPosition(position);
                                childAt.setVideoPosition(mPlayerView.getCurrentPosition());
                                childAt.update();
                            }
                        }
                        mFrameIndex++;
                    }
                });
    }

    /**
     * Refuses with a toast when no component is visible. Otherwise it shows the dialog, stops the
     * preview loop, and after 999 ms starts rendering on this thread's looper. The GPS data is cut
     * to [startPosition, endPosition] and pushed to the components before the paths are checked,
     * so empty paths still leave the components holding the cut list.
     */
    public void initSR(String inputPath, String outPath, int startPosition, int endPosition) {
        if (!hasShowing()) {
            Toast.makeText(mContext, mContext.getString(R.string.no_sr_added), Toast.LENGTH_LONG).show();
            return;
        }
        setLoading(true);
        stopWaterView();

        new Handler().postDelayed(() -> {

            final List<ADSEGPSDataModel> rmcInfos = new ArrayList<>();

            if (mInfos != null) {
                List<ADSEGPSDataModel> list = SRUtil.cutInfo(mInfos, startPosition, endPosition);
                rmcInfos.addAll(list);
                // Turns are recomputed from the cut list, so their start and end indexes count
                // from startPosition.
                calculateTurn(list);
                updateInfos(rmcInfos);
            }

            if (TextUtils.isEmpty(inputPath) || TextUtils.isEmpty(outPath)) {
                setLoading(false);
                return;
            }

            mPresenter.setInputPath(inputPath);
            mPresenter.setOutPath(outPath);
            mPresenter.setStartPosition(startPosition);
            mPresenter.setEndPosition(endPosition);
            int count = mSRParentView.getChildCount();
            for (int i = 0; i < count; i++) {
                BaseSRComponent childAt = (BaseSRComponent) mSRParentView.getChildAt(i);
                if (childAt.isShow()) {
                    // Only components shown at this moment are registered with the presenter for
                    // rendering.
                    mPresenter.setSRView(childAt);
                }
            }
            mPresenter.initSR(new SRPresenter.ISrDataSource() {
                @Override
                public ADSEGPSDataModel getGpsDataInfo(int index) {
                    // Returns null for the last index and beyond: with 10 records, indexes 0–8
                    // return a record and 9 returns null.
                    if (rmcInfos.isEmpty() || index >= rmcInfos.size() - 1) {
                        return null;
                    }
                    return rmcInfos.get(index);
                }

                @Override
                public boolean isDataEmpty(int index) {
                    // Ignores the index; it reports empty only when both the cut GPS list and the
                    // plate list are empty.
                    return rmcInfos.isEmpty() && (mPlateList == null || mPlateList.isEmpty());
                }
            });
            isSRInit = true;
        }, 999);
    }

    /**
     * Pushes the same list and the current turns to every child; every child must be a
     * BaseSRComponent.
     */
    private void updateInfos(List<ADSEGPSDataModel> list) {
        int count = mSRParentView.getChildCount();
        for (int i = 0; i < count; i++) {
            BaseSRComponent child = (BaseSRComponent) mSRParentView.getChildAt(i);
            child.setInfos(list);
            child.setTurns(mturns);
        }
    }

    private void componentResume() {
        int childCount = mSRParentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            BaseSRComponent childAt = (BaseSRComponent) mSRParentView.getChildAt(i);
            childAt.onResume();
        }
    }


    /**
     * This view's own data source provides nothing; initSR passes the presenter a separate source
     * built over the cut data.
     */
    @Override
    public ADSEGPSDataModel getGpsDataInfo(int index) {
        return null;
    }

    @Override
    public boolean isDataEmpty(int index) {
        return false;
    }

    /**
     * Fractions are truncated and negative values are ignored.
     */
    @Override
    public void onProgress(float progress) {
        int progress2 = (int) progress;
        if (progress2 >= 0) {
            mProgressDialog.setProgress(progress2);
        }
    }

    /**
     * Fills the dialog, dismisses it and flags the render done so the next onResume restores the
     * full data. It then notifies the listener and stops the presenter.
     */
    @Override
    public void onComplete() {
        mProgressDialog.setProgress(100);
        setLoading(false);
        isSRCreated = true;
        isSRInit = false;
        if (mListener != null) {
            mListener.onComplete();
        }
        mPresenter.stop();
    }

    /**
     * Dismisses the dialog and forwards the code; the presenter is not stopped here.
     */
    @Override
    public void onError(int errorCode) {
        isSRInit = false;
        setLoading(false);
        if (mListener != null) {
            mListener.onError(errorCode);
        }
    }

    /**
     * Posts an empty message to mHandler, then notifies the listener.
     */
    @Override
    public void onPrepared(SR sr) {
        mHandler.sendEmptyMessage(MSG_EXTRA_INFO_WATER_MARK_PROGRESS);
        if (mListener != null) {
            mListener.onPrepared();
        }
    }


    /**
     * Toggles the component matching the clicked image; components not created yet are ignored
     * through the null check below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_altitude:
                processSRViewVisibility(mAltitudeView);
                break;
            case R.id.img_aspeed:
                processSRViewVisibility(mAcceleratedSpeedView);
                break;
            case R.id.img_compass:
                processSRViewVisibility(mCompassView);
                break;
            case R.id.img_plate:
                processSRViewVisibility(mPlateComponent);
                break;
            case R.id.img_speed:
                processSRViewVisibility(mSpeedView);
                break;
            case R.id.img_turn:
                processSRViewVisibility(mSteeringView);
                break;
            case R.id.img_track:
                processSRViewVisibility(mTrackView);
                break;
            default:
                break;
        }
    }

    /**
     * Hiding uses INVISIBLE and clears the show flag. Showing first hands the component the full
     * mInfos, which replaces any cut list set by initSR.
     */
    private void processSRViewVisibility(BaseSRComponent view) {
        if (view == null) return;
        if (isSRViewShowing(view)) {
            view.setShow(false);
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setInfos(mInfos);
            view.setShow(true);
            view.setVisibility(View.VISIBLE);
        }
    }

    private boolean isSRViewShowing(View view) {
        if (view == null) {
            return false;
        }

        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Exceptions from showing or dismissing the dialog are caught and printed. Dismissing always
     * resets its progress to 0.
     */
    public void setLoading(boolean loading) {
        try {
            if (loading) {
                if (!isLoading) {
                    mProgressDialog.show();
                    isLoading = true;
                }
            } else {
                isLoading = false;
                mProgressDialog.setProgress(0);
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only once after a render completes or is cancelled. It hands the children the full
     * mInfos again, since initSR replaced it with the cut list, and then resumes each child.
     */
    public void onResume() {
        if (isSRCreated) {
            isSRCreated = false;
            if (mSRParentView.getChildCount() > 0) {
                updateInfos(mInfos);
                componentResume();
            }
        }
    }


    /**
     * Stops the loop and removes every pending callback and message on mHandler. It releases five
     * gauge components and the presenter, then clears the GPS list through SRUtil.clearInfos.
     */
    public void release() {
        stopWaterView();
        mHandler.removeCallbacksAndMessages(null);
        if (mSpeedView != null) {
            mSpeedView.release();
        }
        if (mAcceleratedSpeedView != null) {
            mAcceleratedSpeedView.release();
        }
        if (mCompassView != null) {
            mCompassView.release();
        }
        if (mTrackView != null) {
            mTrackView.release();
        }
        if (mAltitudeView != null) {
            mAltitudeView.release();
        }
        if (mPresenter != null) {
            mPresenter.release();
        }
        SRUtil.clearInfos(mInfos);
    }

    /**
     * Because inflate was called with attachToRoot true, mCurrentView is this view itself, so this
     * shows both the group and the overlay layout.
     */
    public void srShow() {
        if (mCurrentView == null) return;
        mCurrentView.setVisibility(View.VISIBLE);
        ObjUtil.notNull(mSRParentView, layout -> layout.setVisibility(View.VISIBLE));
    }

    public void srHide() {
        if (mCurrentView == null) return;
        mCurrentView.setVisibility(View.INVISIBLE);
        ObjUtil.notNull(mSRParentView, layout -> layout.setVisibility(View.INVISIBLE));
    }

    public boolean isPlateShow() {
        return mPlateComponent != null && mPlateComponent.isShow();
    }

    public void setSRListener(SRResultListener listener) {
        mListener = listener;
    }

    /**
     * Marks the state as if a render had finished, so onResume restores the full data. It clears
     * the presenter's components and stops it, dismisses the dialog, and deletes the output file
     * when a path is given.
     */
    public void srCancel(String outputPath) {
        unnamed.ToastUtil.show(getContext().getString(R.string.cancel_editor));
        isSRCreated = true;
        isSRInit = false;
        if (mPresenter != null) {
            mPresenter.clearSRView();
            mPresenter.stop();
        }
        setLoading(false);
        if (outputPath != null) {
            SRUtil.deleteFile(outputPath);
        }
    }

    /**
     * Receives the presenter's prepared, complete and error events as forwarded by this view.
     */
    public interface SRResultListener {
        void onPrepared();
        void onComplete();
        void onError(int errorCode);
    }

    /**
     * Indexes into mFuns for setFunStatus: 0 switches the six gauges, 1 switches the plate
     * component.
     */
    public static interface SRFunIndex{
        int SR_VIEW = 0;
        int PLATE_VIEW = 1;
    }
}
