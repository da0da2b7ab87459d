package br.com.quavilia.passenger.drivermachine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.quavilia.passenger.drivermachine.obj.json.LoginObj;
import br.com.quavilia.passenger.drivermachine.util.Util;

/**
 * Passo da senha: o login vem no argumento "LOGIN" e o pedido segue pelo login da LoginActivity.
 */
public class LoginSenhaFragment extends Fragment {

    private EditText edtSenha;

    public static LoginSenhaFragment newInstance() {
        return new LoginSenhaFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_senha, container, false);
        ((TextView) view.findViewById(R.id.txtLogin)).setText(getLogin());
        edtSenha = view.findViewById(R.id.edtSenha);
        view.findViewById(R.id.btnEntrar).setOnClickListener(v -> entrar());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        edtSenha = null;
    }

    private String getLogin() {
        return getArguments() != null ? getArguments().getString("LOGIN") : null;
    }

    private void entrar() {
        String senha = edtSenha.getText().toString();
        if (Util.ehVazio(senha)) {
            edtSenha.setError(getString(R.string.informeSenha));
            return;
        }
        LoginObj obj = new LoginObj();
        obj.setLogin(getLogin());
        obj.setSenha(senha);
        ((LoginActivity) requireActivity()).chamarServicoLogin(obj);
    }

    public void dismiss() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
