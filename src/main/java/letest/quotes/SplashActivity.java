/*
 * Starts the one-time remote config load without waiting for it, then opens MainActivity and
 * finishes so the splash screen is not kept on the back stack.
 */
package letest.quotes;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import letest.hindi.quotes.R;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        MyApplication.getInstance().loadRemoteConfig();

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
