/*
 * Builds a cancelable loading dialog. It inflates a layout looked up by resource name, starts a
 * spin animation on its image, and wraps the view in a styled Dialog sized to its content.
 */
package com.ixvotec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvotec.resource.ResourceIds;

public class LoadingDialogHelper {
    public static Dialog createLoadingDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Layout, view, animation and style ids are all resolved by name at runtime through
        // ResourceIds.
        View dialogView = inflater.inflate(
                ResourceIds.getLayoutId(context, "com_ixvotec_dialog_loading"), null);
        ImageView imgView = dialogView
                .findViewById(ResourceIds.getViewId(context, "img_loading"));

        // Spin the loading indicator
        Animation loadingAnimation = AnimationUtils.loadAnimation(
                context, ResourceIds.getAnimId(context, "com_ixvotec_loading_anim"));
        imgView.startAnimation(loadingAnimation);

        Dialog loadingDialog = new Dialog(context, ResourceIds.getStyleId(
                context, "dialog"));
        // Back presses can dismiss it. The dialog is returned unshown, so the caller calls show()
        // and dismiss().
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return loadingDialog;

    }
}
