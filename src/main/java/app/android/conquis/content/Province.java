/*
 * Builds provinces and their cities from a JSON object keyed by province key, where each value
 * holds desc_es, desc_eu and an optional items object of cities keyed the same way.
 */
package app.android.conquis.content;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Province {
    public String key;
    public String descEs;
    public String descEu;
    public List<City> cities;

    @Override
    public String toString() {
        return descEu;
    }

    /**
     * One Province per top-level entry, in the order the JsonObject yields its entries, which
     * follows the parsed JSON. An empty object gives an empty list.
     */
    public static List<Province> parseProvinces(JsonObject jsonProvinces) {
        List<Province> provinces = new ArrayList<>();
        for (Map.Entry<String, JsonElement> provinceIterator : jsonProvinces.entrySet()) {
            Province province = new Province();
            JsonObject jsonProvince = provinceIterator.getValue().getAsJsonObject();
            province.key = provinceIterator.getKey();
            province.descEs = jsonProvince.get("desc_es").getAsString();
            province.descEu = jsonProvince.get("desc_eu").getAsString();
            // Always a non-null list, so a province without items ends up with zero cities rather
            // than null.
            province.cities = new ArrayList<>();
            // The items key is optional. For example, {"P1":{"desc_es":"a","desc_eu":"b"}} yields
            // one province with key "P1", descEu "b" and no cities.
            if(jsonProvince.get("items") != null) {
                for (Map.Entry<String, JsonElement> cityIterator : jsonProvince.get("items").getAsJsonObject().entrySet()) {
                    City city = new City();
                    JsonObject jsonCity = cityIterator.getValue().getAsJsonObject();
                    city.key = cityIterator.getKey();
                    city.descEs = jsonCity.get("desc_es").getAsString();
                    city.descEu = jsonCity.get("desc_eu").getAsString();
                    province.cities.add(city);
                }
            }
            provinces.add(province);
        }
        return provinces;
    }
}
