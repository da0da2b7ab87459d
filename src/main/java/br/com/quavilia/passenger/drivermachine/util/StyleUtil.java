/*
 * Theme colour lookups and contrast adjustments for views. Colours come from theme attributes,
 * with fixed resources as fallback when resolution throws. Several helpers measure how much the
 * primary colour contrasts with white. When the ratio is below 1.75 the colour counts as too
 * light, and text or icons are switched to black. The last method styles a two-tab bar from a flag
 * that says which tab is selected.
 */
package br.com.quavilia.passenger.drivermachine.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import br.com.quavilia.passenger.drivermachine.R;

public class StyleUtil {

    //Cor principal do theme
    public static int getThemeColorPrimary(Context ctx) {
        // The attribute is resolved to a colour resource and then to a colour. Any Throwable along
        // the way returns the fixed fallback colour.
        try {
            return ContextCompat.getColor(ctx, Util.getAttributeColor(ctx, R.attr.themeColorAccent));
        } catch (Throwable t) {
            return ContextCompat.getColor(ctx, R.color.amarelo_theme_color_primary);
        }
    }

    //Cor da fonte no botao (BG light)
    public static int getBtnFontColor(Context ctx, int codPagamento) {
        try {
            return ContextCompat.getColor(ctx, Util.getAttributeColor(ctx, R.attr.btnFontColor));
        } catch (Throwable t) {
            return ContextCompat.getColor(ctx, R.color.light_theme_btn_font_color);
        }
    }
    //Cor da fonte no Title (BG light)
    public static int getTitleFontColor(Context ctx, int codPagamento) {
        try {
            return ContextCompat.getColor(ctx, Util.getAttributeColor(ctx, R.attr.titleTextColor));
        } catch (Throwable t) {
            return ContextCompat.getColor(ctx, R.color.light_theme_font_title_color);
        }
    }

    public static Drawable getThemeColoredDrawable(Context ctx, int drawable) {
        Drawable dwb = AppCompatResources.getDrawable(ctx, drawable);
        // The tint is applied only on API 21 and lower; on newer versions the drawable comes back
        // untinted. A null drawable is returned as null.
        if (dwb != null && Build.VERSION.SDK_INT <= 21) {
            dwb = DrawableCompat.wrap(dwb);
            DrawableCompat.setTint(dwb, getThemeColorPrimary(ctx));
        }
        return dwb;
    }

    public static void drawThemeColoredButton(Context ctx, Button btn){
        if(btn != null) {
            int themeColorPrimary = StyleUtil.getThemeColorPrimary(ctx);
            // calculateContrast returns a ratio from 1 (identical colours) to 21. White against
            // white gives 1, so a pale primary colour such as light yellow falls under 1.75 and
            // the text is set to black.
            boolean isYellowThemeColorPrimary = (ColorUtils.calculateContrast(themeColorPrimary, Color.WHITE) < 1.75);
            if (isYellowThemeColorPrimary) {
                btn.setTextColor(Color.BLACK); //faz modificação devido ao amarelo pouco escuro que delimita melhor o contorno
            }
            // The ripple background is applied whether or not the text colour changed.
            btn.setBackground(StyleUtil.getThemeColoredDrawable(ctx, R.drawable.ripple_btn));
        }
    }

    public static float convertDpToPx(Context ctx, int value) {
        // Multiplies by the display density: at density 2.0, 8 dp becomes 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, ctx.getResources().getDisplayMetrics());
    }

    public static void corrigirContrasteTexto(Context ctx, TextView tv){
        // Only ctx is checked for null; tv must be non-null whenever the theme colour is light.
        if(ctx == null) return;

        int themeColorPrimary = StyleUtil.getThemeColorPrimary(ctx);
        boolean isYellowThemeColorPrimary = (ColorUtils.calculateContrast(themeColorPrimary, Color.WHITE) < 1.75);
        if (isYellowThemeColorPrimary) {
            tv.setTextColor(Color.BLACK); //faz modificação devido ao amarelo pouco escuro que delimita melhor o contorno
        }
    }

