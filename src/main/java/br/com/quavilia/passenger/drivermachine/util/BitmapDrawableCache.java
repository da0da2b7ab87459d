package br.com.quavilia.passenger.drivermachine.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/** Imagens já carregadas (ex.: foto do motorista) em memória, por chave. */
public class BitmapDrawableCache {

    private static final BitmapDrawableCache instancia = new BitmapDrawableCache();

    /**
     * Plain HashMap without eviction: entries stay until apagarDrawable removes them.
     */
    private final Map<String, BitmapDrawable> drawables = new HashMap<>();

    /**
     * There is one shared instance; ctx is not used.
     */
    public static BitmapDrawableCache getInstance(Context ctx) {
        return instancia;
    }

    /** O drawable deve ser um bitmap (PNG/JPEG). */
    public void salvarDrawable(String chave, Drawable drawable) {
        // Any other Drawable type throws ClassCastException here.
        drawables.put(chave, (BitmapDrawable) drawable);
    }

    public BitmapDrawable getDrawable(String chave) {
        return drawables.get(chave);
    }

    public void apagarDrawable(String chave) {
        drawables.remove(chave);
    }
}
