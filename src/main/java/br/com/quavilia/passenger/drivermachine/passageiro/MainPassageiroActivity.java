/*
 * Shows the stored client's name and switches the tab bar style between the start tab (true) and
 * the promotions tab (false) through StyleUtil.configurarEstiloTabBar.
 */
package br.com.quavilia.passenger.drivermachine.passageiro;

import android.os.Bundle;
import android.widget.TextView;

import br.com.quavilia.passenger.drivermachine.BaseFragmentActivity;
import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.quavilia.passenger.drivermachine.util.StyleUtil;

public class MainPassageiroActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_passageiro);
        ((TextView) findViewById(R.id.txtNomeCliente)).setText(ClienteSetupObj.carregar(this).getNome());
        findViewById(R.id.layInicio).setOnClickListener(v -> StyleUtil.configurarEstiloTabBar(true, this));
        findViewById(R.id.layPromocoes).setOnClickListener(v -> StyleUtil.configurarEstiloTabBar(false, this));
        // Applies the start-tab style before any tap, so the screen opens on that tab.
        StyleUtil.configurarEstiloTabBar(true, this);
    }
}
