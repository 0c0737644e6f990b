/*
 * Shows an update prompt built from a UIModel and, when its positive button is pressed, opens this
 * app's store page. newInstance stores the activity, the restriction flag and the texts. show then
 * inflates the layout, lets viewHolder bind the texts and click handlers, and keeps the created
 * dialog in a field that both handlers dismiss. When restrictToUpdate is true the negative button
 * is hidden and the dialog cannot be cancelled, so the positive button is the only way out.
 */
package com.norlevan.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlevan.R;
import com.norlevan.utility.UIModel;
import com.norlevan.utility.Utility;

public class VersionDialog {

    private Dialog dialog;
    private Activity activity;
    private UIModel uiData;

    private Boolean restrictToUpdate;

    public static VersionDialog newInstance(Activity context, Boolean restrictToUpdate, UIModel modal) {
        VersionDialog instance = new VersionDialog();
        instance.activity = context;
        instance.restrictToUpdate = restrictToUpdate;
        instance.uiData = modal;
        return instance;
    }

    private void update(Activity context) {
        // Appends this app's package name to the store URL prefix, which gives the store details
        // page for this app.
        Uri uri = Uri.parse(Utility.PLAY_STORE_URL + context.getApplicationContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    private View viewHolder(View v) {
        TextView title = v.findViewById(R.id.tv_version_title);
        TextView message = v.findViewById(R.id.tv_version_message);
        Button negative = v.findViewById(R.id.btn_negative);
        Button positive = v.findViewById(R.id.btn_positive);

        String titleStr = uiData.getTitle();
        // An empty title leaves whatever text the layout already holds.
        if (!titleStr.equals(""))
            title.setText(titleStr);

        message.setText(uiData.getBody());
        positive.setText(uiData.getPositiveButton());
        negative.setText(uiData.getNegativeButton());

        if (restrictToUpdate) {
            negative.setVisibility(View.GONE);
        }

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dialog is set in show before the view is displayed, so it is non-null by the
                // time either button can be clicked.
                dialog.dismiss();
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update(activity);
                dialog.dismiss();
            }
        });
        return v;
    }

    public void show() {
        if (activity == null || uiData == null)
            return;

        // Without window focus nothing is built or shown, and this class makes no later retry.
        if (activity.hasWindowFocus()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);

            View dialogView = viewHolder(LayoutInflater.from(activity).inflate(R.layout.dialog_version, null));

            builder.setView(dialogView);
            // The dialog is non-cancelable when restricted, so back presses and outside taps
            // cannot dismiss it.
            builder.setCancelable(!restrictToUpdate);

            dialog = builder.create();
            dialog.show();
        }
    }
}
