/*
 * Gson wrapper mapping the web_group array to a list of programs.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProgramResponse {

    @SerializedName("web_group")
    public List<Program> programs;
}
