/*
 * Holds a named category with a random UUID id, an int image id (zero until set) and a list of PL
 * items, which stays null until setPls is called.
 */
package com.dalritec.myhomedemo.model;

import java.util.ArrayList;
import java.util.UUID;

public class Category extends Element {

    private ArrayList<PL> pls;

    private int imageId;

    /**
     * Each call draws a new random id, so categories with the same name still get distinct ids.
     */
    public Category (String name)
    {
        this.id = UUID.randomUUID().toString();
        this.name = name;
    }


    public ArrayList<PL> getPls() {
        return pls;
    }

    public void setPls(ArrayList<PL> pls) {
        this.pls = pls;
    }

    @Override
    public String toString ()
    {
        return this.getClass().getCanonicalName() + " [id: " + this.getId() + " name: " + this.getName() +
                " image: " + this.getImageId() + " pls: " + this.getPls();
    }


    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
