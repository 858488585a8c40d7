package com.pelveren.lercenker.main.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.b;
import com.bumptech.glide.c;

import java.io.File;

/**
 * Static entry points that pass each call straight to b and cast the result to GlideRequests.
 */
public final class GlideApp {
  private GlideApp() {}

  @NonNull
  public static b get(@NonNull Context context) {
    return b.d(context);
  }

  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context) {
    return b.k(context);
  }

  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
    return b.l(context, cacheName);
  }

  @Deprecated
  @VisibleForTesting
  @SuppressLint("VisibleForTests")
  public static void init(b glide) {
    b.q(glide);
  }

  @VisibleForTesting
  @SuppressLint("VisibleForTests")
  public static void init(@NonNull Context context, @NonNull c builder) {
    b.p(context, builder);
  }

  @VisibleForTesting
  @SuppressLint("VisibleForTests")
  public static void tearDown() {
    b.x();
  }

  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    // The cast succeeds only if b returns GlideRequests objects; otherwise a ClassCastException is
    // thrown here.
    return (GlideRequests) b.D(context);
  }

  @NonNull
  public static GlideRequests with(@NonNull Activity activity) {
    return (GlideRequests) b.B(activity);
  }

  @NonNull
  public static GlideRequests with(@NonNull FragmentActivity activity) {
    return (GlideRequests) b.G(activity);
  }

  @Deprecated
  @NonNull
  public static GlideRequests with(@NonNull android.app.Fragment fragment) {
    return (GlideRequests) b.C(fragment);
  }

  @NonNull
  public static GlideRequests with(@NonNull Fragment fragment) {
    return (GlideRequests) b.F(fragment);
  }

  @NonNull
  public static GlideRequests with(@NonNull View view) {
    return (GlideRequests) b.E(view);
  }
}
