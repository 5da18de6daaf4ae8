/*
 * Base activity that asks for one runtime permission at a time, first showing an explanatory
 * dialog when the system says a rationale is due. requestPermissionWithRationale either makes the
 * system request directly or shows the dialog through showRationaleDialog, whose OK button makes
 * the same request; onStop closes the dialog kept in rationaleDialog.
 */
package com.qualetro.threedframemaker;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class PermissionActivity extends AppCompatActivity {

    private AlertDialog rationaleDialog;

    protected void requestPermissionWithRationale(final String permission, String rationale, final int requestCode) {
        // True when the user has turned the permission down before without blocking further
        // prompts; otherwise the request goes straight out.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            // Cancel gets a null listener, so it only closes the dialog and no request is made.
            showRationaleDialog(
                    getString(R.string.permission_title_rationale),
                    rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{permission}, requestCode);
                        }
                    }, getString(R.string.label_ok), null, getString(R.string.label_cancel));
        } else {
            ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{permission}, requestCode);
        }
    }

    protected void showRationaleDialog(String title, String rationale,
                                       DialogInterface.OnClickListener okButtonListener,
                                       String okButton, DialogInterface.OnClickListener cancelButtonListener, String cancelButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(rationale).setPositiveButton(okButton,okButtonListener).setNegativeButton(cancelButton, cancelButtonListener);
        // Only the most recent dialog is remembered, and that is the one onStop dismisses.
        rationaleDialog =  builder.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes a visible rationale so it does not stay attached to an activity that is no longer
        // on screen.
        if (rationaleDialog != null && rationaleDialog.isShowing())
            rationaleDialog.dismiss();
    }
}
