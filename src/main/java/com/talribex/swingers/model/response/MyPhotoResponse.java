/*
 * The user's Photo array, plus max_photo_count returned with it.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Photo;

public class MyPhotoResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private Photo[] photos;
    private int max_photo_count;

    public Photo[] getPhotos() {
        return photos;
    }

    public void setPhotos(Photo[] photos) {
        this.photos = photos;
    }

    /**
     * The field is an int, so this reads 0 if it was never set.
     */
    public int getMaxPhotoCount() {
        return max_photo_count;
    }

    public void setMaxPhotoCount(int max_photo_count) {
        this.max_photo_count = max_photo_count;
    }
}
