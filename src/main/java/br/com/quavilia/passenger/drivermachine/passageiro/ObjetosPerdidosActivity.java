/*
 * Runs a lost-object report screen in three steps: a list of earlier reports, a choice of finished
 * ride, and a form with date, description and phone. onCreate reads the reports, the ride history
 * and an optional request id from the intent, then picks the first step. exibirOcorrencias,
 * exibirSelecaoCorrida and exibirFormulario switch the visible panels and record the step in
 * etapa, and onBackPressed uses etapa to decide where back goes. Each field check ends in
 * verificarFormulario, which enables the send button. enviarFormulario posts the report through
 * InformarObjetoPerdidoService, adds it to the front of the list on success and returns the whole
 * list as the activity result.
 */
package br.com.quavilia.passenger.drivermachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quavilia.passenger.drivermachine.BaseFragmentActivity;
import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.obj.json.HistoricoCorridasFinalizadasObj;
import br.com.quavilia.passenger.drivermachine.obj.json.InformarObjetoPerdidoObj;
import br.com.quavilia.passenger.drivermachine.obj.json.OcorrenciasObjetosPerdidosObj;
import br.com.quavilia.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.quavilia.passenger.drivermachine.passageiro.adapter.ObjetosPerdidosAdapter;
import br.com.quavilia.passenger.drivermachine.passageiro.adapter.ResumoHistoricoSolicitacaoAdapter;
import br.com.quavilia.passenger.drivermachine.servico.InformarObjetoPerdidoService;
import br.com.quavilia.passenger.drivermachine.util.ManagerUtil;
import br.com.quavilia.passenger.drivermachine.util.ModalBottomSheet;
import br.com.quavilia.passenger.drivermachine.util.StyleUtil;
import br.com.quavilia.passenger.drivermachine.util.Util;
import br.com.util.DataTextWatcher;
import br.com.util.PhoneTextWatcher;

import java.util.Date;

/**
 * Activity responsável pela tela de objetos perdidos.
 */
public class ObjetosPerdidosActivity extends BaseFragmentActivity {

    /**
     * Intent keys. INTENT_OCORRENCIAS and INTENT_HISTORICO carry Serializable arrays that onCreate
     * reads. SOLICITACAO_ID carries a request id string that skips ride selection. INTENT_RESULT
     * holds the updated report array returned after a successful send.
     */
    public static final String INTENT_OCORRENCIAS   = "INTENT_OCORRENCIAS";
    public static final String INTENT_RESULT        = "INTENT_RESULT";
    public static final String INTENT_HISTORICO     = "INTENT_HISTORICO";
    public static final String SOLICITACAO_ID       = "SOLICITACAO_ID";

    /**
     * Values of etapa. onBackPressed compares against these, and any other value just closes the
     * activity.
     */
    private static final int ETAPA_SELECIONAR_CORRIDA = 0;
    private static final int ETAPA_OBJETOS_PERDIDOS = 1;
    private static final int ETAPA_FORMULARIO = 2;

    /**
     * Quiet period for the phone and date checks. Each keystroke cancels the pending check and
     * schedules it again, so the check runs only after typing pauses this long, or at once when
     * the field loses focus.
     */
    private static final int DELAY_VERIFICAR_INPUT_MS = 800;

    private TextView txtTitle;
    private ConstraintLayout clSelecionarCorrida, clObjetosPerdidos, clFormulario, clNenhumaCorrida;
    private RecyclerView recyclerCorridas, recyclerObjetosPerdidos;
    private Button btnNaoLembro, btnInformarObjetoPerdido, btnEnviar;
    private View viewShadowCorridas;
    private View viewSpacingCorridas;
    private View viewBackgroundCorridas;
    private View viewShadowObjetosPerdidos;
    private View viewBackgroundObjetosPerdidos;
    private EditText edtData, edtDescricao, edtTelefone;
    private TextView txtDescricao, txtErroData, txtErroDescricao, txtErroTelefone, txtDataOcorrido;

    /**
     * Current step, set by each exibir method. Until onCreate calls one of them it holds 0, the
     * same value as ETAPA_SELECIONAR_CORRIDA.
     */
    private int etapa;

    private HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson[] historicoCorridas;
    /**
     * Reports shown in the list step; when null or empty, the list step is skipped at start. A
     * successful send replaces it with an array one longer, with the new report at index 0.
     */
    private OcorrenciasObjetosPerdidosObj.OcorrenciaObjetoPerdido[] objetosPerdidos;

    private Runnable verificarTelefoneRunnable, verificarDataRunnable;

