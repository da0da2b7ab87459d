package br.com.quavilia.passenger.drivermachine.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache em memória das imagens já carregadas (ex.: foto do motorista), por chave.
 */
public class BitmapDrawableCache {

    private static BitmapDrawableCache instancia;

    private final Resources resources;
    private final Map<String, BitmapDrawable> drawables = new HashMap<>();

    private BitmapDrawableCache(Context ctx) {
        this.resources = ctx.getApplicationContext().getResources();
    }

    public static synchronized BitmapDrawableCache getInstance(Context ctx) {
        if (instancia == null) {
            instancia = new BitmapDrawableCache(ctx);
        }
        return instancia;
    }

    public synchronized void salvarDrawable(String chave, Drawable drawable) {
        if (chave == null) {
            return;
        }
        if (drawable == null) {
            drawables.remove(chave);
            return;
        }
        drawables.put(chave, paraBitmapDrawable(drawable));
    }

    public synchronized BitmapDrawable getDrawable(String chave) {
        return chave == null ? null : drawables.get(chave);
    }

    public synchronized void apagarDrawable(String chave) {
        if (chave != null) {
            drawables.remove(chave);
        }
    }

    private BitmapDrawable paraBitmapDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return (BitmapDrawable) drawable;
        }
        int largura = Math.max(1, drawable.getIntrinsicWidth());
        int altura = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, largura, altura);
        drawable.draw(canvas);
        return new BitmapDrawable(resources, bitmap);
    }
}
