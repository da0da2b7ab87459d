package br.com.quavilia.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import br.com.quavilia.passenger.backend.ServidorBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ServidorBackend servidor;

    @Before
    public void iniciar() throws Exception {
        servidor = AppTeste.iniciar();
    }

    @After
    public void parar() {
        servidor.parar();
    }

    @Test
    public void primeiraVezMostraBoasVindasEDepoisLogin() {
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTeste.aguardar(() -> act.findViewById(R.id.btnComecar) != null);
        assertEquals(View.VISIBLE, act.findViewById(R.id.fragmentBoasVindas).getVisibility());
        assertNull(act.findViewById(R.id.edtLogin));

        act.findViewById(R.id.btnComecar).performClick();
        AppTeste.aguardar(() -> act.findViewById(R.id.edtLogin) != null);
        assertEquals(View.GONE, act.findViewById(R.id.fragmentBoasVindas).getVisibility());
        assertNull(act.findViewById(R.id.btnComecar));
    }
}
