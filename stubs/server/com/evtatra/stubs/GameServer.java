/*
 * Stand-in for the game's server, which can't be had here: a JSON server on localhost that answers
 * the app's APIService calls, keeping each device's state (by its imei) in memory.
 */
package com.evtatra.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the app's HTTP calls on a loopback port with JSON, one synchronized handler routing by
 * path, so requests never run at once against the shared device map. A settings request reads its
 * fields from the URL query and any other path from a JSON body. Each request's imei picks an
 * in-memory Device, created on first sight; a missing imei gives "" and so shares one device. A
 * spin above MAX_SPIN_POINTS sets suspended, which stays set and blocks later spins. Redeem pays
 * out whole rupees, for example 237 points give 23 rupees and leave 7 points, and an unknown path
 * gets 404 with no body.
 */
public class GameServer {
    static final int MAX_SPIN_POINTS = 100; // the wheel's largest segment
    static final int POINTS_PER_RUPEE = 10;
    static final int CHECK_IN_BONUS = 100;
    static final int VIDEO_REWARD = 20;
    static final int MIN_REDEEM_RUPEES = 10;
    static final int[][] MILESTONES = {{100, 499}, {500, 999}, {1000, 5000}};

    private static class Device {
        int total;
        int played;
        boolean suspended;
        LocalDate checkIn;
        final StringBuilder payments = new StringBuilder();
        final StringBuilder chat = new StringBuilder();
    }

    private final Gson gson = new Gson();
    private final Map<String, Device> devices = new HashMap<>();
    private final HttpServer server;

    /** Starts on the given port of localhost, 0 for a free one. */
    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonObject request = path.equals("settings") ? query(exchange.getRequestURI().getRawQuery())
                : gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        Device device = devices.computeIfAbsent(text(request, "imei"), imei -> new Device());
        Object answer;
        switch (path) {
            case "settings": answer = settings(device); break;
            case "score": answer = spin(device, request.get("spinPoints").getAsInt()); break;
            case "dailyCheckIn": answer = checkIn(device); break;
            case "watchVideo":
                device.total += VIDEO_REWARD;
                answer = score(device, "You earned " + VIDEO_REWARD + " points for the video.");
                break;
            case "paymentHistory": answer = score(device, ""); break;
            case "redeem": answer = redeem(device, request); break;
            case "feedback": answer = feedback(device, text(request, "message")); break;
            default: exchange.sendResponseHeaders(404, -1); exchange.close(); return;
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> settings(Device device) {
        List<Map<String, Integer>> milestones = new ArrayList<>();
        for (int i = 0; i < MILESTONES.length; i++) {
            Map<String, Integer> milestone = new LinkedHashMap<>();
            milestone.put("id", i + 1);
            milestone.put("startPoints", MILESTONES[i][0]);
            milestone.put("endPoints", MILESTONES[i][1]);
            milestones.add(milestone);
        }
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("milestones", milestones);
        settings.put("numberOfTimesWatchVideoPerHour", 3);
        settings.put("showPopUpAdAfterNumberOfSpins", 3);
        settings.put("numberOfPlaysInSession", 4);
        settings.put("inspirationForMilestoneMessage", "You are close to your next milestone!");
        settings.put("milestoneAchievementCongratsMessage", "Congratulations, you reached a milestone!");
        settings.put("paymentInstruction", "Every " + POINTS_PER_RUPEE + " points make one rupee in your wallet."
                + " Redeem from " + MIN_REDEEM_RUPEES + " rupees.");
        settings.put("currentPointTotal", device.total);
        settings.put("chatHistory", device.chat.toString());
        return settings;
    }

    private Map<String, Object> spin(Device device, int spinPoints) {
        if (device.suspended || spinPoints > MAX_SPIN_POINTS) {
            device.suspended = true;
            return score(device, "This device is suspended: it reported more points than the wheel gives.");
        }
        device.total += spinPoints;
        device.played += spinPoints;
        return score(device, "You won " + spinPoints + " points.");
    }

    private Map<String, Object> checkIn(Device device) {
        if (LocalDate.now().equals(device.checkIn))
            return score(device, "You have already checked in today. Come back tomorrow.");
        device.checkIn = LocalDate.now();
        device.total += CHECK_IN_BONUS;
        return score(device, "Daily check-in: " + CHECK_IN_BONUS + " points.");
    }

    private Map<String, Object> redeem(Device device, JsonObject request) {
        int wallet = device.total / POINTS_PER_RUPEE;
        if (wallet < MIN_REDEEM_RUPEES)
            return score(device, "Your wallet has " + wallet + " rupees; you can redeem from " + MIN_REDEEM_RUPEES + " rupees.");
        String contact = request.has("paymentMobileNumber") ? text(request, "paymentMobileNumber") : text(request, "mobileNumber");
        device.payments.append(wallet).append(" rupees by option ").append(text(request, "paymentOptionId"))
                .append(" to ").append(contact).append('\n');
        device.total -= wallet * POINTS_PER_RUPEE;
        return score(device, wallet + " rupees are on their way to " + contact + ".");
    }

    private String feedback(Device device, String message) {
        String reply = "Thank you, we have received your message: " + message;
        device.chat.append("<b>You:</b> ").append(message).append("<br/><b>Support:</b> ").append(reply).append("<br/>");
        return reply;
    }

    private Map<String, Object> score(Device device, String message) {
        Map<String, Object> score = new LinkedHashMap<>();
        score.put("currentPointTotal", device.total);
        score.put("playingPoints", device.played);
        score.put("walletRupees", device.total / POINTS_PER_RUPEE);
        score.put("isSuspended", device.suspended ? 1 : 0);
        score.put("message", message);
        score.put("paymentHistory", device.payments.length() == 0 ? "No payments yet." : device.payments.toString());
        return score;
    }

    private static JsonObject query(String rawQuery) throws IOException {
        JsonObject query = new JsonObject();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.addProperty(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return query;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
