/*
 * Robolectric tests that walk ScreengrabActivity through the greeting, the accepted ride, the
 * rating screen and the moto-taxi variant. Each test runs against a ServidorBackend taken from
 * AppTeste.iniciar before the test and stopped after it. Every test calls abrir first, which
 * builds and sets up the activity, captures its GoogleMap through the map fragment's async
 * callback and waits until the map is set and Util reports moto-taxi or executive-taxi mode. The
 * tests then click views by id and check joined TextView texts, marker icon resources and the
 * cached driver photo, so abrir must run before clicar, texto, pin or foto touch act and mapa.
 */
package br.com.quavilia.passenger.drivermachine.screengrab;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.quavilia.passenger.backend.ServidorBackend;
import br.com.quavilia.passenger.drivermachine.AppTeste;
import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.obj.json.EnvironmentResponseObj.EnvironmentBandeira;
import br.com.quavilia.passenger.drivermachine.util.BitmapDrawableCache;
import br.com.quavilia.passenger.drivermachine.util.EnvironmentUtil;
import br.com.quavilia.passenger.drivermachine.util.Util;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreengrabActivityTest {
    private ServidorBackend servidor;
    /**
     * Replaced on each abrir call; etapa3 uses it to destroy the latest activity.
     */
    private ActivityController<ScreengrabActivity> controle;
    private ScreengrabActivity act;
    /**
     * Set from the getMapAsync callback; null until the map of the current activity is ready.
     */
    private GoogleMap mapa;

    @Before
    public void iniciar() throws Exception {
        servidor = AppTeste.iniciar();
    }

    @After
    public void parar() {
        servidor.parar();
    }

    @Test
    public void etapa1SaudacaoSugestoesEMapa() {
        abrir();
        assertEquals("Bom dia, Marcelo!", texto(R.id.txtBoasVindas));
        assertEquals("Rua das Flores Avenida Rio Branco", texto(R.id.txtSugestaoPrimariaEndereco, R.id.txtSugestaoSecundariaEndereco));
        assertTrue(mapa.getMapStyle().json.contains("\"poi\""));
        // Eight markers: index 0 carries a bitmap icon rather than a resource, and indexes 1 to 7
        // are checked below as free-car pins.
        assertEquals(8, mapa.getMarkers().size());
        assertNotNull(mapa.getMarkers().get(0).getIcon().bitmap);
        assertEquals(1, mapa.getCircles().size());
        for (int i = 1; i < 8; i++) {
            assertEquals(R.drawable.ic_pin_car_free, pin(i));
        }
    }

    @Test
    public void etapa2CorridaAceitaNoBottomSheet() {
        abrir();
        clicar(R.id.layEscolherDestino);
        View folha = act.findViewById(R.id.fragmentBottomSheet);
        // Waits for layout: the sheet must have a height and the map's padding entry 3 must equal
        // it before the peek height can be compared.
        AppTeste.aguardar(() -> folha.getHeight() > 0 && mapa.getPadding()[3] == folha.getHeight());
        assertEquals(folha.getHeight(), BottomSheetBehavior.from(act.findViewById(R.id.clBottomSheet)).getPeekHeight());

        assertEquals("Maurício Siena JTA-0107 Prata 4,5 Chega em 2 minutos", texto(R.id.txtNomeTaxista, R.id.txtModeloVeiculo,
                R.id.txtPlacaVeiculo, R.id.txtCorVeiculo, R.id.txtAvaliacaoTaxista, R.id.txtTempoChegada));
        // assertSame, not equals: the view must show the very drawable instance held in
        // BitmapDrawableCache.
        assertSame(foto(), ((ImageView) act.findViewById(R.id.imgFotoTaxista)).getDrawable());
        // After acceptance only three markers remain; index 1 switches to the in-progress car and
        // index 2 is the boarding pin.
        assertEquals(3, mapa.getMarkers().size());
        assertEquals(R.drawable.ic_pin_car_in_progress, pin(1));
        assertEquals(R.drawable.pin_embarque, pin(2));
    }

    @Test
    public void etapa3AvaliacaoEFotoApagada() {
        // Segunda abertura: configuração já guardada (falha relatada).
        abrir();
        abrir();
        clicar(R.id.layEscolherDestino);
        clicar(R.id.clVerDetalhes);

        assertEquals(View.GONE, act.findViewById(R.id.clTelaPrincipal).getVisibility());
        assertEquals("Avaliação Maurício 17/10/2023 Tempo total de 15 min 1,2 km percorridos",
                texto(R.id.txtHeader, R.id.txtNome, R.id.txtData, R.id.txtTempo, R.id.txtDistancia));
        assertSame(foto(), ((ImageView) act.findViewById(R.id.imgFoto)).getDrawable());
        assertEquals(View.VISIBLE, act.findViewById(R.id.layFavoritarTaxista).getVisibility());
        // Destroying the activity must drop the driver photo from the cache, so foto() then
        // returns null.
        controle.destroy();
        assertNull(foto());
    }

    @Test
    public void motoTaxiTrocaPinsEOcultaFavoritar() {
        // Selecting the MOTO-SP flag before abrir makes the activity use moto pins and hide the
        // favourite-driver row, as the assertions below check.
        EnvironmentUtil.setEnvironment(RuntimeEnvironment.getApplication(), servidor.getUrl(), new EnvironmentBandeira("MOTO-SP"));
        abrir();
        assertEquals(R.drawable.pin_moto_free, pin(1));
        clicar(R.id.layEscolherDestino);
        assertEquals(R.drawable.pin_moto_in_progress, pin(1));
        clicar(R.id.clVerDetalhes);
        assertEquals(View.GONE, act.findViewById(R.id.layFavoritarTaxista).getVisibility());
    }

    private void abrir() {
        // Cleared first so that on a second call the wait below is for the new activity's map, not
        // the previous one's.
        mapa = null;
        controle = Robolectric.buildActivity(ScreengrabActivity.class).setup();
        act = controle.get();
        ((SupportMapFragment) act.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> mapa = m);
        // Besides the map, waits until Util sees moto-taxi or executive-taxi mode for this
        // activity.
        AppTeste.aguardar(() -> mapa != null && (Util.isMotoTaxi(act) || Util.isTaxiExecutivo(act)));
        // Advances the main looper 100 ms so tasks posted after the map became ready run before
        // any assertion.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private void clicar(int id) {
        act.findViewById(id).performClick();
    }

    private int pin(int i) {
        return mapa.getMarkers().get(i).getIcon().resourceId;
    }

    /**
     * Joins the texts with single spaces and trims the leading one, so ids showing "Rua das
     * Flores" and "Avenida Rio Branco" give "Rua das Flores Avenida Rio Branco".
     */
    private String texto(int... ids) {
        String s = "";
        for (int id : ids) {
            s += " " + ((TextView) act.findViewById(id)).getText();
        }
        return s.trim();
    }

    /**
     * The cache is keyed by the MD5 of the photo URL; this returns the entry the views are
     * compared against, or null once it is gone.
     */
    private Object foto() {
        return BitmapDrawableCache.getInstance(act).getDrawable(Util.md5("https://screengrab_foto_condutor"));
    }
}
