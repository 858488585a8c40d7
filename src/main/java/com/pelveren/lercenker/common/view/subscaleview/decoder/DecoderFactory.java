package com.pelveren.lercenker.common.view.subscaleview.decoder;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

/**
 * An interface for factories, classes capable of creating new instances of {@link ImageDecoder } or
 * {@link ImageRegionDecoder }. A factory
 * will be called every time a new decoder is required.
 */
public interface DecoderFactory<T> {
    /**
     * Create a new instance of the decoder.
     *
     * @return A new instance of your decoder.
     * @throws IllegalAccessException to propagate from custom image decoder class
     * @throws java.lang.InstantiationException to propagate from custom image decoder class
     * @throws NoSuchMethodException to propagate from custom image decoder class
     * @throws InvocationTargetException to propagate from custom image decoder class
     */
    @NonNull
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
