/*
 * Holds a named room with a random UUID id, an image string and a list of PL items that starts
 * empty; two rooms are equal only when their ids match.
 */
package com.dalritec.myhomedemo.model;

import java.util.ArrayList;
import java.util.UUID;

public class Room extends Element{

    private ArrayList<PL> pls;

    private String image;

    public Room (String name)
    {
        this.id = UUID.randomUUID().toString();
        this.name = name;
        this.pls = new ArrayList<>();
        // A zero order counts as unset, so the creation time is cast to int and stored, which
        // gives rooms made later a larger order.
        if (this.getOrder() == 0) {
            // default order: creation time in seconds
            this.setOrder((int) (System.currentTimeMillis() / 1000));
        }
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
                " image: " + this.getImage() + " pls: " + this.getPls();
    }


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public boolean equals(Object object) {
        // This check also rejects null, so equals(null) returns false.
        if (!(object instanceof Room)) {
            return false;
        }
        Room room = (Room) object;
       return this.id.equals(room.getId());
    }
}
