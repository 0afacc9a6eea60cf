/*
 * Serves an in-memory imitation of the project and beacon endpoints over HTTP on the loopback
 * address: one synchronized handler checks the Authorization header, parses the query and JSON
 * body, routes by path prefix to cloud() or beacon(), and turns any ApiError into a JSON error
 * body with its status code. Its maps of projects and beacons last only as long as the object.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Replacement for the two Google APIs the app calls: the Cloud Resource Manager API v1beta1
 * (projects) and the Proximity Beacon API v1beta1 (beacons, attachments, namespaces, EID
 * parameters), which this machine cannot reach. It keeps its state in memory, per project, and
 * serves them under {@code /cloudresourcemanager/v1beta1/} and {@code /proximitybeacon/v1beta1/}
 * on the loopback address. The app reaches it when the system properties
 * {@code beacontools.cloudResourceManagerUrl} and {@code beacontools.proximityBeaconUrl} hold
 * {@link #cloudResourceManagerUrl()} and {@link #proximityBeaconUrl()}.
 * Run alone: {@code java apiserver.ApiServer <port>}; in tests: {@code new ApiServer(0).start()}.
 */
public final class ApiServer {
  static final int MIN_ROTATION_EXPONENT = 10;
  static final int MAX_ROTATION_EXPONENT = 15;
  private static final String CLOUD = "/cloudresourcemanager/v1beta1/";
  private static final String BEACON = "/proximitybeacon/v1beta1/";
  private static final List<String> UPDATABLE = Arrays.asList(
      "description", "placeId", "latLng", "indoorLevel", "expectedStability", "properties");

  /** A registered beacon, the project that owns it and its attachments by name. */
  private static final class Registered {
    final String projectId;
    final JsonObject beacon;
    final Map<String, JsonObject> attachments = new LinkedHashMap<>();

    Registered(String projectId, JsonObject beacon) {
      this.projectId = projectId;
      this.beacon = beacon;
    }
  }

  /** An answer that ends a request early with an error status. */
  private static final class ApiError extends Exception {
    final int code;
    final String status;

    ApiError(int code, String status, String message) {
      super(message);
      this.code = code;
      this.status = status;
    }
  }

  private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  private final HttpServer server;
  private final Map<String, JsonObject> projects = new LinkedHashMap<>();
  private final Map<String, Registered> beacons = new LinkedHashMap<>();
  private final String servicePublicKey;
  private long nextProjectNumber = 100000000001L;
  private long nextAttachmentId = 1;

