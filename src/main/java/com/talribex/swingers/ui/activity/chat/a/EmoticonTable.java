/*
 * Supplies the built-in emoticon list by pairing each text code with the drawable resource at the
 * same index and wrapping each pair in an Emoticon. The array is built once when the class loads,
 * and getItems returns that same array on every call. EmoticonSpanner reads it to register its
 * patterns.
 */
package com.talribex.swingers.ui.activity.chat.a;

import com.talribex.swingers.R;

public class EmoticonTable {

    /**
     * codes[i] belongs to resIds[i], so both arrays must keep the same order and length, since
     * buildItems walks resIds and indexes codes with the same i.
     */
    private static String[] codes = {"[):]", "[:D]", "[;)]", "[:-o]", "[:p]", "[({)]", "[(})]", "[:|]", "[:$]", "[:(]", "[:'(]",
            "[:-*]", "[^o)]", "[8o|]", "[8-|]", "[+o(]", "[|-)]", "[8-)]", "[*-)]", "[:@]", "em_delete_delete_expression", "[:s]",
            "[:-#]", "[<o)]", "[(|)]", "[(u)]", "[(S)]", "[(*)]", "[(#)]", "[(R)]", "[(H)]", "[(a)]", "[(k)]", "[(F)]",
            "[(W)]", "[(D)]", "em_delete_delete_expression"};
    private static int[] resIds = {R.drawable.ee_1, R.drawable.ee_2, R.drawable.ee_3, R.drawable.ee_4, R.drawable.ee_5, R.drawable.ee_30, R.drawable.ee_31
            , R.drawable.ee_12, R.drawable.ee_9, R.drawable.ee_10, R.drawable.ee_11, R.drawable.ee_21, R.drawable.ee_22, R.drawable.ee_14, R.drawable.ee_15, R.drawable.ee_16, R.drawable.ee_18, R.drawable.ee_23,
            R.drawable.ee_19, R.drawable.ee_7, R.drawable.expression_del, R.drawable.ee_8, R.drawable.ee_20, R.drawable.ee_17, R.drawable.ee_24, R.drawable.ee_25, R.drawable.ee_26, R.drawable.ee_27, R.drawable.ee_28,
            R.drawable.ee_29, R.drawable.ee_6, R.drawable.ee_13, R.drawable.ee_32, R.drawable.ee_33, R.drawable.ee_34, R.drawable.ee_35, R.drawable.expression_del};


    /**
     * Declared after codes and resIds so that both arrays are already set when static
     * initialization calls buildItems. Placed above them, it would hit null arrays.
     */
    private static final Emoticon[] items = buildItems();

    private static Emoticon[] buildItems() {
        Emoticon[] items = new Emoticon[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            items[i] = new Emoticon(resIds[i], codes[i], Emoticon.Type.NORMAL);
        }
        return items;
    }

    /**
     * Returns the shared array itself, so a caller that writes into it changes the list for every
     * other reader.
     */
    public static Emoticon[] getItems() {
        return items;
    }


}
