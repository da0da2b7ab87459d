/*
 * Tests the lost-objects screen, whose extras choose the first state. Occurrences give the
 * reported list, history gives trip selection, no extras gives the no-trips message, and a
 * SOLICITACAO_ID goes straight to a form without the date field. It covers back navigation between
 * these states, form masks and validation with an 800 ms delay, and sending without a network,
 * with a server error and with success, where a double click must store only one report.
 */
package br.com.quavilia.passenger.drivermachine.passageiro;

import static br.com.quavilia.passenger.drivermachine.passageiro.ObjetosPerdidosActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.quavilia.passenger.backend.ServidorBackend;
import br.com.quavilia.passenger.drivermachine.AppTeste;
import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.obj.json.HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson;
import br.com.quavilia.passenger.drivermachine.obj.json.LoginObj;
import br.com.quavilia.passenger.drivermachine.obj.json.OcorrenciasObjetosPerdidosObj.OcorrenciaObjetoPerdido;
import br.com.quavilia.passenger.drivermachine.obj.shared.ClienteSetupObj;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ObjetosPerdidosActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A single existing report whose description is "Carteira". The tests use it to check the
     * list's first row.
     */
    private final OcorrenciaObjetoPerdido[] ocorrencias = {new OcorrenciaObjetoPerdido(null, "Carteira", "A", null, null, "9")};
    /**
     * Two empty trips. JUnit creates a new instance per test, so setting an id on one does not
     * leak into other tests.
     */
    private final CorridaFinalizadaJson[] corridas = {new CorridaFinalizadaJson(), new CorridaFinalizadaJson()};
    private ServidorBackend servidor;
    private ObjetosPerdidosActivity act;

    @Before
    public void iniciar() throws Exception {
        servidor = AppTeste.iniciar();
    }

    @After
    public void parar() {
        servidor.parar();
    }

    @Test
    public void aberturaConformeOsExtras() {
        abrir(INTENT_OCORRENCIAS, ocorrencias);
        assertEquals("Carteira", primeiraDescricao());

        abrir(INTENT_HISTORICO, corridas);
        assertEquals(2, lista(R.id.recyclerCorridas).getAdapter().getItemCount());

        abrir();
        assertEquals(View.VISIBLE, visivel(R.id.clNenhumaCorrida));

        abrir(SOLICITACAO_ID, "55");
        assertEquals(View.GONE, visivel(R.id.edtData));
    }

    /**
     * Back must retrace the steps: from the form to trip selection, then to the reports list, then
     * finish. A screen opened with SOLICITACAO_ID finishes on the first back press.
     */
    @Test
    public void corridaOuNaoLembroAbremFormularioEVoltar() {
        corridas[1].setId("56");
        abrir(INTENT_OCORRENCIAS, ocorrencias, INTENT_HISTORICO, corridas);
        // The list is idled so RecyclerView lays out its view holders, otherwise
        // findViewHolderForAdapterPosition returns null.
        clicar(R.id.btnInformarObjetoPerdido);
        ShadowLooper.idleMainLooper();
        lista(R.id.recyclerCorridas).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.GONE, visivel(R.id.edtData));
        act.onBackPressed();
        assertEquals(View.VISIBLE, visivel(R.id.clSelecionarCorrida));
        clicar(R.id.btnNaoLembro);
        assertEquals(View.VISIBLE, visivel(R.id.edtData));
        act.onBackPressed();
        act.onBackPressed();
        assertEquals(View.VISIBLE, visivel(R.id.clObjetosPerdidos));
        act.onBackPressed();
        assertTrue(act.isFinishing());

        abrir(SOLICITACAO_ID, "55");
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    /**
     * The date error appears only once 800 ms have passed since the last edit, so 799 ms shows
     * nothing and 1 ms more shows it.
     */
    @Test
    public void formularioMascarasErrosEBotaoEnviar() {
        abrir(INTENT_HISTORICO, corridas);
        clicar(R.id.btnNaoLembro);
        ShadowLooper.idleMainLooper();
        EditText data = act.findViewById(R.id.edtData), descricao = act.findViewById(R.id.edtDescricao), telefone = act.findViewById(R.id.edtTelefone);

        data.setText("1205");
        assertEquals("12/05/__", data.getText().toString());
        esperar(799);
        assertEquals(View.GONE, visivel(R.id.txtErroData));
        esperar(1);
        assertErro(R.id.txtErroData, R.string.data_invalida_revise);
        data.setText("");
        esperar(800);
        assertErro(R.id.txtErroData, R.string.campo_nao_pode_ser_vazio);

        data.setText("120524");
        // "120524" is shown as "12/05/24". The cursor at 6 sits right after the second slash, so
        // DEL removes the digit 5 before it, leaving 12024. That is shown as "12/02/4_" with the
        // cursor moved back to 4.
        data.setSelection(6);
        data.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("12/02/4_", data.getText().toString());
        assertEquals(4, data.getSelectionStart());
        data.setText("100524");

        // The phone error appears when the phone field loses focus. The empty-description error
        // appears when focus leaves the description.
        telefone.requestFocus();
        telefone.setText("2198");
        descricao.requestFocus();
        assertErro(R.id.txtErroTelefone, R.string.telefoneInvalido);
        telefone.requestFocus();
        assertErro(R.id.txtErroDescricao, R.string.campo_nao_pode_ser_vazio);
        telefone.setText("");
        esperar(800);
        assertErro(R.id.txtErroTelefone, R.string.campo_nao_pode_ser_vazio);

        telefone.setText("21987654321");
        assertEquals("(21) 98765-4321", telefone.getText().toString());
        assertFalse(act.findViewById(R.id.btnEnviar).isEnabled());
        // The emoji is removed from the description. Send becomes enabled only once every field is
        // valid, and an incomplete date disables it again.
        descricao.setText("Mochila 🎒");
        assertEquals("Mochila ", descricao.getText().toString());
        assertTrue(act.findViewById(R.id.btnEnviar).isEnabled());
        data.setText("1005");
        assertFalse(act.findViewById(R.id.btnEnviar).isEnabled());
    }

    @Test
    public void envioSemRedeComErroEComSucesso() {
        abrir(INTENT_OCORRENCIAS, ocorrencias, SOLICITACAO_ID, "55");
        clicar(R.id.btnInformarObjetoPerdido);
        ShadowLooper.idleMainLooper();
        ((EditText) act.findViewById(R.id.edtTelefone)).setText("21987654321");
        ((EditText) act.findViewById(R.id.edtDescricao)).setText("Guarda-chuva");

        // The current network is kept so it can be restored after checking that sending without a
        // connection only shows the no-internet modal.
        var cm = app.getSystemService(ConnectivityManager.class);
        var rede = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        clicar(R.id.btnEnviar);
        assertEquals(app.getString(R.string.internetNOK), modal(R.id.txtMensagemModal));
        shadowOf(cm).setActiveNetworkInfo(rede);
        clicar(R.id.btnEnviar);
        AppTeste.aguardar(() -> modal(R.id.txtMensagemModal).equals("Cliente não encontrado"));

        // Stores a client with id 101 built from a minimal login reply, so the next send is
        // accepted by the server.
        new ClienteSetupObj().carregarFromLoginObj(app, new Gson().fromJson("{response:{id:101}}", LoginObj.class), null, null, null, null);

        // Two clicks in a row. The server must still hold a single report for client 101.
        clicar(R.id.btnEnviar);
        clicar(R.id.btnEnviar);
        AppTeste.aguardar(() -> modal(R.id.txtTituloModal).equals(app.getString(R.string.formulario_enviado_sucesso)));
        assertEquals("55", servidor.getObjetosPerdidos("101").get(0).solicitacaoId);
        // The result intent lists the new report first, followed by the existing one.
        OcorrenciaObjetoPerdido[] resultado = (OcorrenciaObjetoPerdido[]) shadowOf(act).getResultIntent().getSerializableExtra(INTENT_RESULT);
        assertEquals("Guarda-chuva Carteira", resultado[0].getDescricao() + " " + resultado[1].getDescricao());

        ShadowDialog.getLatestDialog().findViewById(R.id.btnModalPrimario).performClick();
        assertEquals("Guarda-chuva", primeiraDescricao());
        assertEquals(1, servidor.getObjetosPerdidos("101").size());
    }

    /**
     * Extras are key and value pairs, so the array length must be even and each key must be a
     * String.
     */
    private void abrir(Serializable... extras) {
        Intent intent = new Intent(app, ObjetosPerdidosActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], extras[i + 1]);
        }
        act = Robolectric.buildActivity(ObjetosPerdidosActivity.class, intent).setup().get();
    }

    /**
     * Advances the main looper clock by the given time and runs the tasks due within it, which is
     * how the 800 ms boundary is tested.
     */
    private void esperar(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private void clicar(int id) {
        act.findViewById(id).performClick();
    }

    private int visivel(int id) {
        return act.findViewById(id).getVisibility();
    }

    private RecyclerView lista(int id) {
        return act.findViewById(id);
    }

    /**
     * Idles first so the list has laid out the row at position 0 before it is read.
     */
    private String primeiraDescricao() {
        ShadowLooper.idleMainLooper();
        View linha = lista(R.id.recyclerObjetosPerdidos).findViewHolderForAdapterPosition(0).itemView;
        return ((TextView) linha.findViewById(R.id.txtDescricaoObjeto)).getText().toString();
    }

    private void assertErro(int id, int mensagem) {
        assertEquals(View.VISIBLE, visivel(id));
        assertEquals(act.getString(mensagem), ((TextView) act.findViewById(id)).getText().toString());
    }

    private static String modal(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
