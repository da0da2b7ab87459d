/*
 * Base activity that gives subclasses a Handler on the main looper and an isPaused flag that
 * follows the resume and pause lifecycle.
 */
package br.com.quavilia.passenger.drivermachine;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

public class BaseFragmentActivity extends AppCompatActivity {

    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set after the super call in each callback, so it is false before the first onPause and true
     * until the next onResume.
     */
    protected boolean isPaused;

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }
}
