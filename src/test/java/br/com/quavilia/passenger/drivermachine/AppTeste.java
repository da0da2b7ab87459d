package br.com.quavilia.passenger.drivermachine;

import static org.junit.Assert.fail;

import android.os.Looper;

import br.com.quavilia.passenger.backend.ServidorBackend;
import br.com.quavilia.passenger.drivermachine.obj.json.EnvironmentResponseObj;
import br.com.quavilia.passenger.drivermachine.util.EnvironmentUtil;

import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Ajuda comum dos testes: sobe o substituto do servidor, aponta o app para ele e faz a parte do
 * host (criar o provider de inicialização do Facebook).
 */
public final class AppTeste {
    private AppTeste() {
    }

    public static ServidorBackend iniciar() throws IOException {
        // The app is pointed at whatever URL this server reports, so no test hard-codes the
        // server's address.
        ServidorBackend servidor = new ServidorBackend().iniciar(0);
        EnvironmentUtil.setEnvironment(RuntimeEnvironment.getApplication(), servidor.getUrl(),
                new EnvironmentResponseObj.EnvironmentBandeira("TAXI-RIO"));
        Robolectric.setupContentProvider(FacebookInitProvider.class,
                "br.com.quavilia.passenger.drivermachine.FacebookInitProvider");
        return servidor;
    }

    /** Roda a fila da thread principal até a condição valer, por até 10 s. */
    public static void aguardar(BooleanSupplier condicao) {
        // The queue is idled before each check so work already posted runs first. The condition is
        // tested before the deadline, so a condition that becomes true at the last pass still
        // succeeds.
        long limite = System.currentTimeMillis() + 10_000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                fail("Condição não atendida em 10 s");
            }
            try {
                // Sleeping between passes lets background threads, such as server responses, make
                // progress before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before failing, so the runner still sees the
                // interrupt.
                Thread.currentThread().interrupt();
                fail("Interrompido");
            }
        }
    }
}
