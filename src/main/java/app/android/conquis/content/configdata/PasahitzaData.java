package app.android.conquis.content.configdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The password rules of the registration: length bounds and the least count of each kind of character; carecteres_especiales is the pattern of a special character.
 */
public class PasahitzaData {

    @Expose
    @SerializedName("minimo")
    private int minimo;

    @Expose
    @SerializedName("maximo")
    private int maximo;

    @Expose
    @SerializedName("minusculas")
    private int minusculas;

    @Expose
    @SerializedName("mayusculas")
    private int mayusculas;

    @Expose
    @SerializedName("numeros")
    private int numeros;

    @Expose
    @SerializedName("especiales")
    private int especiales;

    @Expose
    @SerializedName("carecteres_especiales")
    private String carecteresEspeciales;

    public int getMinimo() {
        return minimo;
    }

    public int getMaximo() {
        return maximo;
    }

    public int getMinusculas() {
        return minusculas;
    }

    public int getMayusculas() {
        return mayusculas;
    }

    public int getNumeros() {
        return numeros;
    }

    public int getEspeciales() {
        return especiales;
    }

    public String getCarecteresEspeciales() {
        return carecteresEspeciales;
    }
}
