package net.renvidor.android.Data.vo;

import java.util.List;

/**
 * Gson model of a geocoding JSON reply: {"status": "...", "results": [{"formatted_address": "..."}]}.
 * Only the fields that getAddress reads are mapped.
 */
public class GoogleGeo {

    private String status;
    private List<Result> results;

    public String getStatus() {
        return status;
    }

    /**
     * The formatted address of the first result, or "" when the reply has none (for example status
     * ZERO_RESULTS or REQUEST_DENIED).
     */
    public String getAddress() {
        if (results == null || results.isEmpty() || results.get(0).formatted_address == null) {
            return "";
        }
        return results.get(0).formatted_address;
    }

    public static class Result {
        String formatted_address;
    }
}
