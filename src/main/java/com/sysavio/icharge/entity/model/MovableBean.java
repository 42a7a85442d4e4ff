/*
 * Single shared store for advert activities: the activity to jump to, the list of opened ones, a
 * map keyed by String, and an image. The holder idiom creates it on first use, and every getter
 * hands out the stored object itself.
 */
package com.sysavio.icharge.entity.model;

import com.sysavio.icharge.service.response.NewAdvert;

import java.util.ArrayList;
import java.util.HashMap;

public class MovableBean {
    private NewAdvert.activity jumpActivity;
    private ArrayList<NewAdvert.activity> openActivity=new ArrayList<>();
    private HashMap<String,NewAdvert.activity> movableBeans=new HashMap<>();

    private static class InstanceHolder {

        private static final MovableBean instance = new MovableBean();
    }

    public static MovableBean getInstance() {

        return MovableBean.InstanceHolder.instance;
    }

    /**
     * Returns the live list, so a caller's changes alter the shared state.
     */
    public ArrayList<NewAdvert.activity> getOpenActivity() {
        return openActivity;
    }

    public HashMap<String, NewAdvert.activity> getMovableBeans() {
        return movableBeans;
    }

    public void setMovableBeans(HashMap<String, NewAdvert.activity> movableBeans) {
        this.movableBeans = movableBeans;
    }

    /**
     * Replaces the list reference. A later addOpenActivity appends to the list passed here, and a
     * null list makes that call throw NullPointerException.
     */
    public void setOpenActivity(ArrayList<NewAdvert.activity> openActivity) {
        this.openActivity = openActivity;
    }
    public void addOpenActivity(NewAdvert.activity activity) {
        this.openActivity.add(activity);
    }

    public NewAdvert.activity getJumpActivity() {
        return jumpActivity;
    }

    public void setJumpActivity(NewAdvert.activity jumpActivity) {
        this.jumpActivity = jumpActivity;
    }

    private byte[] image;

    public byte[] getImage() {
        return image;
    }

    /**
     * Stores the array as given without copying it, and getImage returns that same array.
     */
    public void setImage(byte[] image) {
        this.image = image;
    }
}
