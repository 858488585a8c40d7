/*
 * Process-wide singleton that holds the IProtocol implementation in use and records which kind it
 * is. getService lazily falls back to NovatekProtocolImpl when none is set, and setup swaps in the
 * implementation for a given type.
 */
package com.pelveren.coolcam.mvp_model.protocol;

public class ProtocolProxy {

    private static final String TAG = "ProtocolProxy";
    private volatile static ProtocolProxy mInstance = null;
    private IProtocol mProtocolImpl = null;
    private int mProtocolType = Protocol.UNKNOWN;


    //私有构造函数 拒绝产生
    private ProtocolProxy() {
    }

    //单例模式 注意volatile和synchronized都是为了使mInstance在多线程中保持同步
    public static ProtocolProxy getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (ProtocolProxy.class) {
                if (mInstance == null) {
                    mInstance = new ProtocolProxy();
                }
            }
        }
        return mInstance;
    }

    public IProtocol getService() {
        if (mProtocolImpl == null) {
            synchronized (ProtocolProxy.class) {
                if (mProtocolImpl == null) {
                    // Also reached after setup with an unrecognised type, so
                    // setup(Protocol.UNKNOWN) followed by getService ends with NOVATEK.
                    mProtocolImpl = new NovatekProtocolImpl();
                    mProtocolType = Protocol.NOVATEK;
                }
            }
        }
        return mProtocolImpl;
    }

    public ProtocolProxy setup(int protocolType) {
        // Clearing first means an unrecognised type leaves no implementation and a type of UNKNOWN
        // until the next getService call.
        mProtocolImpl = null;
        mProtocolType = Protocol.UNKNOWN;
        if (protocolType == Protocol.NOVATEK) {
            mProtocolImpl = new NovatekProtocolImpl();
            mProtocolType = Protocol.NOVATEK;
        } else if (protocolType == Protocol.HISNET) {
            mProtocolImpl = new HisnetProtocolImpl();
            mProtocolType = Protocol.HISNET;
        }
        // Returns the singleton so that getService can be chained on the result.
        return mInstance;
    }

    public int getProtocolType() {
        return mProtocolType;
    }

    public static final class Protocol {
        public static final int NOVATEK = 0;
        public static final int HISNET = 1;
        public static final int UNKNOWN = -1;
    }
}
