package com.lanravo.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game's backend and its sign-in service, which are not rebuilt: an HTTP server
 * on this machine's loopback that holds accounts and their trophies in memory and answers the
 * calls that ApiClient and UserApi make.
 */
public class Backend {
    public static class Account {
        String id;
        String username;
        transient String password;
        public transient boolean archived;
        public transient int checkins;
        transient final List<Map<String, String>> trophies = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final HttpServer server;

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public void addAccount(String id, String username, String password) {
        Account account = new Account();
        account.id = id;
        account.username = username;
        account.password = password;
        accounts.put(id, account);
    }

    public void addTrophy(String accountId, String id, String name, String state) {
        accounts.get(accountId).trophies.add(new HashMap<>(Map.of("id", id, "name", name, "state", state)));
    }

    public Account account(String id) {
        return accounts.get(id);
    }

    public String trophyState(String accountId, String trophyId) {
        return trophy(accounts.get(accountId), trophyId).get("state");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        Object answer = answer(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(),
                sessions.get(exchange.getRequestHeaders().getFirst("Authorization")), body);
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(answer == null ? 400 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /**
     * The answer to a call ("METHOD /path") made in the session of an account, or in none; null refuses it.
     */
    protected Object answer(String call, Account session, JsonObject body) {
        if (call.equals("POST /sessions")) {
            String username = body.get("username").getAsString();
            String password = body.get("password").getAsString();
            Account account = accounts.values().stream().filter(a -> a.username.equals(username)).findFirst().orElse(null);
            if (account == null || password.isEmpty() || !password.equals(account.password)) {
                return null;
            }
            String token = UUID.randomUUID().toString();
            sessions.put(token, account);
            return Map.of("token", token);
        }
        if (call.equals("GET /me")) {
            return session;
        }
        String[] path = call.split("/");
        Account account = accounts.get(path[2]);
        if (account == null) {
            return null;
        } else if (call.startsWith("PUT ")) {
            account.archived = body.get("archive_user").getAsBoolean();
            return account;
        } else if (call.endsWith("/checkin")) {
            account.checkins++;
            return Map.of();
        } else if (call.endsWith("/trophies")) {
            return account.trophies;
        } else if (call.endsWith("/profile")) {
            long earned = account.trophies.stream().filter(t -> t.get("state").matches("AWARDED|CLAIMED")).count();
            return Map.of("trophiesEarned", earned, "trophiesTotal", account.trophies.size());
        }
        // POST /users/{id}/trophies/{trophyId}/claim: only an AWARDED trophy can be claimed.
        Map<String, String> trophy = trophy(account, path[4]);
        if (trophy == null || !trophy.get("state").equals("AWARDED")) {
            return null;
        }
        trophy.put("state", body.get("state").getAsString());
        return trophy;
    }

    private static Map<String, String> trophy(Account account, String trophyId) {
        return account.trophies.stream().filter(t -> t.get("id").equals(trophyId)).findFirst().orElse(null);
    }
}
