package com.mivanix.texasholdemassistant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Page 2: the ranking of poker hands, best first, as the list of R.array.manos_de_poker.
 */
public class PokerHandsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poker_hands, container, false);
    }
}
