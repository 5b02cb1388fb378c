/*
 * Gson holder for one background image, read from the JSON "url" key.
 */
package br.mackenzie.tv.model;

import com.google.gson.annotations.SerializedName;

public class RadioImage {
    @SerializedName("url")
    public String url;
}
