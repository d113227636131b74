package com.mivanix.texasholdemassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Opens MainActivity as the app joins it, with the servers' stand-in answering, and acts on its
 * tabs as a person does: taps, picks cards in the card dialog, waits for the server's answer.
 */
abstract class PruebaMesa {
    private static final int[] OPCIONES = {R.id.imageViewOptionCard0, R.id.imageViewOptionCard1,
            R.id.imageViewOptionCard2, R.id.imageViewOptionCard3, R.id.imageViewOptionCard4,
            R.id.imageViewOptionCard5, R.id.imageViewOptionCard6, R.id.imageViewOptionCard7,
            R.id.imageViewOptionCard8, R.id.imageViewOptionCard9, R.id.imageViewOptionCard10,
            R.id.imageViewOptionCard11, R.id.imageViewOptionCard12};

    /** The tab whose views vista and texto look up. */
    private final Class<? extends Fragment> pestanya;

    ActivityController<MainActivity> controlador;

    PruebaMesa(Class<? extends Fragment> pestanya) {
        this.pestanya = pestanya;
    }

    @Before
    public void abre() throws Exception {
        Servidores.arranca();
        controlador = Robolectric.buildActivity(MainActivity.class).setup();
        espera();
    }

    /** Runs what is due on the main thread, animations included. */
    static void espera() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static void toca(View vista) {
        vista.performClick();
        espera();
    }

    View vista(int id) {
        for (Fragment fragmento : controlador.get().getSupportFragmentManager().getFragments())
            if (pestanya.isInstance(fragmento)) return fragmento.getView().findViewById(id);
        throw new AssertionError("no " + pestanya.getSimpleName());
    }

    String texto(int id) {
        return ((TextView) vista(id)).getText().toString();
    }

    /** The drawable that an ImageView shows. */
    static int imagen(View vista) {
        return shadowOf(((ImageView) vista).getDrawable()).getCreatedFromResId();
    }

    static Dialog dialogo() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the rank of each code, such as "qh", after its suit button. */
    static void tocaCartas(String... codigos) {
        for (String codigo : codigos) {
            int palo = "hdcs".indexOf(codigo.charAt(1));
            toca(dialogo().findViewById(new int[]{R.id.buttonHearts, R.id.buttonDiamonds,
                    R.id.buttonClubs, R.id.buttonSpades}[palo]));
            toca(opcion(codigo.charAt(0)));
        }
    }

    static View opcion(char rango) {
        return dialogo().findViewById(OPCIONES["a23456789tjqk".indexOf(rango)]);
    }

    /** Opens the card dialog from zona, picks the cards and taps Done. */
    static void eligeCartas(View zona, String... codigos) {
        toca(zona);
        tocaCartas(codigos);
        toca(dialogo().findViewById(R.id.buttonDone));
    }

    /** Waits, up to ten seconds, for the server's answer to arrive on the main thread. */
    static void esperaHasta(BooleanSupplier llegada) {
        for (int i = 0; i < 200 && !llegada.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs accion, a query and its wait, with the app's servers pointed at a port where nothing answers. */
    static void sinServidor(Runnable accion) throws Exception {
        String puerto = System.getProperty("http.proxyPort");
        try (ServerSocket cerrado = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(cerrado.getLocalPort()));
        }
        try {
            accion.run();
        } finally {
            System.setProperty("http.proxyPort", puerto);
        }
    }

    /** The text of the snackbar now shown, or null. */
    String snackbar() {
        View texto = busca(controlador.get().getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
        return texto == null ? null : ((TextView) texto).getText().toString();
    }

    /** Taps the action of the snackbar now shown and returns the toast that it shows. */
    String porQue() {
        toca(busca(controlador.get().getWindow().getDecorView(), android.support.design.R.id.snackbar_action));
        return ShadowToast.getTextOfLatestToast();
    }

    private static View busca(View vista, int id) {
        if (vista.getId() == id) return vista;
        if (vista instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                View encontrada = busca(((ViewGroup) vista).getChildAt(i), id);
                if (encontrada != null) return encontrada;
            }
        return null;
    }
}
