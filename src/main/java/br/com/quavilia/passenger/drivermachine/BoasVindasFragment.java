/*
 * Welcome fragment built from its layout. Its start button asks the hosting LoginActivity to move
 * on to the login screen, and dismiss removes the fragment from its manager.
 */
package br.com.quavilia.passenger.drivermachine;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public class BoasVindasFragment extends Fragment {

    public BoasVindasFragment() {
        super(R.layout.fragment_boas_vindas);
    }

    public static BoasVindasFragment newInstance() {
        return new BoasVindasFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast requires a LoginActivity host; any other host throws ClassCastException on
        // click.
        view.findViewById(R.id.btnComecar).setOnClickListener(
            v -> ((LoginActivity) requireActivity()).avancarTelaLogin());
    }

    public void dismiss() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
