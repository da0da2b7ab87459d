/*
 * Builds the passenger screen with fixed sample data so that screenshots can be captured, and
 * moves it through three numbered stages. onCreate loads the client and solicitation setup
 * objects, sets a fixed current location, asks for the config refresh, fills the greeting and the
 * two suggested destinations, and ties the destination button to stage 2. onMapReady styles the
 * map and, after 100ms, sets the map padding and runs stage 1, which centers the camera on the
 * passenger and shows the free driver pins. Stage 2 removes those pins, fills the shared
 * solicitation object with an accepted ride, a driver and a vehicle, shows the ride bottom sheet,
 * and places the selected driver and the pickup marker; stage 3 switches to the rating screen. The
 * driver photo is stored in the bitmap cache in stage 2, read back in stage 3 and deleted in
 * onDestroy, all under the same md5 key.
 */
package br.com.quavilia.passenger.drivermachine.screengrab;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import br.com.quavilia.passenger.drivermachine.BaseFragmentActivity;
import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.gps.GPSDataObj;
import br.com.quavilia.passenger.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.quavilia.passenger.drivermachine.obj.json.DetalhesCorridaClienteObj;
import br.com.quavilia.passenger.drivermachine.obj.json.RegistroCorridaObj;
import br.com.quavilia.passenger.drivermachine.obj.json.SolicitarTaxiObj;
import br.com.quavilia.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.quavilia.passenger.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.quavilia.passenger.drivermachine.passageiro.DadosCorridaBottomSheetFragment;
import br.com.quavilia.passenger.drivermachine.util.BitmapDrawableCache;
import br.com.quavilia.passenger.drivermachine.util.ManagerUtil;
import br.com.quavilia.passenger.drivermachine.util.RefreshDataUtil;
import br.com.quavilia.passenger.drivermachine.util.Util;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

/**
 * Implements OnMapReadyCallback so the map work waits until getMapAsync in onCreate hands over the
 * map. Every map operation goes through googleMap, which stays null until onMapReady runs.
 */
public class ScreengrabActivity extends BaseFragmentActivity implements OnMapReadyCallback {

    private ClienteSetupObj clienteObj;
    /**
     * Loaded in onCreate; stage 2 overwrites its solicitation, ride record and driver, and stage 3
     * reads the driver's name back from it.
     */
    private SolicitacaoSetupObj solObj;
    private BitmapDrawableCache bmCache;
    /**
     * A fixed point rather than a GPS reading; it is used for the config refresh, the camera
     * target and the passenger marker and circle.
     */
    private GPSDataObj localAtual;
    private GoogleMap googleMap;
    private DadosCorridaBottomSheetFragment dadosCorridaFragment;

    private FrameLayout layBottomSheet;
    private ConstraintLayout clBottomSheet;
    private BottomSheetBehavior bottomSheetBehavior;
    private RelativeLayout layGps;
    private CoordinatorLayout coordBottomSheet;

