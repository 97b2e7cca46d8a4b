/*
 * Runs under Robolectric against the application context. One test shows the loading dialog and
 * checks that its image view was given an animation. The other walks every public field of
 * ResourceIds.StringIds and checks that each number resolves to a resource entry of that same name
 * with non-empty text.
 */
package com.ixvotec.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import com.ixvotec.resource.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loadingDialogOpensWithItsSpinningImage() {
        Dialog dialog = LoadingDialogHelper.createLoadingDialog(context);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(ResourceIds.getViewId(context, "img_loading")).getAnimation());
    }

    /** The numbers the code writes name the strings they are meant to. */
    @Test
    public void stringIdsResolveAtTheirNumbers() throws Exception {
        for (Field field : ResourceIds.StringIds.class.getFields()) {
            // getInt(null) reads the field with no instance, which works only because these fields
            // are static.
            int id = field.getInt(null);
            assertEquals(field.getName(), context.getResources().getResourceEntryName(id));
            assertTrue(context.getString(id).length() > 0);
        }
    }
}
