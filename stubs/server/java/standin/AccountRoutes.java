/*
 * Stand-in for the users API (ERABILTZAILEAK_URL, served under /app_multimedia/): accounts per
 * community (id_mnk) keyed by email, salted password hashes, tokens, activation, profiles,
 * avatars, Google and Facebook links, accepted policies and leaving a community. It also serves the
 * city list and the legal policies of data.json (the policies under /android_app/ too).
 *
 * Logins that take longer than loginTimeoutMillis to arrive are answered 408 Request Timeout.
 *
 * The stand-in's own routes, not called by the app:
 *   GET standin/activate?email=E[&id_mnk=N]            sets active=1 (the mail can't be read here)
 *   GET standin/setpassword?email=E&password=P[&id_mnk=N]  sets a new password (after resetpassword)
 *   GET standin/avatar/{file}                          serves an uploaded avatar
 *   GET standin/policy/{id}/{es|eu}                    serves a policy's text as an HTML page
 *
 * Google login: the ID token can't be verified offline, so it is accepted as given. An account is
 * found by its linked Google id; failing that, by the email the token carries, either a JWT-like
 * token whose payload has an "email" claim or a token that is the email itself. That account then
 * gets the Google id linked. Inactive accounts log in (password, Google, Facebook) with 200; the
 * profile then shows the activation screen. "{server}" in the policies' texts and links is answered
 * as this server's base URL.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

public class AccountRoutes implements StandInServer.Routes {

    /** The string fields of the app's UserDataResponse that updateData may change. */
    private static final Set<String> EDITABLE = Set.of("name", "surnames", "username", "dni", "address",
            "phone", "mobile_phone", "city", "postal_code", "province", "country", "birthday", "birthplace",
            "basque_family", "euskara", "responsible_name", "professional_experience", "european_youth_card",
            "passport", "id_lang", "studies", "profession", "hobbies", "id_genre", "id_civil_status", "bio",
            "web", "instagram_url", "facebook_url", "alias");
    private static final DateTimeFormatter BIRTHDAY = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int MAX_AVATAR_BYTES = 5 * 1024 * 1024;

    /** A login request that took longer than this to arrive is answered 408; tests lower it. */
    public volatile long loginTimeoutMillis = 60000;

    /** One membership: a person's account in one community. */
    private static class User {
        final int id;
        final int mnk;
        final String email;
        String salt;
        String hash;
        int active;
        int newsletter;
        int mails;
        String fbUid;
        String googleUid;
        String avatarFile;
        /** The editable string fields; an absent key reads as null. */
        final Map<String, String> profile = new HashMap<>();
        /** Accepted policy id → epoch seconds of acceptance. */
        final Map<Integer, Long> policies = new LinkedHashMap<>();

        User(int id, int mnk, String email) {
            this.id = id;
            this.mnk = mnk;
            this.email = email;
        }
    }

    private final SecureRandom random = new SecureRandom();
    /**
     * Accounts, tokens and avatars live only in these in-memory maps, so all of them are lost when
     * the process ends, and no token here ever expires except through logout or leaving the
     * community.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Integer, User> usersById = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private int nextUserId = 1;
    private int nextAvatar = 1;
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        String user = "app_multimedia/user/";
        server.route(user + "login", only("POST", timed(this::login)));
        server.route(user + "loginGoogle", only("POST", timed(r -> thirdPartyLogin(r, true))));
        server.route(user + "loginFacebook", only("POST", timed(r -> thirdPartyLogin(r, false))));
        server.route(user + "resetpassword", only("POST", this::resetPassword));
        server.route(user + "register", only("POST", this::register));
        server.route(user + "data", only("GET", this::data));
        server.route(user + "updateData", only("POST", this::updateData));
        server.route(user + "sendValidationMail", only("GET", this::sendValidationMail));
        server.route(user + "existUser", only("GET", this::existUser));
        server.route(user + "logout", only("GET", this::logout));
        server.route(user + "komunitateautzi", only("POST", this::leaveCommunity));
        server.route(user + "getLegalPolicies", only("GET", this::policies));
        server.route("android_app/user/getLegalPolicies", only("GET", this::policies));
        server.route(user + "setUsersPolicyChecks", only("POST", this::policyChecks));
        server.route("app_multimedia/getCitiesAll", only("GET", r -> Reply.json(cities().deepCopy())));
        server.route("standin/activate", this::activate);
        server.route("standin/setpassword", this::setPassword);
        server.route("standin/avatar", only("GET", this::avatar));
        server.route("standin/policy", only("GET", this::policyPage));
    }

    // ---- What ContestRoutes uses ----

    /**
     * The user data of a token's account plus "id_mnk", "display_name", the accepted "policies" and
     * the "validation_mails" sent, or null.
     */
    public synchronized JsonObject userForToken(String token) {
        User user = token == null ? null : usersById.get(tokens.get(token));
        return user == null ? null : internal(user);
    }

    /** The same for a user id, or null once the account is gone (e.g. it left its community). */
    public synchronized JsonObject userById(int id) {
        User user = usersById.get(id);
        return user == null ? null : internal(user);
    }

    // ---- Login ----

    private synchronized Reply login(Request request) {
        User user = find(intOr(request.form.get("id_mnk"), -1), request.form.get("email"));
        String password = request.form.get("password");
        if (user == null || password == null || !hash(user.salt, password).equals(user.hash)) {
            return error(401, "Email o contraseña incorrectos.", "Email edo pasahitz okerra.");
        }
        JsonObject success = new JsonObject();
        success.addProperty("token", newToken(user));
        success.addProperty("id_user", String.valueOf(user.id));
        success.addProperty("name", user.profile.get("name"));
        success.addProperty("avatar", avatarUrl(user));
        JsonObject reply = new JsonObject();
        reply.add("success", success);
        return Reply.json(reply);
    }

    /** Body {"token","id_user","id_mnk"}: id_user is the Google or Facebook user id. */
    private synchronized Reply thirdPartyLogin(Request request, boolean google) {
        JsonObject body = jsonObject(request);
        String token = string(body, "token");
        String externalId = string(body, "id_user");
        int mnk = body == null || !body.has("id_mnk") ? -1 : intOr(body.get("id_mnk").getAsString(), -1);
        if (token == null || token.isEmpty() || externalId == null || externalId.isEmpty() || mnk < 0) {
            JsonObject refusal = new JsonObject();
            refusal.addProperty("code", "E_LOGIN_DATA");
            return Reply.json(401, refusal);
        }
        User user = null;
        for (User candidate : users.values()) {
            if (candidate.mnk == mnk && externalId.equals(google ? candidate.googleUid : candidate.fbUid)) {
                user = candidate;
            }
        }
        if (user == null && google) {
            user = find(mnk, emailInGoogleToken(token));
            if (user != null) {
                user.googleUid = externalId;
            }
        }
        JsonObject reply = new JsonObject();
        if (user == null) {
            reply.addProperty("code", "REGISTER");
            return Reply.json(reply);
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", newToken(user));
        data.addProperty("id_user", String.valueOf(user.id));
        reply.addProperty("code", "LOGIN");
        reply.add("data", data);
        return Reply.json(reply);
    }

    private static String emailInGoogleToken(String token) {
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                // The token's signature, issuer and expiry are not checked. The middle part is
                // only Base64url-decoded and read as JSON, so any three-part token whose payload
                // names an account's email logs into that account and links the given Google id to
                // it.
                JsonObject claims = JsonParser.parseString(
                        new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                return string(claims, "email");
            } catch (RuntimeException notJwt) {
                // Not a JWT: fall through to the plain-email form.
            }
        }
        return token.matches("[^@\\s]+@[^@\\s]+") ? token : null;
    }

    // ---- Password reset ----

    /** Always HTTP 200; the outcome is in "status". */
    private synchronized Reply resetPassword(Request request) {
        // No mail is sent here. A found account only gets the MAIL_SENT reply, and its password
        // can change only through the standin/setpassword route.
        User user = find(intOr(request.form.get("id_mnk"), -1), request.form.get("email"));
        JsonObject reply = new JsonObject();
        if (user == null) {
            reply.addProperty("status", 404);
            reply.addProperty("msg", "USER_NOT_FOUND");
            reply.add("langs", langs("No hay ninguna cuenta con ese email.", "Ez dago konturik email horrekin."));
        } else {
            reply.addProperty("status", 200);
            reply.addProperty("msg", "MAIL_SENT");
            reply.add("langs", langs("Te hemos enviado un email para cambiar la contraseña.",
                    "Pasahitza aldatzeko emaila bidali dizugu."));
        }
        return Reply.json(reply);
    }

    private synchronized Reply setPassword(Request request) {
        String password = param(request, "password");
        List<User> matches = matching(request);
        if (password == null || password.isEmpty() || matches.isEmpty()) {
            return error(404, "No account or no password given.", "Ez dago konturik edo pasahitzik.");
        }
        for (User user : matches) {
            user.salt = newSalt();
            user.hash = hash(user.salt, password);
        }
        return Reply.json(ids(matches));
    }

    // ---- Register ----

    /** Refusals are HTTP 200 with "errorea", which the registration screen expects. */
    private synchronized Reply register(Request request) {
        Map<String, String> form = request.form;
        String email = normal(form.get("email"));
        String password = form.get("password");
        int mnk = intOr(form.get("id_mnk"), -1);
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return refusal(400, "El email no es válido.", "Emaila ez da zuzena.");
        }
        if (password == null || password.isEmpty() || mnk < 0) {
            return refusal(400, "Faltan datos: contraseña o comunidad.", "Datuak falta dira: pasahitza edo komunitatea.");
        }
        if (find(mnk, email) != null) {
            return refusal(409, "Ya existe una cuenta con ese email.", "Badago kontu bat email horrekin.");
        }
        LocalDate birthday = parseDate(form.get("birthday"));
        if (birthday == null) {
            return refusal(400, "La fecha de nacimiento no es válida.", "Jaiotze data ez da zuzena.");
        }
        if (birthday.isAfter(today().minusYears(14))) {
            return refusal(403, "Debes tener al menos 14 años.", "Gutxienez 14 urte izan behar dituzu.");
        }
        String[] placeProblem = checkPlace(form.get("province"), form.get("city"));
        if (placeProblem != null) {
            return refusal(400, placeProblem[0], placeProblem[1]);
        }
        String fbUid = form.get("fb_uid");
        if (fbUid != null && !fbUid.isEmpty()) {
            for (User other : users.values()) {
                if (other.mnk == mnk && fbUid.equals(other.fbUid)) {
                    return refusal(409, "Esa cuenta de Facebook ya está vinculada.", "Facebook kontu hori lotuta dago.");
                }
            }
        }
        User user = new User(nextUserId++, mnk, email);
        user.salt = newSalt();
        user.hash = hash(user.salt, password);
        user.fbUid = fbUid == null || fbUid.isEmpty() ? null : fbUid;
        user.profile.put("birthday", birthday.atStartOfDay().format(BIRTHDAY));
        user.profile.put("province", form.get("province"));
        user.profile.put("city", form.get("city"));
        user.profile.put("id_lang", form.get("lang"));
        users.put(key(mnk, email), user);
        usersById.put(user.id, user);
        JsonObject success = new JsonObject();
        success.addProperty("token", newToken(user));
        success.addProperty("id_user", String.valueOf(user.id));
        JsonObject reply = new JsonObject();
        reply.add("success", success);
        return Reply.json(reply);
    }

    /** Null when the province key and city fit getCitiesAll, else the problem {es, eu}. */
    private String[] checkPlace(String province, String city) {
        JsonObject cities = cities();
        if (province == null || !cities.has(province)) {
            return new String[] {"Provincia desconocida: " + province, "Probintzia ezezaguna: " + province};
        }
        if (province.equals("otros")) {
            return city != null && city.trim().length() > 1 ? null : new String[] {"Escribe tu localidad.", "Idatzi zure herria."};
        }
        JsonObject items = cities.getAsJsonObject(province).getAsJsonObject("items");
        return city != null && items != null && items.has(city) ? null
                : new String[] {"Localidad desconocida: " + city, "Herri ezezaguna: " + city};
    }

    // ---- Profile ----

    private synchronized Reply data(Request request) {
        User user = userOf(request);
        return user == null ? unauthorized() : Reply.json(userData(user));
    }

    /** A form body updates only the keys sent; a multipart body with "fileAvatar" sets the avatar. */
    private synchronized Reply updateData(Request request) {
        User user = userOf(request);
        if (user == null) {
            return unauthorized();
        }
        String type = request.contentType == null ? "" : request.contentType;
        if (type.startsWith("multipart/form-data")) {
            return uploadAvatar(user, StandInServer.multipart(request).get("fileAvatar"));
        }
        Map<String, String> fields = new LinkedHashMap<>(request.form);
        if (type.startsWith("application/json")) {
            JsonObject body = jsonObject(request);
            if (body == null) {
                return error(400, "Cuerpo JSON no válido.", "JSON gorputz okerra.");
            }
            body.entrySet().forEach(e -> fields.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString()));
        }
        Map<String, String> changes = new LinkedHashMap<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String name = field.getKey();
            String value = field.getValue();
            if (name.equals("birthday")) {
                LocalDate date = parseDate(value);
                if (date == null) {
                    return error(400, "La fecha de nacimiento no es válida.", "Jaiotze data ez da zuzena.");
                }
                value = date.atStartOfDay().format(BIRTHDAY);
            } else if (name.equals("newsletter") && !value.matches("[01]")) {
                return error(400, "newsletter debe ser 0 o 1.", "newsletter 0 edo 1 izan behar da.");
            } else if (!name.equals("newsletter") && !EDITABLE.contains(name)) {
                continue;
            }
            changes.put(name, value);
        }
        String province = changes.getOrDefault("province", user.profile.get("province"));
        String city = changes.getOrDefault("city", user.profile.get("city"));
        String[] placeProblem = checkPlace(province, city);
        if ((changes.containsKey("province") || changes.containsKey("city")) && placeProblem != null) {
            return error(400, placeProblem[0], placeProblem[1]);
        }
        JsonArray updated = new JsonArray();
        for (Map.Entry<String, String> change : changes.entrySet()) {
            if (change.getKey().equals("newsletter")) {
                user.newsletter = Integer.parseInt(change.getValue());
            } else {
                user.profile.put(change.getKey(), change.getValue());
            }
            updated.add(change.getKey());
        }
        JsonObject reply = new JsonObject();
        reply.add("updated", updated);
        return Reply.json(reply);
    }

    private Reply uploadAvatar(User user, byte[] image) {
        if (image == null || image.length == 0) {
            return error(400, "Falta la imagen (fileAvatar).", "Irudia falta da (fileAvatar).");
        }
        if (image.length > MAX_AVATAR_BYTES) {
            return error(413, "La imagen es demasiado grande.", "Irudia handiegia da.");
        }
        String extension = imageExtension(image);
        if (extension == null) {
            return error(415, "El archivo no es una imagen JPEG, PNG, GIF o WebP.", "Fitxategia ez da irudia.");
        }
        if (user.avatarFile != null) {
            avatars.remove(user.avatarFile);
        }
        user.avatarFile = "user" + user.id + "-" + nextAvatar++ + "." + extension;
        avatars.put(user.avatarFile, image);
        JsonObject reply = new JsonObject();
        reply.addProperty("avatar", avatarUrl(user));
        return Reply.json(reply);
    }

    private synchronized Reply avatar(Request request) {
        byte[] image = avatars.get(request.rest);
        if (image == null) {
            return Reply.notFound();
        }
        String extension = imageExtension(image);
        return new Reply(200, "image/" + (extension.equals("jpg") ? "jpeg" : extension), image);
    }

    private static String imageExtension(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "jpg";
        }
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "gif";
        }
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "webp";
        }
        return null;
    }

    // ---- Activation, existence, logout, leaving ----

    private synchronized Reply sendValidationMail(Request request) {
        User user = userOf(request);
        if (user == null) {
            return unauthorized();
        }
        // No activation mail is sent. The request is only counted in mails while the account is
        // inactive, and the account becomes active only through the standin/activate route.
        user.mails += user.active != 1 ? 1 : 0;
        JsonObject reply = new JsonObject();
        reply.addProperty("sent", user.active != 1);
        reply.add("langs", user.active == 1
                ? langs("La cuenta ya está activada.", "Kontua aktibatuta dago.")
                : langs("Te hemos enviado el email de activación.", "Aktibatzeko emaila bidali dizugu."));
        return Reply.json(reply);
    }

    private synchronized Reply activate(Request request) {
        List<User> matches = matching(request);
        if (matches.isEmpty()) {
            return error(404, "No hay ninguna cuenta con ese email.", "Ez dago konturik email horrekin.");
        }
        matches.forEach(user -> user.active = 1);
        return Reply.json(ids(matches));
    }

    /** No community is sent, so an account in any community counts. */
    private synchronized Reply existUser(Request request) {
        String email = normal(request.query.get("email"));
        JsonObject reply = new JsonObject();
        boolean exists = false;
        int active = 0;
        for (User user : users.values()) {
            if (user.email.equals(email)) {
                exists = true;
                active = Math.max(active, user.active);
            }
        }
        reply.addProperty("exists", exists);
        reply.addProperty("active", active);
        return Reply.json(reply);
    }

    private synchronized Reply logout(Request request) {
        boolean known = request.token != null && tokens.remove(request.token) != null;
        JsonObject reply = new JsonObject();
        reply.addProperty("logged_out", known);
        return Reply.json(reply);
    }

    /** Form email, pass, lang, idmnk: checks the password, drops the membership and its tokens. */
    private synchronized Reply leaveCommunity(Request request) {
        User user = find(intOr(request.form.get("idmnk"), -1), request.form.get("email"));
        String password = request.form.get("pass");
        if (user == null || password == null || !hash(user.salt, password).equals(user.hash)) {
            return error(401, "Email o contraseña incorrectos.", "Email edo pasahitz okerra.");
        }
        users.remove(key(user.mnk, user.email));
        usersById.remove(user.id);
        tokens.values().removeIf(id -> id == user.id);
        if (user.avatarFile != null) {
            avatars.remove(user.avatarFile);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.add("langs", langs("Has abandonado la comunidad.", "Komunitatea utzi duzu."));
        return Reply.json(reply);
    }

    // ---- Policies and cities ----

    /** The same list for every community id. */
    private Reply policies(Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement element : policyList()) {
            JsonObject policy = element.getAsJsonObject().deepCopy();
            for (String lang : new String[] {"es", "eu"}) {
                policy.addProperty("link_" + lang, withServer(string(policy, "link_" + lang)));
                policy.addProperty("text_" + lang, withServer(string(policy, "text_" + lang)));
            }
            list.add(policy);
        }
        return Reply.json(list);
    }

    private Reply policyPage(Request request) {
        String[] s = request.segments;
        for (JsonElement element : policyList()) {
            JsonObject policy = element.getAsJsonObject();
            if (s.length == 2 && String.valueOf(policy.get("id").getAsInt()).equals(s[0]) && policy.has("text_" + s[1])) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + string(policy, "link_text_" + s[1]) + "</title></head><body>"
                        + withServer(string(policy, "text_" + s[1])) + "</body></html>";
                return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return Reply.notFound();
    }

    /** JSON {"policies":[ids]}: records acceptance of known policy ids. */
    private synchronized Reply policyChecks(Request request) {
        User user = userOf(request);
        if (user == null) {
            return unauthorized();
        }
        JsonObject body = jsonObject(request);
        if (body == null || !body.has("policies") || !body.get("policies").isJsonArray()) {
            return error(400, "Se esperaba {\"policies\":[ids]}.", "{\"policies\":[ids]} espero zen.");
        }
        Set<Integer> known = new HashSet<>();
        policyList().forEach(p -> known.add(p.getAsJsonObject().get("id").getAsInt()));
        List<Integer> accepted = new ArrayList<>();
        for (JsonElement id : body.getAsJsonArray("policies")) {
            int policy = id.getAsInt();
            if (!known.contains(policy)) {
                return error(400, "Política desconocida: " + policy, "Politika ezezaguna: " + policy);
            }
            accepted.add(policy);
        }
        accepted.forEach(id -> user.policies.put(id, server.now()));
        JsonObject reply = new JsonObject();
        JsonArray all = new JsonArray();
        user.policies.keySet().forEach(all::add);
        reply.add("policies", all);
        return Reply.json(reply);
    }

    private JsonArray policyList() {
        JsonElement policies = server.data().get("policies");
        return policies != null && policies.isJsonArray() ? policies.getAsJsonArray() : new JsonArray();
    }

    private JsonObject cities() {
        JsonElement cities = server.data().get("cities");
        return cities != null && cities.isJsonObject() ? cities.getAsJsonObject() : new JsonObject();
    }

    // ---- Helpers ----

    private JsonObject userData(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("id_user", user.id);
        data.addProperty("id", String.valueOf(user.id));
        data.addProperty("email", user.email);
        data.addProperty("active", user.active);
        data.addProperty("avatar", avatarUrl(user));
        data.addProperty("fb_uid", user.fbUid);
        data.addProperty("google_uid", user.googleUid);
        data.addProperty("confiable", 0);
        data.addProperty("newsletter", user.newsletter);
        data.addProperty("upload", 1);
        for (String name : new TreeSet<>(EDITABLE)) {
            data.addProperty(name, user.profile.get(name));
        }
        return data;
    }

    private JsonObject internal(User user) {
        JsonObject data = userData(user);
        data.addProperty("id_mnk", user.mnk);
        String name = (nonEmpty(user.profile.get("name")) + " " + nonEmpty(user.profile.get("surnames"))).trim();
        if (name.isEmpty()) {
            name = nonEmpty(user.profile.get("username"));
        }
        data.addProperty("display_name", name.isEmpty() ? "Erabiltzailea " + user.id : name);
        data.add("policies", StandInServer.GSON.toJsonTree(user.policies.keySet()));
        data.addProperty("validation_mails", user.mails);
        return data;
    }

    private String avatarUrl(User user) {
        return user.avatarFile == null ? null : server.baseUrl() + "/standin/avatar/" + user.avatarFile;
    }

    /** "{server}" in a data text becomes this server's base URL. */
    private String withServer(String text) {
        return text == null ? null : text.replace("{server}", server.baseUrl());
    }

    private User userOf(Request request) {
        Integer id = request.token == null ? null : tokens.get(request.token);
        return id == null ? null : usersById.get(id);
    }

    private User find(int mnk, String email) {
        return email == null ? null : users.get(key(mnk, normal(email)));
    }

    /** The accounts a hook names: ?email=E and, optionally, &id_mnk=N. */
    private List<User> matching(Request request) {
        String email = normal(param(request, "email"));
        String mnk = param(request, "id_mnk");
        List<User> matches = new ArrayList<>();
        for (User user : users.values()) {
            if (user.email.equals(email) && (mnk == null || String.valueOf(user.mnk).equals(mnk))) {
                matches.add(user);
            }
        }
        return matches;
    }

    private static String param(Request request, String name) {
        return request.query.containsKey(name) ? request.query.get(name) : request.form.get(name);
    }

    private static JsonObject ids(List<User> users) {
        JsonArray ids = new JsonArray();
        users.forEach(user -> ids.add(user.id));
        JsonObject reply = new JsonObject();
        reply.add("id_user", ids);
        return reply;
    }

    private String newToken(User user) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, user.id);
        return token;
    }

    private String newSalt() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "yyyy/MM/dd" (registration), "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"; null if none fits. */
    private static LocalDate parseDate(String text) {
        if (text == null) {
            return null;
        }
        String day = text.trim().replace('/', '-');
        day = day.length() > 10 ? day.substring(0, 10) : day;
        try {
            return LocalDate.parse(day, DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private LocalDate today() {
        return Instant.ofEpochSecond(server.now()).atZone(ZoneOffset.UTC).toLocalDate();
    }

    private static JsonObject jsonObject(Request request) {
        try {
            JsonElement body = request.json();
            return body.isJsonObject() ? body.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonObject object, String name) {
        return object == null || !object.has(name) || object.get(name).isJsonNull() ? null : object.get(name).getAsString();
    }

    private static String key(int mnk, String email) {
        return mnk + "|" + email;
    }

    private static String normal(String email) {
        return email == null ? null : email.trim().toLowerCase();
    }

    private static String nonEmpty(String text) {
        return text == null ? "" : text.trim();
    }

    private static int intOr(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static JsonObject langs(String es, String eu) {
        JsonObject langs = new JsonObject();
        langs.addProperty("es", es);
        langs.addProperty("eu", eu);
        return langs;
    }

    /** {"errorea":{kodea,mezua,mota}} plus "langs":{es,eu}, with the given status. */
    static Reply error(int status, String es, String eu) {
        JsonObject body = StandInServer.error(status, es);
        body.add("langs", langs(es, eu));
        return Reply.json(status, body);
    }

    private static Reply refusal(int code, String es, String eu) {
        JsonObject body = StandInServer.error(code, es);
        body.add("langs", langs(es, eu));
        return Reply.json(200, body);
    }

    private static Reply unauthorized() {
        return error(401, "Sesión no válida. Vuelve a iniciar sesión.", "Saioa ez da baliozkoa. Hasi saioa berriro.");
    }

    private StandInServer.Route timed(StandInServer.Route route) {
        return request -> System.nanoTime() - request.received >= loginTimeoutMillis * 1000000
                ? error(408, "La solicitud ha tardado demasiado.", "Eskaerak gehiegi iraun du.")
                : route.handle(request);
    }

    /** Answers 405 to any other method. */
    static StandInServer.Route only(String method, StandInServer.Route route) {
        return request -> method.equals(request.method) || ("GET".equals(method) && "HEAD".equals(request.method))
                ? route.handle(request)
                : error(405, "Método no permitido: " + request.method, "Metodo ez onartua: " + request.method);
    }
}
