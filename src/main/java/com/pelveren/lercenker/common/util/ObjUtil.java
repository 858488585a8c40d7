package com.pelveren.lercenker.common.util;

import androidx.annotation.Nullable;

/**
 * Helpers that run a callback depending on whether an object is null.
 */
public class ObjUtil {

    /**
     * 非空检查
     *
     * @param obj  检查的对象
     * @param notNull  obj非空执行的操作，传null代表空操作
     * @param onNull   obj为空执行的操作，传null代表空操作
     * @param <T>
     */
    public static <T>void checkNull(T obj, @Nullable Action1<T> notNull, @Nullable Action onNull){
        // Exactly one branch runs; a null callback makes that branch a no-op.
        if (obj == null) {
            if (onNull != null)
                onNull.action();
        } else {
            if (notNull != null)
                notNull.action(obj);
        }
    }

    /**
     * 非空检查并获得返回值
     *
     * @param obj  检查的对象
     * @param notNull  obj非空执行的映射操作，传null代表空操作
     * @param onNull   obj为空执行的操作，传null代表空操作
     * @param defalt   默认返回值
     * @param <T>
     */
    public static <T, V>V checkNullAndRet(T obj, @Nullable Action12<T, V> notNull, @Nullable Action onNull, V defalt){
        // The default is returned when obj is null or when no mapper is given.
        if (obj == null) {
            if (onNull != null)
                onNull.action();
        } else {
            if (notNull != null)
                return notNull.action(obj);
        }
        return defalt;
    }

    /**
     * 非空检查
     *
     * @param obj  检查的对象
     * @param notNull  obj非空执行的操作，传null代表空操作
     * @param <T>
     */
    public static <T>void notNull(T obj, @Nullable Action1<T> notNull){
        checkNull(obj, notNull, null);
    }

    /**
     * 非空检查并获得返回值
     *
     * @param obj  检查的对象
     * @param notNull  obj非空执行的映射操作，传null代表空操作
     * @param defalt   默认返回值
     * @param <T>
     */
    public static <T, V>V notNullAndRet(T obj, @Nullable Action12<T, V> notNull, V defalt){
        return checkNullAndRet(obj, notNull, null, defalt);
    }

    public interface Action1<T> {
        void action(T i);
    }

    public interface Action {
        void action();
    }

    public interface Action12<T, V> {
        V action(T i);
    }
}
