package com.mivorio.dev542273.app536834;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide configuration that makes Glide prefer ARGB_8888 decoding.
 */
public class GlideConfiguration implements a {
    @Override
    public final void a(GlideBuilder builder) {
        // Replaces whatever decode format the builder held before.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
