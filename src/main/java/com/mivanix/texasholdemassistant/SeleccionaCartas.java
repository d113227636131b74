/*
 * Drives a dialog where the user fills up to five card slots by tapping a suit button and then one
 * of thirteen rank images. The constructor stores the caller's current list, a shared list of
 * cards taken elsewhere, and the slot count. inicializarDialogoElegirCartas must then run once to
 * bind views, copy the existing cards into a working array and attach listeners. Picks live only
 * in that array until Done, which rewrites the caller's list and the shared taken list together
 * and dismisses the dialog. Options already used in the chosen suit are hidden, and a rank is
 * tracked while its move animation runs.
 */
package com.mivanix.texasholdemassistant;

import android.app.Dialog;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SeleccionaCartas {
    private Dialog dialogoElegirCartas;
    private Animador animador=new Animador();
    /**
     * Maps a card key to a drawable id; the key is the rank character followed by the suit
     * character, such as "qh", and "BACK_SIDE_CARD" gives the face-down image.
     */
    private Map<String,Integer> imageResources=ImageResources.getImageResources();

    private SeleccionCartas seleccionCartas;
    /**
     * Working copy of the slots, of length numberOfCards; a null entry is an empty slot shown face
     * down. It is created in inicializarVariablesDialogoElegirCarta and replaced by limpiarTodo.
     */
    private Card[] cards;
    /**
     * Suit used to build option images and new cards; it is set to 'd' at the end of
     * initialization and later to 'h', 'd', 'c' or 's' by the suit buttons.
     */
    private char selectedSuitCharacter;
    /**
     * Ranks whose move animation has not finished. While a rank is here, seleccionaOpcion ignores
     * it in every suit until the animation callback removes it.
     */
    private List<Character> valoresEnTransicion=new ArrayList<>(5);

    /**
     * Slot that the next rank choice fills, or -1 when no slot is selected, in which case rank
     * taps do nothing.
     */
    private int selectedCardIndex;
    private ImageView selectedCard;

    private ImageView card0;
    private ImageView card1;
    private ImageView card2;
    private ImageView card3;
    private ImageView card4;
    private ImageButton hearts;
    private ImageButton diamonds;
    private ImageButton clubs;
    private ImageButton spades;
    private ImageView ace;
    private ImageView two;
    private ImageView three;
    private ImageView four;
    private ImageView five;
    private ImageView six;
    private ImageView seven;
    private ImageView eight;
    private ImageView nine;
    private ImageView ten;
    private ImageView jack;
    private ImageView queen;
    private ImageView king;

    /**
     * Holds the caller's data. cards is the caller's own list, changed in place on Done and on
     * Clear; takenCards is shared with other selections, so cards used there are hidden here.
     */
    private class SeleccionCartas{
        List<Card> cards;
        List<Card> takenCards;
        int numberOfCards;

        SeleccionCartas(List<Card> cards, List<Card> takenCards, int numberOfCards) {
            this.cards = cards;
            // A null taken list becomes a private empty list, so the removes and adds below need
            // no null checks, though they then reach no other selection.
            this.takenCards = takenCards==null?new ArrayList<Card>():takenCards;
            this.numberOfCards = numberOfCards;
        }
    }

    /**
     * Only stores references; no view is touched until inicializarDialogoElegirCartas runs. The
     * cards list must be non-null and hold at most numberOfCards entries, and numberOfCards must
     * not exceed five, the number of slot views.
     */
    public SeleccionaCartas(List<Card> cards, List<Card> takenCards, int numberOfCards, Dialog dialogoElegirCartas) {
        seleccionCartas=new SeleccionCartas(cards, takenCards, numberOfCards);
        this.dialogoElegirCartas=dialogoElegirCartas;
    }

    /**
     * Order matters: views and the working array must exist before listeners and painting use
     * them. seleccionaCarta(siguienteCarta()) then picks the first empty slot, or none when the
     * caller already supplied every card. The suit is set last, to diamonds, which also paints the
     * rank options; until then the suit is still the default char.
     */
    public void inicializarDialogoElegirCartas() {
        inicializarVariablesDialogoElegirCarta();
        anyadeListenersImageViewCartas();
        anyadeListenersButtonsPalos();
        anyadeListenersImageViewOpciones();
        anyadeListenerBotonSalir();
        anyadeListenerBotonClear();
        pintaSeleccionadas();
        seleccionaCarta(siguienteCarta());
        seleccionaPalo('d');
    }

    /**
     * Clear passes limpiarTodo to animador.latir as a callback instead of calling it directly, and
     * Done does the same with terminarSeleccionCartas.
     */
    private void anyadeListenerBotonClear(){
        dialogoElegirCartas.findViewById(R.id.buttonClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                animador.latir(v,new Runnable(){
                    @Override
                    public void run() {
                        limpiarTodo();
                    }
                });
            }
        });
    }

    /**
     * Shows slots 2, 3 and 4 only when the slot count reaches them. With numberOfCards 3, slot 2
     * is visible and slots 3 and 4 are hidden, while slots 0 and 1 keep their visibility. Each
     * array entry then shows its card image or the back.
     */
    private void pintaSeleccionadas(){
        getCardImageView(2).setVisibility(seleccionCartas.numberOfCards >2? View.VISIBLE:View.INVISIBLE);//The flop
        getCardImageView(3).setVisibility(seleccionCartas.numberOfCards >3? View.VISIBLE:View.INVISIBLE);//The turn
        getCardImageView(4).setVisibility(seleccionCartas.numberOfCards >4? View.VISIBLE:View.INVISIBLE);//The river
        for (int i=0; i<cards.length; i++) {
            if (cards[i]!=null) {
                int resourceId = imageResources.get(cards[i].getCode());
                getCardImageView(i).setImageResource(resourceId);
            }
            else{
                getCardImageView(i).setImageResource(imageResources.get("BACK_SIDE_CARD"));
            }
        }
        pintaBotonesClearYDone();
    }

    /**
     * Clear empties the caller's list at once rather than on Done, and frees the working cards
     * from the shared taken list so they reappear as options.
     */
    private void limpiarTodo(){
        //deselect all cards
        seleccionCartas.cards.clear();
        for(Card card:cards) {
            seleccionCartas.takenCards.remove(card);
        }
        // A fresh array leaves every slot empty, so the repaint shows backs and siguienteCarta
        // returns 0.
        cards=new Card[seleccionCartas.numberOfCards];
        //select first card
        pintaSeleccionadas();
        seleccionaCarta(siguienteCarta());
        pintaOpciones();
        // Done is shown even with nothing picked, because terminarSeleccionCartas accepts an empty
        // selection; the dialog can then close leaving the caller's list empty.
        dialogoElegirCartas.findViewById(R.id.buttonDone).setVisibility(View.VISIBLE);
    }

    private void anyadeListenerBotonSalir(){
        dialogoElegirCartas.findViewById(R.id.buttonDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                animador.latir(v, new Runnable() {
                    @Override
                    public void run() {
                        terminarSeleccionCartas();
                    }
                });
            }
        });
    }

    /**
     * Commits only an empty or a complete selection. With five slots and three filled, nothing
     * happens and the dialog stays open.
     */
    private void terminarSeleccionCartas(){
        if (!algunaCartaEscogida() || todasCartasEscogidas()) {
            // The previous cards are freed first and the new ones added after, so a card kept from
            // before is removed and re-added rather than listed twice.
            for(Card card:seleccionCartas.cards) {
                seleccionCartas.takenCards.remove(card);
            }
            seleccionCartas.cards.clear();
            // Empty slots are skipped, so the caller's list gets the picked cards in slot order
            // with no nulls.
            for(Card card:cards) {
                if (card!=null) {
                    seleccionCartas.cards.add(card);
                }
            }
            seleccionCartas.takenCards.addAll(seleccionCartas.cards);
            dialogoElegirCartas.dismiss();
        }
    }

    /**
     * True as soon as one slot holds a card; false when every slot is empty.
     */
    private boolean algunaCartaEscogida(){
        for(Card card:cards) {
            if (card!=null) {
                return true;
            }
        }
        return false;
    }

    /**
     * A single empty slot makes this false.
     */
    private boolean todasCartasEscogidas(){
        for(Card card:cards) {
            if (card==null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clear appears once any slot is filled, and Done only when every slot is filled. With no card
     * picked, only Clear is hidden and Done keeps its current visibility, which lets limpiarTodo
     * leave it shown.
     */
    private void pintaBotonesClearYDone(){
        if(algunaCartaEscogida()){
            dialogoElegirCartas.findViewById(R.id.buttonClear).setVisibility(View.VISIBLE);
            if (todasCartasEscogidas()) {
                dialogoElegirCartas.findViewById(R.id.buttonDone).setVisibility(View.VISIBLE);
            }
            else{
                //if there is any card not selected we hide "done" button
                dialogoElegirCartas.findViewById(R.id.buttonDone).setVisibility(View.INVISIBLE);
            }
        }
        else{
            dialogoElegirCartas.findViewById(R.id.buttonClear).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns first untaken card
     * @return first untaken card. -1 if there is none
     */
    private int siguienteCarta(){
        for(int i=0; i< cards.length; i++){
            if(cards[i]==null){
                return i;
            }
        }
        return -1;
    }

    /**
     * Fills the selected slot with the tapped rank in the current suit and animates the tapped
     * option view flying to that slot. A rank already in flight is ignored, so a double tap does
     * not start a second move.
     */
    private void seleccionaOpcion(final char selectedRankchar, final View view){
        if(selectedCardIndex !=-1 && !valoresEnTransicion.contains(selectedRankchar)) {
            // Done stays hidden while a move is in flight; the animation callback restores it
            // through pintaBotonesClearYDone.
            dialogoElegirCartas.findViewById(R.id.buttonDone).setVisibility(View.INVISIBLE);
            valoresEnTransicion.add(selectedRankchar);
            //If we are replacing another card, it is no longer taken
            if(cards[selectedCardIndex]!=null){
                // The replaced card becomes selectable again in the options.
                seleccionCartas.takenCards.remove(cards[selectedCardIndex]);
            }
            final Card card = new Card(selectedRankchar + "" + selectedSuitCharacter);
            // If this card already sits in another slot, the method stops here and the slot keeps
            // its old card in the array.
            if (Arrays.asList(cards).contains(card)) {
                return;
            }
            // The array is updated before the animation, so the siguienteCarta call below skips
            // this slot.
            cards[selectedCardIndex] = card;
            // Move animation
            final int resId = imageResources.get(selectedRankchar+""+selectedSuitCharacter);
            // The index is captured because selectedCardIndex changes before the callback runs.
            final int i= selectedCardIndex;
            animador.mueveViewHastaView(view, getCardImageView(selectedCardIndex), 500, new Runnable() {
                @Override
                public void run() {
                    //Once the replacement has been done we update the options panel
                    pintaOpciones();
                    pintaBotonesClearYDone();
                    //We cannot put the image before calling pintaOpciones because if we do then it
                    // will be removed from the options panel after the animation if it is the
                    // same as the one we are replacing. A slot emptied by Clear meanwhile keeps
                    // its back.
                    if (card.equals(cards[i]))
                        getCardImageView(i).setImageResource(resId);
                    // Character.valueOf makes this call remove(Object) rather than remove(int
                    // index), so the rank itself is taken out of the list.
                    valoresEnTransicion.remove(Character.valueOf(selectedRankchar));
                }
            });
            // Runs right away, not after the animation, so the next empty slot starts blinking
            // while the card is still moving. With every slot filled the index becomes -1, and
            // rank taps are ignored until a slot is tapped.
            seleccionaCarta(siguienteCarta());
        }
    }

    /**
     * The rank codes are 'a', '2' to '9', 't', 'j', 'q' and 'k'. They match the keys used by
     * fillOptionCards and getCardOptionImageView.
     */
    private void anyadeListenersImageViewOpciones(){
        ace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaOpcion('a',v);
            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaOpcion('2',v);
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaOpcion('3',v);
            }
        });
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaOpcion('4',v);
            }
        });
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaOpcion('5',v);
            }
        });
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaOpcion('6',v);
            }
        });
        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaOpcion('7',v);
            }
        });
        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaOpcion('8',v);
            }
        });
        nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaOpcion('9',v);
            }
        });
        ten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaOpcion('t',v);
            }
        });
        jack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaOpcion('j',v);
            }
        });
        queen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaOpcion('q',v);
            }
        });
        king.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaOpcion('k',v);
            }
        });
    }

    /**
     * Each key combines a rank and the current suit; for example 't' with 's' gives "ts". A
     * missing key would unbox null and throw.
     */
    private void fillOptionCards(){
        ace.setImageResource(imageResources.get("a"+selectedSuitCharacter));
        two.setImageResource(imageResources.get("2"+selectedSuitCharacter));
        three.setImageResource(imageResources.get("3"+selectedSuitCharacter));
        four.setImageResource(imageResources.get("4"+selectedSuitCharacter));
        five.setImageResource(imageResources.get("5"+selectedSuitCharacter));
        six.setImageResource(imageResources.get("6"+selectedSuitCharacter));
        seven.setImageResource(imageResources.get("7"+selectedSuitCharacter));
        eight.setImageResource(imageResources.get("8"+selectedSuitCharacter));
        nine.setImageResource(imageResources.get("9"+selectedSuitCharacter));
        ten.setImageResource(imageResources.get("t"+selectedSuitCharacter));
        jack.setImageResource(imageResources.get("j"+selectedSuitCharacter));
        queen.setImageResource(imageResources.get("q"+selectedSuitCharacter));
        king.setImageResource(imageResources.get("k"+selectedSuitCharacter));
    }

    /**
     * Resets every option before removeTakenCards hides some, so ranks hidden for the previous
     * suit reappear.
     */
    private void allOptionsVisible(){
        ace.setVisibility(View.VISIBLE);
        two.setVisibility(View.VISIBLE);
        three.setVisibility(View.VISIBLE);
        four.setVisibility(View.VISIBLE);
        five.setVisibility(View.VISIBLE);
        six.setVisibility(View.VISIBLE);
        seven.setVisibility(View.VISIBLE);
        eight.setVisibility(View.VISIBLE);
        nine.setVisibility(View.VISIBLE);
        ten.setVisibility(View.VISIBLE);
        jack.setVisibility(View.VISIBLE);
        queen.setVisibility(View.VISIBLE);
        king.setVisibility(View.VISIBLE);
    }

    /**
     * Maps a rank code back to its option view; any other character throws.
     */
    private ImageView getCardOptionImageView(char rank){
        switch (rank){
            case 'a':
                return ace;
            case '2':
                return two;
            case '3':
                return three;
            case '4':
                return four;
            case '5':
                return five;
            case '6':
                return six;
            case '7':
                return seven;
            case '8':
                return eight;
            case '9':
                return nine;
            case 't':
                return ten;
            case 'j':
                return jack;
            case 'q':
                return queen;
            case 'k':
                return king;
            default: throw new RuntimeException("valor de carta incorrecto: "+rank);
        }
    }

    /**
     * Hides each rank of the selected suit that is in the shared taken list or in a slot here, so
     * one card cannot be picked twice.
     */
    private void removeTakenCards(){
        allOptionsVisible();
        //from the list of taken cards
        for(Card card:seleccionCartas.takenCards) {
            if (card.getSuit()==selectedSuitCharacter){
                getCardOptionImageView(card.getRank()).setVisibility(View.INVISIBLE);
            }
        }
        //from the hand/flop/turn/river
        for(Card card:cards) {
            if (card!=null) {
                if (card.getSuit()==selectedSuitCharacter){
                    getCardOptionImageView(card.getRank()).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void pintaOpciones(){
        fillOptionCards();
        removeTakenCards();
    }

    /**
     * Changing the suit repaints all thirteen options and leaves every slot unchanged.
     */
    private void seleccionaPalo(char suit){
        selectedSuitCharacter =suit;
        pintaOpciones();
    }

    /**
     * The suit changes before the pulse starts, unlike Clear and Done, which hand their action to
     * latir.
     */
    private void anyadeListenersButtonsPalos(){
        hearts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaPalo('h');
                animador.latir(v);
            }
        });
        diamonds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaPalo('d');
                animador.latir(v);
            }
        });
        clubs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaPalo('c');
                animador.latir(v);
            }
        });
        spades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaPalo('s');
                animador.latir(v);
            }
        });
    }

    /**
     * Detaches animation from all five slot views, then starts an endless blink on the chosen slot
     * between 75% and 25% opacity. Each pass takes 200 ms and reverses direction. An index of -1
     * leaves no slot blinking.
     */
    private void seleccionaCarta(int index){
        card0.setAnimation(null);
        card1.setAnimation(null);
        card2.setAnimation(null);
        card3.setAnimation(null);
        card4.setAnimation(null);
        selectedCardIndex =index;
        if(selectedCardIndex!=-1){
            selectedCard=getCardImageView(index);
            // used to let the user know this card is selected
            final Animation animation = new AlphaAnimation(0.75F, 0.25F);
            animation.setDuration(200L);
            animation.setInterpolator(new LinearInterpolator()); // do not alter
            animation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
            animation.setRepeatMode(Animation.REVERSE);
            // Starting the animation is deferred to the view's message queue instead of running
            // inside this call.
            selectedCard.post(new Runnable() {
                @Override
                public void run() {
                    selectedCard.startAnimation(animation);
                }
            });
        }
    }

    private void anyadeListenersImageViewCartas(){
        card0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaCarta(0);
            }
        });
        card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaCarta(1);
            }
        });
        card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaCarta(2);
            }
        });
        card3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaCarta(3);
            }
        });
        card4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionaCarta(4);
            }
        });
    }

    /**
     * Only indexes 0 to 4 exist, so a slot count above five fails here.
     */
    private ImageView getCardImageView(int index){
        switch (index){
            case 0:
                return card0;
            case 1:
                return card1;
            case 2:
                return card2;
            case 3:
                return card3;
            case 4:
                return card4;
            default:
                throw new RuntimeException("carta incorrecta: "+index);
        }
    }

    /**
     * Must run before anything else touches the view fields. The option views are bound in rank
     * order, with the ace first.
     */
    private void inicializarVariablesDialogoElegirCarta(){
        card0 = dialogoElegirCartas.findViewById(R.id.imageViewCard0);
        card1 = dialogoElegirCartas.findViewById(R.id.imageViewCard1);
        card2 = dialogoElegirCartas.findViewById(R.id.imageViewCard2);
        card3 = dialogoElegirCartas.findViewById(R.id.imageViewCard3);
        card4 = dialogoElegirCartas.findViewById(R.id.imageViewCard4);
        hearts = dialogoElegirCartas.findViewById(R.id.buttonHearts);
        diamonds = dialogoElegirCartas.findViewById(R.id.buttonDiamonds);
        clubs = dialogoElegirCartas.findViewById(R.id.buttonClubs);
        spades = dialogoElegirCartas.findViewById(R.id.buttonSpades);
        ace = dialogoElegirCartas.findViewById(R.id.imageViewOptionCard0);
        two = dialogoElegirCartas.findViewById(R.id.imageViewOptionCard1);
        three = dialogoElegirCartas.findViewById(R.id.imageViewOptionCard2);
        four = dialogoElegirCartas.findViewById(R.id.imageViewOptionCard3);
        five = dialogoElegirCartas.findViewById(R.id.imageViewOptionCard4);
        six = dialogoElegirCartas.findViewById(R.id.imageViewOptionCard5);
        seven = dialogoElegirCartas.findViewById(R.id.imageViewOptionCard6);
        eight = dialogoElegirCartas.findViewById(R.id.imageViewOptionCard7);
        nine = dialogoElegirCartas.findViewById(R.id.imageViewOptionCard8);
        ten = dialogoElegirCartas.findViewById(R.id.imageViewOptionCard9);
        jack = dialogoElegirCartas.findViewById(R.id.imageViewOptionCard10);
        queen = dialogoElegirCartas.findViewById(R.id.imageViewOptionCard11);
        king = dialogoElegirCartas.findViewById(R.id.imageViewOptionCard12);
        cards=new Card[seleccionCartas.numberOfCards];
        // Copies the caller's cards into the first slots in list order; a list longer than
        // numberOfCards would run past the end of the array.
        for(int i=0; i<seleccionCartas.cards.size(); i++){
            cards[i]=seleccionCartas.cards.get(i);
            getCardImageView(i).setImageResource(ImageResources.getImageResources().get(cards[i].getCode()));
        }
    }
}
