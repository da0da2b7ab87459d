/*
 * Password step. The Enter button builds a LoginObj from the login passed in the arguments and the
 * typed password, then hands it to the host LoginActivity, which makes the call.
 */
package br.com.quavilia.passenger.drivermachine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import br.com.quavilia.passenger.drivermachine.obj.json.LoginObj;

/**
 * Passo da senha: o login vem no argumento "LOGIN" e o pedido segue pelo login da LoginActivity.
 */
public class LoginSenhaFragment extends Fragment {

    public LoginSenhaFragment() {
        super(R.layout.fragment_login_senha);
    }

    public static LoginSenhaFragment newInstance() {
        return new LoginSenhaFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        EditText edtSenha = view.findViewById(R.id.edtSenha);
        view.findViewById(R.id.btnEntrar).setOnClickListener(v -> {
            LoginObj obj = new LoginObj();
            // requireArguments throws if no arguments were set; if the "LOGIN" key is missing, the
            // login sent is null.
            obj.setLogin(requireArguments().getString("LOGIN"));
            // The password is not trimmed, so spaces at either end are kept.
            obj.setSenha(edtSenha.getText().toString());
            ((LoginActivity) requireActivity()).chamarServicoLogin(obj);
        });
    }

    /**
     * The isAdded guard makes repeated calls do nothing, and commitAllowingStateLoss lets removal
     * go through after state saving.
     */
    public void dismiss() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
