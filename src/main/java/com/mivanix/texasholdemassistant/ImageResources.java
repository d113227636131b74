/*
 * Maps short text keys to drawable ids for the card faces, the card back and five mood faces. The
 * map is built lazily on the first getImageResources() call and then shared by every caller.
 */
package com.mivanix.texasholdemassistant;

import java.util.HashMap;
import java.util.Map;

public class ImageResources {
    /**
     * Stays null until the first lookup; the same instance is returned to every caller, not a
     * copy, so changes made through it are seen app-wide.
     */
    private static Map<String, Integer> imageResources;

    private ImageResources(){
    }

    /**
     * Unknown keys give null from get(), so unboxing the result for a key such as "Ac" (uppercase)
     * or "10h" throws NullPointerException.
     */
    public static Map<String,Integer> getImageResources(){
        if(imageResources == null){
            inicializaMapaImagenes();
        }
        return imageResources;
    }

    /**
     * Card keys are one rank character then one suit character, both lowercase: a, 2 to 9, t, j,
     * q, k for the ranks and c, h, d, s for the suits, 52 keys in all; e.g. "th" maps to
     * R.drawable._th. Each drawable name carries a leading underscore, which the digit ranks need
     * since an R field name cannot start with a digit.
     */
    private static void inicializaMapaImagenes() {
        imageResources = new HashMap<>();
        imageResources.put("ac", R.drawable._ac);
        imageResources.put("ah", R.drawable._ah);
        imageResources.put("ad", R.drawable._ad);
        imageResources.put("as", R.drawable._as);

        imageResources.put("2c", R.drawable._2c);
        imageResources.put("2h", R.drawable._2h);
        imageResources.put("2d", R.drawable._2d);
        imageResources.put("2s", R.drawable._2s);

        imageResources.put("3c", R.drawable._3c);
        imageResources.put("3h", R.drawable._3h);
        imageResources.put("3d", R.drawable._3d);
        imageResources.put("3s", R.drawable._3s);

        imageResources.put("4c", R.drawable._4c);
        imageResources.put("4h", R.drawable._4h);
        imageResources.put("4d", R.drawable._4d);
        imageResources.put("4s", R.drawable._4s);

        imageResources.put("5c", R.drawable._5c);
        imageResources.put("5h", R.drawable._5h);
        imageResources.put("5d", R.drawable._5d);
        imageResources.put("5s", R.drawable._5s);

        imageResources.put("6c", R.drawable._6c);
        imageResources.put("6h", R.drawable._6h);
        imageResources.put("6d", R.drawable._6d);
        imageResources.put("6s", R.drawable._6s);

        imageResources.put("7c", R.drawable._7c);
        imageResources.put("7h", R.drawable._7h);
        imageResources.put("7d", R.drawable._7d);
        imageResources.put("7s", R.drawable._7s);

        imageResources.put("8c", R.drawable._8c);
        imageResources.put("8h", R.drawable._8h);
        imageResources.put("8d", R.drawable._8d);
        imageResources.put("8s", R.drawable._8s);

        imageResources.put("9c", R.drawable._9c);
        imageResources.put("9h", R.drawable._9h);
        imageResources.put("9d", R.drawable._9d);
        imageResources.put("9s", R.drawable._9s);

        imageResources.put("tc", R.drawable._tc);
        imageResources.put("th", R.drawable._th);
        imageResources.put("td", R.drawable._td);
        imageResources.put("ts", R.drawable._ts);

        imageResources.put("jc", R.drawable._jc);
        imageResources.put("jh", R.drawable._jh);
        imageResources.put("jd", R.drawable._jd);
        imageResources.put("js", R.drawable._js);

        imageResources.put("qc", R.drawable._qc);
        imageResources.put("qh", R.drawable._qh);
        imageResources.put("qd", R.drawable._qd);
        imageResources.put("qs", R.drawable._qs);

        imageResources.put("kc", R.drawable._kc);
        imageResources.put("kh", R.drawable._kh);
        imageResources.put("kd", R.drawable._kd);
        imageResources.put("ks", R.drawable._ks);

        // Non-card images use whole-word keys, so they cannot collide with the two-character card
        // keys.
        imageResources.put("BACK_SIDE_CARD", R.drawable.backside);

        imageResources.put("muyFeliz", R.drawable.muyfeliz);
        imageResources.put("feliz", R.drawable.feliz);
        imageResources.put("neutral", R.drawable.neutral);
        imageResources.put("triste", R.drawable.triste);
        imageResources.put("llorando", R.drawable.llorando);
    }




}
