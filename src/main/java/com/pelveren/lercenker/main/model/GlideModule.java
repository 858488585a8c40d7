package com.pelveren.lercenker.main.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.c;

import unnamed.Tk;
import unnamed.Wk;
import unnamed.u1;

@Wk
public class GlideModule extends u1 {
  private static final String DEFAULT_SOURCE_EXECUTOR_NAME = "source";

  @Override
  public void applyOptions(@NonNull Context context, @NonNull c builder) {
    // The superclass options are applied first, so the two settings below override any defaults it
    // sets.
    super.applyOptions(context, builder);
    // The source executor gets one thread, so source loads run one at a time.
    builder.v(Tk.h(1, DEFAULT_SOURCE_EXECUTOR_NAME, Tk.b.d));
    builder.o(2);
  }
}