    public static void corrigirContrasteView(Context ctx, View v){
        if(ctx == null) return;

        int themeColorPrimary = StyleUtil.getThemeColorPrimary(ctx);
        boolean isYellowThemeColorPrimary = (ColorUtils.calculateContrast(themeColorPrimary, Color.WHITE) < 1.75);
        if (isYellowThemeColorPrimary) {
            //faz modificação devido ao amarelo pouco escuro que delimita melhor o contorno
            if(v instanceof ImageView) {
                ColorStateList blackColorStateList = ContextCompat.getColorStateList(ctx, R.color.black_color_selector);
                ((ImageView)v).setImageTintList(blackColorStateList);
            }
            else if(v instanceof Button) {
                ColorStateList blackColorStateList = ContextCompat.getColorStateList(ctx, R.color.black_color_selector);
                ((Button)v).setTextColor(blackColorStateList);
            }
            else if(v instanceof TextView){
                ((TextView)v).setTextColor(Color.BLACK);
            }

        }
    }

    public static void corrigirContrasteTextoButton(Context ctx, Button btn){
        if(ctx == null) return;

        int themeColorPrimary = StyleUtil.getThemeColorPrimary(ctx);
        boolean isYellowThemeColorPrimary = (ColorUtils.calculateContrast(themeColorPrimary, Color.WHITE) < 1.75);
        if (isYellowThemeColorPrimary) {
            // A colour state list is used instead of plain black, so the button text can differ by
            // state.
            btn.setTextColor(ContextCompat.getColorStateList(ctx, R.color.black_color_selector)); //faz modificação devido ao amarelo pouco escuro que delimita melhor o contorno
        }
    }

    public static void configurarEstiloTabBar(boolean inicioOrPromocoesPressed, Activity activity) {
        TextView selecionadoTextView;
        ImageView selecionadoImageView;
        TextView naoSelecionadoTextView ;
        ImageView naoSelecionadoImageView ;
        // When true, the Início tab is styled as selected and Promoções as unselected; when false,
        // the roles are swapped.
        if(inicioOrPromocoesPressed){
            selecionadoTextView = activity.findViewById(R.id.txtInicio);
            selecionadoImageView = activity.findViewById(R.id.imgInicio);
            naoSelecionadoTextView = activity.findViewById(R.id.txtPromocoes);
            naoSelecionadoImageView = activity.findViewById(R.id.imgPromocoes);
        } else {
            selecionadoTextView = activity.findViewById(R.id.txtPromocoes);
            selecionadoImageView = activity.findViewById(R.id.imgPromocoes);
            naoSelecionadoTextView = activity.findViewById(R.id.txtInicio);
            naoSelecionadoImageView = activity.findViewById(R.id.imgInicio);
        }

        //Ativo
        selecionadoImageView.setColorFilter(ContextCompat.getColor(activity, R.color.navyblue));
        // All four views must exist in the activity's current layout, because findViewById returns
        // null for a missing id and these calls would throw.
        selecionadoTextView.setTextColor(ContextCompat.getColor(activity, R.color.navyblue));
        selecionadoTextView.setTypeface(ResourcesCompat.getFont(activity, R.font.source_sans_pro_semibold));

        //Inativo
        naoSelecionadoImageView.setColorFilter(ContextCompat.getColor(activity, R.color.cinza_hint_edt_text));
        // The unselected tab gets the hint grey and the regular font weight, while the selected
        // tab gets navy and the semibold weight.
        naoSelecionadoTextView.setTextColor(ContextCompat.getColor(activity, R.color.cinza_hint_edt_text));
        naoSelecionadoTextView.setTypeface(ResourcesCompat.getFont(activity, R.font.source_sans_pro));
    }
}
