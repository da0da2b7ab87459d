/*
 * Robolectric tests for the StyleUtil colour helpers and two custom widgets. They cover theme
 * colours with fallback defaults, black text only over a light primary colour, dp-to-px
 * conversion, the tab highlighting in MainPassageiroActivity and the corner clipping of
 * RoundedCornerImageView.
 */
package br.com.quavilia.passenger.drivermachine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.ContextThemeWrapper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.passageiro.MainPassageiroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class StyleUtilTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Context tema = new ContextThemeWrapper(app, R.style.AppTheme);

    @Test
    public void coresVemDoTemaOuDasCoresPadrao() {
        // Plain AppCompat theme without the app's own attributes; the loop expects the same
        // colours from it as from AppTheme, so StyleUtil must fall back to default values.
        Context semAtributos = new ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat);
        for (Context ctx : new Context[] {tema, semAtributos}) {
            assertEquals(0xFFFFC107, StyleUtil.getThemeColorPrimary(ctx));
            assertEquals(Color.WHITE, StyleUtil.getBtnFontColor(ctx, 0));
            assertEquals(0xFF212121, StyleUtil.getTitleFontColor(ctx, 0));
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void textoPretoSoComCorPrimariaClara() {
        TextView txt = new TextView(app);
        Button btn = new Button(app);
        Resources r = app.getResources();
        // Resources whose every getColor(id, theme) answers blue, so any colour StyleUtil looks up
        // through this context is dark.
        Resources coresEscuras = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public int getColor(int id, Theme theme) {
                return Color.BLUE;
            }
        };
        // Keeps AppTheme but serves the blue-only Resources above.
        Context escuro = new ContextThemeWrapper(app, R.style.AppTheme) {
            @Override
            public Resources getResources() {
                return coresEscuras;
            }
        };
        StyleUtil.corrigirContrasteTexto(escuro, txt);
        StyleUtil.drawThemeColoredButton(escuro, btn);
        // With a dark primary the text must not turn black, and the button gets a ripple
        // background.
        assertNotEquals(Color.BLACK, txt.getCurrentTextColor());
        assertNotEquals(Color.BLACK, btn.getCurrentTextColor());
        assertTrue(btn.getBackground() instanceof RippleDrawable);

        // The same views are reused; with AppTheme's light primary both text colours must become
        // black.
        StyleUtil.corrigirContrasteTexto(tema, txt);
        StyleUtil.corrigirContrasteTextoButton(tema, btn);
        assertEquals(Color.BLACK, txt.getCurrentTextColor());
        assertEquals(Color.BLACK, btn.getCurrentTextColor());
        // The xhdpi qualifier sets density 2, so 10 dp gives 20 px.
        assertEquals(20f, StyleUtil.convertDpToPx(app, 10), 0f);
    }

    @Test
    public void abasMarcamASelecionada() {
        MainPassageiroActivity act = Robolectric.buildActivity(MainPassageiroActivity.class).setup().get();
        int azul = act.getColor(R.color.navyblue);
        TextView inicio = act.findViewById(R.id.txtInicio);
        // The Início tab starts highlighted in navy blue.
        assertEquals(azul, inicio.getCurrentTextColor());
        act.findViewById(R.id.layPromocoes).performClick();
        assertEquals(azul, ((TextView) act.findViewById(R.id.txtPromocoes)).getCurrentTextColor());
        // Selecting Promoções moves the navy highlight there and turns Início to the hint grey.
        assertEquals(act.getColor(R.color.cinza_hint_edt_text), inicio.getCurrentTextColor());
    }

    /**
     * NATIVE graphics mode is needed for draw() to produce real pixels that getPixel can check.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fotoArredondadaRecortaOsCantos() {
        RoundedCornerImageView foto = new RoundedCornerImageView(app);
        foto.setImageDrawable(new ColorDrawable(Color.RED));
        // Lays the view out at 60×60 so the drawing covers the whole bitmap.
        foto.layout(0, 0, 60, 60);
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        foto.draw(new Canvas(bitmap));
        // Pixel (1,1) lies outside the rounded corner and stays transparent, while (3,3) and the
        // centre (30,30) are inside and red.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
        assertEquals(Color.RED, bitmap.getPixel(3, 3));
        assertEquals(Color.RED, bitmap.getPixel(30, 30));
    }
}
