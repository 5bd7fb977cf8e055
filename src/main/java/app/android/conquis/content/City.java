package app.android.conquis.content;

/**
 * Información sobre las ciudades de Euskadi
 */

public class City {
    /** Nombre de la ciudad en Castellano */
    public String descEs;
    public String key;
    /** Nombre de la ciudad en Euskera */
    public String descEu;

    /**
     * Returns the Euskera name, so anything that renders a City as text shows descEu, never
     * descEs.
     */
    @Override
    public String toString() {
        return descEu;
    }
}
