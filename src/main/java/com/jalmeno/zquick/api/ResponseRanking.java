/*
 * Maps the get-ranking response onto three RankingItem lists through @SerializedName. The keys
 * "2", "5" and "10" go to the 2k, 5k and 10k rankings. Any key missing from the JSON leaves its
 * list null, so callers must check before handing one to RankingTableAdapter.
 */
package com.jalmeno.zquick.api;

import com.google.gson.annotations.SerializedName;
import com.jalmeno.zquick.model.RankingItem;

import java.util.List;

public class ResponseRanking extends ResponseDefault {

    @SerializedName("2")
    private List<RankingItem> ranking2k;
    @SerializedName("5")
    private List<RankingItem> ranking5k;
    @SerializedName("10")
    private List<RankingItem> ranking10k;

    public List<RankingItem> getRanking2k() {
        return ranking2k;
    }

    public void setRanking2k(List<RankingItem> ranking2k) {
        this.ranking2k = ranking2k;
    }

    public List<RankingItem> getRanking5k() {
        return ranking5k;
    }

    public void setRanking5k(List<RankingItem> ranking5k) {
        this.ranking5k = ranking5k;
    }

    public List<RankingItem> getRanking10k() {
        return ranking10k;
    }

    public void setRanking10k(List<RankingItem> ranking10k) {
        this.ranking10k = ranking10k;
    }
}
