/*
 * Gson data holder for one program entry, mapping JSON keys such as youtube_url to camel-case
 * public fields.
 */
package br.mackenzie.tv.model;

import com.google.gson.annotations.SerializedName;

public class Program {
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("youtube_url")
    public String youtubeUrl;
    @SerializedName("image_url")
    public String imageUrl;
}
