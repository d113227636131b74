// Stand-in for the two servers that the app asks and that can't be had here,
// http://odds-service.example (GET /odds) and http://holdem-server.example (GET /thshowdown).
// One JDK HTTP server on 127.0.0.1 does the work of both, routing by path: point the JVM's
// http.proxyHost / http.proxyPort at it and the app's URLs reach it as they are written.
// Hands are evaluated for real; the odds come from dealing out the unknown cards at random.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class HoldemServer {
    /** Rank characters of a card code; the ace is first and counts 14, the others 2 to 13. */
    private static final String RANKS = "a23456789tjqk";
    private static final String SUITS = "chds";
    private static final String[] HAND_NAMES = {"High card", "Pair", "Two pair", "Three of a kind",
            "Straight", "Flush", "Full house", "Four of a kind", "Straight flush"};
    /** Enough deals for a figure to hold to well under one point. */
    private static final int DEALS = 20000;

    /** Starts the server on a free port of 127.0.0.1; its address tells the port. */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            int status = 200;
            String body;
            try {
                Map<String, String> parameters = parameters(exchange.getRequestURI().getRawQuery());
                switch (exchange.getRequestURI().getPath()) {
                    case "/odds":
                        body = odds(parameters);
                        break;
                    case "/thshowdown":
                        body = showdown(parameters);
                        break;
                    default:
                        status = 404;
                        body = "not found";
                }
            } catch (IllegalArgumentException e) {
                status = 400;
                body = String.valueOf(e.getMessage());
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> parameters(String query) throws UnsupportedEncodingException {
        Map<String, String> parameters = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return parameters;
    }

    /** {"win": w, "tie": t, "lose": l} for the player's hand against numberofplayers - 1 unknown hands. */
    static String odds(Map<String, String> parameters) {
        Set<Integer> known = new LinkedHashSet<>();
        List<Integer> board = cards(parameters.getOrDefault("communitycards", ""), known);
        List<Integer> hand = cards(String.valueOf(parameters.get("playercards")), known);
        int players;
        try {
            players = Integer.parseInt(String.valueOf(parameters.get("numberofplayers")));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("numberofplayers must be a number");
        }
        if (hand.size() != 2 || players < 2 || players > 10 || !Arrays.asList(0, 3, 4, 5).contains(board.size()))
            throw new IllegalArgumentException("two player cards, 0, 3, 4 or 5 community cards and 2 to 10 players");
        int[] deck = new int[52 - known.size()];
        int size = 0;
        for (int card = 0; card < 60; card++)
            if (card / 4 >= 2 && !known.contains(card)) deck[size++] = card;
        Random random = new Random();
        int wins = 0, ties = 0;
        int[] seven = new int[7];
        int needed = 5 - board.size() + 2 * (players - 1);
        for (int deal = 0; deal < DEALS; deal++) {
            // Partial shuffle: the first cards of the deck are this deal's unknown cards.
            for (int i = 0; i < needed; i++) {
                int j = i + random.nextInt(deck.length - i);
                int swap = deck[i];
                deck[i] = deck[j];
                deck[j] = swap;
            }
            int next = 0;
            for (int i = 0; i < 5; i++) seven[i] = i < board.size() ? board.get(i) : deck[next++];
            seven[5] = hand.get(0);
            seven[6] = hand.get(1);
            int mine = score(evaluate(seven)), best = 0;
            for (int opponent = 1; opponent < players; opponent++) {
                seven[5] = deck[next++];
                seven[6] = deck[next++];
                best = Math.max(best, score(evaluate(seven)));
            }
            if (mine > best) wins++;
            else if (mine == best) ties++;
        }
        return "{\"win\": " + (double) wins / DEALS + ", \"tie\": " + (double) ties / DEALS
                + ", \"lose\": " + (double) (DEALS - wins - ties) / DEALS + "}";
    }

    /** Each hand's best five cards and their name, and every hand that ties for best. */
    static String showdown(Map<String, String> parameters) {
        Set<Integer> known = new LinkedHashSet<>();
        List<Integer> board = cards(String.valueOf(parameters.get("communitycards")), known);
        String[] hands = String.valueOf(parameters.get("playercards")).split(",");
        if (board.size() != 5)
            throw new IllegalArgumentException("five community cards");
        StringBuilder thHands = new StringBuilder();
        List<String> winners = new ArrayList<>();
        int best = -1;
        for (String hand : hands) {
            List<Integer> seven = cards(hand, known);
            if (seven.size() != 2)
                throw new IllegalArgumentException("two cards a hand: " + hand);
            seven.addAll(board);
            int[] evaluation = evaluate(seven.stream().mapToInt(Integer::intValue).toArray());
            StringBuilder sortedInput = new StringBuilder();
            for (int card : bestFive(seven, evaluation)) sortedInput.append(code(card));
            String name = evaluation[0] == 8 && evaluation[1] == 14 ? "Royal flush" : HAND_NAMES[evaluation[0]];
            thHands.append(thHands.length() == 0 ? "" : ", ").append('"').append(hand).append("\": {\"sortedInput\": \"")
                    .append(sortedInput).append("\", \"handName\": \"").append(name).append("\"}");
            int score = score(evaluation);
            if (score > best) {
                best = score;
                winners.clear();
            }
            if (score == best) winners.add('"' + hand + '"');
        }
        return "{\"thHands\": {" + thHands + "}, \"winnerInputs\": " + winners + "}";
    }

    /** Reads codes run together, such as "ahkd", adding each card to known; a repeated card is refused. */
    private static List<Integer> cards(String codes, Set<Integer> known) {
        if (codes.length() % 2 != 0)
            throw new IllegalArgumentException("not a list of card codes: " + codes);
        List<Integer> cards = new ArrayList<>();
        for (int i = 0; i < codes.length(); i += 2) {
            int rank = RANKS.indexOf(codes.charAt(i)), suit = SUITS.indexOf(codes.charAt(i + 1));
            if (rank < 0 || suit < 0)
                throw new IllegalArgumentException("unknown card: " + codes.substring(i, i + 2));
            int card = (rank == 0 ? 14 : rank + 1) * 4 + suit;
            if (!known.add(card))
                throw new IllegalArgumentException("card given twice: " + codes.substring(i, i + 2));
            cards.add(card);
        }
        return cards;
    }

    private static String code(int card) {
        int rank = card / 4;
        return "" + RANKS.charAt(rank == 14 ? 0 : rank - 1) + SUITS.charAt(card % 4);
    }

    private static int score(int[] evaluation) {
        int score = 0;
        for (int part : evaluation) score = score * 16 + part;
        return score;
    }

    /**
     * The category of the best five of these cards (0 high card to 8 straight flush), then the ranks
     * of those five, most significant first: a pair before its kickers, a straight from its top card,
     * the ace of a five-high straight counting 1.
     */
    static int[] evaluate(int[] cards) {
        int[] count = new int[15];
        int[] suitCount = new int[4];
        int rankMask = 0;
        for (int card : cards) {
            count[card / 4]++;
            suitCount[card % 4]++;
            rankMask |= 1 << (card / 4);
        }
        int flushSuit = -1, flushMask = 0;
        for (int suit = 0; suit < 4; suit++)
            if (suitCount[suit] >= 5) flushSuit = suit;
        for (int card : cards)
            if (card % 4 == flushSuit) flushMask |= 1 << (card / 4);
        int flushTop = flushSuit >= 0 ? straightTop(flushMask) : 0;
        if (flushTop > 0)
            return straight(8, flushTop);
        // Ranks held, by how many of each, then from the highest.
        List<Integer> groups = new ArrayList<>();
        for (int rank = 14; rank >= 2; rank--)
            if (count[rank] > 0) groups.add(rank);
        groups.sort((a, b) -> count[b] - count[a]);
        int first = groups.get(0), second = groups.size() > 1 ? groups.get(1) : 0;
        if (count[first] == 4)
            return new int[]{7, first, first, first, first, highest(groups, 1, 1)[0]};
        if (count[first] == 3 && count[second] >= 2)
            return new int[]{6, first, first, first, second, second};
        if (flushSuit >= 0) {
            int[] flush = new int[6];
            flush[0] = 5;
            for (int rank = 14, i = 1; i < 6; rank--)
                if ((flushMask & 1 << rank) != 0) flush[i++] = rank;
            return flush;
        }
        int top = straightTop(rankMask);
        if (top > 0)
            return straight(4, top);
        if (count[first] == 3) {
            int[] kickers = highest(groups, 1, 2);
            return new int[]{3, first, first, first, kickers[0], kickers[1]};
        }
        if (count[first] == 2 && count[second] == 2)
            return new int[]{2, first, first, second, second, highest(groups, 2, 1)[0]};
        if (count[first] == 2) {
            int[] kickers = highest(groups, 1, 3);
            return new int[]{1, first, first, kickers[0], kickers[1], kickers[2]};
        }
        int[] high = highest(groups, 0, 5);
        return new int[]{0, high[0], high[1], high[2], high[3], high[4]};
    }

    /** The n highest ranks among groups from index from on. */
    private static int[] highest(List<Integer> groups, int from, int n) {
        List<Integer> rest = new ArrayList<>(groups.subList(from, groups.size()));
        rest.sort((a, b) -> b - a);
        int[] highest = new int[n];
        for (int i = 0; i < n; i++) highest[i] = rest.get(i);
        return highest;
    }

    /** The top rank of the highest five in a row in the mask, the ace also counting 1; 0 if none. */
    private static int straightTop(int mask) {
        if ((mask & 1 << 14) != 0) mask |= 1 << 1;
        for (int top = 14; top >= 5; top--)
            if ((mask >> (top - 4) & 0x1F) == 0x1F) return top;
        return 0;
    }

    private static int[] straight(int category, int top) {
        return new int[]{category, top, top - 1, top - 2, top - 3, top - 4};
    }

    /** The cards that make the evaluated five, in its order; a flush's all come from its suit. */
    private static List<Integer> bestFive(List<Integer> cards, int[] evaluation) {
        int flushSuit = -1;
        if (evaluation[0] == 5 || evaluation[0] == 8)
            for (int suit = 0; suit < 4; suit++) {
                int inSuit = 0;
                for (int card : cards) if (card % 4 == suit) inSuit++;
                if (inSuit >= 5) flushSuit = suit;
            }
        List<Integer> five = new ArrayList<>();
        for (int i = 1; i < 6; i++) {
            int rank = evaluation[i] == 1 ? 14 : evaluation[i];
            for (int card : cards)
                if (card / 4 == rank && (flushSuit < 0 || card % 4 == flushSuit) && !five.contains(card)) {
                    five.add(card);
                    break;
                }
        }
        return five;
    }
}
