/*
 * Plain data holder with no setters or constructor, so its three fields are set only by
 * deserialization and read through the getters.
 */
package ua.pl.liturgy;

import java.io.Serializable;

/**
 * One part of a liturgy as Gson reads it from raw/lit_N_box: its title, the name of its icon
 * drawable and the asset file of its text, "lit_N_part_K.html".
 */
public class Lit implements Serializable {
    private String title;
    private String image;
    private String main_text;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getMain_text() {
        return main_text;
    }
}
