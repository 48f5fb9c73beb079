package com.talribex.swingers.model.entity;

/**
 * The fields every user kind shares. type is a bit set: 1 couple, 2 single man, 4 single woman.
 * Two users are equal when their uids are.
 */
public class BaseUser implements IEntity {
    private static final long serialVersionUID = 1L;

    public String uid;
    public String nickname;
    public String avatar;
    public int type;
    public int source_id;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseUser)) return false;
        String otherUid = ((BaseUser) o).uid;
        return uid != null && uid.equals(otherUid);
    }

    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }
}
