/*
 * Runs a Texas Hold'em showdown screen: the user picks two hole cards for each of two to six seats
 * and five community cards, then asks a remote server which hands win, and the screen shows each
 * seat's best hand and a crown on the winners. The shared state is the card lists, the per-seat
 * result maps, the winner list, finConsulta and nJugadores. The add, remove, reset and
 * card-picking handlers change that state and then reach pintaMesa, which redraws the whole table
 * from it and, once a query has finished, hands over to pintaMesaTrasConsulta. onCreateView must
 * run first, because it inflates miView and loads imageResources, which onActivityCreated and all
 * drawing code use. The query is a Volley GET built from the card lists, and its JSON answer fills
 * the result maps and manosGanadoras; onSaveInstanceState writes all of this to a Bundle and
 * onActivityCreated reads it back before the first repaint.
 */
package com.mivanix.texasholdemassistant;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowdownWinnerFragment extends Fragment {
    /**
     * Key into imageResources for the face-down card image that pintaCartas draws when a list is
     * empty.
     */
    public static final String BACK_SIDE_CARD = "BACK_SIDE_CARD";
    /**
     * Server root that compruebaGanador prefixes to the showdown path and the query string.
     */
    private static final String BASE_URL = "http://holdem-server.example";
    /**
     * Runs every animation on this screen, both the endless ones started once and the one-shot
     * ones whose Runnable callbacks trigger repaints or queries.
     */
    private final Animador animador = new Animador();
    /**
     * Winning hands from the server's winnerInputs array, compared in marcaGanadores with the
     * concatenated two-card strings from getPlayerCards to decide which seats get a crown.
     */
    private final List<String> manosGanadoras = new ArrayList<>();
    /**
     * Seat number (1 to 6) to the sorted best-hand string from the server, read by
     * muestraManoEnDialogo as five two-character card codes.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, String> mejoresManosInput = new HashMap<>();
    /**
     * Seat number (1 to 6) to the server's hand name, written on the seat's name label and shown
     * as the title of the info dialog.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, String> mejoresManosNombres = new HashMap<>();
    /**
     * Created once in inicializarVariables and stopped in onDestroy; compruebaGanador adds its
     * request here.
     */
    private RequestQueue requestQueue;
    /**
     * Card code to drawable resource id, loaded in onCreateView before any card is drawn.
     */
    private Map<String, Integer> imageResources;
    /**
     * Hole cards of each seat; the rest of the class treats a seat as either empty or holding
     * exactly two cards, since getPlayerCards reads indexes 0 and 1 whenever the list is not
     * empty.
     */
    private List<Card> player1Cards = new ArrayList<>();
    private List<Card> player2Cards = new ArrayList<>();
    private List<Card> player3Cards = new ArrayList<>();
    private List<Card> player4Cards = new ArrayList<>();
    private List<Card> player5Cards = new ArrayList<>();
    private List<Card> player6Cards = new ArrayList<>();
    /**
     * Board cards; the query needs all five, and pintaCartas fills five views from it whenever it
     * is not empty.
     */
    private List<Card> communityCards = new ArrayList<>();
    /**
     * Card views bound in inicializarVariables; pintaCartas sets their images from the lists
     * above.
     */
    private ImageView player1Card1;
    private ImageView player1Card2;
    private LinearLayout player1CardsLayout;
    private ImageView player2Card1;
    private ImageView player2Card2;
    private LinearLayout player2CardsLayout;
    private ImageView player3Card1;
    private ImageView player3Card2;
    private LinearLayout player3CardsLayout;
    private ImageView player4Card1;
    private ImageView player4Card2;
    private LinearLayout player4CardsLayout;
    private ImageView player5Card1;
    private ImageView player5Card2;
    private LinearLayout player5CardsLayout;
    private ImageView player6Card1;
    private ImageView player6Card2;
    private LinearLayout player6CardsLayout;
    private ImageView flopCard1;
    private ImageView flopCard2;
    private ImageView flopCard3;
    private ImageView turnCard;
    private ImageView riverCard;
    private LinearLayout communityCardsLayout;
    //Esto hace falta xq cargamos del saveInstanceState después
    private boolean sinConexion;
    /**
     * True only after a server answer was fully parsed; it blocks a second query, makes pintaMesa
     * add the post-query layout, and is cleared together with the results whenever cards change or
     * the table is reset.
     */
    private boolean finConsulta;
    /**
     * Number of visible seats, from 2 to 6. It counts seats, not hands; getNumeroJugadores counts
     * hands that have cards.
     */
    private int nJugadores = 2;
    /**
     * Latest card-picking dialog, kept so onPause and onDestroy can dismiss it.
     */
    private Dialog dialogoElegirCartas;
    /**
     * Root view from onCreateView; every findViewById in this class goes through it, except the
     * first lookup in compruebaGanador.
     */
    View miView;

    /**
     * Wires the screen once the view exists, then restores saved state if any and paints the
     * table. The view must be bound before listeners are attached, and state must be restored
     * before the final pintaMesa so the first frame shows the restored cards.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds the card layouts that anyadeListenersCartas dereferences on the next line, so this
        // call must come first.
        inicializarVariables();
        anyadeListenersCartas();
        anyadeListenerBotonReiniciar();
        anyadeListenersBotonConsultar();
        anyadeListenerBotonesInfo();
        anyadeListenerBotonesQuitarJugador();
        anyadeListenerBotonesAnyadirJugador();
        // Both endless animations start here, before any restore; the chip and crowns stay hidden
        // or shown purely by visibility changes made later.
        animarFichaEspera();
        animarCoronas();
        // On a fresh start there is no Bundle, and the fields keep their initial values: empty
        // lists, no results and two seats.
        if (savedInstanceState != null) {
            finConsulta = savedInstanceState.getBoolean("finConsulta");
            sinConexion = savedInstanceState.getBoolean("sinConexion");
            // The lists are replaced after the listeners were attached; this works because each
            // listener reads the field when clicked instead of capturing the old list.
            player1Cards = savedInstanceState.getParcelableArrayList("player1Cards");
            player2Cards = savedInstanceState.getParcelableArrayList("player2Cards");
            player3Cards = savedInstanceState.getParcelableArrayList("player3Cards");
            player4Cards = savedInstanceState.getParcelableArrayList("player4Cards");
            player5Cards = savedInstanceState.getParcelableArrayList("player5Cards");
            player6Cards = savedInstanceState.getParcelableArrayList("player6Cards");
            communityCards = savedInstanceState.getParcelableArrayList("communityCards");
            String jugador1Input = savedInstanceState.getString("mejorManoPlayerInput1");
            String jugador2Input = savedInstanceState.getString("mejorManoPlayerInput2");
            String jugador3Input = savedInstanceState.getString("mejorManoPlayerInput3");
            String jugador4Input = savedInstanceState.getString("mejorManoPlayerInput4");
            String jugador5Input = savedInstanceState.getString("mejorManoPlayerInput5");
            String jugador6Input = savedInstanceState.getString("mejorManoPlayerInput6");
            // Only seats that had a result were saved, so a missing key is skipped rather than
            // stored as a null value.
            if (jugador1Input != null) mejoresManosInput.put(1, jugador1Input);
            if (jugador2Input != null) mejoresManosInput.put(2, jugador2Input);
            if (jugador3Input != null) mejoresManosInput.put(3, jugador3Input);
            if (jugador4Input != null) mejoresManosInput.put(4, jugador4Input);
            if (jugador5Input != null) mejoresManosInput.put(5, jugador5Input);
            if (jugador6Input != null) mejoresManosInput.put(6, jugador6Input);
            String jugador1Nombre = savedInstanceState.getString("mejorManoPlayerNombre1");
            String jugador2Nombre = savedInstanceState.getString("mejorManoPlayerNombre2");
            String jugador3Nombre = savedInstanceState.getString("mejorManoPlayerNombre3");
            String jugador4Nombre = savedInstanceState.getString("mejorManoPlayerNombre4");
            String jugador5Nombre = savedInstanceState.getString("mejorManoPlayerNombre5");
            String jugador6Nombre = savedInstanceState.getString("mejorManoPlayerNombre6");
            if (jugador1Nombre != null) mejoresManosNombres.put(1, jugador1Nombre);
            if (jugador2Nombre != null) mejoresManosNombres.put(2, jugador2Nombre);
            if (jugador3Nombre != null) mejoresManosNombres.put(3, jugador3Nombre);
            if (jugador4Nombre != null) mejoresManosNombres.put(4, jugador4Nombre);
            if (jugador5Nombre != null) mejoresManosNombres.put(5, jugador5Nombre);
            if (jugador6Nombre != null) mejoresManosNombres.put(6, jugador6Nombre);
            // Winners were saved under manoGanadora1, manoGanadora2 and so on; this reads keys 1
            // through 6 and drops the missing ones, so restored order matches saved order.
            String[] ganadoresGuardados = {
                    savedInstanceState.getString("manoGanadora1"),
                    savedInstanceState.getString("manoGanadora2"),
                    savedInstanceState.getString("manoGanadora3"),
                    savedInstanceState.getString("manoGanadora4"),
                    savedInstanceState.getString("manoGanadora5"),
                    savedInstanceState.getString("manoGanadora6")};
            for (String ganador : ganadoresGuardados)
                if (ganador != null) manosGanadoras.add(ganador);
            nJugadores = savedInstanceState.getInt("nJugadores");
        }
        // With finConsulta restored as true, this repaint also brings back names, info buttons and
        // crowns without a new query.
        pintaMesa();
    }

    /**
     * Loads the card image map before inflating, so pintaCartas can use it in onActivityCreated;
     * the inflated root is kept in miView as well as returned.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        imageResources = ImageResources.getImageResources();
        return miView = inflater.inflate(R.layout.fragment_showdown_winner, container, false);
    }

    /**
     * Dismissing here fires the dialog's OnDismissListener, so any card change made so far is
     * still checked and painted before the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dialogoElegirCartas != null)
            dialogoElegirCartas.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fragment restored while detached gets no view, so it has no queue.
        if (requestQueue != null)
            requestQueue.stop();
        // The card dialog belongs to the fragment's context, so it is closed here as well as in
        // onPause.
        if (dialogoElegirCartas != null)
            dialogoElegirCartas.dismiss();
    }

    /**
     * Writes every piece of shared state under fixed keys that onActivityCreated reads back; the
     * result maps only get keys for seats that have a value.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("finConsulta", finConsulta);
        outState.putBoolean("sinConexion", sinConexion);
        // The cast holds because each list is created as an ArrayList or restored through
        // getParcelableArrayList, which returns an ArrayList.
        outState.putParcelableArrayList("player1Cards", (ArrayList<? extends Parcelable>) player1Cards);
        outState.putParcelableArrayList("player2Cards", (ArrayList<? extends Parcelable>) player2Cards);
        outState.putParcelableArrayList("player3Cards", (ArrayList<? extends Parcelable>) player3Cards);
        outState.putParcelableArrayList("player4Cards", (ArrayList<? extends Parcelable>) player4Cards);
        outState.putParcelableArrayList("player5Cards", (ArrayList<? extends Parcelable>) player5Cards);
        outState.putParcelableArrayList("player6Cards", (ArrayList<? extends Parcelable>) player6Cards);
        outState.putParcelableArrayList("communityCards", (ArrayList<? extends Parcelable>) communityCards);
        String jugador1Input = mejoresManosInput.get(1);
        String jugador2Input = mejoresManosInput.get(2);
        String jugador3Input = mejoresManosInput.get(3);
        String jugador4Input = mejoresManosInput.get(4);
        String jugador5Input = mejoresManosInput.get(5);
        String jugador6Input = mejoresManosInput.get(6);
        String jugador1Nombre = mejoresManosNombres.get(1);
        String jugador2Nombre = mejoresManosNombres.get(2);
        String jugador3Nombre = mejoresManosNombres.get(3);
        String jugador4Nombre = mejoresManosNombres.get(4);
        String jugador5Nombre = mejoresManosNombres.get(5);
        String jugador6Nombre = mejoresManosNombres.get(6);
        if (jugador1Input != null) outState.putString("mejorManoPlayerInput1", jugador1Input);
        if (jugador2Input != null) outState.putString("mejorManoPlayerInput2", jugador2Input);
        if (jugador3Input != null) outState.putString("mejorManoPlayerInput3", jugador3Input);
        if (jugador4Input != null) outState.putString("mejorManoPlayerInput4", jugador4Input);
        if (jugador5Input != null) outState.putString("mejorManoPlayerInput5", jugador5Input);
        if (jugador6Input != null) outState.putString("mejorManoPlayerInput6", jugador6Input);
        if (jugador1Nombre != null) outState.putString("mejorManoPlayerNombre1", jugador1Nombre);
        if (jugador2Nombre != null) outState.putString("mejorManoPlayerNombre2", jugador2Nombre);
        if (jugador3Nombre != null) outState.putString("mejorManoPlayerNombre3", jugador3Nombre);
        if (jugador4Nombre != null) outState.putString("mejorManoPlayerNombre4", jugador4Nombre);
        if (jugador5Nombre != null) outState.putString("mejorManoPlayerNombre5", jugador5Nombre);
        if (jugador6Nombre != null) outState.putString("mejorManoPlayerNombre6", jugador6Nombre);
        // Keys are numbered from 1 in list order, for example two winners give manoGanadora1 and
        // manoGanadora2, matching the fixed keys read on restore.
        for (int i = 0; i < manosGanadoras.size(); i++)
            outState.putString("manoGanadora" + (i + 1), manosGanadoras.get(i));
        // Always written, so the restore can rely on it; without it getInt would return 0 seats.
        outState.putInt("nJugadores", nJugadores);
    }

    /**
     * Each add button belongs to one seat count: pintaBotonesAnyadirJugador shows only
     * Anyadir(n+1) when nJugadores is n, which keeps the count between 2 and 6. A click raises the
     * count at once, slides the button to the next add button's place (and the current remove
     * button to the next one) and gives pintaMesa to the slide as its callback, which shows the
     * new seat and swaps which buttons are visible.
     */
    private void anyadeListenerBotonesAnyadirJugador() {
        Objects.requireNonNull(miView).findViewById(R.id.imageButtonAnyadir3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Example: from 2 seats this makes 3; pintaMesa then shows seat 3, Quitar3 and
                // Anyadir4, and hides Anyadir3.
                nJugadores++;
                View botonObjetivo = miView.findViewById(R.id.imageButtonAnyadir4);
                animador.mueveViewHastaView(v, botonObjetivo, 150, new Runnable() {
                    @Override
                    public void run() {
                        pintaMesa();
                    }
                });
            }
        });
        miView.findViewById(R.id.imageButtonAnyadir4).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                nJugadores++;
                View botonObjetivo = miView.findViewById(R.id.imageButtonAnyadir5);
                // Quitar3 is moved toward Quitar4's place so the remove control follows the new
                // last seat.
                animador.mueveViewHastaView(miView.findViewById(R.id.imageButtonQuitar3), miView.findViewById(R.id.imageButtonQuitar4), 150);
                animador.mueveViewHastaView(v, botonObjetivo, 150, new Runnable() {
                    @Override
                    public void run() {
                        pintaMesa();
                    }
                });
            }
        });
        miView.findViewById(R.id.imageButtonAnyadir5).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                nJugadores++;
                View botonObjetivo = miView.findViewById(R.id.imageButtonAnyadir6);
                animador.mueveViewHastaView(miView.findViewById(R.id.imageButtonQuitar4), miView.findViewById(R.id.imageButtonQuitar5), 150);
                animador.mueveViewHastaView(v, botonObjetivo, 150, new Runnable() {
                    @Override
                    public void run() {
                        pintaMesa();
                    }
                });
            }
        });
        miView.findViewById(R.id.imageButtonAnyadir6).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                nJugadores++;
                animador.mueveViewHastaView(miView.findViewById(R.id.imageButtonQuitar5), miView.findViewById(R.id.imageButtonQuitar6), 150, new Runnable() {
                    @Override
                    public void run() {
                        pintaMesa();
                    }
                });
            }
        });
    }

    /**
     * Seats are removed only from the top, because pintaBotonesQuitarJugador shows only the remove
     * button of the current last seat. Each click empties that seat's cards, which frees them for
     * getTakenCards, lowers nJugadores, hides the seat, slides the add button back, and repaints
     * through the slide's callback.
     */
    private void anyadeListenerBotonesQuitarJugador() {
        Objects.requireNonNull(miView).findViewById(R.id.imageButtonQuitar3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clearing the cards also drops the seat from getNumeroJugadores and from the next
                // query's player list.
                player3Cards.clear();
                nJugadores--;
                player3CardsLayout.setVisibility(View.INVISIBLE);
                v.setVisibility(View.INVISIBLE);
                animador.mueveViewHastaView(miView.findViewById(R.id.imageButtonAnyadir4), miView.findViewById(R.id.imageButtonAnyadir3), 150, new Runnable() {
                    @Override
                    public void run() {
                        pintaMesa();
                    }
                });
            }
        });
        miView.findViewById(R.id.imageButtonQuitar4).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                player4Cards.clear();
                nJugadores--;
                player4CardsLayout.setVisibility(View.INVISIBLE);
                View botonObjetivo = miView.findViewById(R.id.imageButtonQuitar3);
                animador.mueveViewHastaView(miView.findViewById(R.id.imageButtonAnyadir5), miView.findViewById(R.id.imageButtonAnyadir4), 150);
                animador.mueveViewHastaView(v, botonObjetivo, 150, new Runnable() {
                    @Override
                    public void run() {
                        pintaMesa();
                    }
                });
            }
        });
        miView.findViewById(R.id.imageButtonQuitar5).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                player5Cards.clear();
                nJugadores--;
                player5CardsLayout.setVisibility(View.INVISIBLE);
                View botonObjetivo = miView.findViewById(R.id.imageButtonQuitar4);
                animador.mueveViewHastaView(miView.findViewById(R.id.imageButtonAnyadir6), miView.findViewById(R.id.imageButtonAnyadir5), 150);
                animador.mueveViewHastaView(v, botonObjetivo, 150, new Runnable() {
                    @Override
                    public void run() {
                        pintaMesa();
                    }
                });
            }
        });
        miView.findViewById(R.id.imageButtonQuitar6).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                player6Cards.clear();
                nJugadores--;
                player6CardsLayout.setVisibility(View.INVISIBLE);
                View botonObjetivo = miView.findViewById(R.id.imageButtonQuitar5);
                animador.mueveViewHastaView(v, botonObjetivo, 150, new Runnable() {
                    @Override
                    public void run() {
                        pintaMesa();
                    }
                });
            }
        });
    }

    /**
     * Starts an endless pulse on all six crowns; only their visibility changes later, through
     * marcaGanador and invisibilizarCoronas.
     */
    private void animarCoronas() {
        animador.creceDecreceInfinito(Objects.requireNonNull(miView).findViewById(R.id.imageViewCoronaPlayer1));
        animador.creceDecreceInfinito(miView.findViewById(R.id.imageViewCoronaPlayer2));
        animador.creceDecreceInfinito(miView.findViewById(R.id.imageViewCoronaPlayer3));
        animador.creceDecreceInfinito(miView.findViewById(R.id.imageViewCoronaPlayer4));
        animador.creceDecreceInfinito(miView.findViewById(R.id.imageViewCoronaPlayer5));
        animador.creceDecreceInfinito(miView.findViewById(R.id.imageViewCoronaPlayer6));
    }

    private void animarFichaEspera() {
        animador.rotaInfinito(Objects.requireNonNull(miView).findViewById(R.id.imageViewFicha));
    }

    /**
     * Pulses the button and then opens the hand dialog for numPlayer. This relies on both maps
     * holding an entry for that seat, which pintaBotonesInfo arranges by showing the button only
     * after a query and only for seats with cards.
     */
    private void latirBotonInfo(View view, final int numPlayer) {
        animador.latir(view, new Runnable() {
            @Override
            public void run() {
                String mejorManoPlayerInput = mejoresManosInput.get(numPlayer);
                String mejorManoPlayerNombre = mejoresManosNombres.get(numPlayer);
                muestraManoEnDialogo(mejorManoPlayerInput, mejorManoPlayerNombre);
            }
        });
    }

    private void anyadeListenerBotonesInfo() {
        Objects.requireNonNull(miView).findViewById(R.id.imageButtonInfoPlayer1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                latirBotonInfo(view, 1);
            }
        });
        miView.findViewById(R.id.imageButtonInfoPlayer2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                latirBotonInfo(view, 2);
            }
        });
        miView.findViewById(R.id.imageButtonInfoPlayer3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                latirBotonInfo(view, 3);
            }
        });
        miView.findViewById(R.id.imageButtonInfoPlayer4).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                latirBotonInfo(view, 4);
            }
        });
        miView.findViewById(R.id.imageButtonInfoPlayer5).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                latirBotonInfo(view, 5);
            }
        });
        miView.findViewById(R.id.imageButtonInfoPlayer6).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                latirBotonInfo(view, 6);
            }
        });
    }

    /**
     * Creates the request queue if needed and binds the layouts and card views that the listeners
     * and pintaCartas use.
     */
    private void inicializarVariables() {
        // One queue serves the fragment through each new view, and onDestroy stops it.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getContext()));

        View vista = miView;
        player1CardsLayout = vista.findViewById(R.id.linearLayoutPlayer1Cards);
        player2CardsLayout = vista.findViewById(R.id.linearLayoutPlayer2Cards);
        player3CardsLayout = vista.findViewById(R.id.linearLayoutPlayer3Cards);
        player4CardsLayout = vista.findViewById(R.id.linearLayoutPlayer4Cards);
        player5CardsLayout = vista.findViewById(R.id.linearLayoutPlayer5Cards);
        player6CardsLayout = vista.findViewById(R.id.linearLayoutPlayer6Cards);
        communityCardsLayout = vista.findViewById(R.id.linearLayoutRF);

        player1Card1 = vista.findViewById(R.id.imgViewPlayer1Card0);
        player1Card2 = vista.findViewById(R.id.imgViewPlayer1Card1);
        player2Card1 = vista.findViewById(R.id.imgViewPlayer2Card0);
        player2Card2 = vista.findViewById(R.id.imgViewPlayer2Card1);
        player3Card1 = vista.findViewById(R.id.imgViewPlayer3Card0);
        player3Card2 = vista.findViewById(R.id.imgViewPlayer3Card1);
        player4Card1 = vista.findViewById(R.id.imgViewPlayer4Card0);
        player4Card2 = vista.findViewById(R.id.imgViewPlayer4Card1);
        player5Card1 = vista.findViewById(R.id.imgViewPlayer5Card0);
        player5Card2 = vista.findViewById(R.id.imgViewPlayer5Card1);
        player6Card1 = vista.findViewById(R.id.imgViewPlayer6Card0);
        player6Card2 = vista.findViewById(R.id.imgViewPlayer6Card1);

        flopCard1 = vista.findViewById(R.id.imgViewFlopCard0);
        flopCard2 = vista.findViewById(R.id.imgViewFlopCard1);
        flopCard3 = vista.findViewById(R.id.imgViewFlopCard2);
        turnCard = vista.findViewById(R.id.imgViewTurnCard);
        riverCard = vista.findViewById(R.id.imgViewRiverCard);
    }

    /**
     * The query button first checks the preconditions and, if they fail, only shakes and explains;
     * otherwise it plays the hammer animation and sends the request from that animation's
     * callback.
     */
    private void anyadeListenersBotonConsultar() {
        Objects.requireNonNull(miView).findViewById(R.id.imageButtonConsulta).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Refuses when a result is already on screen, or when fewer than two hands or
                // fewer than five community cards are set; both explanations can be queued if both
                // conditions hold.
                if (finConsulta || !almenos2JugadoresYShowdown()) {
                    animador.shake(v);
                    if (!almenos2JugadoresYShowdown())
                        snackbarConToast(v, R.string.consulta_no_posible, R.string.por_que, R.string.sin_seleccion_cartas);
                    if (finConsulta)
                        snackbarConToast(v, R.string.consulta_no_posible, R.string.por_que, R.string.consulta_ya_hecha);
                    return;
                }
                animador.animarGolpeDeMaza(v, new Runnable() {
                            @Override
                            public void run() {
                                // The ad runnable is run by compruebaGanador only after a
                                // successful parse, so a failed query shows no ad.
                                compruebaGanador(new Runnable() {
                                    @Override
                                    public void run() {
                                        BannerPublicidad.muestraAnuncio();
                                    }
                                });
                            }
                        }
                );
            }
        });
    }

    /**
     * Shows a long snackbar with a title and one action; tapping the action shows the detail text
     * as a toast.
     */
    private void snackbarConToast(View v, int idResourceTitulo, int idResourceAccion, final int idResourceTextoMostrado) {
        Snackbar snackbar = Snackbar.make(v, getString(idResourceTitulo), Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(idResourceAccion), new OnClickListener() {
            @Override
            public void onClick(View v) {
                toast(idResourceTextoMostrado);
            }
        });
        snackbar.show();
    }

    /**
     * Reset only runs when at least one card is set; on an empty table the button just shakes.
     */
    private void anyadeListenerBotonReiniciar() {
        Objects.requireNonNull(miView).findViewById(R.id.imageButtonReinicia).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (algunaCartaIntroducida())
                    animador.gira360(v, new Runnable() {
                        @Override
                        public void run() {
                            reiniciar();
                        }
                    });
                else
                    animador.shake(v);
            }
        });
    }

    /**
     * Clears cards and results but keeps nJugadores, so the number of seats survives a reset.
     */
    private void reiniciar() {
        reiniciarCartas();
        finConsulta = false;
        reiniciarMejoresManos();
        invisibilizaBotonesInfo();
        invisibilizarCoronas();
        // All six seats are made visible first, and then pintaMesa hides the seats beyond
        // nJugadores again through pintaJugadores; together they undo the post-query hiding of
        // empty seats.
        visibilizarCartas();
        // Also stops showing the waiting chip, which is why the server-error paths in
        // compruebaGanador rely on reiniciar to hide it.
        miView.findViewById(R.id.imageViewFicha).setVisibility(View.INVISIBLE);
        pintaMesa();
    }

    /**
     * Clears everything a query produced; callers also reset finConsulta so pintaMesa stops
     * drawing the post-query layout.
     */
    private void reiniciarMejoresManos() {
        mejoresManosInput.clear();
        mejoresManosNombres.clear();
        manosGanadoras.clear();
    }

    private void reiniciarCartas() {
        player1Cards.clear();
        player2Cards.clear();
        player3Cards.clear();
        player4Cards.clear();
        player5Cards.clear();
        player6Cards.clear();
        communityCards.clear();
    }

    /**
     * True when any list holds a card; used to decide whether reset has anything to do.
     */
    private boolean algunaCartaIntroducida() {
        return communityCards.size() > 0 || player1Cards.size() > 0 || player2Cards.size() > 0
                || player3Cards.size() > 0 || player4Cards.size() > 0 || player5Cards.size() > 0
                || player6Cards.size() > 0;
    }

    private void visibilizarCartas() {
        player1CardsLayout.setVisibility(View.VISIBLE);
        player2CardsLayout.setVisibility(View.VISIBLE);
        player3CardsLayout.setVisibility(View.VISIBLE);
        player4CardsLayout.setVisibility(View.VISIBLE);
        player5CardsLayout.setVisibility(View.VISIBLE);
        player6CardsLayout.setVisibility(View.VISIBLE);
    }

    private void invisibilizarCoronas() {
        Objects.requireNonNull(miView).findViewById(R.id.imageViewCoronaPlayer1).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.imageViewCoronaPlayer2).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.imageViewCoronaPlayer3).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.imageViewCoronaPlayer4).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.imageViewCoronaPlayer5).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.imageViewCoronaPlayer6).setVisibility(View.INVISIBLE);
    }

    private void invisibilizaBotonesInfo() {
        Objects.requireNonNull(miView).findViewById(R.id.imageButtonInfoPlayer1).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.imageButtonInfoPlayer2).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.imageButtonInfoPlayer3).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.imageButtonInfoPlayer4).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.imageButtonInfoPlayer5).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.imageButtonInfoPlayer6).setVisibility(View.INVISIBLE);
    }

    /**
     * Each seat's layout opens the picker for two cards, and the board layout opens it for five.
     */
    private void anyadeListenersCartas() {
        player1CardsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaCartas(player1Cards, 2);
            }
        });
        player2CardsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaCartas(player2Cards, 2);
            }
        });
        player3CardsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaCartas(player3Cards, 2);
            }
        });
        player4CardsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaCartas(player4Cards, 2);
            }
        });
        player5CardsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaCartas(player5Cards, 2);
            }
        });
        player6CardsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaCartas(player6Cards, 2);
            }
        });
        communityCardsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaCartas(communityCards, 5);
            }
        });
    }

    /**
     * Opens the picker dialog for one list and decides on dismiss whether the current results are
     * still valid. playerCards is the live list and is passed to SeleccionaCartas together with
     * every card already taken, so one card cannot go to two places.
     */
    private void seleccionaCartas(List<Card> playerCards, int numCartas) {
        // Snapshot taken before the dialog can change the list, so the dismiss handler can tell
        // whether the selection changed.
        final List<Card> copiaCartas = new ArrayList<>(playerCards);
        dialogoElegirCartas = new Dialog(Objects.requireNonNull(getContext()));
        dialogoElegirCartas.setContentView(R.layout.dialog_card_selection);
        dialogoElegirCartas.show();
        dialogoElegirCartas.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Results are kept when some seat list still contains every card of the snapshot,
                // or, only while finConsulta is true, the community list does. Example: a seat
                // held A and B, and after the dialog it holds A and C; if no list now contains
                // both A and B, the results are cleared and the table goes back to its pre-query
                // look.
                if (!(finConsulta && communityCards.containsAll(copiaCartas)
                        || player1Cards.containsAll(copiaCartas)
                        || player2Cards.containsAll(copiaCartas)
                        || player3Cards.containsAll(copiaCartas)
                        || player4Cards.containsAll(copiaCartas)
                        || player5Cards.containsAll(copiaCartas)
                        || player6Cards.containsAll(copiaCartas))) {
                    reiniciarMejoresManos();
                    finConsulta = false;
                    invisibilizaBotonesInfo();
                    invisibilizarCoronas();
                    visibilizarCartas();
                }
                // Repaints in both cases so the new cards are drawn even when the results are
                // kept.
                pintaMesa();
            }
        });
        // Built after the dialog is shown and its dismiss listener is set, using the same dialog
        // instance.
        new SeleccionaCartas(playerCards, getTakenCards(), numCartas, dialogoElegirCartas).inicializarDialogoElegirCartas();
    }

    /**
     * Redraws the table from the shared state in a fixed order: card images, then hiding of info
     * buttons and crowns, then seats and buttons for nJugadores. The post-query step must run last
     * because it overrides visibilities set earlier in this method.
     */
    private void pintaMesa() {
        pintaCartas(player1Cards, player1Card1, player1Card2);
        pintaCartas(player2Cards, player2Card1, player2Card2);
        pintaCartas(player3Cards, player3Card1, player3Card2);
        pintaCartas(player4Cards, player4Card1, player4Card2);
        pintaCartas(player5Cards, player5Card1, player5Card2);
        pintaCartas(player6Cards, player6Card1, player6Card2);
        pintaCartas(communityCards, flopCard1, flopCard2, flopCard3, turnCard, riverCard);
        invisibilizaBotonesInfo();
        invisibilizarCoronas();
        pintaJugadores();
        pintaBotonesQuitarJugador();
        pintaBotonesAnyadirJugador();
        if (finConsulta) {
            pintaMesaTrasConsulta();
        }
    }

    /**
     * Name labels are all hidden here and shown again only by the post-query step. Seats 1 and 2
     * are always present, so only seats 3 to 6 depend on nJugadores.
     */
    private void pintaJugadores() {
        Objects.requireNonNull(miView).findViewById(R.id.textViewNombreJugador1).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.textViewNombreJugador2).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.textViewNombreJugador3).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.textViewNombreJugador4).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.textViewNombreJugador5).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.textViewNombreJugador6).setVisibility(View.INVISIBLE);
        LinearLayout[] linearLayouts = {player3CardsLayout, player4CardsLayout, player5CardsLayout, player6CardsLayout};
        for (LinearLayout player : linearLayouts) player.setVisibility(View.INVISIBLE);
        // Example: with 4 seats the loop runs for i = 0 and 1, showing seats 3 and 4 and leaving 5
        // and 6 hidden.
        for (int i = 0; i < nJugadores - 2; i++) linearLayouts[i].setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the add button for the next seat; with 6 seats no case matches and all stay
     * hidden.
     */
    private void pintaBotonesAnyadirJugador() {
        invisibilizaBotonesAnyadirJugador();
        switch (nJugadores) {
            case 2:
                Objects.requireNonNull(miView).findViewById(R.id.imageButtonAnyadir3).setVisibility(View.VISIBLE);
                break;
            case 3:
                miView.findViewById(R.id.imageButtonAnyadir4).setVisibility(View.VISIBLE);
                break;
            case 4:
                miView.findViewById(R.id.imageButtonAnyadir5).setVisibility(View.VISIBLE);
                break;
            case 5:
                miView.findViewById(R.id.imageButtonAnyadir6).setVisibility(View.VISIBLE);
                break;
        }
    }

    private void invisibilizaBotonesAnyadirJugador() {
        Objects.requireNonNull(miView).findViewById(R.id.imageButtonAnyadir3).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.imageButtonAnyadir4).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.imageButtonAnyadir5).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.imageButtonAnyadir6).setVisibility(View.INVISIBLE);
    }

    /**
     * Shows only the remove button of the last seat; with 2 seats no case matches, so the first
     * two seats cannot be removed.
     */
    private void pintaBotonesQuitarJugador() {
        invisibilizaBotonesQuitarJugador();
        switch (nJugadores) {
            case 3:
                Objects.requireNonNull(miView).findViewById(R.id.imageButtonQuitar3).setVisibility(View.VISIBLE);
                break;
            case 4:
                miView.findViewById(R.id.imageButtonQuitar4).setVisibility(View.VISIBLE);
                break;
            case 5:
                miView.findViewById(R.id.imageButtonQuitar5).setVisibility(View.VISIBLE);
                break;
            case 6:
                miView.findViewById(R.id.imageButtonQuitar6).setVisibility(View.VISIBLE);
                break;
        }
    }

    private void invisibilizaBotonesQuitarJugador() {
        Objects.requireNonNull(miView).findViewById(R.id.imageButtonQuitar3).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.imageButtonQuitar4).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.imageButtonQuitar5).setVisibility(View.INVISIBLE);
        miView.findViewById(R.id.imageButtonQuitar6).setVisibility(View.INVISIBLE);
    }

    /**
     * Draws a list onto its views. A non-empty list is read by index for each view, so it must
     * hold at least as many cards as there are views (2 for a seat, 5 for the board); an empty
     * list shows the face-down image on every view.
     */
    private void pintaCartas(List<Card> cards, ImageView... imageCards) {
        if (cards.size() > 0)
            for (int i = 0; i < imageCards.length; i++)
                imageCards[i].setImageResource(imageResources.get(cards.get(i).getCode()));
        else
            for (ImageView imageCard : imageCards)
                imageCard.setImageResource(imageResources.get(BACK_SIDE_CARD));
    }

    /**
     * Shows an info button only for seats that have cards, which are the seats the server was
     * asked about.
     */
    private void pintaBotonesInfo() {
        Objects.requireNonNull(miView).findViewById(R.id.imageButtonInfoPlayer1).setVisibility(player1Cards.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        miView.findViewById(R.id.imageButtonInfoPlayer2).setVisibility(player2Cards.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        miView.findViewById(R.id.imageButtonInfoPlayer3).setVisibility(player3Cards.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        miView.findViewById(R.id.imageButtonInfoPlayer4).setVisibility(player4Cards.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        miView.findViewById(R.id.imageButtonInfoPlayer5).setVisibility(player5Cards.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        miView.findViewById(R.id.imageButtonInfoPlayer6).setVisibility(player6Cards.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Adds the result layout on top of what pintaMesa drew: it hides empty seats and their labels,
     * removes the add and remove buttons so seats cannot change while a result is shown, writes
     * hand names, shows info buttons and crowns, and hides the waiting chip.
     */
    private void pintaMesaTrasConsulta() {
        invisibilizaCartasNoUsadas();
        invisibilizaNombresJugadoresNoUsados();
        invisibilizaBotonesAnyadirJugador();
        invisibilizaBotonesQuitarJugador();
        escribeMejoresManos();
        pintaBotonesInfo();
        marcaGanadores();
        Objects.requireNonNull(miView).findViewById(R.id.imageViewFicha).setVisibility(View.INVISIBLE);
    }

    /**
     * Seats with no result get a null text; their labels are hidden by
     * invisibilizaNombresJugadoresNoUsados.
     */
    private void escribeMejoresManos() {
        ((TextView) Objects.requireNonNull(miView).findViewById(R.id.textViewNombreJugador1)).setText(mejoresManosNombres.get(1));
        ((TextView) miView.findViewById(R.id.textViewNombreJugador2)).setText(mejoresManosNombres.get(2));
        ((TextView) miView.findViewById(R.id.textViewNombreJugador3)).setText(mejoresManosNombres.get(3));
        ((TextView) miView.findViewById(R.id.textViewNombreJugador4)).setText(mejoresManosNombres.get(4));
        ((TextView) miView.findViewById(R.id.textViewNombreJugador5)).setText(mejoresManosNombres.get(5));
        ((TextView) miView.findViewById(R.id.textViewNombreJugador6)).setText(mejoresManosNombres.get(6));
    }

    private void invisibilizaNombresJugadoresNoUsados() {
        Objects.requireNonNull(miView).findViewById(R.id.textViewNombreJugador1).setVisibility(player1Cards.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        miView.findViewById(R.id.textViewNombreJugador2).setVisibility(player2Cards.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        miView.findViewById(R.id.textViewNombreJugador3).setVisibility(player3Cards.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        miView.findViewById(R.id.textViewNombreJugador4).setVisibility(player4Cards.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        miView.findViewById(R.id.textViewNombreJugador5).setVisibility(player5Cards.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        miView.findViewById(R.id.textViewNombreJugador6).setVisibility(player6Cards.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * After a query only seats with cards stay visible, so empty seats cannot be clicked until
     * reset or a card change clears finConsulta.
     */
    private void invisibilizaCartasNoUsadas() {
        player1CardsLayout.setVisibility(player1Cards.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        player2CardsLayout.setVisibility(player2Cards.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        player3CardsLayout.setVisibility(player3Cards.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        player4CardsLayout.setVisibility(player4Cards.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        player5CardsLayout.setVisibility(player5Cards.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        player6CardsLayout.setVisibility(player6Cards.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A seat gets a crown when its two-card string is in manosGanadoras, so the server's
     * winnerInputs must use the same form as the playercards parameter. Several seats can be
     * crowned when several strings match.
     */
    private void marcaGanadores() {
        if (player1Cards.size() > 0 && manosGanadoras.contains(getPlayerCards(1)))
            marcaGanador(1);
        if (player2Cards.size() > 0 && manosGanadoras.contains(getPlayerCards(2)))
            marcaGanador(2);
        if (player3Cards.size() > 0 && manosGanadoras.contains(getPlayerCards(3)))
            marcaGanador(3);
        if (player4Cards.size() > 0 && manosGanadoras.contains(getPlayerCards(4)))
            marcaGanador(4);
        if (player5Cards.size() > 0 && manosGanadoras.contains(getPlayerCards(5)))
            marcaGanador(5);
        if (player6Cards.size() > 0 && manosGanadoras.contains(getPlayerCards(6)))
            marcaGanador(6);
    }

    /**
     * Makes one seat's crown visible; numbers outside 1 to 6 do nothing.
     */
    private void marcaGanador(Integer numPlayer) {
        switch (numPlayer) {
            case 1:
                Objects.requireNonNull(miView).findViewById(R.id.imageViewCoronaPlayer1).setVisibility(View.VISIBLE);
                break;
            case 2:
                miView.findViewById(R.id.imageViewCoronaPlayer2).setVisibility(View.VISIBLE);
                break;
            case 3:
                miView.findViewById(R.id.imageViewCoronaPlayer3).setVisibility(View.VISIBLE);
                break;
            case 4:
                miView.findViewById(R.id.imageViewCoronaPlayer4).setVisibility(View.VISIBLE);
                break;
            case 5:
                miView.findViewById(R.id.imageViewCoronaPlayer5).setVisibility(View.VISIBLE);
                break;
            case 6:
                miView.findViewById(R.id.imageViewCoronaPlayer6).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Example: two seats with two cards each give 2 players, so the query is allowed once the
     * board holds five cards.
     */
    private boolean almenos2JugadoresYShowdown() {
        return getNumeroJugadores() >= 2 && communityCards.size() == 5;
    }

    /**
     * Collects every selected card, from all seats and the board, for the picker to exclude.
     */
    private List<Card> getTakenCards() {
        List<Card> takenCards = new ArrayList<>();
        takenCards.addAll(player1Cards);
        takenCards.addAll(player2Cards);
        takenCards.addAll(player3Cards);
        takenCards.addAll(player4Cards);
        takenCards.addAll(player5Cards);
        takenCards.addAll(player6Cards);
        takenCards.addAll(communityCards);
        return takenCards;
    }

    private void toast(int text) {
        Toast.makeText(getContext(), getString(text), Toast.LENGTH_LONG).show();
    }

    private void snackbar(View view, int text) {
        Snackbar.make(view, getString(text), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Sends one GET for the current cards and turns the answer into results. On success it fills
     * the result maps and winner list, sets finConsulta, repaints and runs the given callback; on
     * failure it shows an error and either keeps the cards (no connection, timeout) or resets the
     * table.
     */
    private void compruebaGanador(final Runnable runnable) {
        // Shows the spinning chip while the request is pending. pintaMesaTrasConsulta hides it on
        // success, and the error paths hide it through the no-connection and timeout branches or
        // reiniciar.
        getView().findViewById(R.id.imageViewFicha).setVisibility(View.VISIBLE);
        // The path and query come from getStringParametrosConsulta, which needs the five board
        // cards and at least one hand that the query button already checked.
        String url = BASE_URL + "/thshowdown" + getStringParametrosConsulta();
        System.out.println(url);
        JsonObjectRequest showDownRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Walks seats 1 to 6 and stores the server's sorted hand and name for each seat
                // whose two-card string is a key of thHands. A parse error is only printed, and
                // the loop goes on to the next seat.
                for (int i = 1; i < 7; i++) {
                    JSONObject objetoManos;
                    try {
                        objetoManos = response.getJSONObject("thHands");
                        String playerCards = getPlayerCards(i);
                        if (objetoManos.has(playerCards)) {
                            mejoresManosInput.put(i, objetoManos.getJSONObject(playerCards).getString("sortedInput"));
                            mejoresManosNombres.put(i, objetoManos.getJSONObject(playerCards).getString("handName"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // length() counts the keys of the answer, so an empty JSON object is treated as a
                // server error and resets the table.
                if (response.length() > 0)
                    try {
                        // A missing winnerInputs key throws JSONException and lands in the reset
                        // branch below, which also discards any winners added before the failure.
                        JSONArray arrayGanadores = (JSONArray) response.get("winnerInputs");
                        for (int i = 0; i < arrayGanadores.length(); i++) {
                            manosGanadoras.add(arrayGanadores.getString(i));
                        }
                        // Set before the repaint so pintaMesa adds the result layout, and before
                        // the callback so the ad appears only after the result is shown.
                        finConsulta = true;
                        pintaMesa();
                        runnable.run();
                    } catch (JSONException e) {
                        snackbar(communityCardsLayout, R.string.error_servidor);
                        reiniciar();
                    }
                else {
                    snackbar(communityCardsLayout, R.string.error_servidor);
                    reiniciar();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The assignment inside the condition records in sinConexion whether the failure
                // was a lost connection.
                if (sinConexion = error instanceof NoConnectionError) {
                    snackbar(communityCardsLayout, R.string.error_sin_conexion);
                    Objects.requireNonNull(miView).findViewById(R.id.imageViewFicha).setVisibility(View.INVISIBLE);
                } else if (error instanceof TimeoutError) {
                    snackbar(communityCardsLayout, R.string.error_tiempo_espera_agotado);
                    Objects.requireNonNull(miView).findViewById(R.id.imageViewFicha).setVisibility(View.INVISIBLE);
                } else {
                    snackbar(communityCardsLayout, R.string.error_servidor);
                    reiniciar();
                }
            }
        });
        // Waits 5000 ms for the answer with no retries, so a slow server ends in the timeout
        // branch after a single attempt.
        showDownRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(showDownRequest);
    }

    /**
     * Concatenates a seat's two card strings; an empty seat or a number outside 1 to 6 gives null.
     * The same string is the query parameter, the key into thHands and the value compared with
     * winnerInputs.
     */
    private String getPlayerCards(int numPlayer) {
        switch (numPlayer) {
            case 1:
                return player1Cards.size() > 0 ? player1Cards.get(0).toString() + player1Cards.get(1).toString() : null;
            case 2:
                return player2Cards.size() > 0 ? player2Cards.get(0).toString() + player2Cards.get(1).toString() : null;
            case 3:
                return player3Cards.size() > 0 ? player3Cards.get(0).toString() + player3Cards.get(1).toString() : null;
            case 4:
                return player4Cards.size() > 0 ? player4Cards.get(0).toString() + player4Cards.get(1).toString() : null;
            case 5:
                return player5Cards.size() > 0 ? player5Cards.get(0).toString() + player5Cards.get(1).toString() : null;
            case 6:
                return player6Cards.size() > 0 ? player6Cards.get(0).toString() + player6Cards.get(1).toString() : null;
            default:
                return null;
        }
    }

    /**
     * Builds the query string: the five board cards concatenated, the filled seats' hands joined
     * by commas in seat order, and the language from a string resource.
     */
    @NonNull
    private String getStringParametrosConsulta() {
        // Needs exactly five board cards; almenos2JugadoresYShowdown checks this before any
        // request is sent.
        String comCards = communityCards.get(0).toString() + communityCards.get(1).toString()
                + communityCards.get(2).toString() + communityCards.get(3).toString()
                + communityCards.get(4).toString();
        StringBuilder playerCardsBuilder = new StringBuilder();
        if (player1Cards.size() > 0)
            playerCardsBuilder.append(",").append(getPlayerCards(1));
        if (player2Cards.size() > 0)
            playerCardsBuilder.append(",").append(getPlayerCards(2));
        if (player3Cards.size() > 0)
            playerCardsBuilder.append(",").append(getPlayerCards(3));
        if (player4Cards.size() > 0)
            playerCardsBuilder.append(",").append(getPlayerCards(4));
        if (player5Cards.size() > 0)
            playerCardsBuilder.append(",").append(getPlayerCards(5));
        if (player6Cards.size() > 0)
            playerCardsBuilder.append(",").append(getPlayerCards(6));
        // Removes the leading comma. Example: seats 1 and 3 filled give ",h1,h3", which becomes
        // "h1,h3"; at least one hand must be present, which the two-player check guarantees.
        playerCardsBuilder.deleteCharAt(0);
        String playerCards = playerCardsBuilder.toString();
        return "?communitycards=" + comCards + "&playercards=" + playerCards + "&lang=" + getString(R.string.idioma_preferido);
    }

    /**
     * Counts complete hands by integer division of all hole cards. Example: seats with 2, 2 and 2
     * cards give 6 / 2 = 3.
     */
    private int getNumeroJugadores() {
        return (player1Cards.size() + player2Cards.size() + player3Cards.size()
                + player4Cards.size() + player5Cards.size() + player6Cards.size()) / 2;
    }

    /**
     * Shows a new dialog with the hand name and five card images, each taken from a two-character
     * slice of sortedInput: [0,2), [2,4) and so on up to [8,10). This dialog is not stored in
     * dialogoElegirCartas, so onPause does not dismiss it.
     */
    private void muestraManoEnDialogo(String sortedInput, String handName) {
        Dialog dialog = new Dialog(Objects.requireNonNull(this.getContext()));
        dialog.setContentView(R.layout.dialog_show_hand);
        ((TextView) dialog.findViewById(R.id.textViewNombreMano)).setText(handName);
        ((ImageView) dialog.findViewById(R.id.imageViewCarta1))
                .setImageResource(imageResources.get(sortedInput.substring(0, 2)));
        ((ImageView) dialog.findViewById(R.id.imageViewCarta2))
                .setImageResource(imageResources.get(sortedInput.substring(2, 4)));
        ((ImageView) dialog.findViewById(R.id.imageViewCarta3))
                .setImageResource(imageResources.get(sortedInput.substring(4, 6)));
        ((ImageView) dialog.findViewById(R.id.imageViewCarta4))
                .setImageResource(imageResources.get(sortedInput.substring(6, 8)));
        ((ImageView) dialog.findViewById(R.id.imageViewCarta5))
                .setImageResource(imageResources.get(sortedInput.substring(8, 10)));
        dialog.show();
    }
}
