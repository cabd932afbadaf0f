/*
 * Stand-in for the app's backend server, which can't be had: a small working replacement on
 * loopback, JDK only. It keeps its own state (accounts, api tokens, each driver's ready status and
 * position, orders), loaded from a seed file, and computes every answer from that state.
 *
 * Start: java stubs/backend/BackendServer.java stubs/backend/seed.properties 8080
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class BackendServer {
    private static final String[] ORDER_FIELDS = {"order_jasa", "lokasi_driver", "lokasi_jemput", "lokasi_tujuan",
            "lokasi_jemput_teks", "lokasi_tujuan_teks", "biaya", "nama_customer", "hp_customer"};
    private static final String[] KURIR_FIELDS = {"nama_penerima", "nohp_penerima", "barang", "talangan",
            "talangan_dibayar", "jasa_dibayar", "patokan"};
    private static final String[] ORDER_STATUS_TEKS = {"Dibatalkan", "Menjemput", "Mengantar", "Selesai"};

    /** Accounts by username: password, nama, hp, aktif, status ("0" off, "1" ready, "2" on an order), lokasi. */
    public final Map<String, Map<String, String>> drivers = new TreeMap<>();
    /** Orders by id: the seed's fields (order_jasa, places, biaya, customer, courier fields), driver (none while waiting), order_status, tgl, keterangan. */
    public final Map<String, Map<String, String>> orders = new TreeMap<>();
    /** Username by api token, while the login lasts. */
    public final Map<String, String> tokens = new HashMap<>();
    private final HttpServer server;

    /** Loads the seed ("driver.<username>.<field>" and "order.<id>.<field>" lines) and listens on loopback. */
    public BackendServer(Path seed, int port) throws IOException {
        Properties properties = new Properties();
        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(seed), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        for (String key : properties.stringPropertyNames()) {
            String[] part = key.split("\\.", 3);
            Map<String, Map<String, String>> table = part[0].equals("driver") ? drivers : orders;
            table.computeIfAbsent(part[1], k -> new HashMap<>(Map.of("id", k))).put(part[2], properties.getProperty(key));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Backend on http://127.0.0.1:" + backend.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> answer;
        if (path.equals("/driver/login")) {
            answer = login(params.get("username"), params.get("password"));
        } else {
            String token = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", "");
            String username = tokens.get(token);
            if (username == null) {
                answer = refuse("Sesi login tidak berlaku, silahkan login ulang.");
            } else if (path.equals("/driver/logout")) {
                tokens.remove(token);
                answer = success();
            } else {
                answer = driverRequest(path, username, drivers.get(username), params);
            }
        }
        byte[] body = json(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> login(String username, String password) {
        Map<String, String> driver = drivers.get(username);
        if (driver == null || password == null || !password.equals(driver.get("password"))) {
            return refuse("Username atau password salah.");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, username);
        Map<String, Object> answer = success();
        answer.put("api_token", token);
        answer.put("username", username);
        answer.put("nama", driver.get("nama"));
        answer.put("hp", driver.get("hp"));
        return answer;
    }

    private Map<String, Object> driverRequest(String path, String username, Map<String, String> driver, Map<String, String> params) {
        Map<String, Object> answer = success();
        switch (path) {
            case "/driver/dashboard":
                return dashboard(username, driver);
            case "/driver/update/status":
                String status = params.get("status");
                if (!"0".equals(status) && !"1".equals(status)) {
                    return refuse("Status tidak dikenal.");
                }
                driver.put("status", status);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("status", status);
                data.put("status_teks", status.equals("1") ? "SIAP NGOJEK" : "TIDAK NGOJEK");
                answer.put("data", data);
                return answer;
            case "/driver/update/lokasi":
                driver.put("lokasi", params.get("lokasi"));
                return answer;
            case "/driver/order":
                if (!"pekan".equals(params.get("jenis"))) {
                    return refuse("Jenis data tidak dikenal.");
                }
                answer.put("data", rows(username, weekStart()));
                return answer;
            case "/driver/order/update":
                return updateOrder(username, driver, params);
            default:
                return null;
        }
    }

    private Map<String, Object> dashboard(String username, Map<String, String> driver) {
        boolean aktif = Boolean.parseBoolean(driver.get("aktif"));
        Map<String, String> active = activeOrder(username);
        if (active == null && aktif && "1".equals(driver.get("status"))) {
            active = orders.values().stream().filter(o -> o.get("driver") == null).findFirst().orElse(null);
            if (active != null) {
                active.put("driver", username);
                active.put("order_status", "1");
                active.put("tgl", LocalDate.now().toString());
                active.put("lokasi_driver", driver.getOrDefault("lokasi", active.get("lokasi_jemput")));
                driver.put("status", "2");
            }
        }
        Map<String, Object> answer = success();
        answer.put("driver_status_akun", aktif);
        answer.put("driver_status_akun_teks", aktif ? "Akun aktif." : "Akun anda dinonaktifkan, silahkan hubungi operator.");
        answer.put("is_order_aktif", active != null);
        if (active != null) {
            answer.put("order_aktif", orderAktif(active));
        }
        answer.put("saldo_akhir_pekan", rupiah(earned(username, weekStart())));
        answer.put("point_akhir_pekan", finished(username, weekStart()).count() + " Point");
        answer.put("saldo_hari_ini", rupiah(earned(username, LocalDate.now())));
        answer.put("driver_status", Integer.parseInt(driver.getOrDefault("status", "0")));
        List<Object> today = rows(username, LocalDate.now());
        answer.put("is_data_hari_ini", !today.isEmpty());
        answer.put("data_hari_ini", today);
        return answer;
    }

    private Map<String, Object> updateOrder(String username, Map<String, String> driver, Map<String, String> params) {
        Map<String, String> order = orders.get(params.get("order_id"));
        String status = params.get("status");
        if (order == null || order != activeOrder(username)) {
            return refuse("Order tidak ditemukan atau sudah tidak aktif.");
        }
        String current = order.get("order_status");
        if ("0".equals(status)) {
            String keterangan = params.get("keterangan");
            if (keterangan == null || keterangan.isEmpty()) {
                return refuse("Alasan batal harus diisi.");
            }
            order.put("keterangan", keterangan);
        } else if (!(current.equals("1") && "2".equals(status)) && !(current.equals("2") && "3".equals(status))) {
            return refuse("Status order " + ORDER_STATUS_TEKS[Integer.parseInt(current)] + " tidak bisa diubah ke " + status + ".");
        }
        order.put("order_status", status);
        if (!status.equals("2")) {
            order.put("tgl", LocalDate.now().toString());
            driver.put("status", "1");
        }
        return success();
    }

    private Map<String, String> activeOrder(String username) {
        return orders.values().stream().filter(o -> username.equals(o.get("driver"))
                && ("1".equals(o.get("order_status")) || "2".equals(o.get("order_status")))).findFirst().orElse(null);
    }

    private Map<String, Object> orderAktif(Map<String, String> order) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", order.get("id"));
        data.put("order_no", "ORD-" + order.get("id"));
        data.put("order_jasa_teks", jasaTeks(order));
        data.put("order_status", order.get("order_status"));
        for (String field : ORDER_FIELDS) {
            data.put(field, order.get(field));
        }
        long biaya = Long.parseLong(order.get("biaya"));
        data.put("biaya_teks", rupiah(biaya));
        if ("kurir".equals(order.get("order_jasa"))) {
            for (String field : KURIR_FIELDS) {
                data.put(field, order.get(field));
            }
            long talangan = Long.parseLong(order.get("talangan"));
            data.put("talangan_teks", rupiah(talangan));
            data.put("total", String.valueOf(biaya + talangan));
            data.put("total_teks", rupiah(biaya + talangan));
        }
        return data;
    }

    /** The driver's orders dated from the given day on. */
    private Stream<Map<String, String>> since(String username, LocalDate from) {
        return orders.values().stream().filter(o -> username.equals(o.get("driver")) && !LocalDate.parse(o.get("tgl")).isBefore(from));
    }

    private List<Object> rows(String username, LocalDate from) {
        return since(username, from).map(order -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("order_id", order.get("id"));
            row.put("jenis_jasa", jasaTeks(order));
            row.put("biaya_teks", ribuan(Long.parseLong(order.get("biaya"))));
            row.put("keterangan", order.getOrDefault("keterangan", ""));
            row.put("tgl_transaksi", order.get("tgl"));
            row.put("order_status", order.get("order_status"));
            row.put("order_status_teks", ORDER_STATUS_TEKS[Integer.parseInt(order.get("order_status"))]);
            return row;
        }).collect(Collectors.toList());
    }

    private Stream<Map<String, String>> finished(String username, LocalDate from) {
        return since(username, from).filter(o -> "3".equals(o.get("order_status")));
    }

    private long earned(String username, LocalDate from) {
        return finished(username, from).mapToLong(o -> Long.parseLong(o.get("biaya"))).sum();
    }

    private static LocalDate weekStart() {
        return LocalDate.now().with(DayOfWeek.MONDAY);
    }

    private static String jasaTeks(Map<String, String> order) {
        String jasa = order.get("order_jasa");
        return jasa.substring(0, 1).toUpperCase(Locale.ROOT) + jasa.substring(1);
    }

    private static String ribuan(long amount) {
        return String.format(Locale.ROOT, "%,d", amount).replace(',', '.');
    }

    private static String rupiah(long amount) {
        return "Rp. " + ribuan(amount);
    }

    private static Map<String, Object> success() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        return answer;
    }

    private static Map<String, Object> refuse(String messages) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        answer.put("messages", messages);
        return answer;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() == 0 ? "{" : ",").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return out.length() == 0 ? "{}" : out.append('}').toString();
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                out.append(out.length() == 0 ? "[" : ",").append(json(item));
            }
            return out.length() == 0 ? "[]" : out.append(']').toString();
        }
        if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return out.append('"').toString();
        }
        return String.valueOf(value);
    }
}
