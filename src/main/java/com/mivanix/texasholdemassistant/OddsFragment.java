/*
 * Runs a screen where the user picks two hole cards, a betting stage and a player count, then asks
 * a remote service over HTTP for win, tie and lose percentages. The selection and the last result
 * live in fields, and most changes end in a call to pintaFragmento, which redraws the whole view
 * from those fields. onActivityCreated wires the spinners and click listeners, builds the Volley
 * queue and restores saved state before the first redraw. onSaveInstanceState writes that state
 * back under the same keys. finConsulta ties the shown percentages to the current selection and
 * blocks a second query until something changes.
 */
package com.mivanix.texasholdemassistant;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.os.ConfigurationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OddsFragment extends Fragment {

    /**
     * Root of the odds service; compruebaOdds appends "/odds?" and the query parameters.
     */
    private static final String BASE_URL = "http://odds-service.example";

    /**
     * Declaration order matters: a stage spinner position is turned into a Stage through
     * values()[pos], and the ordinal is what gets saved, so the constants must follow the order of
     * the fase_de_juego entries.
     */
    private enum Stage {pre_flop, flop, turn, river}

    private Stage stage = Stage.pre_flop;

    /**
     * Indexed by the player spinner position, so it must match the Integer array given to that
     * spinner in rellenaOpcionesDeSpinners.
     */
    private int[] numPlayersOptions = {2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Starts at option 0 of numPlayersOptions, the same value that reiniciar's setSelection(0)
     * returns to.
     */
    private int numPlayers = 2;

    /**
     * pintaFragmento and getStringParametrosConsulta read indexes 0 and 1 whenever this list is
     * not empty, so it must hold either no cards or two.
     */
    private List<Card> playerCards = new ArrayList<>();

    private List<Card> communityCards = new ArrayList<>();

    /**
     * True once a query has succeeded for the current selection; cleared on any stage, player
     * count or card change and on reset. While it is true, the consult button refuses and the
     * percentages and emoticon are shown.
     */
    private boolean finConsulta;

    /**
     * Percentages, each being the service's fraction times 100.
     */
    private double win, tie, lose;

    /**
     * Kept so onPause and onDestroy can close an open card dialog.
     */
    private Dialog dialogoElegirCartas;

    /**
     * Built anew in onActivityCreated and stopped in onDestroyView.
     */
    RequestQueue requestQueue;

    public OddsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout only when the fragment has no view yet; otherwise it hands back the
        // current one.
        if (this.getView() == null)
            return inflater.inflate(R.layout.fragment_odds, container, false);
        else
            return this.getView();
    }

    private void toast(int idResource) {
        Toast.makeText(getContext(), getString(idResource), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each of these steps finds its widgets through getView(), so they can only run once
        // onCreateView has returned a view.
        rellenaOpcionesDeSpinners();
        anyadeListenersSpinners();
        anyadeListenerLayoutCartasJugador();
        anyadeListenerLayoutCartasComunes();
        anyadeListenerBotonReiniciar();
        anyadeListenerBotonConsultar();

        requestQueue = Volley.newRequestQueue(getContext());

        // Reads back the keys written in onSaveInstanceState; the restored lists replace the field
        // instances.
        if (savedInstanceState != null) {
            win = savedInstanceState.getDouble("win");
            lose = savedInstanceState.getDouble("lose");
            tie = savedInstanceState.getDouble("tie");

            // The stage was saved as an ordinal, so it is mapped back through the enum's
            // declaration order.
            stage = Stage.values()[savedInstanceState.getInt("stageInt")];
            numPlayers = savedInstanceState.getInt("numberOfPlayers");
            playerCards = savedInstanceState.getParcelableArrayList("playerCards");
            communityCards = savedInstanceState.getParcelableArrayList("communityCards");
            finConsulta = savedInstanceState.getBoolean("finConsulta");
        }
        // The chip spins the whole time but is only visible while a query is pending:
        // compruebaOdds shows it and every pintaFragmento hides it.
        Animador animador = new Animador();
        animador.rotaInfinito(getView().findViewById(R.id.imageViewFichaOdds));
        pintaFragmento();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putDouble("win", win);
        outState.putDouble("tie", tie);
        outState.putDouble("lose", lose);
        outState.putInt("stageInt", stage.ordinal());
        outState.putInt("numberOfPlayers", numPlayers);
        // The cast holds because playerCards is only ever assigned an ArrayList, either at
        // construction or from getParcelableArrayList.
        outState.putParcelableArrayList("playerCards", (ArrayList<? extends Parcelable>) playerCards);
        // communityCards may be a subList view, so it is copied into a real ArrayList
        outState.putParcelableArrayList("communityCards", new ArrayList<>(communityCards));
        outState.putBoolean("finConsulta", finConsulta);
    }

    /**
     * Shows a short snackbar whose action button, when tapped, gives the longer explanation as a
     * toast.
     */
    private void snackbarConToast(View view, int idResourceTitulo, int idResourceAccion, int idResourceTextoMostrado) {
        Snackbar snackbar = Snackbar.make(view, getString(idResourceTitulo), Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(idResourceAccion), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast(idResourceTextoMostrado);
            }
        });
        snackbar.show();
    }

    private void snackbar(View view, int idResourceTitulo) {
        Snackbar snackbar = Snackbar.make(view, getString(idResourceTitulo), Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closing the dialog here also fires its dismiss listener, which repaints while the view
        // still exists.
        if (dialogoElegirCartas != null)
            dialogoElegirCartas.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The queue is made anew with each view in onActivityCreated. A query still running is
        // cancelled, so that its answer never reaches a view that is gone.
        requestQueue.cancelAll(this);
        requestQueue.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dialogoElegirCartas != null)
            dialogoElegirCartas.dismiss();
    }

    /**
     * A query runs only when no result is shown and the selection suits the stage. Otherwise the
     * button shakes, and each failing condition gets its own explaining snackbar.
     */
    private void anyadeListenerBotonConsultar() {
        getView().findViewById(R.id.imageButtonConsultaOdds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finConsulta && todoSeleccionado()) {
                    new Animador().gira360(v, new Runnable() {
                        @Override
                        public void run() {
                            compruebaOdds(new Runnable() {
                                @Override
                                public void run() {
                                    // An ad appears only after a good reply, because compruebaOdds
                                    // runs this runnable only on its success path.
                                    BannerPublicidad.muestraAnuncio();
                                }
                            });
                        }
                    });
                } else {
                    Animador animador = new Animador();
                    animador.shake(v);
                    if (!todoSeleccionado())
                        snackbarConToast(v, R.string.consulta_no_posible, R.string.por_que, R.string.sin_seleccion_cartas_odds);
                    if (finConsulta)
                        snackbarConToast(v, R.string.consulta_no_posible, R.string.por_que, R.string.consulta_ya_hecha_odds);
                }
            }
        });
    }

    /**
     * Builds the GET URL from the current selection, shows the spinning chip and queues the
     * request. For a flop with three cards and four players, the query is
     * communitycards=<c1><c2><c3>&playercards=<p1><p2>&numberofplayers=4, with each card written
     * by its toString.
     */
    private void compruebaOdds(final Runnable runnable) {
        String url = BASE_URL + "/odds?" + getStringParametrosConsulta();

        getView().findViewById(R.id.imageViewFichaOdds).setVisibility(View.VISIBLE);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Each value goes through toString and parseDouble, so the reply may
                            // carry it as a JSON number or as a numeric string; 0.625 becomes
                            // 62.5.
                            win = Double.parseDouble(response.get("win").toString()) * 100;
                            tie = Double.parseDouble(response.get("tie").toString()) * 100;
                            lose = Double.parseDouble(response.get("lose").toString()) * 100;

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply without win, tie or lose is a server error.
                            snackbar(getView(), R.string.error_servidor);
                            reiniciar();
                            return;
                        }
                        // Set only after all three values parsed; the repaint then shows the
                        // numbers and hides the chip.
                        finConsulta = true;
                        pintaFragmento();
                        runnable.run();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No connection or a timeout hides the chip but keeps the selection so the
                        // query can be repeated; any other error clears everything.
                        if (error instanceof NoConnectionError) {
                            snackbar(getView(), R.string.error_sin_conexion);
                            getView().findViewById(R.id.imageViewFichaOdds).setVisibility(View.INVISIBLE);
                        } else if (error instanceof TimeoutError) {
                            snackbar(getView(), R.string.error_tiempo_espera_agotado);
                            getView().findViewById(R.id.imageViewFichaOdds).setVisibility(View.INVISIBLE);
                        } else {
                            snackbar(getView(), R.string.error_servidor);
                            reiniciar();
                        }

                    }
                });
        // Five-second timeout with no retries (the backoff multiplier has no effect without
        // retries), so a slow reply reaches the error listener as a TimeoutError.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                1));
        // The tag lets cancelAll(this) in onDestroyView find this request.
        jsObjRequest.setTag(this);
        requestQueue.add(jsObjRequest);
    }

    private String getStringParametrosConsulta() {
        String strCommunityCards = "";
        if (!communityCards.isEmpty()) {
            strCommunityCards = "communitycards=";
            StringBuilder stringBuilder = new StringBuilder(strCommunityCards);
            for (Card card : communityCards) {
                stringBuilder.append(card);
            }
            strCommunityCards = stringBuilder.toString();
        }
        String strPlayerCards = "playercards=" + playerCards.get(0) + playerCards.get(1);
        String strNumPlayers = "numberofplayers=" + numPlayers;
        // Pre-flop leaves strCommunityCards empty, so the string then starts with "&", as in
        // "&playercards=<p1><p2>&numberofplayers=2".
        return strCommunityCards + "&" + strPlayerCards + "&" + strNumPlayers;
    }

    /**
     * Two player cards plus exactly the community count of the stage: none needed pre-flop, 3 on
     * the flop, 4 on the turn and 5 on the river. A turn with 3 or 5 community cards fails.
     */
    private boolean todoSeleccionado() {
        return playerCards.size() == 2 &&
                (stage == Stage.pre_flop ||
                        (stage == Stage.flop && communityCards.size() == 3) ||
                        (stage == Stage.turn && communityCards.size() == 4) ||
                        (stage == Stage.river && communityCards.size() == 5));
    }

    /**
     * When the screen is already at its defaults (no player cards, pre-flop, two players), the
     * button only shakes; otherwise it spins and then resets.
     */
    private void anyadeListenerBotonReiniciar() {
        getView().findViewById(R.id.imageButtonReiniciaOdds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerCards.isEmpty() && stage == Stage.pre_flop && numPlayers == 2)
                    new Animador().shake(v);
                else new Animador().gira360(v, new Runnable() {
                    @Override
                    public void run() {
                        reiniciar();
                    }
                });
            }
        });
    }

    /**
     * Clears both lists and moves both spinners to position 0. Their item listeners, not this
     * method, bring stage and numPlayers back to their defaults, because they act only when the
     * value really changes.
     */
    private void reiniciar() {
        playerCards.clear();
        communityCards.clear();
        ((Spinner) getView().findViewById(R.id.spinnerNumeroJugadores)).setSelection(0);
        ((Spinner) getView().findViewById(R.id.spinnerStage)).setSelection(0);
        ((TextView) getView().findViewById(R.id.textViewWin)).setText("");
        ((TextView) getView().findViewById(R.id.textViewDraw)).setText("");
        ((TextView) getView().findViewById(R.id.textViewLoss)).setText("");
        // With finConsulta false, the repaint writes "--%" into the three result fields.
        finConsulta = false;
        pintaFragmento();
    }

    /**
     * Tapping the player area opens the picker for exactly two cards.
     */
    private void anyadeListenerLayoutCartasJugador() {
        getView().findViewById(R.id.linearLayoutPlayerCards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaCartas(playerCards, 2);
            }
        });
    }

    private void anyadeListenerLayoutCartasComunes() {
        getView().findViewById(R.id.linearLayoutRF).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int numCartasAPedir = stage == Stage.pre_flop ? 0 :
                        stage == Stage.flop ? 3 :
                                stage == Stage.turn ? 4 : 5;
                seleccionaCartas(communityCards, numCartasAPedir);
            }
        });
    }

    /**
     * Both listeners act only when the picked value differs from the field, so a spinner callback
     * that matches the current state leaves cards and result alone.
     */
    private void anyadeListenersSpinners() {
        AdapterView.OnItemSelectedListener stageListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
                if (stage != Stage.values()[pos]) {
                    stage = Stage.values()[pos];
                    // The community cards are trimmed to the new stage before the result is
                    // cleared and the screen redrawn.
                    inicializarCartasComunes();
                    finConsulta = false;
                    pintaFragmento();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        ((Spinner) getView().findViewById(R.id.spinnerStage)).setOnItemSelectedListener(stageListener);

        AdapterView.OnItemSelectedListener numPlayersListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (numPlayersOptions[position] != numPlayers) {
                    finConsulta = false;
                    numPlayers = numPlayersOptions[position];
                    pintaFragmento();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        ((Spinner) getView().findViewById(R.id.spinnerNumeroJugadores)).setOnItemSelectedListener(numPlayersListener);
    }

    /**
     * Shows the first numero community slots and hides the rest; 4 makes slots 0 to 3 visible and
     * hides slot 4.
     */
    private void visibilizarCartasComunes(int numero) {
        getView().findViewById(R.id.imgViewComminityCard0).setVisibility(numero > 0 ? View.VISIBLE : View.INVISIBLE);
        getView().findViewById(R.id.imgViewComminityCard1).setVisibility(numero > 1 ? View.VISIBLE : View.INVISIBLE);
        getView().findViewById(R.id.imgViewComminityCard2).setVisibility(numero > 2 ? View.VISIBLE : View.INVISIBLE);
        getView().findViewById(R.id.imgViewComminityCard3).setVisibility(numero > 3 ? View.VISIBLE : View.INVISIBLE);
        getView().findViewById(R.id.imgViewComminityCard4).setVisibility(numero > 4 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Keeps the community cards that still fit the new stage. The flop keeps at most the first 3.
     * The turn keeps at most 4. The river also keeps at most 4, so going from a five-card river to
     * another stage and back leaves the river card to be picked again. Lists with fewer than 3
     * cards stay as they are, except pre-flop, which empties them.
     */
    private void inicializarCartasComunes() {
        switch (stage) {
            case pre_flop:
                visibilizarCartasComunes(0);
                communityCards.clear();
                break;
            case flop:
                visibilizarCartasComunes(3);
                if (communityCards.size() >= 3) {
                    // From here the field holds a view backed by the previous list, not a list of
                    // its own.
                    communityCards = communityCards.subList(0, 3);
                }
                break;
            case turn:
                visibilizarCartasComunes(4);
                if (communityCards.size() >= 4) {
                    communityCards = communityCards.subList(0, 4);
                } else if (communityCards.size() == 3) {
                    communityCards = communityCards.subList(0, 3);
                }
                break;
            case river:
                visibilizarCartasComunes(5);
                if (communityCards.size() >= 4) {
                    communityCards = communityCards.subList(0, 4);
                } else if (communityCards.size() == 3) {
                    communityCards = communityCards.subList(0, 3);
                }
                break;
        }
    }

    /**
     * The stage entries come from fase_de_juego in Stage order, and the player entries repeat
     * numPlayersOptions.
     */
    private void rellenaOpcionesDeSpinners() {

        ArrayAdapter<CharSequence> asOpciones = ArrayAdapter.createFromResource
                (getContext(), R.array.fase_de_juego, android.R.layout.simple_spinner_item);
        asOpciones.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner) getView().findViewById(R.id.spinnerStage)).setAdapter(asOpciones);

        ArrayAdapter<Integer> asOpcionesJugadores = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item,
                new Integer[]{2, 3, 4, 5, 6, 7, 8, 9, 10});
        ((Spinner) getView().findViewById(R.id.spinnerNumeroJugadores)).setAdapter(asOpcionesJugadores);

    }

    /**
     * Snapshots the list before the picker receives the list itself, along with every card already
     * taken in either list. On dismiss, finConsulta is cleared if the old cards are no longer all
     * in one list. Replacing B with C in player cards [A,B] gives [A,C], which lacks B, so the
     * result is cleared; a change that only adds cards to the old ones leaves finConsulta as it
     * was.
     */
    private void seleccionaCartas(final List<Card> cartas, int numCartas) {
        final List<Card> copiaCartas = new ArrayList<>(cartas);
        dialogoElegirCartas = new Dialog(getContext());
        dialogoElegirCartas.setContentView(R.layout.dialog_card_selection);
        dialogoElegirCartas.show();
        dialogoElegirCartas.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!(communityCards.containsAll(copiaCartas) || playerCards.containsAll(copiaCartas)))
                    finConsulta = false;
                pintaFragmento();
            }
        });
        // getTakenCards gives the picker every card already held by either list.
        new SeleccionaCartas(cartas, getTakenCards(), numCartas, dialogoElegirCartas).inicializarDialogoElegirCartas();
    }

    /**
     * Redraws everything from the fields: player card faces or backs, the five community slots
     * with a card face or a back, slot visibility by stage, the result texts with their emoticon,
     * and finally the hidden chip.
     */
    private void pintaFragmento() {
        if (!playerCards.isEmpty()) {
            ((ImageView) getView().findViewById(R.id.imgViewPlayerCard0))
                    .setImageResource(ImageResources.getImageResources().get(playerCards.get(0).getCode()));
            ((ImageView) getView().findViewById(R.id.imgViewPlayerCard1))
                    .setImageResource(ImageResources.getImageResources().get(playerCards.get(1).getCode()));
        }else {
            ((ImageView) getView().findViewById(R.id.imgViewPlayerCard0))
                    .setImageResource(ImageResources.getImageResources().get("BACK_SIDE_CARD"));
            ((ImageView) getView().findViewById(R.id.imgViewPlayerCard1))
                    .setImageResource(ImageResources.getImageResources().get("BACK_SIDE_CARD"));
        }

        ImageView[] imageViews = {
                getView().findViewById(R.id.imgViewComminityCard0),
                getView().findViewById(R.id.imgViewComminityCard1),
                getView().findViewById(R.id.imgViewComminityCard2),
                getView().findViewById(R.id.imgViewComminityCard3),
                getView().findViewById(R.id.imgViewComminityCard4)
        };

        for (int i = 0; i < 5; i++) {
            // Slots past the end of communityCards show a card back; on the turn with 3 cards,
            // slot 3 shows a back.
            if (communityCards.size() <= i)
                imageViews[i].setImageResource(ImageResources.getImageResources().get("BACK_SIDE_CARD"));
            else
                imageViews[i].setImageResource(ImageResources.getImageResources().get(communityCards.get(i).getCode()));
        }

        ImageView imageViewEmoticono = getView().findViewById(R.id.imageViewEmoticono);
        imageViewEmoticono.setVisibility(finConsulta ? View.VISIBLE : View.INVISIBLE);


        // Slot visibility follows the stage: none pre-flop, 3 on the flop, 4 on the turn, all 5 on
        // the river.
        if (stage == Stage.pre_flop) {
            getView().findViewById(R.id.textViewCartasComunesOdds).setVisibility(View.INVISIBLE);
            imageViews[0].setVisibility(View.INVISIBLE);
            imageViews[1].setVisibility(View.INVISIBLE);
            imageViews[2].setVisibility(View.INVISIBLE);
            imageViews[3].setVisibility(View.INVISIBLE);
            imageViews[4].setVisibility(View.INVISIBLE);
        } else {
            getView().findViewById(R.id.textViewCartasComunesOdds).setVisibility(View.VISIBLE);
            imageViews[0].setVisibility(View.VISIBLE);
            imageViews[1].setVisibility(View.VISIBLE);
            imageViews[2].setVisibility(View.VISIBLE);
            imageViews[3].setVisibility(stage == Stage.turn || stage == Stage.river ?
                    View.VISIBLE : View.INVISIBLE);
            imageViews[4].setVisibility(stage == Stage.river ? View.VISIBLE : View.INVISIBLE);
        }

        if (finConsulta) {
            // Uses the device-wide locale from the system resources, so 62.5 reads "62.50%" in an
            // English locale and "62,50%" in a Spanish one.
            Locale currentLocale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
            String strWin = String.format(currentLocale,"%1$,.2f", win) + "%";
            String strDraw = String.format(currentLocale,"%1$,.2f", tie) + "%";
            String strLoss = String.format(currentLocale,"%1$,.2f", lose) + "%";

            ((TextView) getView().findViewById(R.id.textViewWin)).setText(strWin);
            ((TextView) getView().findViewById(R.id.textViewDraw)).setText(strDraw);
            ((TextView) getView().findViewById(R.id.textViewLoss)).setText(strLoss);
            // Thresholds are strict, so a win of exactly 65.0 falls into neutral and exactly 25.0
            // into llorando.
            if (win > 80)
                imageViewEmoticono.setImageResource(ImageResources.getImageResources().get("muyFeliz"));
            else if (win > 65)
                imageViewEmoticono.setImageResource(ImageResources.getImageResources().get("feliz"));
            else if (win > 45)
                imageViewEmoticono.setImageResource(ImageResources.getImageResources().get("neutral"));
            else if (win > 25)
                imageViewEmoticono.setImageResource(ImageResources.getImageResources().get("triste"));
            else imageViewEmoticono.setImageResource(ImageResources.getImageResources().get("llorando"));
        } else {
            ((TextView) getView().findViewById(R.id.textViewWin)).setText("--%");
            ((TextView) getView().findViewById(R.id.textViewDraw)).setText("--%");
            ((TextView) getView().findViewById(R.id.textViewLoss)).setText("--%");
        }

        // Every repaint hides the chip, so the success path, reset and any selection change all
        // end the pending-query indicator.
        getView().findViewById(R.id.imageViewFichaOdds).setVisibility(View.INVISIBLE);
    }

    /**
     * Returns a new list holding both player and community cards; the fields themselves are left
     * untouched.
     */
    private List<Card> getTakenCards() {
        List<Card> takenCards = new ArrayList<>();
        takenCards.addAll(playerCards);
        takenCards.addAll(communityCards);
        return takenCards;
    }
}
