/*
 * A response for a user's photos: a PhotoDetail list, the User who owns them, a see_uid string,
 * and the ints apply_status and my_photo_count. The accessors keep the fields' underscore names.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.PhotoDetail;
import com.talribex.swingers.model.entity.User;

import java.util.List;

public class UserPhotoDetailResponse extends HttpResponse {

    private static final long serialVersionUID = 1L;

    private int apply_status;
    /**
     * Set separately from User.photo_count, so the two counts can differ.
     */
    private int my_photo_count;
    /**
     * Null until set, so check before iterating.
     */
    private List<PhotoDetail> photos;
    private String see_uid;
    private User user;

    public int getApply_status() {
        return apply_status;
    }

    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }

    public int getMy_photo_count() {
        return my_photo_count;
    }

    public void setMy_photo_count(int my_photo_count) {
        this.my_photo_count = my_photo_count;
    }

    public List<PhotoDetail> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoDetail> photos) {
        this.photos = photos;
    }

    public String getSee_uid() {
        return see_uid;
    }

    public void setSee_uid(String see_uid) {
        this.see_uid = see_uid;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
