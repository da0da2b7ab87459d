/*
 * Static window helpers for activities. They set the status bar colour and icon contrast, show or
 * hide the soft keyboard, read the app version name and supply the pickup pin marker icon.
 */
package br.com.quavilia.passenger.drivermachine.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;

import br.com.quavilia.passenger.drivermachine.R;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class ManagerUtil {

    public static void setStatusBarTransparente(Activity activity, boolean iconesClaros) {
        configurarStatusBar(activity, Color.TRANSPARENT, iconesClaros);
    }

    /** Cor principal do tema, com ícones escuros quando a cor é clara. */
    public static void setStatusBarColorida(Activity activity) {
        int cor = StyleUtil.getThemeColorPrimary(activity);
        // Light icons are used when the colour's contrast against white is at least 1.75. White
        // itself has contrast 1.0 and so gets dark icons, while black (21) gets light ones.
        configurarStatusBar(activity, cor, ColorUtils.calculateContrast(cor, Color.WHITE) >= 1.75);
    }

    private static void configurarStatusBar(Activity activity, int cor, boolean iconesClaros) {
        Window window = activity.getWindow();
        window.setStatusBarColor(cor);
        // setAppearanceLightStatusBars(true) means dark icons on a light bar, so the flag is the
        // inverse of iconesClaros.
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(!iconesClaros);
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Hides the keyboard using the decor view's window token, so no focused view is needed.
        Util.hideKeyboard(activity.getWindow().getDecorView());
    }

    public static void showSoftKeyboard(Context ctx, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static String getAppVersion(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure, such as a missing package, yields "0".
            return "0";
        }
    }

    /** Marcador do local de embarque. */
    public static BitmapDescriptor getUserPinMarkerIcon(Context ctx) {
        return BitmapDescriptorFactory.fromResource(R.drawable.pin_embarque);
    }
}
