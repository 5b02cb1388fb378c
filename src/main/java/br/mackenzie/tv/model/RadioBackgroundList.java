/*
 * Gson holder pairing the JSON "data" string with the "imagens" array of background images.
 */
package br.mackenzie.tv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RadioBackgroundList {
    @SerializedName("data")
    public String date;
    @SerializedName("imagens")
    public List<RadioImage> imageList;
}
