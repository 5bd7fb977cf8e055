/*
 * Stand-in for the contest routes: the phases, questions and answers of the users API
 * (/app_multimedia/getAnswers, setAnswers), the data-transfer consent API (/api/user/...) and the
 * ranking of the config API (/android_app/getUserRanking). Contests come from "contests" in
 * data.json; phase dates are offsets in seconds from the moment the server started, on its clock.
 * What users answer and decide is kept in memory; results and rankings are computed from it.
 *
 * Rules chosen here:
 * - Contests need an active account of the community in the path: an inactive account, or one of
 *   another community, gets 403 with an "errorea" body on getAnswers and setAnswers.
 * - A question scores its "puntos" (default 1) when the choice matches right_answer exactly (one
 *   right id for opcion, the whole set for seleccion); texto_libre and questions without a right
 *   answer don't score. Ranking phase 0 means the whole contest.
 * - resultado_valor_es/eu is each response's share of the users who answered that question (the
 *   app shows it only where resultados_visibles is "1"); result_es/eu, a vote count, only there.
 * - "{server}" in the data's texts and image URLs is answered as this server's base URL.
 * - Refusals carry {"errorea":{kodea,mezua,mota},"langs":{es,eu}}: 401 bad token, 403 not allowed
 *   or phase not open, 404 unknown contest or phase, 400 a bad answer list, 409 already answered
 *   in the current re-answer window.
 *
 * Data: contests [{id_contest, name_es/eu, thanks_es/eu, consent?: {the DataTransferContent keys,
 * accepted_es/eu}, phases: [{id_phase, name_es/eu, start_offset, end_offset, period_init_offset?,
 * window_size (string, seconds), resultados_visibles ("1"/"0"), questions: [{id_question,
 * question_type, question_style, respuesta_obligatoria, puntos?, name_/texto_/image_es/eu,
 * responses: [{id_response, name_/texto_/image_es/eu, right_answer?}]}]}]}].
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

public class ContestRoutes implements StandInServer.Routes {

    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter NEXT_WINDOW =
            DateTimeFormatter.ofPattern("dd/MM HH:mm").withZone(ZoneOffset.UTC);
    private static final int MAX_TEXT = 2000;

    private record Answer(int responseId, String text) {
    }

    /** One user's answers to one phase, and the times of every submit. */
    private static class Entry {
        final List<Long> submissions = new ArrayList<>();
        Map<Integer, List<Answer>> answers = new LinkedHashMap<>();

        long last() {
            return submissions.get(submissions.size() - 1);
        }
    }

    /** A refusal: thrown inside a handler, answered as its reply. */
    private static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Reply reply;

        Refusal(int status, String es, String eu) {
            super(es, null, false, false);
            reply = AccountRoutes.error(status, es, eu);
        }
    }

    private final Object lock = new Object();
    private final Map<Integer, JsonObject> contests = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> phases = new HashMap<>();
    private final Map<Integer, Integer> contestOfPhase = new HashMap<>();
    /** phase id → user id → answers. */
    private final Map<Integer, Map<Integer, Entry>> entries = new HashMap<>();
    /** contest id → user id → consent decision (0 or 1). */
    private final Map<Integer, Map<Integer, Integer>> consents = new HashMap<>();
    private StandInServer server;
    private AccountRoutes accounts;
    private long anchor;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        this.accounts = server.accounts;
        this.anchor = server.now();
        JsonElement list = server.data().get("contests");
        for (JsonElement element : list == null ? new JsonArray() : list.getAsJsonArray()) {
            JsonObject contest = element.getAsJsonObject();
            int id = contest.get("id_contest").getAsInt();
            contests.put(id, contest);
            for (JsonElement phase : contest.getAsJsonArray("phases")) {
                int phaseId = phase.getAsJsonObject().get("id_phase").getAsInt();
                if (Long.parseLong(phase.getAsJsonObject().get("window_size").getAsString()) <= 0) {
                    throw new IllegalStateException("window_size must be > 0 in phase " + phaseId);
                }
                for (JsonElement question : phase.getAsJsonObject().getAsJsonArray("questions")) {
                    if (type(question.getAsJsonObject()).equals("texto_libre")
                            && question.getAsJsonObject().getAsJsonArray("responses").size() > 1) {
                        throw new IllegalStateException("texto_libre takes at most one response in phase " + phaseId);
                    }
                }
                phases.put(phaseId, phase.getAsJsonObject());
                contestOfPhase.put(phaseId, id);
            }
        }
        server.route("app_multimedia/getAnswers", handled("GET", this::getAnswers));
        server.route("app_multimedia/setAnswers", handled("POST", this::setAnswers));
        server.route("api/user/getUserDataTransferContest", handled("GET", this::getConsent));
        server.route("api/user/setUserDataTransferContest", handled("POST", this::setConsent));
        server.route("android_app/getUserRanking", AccountRoutes.only("GET", this::ranking));
    }

    // ---- getAnswers/{id_mnk}/{contest_id} ----

    private Reply getAnswers(Request request) {
        int[] ids = ids(request, 2);
        JsonObject user = viewer(request, ids[0]);
        JsonObject contest = contest(ids[1]);
        JsonArray reply = new JsonArray();
        synchronized (lock) {
            for (JsonElement phase : contest.getAsJsonArray("phases")) {
                reply.add(phaseJson(phase.getAsJsonObject(), user.get("id_user").getAsInt()));
            }
        }
        return Reply.json(reply);
    }

    private JsonObject phaseJson(JsonObject phase, int userId) {
        int phaseId = phase.get("id_phase").getAsInt();
        Map<Integer, Entry> all = entries.getOrDefault(phaseId, Map.of());
        Entry mine = all.get(userId);
        boolean visible = "1".equals(phase.get("resultados_visibles").getAsString());
        JsonObject out = new JsonObject();
        out.addProperty("id_phase", phaseId);
        copy(phase, out, "name_es", "name_eu");
        out.addProperty("start", DATE.format(Instant.ofEpochSecond(start(phase))));
        out.addProperty("end", DATE.format(Instant.ofEpochSecond(end(phase))));
        out.addProperty("result_label", resultLabel(phase, mine));
        out.addProperty("resultados_visibles", phase.get("resultados_visibles").getAsString());
        out.addProperty("window_size", phase.get("window_size").getAsString());
        out.addProperty("period_init", DATE.format(Instant.ofEpochSecond(periodInit(phase))));
        out.addProperty("last_answer_date", mine == null ? null : DATE.format(Instant.ofEpochSecond(mine.last())));
        JsonArray questions = new JsonArray();
        for (JsonElement element : phase.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            int questionId = question.get("id_question").getAsInt();
            Map<Integer, Integer> votes = new HashMap<>();
            int voters = 0;
            for (Entry entry : all.values()) {
                List<Answer> answers = entry.answers.get(questionId);
                if (answers != null) {
                    voters++;
                    answers.forEach(a -> votes.merge(a.responseId(), 1, Integer::sum));
                }
            }
            List<Answer> myAnswers = mine == null ? List.of() : mine.answers.getOrDefault(questionId, List.of());
            boolean freeText = type(question).equals("texto_libre");
            JsonObject q = new JsonObject();
            q.addProperty("id_question", questionId);
            copy(question, q, "name_es", "name_eu", "texto_es", "texto_eu", "question_type");
            q.addProperty("question_style", question.has("question_style") && !question.get("question_style").isJsonNull()
                    ? question.get("question_style").getAsString() : "normal");
            q.addProperty("image_es", withServer(text(question, "image_es")));
            q.addProperty("image_eu", withServer(text(question, "image_eu")));
            q.addProperty("respuesta_obligatoria", required(question) ? 1 : 0);
            JsonArray responses = new JsonArray();
            for (JsonElement r : question.getAsJsonArray("responses")) {
                JsonObject response = r.getAsJsonObject();
                int responseId = response.get("id_response").getAsInt();
                Answer chosen = myAnswers.stream().filter(a -> a.responseId() == responseId).findFirst().orElse(null);
                int count = votes.getOrDefault(responseId, 0);
                String share = freeText ? null : Math.round(voters == 0 ? 0 : 100.0 * count / voters) + "%";
                JsonObject o = new JsonObject();
                o.addProperty("id_response", responseId);
                copy(response, o, "name_es", "name_eu", "texto_es", "texto_eu");
                o.addProperty("image_es", withServer(text(response, "image_es")));
                o.addProperty("image_eu", withServer(text(response, "image_eu")));
                o.addProperty("result_es", !visible || freeText ? null : count + (count == 1 ? " voto" : " votos"));
                o.addProperty("result_eu", !visible || freeText ? null : count + " boto");
                o.addProperty("resultado_valor_es", share);
                o.addProperty("resultado_valor_eu", share);
                o.addProperty("right_answer", rightAnswer(response) ? 1 : 0);
                o.addProperty("UserAnsweredThis", chosen == null ? 0 : 1);
                o.addProperty("UserAnswer", chosen == null ? null : chosen.text());
                responses.add(o);
            }
            q.add("responses", responses);
            questions.add(q);
        }
        out.add("questions", questions);
        return out;
    }

    // ---- setAnswers/{id_mnk}/{contest_id}/{phase_id}/ ----

    private Reply setAnswers(Request request) {
        int[] ids = ids(request, 3);
        JsonObject user = viewer(request, ids[0]);
        JsonObject contest = contest(ids[1]);
        JsonObject phase = phases.get(ids[2]);
        if (phase == null || contestOfPhase.get(ids[2]) != ids[1]) {
            throw new Refusal(404, "La fase no pertenece a este concurso.", "Fasea ez da lehiaketa honetakoa.");
        }
        long now = server.now();
        if (now < start(phase)) {
            throw new Refusal(403, "Esta fase aún no ha empezado.", "Fase hau ez da oraindik hasi.");
        }
        if (now >= end(phase)) {
            throw new Refusal(403, "Esta fase ya ha terminado.", "Fase hau amaitu da.");
        }
        int userId = user.get("id_user").getAsInt();
        synchronized (lock) {
            Entry entry = entries.computeIfAbsent(ids[2], k -> new HashMap<>()).get(userId);
            if (entry != null) {
                long size = Long.parseLong(phase.get("window_size").getAsString());
                long windowStart = periodInit(phase) + Math.floorDiv(now - periodInit(phase), size) * size;
                if (entry.submissions.stream().anyMatch(t -> t >= windowStart && t < windowStart + size)) {
                    String next = NEXT_WINDOW.format(Instant.ofEpochSecond(windowStart + size));
                    throw new Refusal(409, "Ya has respondido en este periodo. Podrás volver a responder desde el " + next + " (UTC).",
                            "Aldi honetan erantzun duzu jada. Berriro erantzun ahal izango duzu " + next + "(e)tik aurrera (UTC).");
                }
            }
            Map<Integer, List<Answer>> answers = parseAnswers(request, phase);
            if (entry == null) {
                entry = new Entry();
                entries.get(ids[2]).put(userId, entry);
            }
            entry.answers = answers;
            entry.submissions.add(now);
            JsonObject reply = new JsonObject();
            reply.addProperty("mezua", "Erantzunak jaso ditugu. / Hemos recibido tus respuestas.");
            reply.addProperty("mota", "success");
            reply.addProperty("kodea", 200);
            reply.addProperty("result_label", resultLabel(phase, entry));
            reply.addProperty("thanks_es", text(contest, "thanks_es"));
            reply.addProperty("thanks_eu", text(contest, "thanks_eu"));
            return Reply.json(reply);
        }
    }

    /**
     * Reads a JSON array of {"id_question","answers":[{"id_response","text"}]}, refusing a question
     * sent twice and merging repeated ids; texto_libre takes its question's only response id (or
     * -1, as when it has none) and keeps the text. Unanswered questions are left out.
     */
    private Map<Integer, List<Answer>> parseAnswers(Request request, JsonObject phase) {
        Map<Integer, JsonObject> questions = new LinkedHashMap<>();
        phase.getAsJsonArray("questions").forEach(q -> questions.put(q.getAsJsonObject().get("id_question").getAsInt(), q.getAsJsonObject()));
        JsonArray body;
        try {
            body = request.json().getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refusal(400, "Se esperaba una lista JSON de respuestas.", "Erantzunen JSON zerrenda bat espero zen.");
        }
        Map<Integer, Map<Integer, Answer>> merged = new LinkedHashMap<>();
        for (JsonElement element : body) {
            JsonObject submit = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            Integer questionId = integer(submit, "id_question");
            JsonObject question = questionId == null ? null : questions.get(questionId);
            if (question == null) {
                throw new Refusal(400, "Pregunta desconocida en esta fase: " + questionId, "Galdera ezezaguna fase honetan: " + questionId);
            }
            if (merged.containsKey(questionId)) {
                throw new Refusal(400, "La pregunta " + questionId + " se ha enviado más de una vez.",
                        questionId + " galdera behin baino gehiagotan bidali da.");
            }
            Map<Integer, Answer> chosen = new LinkedHashMap<>();
            merged.put(questionId, chosen);
            JsonArray answers = submit.has("answers") && submit.get("answers").isJsonArray() ? submit.getAsJsonArray("answers") : new JsonArray();
            for (JsonElement a : answers) {
                JsonObject answer = a.isJsonObject() ? a.getAsJsonObject() : new JsonObject();
                Integer responseId = integer(answer, "id_response");
                Set<Integer> valid = responseIds(question);
                if (type(question).equals("texto_libre")) {
                    int slot = valid.isEmpty() ? -1 : valid.iterator().next();
                    if (responseId != null && responseId != -1 && responseId != slot) {
                        throw new Refusal(400, "La respuesta " + responseId + " no es de la pregunta " + questionId,
                                responseId + " erantzuna ez da " + questionId + " galderarena");
                    }
                    String text = text(answer, "text") == null ? "" : text(answer, "text").trim();
                    if (text.length() > MAX_TEXT) {
                        throw new Refusal(400, "El texto es demasiado largo.", "Testua luzeegia da.");
                    }
                    if (!text.isEmpty()) {
                        chosen.put(slot, new Answer(slot, text));
                    }
                } else {
                    if (responseId == null || !valid.contains(responseId)) {
                        throw new Refusal(400, "La respuesta " + responseId + " no es de la pregunta " + questionId,
                                responseId + " erantzuna ez da " + questionId + " galderarena");
                    }
                    chosen.put(responseId, new Answer(responseId, null));
                }
            }
            if (type(question).equals("opcion") && chosen.size() > 1) {
                throw new Refusal(400, "La pregunta " + questionId + " admite una sola respuesta.",
                        questionId + " galderak erantzun bakarra onartzen du.");
            }
        }
        Map<Integer, List<Answer>> answers = new LinkedHashMap<>();
        merged.forEach((id, chosen) -> {
            if (!chosen.isEmpty()) {
                answers.put(id, List.copyOf(chosen.values()));
            }
        });
        for (JsonObject question : questions.values()) {
            int id = question.get("id_question").getAsInt();
            if (required(question) && !answers.containsKey(id)) {
                throw new Refusal(400, "Falta responder a la pregunta obligatoria " + id + ".",
                        id + " galdera derrigorrezkoa erantzun behar da.");
            }
        }
        if (answers.isEmpty()) {
            throw new Refusal(400, "No has respondido a ninguna pregunta.", "Ez duzu galderarik erantzun.");
        }
        return answers;
    }

    // ---- Scores and labels ----

    /** {correct questions, questions that can score, points}. */
    private int[] score(JsonObject phase, Entry entry) {
        int[] score = new int[3];
        for (JsonElement element : phase.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            Set<Integer> right = new HashSet<>();
            question.getAsJsonArray("responses").forEach(r -> {
                if (rightAnswer(r.getAsJsonObject())) {
                    right.add(r.getAsJsonObject().get("id_response").getAsInt());
                }
            });
            if (right.isEmpty() || type(question).equals("texto_libre")) {
                continue;
            }
            score[1]++;
            Set<Integer> chosen = new HashSet<>();
            if (entry != null) {
                entry.answers.getOrDefault(question.get("id_question").getAsInt(), List.of()).forEach(a -> chosen.add(a.responseId()));
            }
            boolean correct = type(question).equals("opcion") ? chosen.size() == 1 && right.containsAll(chosen) : chosen.equals(right);
            if (correct) {
                score[0]++;
                score[2] += question.has("puntos") ? question.get("puntos").getAsInt() : 1;
            }
        }
        return score;
    }

    private String resultLabel(JsonObject phase, Entry entry) {
        if (entry == null) {
            return "";
        }
        int[] score = score(phase, entry);
        return score[1] == 0 ? "Tus respuestas se han guardado." : "Has acertado " + score[0] + " de " + score[1] + " preguntas.";
    }

    // ---- getUserRanking/{mnk}/{contest}/{phase}/ ----

    /** Always 200 with an array, sorted by points, then by who answered first. */
    private Reply ranking(Request request) {
        JsonArray reply = new JsonArray();
        int mnk;
        int contestId;
        int phaseId;
        try {
            mnk = Integer.parseInt(request.segments[0].trim());
            contestId = Integer.parseInt(request.segments[1].trim());
            phaseId = Integer.parseInt(request.segments[2].trim());
        } catch (RuntimeException e) {
            return Reply.json(reply);
        }
        List<Integer> counted = new ArrayList<>();
        if (phaseId == 0) {
            contestOfPhase.forEach((phase, contest) -> {
                if (contest == contestId) {
                    counted.add(phase);
                }
            });
        } else if (contestOfPhase.containsKey(phaseId) && contestOfPhase.get(phaseId) == contestId) {
            counted.add(phaseId);
        }
        Map<Integer, long[]> totals = new HashMap<>();
        synchronized (lock) {
            for (int phase : counted) {
                entries.getOrDefault(phase, Map.of()).forEach((userId, entry) -> {
                    long[] total = totals.computeIfAbsent(userId, k -> new long[2]);
                    total[0] += score(phases.get(phase), entry)[2];
                    total[1] = Math.max(total[1], entry.last());
                });
            }
        }
        List<JsonObject> users = new ArrayList<>();
        totals.forEach((userId, total) -> {
            JsonObject user = accounts.userById(userId);
            if (user != null && user.get("id_mnk").getAsInt() == mnk) {
                JsonObject row = new JsonObject();
                row.addProperty("id_user", userId);
                row.addProperty("name", user.get("display_name").getAsString());
                row.addProperty("puntos", (int) total[0]);
                row.add("photo", user.get("avatar"));
                row.addProperty("last", total[1]);
                users.add(row);
            }
        });
        users.sort(Comparator.<JsonObject>comparingInt(u -> -u.get("puntos").getAsInt())
                .thenComparingLong(u -> u.get("last").getAsLong())
                .thenComparingInt(u -> u.get("id_user").getAsInt()));
        users.forEach(u -> {
            u.remove("last");
            reply.add(u);
        });
        return Reply.json(reply);
    }

    // ---- Data-transfer consent ----

    /** {"success","data","lang"}: data while undecided, lang once accepted. */
    private Reply getConsent(Request request) {
        JsonObject user = user(request);
        Integer contestId;
        try {
            contestId = Integer.parseInt(request.query.get("id_contest").trim());
        } catch (RuntimeException e) {
            throw new Refusal(400, "Falta id_contest.", "id_contest falta da.");
        }
        JsonObject consent = consentOf(contest(contestId));
        Integer decision;
        synchronized (lock) {
            decision = consents.getOrDefault(contestId, Map.of()).get(user.get("id_user").getAsInt());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("data", consent != null && decision == null ? transferContent(consent) : null);
        JsonObject lang = null;
        if (consent != null && decision != null && decision == 1) {
            lang = new JsonObject();
            lang.addProperty("es", text(consent, "accepted_es"));
            lang.addProperty("eu", text(consent, "accepted_eu"));
            lang.addProperty("thanks_es", text(consent, "thanks_es"));
        }
        reply.add("lang", lang);
        return Reply.json(reply);
    }

    /** Body {"id_contest":N,"status":0|1}. */
    private Reply setConsent(Request request) {
        JsonObject user = user(request);
        JsonObject body;
        try {
            body = request.json().getAsJsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        Integer contestId = integer(body, "id_contest");
        Integer status = integer(body, "status");
        if (contestId == null || status == null || (status != 0 && status != 1)) {
            throw new Refusal(400, "Se esperaba {\"id_contest\":N,\"status\":0|1}.", "{\"id_contest\":N,\"status\":0|1} espero zen.");
        }
        if (consentOf(contest(contestId)) == null) {
            throw new Refusal(404, "Este concurso no pide cesión de datos.", "Lehiaketa honek ez du datu lagapenik eskatzen.");
        }
        synchronized (lock) {
            consents.computeIfAbsent(contestId, k -> new HashMap<>()).put(user.get("id_user").getAsInt(), status);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("status", status);
        return Reply.json(reply);
    }

    /** The contest's consent, or null when it has none or it has expired. */
    private static JsonObject consentOf(JsonObject contest) {
        JsonElement consent = contest.get("consent");
        if (consent == null || !consent.isJsonObject() || "1".equals(text(consent.getAsJsonObject(), "expired"))) {
            return null;
        }
        return consent.getAsJsonObject();
    }

    private JsonObject transferContent(JsonObject consent) {
        JsonObject data = new JsonObject();
        data.addProperty("id", consent.get("id").getAsInt());
        copy(consent, data, "name", "created_at", "id_privacy", "expired", "link_text_es", "link_text_eu",
                "question_es", "question_eu", "thanks_es", "thanks_eu");
        data.addProperty("link_es", withServer(text(consent, "link_es")));
        data.addProperty("link_eu", withServer(text(consent, "link_eu")));
        data.addProperty("text_es", text(consent, "text_es") == null ? "" : withServer(text(consent, "text_es")));
        data.addProperty("text_eu", text(consent, "text_eu") == null ? "" : withServer(text(consent, "text_eu")));
        data.addProperty("img_url", withServer(text(consent, "img_url")));
        return data;
    }

    // ---- Helpers ----

    /** The route with its method checked and Refusals answered. */
    private static StandInServer.Route handled(String method, StandInServer.Route route) {
        return AccountRoutes.only(method, request -> {
            try {
                return route.handle(request);
            } catch (Refusal refusal) {
                return refusal.reply;
            }
        });
    }

    private JsonObject user(Request request) {
        JsonObject user = accounts.userForToken(request.token);
        if (user == null) {
            throw new Refusal(401, "Sesión no válida. Vuelve a iniciar sesión.", "Saioa ez da baliozkoa. Hasi saioa berriro.");
        }
        return user;
    }

    /** The token's user, if it may see the contests of community mnk. */
    private JsonObject viewer(Request request, int mnk) {
        JsonObject user = user(request);
        if (user.get("id_mnk").getAsInt() != mnk) {
            throw new Refusal(403, "Este concurso no es de tu comunidad.", "Lehiaketa hau ez da zure komunitatekoa.");
        }
        if (user.get("active").getAsInt() != 1) {
            throw new Refusal(403, "Activa tu cuenta para participar en los concursos.",
                    "Aktibatu zure kontua lehiaketetan parte hartzeko.");
        }
        return user;
    }

    private JsonObject contest(int id) {
        JsonObject contest = contests.get(id);
        if (contest == null) {
            throw new Refusal(404, "Concurso desconocido: " + id, "Lehiaketa ezezaguna: " + id);
        }
        return contest;
    }

    /** The first n path segments as ints, or 404. */
    private static int[] ids(Request request, int n) {
        int[] ids = new int[n];
        try {
            for (int i = 0; i < n; i++) {
                ids[i] = Integer.parseInt(request.segments[i].trim());
            }
        } catch (RuntimeException e) {
            throw new Refusal(404, "Ruta incompleta: " + request.rest, "Bide osatugabea: " + request.rest);
        }
        return ids;
    }

    private long start(JsonObject phase) {
        return anchor + phase.get("start_offset").getAsLong();
    }

    private long end(JsonObject phase) {
        return anchor + phase.get("end_offset").getAsLong();
    }

    private long periodInit(JsonObject phase) {
        return phase.has("period_init_offset") ? anchor + phase.get("period_init_offset").getAsLong() : start(phase);
    }

    private static String type(JsonObject question) {
        return question.get("question_type").getAsString().toLowerCase();
    }

    private static boolean required(JsonObject question) {
        return question.has("respuesta_obligatoria") && question.get("respuesta_obligatoria").getAsInt() == 1;
    }

    private static boolean rightAnswer(JsonObject response) {
        return response.has("right_answer") && response.get("right_answer").getAsInt() == 1;
    }

    private static Set<Integer> responseIds(JsonObject question) {
        Set<Integer> ids = new LinkedHashSet<>();
        question.getAsJsonArray("responses").forEach(r -> ids.add(r.getAsJsonObject().get("id_response").getAsInt()));
        return ids;
    }

    /** "{server}" in a data text becomes this server's base URL. */
    private String withServer(String text) {
        return text == null ? null : text.replace("{server}", server.baseUrl());
    }

    private static String text(JsonObject object, String name) {
        return object == null || !object.has(name) || object.get(name).isJsonNull() ? null : object.get(name).getAsString();
    }

    private static Integer integer(JsonObject object, String name) {
        try {
            return object.get(name).getAsInt();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void copy(JsonObject from, JsonObject to, String... names) {
        for (String name : names) {
            to.addProperty(name, text(from, name));
        }
    }
}
