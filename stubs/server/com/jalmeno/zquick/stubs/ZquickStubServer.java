/*
 * Stands in for the app's server, which can't be had here. A small working server for the eight
 * endpoints that ZquickApiService calls: it keeps users and runs in memory and computes every
 * answer (tokens, best times, achievements, rankings, run charts) from what it was sent. Every
 * call is a form-encoded POST; every reply is {"response": {...}} with "error" and, when that is
 * true, "error_message". The hour the day's race closes is the system property
 * zquick.stub.raceEndHour (22 unless set).
 */
package com.jalmeno.zquick.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ZquickStubServer {

    private static final Pattern TIME = Pattern.compile("(\\d{2,}):([0-5]\\d):([0-5]\\d)");
    private static final List<String> LEVELS = Arrays.asList("2", "5", "10");

    private static class Account {
        String name, surname, sex, mail, password;
        Date birth;
    }

    private static class Corrida {
        int id, carreraId, nivel, seconds;
        Account runner;
        String fechaHora, day, tiempo, ritmo;
        float velMax, velMin;
        float[] mediciones = new float[0];
    }

    /** A reply with error true and this message. */
    private static class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    private final HttpServer server;
    private final String raceEnd = String.format("%02d:00", Integer.getInteger("zquick.stub.raceEndHour", 22));
    private final Map<String, Account> byMail = new HashMap<String, Account>();
    private final Map<String, Account> byToken = new HashMap<String, Account>();
    private final List<Corrida> corridas = new ArrayList<Corrida>();
    /** Carrera ids by day and level, e.g. "05/03/2026 5". */
    private final Map<String, Integer> carreras = new HashMap<String, Integer>();

    /** Starts listening on 127.0.0.1; port 0 takes a free one. */
    public ZquickStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** The endpoint base to give the app. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/chart/")) {
            Corrida c = findCorrida(name.replace(".png", ""));
            if (c == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "image/png", chart(c.mediciones));
            }
            return;
        }
        JsonObject body;
        try {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            body = answer(name, form);
            if (body == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            body.addProperty("error", false);
        } catch (Refusal r) {
            body = new JsonObject();
            body.addProperty("error", true);
            body.addProperty("error_message", r.getMessage());
        }
        JsonObject reply = new JsonObject();
        reply.add("response", body);
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String endpoint, Map<String, String> form) throws Refusal {
        JsonObject out = new JsonObject();
        switch (endpoint) {
            case "register-user": {
                Account a = new Account();
                fillProfile(a, form, "yyyy-MM-dd");
                a.mail = field(form, "mail");
                a.password = field(form, "password");
                if (byMail.containsKey(a.mail)) {
                    throw new Refusal("Ya hay una cuenta con ese correo");
                }
                byMail.put(a.mail, a);
                out.addProperty("app_token", newToken(a));
                return out;
            }
            case "login-user": {
                Account a = byMail.get(field(form, "mail"));
                if (a == null) {
                    throw new Refusal("No hay ninguna cuenta con ese correo");
                }
                if (!a.password.equals(field(form, "password"))) {
                    throw new Refusal("Contraseña incorrecta");
                }
                out.addProperty("app_token", newToken(a));
                return out;
            }
            case "update-user":
                fillProfile(account(form), form, "dd/MM/yyyy");
                return out;
            case "get-user":
                return profile(account(form));
            case "save-corrida":
                return save(account(form), form);
            case "get-logros": {
                Account a = account(form);
                for (String level : LEVELS) {
                    JsonArray list = new JsonArray();
                    for (Corrida c : byTime(runsOf(a, Integer.parseInt(level)))) {
                        JsonObject logro = new JsonObject();
                        logro.addProperty("corrida_id", c.id);
                        logro.addProperty("posicion", ranking(c.day, c.nivel, a.sex).indexOf(c) + 1);
                        logro.addProperty("tiempo", c.tiempo);
                        logro.addProperty("fecha", c.day);
                        list.add(logro);
                    }
                    out.add(level, list);
                }
                return out;
            }
            case "get-ranking": {
                account(form);
                String day = format(date(form, "fecha", "dd/MM/yyyy"), "dd/MM/yyyy");
                String sex = sex(form, "sexo");
                for (String level : LEVELS) {
                    JsonArray list = new JsonArray();
                    List<Corrida> ranking = ranking(day, Integer.parseInt(level), sex);
                    for (int i = 0; i < ranking.size(); i++) {
                        Corrida c = ranking.get(i);
                        JsonObject item = new JsonObject();
                        item.addProperty("posicion", i + 1);
                        item.addProperty("nombre", c.runner.name + " " + c.runner.surname);
                        item.addProperty("tiempo", c.tiempo);
                        list.add(item);
                    }
                    out.add(level, list);
                }
                return out;
            }
            case "get-corrida": {
                Account a = account(form);
                Corrida c = findCorrida(field(form, "corrida_id"));
                if (c == null || c.runner != a) {
                    throw new Refusal("No existe esa carrera");
                }
                out.add("corrida", run(c));
                return out;
            }
            default:
                return null;
        }
    }

    private JsonObject save(Account a, Map<String, String> form) throws Refusal {
        Corrida c = new Corrida();
        c.runner = a;
        Date when = date(form, "fechaHora", "dd/MM/yyyy kk:mm:ss");
        c.fechaHora = field(form, "fechaHora");
        c.day = format(when, "dd/MM/yyyy");
        String nivel = field(form, "nivel");
        if (!LEVELS.contains(nivel)) {
            throw invalid("nivel");
        }
        c.nivel = Integer.parseInt(nivel);
        c.tiempo = field(form, "tiempo");
        c.seconds = seconds(c.tiempo, "tiempo");
        if (c.seconds == 0) {
            throw invalid("tiempo");
        }
        c.ritmo = field(form, "ritmo");
        seconds(c.ritmo, "ritmo");
        c.velMax = number(form, "vel_max");
        c.velMin = number(form, "vel_min");
        String mediciones = form.get("mediciones");
        if (mediciones != null) {
            try {
                JsonArray speeds = JsonParser.parseString(mediciones).getAsJsonArray();
                c.mediciones = new float[speeds.size()];
                for (int i = 0; i < speeds.size(); i++) {
                    c.mediciones[i] = speeds.get(i).getAsFloat();
                }
            } catch (RuntimeException e) {
                throw invalid("mediciones");
            }
        }
        String carrera = c.day + " " + c.nivel;
        if (!carreras.containsKey(carrera)) {
            carreras.put(carrera, carreras.size() + 1);
        }
        c.carreraId = carreras.get(carrera);
        c.id = corridas.size() + 1;
        corridas.add(c);
        JsonObject out = new JsonObject();
        out.addProperty("carrera_id", String.valueOf(c.carreraId));
        out.addProperty("corrida_id", String.valueOf(c.id));
        return out;
    }

    private JsonObject profile(Account a) {
        JsonObject out = new JsonObject();
        JsonObject user = new JsonObject();
        user.addProperty("nombre", a.name);
        user.addProperty("apellido", a.surname);
        user.addProperty("sexo", a.sex);
        user.addProperty("fecha_nacimiento", format(a.birth, "dd/MM/yyyy"));
        out.add("user_profile", user);

        List<Corrida> all = runsOf(a, 0);
        out.add("ultima_carrera", all.isEmpty() ? JsonNull.INSTANCE : run(all.get(all.size() - 1)));
        Corrida fastest = null;
        for (Corrida c : all) {
            if (fastest == null || speed(c) > speed(fastest)) {
                fastest = c;
            }
        }
        JsonElement bestSpeed = JsonNull.INSTANCE;
        if (fastest != null) {
            JsonObject speed = new JsonObject();
            speed.addProperty("fecha", fastest.day);
            speed.addProperty("velocidad", speed(fastest));
            bestSpeed = speed;
        }
        out.add("mejor_velocidad_media", bestSpeed);
        for (String level : LEVELS) {
            List<Corrida> runs = byTime(runsOf(a, Integer.parseInt(level)));
            JsonElement best = JsonNull.INSTANCE;
            if (!runs.isEmpty()) {
                JsonObject time = new JsonObject();
                time.addProperty("fecha", runs.get(0).day);
                time.addProperty("tiempo", runs.get(0).tiempo);
                best = time;
            }
            out.add("mejor_tiempo_" + level + "k", best);
        }
        out.addProperty("hora_finalizacion_carrera", raceEnd);
        return out;
    }

    private JsonObject run(Corrida c) {
        JsonObject run = new JsonObject();
        run.addProperty("corrida_id", String.valueOf(c.id));
        run.addProperty("fecha", c.fechaHora);
        run.addProperty("tiempo", c.tiempo);
        run.addProperty("ritmo", c.ritmo);
        run.addProperty("vel_min", c.velMin);
        run.addProperty("vel_max", c.velMax);
        run.addProperty("url_chart", url() + "/chart/" + c.id + ".png");
        JsonObject carrera = new JsonObject();
        carrera.addProperty("fecha", c.day);
        carrera.addProperty("nivel", c.nivel);
        run.add("Carrera", carrera);
        return run;
    }

    /** Average speed in km/h. */
    private static float speed(Corrida c) {
        return c.nivel * 3600f / c.seconds;
    }

    /** The runner's corridas in the order they were saved; level 0 takes every level. */
    private List<Corrida> runsOf(Account a, int nivel) {
        List<Corrida> runs = new ArrayList<Corrida>();
        for (Corrida c : corridas) {
            if (c.runner == a && (nivel == 0 || c.nivel == nivel)) {
                runs.add(c);
            }
        }
        return runs;
    }

    /** One carrera's corridas by runners of one sex, fastest first. */
    private List<Corrida> ranking(String day, int nivel, String sex) {
        List<Corrida> runs = new ArrayList<Corrida>();
        for (Corrida c : corridas) {
            if (c.day.equals(day) && c.nivel == nivel && c.runner.sex.equals(sex)) {
                runs.add(c);
            }
        }
        return byTime(runs);
    }

    private static List<Corrida> byTime(List<Corrida> runs) {
        Collections.sort(runs, new Comparator<Corrida>() {
            @Override
            public int compare(Corrida a, Corrida b) {
                return Integer.compare(a.seconds, b.seconds);
            }
        });
        return runs;
    }

    private Corrida findCorrida(String id) {
        for (Corrida c : corridas) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    private void fillProfile(Account a, Map<String, String> form, String birthFormat) throws Refusal {
        String name = field(form, "name");
        String surname = field(form, "surname");
        String sex = sex(form, "sex");
        a.birth = date(form, "fecha_nac", birthFormat);
        a.name = name;
        a.surname = surname;
        a.sex = sex;
    }

    private String newToken(Account a) {
        String token = UUID.randomUUID().toString();
        byToken.put(token, a);
        return token;
    }

    private Account account(Map<String, String> form) throws Refusal {
        Account a = byToken.get(form.get("app_token"));
        if (a == null) {
            throw new Refusal("Sesión no válida. Vuelve a entrar.");
        }
        return a;
    }

    private static String field(Map<String, String> form, String name) throws Refusal {
        String value = form.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal("Falta el campo " + name);
        }
        return value.trim();
    }

    private static Refusal invalid(String name) {
        return new Refusal("Valor no válido para " + name);
    }

    private static String sex(Map<String, String> form, String name) throws Refusal {
        String sex = field(form, name);
        if (!sex.equals("M") && !sex.equals("F")) {
            throw invalid(name);
        }
        return sex;
    }

    private static Date date(Map<String, String> form, String name, String pattern) throws Refusal {
        SimpleDateFormat parser = new SimpleDateFormat(pattern);
        parser.setLenient(false);
        try {
            return parser.parse(field(form, name));
        } catch (ParseException e) {
            throw invalid(name);
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    private static int seconds(String time, String name) throws Refusal {
        Matcher m = TIME.matcher(time);
        if (!m.matches()) {
            throw invalid(name);
        }
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3));
    }

    private static float number(Map<String, String> form, String name) throws Refusal {
        try {
            return Float.parseFloat(field(form, name));
        } catch (NumberFormatException e) {
            throw invalid(name);
        }
    }

    /** A line of the run's speeds over its course, scaled to the fastest; blank without speeds. */
    private static byte[] chart(float[] speeds) throws IOException {
        int width = 400, height = 200, margin = 10;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.GRAY);
        g.drawLine(margin, height - margin, width - margin, height - margin);
        g.drawLine(margin, margin, margin, height - margin);
        float max = 0;
        for (float s : speeds) {
            max = Math.max(max, s);
        }
        if (speeds.length > 0 && max > 0) {
            g.setColor(new Color(0xC6, 0x28, 0x28));
            g.setStroke(new BasicStroke(3));
            int[] xs = new int[speeds.length];
            int[] ys = new int[speeds.length];
            for (int i = 0; i < speeds.length; i++) {
                xs[i] = margin + (speeds.length == 1 ? 0 : i * (width - 2 * margin) / (speeds.length - 1));
                ys[i] = height - margin - Math.round(speeds[i] / max * (height - 2 * margin));
            }
            g.drawPolyline(xs, ys, speeds.length);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
