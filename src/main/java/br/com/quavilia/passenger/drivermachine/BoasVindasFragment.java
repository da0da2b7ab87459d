package br.com.quavilia.passenger.drivermachine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Tela de boas-vindas da primeira abertura; o botão leva ao passo de login.
 */
public class BoasVindasFragment extends Fragment {

    public static BoasVindasFragment newInstance() {
        return new BoasVindasFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boas_vindas, container, false);
        view.findViewById(R.id.btnComecar).setOnClickListener(v -> {
            if (getActivity() instanceof LoginActivity) {
                ((LoginActivity) getActivity()).avancarTelaLogin();
            }
        });
        return view;
    }

    public void dismiss() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
