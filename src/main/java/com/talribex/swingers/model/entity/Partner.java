/*
 * Extends User with an account_type code and a relation code, and turns relation codes into
 * Chinese display labels.
 */
package com.talribex.swingers.model.entity;

public class Partner extends User {
    private static final long serialVersionUID = 1L;

    public int account_type; // 账户归属 见 AccountType
    /**
     * Holds one of the Relation codes; getRelationText turns it into its label.
     */
    public int relation;

    public static class Relation {
        public static final int FRIEND = 1;
        public static final int LOVER = 2;
        public static final int COUPLE = 3;
    }

    public static class AccountType {
        public static final int NO_ACCOUNT = 0;
        public static final int HUAN_HUAN_ACCOUNT = 1;
    }

    /**
     * COUPLE (3), LOVER (2) and FRIEND (1) have their own labels; any other value, including 0 or
     * a negative number, gives 其他.
     */
    public static String getRelationText(int relation) {
        switch (relation) {
            case Relation.COUPLE:
                return "夫妻";
            case Relation.LOVER:
                return "情侣";
            case Relation.FRIEND:
                return "朋友";
            default:
                return "其他";
        }
    }
}
