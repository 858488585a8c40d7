package com.pelveren.lercenker.main.model;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The module's {@link RequestOptions}; GlideRequests keeps its default options in this type.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

  /**
   * @see RequestOptions#apply(BaseRequestOptions)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
    // Glide's apply returns this object, or a clone of it when auto-clone is on. Either is a
    // GlideOptions, so the cast holds.
    return (GlideOptions) super.apply(options);
  }
}
