package br.com.quavilia.passenger.drivermachine.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.graphics.ColorUtils;

import br.com.quavilia.passenger.drivermachine.R;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class ManagerUtil {

    /**
     * Barra de status transparente sobre o fundo da janela; iconesClaros escolhe ícones brancos
     * (false = ícones escuros, para fundo claro).
     */
    public static void setStatusBarTransparente(Activity activity, boolean iconesClaros) {
        configurarStatusBar(activity, Color.TRANSPARENT, iconesClaros);
    }

    /**
     * Barra de status na cor principal do tema, com ícones escuros quando a cor é clara.
     */
    public static void setStatusBarColorida(Activity activity) {
        int cor = StyleUtil.getThemeColorPrimary(activity);
        boolean corClara = ColorUtils.calculateContrast(cor, Color.WHITE) < 1.75;
        configurarStatusBar(activity, cor, !corClara);
    }

    private static void configurarStatusBar(Activity activity, int cor, boolean iconesClaros) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(cor);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (iconesClaros) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(Context ctx, EditText editText) {
        if (ctx == null || editText == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * versionName do pacote (nunca vazio).
     */
    public static String getAppVersion(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            if (!Util.ehVazio(info.versionName)) {
                return info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            CrashUtil.logException(e);
        }
        return "0";
    }

    /**
     * Ícone do marcador do local de embarque.
     */
    public static BitmapDescriptor getUserPinMarkerIcon(Context ctx) {
        return BitmapDescriptorFactory.fromResource(R.drawable.pin_embarque);
    }
}
