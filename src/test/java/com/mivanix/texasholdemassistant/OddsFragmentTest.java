/*
 * Drives the Odds tab through PruebaMesa as a person would: it picks the stage, the number of
 * players and the cards, taps the query button, and reads the win, draw and loss percentages and
 * the emoticon that the answer brings. Each test starts from a fresh activity and the local
 * HoldemServer, whose odds come from random deals, so figures are checked within a margin. A query
 * is refused when there are too few cards or nothing has changed since the last one, and an
 * unreachable server produces a connection snackbar.
 */
package com.mivanix.texasholdemassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OddsFragmentTest extends PruebaMesa {

    public OddsFragmentTest() {
        super(OddsFragment.class);
    }

    /**
     * Strips the percent sign and parses the rest; on "--%", before an answer, the parse throws,
     * so call it only after consulta.
     */
    private double porcentaje(int id) {
        return Double.parseDouble(texto(id).replace("%", ""));
    }

    private Spinner spinner(int id) {
        return (Spinner) vista(id);
    }

    /**
     * espera runs the main looper after setSelection, so whatever the tab does in reply has taken
     * effect before the next step.
     */
    private void eligeEnSpinner(int id, int posicion) {
        spinner(id).setSelection(posicion);
        espera();
    }

    /**
     * Taps the query button and waits up to ten seconds for the win figure to leave "--%", the
     * sign that the answer has been shown.
     */
    private void consulta() {
        toca(vista(R.id.imageButtonConsultaOdds));
        esperaHasta(() -> !texto(R.id.textViewWin).equals("--%"));
    }

    @Test
    public void parejaDeAsesAntesDelFlopGanaCasiSiempre() {
        eligeCartas(vista(R.id.linearLayoutPlayerCards), "ah", "ad");
        consulta();
        double gana = porcentaje(R.id.textViewWin);
        // With two players, two aces win about 85 percent; the margin of 1.5 absorbs the
        // randomness of the server's 20000 deals, and the three rounded figures may miss 100 by a
        // little.
        assertEquals(85.2, gana, 1.5);
        assertEquals(100, gana + porcentaje(R.id.textViewDraw) + porcentaje(R.id.textViewLoss), 0.02);
        assertEquals(R.drawable.muyfeliz, imagen(vista(R.id.imageViewEmoticono)));
        assertTrue(vista(R.id.imageViewEmoticono).isShown());
    }

    @Test
    public void laFaseMuestraSusCartasComunesYSeConsultaConEllas() {
        // Four stages: position 0 shows no community cards, 1 shows the first three, and 3 shows
        // all five.
        assertEquals(4, spinner(R.id.spinnerStage).getCount());
        assertFalse(vista(R.id.imgViewComminityCard0).isShown());
        eligeEnSpinner(R.id.spinnerStage, 1);
        assertTrue(vista(R.id.imgViewComminityCard2).isShown());
        assertFalse(vista(R.id.imgViewComminityCard3).isShown());
        eligeEnSpinner(R.id.spinnerStage, 3);
        assertTrue(vista(R.id.imgViewComminityCard4).isShown());

        // Nine choices, where position p means p + 2 players, so position 8 is 10.
        assertEquals(9, spinner(R.id.spinnerNumeroJugadores).getCount());
        assertEquals(10, spinner(R.id.spinnerNumeroJugadores).getItemAtPosition(8));
        eligeEnSpinner(R.id.spinnerNumeroJugadores, 8);
        // Seven high with no pair, flush or straight against nine others loses nearly always.
        eligeCartas(vista(R.id.linearLayoutPlayerCards), "7h", "2c");
        eligeCartas(vista(R.id.linearLayoutRF), "kd", "qs", "9d", "5s", "3h");
        consulta();
        assertTrue(porcentaje(R.id.textViewLoss) > 75);
        assertEquals(R.drawable.llorando, imagen(vista(R.id.imageViewEmoticono)));
    }

    @Test
    public void unaConsultaHechaSeRepiteSoloTrasUnCambioYReiniciarDejaLoDeInicio() {
        eligeCartas(vista(R.id.linearLayoutPlayerCards), "ah", "ad");
        consulta();
        // The same request again is refused with a snackbar whose action explains why.
        toca(vista(R.id.imageButtonConsultaOdds));
        assertEquals("Can't query", snackbar());
        assertEquals(controlador.get().getString(R.string.consulta_ya_hecha_odds), porQue());

        // Changing the players clears the figures and allows a new query; with three players, two
        // aces fall below 80 percent.
        eligeEnSpinner(R.id.spinnerNumeroJugadores, 1);
        assertEquals("--%", texto(R.id.textViewWin));
        consulta();
        assertTrue(porcentaje(R.id.textViewWin) < 80);

        eligeEnSpinner(R.id.spinnerStage, 2);
        // Reset puts the stage back to preflop and the players back to two, turns the cards face
        // down and clears the figures.
        toca(vista(R.id.imageButtonReiniciaOdds));
        assertEquals(0, spinner(R.id.spinnerStage).getSelectedItemPosition());
        assertEquals(2, spinner(R.id.spinnerNumeroJugadores).getSelectedItem());
        assertEquals(R.drawable.backside, imagen(vista(R.id.imgViewPlayerCard0)));
        assertEquals("--%", texto(R.id.textViewWin));
        assertFalse(vista(R.id.imgViewComminityCard0).isShown());
    }

    @Test
    public void laPestanyaSobreviveALaRecreacion() {
        eligeEnSpinner(R.id.spinnerStage, 1);
        eligeEnSpinner(R.id.spinnerNumeroJugadores, 2);
        eligeCartas(vista(R.id.linearLayoutPlayerCards), "ah", "ad");
        eligeCartas(vista(R.id.linearLayoutRF), "2c", "7d", "9h");
        consulta();
        String gana = texto(R.id.textViewWin);

        // The rebuilt tab must restore stage, players, cards and figures; position 2 of the
        // players spinner is four players.
        controlador.recreate();
        espera();
        assertEquals(gana, texto(R.id.textViewWin));
        assertEquals(1, spinner(R.id.spinnerStage).getSelectedItemPosition());
        assertEquals(4, spinner(R.id.spinnerNumeroJugadores).getSelectedItem());
        assertEquals(R.drawable._ad, imagen(vista(R.id.imgViewPlayerCard1)));
        assertEquals(R.drawable._9h, imagen(vista(R.id.imgViewComminityCard2)));
        assertTrue(vista(R.id.imgViewComminityCard2).isShown());
    }

    @Test
    public void unaRespuestaQueLlegaTrasLaRecreacionNoRompeLaPestanya() throws Exception {
        eligeCartas(vista(R.id.linearLayoutPlayerCards), "ah", "ad");
        vista(R.id.imageButtonConsultaOdds).performClick();
        // The button's turn ends and the query leaves; its answer then waits on the main thread.
        while (vista(R.id.imageViewFichaOdds).getVisibility() != View.VISIBLE)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Gives the server time to answer so its reply is queued on the main thread before the
        // rebuild; the new tab must then show no figures yet keep the chosen cards.
        Thread.sleep(1000);

        controlador.recreate();
        espera();
        assertEquals("--%", texto(R.id.textViewWin));
        assertEquals(R.drawable._ad, imagen(vista(R.id.imgViewPlayerCard1)));
    }

    @Test
    public void sinCartasOConPocasNoSeConsulta() {
        toca(vista(R.id.imageButtonConsultaOdds));
        assertEquals("Can't query", snackbar());
        assertEquals(controlador.get().getString(R.string.sin_seleccion_cartas_odds), porQue());

        // At the flop stage, two player cards without three community cards are not enough either.
        eligeEnSpinner(R.id.spinnerStage, 1);
        eligeCartas(vista(R.id.linearLayoutPlayerCards), "ah", "ad");
        toca(vista(R.id.imageButtonConsultaOdds));
        assertEquals("Can't query", snackbar());
        assertEquals("--%", texto(R.id.textViewWin));
    }

    @Test
    public void sinServidorAvisaDeLaConexion() throws Exception {
        eligeCartas(vista(R.id.linearLayoutPlayerCards), "ah", "ad");
        // The proxy port changes only for the tap and the wait, so this request cannot connect
        // while later tests reach the server again.
        sinServidor(() -> {
            toca(vista(R.id.imageButtonConsultaOdds));
            esperaHasta(() -> snackbar() != null);
        });
        assertEquals("No connection to the server", snackbar());
        assertEquals("--%", texto(R.id.textViewWin));
    }
}
