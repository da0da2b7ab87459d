/*
 * Starts the backend substitute and launches LoginActivity with the same MAIN/LAUNCHER intent the
 * home screen would use. It lets the main looper idle for one second of real time, draws the
 * window's decor view into an ARGB bitmap and writes it as a PNG under target. The server is
 * stopped in the finally block even if drawing or writing fails.
 */
package br.com.quavilia.passenger.drivermachine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import br.com.quavilia.passenger.backend.ServidorBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * O início do app neste host: sobe o servidor, abre a LoginActivity como o Android faria pelo
 * ícone do app e grava a tela em target/start.png. Roda com `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void iniciar() throws Exception {
        ServidorBackend servidor = AppTeste.iniciar();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
            long fim = System.currentTimeMillis() + 1000;
            AppTeste.aguardar(() -> System.currentTimeMillis() > fim);

            View tela = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. NATIVE graphics mode makes drawing
            // produce real pixels in the file.
            Bitmap bitmap = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
            tela.draw(new Canvas(bitmap));
            File arquivo = new File("target/start.png").getAbsoluteFile();
            arquivo.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(arquivo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Tela inicial gravada em " + arquivo);
        } finally {
            servidor.parar();
        }
    }
}
