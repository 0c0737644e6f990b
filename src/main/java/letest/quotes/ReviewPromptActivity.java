/*
 * Registers itself with the shared apps feature on creation and, as both RemoteCallback and
 * VersionCallback, receives results only if it is the activity that creates that feature. On
 * completion it unregisters itself and starts the in-app review flow; errors and version prompts
 * are ignored.
 */
package letest.quotes;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norlevan.interfaces.RemoteCallback;
import com.norlevan.interfaces.VersionCallback;
import com.norlevan.utility.RemoteModel;
import com.norlevan.utility.ReviewApi;
import com.norlevan.utility.UIModel;

public class ReviewPromptActivity extends AppCompatActivity implements RemoteCallback, VersionCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication.getInstance().initAppsFeature(this);
    }

    @Override
    public void onComplete(String result, RemoteModel remoteModel) {
        // Removes the entry under the hash code it was registered with, so the review flow starts
        // once per registration.
        MyApplication.getInstance().getAppsFeature(this).removeRemoteCallback(hashCode());

        new ReviewApi(this).requestReviewFlowAPI();
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void showVersionDialog(Boolean force, UIModel configModel) {

    }
}
