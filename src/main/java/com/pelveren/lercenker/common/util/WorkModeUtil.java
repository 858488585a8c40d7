package com.pelveren.lercenker.common.util;

import com.pelveren.lercenker.common.entity.WorkMode;
import com.pelveren.open.link.LinkCode;

/**
 * The device's work modes. The three top-level modes are shared instances; the sub-modes keep the
 * mode they belong to as parent.
 */
public class WorkModeUtil {
    /**
     * 录像模式
     */
    public static final WorkMode RECORDING_MODE = new WorkMode(LinkCode.WorkMode.LINK_WORKMODE_VIDEO);
    /**
     * 拍照模式
     */
    public static final WorkMode PHOTO_MODE = new WorkMode(LinkCode.WorkMode.LINK_WORKMODE_PHOTO);
    /**
     * 回放模式
     */
    public static final WorkMode PLAYBACK_MODE = new WorkMode(LinkCode.WorkMode.LINK_WORKMODE_PLAYBACK);

    /**
     * Time-lapse recording (menu command 1016), a sub-mode of recording.
     */
    private static final int LAPSE_RECORDING = 1016;
    /**
     * Timed capture (menu command 2001), a sub-mode of photo.
     */
    private static final int TIMED_CAPTURE = 2001;

    /**
     * 按模式码取工作模式
     *
     * @param mode 模式码，例如 1 为录像
     * @return the shared instance for 0, 1 and 2; the sub-modes 1016 and 2001 come with their parent,
     * and any other code is a top-level mode of its own
     */
    public static WorkMode getWorkMode(int mode) {
        // The top-level codes give the shared objects, so == works on them; every other code gives
        // a new object on each call.
        switch (mode) {
            case LinkCode.WorkMode.LINK_WORKMODE_PHOTO:
                return PHOTO_MODE;
            case LinkCode.WorkMode.LINK_WORKMODE_VIDEO:
                return RECORDING_MODE;
            case LinkCode.WorkMode.LINK_WORKMODE_PLAYBACK:
                return PLAYBACK_MODE;
            case LAPSE_RECORDING:
                // Parent mode first, then the sub-mode's own code.
                return new WorkMode(RECORDING_MODE.getMode(), mode);
            case TIMED_CAPTURE:
                return new WorkMode(PHOTO_MODE.getMode(), mode);
            default:
                // An unknown code becomes a mode with no parent, not an error.
                return new WorkMode(mode);
        }
    }
}
