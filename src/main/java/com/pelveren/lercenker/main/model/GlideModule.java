/*
 * Configures Glide when it is built from this annotated module: source loads run on a
 * single-thread executor and logging is set to level 2.
 */
package com.pelveren.lercenker.main.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.module.AppGlideModule;

@com.bumptech.glide.annotation.GlideModule
public class GlideModule extends AppGlideModule {
  private static final String DEFAULT_SOURCE_EXECUTOR_NAME = "source";

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    super.applyOptions(context, builder);
    // A source executor with one thread runs source loads one after another rather than in
    // parallel.
    builder.setSourceExecutor(GlideExecutor.newSourceExecutor(1, DEFAULT_SOURCE_EXECUTOR_NAME, GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
    builder.setLogLevel(2);
  }
}