  public ApiServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    servicePublicKey = Base64.getEncoder().encodeToString(newX25519PublicKey());
  }

  public static void main(String[] args) throws IOException {
    ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    server.start();
    System.out.println("-Dbeacontools.cloudResourceManagerUrl=" + server.cloudResourceManagerUrl());
    System.out.println("-Dbeacontools.proximityBeaconUrl=" + server.proximityBeaconUrl());
  }

  public ApiServer start() {
    server.start();
    return this;
  }

  public void stop() {
    server.stop(0);
  }

  public String cloudResourceManagerUrl() {
    return baseUrl() + CLOUD;
  }

  public String proximityBeaconUrl() {
    return baseUrl() + BEACON;
  }

  private String baseUrl() {
    InetSocketAddress address = server.getAddress();
    String host = address.getAddress().getHostAddress();
    return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + address.getPort();
  }

  /** The raw 32-byte public key of a new X25519 key pair (the last 32 bytes of its X.509 form). */
  private static byte[] newX25519PublicKey() {
    try {
      KeyPair pair = KeyPairGenerator.getInstance("X25519").generateKeyPair();
      byte[] encoded = pair.getPublic().getEncoded();
      return Arrays.copyOfRange(encoded, encoded.length - 32, encoded.length);
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException("X25519 needs Java 11 or later", e);
    }
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    int code = 200;
    JsonElement answer;
    try {
      String auth = exchange.getRequestHeaders().getFirst("Authorization");
      // Any non-blank bearer token passes and none is verified, so every caller sees and may
      // change every project here, unlike Google's APIs, which reject a token they can't verify
      // with 401.
      if (auth == null || !auth.startsWith("Bearer ") || auth.trim().length() == "Bearer".length()) {
        throw new ApiError(401, "UNAUTHENTICATED", "Request had no bearer token");
      }
      String path = exchange.getRequestURI().getPath();
      Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
      String method = exchange.getRequestMethod();
      JsonObject body = readBody(exchange.getRequestBody());
      if (path.startsWith(CLOUD)) {
        answer = cloud(method, path.substring(CLOUD.length()), body);
      } else if (path.startsWith(BEACON)) {
        answer = beacon(method, path.substring(BEACON.length()), query, body);
      } else {
        throw new ApiError(404, "NOT_FOUND", "No such API: " + path);
      }
    } catch (ApiError e) {
      code = e.code;
      JsonObject error = new JsonObject();
      error.addProperty("code", e.code);
      error.addProperty("message", e.getMessage());
      error.addProperty("status", e.status);
      JsonObject wrapper = new JsonObject();
      wrapper.add("error", error);
      answer = wrapper;
    }
    byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static Map<String, String> parseQuery(String raw) throws IOException {
    Map<String, String> query = new HashMap<>();
    if (raw == null) return query;
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
    }
    return query;
  }

  private static JsonObject readBody(InputStream in) throws IOException, ApiError {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
    String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
    if (text.isEmpty()) return new JsonObject();
    try {
      return new JsonParser().parse(text).getAsJsonObject();
    } catch (RuntimeException e) {
      throw new ApiError(400, "INVALID_ARGUMENT", "Body is not a JSON object");
    }
  }

  // Cloud Resource Manager: GET projects lists them, POST projects creates one.
  private JsonElement cloud(String method, String path, JsonObject body) throws ApiError {
    if (!path.equals("projects")) throw new ApiError(404, "NOT_FOUND", "No such resource: " + path);
    if (method.equals("GET")) {
      JsonObject list = new JsonObject();
      // All projects come back in one answer with no nextPageToken, whereas the public Cloud
      // Resource Manager API pages its list.
      list.add("projects", gson.toJsonTree(new ArrayList<>(projects.values())));
      return list;
    }
    if (!method.equals("POST")) throw new ApiError(405, "INVALID_ARGUMENT", "Method " + method);
    String projectId = string(body, "projectId");
    if (projectId == null || !projectId.matches("[a-z][a-z0-9-]{4,28}[a-z0-9]")) {
      throw new ApiError(400, "INVALID_ARGUMENT", "Invalid projectId: " + projectId);
    }
    if (projects.containsKey(projectId)) {
      throw new ApiError(409, "ALREADY_EXISTS", "Project " + projectId + " already exists");
    }
    JsonObject project = new JsonObject();
    project.addProperty("projectId", projectId);
    project.addProperty("projectNumber", String.valueOf(nextProjectNumber++));
    project.addProperty("name", string(body, "name") != null ? string(body, "name") : projectId);
    project.addProperty("lifecycleState", "ACTIVE");
    projects.put(projectId, project);
    return project;
  }

  // Proximity Beacon API, paths as the app's BeaconApiClient builds them.
  private JsonElement beacon(String method, String path, Map<String, String> query, JsonObject body)
      throws ApiError {
    if (path.equals("eidparams") && method.equals("GET")) {
      JsonObject params = new JsonObject();
      params.addProperty("serviceEcdhPublicKey", servicePublicKey);
      params.addProperty("minRotationPeriodExponent", MIN_ROTATION_EXPONENT);
      params.addProperty("maxRotationPeriodExponent", MAX_ROTATION_EXPONENT);
      return params;
    }
    String projectId = query.get("projectId");
    if (projectId == null || !projects.containsKey(projectId)) {
      throw new ApiError(403, "PERMISSION_DENIED", "Unknown project: " + projectId);
    }
    if (path.equals("namespaces") && method.equals("GET")) {
      JsonObject namespace = new JsonObject();
      namespace.addProperty("namespaceName", "namespaces/" + projectId);
      namespace.addProperty("servingVisibility", "UNLISTED");
      JsonArray namespaces = new JsonArray();
      namespaces.add(namespace);
      JsonObject list = new JsonObject();
      list.add("namespaces", namespaces);
      return list;
    }
    if (path.equals("beacons:register") && method.equals("POST")) return register(projectId, body);
    if (path.equals("beacons") && method.equals("GET")) return list(projectId, query);
    if (!path.startsWith("beacons/")) throw new ApiError(404, "NOT_FOUND", "No such resource: " + path);

    // beacons/{N!hex}[:action][/attachments[/{id}]]
    String rest = path.substring("beacons/".length());
    String sub = null;
    String action = null;
    int slash = rest.indexOf('/');
    if (slash >= 0) {
      sub = rest.substring(slash + 1);
      rest = rest.substring(0, slash);
    }
    int colon = rest.indexOf(':');
    if (colon >= 0) {
      action = rest.substring(colon + 1);
      rest = rest.substring(0, colon);
    }
    String name = "beacons/" + rest.toLowerCase(Locale.ROOT);
    Registered registered = beacons.get(name);
    if (registered == null) throw new ApiError(404, "NOT_FOUND", "Beacon " + name + " not found");
    if (!registered.projectId.equals(projectId)) {
      throw new ApiError(403, "PERMISSION_DENIED", "Beacon " + name + " belongs to another project");
    }
    JsonObject beacon = registered.beacon;
    boolean decommissioned = "DECOMMISSIONED".equals(string(beacon, "status"));
    boolean reading = method.equals("GET");
    if (decommissioned && !reading) {
      throw new ApiError(400, "FAILED_PRECONDITION", "Beacon " + name + " is decommissioned");
    }
    if (sub == null && action == null) {
      if (reading) return beacon;
      if (!method.equals("PUT")) throw new ApiError(405, "INVALID_ARGUMENT", "Method " + method);
      // An update replaces every updatable field: a field left out is cleared.
      for (String field : UPDATABLE) {
        if (body.has(field) && !body.get(field).isJsonNull()) {
          beacon.add(field, body.get(field));
        } else {
          beacon.remove(field);
        }
      }
      return beacon;
    }
    if (action != null && sub == null && method.equals("POST")) {
      String status = action.equals("activate") ? "ACTIVE" : action.equals("deactivate") ? "INACTIVE"
          : action.equals("decommission") ? "DECOMMISSIONED" : null;
      if (status == null) throw new ApiError(404, "NOT_FOUND", "No such action: " + action);
      beacon.addProperty("status", status);
      return new JsonObject();
    }
    if ("attachments".equals(sub) && reading) {
      String type = query.containsKey("namespacedType") ? query.get("namespacedType") : projectId + "/*";
      JsonArray attachments = new JsonArray();
      for (JsonObject attachment : registered.attachments.values()) {
        if (typeMatches(type, string(attachment, "namespacedType"))) attachments.add(attachment);
      }
      JsonObject list = new JsonObject();
      list.add("attachments", attachments);
      return list;
    }
    if ("attachments".equals(sub) && method.equals("POST")) {
      return createAttachment(projectId, name, registered, body);
    }
    if (sub != null && sub.startsWith("attachments/") && method.equals("DELETE")) {
      if (registered.attachments.remove(name + "/" + sub) == null) {
        throw new ApiError(404, "NOT_FOUND", "Attachment " + sub + " not found");
      }
      return new JsonObject();
    }
    throw new ApiError(404, "NOT_FOUND", "No such resource: " + method + " " + path);
  }

  private JsonObject register(String projectId, JsonObject body) throws ApiError {
    JsonObject advertisedId = body.has("advertisedId") && body.get("advertisedId").isJsonObject()
        ? body.getAsJsonObject("advertisedId") : null;
    if (advertisedId == null) throw new ApiError(400, "INVALID_ARGUMENT", "advertisedId is required");
    int ordinal = Arrays.asList("", "IBEACON", "", "EDDYSTONE", "EDDYSTONE_EID", "ALTBEACON")
        .indexOf(String.valueOf(string(advertisedId, "type")));
    byte[] id = base64(string(advertisedId, "id"), "advertisedId.id");
    if (ordinal <= 0 || id.length == 0) {
      throw new ApiError(400, "INVALID_ARGUMENT", "Invalid advertisedId " + advertisedId);
    }
    StringBuilder name = new StringBuilder("beacons/").append(ordinal).append('!');
    for (byte b : id) name.append(String.format("%02x", b & 0xff));
    if (beacons.containsKey(name.toString())) {
      throw new ApiError(409, "ALREADY_EXISTS", "Beacon " + name + " is already registered");
    }
    String status = string(body, "status") == null ? "ACTIVE" : string(body, "status");
    if (!status.equals("ACTIVE") && !status.equals("INACTIVE")) {
      throw new ApiError(400, "INVALID_ARGUMENT", "A new beacon can't have status " + status);
    }
    if (body.has("ephemeralIdRegistration") && !body.get("ephemeralIdRegistration").isJsonNull()) {
      checkEidRegistration(body.getAsJsonObject("ephemeralIdRegistration"));
    }
    JsonObject beacon = body.deepCopy();
    beacon.addProperty("beaconName", name.toString());
    beacon.addProperty("status", status);
    beacon.remove("provisioningKey");
    beacons.put(name.toString(), new Registered(projectId, beacon));
    return beacon;
  }

  private void checkEidRegistration(JsonObject eid) throws ApiError {
    if (base64(string(eid, "beaconEcdhPublicKey"), "beaconEcdhPublicKey").length != 32) {
      throw new ApiError(400, "INVALID_ARGUMENT", "beaconEcdhPublicKey must be 32 bytes");
    }
    byte[] serviceKey = base64(string(eid, "serviceEcdhPublicKey"), "serviceEcdhPublicKey");
    if (!Arrays.equals(serviceKey, Base64.getDecoder().decode(servicePublicKey))) {
      throw new ApiError(400, "INVALID_ARGUMENT", "serviceEcdhPublicKey is not this service's key");
    }
    int exponent;
    try {
      exponent = Integer.parseInt(String.valueOf(string(eid, "rotationPeriodExponent")));
    } catch (NumberFormatException e) {
      throw new ApiError(400, "INVALID_ARGUMENT", "rotationPeriodExponent is not a number");
    }
    if (exponent < MIN_ROTATION_EXPONENT || exponent > MAX_ROTATION_EXPONENT) {
      throw new ApiError(400, "INVALID_ARGUMENT", "rotationPeriodExponent " + exponent
          + " is outside " + MIN_ROTATION_EXPONENT + ".." + MAX_ROTATION_EXPONENT);
    }
  }

  // q holds space-separated filters: status:<status>, description:<word>, type:<type>.
  private JsonObject list(String projectId, Map<String, String> query) throws ApiError {
    // No pageToken is read and no nextPageToken is returned, so beacons past pageSize cannot be
    // fetched, whereas the public Proximity Beacon API pages through them with these tokens.
    int pageSize = Integer.MAX_VALUE;
    if (query.containsKey("pageSize")) {
      try {
        pageSize = Integer.parseInt(query.get("pageSize"));
      } catch (NumberFormatException e) {
        throw new ApiError(400, "INVALID_ARGUMENT", "pageSize is not a number");
      }
    }
    String q = query.containsKey("q") ? query.get("q").trim() : "";
    JsonArray found = new JsonArray();
    for (Registered registered : beacons.values()) {
      if (!registered.projectId.equals(projectId) || found.size() >= pageSize) continue;
      boolean match = true;
      for (String filter : q.isEmpty() ? new String[0] : q.split("\\s+")) {
        int colon = filter.indexOf(':');
        String key = colon < 0 ? "" : filter.substring(0, colon);
        String value = filter.substring(colon + 1);
        JsonObject b = registered.beacon;
        if (key.equals("status")) {
          match &= value.equalsIgnoreCase(string(b, "status"));
        } else if (key.equals("description")) {
          match &= String.valueOf(string(b, "description")).contains(value);
        } else if (key.equals("type")) {
          match &= value.equalsIgnoreCase(string(b.getAsJsonObject("advertisedId"), "type"));
        } else {
          // Only the status, description and type filters exist here and any other gives 400; the
          // public API also accepts filters such as place_id and property.
          throw new ApiError(400, "INVALID_ARGUMENT", "Unsupported filter: " + filter);
        }
      }
      if (match) found.add(registered.beacon);
    }
    JsonObject list = new JsonObject();
    list.add("beacons", found);
    list.addProperty("totalCount", String.valueOf(found.size()));
    return list;
  }

  private JsonObject createAttachment(String projectId, String name, Registered registered,
      JsonObject body) throws ApiError {
    String type = string(body, "namespacedType");
    String[] parts = type == null ? new String[0] : type.split("/", 2);
    if (parts.length != 2 || parts[1].isEmpty()) {
      throw new ApiError(400, "INVALID_ARGUMENT", "namespacedType must be namespace/type");
    }
    if (!parts[0].equals(projectId)) {
      throw new ApiError(403, "PERMISSION_DENIED", "Namespace " + parts[0] + " is not the project's");
    }
    byte[] data = base64(string(body, "data"), "data");
    if (data.length == 0 || data.length > 1024) {
      throw new ApiError(400, "INVALID_ARGUMENT", "data must hold 1 to 1024 bytes");
    }
    JsonObject attachment = new JsonObject();
    attachment.addProperty("attachmentName", name + "/attachments/" + (nextAttachmentId++));
    attachment.addProperty("namespacedType", type);
    attachment.addProperty("data", string(body, "data"));
    attachment.addProperty("creationTimeMs", String.valueOf(System.currentTimeMillis()));
    registered.attachments.put(attachment.get("attachmentName").getAsString(), attachment);
    return attachment;
  }

  private static boolean typeMatches(String filter, String type) {
    if (filter.equals("*/*")) return true;
    if (filter.endsWith("/*")) return type.startsWith(filter.substring(0, filter.length() - 1));
    return filter.equals(type);
  }

  private static String string(JsonObject object, String field) {
    JsonElement value = object == null ? null : object.get(field);
    return value == null || value.isJsonNull() ? null : value.getAsString();
  }

  private static byte[] base64(String text, String field) throws ApiError {
    try {
      return text == null ? new byte[0] : Base64.getDecoder().decode(text.trim());
    } catch (IllegalArgumentException e) {
      try {
        return Base64.getUrlDecoder().decode(text.trim());
      } catch (IllegalArgumentException e2) {
        throw new ApiError(400, "INVALID_ARGUMENT", field + " is not Base64");
      }
    }
  }
}
