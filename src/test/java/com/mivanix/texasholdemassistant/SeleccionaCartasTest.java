/*
 * Checks the card dialog that the Showdown winner tab opens: how many slots it offers, how suit
 * and rank taps fill the slots in order, how ranks already in use are hidden within the chosen
 * suit, how tapping a slot makes it the target of the next rank, and when Done closes the dialog.
 */
package com.mivanix.texasholdemassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card dialog, as the Showdown winner tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class SeleccionaCartasTest extends PruebaMesa {

    public SeleccionaCartasTest() {
        super(ShowdownWinnerFragment.class);
    }

    private static View enDialogo(int id) {
        return dialogo().findViewById(id);
    }

    @Test
    public void losRangosTocadosVanALosHuecosYLuegoALaMesa() {
        // The community area opens five slots, one for each board card.
        toca(vista(R.id.linearLayoutRF));
        assertTrue(enDialogo(R.id.imageViewCard4).isShown());
        toca(enDialogo(R.id.buttonHearts));
        assertEquals(R.drawable._qh, imagen(opcion('q')));
        // Cards fill the slots in order, so the third, 4h, lands in slot 2, and the fifth, ks,
        // goes to the river.
        tocaCartas("2c", "3d", "4h", "5s");
        assertEquals(R.drawable._4h, imagen(enDialogo(R.id.imageViewCard2)));
        tocaCartas("ks");
        toca(enDialogo(R.id.buttonDone));
        assertFalse(dialogo().isShowing());
        assertEquals(R.drawable._2c, imagen(vista(R.id.imgViewFlopCard0)));
        assertEquals(R.drawable._ks, imagen(vista(R.id.imgViewRiverCard)));
    }

    @Test
    public void unaManoTieneDosHuecos() {
        toca(vista(R.id.linearLayoutPlayer1Cards));
        assertTrue(enDialogo(R.id.imageViewCard1).isShown());
        assertFalse(enDialogo(R.id.imageViewCard2).isShown());
    }

    @Test
    public void seOcultanLosRangosUsadosEnLaMesaYEnLosHuecos() {
        eligeCartas(vista(R.id.linearLayoutPlayer1Cards), "ah", "kd");
        toca(vista(R.id.linearLayoutPlayer2Cards));
        toca(enDialogo(R.id.buttonHearts));
        // Hiding is per suit: with ah and kd held by seat 1, the ace is hidden under hearts but
        // the king is not, and the queen just placed here is hidden too; under clubs both show
        // again.
        assertFalse(opcion('a').isShown());
        assertTrue(opcion('k').isShown());
        tocaCartas("qh");
        assertFalse(opcion('q').isShown());
        toca(enDialogo(R.id.buttonClubs));
        assertTrue(opcion('a').isShown());
        assertTrue(opcion('q').isShown());
    }

    @Test
    public void tocarUnHuecoLoEligeParaElSiguienteRango() {
        toca(vista(R.id.linearLayoutPlayer1Cards));
        tocaCartas("ah", "kd");
        // With both slots full, tapping slot 0 makes the next rank replace it, while slot 1 keeps
        // kd.
        toca(enDialogo(R.id.imageViewCard0));
        tocaCartas("2c");
        toca(enDialogo(R.id.buttonDone));
        assertEquals(R.drawable._2c, imagen(vista(R.id.imgViewPlayer1Card0)));
        assertEquals(R.drawable._kd, imagen(vista(R.id.imgViewPlayer1Card1)));
    }

    @Test
    public void hechoSoloCierraSinCartasOConTodas() {
        toca(vista(R.id.linearLayoutPlayer1Cards));
        tocaCartas("ah");
        // Done is ignored while only one of the two slots is filled; once Clear empties them, Done
        // closes and the seat stays face down.
        toca(enDialogo(R.id.buttonDone));
        assertTrue(dialogo().isShowing());

        toca(enDialogo(R.id.buttonClear));
        assertEquals(R.drawable.backside, imagen(enDialogo(R.id.imageViewCard0)));
        toca(enDialogo(R.id.buttonDone));
        assertFalse(dialogo().isShowing());
        assertEquals(R.drawable.backside, imagen(vista(R.id.imgViewPlayer1Card0)));
    }
}
