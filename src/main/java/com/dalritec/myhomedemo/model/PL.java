package com.dalritec.myhomedemo.model;

import java.util.Map;
import java.util.UUID;

/**
 * A device. Its address is A and PL, each stored as the position chosen in its spinner; the type
 * is a WHO value such as "1" for a light.
 */
public class PL extends Element {

    private String type;

    private String a;

    private String pl;

    private String status;

    // Base64 JPEG
    private String image;

    private boolean bookmark;

    // Values read from the gateway, such as "AUDIO_FREQUENCY" or "TEMP"
    private Map<String, String> extras;

    public PL (String name)
    {
        // Each new device gets a random id, so two devices with the same name stay distinct.
        // storePL and removePL match on this id.
        this.id = UUID.randomUUID().toString();
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getPl() {
        return pl;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isBookmark() {
        return bookmark;
    }

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
