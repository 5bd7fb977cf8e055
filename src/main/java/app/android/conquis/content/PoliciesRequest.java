/*
 * Request body that serializes the given ids under the "policies" key.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PoliciesRequest {
    @SerializedName("policies")
    List<Integer> policies;

    public PoliciesRequest(List<Integer> policies) {
        // Stores the caller's list itself, so later changes to it show up in the serialized body.
        this.policies = policies;
    }
}
