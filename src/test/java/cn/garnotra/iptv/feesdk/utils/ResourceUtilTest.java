/*
 * Checks that ResourceUtil finds the library's style and drawables by name, matching the ids
 * generated in R.
 */
package cn.garnotra.iptv.feesdk.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.garnotra.iptv.feesdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilTest {

    @Test
    public void findsTheShippedResourcesByName() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.style.dialog, ResourceUtil.getStyleId(context, "dialog"));
        assertEquals(R.drawable.shape_dialog, ResourceUtil.getDrawableId(context, "shape_dialog"));
        assertEquals(R.drawable.spinner, ResourceUtil.getDrawableId(context, "spinner"));
        // Lookups are per resource type, so a style name asked for as a drawable gives 0.
        assertEquals(0, ResourceUtil.getDrawableId(context, "dialog"));
    }
}
