/*
 * Glide cache key that pairs a URL, given either as a URL or as a non-empty string, with its
 * request headers. Equality, hashing, the disk-cache digest and toString all use the raw URL text
 * plus the headers. toURL and getSafeStringUrl use a percent-encoded form instead. The encoded
 * string, the parsed URL, the key bytes and the hash are computed on first use and kept in fields.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.util.Preconditions;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

/**
 * A url or url string together with its request headers, used as a cache key.
 */
public class UrlWithHeaders implements Key {
  private static final String UNSAFE_CHARS = "@#&=*+-_.,:!?()/~'%;$";

  @Nullable
  private final URL urlValue;
  @Nullable
  private final String stringValue;
  private final Headers headers;

  @Nullable private String safeUrlString;
  @Nullable private URL url;
  /**
   * Volatile, so a thread that reads the reference also sees a fully built array.
   */
  @Nullable private volatile byte[] cacheKeyBytes;

  public UrlWithHeaders(URL url) {
    this(url, Headers.DEFAULT);
  }

  public UrlWithHeaders(String url) {
    this(url, Headers.DEFAULT);
  }

  public UrlWithHeaders(URL url, Headers headers) {
    this.urlValue = Preconditions.checkNotNull(url);
    this.stringValue = null;
    this.headers = Preconditions.checkNotNull(headers);
  }

  public UrlWithHeaders(String url, Headers headers) {
    this.urlValue = null;
    // checkNotEmpty rejects an empty string, so exactly one of urlValue and stringValue is
    // non-null.
    this.stringValue = Preconditions.checkNotEmpty(url);
    this.headers = Preconditions.checkNotNull(headers);
  }

  private byte[] getCacheKeyBytes() {
    if (cacheKeyBytes == null) {
      cacheKeyBytes = getCacheKey().getBytes(CHARSET);
    }
    return cacheKeyBytes;
  }

  private String getSafeUrlString() {
    // Prefers the string form and falls back to the URL's text; the encoded result is cached for
    // later calls.
    if (TextUtils.isEmpty(safeUrlString)) {
      String unsafeStringUrl = stringValue;
      if (TextUtils.isEmpty(unsafeStringUrl)) {
        unsafeStringUrl = Preconditions.checkNotNull(urlValue).toString();
      }
      safeUrlString = Uri.encode(unsafeStringUrl, UNSAFE_CHARS);
    }

    return safeUrlString;
  }

  private URL getUrl() throws MalformedURLException {
    if (url == null) {
      // A MalformedURLException propagates and leaves url null, so the next call tries again.
      url = new URL(getSafeUrlString());
    }

    return url;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    messageDigest.update(getCacheKeyBytes());
  }

  /**
   * Returns the unencoded text, so a URL-built key and a string-built key with the same text and
   * headers are equal.
   */
  public String getCacheKey() {
    return stringValue != null ? stringValue : Preconditions.checkNotNull(urlValue).toString();
  }

  public Map<String, String> getHeaders() {
    return headers.getHeaders();
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UrlWithHeaders) {
      UrlWithHeaders other = (UrlWithHeaders) o;
      return getCacheKey().equals(other.getCacheKey())
          && headers.equals(other.headers);
    }
    return false;
  }

  public String getSafeStringUrl() {
    return getSafeUrlString();
  }

  @Override
  public int hashCode() {
    // 0 doubles as "not computed". Example: key "a" (hash 97) with a header hash of 5 gives 31 *
    // 97 + 5 = 3012.
    if (hashCode == 0) {
      hashCode = getCacheKey().hashCode();
      hashCode = 31 * hashCode + headers.hashCode();
    }
    return hashCode;
  }

  public URL toURL() throws MalformedURLException {
    return getUrl();
  }

  @Override
  public String toString() {
    return getCacheKey();
  }

  private int hashCode;
}
