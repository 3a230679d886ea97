/*
 * One page of getAllGames results: the games under data and the paging numbers under meta. Both
 * are null if the reply lacks their key.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LibraryResponse {

    @SerializedName("data")
    private List<Game> data;

    @SerializedName("meta")
    private Meta meta;

    public List<Game> getData() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }

    /**
     * Paging info; the field names are the keys.
     */
    public static class Meta {
        /**
         * Both are primitive ints and read 0 when missing from meta. With current_page 2 and
         * last_page 5, pages 3 to 5 are still to come.
         */
        private int current_page;
        private int last_page;

        public int getCurrent_page() {
            return current_page;
        }

        public int getLast_page() {
            return last_page;
        }
    }
}