    /**
     * While true, the phone and date checks and the description focus check do nothing.
     * exibirFormulario sets it before filling the fields in code and clears it on a later handler
     * turn.
     */
    private boolean impedirVerificacoes;
    /**
     * Set after a successful send so that further taps on send are ignored. It is reset when the
     * list or the ride selection step is shown.
     */
    private boolean formularioEnviado;
    /**
     * True when the activity was opened with SOLICITACAO_ID. In that case the form never goes back
     * to ride selection and solicitacaoId is kept after a send.
     */
    private boolean fluxoHistoricoCorridas;

    /**
     * Selected ride request id. When null or empty the report has no ride, so the date field is
     * shown and a valid date is required.
     */
    private String solicitacaoId;

    /**
     * Last service created. Its isRunning state blocks a second send while a request is still in
     * progress.
     */
    private InformarObjetoPerdidoService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objetos_perdidos);

        ManagerUtil.setStatusBarTransparente(this, false);

        txtTitle = findViewById(R.id.layModalTitle);
        // The back button in the modal header runs the same step logic as the system back key.
        findViewById(R.id.layVoltarModalBtn).setOnClickListener(v -> onBackPressed());

        clSelecionarCorrida = findViewById(R.id.clSelecionarCorrida);
        clObjetosPerdidos = findViewById(R.id.clObjetosPerdidos);
        clFormulario = findViewById(R.id.clFormulario);
        clNenhumaCorrida = findViewById(R.id.clNenhumaCorrida);
        recyclerCorridas = findViewById(R.id.recyclerCorridas);
        recyclerObjetosPerdidos = findViewById(R.id.recyclerObjetosPerdidos);
        viewShadowCorridas = findViewById(R.id.viewShadowCorridas);
        viewSpacingCorridas = findViewById(R.id.viewSpacingCorridas);
        viewBackgroundCorridas = findViewById(R.id.viewBackgroundCorridas);
        viewShadowObjetosPerdidos = findViewById(R.id.viewShadowObjetosPerdidos);
        viewBackgroundObjetosPerdidos = findViewById(R.id.viewBackgroundObjetosPerdidos);

        edtData = findViewById(R.id.edtData);
        edtDescricao = findViewById(R.id.edtDescricao);
        edtTelefone = findViewById(R.id.edtTelefone);

        txtDescricao = findViewById(R.id.txtDescricao);
        txtErroData = findViewById(R.id.txtErroData);
        txtErroDescricao = findViewById(R.id.txtErroDescricao);
        txtErroTelefone = findViewById(R.id.txtErroTelefone);
        txtDataOcorrido = findViewById(R.id.txtDataOcorrido);

        btnNaoLembro = findViewById(R.id.btnNaoLembro);
        btnInformarObjetoPerdido = findViewById(R.id.btnInformarObjetoPerdido);
        btnEnviar = findViewById(R.id.btnEnviar);

        //Manipula o botão de não lembrar a corrida: abre o formulário sem corrida selecionada.
        btnNaoLembro.setOnClickListener(e -> {
            // Clearing the id makes exibirFormulario show the date field and makes
            // verificarFormulario require a valid date.
            solicitacaoId = null;
            exibirFormulario();
        });

        /*
         * Manipula o botão de informar objeto perdido.
         * Sem corrida informada, será exibida a seleção de corrida, porém caso o usuário tenha vindo direto
         * pelo histórico de uma corrida, então não haverá exibição da seleção de corrida pois o id
         * da corrida já foi informado no onCreate.
         */
        btnInformarObjetoPerdido.setOnClickListener(e -> {
            // Ride selection is shown only when no ride is known and the flow did not start from a
            // specific ride; otherwise the form opens directly.
            if(Util.ehVazio(solicitacaoId) && !fluxoHistoricoCorridas)
                exibirSelecaoCorrida();
            else
                exibirFormulario();
        });

        StyleUtil.corrigirContrasteTextoButton(this, btnInformarObjetoPerdido);

        btnEnviar.setOnClickListener(v -> {
            enviarFormulario();
        });

        StyleUtil.corrigirContrasteTextoButton(this, btnEnviar);

        //Manipula a checagem de um telefone válido.
        verificarTelefoneRunnable = () -> {
            // Skipped while exibirFormulario fills the fields, so the prefilled phone gets no
            // error check.
            if (impedirVerificacoes) return;

            // The check validates the number without the leading zero
            // (obterTelefoneFormatadoSemZero), while enviarFormulario sends the version with the
            // zero. verificarFormulario applies this same check.
            if (Util.validarTelefoneFormatado(Util.obterTelefoneFormatadoSemZero(edtTelefone.getText().toString()))) {
                txtErroTelefone.setVisibility(View.GONE);
            } else {
                txtErroTelefone.setVisibility(View.VISIBLE);

                // Blank input gets the empty-field message; any other input that fails the format
                // gets the invalid-phone message.
                if(Util.ehVazio(edtTelefone.getText().toString().trim())) {
                    txtErroTelefone.setText(R.string.campo_nao_pode_ser_vazio);
                }
                else {
                    txtErroTelefone.setText(R.string.telefoneInvalido);
                }

                edtTelefone.setBackgroundResource(R.drawable.edit_text_border_error_red);
            }

            // Runs last so that the send button reflects the result of this check.
            verificarFormulario();
        };

        // PhoneTextWatcher is registered before the checking watcher below, so on each change it
        // is called first.
        edtTelefone.addTextChangedListener(new PhoneTextWatcher(edtTelefone, edtTelefone.getTypeface(), edtTelefone.getTypeface()));
        edtTelefone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the shown error and restores the focused border at once. The real
                // check is deferred until typing pauses.
                txtErroTelefone.setVisibility(View.GONE);
                edtTelefone.setBackgroundResource(R.drawable.edit_text_border_focused);

                if (impedirVerificacoes)
                    return;

                verificarFormulario();

                // Debounce: the pending check is removed and a new one is posted. With keystrokes
                // 300 ms apart, the check runs only once, 800 ms after the last keystroke.
                handler.removeCallbacks(verificarTelefoneRunnable);
                handler.postDelayed(verificarTelefoneRunnable, DELAY_VERIFICAR_INPUT_MS);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtTelefone.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                edtTelefone.setBackgroundResource(R.drawable.edit_text_selector_bigger_radius_escuro);

                // On focus loss the pending delayed check is dropped and the check runs right
                // away, so leaving the field never waits the 800 ms.
                handler.removeCallbacks(verificarTelefoneRunnable);
                verificarTelefoneRunnable.run();
            } else {
                edtTelefone.setBackgroundResource(R.drawable.edit_text_border_focused);
            }
        });

        //Verifica o formato da data.
        verificarDataRunnable = () -> {
            if (impedirVerificacoes) return;

            String dataAtual = edtData.getText().toString();

            // The pattern comes from the dataDiaMesAno string filled with dd, MM and yy.
            // verificarFormulario and enviarFormulario use the same pattern, so all three agree on
            // what counts as a valid date.
            if (Util.validarData(dataAtual, getString(R.string.dataDiaMesAno, "dd", "MM", "yy"), false)) {
                txtErroData.setVisibility(View.GONE);
            } else {
                // The emptiness test first strips everything except digits, so a mask holding only
                // slashes and underscores counts as empty and gets the empty-field message rather
                // than the invalid-date one.
                txtErroData.setVisibility(View.VISIBLE);

                //Verifica se está vazio sem levar em consideração caracteres que serão utilizados para formatação.
                if (Util.ehVazio(dataAtual.replaceAll("[^\\d.]|\\.", ""))) {
                    txtErroData.setText(R.string.campo_nao_pode_ser_vazio);
                } else {
                    txtErroData.setText(R.string.data_invalida_revise);
                }

                edtData.setBackgroundResource(R.drawable.edit_text_border_error_red);
            }

            verificarFormulario();
        };

        // As with the phone, the formatting watcher is registered first and the debounced checking
        // watcher second.
        edtData.addTextChangedListener(new DataTextWatcher(this, edtData));
        edtData.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txtErroData.setVisibility(View.GONE);
                edtData.setBackgroundResource(R.drawable.edit_text_border_focused);

                if (impedirVerificacoes)
                    return;

                verificarFormulario();

                // Same debounce as the phone field: only the last keystroke within 800 ms leads to
                // a check.
                handler.removeCallbacks(verificarDataRunnable);
                handler.postDelayed(verificarDataRunnable, DELAY_VERIFICAR_INPUT_MS);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtData.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                edtData.setBackgroundResource(R.drawable.edit_text_selector_bigger_radius_escuro);

                // Leaving the date field runs its check immediately instead of waiting for the
                // delayed one.
                handler.removeCallbacks(verificarDataRunnable);
                verificarDataRunnable.run();
            } else {
                edtData.setBackgroundResource(R.drawable.edit_text_border_focused);

                // Finds the last position the cursor may take. It counts the typed digits and adds
                // one slash for each complete pair before the sixth digit. For "12/03/__" the
                // digits are 1203 (length 4), the loop adds 1 at 2 and at 4, so hint_index is 6,
                // just after the second slash. With six digits the result is 8.
                String data = edtData.getText().toString().replaceAll("[^\\d.]|\\.", "");
                int data_length = data.length();
                int hint_index = data_length;

                //Cada par de dígitos completo (dia, mês) soma uma barra separadora à posição do cursor.
                for (int digitos = 2; digitos <= data_length && digitos < 6; digitos += 2) {
                    hint_index++;
                }

                // On focus the cursor is pulled back to that position if it lands beyond the typed
                // part; a cursor at or before it is left alone.
                if (edtData.getSelectionStart() > hint_index) {
                    edtData.setSelection(hint_index);
                }
            }
        });

        //Ao apagar, ignora os caracteres de formatação ('/' e '_') e remove o dígito anterior a eles.
        edtData.setOnKeyListener((v, keyCode, event) -> {

            // Only a delete on a collapsed cursor that is not at position 0 is handled here.
            // Selections, other keys and key-up events return false and get the default handling.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && v instanceof EditText) {
                    if (edtData.getSelectionStart() > 0 && edtData.getSelectionStart() == edtData.getSelectionEnd()) {

                        String text = edtData.getText().toString();
                        int length = text.length();
                        int start = edtData.getSelectionStart();

                        // Clamps the cursor to the text length before it is used to index the
                        // text.
                        if(start > length)
                            start = length;

                        if(length > 0 && start > 0) {
                            StringBuilder str = new StringBuilder(text);

                            // Walks left over formatting characters. For "12/__/__" with the
                            // cursor at 3, the '/' at index 2 is skipped, start becomes 2, the '2'
                            // at index 1 is removed, and the cursor ends at 1.
                            while(start > 0) {
                                char character = str.charAt(start - 1);

                                if(character != '/' && character != '_')
                                    break;

                                start--;
                            }

                            // If only formatting characters lie left of the cursor, start reaches
                            // 0 and nothing is deleted, but the text is still set again and the
                            // cursor goes to 0.
                            if(start > 0)
                                str.deleteCharAt(start - 1);

                            edtData.setText(str.toString());
                            // The cursor goes where the removed digit was, or stays at 0 when
                            // only formatting characters were left of it.
                            edtData.setSelection(Math.max(start - 1, 0));
                        }

                        // Returning true consumes the delete event, even when the text is empty,
                        // so the EditText's own deletion never runs for a collapsed cursor.
                        return true;
                    }
                }
            }

            return false;
        });

        //Add a listener to validate the text after you change focus
        edtDescricao.setOnFocusChangeListener((v, hasFocus) -> {
            // This listener returns before changing the border at all, so the clearFocus calls in
            // exibirFormulario leave the reset border in place.
            if (impedirVerificacoes)
                return;

            if (!hasFocus) {
                // A description made only of whitespace counts as empty.
                if (Util.ehVazio(edtDescricao.getText().toString().trim())) {
                    txtErroDescricao.setVisibility(View.VISIBLE);
                    edtDescricao.setBackgroundResource(R.drawable.edit_text_border_error_red);
                } else {
                    txtErroDescricao.setVisibility(View.GONE);
                    edtDescricao.setBackgroundResource(R.drawable.edit_text_selector_bigger_radius_escuro);
                }
                verificarFormulario();
            } else {
                edtDescricao.setBackgroundResource(R.drawable.edit_text_border_focused);
            }
        });

        edtDescricao.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txtErroDescricao.setVisibility(View.GONE);
                edtDescricao.setBackgroundResource(R.drawable.edit_text_border_focused);

                String descricaoAtual = s.toString();

                //Remove emojis da descrição.
                String descricaoEmoji = descricaoAtual.replaceAll("([0-9#][\\x{20E3}])|[\\x{00ae}\\x{00a9}\\x{203C}\\x{2047}\\x{2048}\\x{2049}\\x{3030}\\x{303D}\\x{2139}\\x{2122}\\x{3297}\\x{3299}][\\x{FE00}-\\x{FEFF}]?|[\\x{2190}-\\x{21FF}][\\x{FE00}-\\x{FEFF}]?|[\\x{2300}-\\x{23FF}][\\x{FE00}-\\x{FEFF}]?|[\\x{2460}-\\x{24FF}][\\x{FE00}-\\x{FEFF}]?|[\\x{25A0}-\\x{25FF}][\\x{FE00}-\\x{FEFF}]?|[\\x{2600}-\\x{27BF}][\\x{FE00}-\\x{FEFF}]?|[\\x{2600}-\\x{27BF}][\\x{1F000}-\\x{1FEFF}]?|[\\x{2900}-\\x{297F}][\\x{FE00}-\\x{FEFF}]?|[\\x{2B00}-\\x{2BF0}][\\x{FE00}-\\x{FEFF}]?|[\\x{1F000}-\\x{1F9FF}][\\x{FE00}-\\x{FEFF}]?|[\\x{1F000}-\\x{1F9FF}][\\x{1F000}-\\x{1FEFF}]?", "")
                        .replaceAll("[\\u200D\\uFE0F]","");

                // Calling setText here runs this watcher again. The second pass finds nothing left
                // to strip, so this equality test ends the recursion. The cursor moves to the end
                // because the removed characters shift all positions.
                if (!descricaoEmoji.equals(descricaoAtual)) {
                    edtDescricao.setText(descricaoEmoji);
                    edtDescricao.setSelection(descricaoEmoji.length());
                }

                // There is no debounce for the description: the send button is updated on every
                // keystroke.
                verificarFormulario();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Carrega as ocorrências e o histórico de corridas recebidos pela intent.
        if (getIntent().getSerializableExtra(INTENT_OCORRENCIAS) != null) {
            // Each array is read once and then removed from the intent. A missing extra leaves the
            // field null.
            objetosPerdidos = (OcorrenciasObjetosPerdidosObj.OcorrenciaObjetoPerdido[]) getIntent().getSerializableExtra(INTENT_OCORRENCIAS);
            getIntent().removeExtra(INTENT_OCORRENCIAS);
        }

        if (getIntent().getSerializableExtra(INTENT_HISTORICO) != null) {
            historicoCorridas = (HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson[]) getIntent().getSerializableExtra(INTENT_HISTORICO);
            getIntent().removeExtra(INTENT_HISTORICO);
        }

        //Neste caso, a activity foi aberta a partir de uma corrida específica.
        if(!Util.ehVazio(getIntent().getStringExtra(SOLICITACAO_ID))) {
            // Opening with a request id marks the flow from a specific ride. solicitacaoId is set
            // and fluxoHistoricoCorridas stays true for the life of the activity.
            solicitacaoId = getIntent().getStringExtra(SOLICITACAO_ID);
            fluxoHistoricoCorridas = true;

            getIntent().removeExtra(SOLICITACAO_ID);
        }

        // Chooses the first step. With reports, the list is shown. Without reports, ride selection
        // is shown, or the form when a ride is already known. For example, opening with
        // SOLICITACAO_ID and no reports goes straight to the form.
        if (Util.ehVazio(objetosPerdidos)) {
            //Sem corrida informada, deve perguntar qual era a corrida.
            if (Util.ehVazio(solicitacaoId) && !fluxoHistoricoCorridas)
                exibirSelecaoCorrida();
            else //Com corrida informada, deve carregar direto o formulário.
                exibirFormulario();
        }
        else {
            exibirOcorrencias();
        }
    }

    /**
     * From the list step, back closes the activity. From ride selection it returns to the list
     * when there are reports and closes otherwise. From the form it returns to ride selection,
     * unless the flow started from a ride; then it returns to the list, or closes when there are
     * no reports.
     */
    @Override
    public void onBackPressed() {
        //Verifica qual etapa deve ser voltada.
        if (etapa == ETAPA_OBJETOS_PERDIDOS){
            super.onBackPressed();
        }
        else if(etapa == ETAPA_SELECIONAR_CORRIDA) {
            if (Util.ehVazio(objetosPerdidos)) {
                super.onBackPressed();
            } else {
                exibirOcorrencias();
            }
        }
        else if(etapa == ETAPA_FORMULARIO) {
            //Quem veio pelo histórico de uma corrida não volta para a seleção de corridas.
            if(!fluxoHistoricoCorridas)
                exibirSelecaoCorrida();
            else if (Util.ehVazio(objetosPerdidos))
                super.onBackPressed();
            else
                exibirOcorrencias();

        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the ride choice, or the no-rides panel when the history is empty, and hides the form
     * and the keyboard. Picking a ride stores its id and opens the form.
     */
    private void exibirSelecaoCorrida() {
        txtTitle.setText(R.string.objeto_perdido);

        clObjetosPerdidos.setVisibility(View.GONE);
        clFormulario.setVisibility(View.GONE);

        etapa = ETAPA_SELECIONAR_CORRIDA;

        // Leaving the form resets the sent flag so that a new report can be sent later.
        formularioEnviado = false;

        // The list steps use ADJUST_NOTHING; only the form switches to ADJUST_RESIZE.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Clearing focus on a focused field runs its focus listener, so a phone or date check may
        // run here, because impedirVerificacoes is not set in this step.
        edtData.clearFocus();
        edtTelefone.clearFocus();
        edtDescricao.clearFocus();

        ManagerUtil.hideSoftKeyboard(this);
        Util.hideKeyboard(edtData);
        Util.hideKeyboard(edtTelefone);
        Util.hideKeyboard(edtDescricao);

        if (Util.ehVazio(historicoCorridas)) {
            clNenhumaCorrida.setVisibility(View.VISIBLE);
            viewSpacingCorridas.setVisibility(View.GONE);
        } else {
            clSelecionarCorrida.setVisibility(View.VISIBLE);

            // The lambda parameter has the same name as the field, which is why the field is
            // written as this.solicitacaoId.
            ResumoHistoricoSolicitacaoAdapter resumoHistoricoSolicitacaoAdapter = new ResumoHistoricoSolicitacaoAdapter(this, historicoCorridas, solicitacaoId -> {
                this.solicitacaoId = solicitacaoId;
                exibirFormulario();
            });

            recyclerCorridas.setAdapter(resumoHistoricoSolicitacaoAdapter);

            recyclerCorridas.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // The top shadow shows once the list can scroll up. While more rows lie below,
                    // the footer and the btnNaoLembro button get 20dp elevation and the spacer is
                    // hidden; the spacer shows only at the bottom.
                    viewShadowCorridas.setVisibility(recyclerView.canScrollVertically(-1) ? View.VISIBLE : View.GONE);
                    viewBackgroundCorridas.setElevation(recyclerView.canScrollVertically(1) ? getResources().getDimension(R.dimen.dimen_20dp) : 0);
                    btnNaoLembro.setElevation(recyclerView.canScrollVertically(1) ? getResources().getDimension(R.dimen.dimen_20dp) : 0);
                    viewSpacingCorridas.setVisibility(recyclerView.canScrollVertically(1) ? View.GONE : View.VISIBLE);
                }
            });

            recyclerCorridas.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // One-shot: the listener removes itself on the first layout, once rows are
                    // laid out, and only sets the footer's initial look.
                    recyclerCorridas.removeOnLayoutChangeListener(this);

                    //Se há conteúdo abaixo, destaca o rodapé.
                    if (recyclerCorridas.canScrollVertically(1)) {
                        viewBackgroundCorridas.setElevation(getResources().getDimension(R.dimen.dimen_20dp));
                        viewBackgroundCorridas.setBackgroundColor(ContextCompat.getColor(ObjetosPerdidosActivity.this, R.color.solid_white));
                        btnNaoLembro.setBackgroundResource(R.drawable.ripple_btn_colored_border);
                    }
                }
            });

            viewSpacingCorridas.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the form with the customer's saved phone and an empty date and description. The setup
     * runs with impedirVerificacoes on, so the watchers and focus listeners it triggers skip their
     * checks. A post on the handler clears the flag after this method returns.
     */
    private void exibirFormulario() {
        txtTitle.setText(R.string.objeto_perdido);

        clSelecionarCorrida.setVisibility(View.GONE);
        clObjetosPerdidos.setVisibility(View.GONE);
        clNenhumaCorrida.setVisibility(View.GONE);
        clFormulario.setVisibility(View.VISIBLE);

        etapa = ETAPA_FORMULARIO;

        //Evitar que alguma verificação por perda de foco seja feita.
        impedirVerificacoes = true;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //Seta o telefone do cliente setup.
        ClienteSetupObj clienteSetupObj = ClienteSetupObj.carregar(this);
        edtTelefone.setText(clienteSetupObj.getTelefone());

        //Limpa os campos de formulário.
        edtData.setText("");
        edtDescricao.setText("");

        edtTelefone.clearFocus();
        edtData.clearFocus();
        edtDescricao.clearFocus();

        ConstraintLayout.LayoutParams txtDescricaoLayoutParams = (ConstraintLayout.LayoutParams) txtDescricao.getLayoutParams();
        // Gives a 20dp top margin above the description title when the date field is shown, and
        // none when a ride is selected.
        txtDescricaoLayoutParams.topMargin = Util.ehVazio(solicitacaoId) ? getResources().getDimensionPixelSize(R.dimen.dimen_20dp) : 0;

        //Limpa os backgrounds de errado.
        edtTelefone.setBackgroundResource(R.drawable.edit_text_selector_bigger_radius_escuro);
        // These border resets come after the setText calls above because the watchers set the
        // focused border on every text change.
        edtData.setBackgroundResource(R.drawable.edit_text_selector_bigger_radius_escuro);
        edtDescricao.setBackgroundResource(R.drawable.edit_text_selector_bigger_radius_escuro);

        //Exibe o título da data apenas quando não há corrida selecionada.
        txtDataOcorrido.setVisibility(Util.ehVazio(solicitacaoId) ? View.VISIBLE : View.GONE);

        //Com uma corrida selecionada, a data não precisa ser informada.
        edtData.setVisibility(Util.ehVazio(solicitacaoId) ? View.VISIBLE : View.GONE);
        // Hides any date error left over from an earlier visit to the form.
        txtErroData.setVisibility(View.GONE);

        // The flag is cleared on a later turn of the handler queue rather than here, so callbacks
        // delivered during this method still see it set.
        handler.post(() -> impedirVerificacoes = false);
    }

    /**
     * Exibe a etapa de listar os objetos perdidos.
     */
    private void exibirOcorrencias() {
        txtTitle.setText(R.string.objetos_perdidos);

        // Leaving the form or the ride choice for this step also resets the sent flag, as
        // exibirSelecaoCorrida does.
        etapa = ETAPA_OBJETOS_PERDIDOS;

        formularioEnviado = false;

        edtData.clearFocus();
        edtTelefone.clearFocus();
        edtDescricao.clearFocus();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        ManagerUtil.hideSoftKeyboard(this);
        Util.hideKeyboard(edtData);
        Util.hideKeyboard(edtTelefone);
        Util.hideKeyboard(edtDescricao);

        clSelecionarCorrida.setVisibility(View.GONE);
        clObjetosPerdidos.setVisibility(View.VISIBLE);
        clFormulario.setVisibility(View.GONE);
        clNenhumaCorrida.setVisibility(View.GONE);

        // A new adapter is built from objetosPerdidos on each call, so a list that grew after a
        // send is shown with the new report first.
        ObjetosPerdidosAdapter objetosPerdidosAdapter = new ObjetosPerdidosAdapter(this, objetosPerdidos);
        recyclerObjetosPerdidos.setAdapter(objetosPerdidosAdapter);

        // Same scroll behaviour as the ride list: top shadow when the list can scroll up, elevated
        // footer and button while more rows lie below.
        recyclerObjetosPerdidos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                viewShadowObjetosPerdidos.setVisibility(recyclerView.canScrollVertically(-1) ? View.VISIBLE : View.GONE);
                viewBackgroundObjetosPerdidos.setElevation(recyclerView.canScrollVertically(1) ? getResources().getDimension(R.dimen.dimen_20dp) : 0);
                btnInformarObjetoPerdido.setElevation(recyclerView.canScrollVertically(1) ? getResources().getDimension(R.dimen.dimen_20dp) : 0);
            }
        });

        recyclerObjetosPerdidos.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // One-shot: the listener is removed on the first layout and only gives the footer
                // elevation and a white background when the list already overflows.
                recyclerObjetosPerdidos.removeOnLayoutChangeListener(this);

                if (recyclerObjetosPerdidos.canScrollVertically(1)) {
                    viewBackgroundObjetosPerdidos.setElevation(getResources().getDimension(R.dimen.dimen_20dp));
                    viewBackgroundObjetosPerdidos.setBackgroundColor(ContextCompat.getColor(ObjetosPerdidosActivity.this, R.color.solid_white));
                }
            }
        });
    }

    /**
     * Verifica se data, telefone e descrição estão preenchidos em um formato válido e habilita o botão enviar.
     */
    private void verificarFormulario() {
        // Checks the date, then the phone, then the description, and stops at the first failure;
        // the date is checked only when no ride is selected. For example, with a ride selected, a
        // valid phone and a description of spaces, ok ends false and send is disabled.
        boolean ok = true;

        //Verificar se a data está em um formato válido.
        if(Util.ehVazio(solicitacaoId)) {
            ok = Util.validarData(edtData.getText().toString(), getString(R.string.dataDiaMesAno, "dd", "MM", "yy"), false);
        }

        if(ok) {
            //Verificar se o telefone do usuário será válido.
            ok = Util.validarTelefoneFormatado(Util.obterTelefoneFormatadoSemZero(edtTelefone.getText().toString()));
        }

        if(ok) {
            //Verificar se o usuário digitou algo na descrição.
            ok = !Util.ehVazio(edtDescricao.getText().toString().trim());
        }

        btnEnviar.setEnabled(ok);
    }

    private void enviarFormulario() {
        // A tap is ignored while a request is running or after a successful send.
        if((service != null && service.isRunning()) || formularioEnviado)
            return;

        //A data já está em um formato válido, testado anteriormente no TextWatcher.
        String data = Util.ehVazio(solicitacaoId) ? Util.getSQLDate(Util.getDateFromString(
                edtData.getText().toString(),
                getString(R.string.dataDiaMesAno, "dd", "MM", "yy")
        )) : null;
        // data above is null when a ride is selected; otherwise the typed date is parsed with the
        // shared pattern and converted with getSQLDate. The description is sent as typed, without
        // trimming.
        String descricao = edtDescricao.getText().toString();
        // The phone is sent with the leading zero, unlike the zero-less form used for validation.
        String telefone = Util.obterTelefoneFormatadoComZero(edtTelefone.getText().toString());

        InformarObjetoPerdidoObj obj = new InformarObjetoPerdidoObj();
        obj.setData(data);
        obj.setDescricao(descricao);
        obj.setTelefone(telefone);
        obj.setSolicitacaoId(solicitacaoId);

        // Success needs an empty error message, a non-null response and isSuccess on that
        // response. Any other outcome shows the error message, or the generic unexpected-error
        // text when the message is empty.
        service = new InformarObjetoPerdidoService(this, (mensagemErro, resposta) -> {
            boolean err = true;

            if (Util.ehVazio(mensagemErro) && resposta != null) {
                if (((InformarObjetoPerdidoObj) resposta).isSuccess()) {
                    // Builds a local record from the current time, the fixed status "A" and the
                    // sent description, phone, date and id, so the list shows the new report
                    // without reloading.
                    OcorrenciasObjetosPerdidosObj.OcorrenciaObjetoPerdido objetoPerdido = new OcorrenciasObjetosPerdidosObj.OcorrenciaObjetoPerdido(
                            Util.getSQLDateTime(new Date()),
                            descricao,
                            "A",
                            telefone,
                            data,
                            solicitacaoId
                    );

                    if (objetosPerdidos == null) {
                        objetosPerdidos = new OcorrenciasObjetosPerdidosObj.OcorrenciaObjetoPerdido[]{objetoPerdido};
                    } else {
                        // Adds the new report to the front. With 2 earlier reports, temp has
                        // length 3: the old reports are copied to indices 1 and 2 and the new one
                        // goes to index 0.
                        OcorrenciasObjetosPerdidosObj.OcorrenciaObjetoPerdido[] temp = new OcorrenciasObjetosPerdidosObj.OcorrenciaObjetoPerdido[objetosPerdidos.length + 1];
                        System.arraycopy(objetosPerdidos, 0, temp, 1, objetosPerdidos.length);
                        temp[0] = objetoPerdido;
                        objetosPerdidos = temp;
                    }

                    // The result is set on every success, so the caller receives the whole updated
                    // array even if the user then backs out.
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_RESULT, objetosPerdidos);
                    setResult(RESULT_OK, intent);

                    // The list adapter is replaced on a handler post so that the list step shows
                    // the new report when it opens.
                    handler.post(() -> {
                        ObjetosPerdidosAdapter objetosPerdidosAdapter = new ObjetosPerdidosAdapter(ObjetosPerdidosActivity.this, objetosPerdidos);
                        recyclerObjetosPerdidos.setAdapter(objetosPerdidosAdapter);
                    });

                    // In the plain flow the ride is cleared so the next report starts without one;
                    // in the flow from a ride it is kept.
                    if(!fluxoHistoricoCorridas)
                        solicitacaoId = null;

                    // Closing the success modal runs exibirOcorrencias, which moves to the list
                    // step and resets formularioEnviado.
                    ModalBottomSheet.showSucess(ObjetosPerdidosActivity.this, getString(R.string.formulario_enviado_sucesso), getString(R.string.entraremos_em_contato_em_breve), this::exibirOcorrencias);

                    // Until that reset, this flag makes enviarFormulario ignore further taps.
                    formularioEnviado = true;
                    err = false;
                }
            }

            if (err) {
                ModalBottomSheet.show(ObjetosPerdidosActivity.this, getString(R.string.aviso), Util.ehVazio(mensagemErro) ? getString(R.string.erroinesperado) : mensagemErro);
            }
        });

        // A false return from enviar is reported with the internetNOK message.
        if (!service.enviar(obj)) {
            ModalBottomSheet.show(ObjetosPerdidosActivity.this, getString(R.string.aviso), getString(R.string.internetNOK));
        }
    }
}
