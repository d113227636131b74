/*
 * Drives the Showdown winner tab against the local HoldemServer: it fills two seats and the five
 * board cards through the card dialog, queries, and checks hand names, winners' crowns, the hand
 * dialog, adding and removing seats, reset, recreation and refusals. consultaMesa waits until seat
 * 1's info button shows, the sign that the answer has been drawn, while pideMesa only taps, for
 * cases where no answer comes.
 */
package com.mivanix.texasholdemassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowdownWinnerFragmentTest extends PruebaMesa {

    public ShowdownWinnerFragmentTest() {
        super(ShowdownWinnerFragment.class);
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    private boolean visible(int id) {
        return vista(id).getVisibility() == View.VISIBLE;
    }

    /** Seat 1 holds a five-high straight on this board; 6c 7c make seat 2 a seven-high one. */
    private void consultaMesa(String... asiento2) {
        pideMesa(asiento2);
        esperaHasta(() -> visible(R.id.imageButtonInfoPlayer1));
    }

    private void pideMesa(String... asiento2) {
        eligeCartas(vista(R.id.linearLayoutPlayer1Cards), "ah", "kd");
        eligeCartas(vista(R.id.linearLayoutPlayer2Cards), asiento2);
        eligeCartas(vista(R.id.linearLayoutRF), "2c", "3d", "4h", "5s", "ks");
        toca(vista(R.id.imageButtonConsulta));
    }

    @Test
    public void laConsultaNombraLasManosYCoronaAlGanador() {
        // On 2c 3d 4h 5s ks, seat 1's ah kd make a five-high straight with the ace as 1, while
        // seat 2's 6c 7c make 3 to 7, so only seat 2 is crowned.
        consultaMesa("6c", "7c");
        assertEquals("Straight", texto(R.id.textViewNombreJugador1));
        assertEquals("Straight", texto(R.id.textViewNombreJugador2));
        assertTrue(visible(R.id.imageViewCoronaPlayer2));
        assertEquals(View.INVISIBLE, vista(R.id.imageViewCoronaPlayer1).getVisibility());

        // The ad stand-in never loads an ad, so the app goes on after the query.
        toca(vista(R.id.imageButtonInfoPlayer2));
        assertEquals("Straight", ((TextView) dialogo().findViewById(R.id.textViewNombreMano)).getText().toString());
        int[] cartas = {R.id.imageViewCarta1, R.id.imageViewCarta2, R.id.imageViewCarta3,
                R.id.imageViewCarta4, R.id.imageViewCarta5};
        // The server lists the best five from the top rank down, so the straight 7 to 3 gives 7c
        // 6c 5s 4h 3d.
        int[] mano = {R.drawable._7c, R.drawable._6c, R.drawable._5s, R.drawable._4h, R.drawable._3d};
        for (int i = 0; i < 5; i++)
            assertEquals(mano[i], imagen(dialogo().findViewById(cartas[i])));
    }

    @Test
    public void unEmpateCoronaALosDos() {
        // ac kc give seat 2 the same five-high straight as seat 1; the scores are equal, so both
        // are crowned.
        consultaMesa("ac", "kc");
        assertEquals("Straight", texto(R.id.textViewNombreJugador2));
        assertTrue(visible(R.id.imageViewCoronaPlayer1));
        assertTrue(visible(R.id.imageViewCoronaPlayer2));
    }

    @Test
    public void losAsientosSeAnyadenYQuitanEnOrden() {
        assertEquals(View.INVISIBLE, vista(R.id.linearLayoutPlayer3Cards).getVisibility());
        // Seats are added one after another, and only the last one shows its remove button.
        toca(vista(R.id.imageButtonAnyadir3));
        toca(vista(R.id.imageButtonAnyadir4));
        toca(vista(R.id.imageButtonAnyadir5));
        toca(vista(R.id.imageButtonAnyadir6));
        assertTrue(visible(R.id.linearLayoutPlayer6Cards));
        assertTrue(visible(R.id.imageButtonQuitar6));
        assertEquals(View.INVISIBLE, vista(R.id.imageButtonQuitar5).getVisibility());

        eligeCartas(vista(R.id.linearLayoutPlayer6Cards), "9s", "9d");
        // Removing seat 6 then seat 5 hides both, giving the remove button back to seat 4 and the
        // add button to seat 5.
        toca(vista(R.id.imageButtonQuitar6));
        toca(vista(R.id.imageButtonQuitar5));
        assertEquals(View.INVISIBLE, vista(R.id.linearLayoutPlayer6Cards).getVisibility());
        assertEquals(View.INVISIBLE, vista(R.id.linearLayoutPlayer5Cards).getVisibility());
        assertTrue(visible(R.id.linearLayoutPlayer4Cards));
        assertTrue(visible(R.id.imageButtonQuitar4));
        assertTrue(visible(R.id.imageButtonAnyadir5));

        // The removed seat's cards are free again.
        toca(vista(R.id.linearLayoutPlayer1Cards));
        // 9s, held by the removed seat 6, is offered again under spades.
        toca(dialogo().findViewById(R.id.buttonSpades));
        assertTrue(opcion('9').isShown());
    }

    @Test
    public void reiniciarVaciaLaMesa() {
        consultaMesa("6c", "7c");
        // Reset turns the cards face down and hides names and crowns; only two seats were in use,
        // so seat 3's add button still shows.
        toca(vista(R.id.imageButtonReinicia));
        assertEquals(R.drawable.backside, imagen(vista(R.id.imgViewPlayer1Card0)));
        assertEquals(R.drawable.backside, imagen(vista(R.id.imgViewRiverCard)));
        assertEquals(View.INVISIBLE, vista(R.id.imageViewCoronaPlayer2).getVisibility());
        assertEquals(View.INVISIBLE, vista(R.id.textViewNombreJugador1).getVisibility());
        assertTrue(visible(R.id.imageButtonAnyadir3));
    }

    @Test
    public void laMesaSobreviveALaRecreacion() {
        toca(vista(R.id.imageButtonAnyadir3));
        consultaMesa("6c", "7c");
        // The rebuilt tab must show the same cards, names and crowns, and its added seat 3 must
        // survive a later reset.
        controlador.recreate();
        espera();
        assertEquals(R.drawable._ah, imagen(vista(R.id.imgViewPlayer1Card0)));
        assertEquals(R.drawable._ks, imagen(vista(R.id.imgViewRiverCard)));
        assertEquals("Straight", texto(R.id.textViewNombreJugador2));
        assertTrue(visible(R.id.imageViewCoronaPlayer2));
        assertEquals(View.INVISIBLE, vista(R.id.imageViewCoronaPlayer1).getVisibility());

        // The third seat is still there once the table is reset.
        toca(vista(R.id.imageButtonReinicia));
        assertTrue(visible(R.id.linearLayoutPlayer3Cards));
        assertTrue(visible(R.id.imageButtonQuitar3));
    }

    @Test
    public void unaMesaIncompletaOYaConsultadaNoSeConsulta() {
        // An empty table is refused with sin_seleccion_cartas, and after a query the unchanged
        // table is refused with consulta_ya_hecha.
        toca(vista(R.id.imageButtonConsulta));
        assertEquals("Can't query", snackbar());
        assertEquals(controlador.get().getString(R.string.sin_seleccion_cartas), porQue());

        consultaMesa("6c", "7c");
        toca(vista(R.id.imageButtonConsulta));
        assertEquals("Can't query", snackbar());
        assertEquals(controlador.get().getString(R.string.consulta_ya_hecha), porQue());
    }

    @Test
    public void sinServidorAvisaDeLaConexion() throws Exception {
        // With the proxy on a closed port the query cannot connect, so the snackbar reports it and
        // no crown appears.
        sinServidor(() -> {
            pideMesa("6c", "7c");
            esperaHasta(() -> snackbar() != null);
        });
        assertEquals("No connection to the server", snackbar());
        assertNotEquals(View.VISIBLE, vista(R.id.imageViewCoronaPlayer2).getVisibility());
    }
}
