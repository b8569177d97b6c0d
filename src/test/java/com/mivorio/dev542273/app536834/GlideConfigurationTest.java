/*
 * Checks that the Glide instance built for the app decodes with PREFER_ARGB_8888, the setting the
 * test's name credits to the module declared in the manifest.
 */
package com.mivorio.dev542273.app536834;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {

    @Test
    public void glideAppliesTheManifestModuleAndPrefersArgb8888() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // getDecodeFormat is not public, so reflection with setAccessible reads it.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(glide));
    }
}