    /**
     * Seven fixed positions for the free driver pins. Index 1, the second entry, is reused in
     * stage 2 as the selected driver, so the busy car appears where one of the free pins stood.
     */
    private LatLng[] coordenadasMotoristas = { new LatLng(-22.923454, -43.231553),
                                               new LatLng(-22.922314, -43.233029),
                                               new LatLng(-22.923804, -43.234820),
                                               new LatLng(-22.925383, -43.231675),
                                               new LatLng(-22.924350, -43.234037),
                                               new LatLng(-22.921569, -43.231224),
                                               new LatLng(-22.926812, -43.234227) };
    /**
     * Null means no driver pins are on the map. Stage 1 creates the list and stage 2 clears it
     * back to null, and both checks rely on that.
     */
    private ArrayList<Marker> marcadoresMotoristas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screengrab);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The result arrives later in onMapReady. Until then googleMap is null, so any stage that
        // touches the map only works after that callback has run.
        mapFragment.getMapAsync(this);

        // Inicializando variaveis
        this.clienteObj = ClienteSetupObj.carregar(this);
        // Stage 2 mutates this same object in place, so the ride data it sets is what the bottom
        // sheet fragment and stage 3 see.
        this.solObj = SolicitacaoSetupObj.carregar(this);
        this.bmCache = BitmapDrawableCache.getInstance(this);

        this.localAtual = new GPSDataObj();
        this.localAtual.setLatitude(-22.923332193482384);
        this.localAtual.setLongitude(-43.23256091943432);

        //region :. PREPARAR APP PARA SCREENGRAB .:

        // Inicializando configurações da bandeira
        RefreshDataUtil.refreshConfigData(this, this.localAtual, false, new RefreshDataUtil.RefreshDataCallback() {
            @Override
            public void callback(String errorMessage, boolean callBackStatus) {
                // A failed refresh prints the given message, or a default text when the message is
                // empty, and then throws a RuntimeException from inside the callback.
                if (!callBackStatus) {
                    System.out.println(Util.ehVazio(errorMessage) ? "Falha ao obter configuração da bandeira" : errorMessage);
                    throw new RuntimeException("Falha ao obter configuração da bandeira");
                }
            }
        });

        // Definir nome do cliente
        this.clienteObj.setNome("Marcelo");
        TextView txtBoasVindas = findViewById(R.id.txtBoasVindas);
        // Only the first space-separated word is shown. For example, a two-word name such as "Ana
        // Souza" becomes "Ana".
        String[] nomeCompleto = clienteObj.getNome().split(" ");
        String nome = nomeCompleto[0];
        txtBoasVindas.setText(getString(R.string.mensagem_boas_vindas, getString(R.string.mensagem_bom_dia), nome));

        // Exibir layAcoes
        findViewById(R.id.layAcoes).setVisibility(View.VISIBLE);

        // Inicializar elementos XML
        TextView txtSugestaoPrimariaEndereco = findViewById(R.id.txtSugestaoPrimariaEndereco);
        TextView txtSugestaoPrimariaComplemento = findViewById(R.id.txtSugestaoPrimariaComplemento);
        TextView txtSugestaoSecundariaEndereco = findViewById(R.id.txtSugestaoSecundariaEndereco);
        TextView txtSugestaoSecundariaComplemento = findViewById(R.id.txtSugestaoSecundariaComplemento);

        // Exibir primeiro destino sugerido
        txtSugestaoPrimariaEndereco.setText("Rua das Flores");
        txtSugestaoPrimariaComplemento.setText(" 184");

        // Exibir segundo destino sugerido
        txtSugestaoSecundariaEndereco.setText("Avenida Rio Branco");
        txtSugestaoSecundariaComplemento.setText(" 465");

        // Inicializando bottomSheetBehavior do botton sheet
        this.layBottomSheet = findViewById(R.id.layBottomSheet);
        this.clBottomSheet = findViewById(R.id.clBottomSheet);
        // BottomSheetBehavior.from throws IllegalArgumentException unless clBottomSheet is a child
        // of a CoordinatorLayout and carries a bottom sheet behavior in the layout.
        this.bottomSheetBehavior = BottomSheetBehavior.from(this.clBottomSheet);
        this.layGps = findViewById(R.id.layGps);
        this.coordBottomSheet = findViewById(R.id.coordBottomSheet);
        findViewById(R.id.clTelaEscura).setVisibility(View.GONE);

        // Adicionar listener para o layEscolherDestino
        findViewById(R.id.layEscolherDestino).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the destination area skips any destination choice and jumps straight to
                // the accepted-ride stage.
                carregarEtapa(2);
            }
         });

        // endregion
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the photo that stage 2 cached, using the same md5 key, so the sample drawable does
        // not stay in the shared cache after the activity ends.
        BitmapDrawableCache.getInstance(this).apagarDrawable(Util.md5("https://screengrab_foto_condutor"));

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Inicializando variáveis
        this.googleMap = googleMap;

        // Definindo estilo customizado do mapa
        this.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.google_map_style));

        // Desabilitando exibicao dos predios
        this.googleMap.setBuildingsEnabled(false);

        // UI do mapa
        UiSettings uiSettings = this.googleMap.getUiSettings();
        // Zoom buttons, tilt, the my-location button and the toolbar are turned off, while zoom,
        // scroll and rotate gestures stay on.
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setMapToolbarEnabled(false);

        // Iniciando mapa na primeira etapa após 100ms
        handler.postDelayed( ()-> {
            // Inicializando local atual e etapa inicial 1
            updateMapPadding();
            // updateMapPadding and the stage 1 camera move both post to the same handler, so the
            // padding is queued first and the camera centers on the area above the bottom sheet.
            carregarEtapa(1);
        }, 100);
    }

    /**
     * Only 1, 2 and 3 do anything; any other value is ignored. In stage 2 the free pins are
     * removed before the selected driver's pin is added, so the two sets never show together.
     */
    private void carregarEtapa(int etapa) {
        // Verificando etapa atual
        if (etapa == 1) {
            // Exibindo marcador do local atual
            posicionarMarcadorPassageiro();

            // Exibindo pin's de motoristas
            posicionarMarcadoresMotoristas();
        }
        else if (etapa == 2) {
            // Apagar pin's de motoristas
            apagarMarcadoresMotoristas();

            // Exibir estágio da corrida aceita
            exibirCorridaAceita();

            // Posicionar motorista selecionado
            posicionarMotoristaSelecionado();

            // Posicionar marcador de local embarque
            posicionarMarcadorEmbarque();
        }
        else if (etapa == 3) {
            exibirAvaliacao();
        }
    }

    /**
     * Each call adds a new marker and circle without keeping references to them, so nothing in
     * this class removes them later. The camera is set to zoom 16 with no bearing or tilt.
     */
    private void posicionarMarcadorPassageiro() {
        // Iniciar variaveis
        CameraPosition cameraPosition = new CameraPosition.Builder().target(this.localAtual.getLatLng()).zoom(16)
                                                                    .bearing(0).tilt(0).build();

        // Mover camera para o local atual
        handler.post(() -> googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition)));

        // Inserindo marcador de local atual do passageiro no mapa
        Bitmap passageiroPinMap = Util.generateMarker(this, R.layout.item_marcador_local_atual).getBitmap();
        // With the anchor at (.5, .5) the center of the icon sits on the location, matching the
        // center of the 15-metre circle added below.
        MarkerOptions optionsPassageiro = new MarkerOptions().position(this.localAtual.getLatLng())
                                                             .anchor(.5f, .5f)
                                                             .icon(BitmapDescriptorFactory.fromBitmap(passageiroPinMap));
        googleMap.addMarker(optionsPassageiro);

        // Inserindo circulo de local atual do passageiro no mapa
        CircleOptions circleOptions = new CircleOptions().center(this.localAtual.getLatLng()).radius(15)
                                                         .fillColor(ContextCompat.getColor(this, R.color.azul_marcador_local_transparente))
                                                         .strokeWidth(2)
                                                         .strokeColor(ContextCompat.getColor(this, R.color.azul_marcador_local));
        googleMap.addCircle(circleOptions);
    }

    private void apagarMarcadoresMotoristas () {
        // Nothing to remove when the pins were never shown or have already been cleared.
        if (this.marcadoresMotoristas == null) return;

        // Setting the list back to null after removing each marker lets a later stage 1 call add
        // the pins again.
        for (Marker marker : this.marcadoresMotoristas) marker.remove();
        this.marcadoresMotoristas = null;
    }

    private void posicionarMarcadoresMotoristas () {
        // Returns early while pins exist, so a repeated stage 1 does not stack a second set of
        // seven markers.
        if (this.marcadoresMotoristas != null) return;

        // Inicializar variavéis
        this.marcadoresMotoristas = new ArrayList<>();
        // Moto taxi is checked first and then executive taxi, with the plain cab pin as the
        // fallback. posicionarMotoristaSelecionado uses the same order with the in-progress icons.
        int drawableCarro = Util.isMotoTaxi(ScreengrabActivity.this) ? R.drawable.pin_moto_free : (Util.isTaxiExecutivo(ScreengrabActivity.this) ? R.drawable.ic_pin_car_free : R.drawable.ic_pin_cab_free);

        // Inserindo pin's de motoristas
        for (LatLng coord : this.coordenadasMotoristas) {
            // Inicializando variaveis
            MarkerOptions markerOptions;

            // Definicao do marker de motorista
            markerOptions = new MarkerOptions().position(coord).icon(BitmapDescriptorFactory.fromResource(drawableCarro));
            // The returned Marker is kept so that apagarMarcadoresMotoristas can remove it.
            marcadoresMotoristas.add(googleMap.addMarker(markerOptions));
        }
    }

    private void posicionarMotoristaSelecionado () {
        // Inicializar variaveis
        int drawableCarro = Util.isMotoTaxi(ScreengrabActivity.this) ? R.drawable.pin_moto_in_progress : (Util.isTaxiExecutivo(ScreengrabActivity.this) ? R.drawable.ic_pin_car_in_progress : R.drawable.ic_pin_cab_in_progress);

        // Definicao do marker de motorista
        MarkerOptions markerOptions = new MarkerOptions().position(this.coordenadasMotoristas[1]).icon(BitmapDescriptorFactory.fromResource(drawableCarro));
        googleMap.addMarker(markerOptions);
    }

    private void posicionarMarcadorEmbarque() {
        // Inicializar variaveis
        LatLng localEmbarque = new LatLng(-22.92318830864881, -43.23286226588555);

        // Inserindo marcador de local de embarque
        MarkerOptions optionsOrigem = new MarkerOptions().position(localEmbarque)
                                                         .anchor(.5f, .5f)
                                                         .icon(ManagerUtil.getUserPinMarkerIcon(this));
        googleMap.addMarker(optionsOrigem);
    }

    private void exibirCorridaAceita() {
        // Atualizando dados da solicitacao
        SolicitarTaxiObj.SolicitarTaxiJson sol = new SolicitarTaxiObj().new SolicitarTaxiJson();
        sol.setId("0");
        SolicitarTaxiObj.StatusSolicitacaoObj statusSolicitacaoObj = new SolicitarTaxiObj().new StatusSolicitacaoObj();
        // The ACEITO status is what marks this sample solicitation as an accepted ride.
        statusSolicitacaoObj.setStatus(StatusSolicitacaoEnum.ACEITO.getData());
        sol.setStatus_solicitacao(statusSolicitacaoObj);
        this.solObj.setSolicitacao(sol);

        // Atualizando dados do registro da corrida
        this.solObj.setRegistroCorrida(new RegistroCorridaObj());

        // Exibir tempo de chegada na estimativa
        new DetalhesCorridaClienteObj().setStaticResponse(new DetalhesCorridaClienteObj().new DetalhesCorridaJson());
        // The line above installs a fresh empty response, so 120 seconds, which is two minutes, is
        // the only estimate it carries. It is read back through the class-level getStaticResponse.
        DetalhesCorridaClienteObj.getStaticResponse().setEstimativa_segundos_passageiro("120");

        // Atualizar dados do motorista
        DetalhesCorridaClienteObj.Taxista taxista = new DetalhesCorridaClienteObj().new Taxista();
        taxista.setNome("Maurício");
        // The photo goes into the cache under the md5 of the driver's photo URL, so whatever
        // resolves the photo by that URL finds it; this key and the one in onDestroy and
        // exibirAvaliacao must stay in step.
        this.bmCache.salvarDrawable(Util.md5("https://screengrab_foto_condutor"), ContextCompat.getDrawable(this, R.drawable.masc_1));
        taxista.setFoto_rosto_url("https://screengrab_foto_condutor");

        // Atualizar dados do veículo
        DetalhesCorridaClienteObj.Veiculo veiculo = new DetalhesCorridaClienteObj().new Veiculo();
        veiculo.setPlaca("JTA-0107");
        veiculo.setModelo("Siena");
        // The vehicle color depends on the executive taxi check.
        veiculo.setNome_cor(Util.isTaxiExecutivo(ScreengrabActivity.this) ? "Prata" : "Branco");
        taxista.setVeiculo(veiculo);
        taxista.setId("0");

        taxista.setAvaliacao_media(4.5);

        // Salvando toda atualização
        this.solObj.setTaxista(taxista);

        // The fragment is created once and reused if stage 2 runs again.
        if (this.dadosCorridaFragment == null) this.dadosCorridaFragment = DadosCorridaBottomSheetFragment.newInstance();
        // The replace and collapse happen only when the fragment is hidden or its container is not
        // shown. commitNow runs the transaction at once, so getView below can return the new view.
        if (!this.dadosCorridaFragment.isVisible() || coordBottomSheet.getVisibility() != View.VISIBLE) {
            // Exibir dadosCorridaFragment
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentBottomSheet, dadosCorridaFragment).commitNow();
            // Informar ao bottom sheet behavior que o bottom sheet se comporta como um estado fixo
            this.bottomSheetBehavior.setDraggable(false);
            this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        // getView is null when the fragment has no view yet. In that case no listener is added and
        // the peek height keeps its previous value.
        View fragmentView = this.dadosCorridaFragment.getView();

        if(fragmentView != null) {
            // A one-time listener that removes itself on the first layout, then uses the
            // fragment's measured height as the peek height and recalculates the map padding from
            // it.
            fragmentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                           int leftWas, int topWas, int rightWas, int bottomWas) {
                    // Remover listener
                    view.removeOnLayoutChangeListener(this);

                    // Definir tamanho final da altura
                    bottomSheetBehavior.setPeekHeight(view.getHeight());

                    // Atualizar padding do mapa
                    updateMapPadding();
                }
            });
        }

        // Atualizar componentes do fragmento
        this.dadosCorridaFragment.atualizarDados();

        // Configurar visibilidade de dados do bottom sheet
        layBottomSheet.setVisibility(View.GONE);
        // coordBottomSheet is shown here, before the layout listener fires, so updateMapPadding
        // takes its peek-height branch rather than using layBottomSheet's height.
        coordBottomSheet.setVisibility(View.VISIBLE);

        // Adicionar listener no botão VER DETALHES
        findViewById(R.id.clVerDetalhes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is only installed in stage 2, so stage 3 always follows after
                // solObj has a driver.
                carregarEtapa(3);
            }
        });
    }

    /**
     * The bottom offset is captured before posting, and the map padding and the GPS button margin
     * are then applied together from that one value. It comes from the peek height while
     * coordBottomSheet is visible, and from layBottomSheet's current height otherwise.
     */
    public void updateMapPadding() {
        // Calcular quantos pixeis devem ser deslocados para baixo, de mnaeira que a câmera de visualiazção do mapa centralize em cima da área visível acima do bottom sheet
        int bottom = (coordBottomSheet.getVisibility() == View.VISIBLE ? bottomSheetBehavior.getPeekHeight() : layBottomSheet.getHeight());

        // Atualizar padding do mapa
        handler.post(() -> {
            // Adds 5px on the left and right and the bottom-sheet height at the bottom, so camera
            // moves center on the visible area above the sheet.
            googleMap.setPadding(5, 0, 5, bottom);

            // Atualizar margem do layGps
            int margemBottom = (int)getResources().getDimension(R.dimen.dimen_12dp);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layGps.getLayoutParams();
            // getDimension returns pixels and the cast truncates them. For example, with a peek of
            // 600px and 12dp at density 3 (36px), the GPS button sits 636px above the bottom.
            params.bottomMargin = bottom + margemBottom;
            layGps.setLayoutParams(params);
        });
    }

    /**
     * Reads the driver from solObj, which only stage 2 fills in. The main screen is hidden and the
     * rating screen is shown in its place.
     */
    private void exibirAvaliacao () {
        // Definir clTelaAvaliacao como principal
        ConstraintLayout clTelaAvaliacao = findViewById(R.id.clTelaAvaliacao);
        ((TextView)clTelaAvaliacao.findViewById(R.id.txtHeader)).setText(R.string.avaliacao);
        findViewById(R.id.clTelaPrincipal).setVisibility(View.GONE);
        clTelaAvaliacao.setVisibility(View.VISIBLE);

        // Exibir nome do taxista
        ((TextView)findViewById(R.id.txtNome)).setText(this.solObj.getTaxista().getNome());

        // Se não permite seleção de taxista => ocultar botão favoritar taxista
        if (!clienteObj.getPermiteSelecaoTaxista()) {
            // The favorite-driver button stays visible only when the client's setup allows
            // choosing a driver.
            findViewById(R.id.layFavoritarTaxista).setVisibility(View.GONE);
        }

        // Exibir data da corrida
        String data = "2023-10-17 10:00:00";
        // The display text keeps only the first ten characters of the formatted value; a result
        // shorter than ten characters would make substring throw.
        data = Util.getDataFormatada(data);
        ((TextView)clTelaAvaliacao.findViewById(R.id.txtData)).setText(data.substring(0, 10));

        // Exibir tempoTotal com texto padrao
        String tempoTotal = getString(R.string.tempo_total_de) + " " + Util.calcularTempoTotal(this, "2023-10-17 10:00:00", "2023-10-17 10:15:00");
        ((TextView)clTelaAvaliacao.findViewById(R.id.txtTempo)).setText(tempoTotal);

        // Exibir distancia percorrida
        String distancia = Util.formatarKilometragem(1.2);
        ((TextView)clTelaAvaliacao.findViewById(R.id.txtDistancia)).setText(distancia + " " + getString(R.string.passageiro_km) + " " + getString(R.string.percorridos));

        // Exibir foto do motorista
        BitmapDrawable bmDrawable = this.bmCache.getDrawable(Util.md5("https://screengrab_foto_condutor"));
        // Reads the photo with the same md5 key used to store it in stage 2. When the cache
        // returns null, imgFoto keeps whatever the layout gives it.
        if (bmDrawable != null) ((ImageView)findViewById(R.id.imgFoto)).setImageDrawable(bmDrawable);
        }
}
