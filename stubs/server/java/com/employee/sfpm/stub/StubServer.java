package com.employee.sfpm.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the app's servers, which can't be had: the SOAP service (Service.asmx) and the OA
 * JSON service (mobilesrv.aspx), both answered from an in-memory H2 database on loopback. Every
 * reply comes from the database; what a call writes, later calls read.
 *
 * <h3>Running</h3>
 * {@link #start()} starts it once per JVM on 127.0.0.1:{@code stub.port} (system property, default
 * 18090); {@link #reset()} drops everything and reloads the data files (tests call it before each
 * test). The instance lives in a reset hook kept in the system properties, so every class loader
 * (Robolectric's sandboxes) shares it.
 *
 * <h3>Data files</h3>
 * {@code stubs/server/data/<part>/}, read from the working directory (the project root): part
 * {@code start} first, then the others alphabetically; every part's {@code schema.sql}, then every
 * {@code seed.sql} (run as H2 scripts). Then the {@code soap.sql} and {@code oa.sql} blocks. The
 * database is {@code DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE}: names match in
 * any case, and a column's label is its name as the table declares it, or its alias as written.
 * Part {@code start} declares the shared tables: {@code users} (everyone, joined by UserOnlyid or
 * LinkID), {@code orgs}, {@code app_version}, {@code clients} and {@code files}.
 *
 * <h3>Statement blocks</h3>
 * A block runs from its header line to the next header: statements end with {@code ;}, may span
 * lines and hold {@code --} comments. {@code :name} is a parameter bound by name (a name the
 * request lacks binds NULL). Write H2's JSON_OBJECT pairs as {@code 'key': value} (with the
 * space) or {@code KEY 'key' VALUE value}: {@code 'key':value} would read as a parameter. Each
 * call runs in one transaction, rolled back on an error or a refusing status row. A name or cmd
 * defined twice is an error. Parameters the server adds to every statement:
 * <ul>
 * <li>{@code :_base} = {@code http://127.0.0.1:<port>}, for addresses the app fetches back
 * (e.g. {@code :_base || '/files/' || name}).</li>
 * </ul>
 *
 * <h3>SOAP: POST /Service.asmx</h3>
 * {@code CommonInterFace(methodname, csv)} runs the block {@code -- name: <methodname>} of the
 * parts' {@code soap.sql}. The csv's keys (before the first {@code ^}) and values (after it) are
 * split on {@code ,} and bound by name; csv "" binds no keys. Statements run in order: a result
 * set whose columns are exactly {@code status, describing} is a status row (no row: ignored;
 * non-zero status: stops the method and is the whole reply), the last other result set gives the
 * reply rows, updates just run. Reply: {@code cols^row^...^status,describing^<status>,<msg>},
 * status {@code 0,ok} unless a status row said otherwise; NULL is "", and {@code ,} {@code ^} in
 * values become {@code ，} {@code ＾}. An unknown method answers {@code status,describing^-1,no such
 * method}; an SQL error answers a SOAP Fault (the client logs it).
 * <p>
 * {@code ImageUpload(lstB)}: the Base64 picture is stored in {@code files} as
 * {@code <id>.jpg}; the reply is its address under the app's string resource
 * {@code httpImageAddress} (read from {@code src/main/res/values/strings.xml}), whatever port the
 * stub runs on: the app cuts that prefix off, and the proxy setting brings the address here.
 *
 * <h3>Files: GET /files/&lt;name&gt; (uploads also as /upfile/&lt;name&gt;)</h3>
 * Serves {@code files.content} by {@code files.name}. One table {@code files(id, name, content
 * BLOB)} holds every stored file: seed downloadable files into it (e.g. {@code
 * STRINGTOUTF8('text')} or {@code X'89504E47...'}).
 *
 * <h3>Web pages: GET &lt;path&gt; (any host, as for OA)</h3>
 * The parts' {@code web.sql} blocks {@code -- page: <path>}: a path ending in {@code /} answers
 * every path under it (the longest wins). Binds the query parameters and {@code :_url} (the path
 * and decoded query as requested); the first row of the last result set gives the reply, columns
 * {@code content} (BLOB) and {@code name} (types it); no row gives 404.
 *
 * <h3>OA: GET/POST /mobilesrv.aspx?cmd=NNN (any host: the app reaches it through the HTTP proxy
 * setting)</h3>
 * Binds the query parameters, the form fields ({@code application/x-www-form-urlencoded}) and the
 * raw body as {@code :body}, then runs the block {@code -- cmd: NNN} of the parts'
 * {@code oa.sql}. The first row of its last result set gives the reply:
 * <ul>
 * <li>columns {@code data} (JSON text, e.g. from JSON_OBJECT / JSON_ARRAYAGG; a VARCHAR is sent
 * as it is, so it must already be JSON) and optionally {@code error} (an int, default 0):
 * {@code {"error":E,"data":D}}; no row gives {@code {"error":0,"data":null}};</li>
 * <li>a column {@code content} (BLOB) and {@code name}: the bytes themselves, typed by the name
 * (a file download); no row gives 404.</li>
 * </ul>
 * Where SQL can't do it (e.g. taking apart a posted JSON document), register a {@link Cmd} in
 * {@link #CMDS}: it gets the same parameters, may run SQL through {@link #sql}, and returns the
 * reply row. An unknown cmd answers {@code {"error":-1,"data":"no such cmd"}}.
 */
public final class StubServer {

    /** A Java handler for one OA cmd. */
    public interface Cmd {
        /**
         * @param params the bound parameters (query, form fields, body, _base)
         * @return the reply row, read like a block's last row (data/error or name/content), or null
         */
        Map<String, Object> run(Map<String, Object> params, StubServer server) throws Exception;
    }

    /** Java handlers by cmd number; a handler is used instead of an oa.sql block. */
    static final Map<String, Cmd> CMDS = new HashMap<String, Cmd>();
    static {
        // Register here: CMDS.put("NNN", (params, server) -> ...);
        OaCmds.register(CMDS);
    }

    private static final String HOOK = StubServer.class.getName() + ".reset";
    private static final String QUERY = StubServer.class.getName() + ".query";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NS = "http://service.example/";
    private static final File DATA = new File("stubs/server/data");

    private final String base;
    private final String imageAddress;
    private Connection db;
    private final Map<String, String> soapBlocks = new HashMap<String, String>();
    private final Map<String, String> oaBlocks = new HashMap<String, String>();
    private final Map<String, String> pageBlocks = new HashMap<String, String>();

    private StubServer(int port) {
        base = "http://127.0.0.1:" + port;
        try {
            NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File("src/main/res/values/strings.xml")).getElementsByTagName("string");
            String address = null;
            for (int i = 0; i < strings.getLength(); i++) {
                Element string = (Element) strings.item(i);
                address = string.getAttribute("name").equals("httpImageAddress") ? string.getTextContent() : address;
            }
            imageAddress = address;
        } catch (Exception e) {
            throw new IllegalStateException("stub: httpImageAddress", e);
        }
    }

    /** Starts the server once per JVM, loaded from the data files; later calls do nothing. */
    public static void start() {
        Properties props = System.getProperties();
        synchronized (props) {
            if (props.get(HOOK) != null) {
                return;
            }
            int port = Integer.getInteger("stub.port", 18090);
            final StubServer server = new StubServer(port);
            server.load();
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                http.createContext("/", server::serve);
                http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "stub-server");
                        t.setDaemon(true);
                        return t;
                    }
                }));
                http.start();
            } catch (IOException e) {
                throw new IllegalStateException("stub server: port " + port, e);
            }
            props.put(HOOK, (Runnable) server::load);
            props.put(QUERY, (Function<Object[], List<Map<String, Object>>>) args -> {
                synchronized (server) {
                    try {
                        List<Map<String, Object>> rows = server.sql((String) args[0], (Map<String, ?>) args[1]);
                        server.db.commit();
                        return rows;
                    } catch (SQLException e) {
                        try {
                            server.db.rollback();
                        } catch (SQLException ignored) {
                        }
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
    }

    /**
     * For tests: runs a block of statements against the database as it stands (e.g. to check what
     * a call wrote, or to change the seed for a case) and returns the rows of its last result set.
     * {@code params} are name, value pairs bound to {@code :name}.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> query(String block, Object... params) {
        start();
        Map<String, Object> bound = new HashMap<String, Object>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            bound.put((String) params[i], params[i + 1]);
        }
        return ((Function<Object[], List<Map<String, Object>>>) System.getProperties().get(QUERY))
                .apply(new Object[] {block, bound});
    }

    /** Drops every table and reloads schema and seed data (starting the server if needed). */
    public static void reset() {
        start();
        ((Runnable) System.getProperties().get(HOOK)).run();
    }

    private synchronized void load() {
        try {
            if (db == null) {
                db = new org.h2.Driver().connect("jdbc:h2:mem:stub;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;"
                        + "CASE_INSENSITIVE_IDENTIFIERS=TRUE", new Properties());
            }
            db.setAutoCommit(true);
            db.createStatement().execute("DROP ALL OBJECTS");
            File[] parts = DATA.listFiles(File::isDirectory);
            if (parts == null) {
                throw new IOException(DATA.getAbsolutePath() + " not found");
            }
            Arrays.sort(parts, (a, b) -> a.getName().equals("start") ? -1 : b.getName().equals("start") ? 1
                    : a.getName().compareTo(b.getName()));
            for (String script : new String[] {"schema.sql", "seed.sql"}) {
                for (File part : parts) {
                    File f = new File(part, script);
                    if (f.isFile()) {
                        db.createStatement().execute("RUNSCRIPT FROM '" + f.getAbsolutePath().replace("'", "''")
                                + "' CHARSET 'UTF-8'");
                    }
                }
            }
            soapBlocks.clear();
            oaBlocks.clear();
            pageBlocks.clear();
            for (File part : parts) {
                readBlocks(new File(part, "soap.sql"), "name", soapBlocks);
                readBlocks(new File(part, "oa.sql"), "cmd", oaBlocks);
                readBlocks(new File(part, "web.sql"), "page", pageBlocks);
            }
            db.setAutoCommit(false);
        } catch (Exception e) {
            throw new IllegalStateException("stub data: " + e.getMessage(), e);
        }
    }

    private static void readBlocks(File file, String kind, Map<String, String> into) throws IOException {
        if (!file.isFile()) {
            return;
        }
        Pattern header = Pattern.compile("--\\s*" + kind + ":\\s*(\\S+)\\s*");
        String name = null;
        StringBuilder text = new StringBuilder();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            Matcher m = header.matcher(line.trim());
            if (m.matches()) {
                putBlock(into, name, text, file);
                name = m.group(1);
                text = new StringBuilder();
            } else {
                text.append(line).append('\n');
            }
        }
        putBlock(into, name, text, file);
    }

    private static void putBlock(Map<String, String> into, String name, StringBuilder text, File file) {
        if (name != null && into.put(name, text.toString()) != null) {
            throw new IllegalStateException(name + " is defined twice (" + file + ")");
        }
    }

    /** A result set: its labels and rows (BLOB and binary columns as byte[], the others as text). */
    private static final class Result {
        final List<String> cols = new ArrayList<String>();
        final List<Object[]> rows = new ArrayList<Object[]>();
    }

    /** Splits a block into statements, each {sql with ?, parameter names}. */
    private static List<Object[]> statements(String block) {
        List<Object[]> out = new ArrayList<Object[]>();
        StringBuilder sql = new StringBuilder();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i <= block.length(); i++) {
            char c = i < block.length() ? block.charAt(i) : ';';
            if (c == '\'' || c == '"') {
                int end = block.indexOf(c, i + 1);
                end = end < 0 ? block.length() - 1 : end;
                sql.append(block, i, end + 1);
                i = end;
            } else if (c == '-' && block.startsWith("--", i)) {
                int end = block.indexOf('\n', i);
                i = (end < 0 ? block.length() : end) - 1;
            } else if (c == ';') {
                if (sql.toString().trim().length() > 0) {
                    out.add(new Object[] {sql.toString(), names});
                }
                sql = new StringBuilder();
                names = new ArrayList<String>();
            } else if (c == ':' && i + 1 < block.length() && isNameStart(block.charAt(i + 1))
                    && (i == 0 || block.charAt(i - 1) != ':')) {
                int end = i + 1;
                while (end < block.length() && (isNameStart(block.charAt(end)) || Character.isDigit(block.charAt(end)))) {
                    end++;
                }
                names.add(block.substring(i + 1, end));
                sql.append('?');
                i = end - 1;
            } else {
                sql.append(c);
            }
        }
        return out;
    }

    private static boolean isNameStart(char c) {
        return c == '_' || (c < 128 && Character.isLetter(c));
    }

    /** Runs one statement; null for an update. */
    @SuppressWarnings("unchecked")
    private Result execute(Object[] statement, Map<String, ?> params) throws SQLException {
        List<String> names = (List<String>) statement[1];
        try (PreparedStatement ps = db.prepareStatement((String) statement[0])) {
            for (int i = 0; i < names.size(); i++) {
                String name = names.get(i);
                ps.setObject(i + 1, name.equals("_base") ? base : params.get(name));
            }
            if (!ps.execute()) {
                return null;
            }
            Result r = new Result();
            try (ResultSet rs = ps.getResultSet()) {
                ResultSetMetaData md = rs.getMetaData();
                int n = md.getColumnCount();
                for (int c = 1; c <= n; c++) {
                    r.cols.add(md.getColumnLabel(c));
                }
                while (rs.next()) {
                    Object[] row = new Object[n];
                    for (int c = 1; c <= n; c++) {
                        int type = md.getColumnType(c);
                        boolean binary = type == Types.BLOB || type == Types.BINARY || type == Types.VARBINARY
                                || type == Types.LONGVARBINARY;
                        row[c - 1] = binary ? rs.getBytes(c) : rs.getString(c);
                    }
                    r.rows.add(row);
                }
            }
            return r;
        }
    }

    private static Map<String, Object> rowMap(Result r, int i) {
        Map<String, Object> row = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
        for (int c = 0; c < r.cols.size(); c++) {
            row.put(r.cols.get(c), r.rows.get(i)[c]);
        }
        return row;
    }

    /**
     * For {@link Cmd} handlers: runs a block of statements with {@code :name} parameters (plus
     * {@code :_base}) and returns the rows of its last result set (empty if none), each a map of
     * label (any case) to value. It joins the calling request's transaction.
     */
    public synchronized List<Map<String, Object>> sql(String block, Map<String, ?> params) throws SQLException {
        Result last = null;
        for (Object[] statement : statements(block)) {
            Result r = execute(statement, params);
            last = r == null ? last : r;
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = 0; last != null && i < last.rows.size(); i++) {
            rows.add(rowMap(last, i));
        }
        return rows;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.endsWith("/Service.asmx")) {
                soap(ex, body);
            } else if (path.endsWith("/mobilesrv.aspx")) {
                oa(ex, body);
            } else if (path.startsWith("/files/") || path.startsWith("/upfile/")) {
                file(ex, path.substring(path.indexOf('/', 1) + 1));
            } else {
                page(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex, byte[] body) throws IOException {
        String op = "";
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Node call = f.newDocumentBuilder().parse(new ByteArrayInputStream(body))
                    .getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild();
            while (!(call instanceof Element)) {
                call = call.getNextSibling();
            }
            op = call.getLocalName();
            Map<String, String> args = new HashMap<String, String>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    args.put(n.getLocalName(), n.getTextContent());
                }
            }
            String result;
            if (op.equals("CommonInterFace")) {
                result = commonInterFace(args.get("methodname"), args.get("csv"));
            } else if (op.equals("ImageUpload")) {
                result = imageUpload(args.get("lstB"));
            } else {
                throw new IllegalArgumentException("no such operation: " + op);
            }
            send(ex, 200, "text/xml; charset=utf-8", envelope("<" + op + "Response xmlns=\"" + NS + "\"><" + op
                    + "Result>" + escape(result) + "</" + op + "Result></" + op + "Response>"));
        } catch (Exception e) {
            System.err.println("stub SOAP " + op + ": " + e);
            send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode>"
                    + "<faultstring>" + escape(String.valueOf(e)) + "</faultstring></soap:Fault>"));
        }
    }

    private synchronized String commonInterFace(String method, String csv) throws SQLException {
        String block = soapBlocks.get(method);
        if (block == null) {
            return "status,describing^-1,no such method";
        }
        Map<String, Object> params = new HashMap<String, Object>();
        int cut = csv == null ? -1 : csv.indexOf('^');
        if (cut >= 0) {
            String[] keys = csv.substring(0, cut).split(",", -1);
            String[] values = csv.substring(cut + 1).split(",", -1);
            for (int i = 0; i < keys.length; i++) {
                params.put(keys[i], i < values.length ? values[i] : null);
            }
        }
        Result rows = null;
        String status = "0";
        String message = "ok";
        try {
            for (Object[] statement : statements(block)) {
                Result r = execute(statement, params);
                if (r == null) {
                    continue;
                }
                if (r.cols.size() == 2 && r.cols.get(0).equalsIgnoreCase("status")
                        && r.cols.get(1).equalsIgnoreCase("describing")) {
                    if (!r.rows.isEmpty()) {
                        status = String.valueOf(r.rows.get(0)[0]);
                        message = String.valueOf(r.rows.get(0)[1]);
                        if (!status.equals("0")) {
                            db.rollback();
                            return "status,describing^" + clean(status) + "," + clean(message);
                        }
                    }
                } else {
                    rows = r;
                }
            }
            db.commit();
        } catch (SQLException e) {
            db.rollback();
            throw e;
        }
        StringBuilder reply = new StringBuilder();
        if (rows != null) {
            reply.append(join(rows.cols.toArray())).append('^');
            for (Object[] row : rows.rows) {
                reply.append(join(row)).append('^');
            }
        }
        return reply.append("status,describing^").append(clean(status)).append(',').append(clean(message)).toString();
    }

    private static String join(Object[] values) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            s.append(i > 0 ? "," : "").append(clean(values[i]));
        }
        return s.toString();
    }

    private static String clean(Object value) {
        return value == null ? "" : value.toString().replace(',', '，').replace('^', '＾');
    }

    private synchronized String imageUpload(String base64) throws SQLException {
        byte[] picture = Base64.getMimeDecoder().decode(base64);
        String id = UUID.randomUUID().toString().replace("-", "");
        try (PreparedStatement ps = db.prepareStatement("INSERT INTO files (id, name, content) VALUES (?, ?, ?)")) {
            ps.setString(1, id);
            ps.setString(2, id + ".jpg");
            ps.setBytes(3, picture);
            ps.executeUpdate();
            db.commit();
        } catch (SQLException e) {
            db.rollback();
            throw e;
        }
        return imageAddress + id + ".jpg";
    }

    private void oa(HttpExchange ex, byte[] body) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        addForm(ex.getRequestURI().getRawQuery(), params);
        String text = new String(body, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().contains("application/x-www-form-urlencoded")) {
            addForm(text, params);
        }
        params.put("body", text);
        params.put("_base", base);
        String cmd = String.valueOf(params.get("cmd"));
        Map<String, Object> row;
        boolean download;
        synchronized (this) {
            try {
                if (CMDS.containsKey(cmd)) {
                    row = CMDS.get(cmd).run(params, this);
                    download = row != null && row.containsKey("content");
                } else if (oaBlocks.containsKey(cmd)) {
                    Result last = null;
                    for (Object[] statement : statements(oaBlocks.get(cmd))) {
                        Result r = execute(statement, params);
                        last = r == null ? last : r;
                    }
                    row = last == null || last.rows.isEmpty() ? null : rowMap(last, 0);
                    download = last != null && last.cols.stream().anyMatch("content"::equalsIgnoreCase);
                } else {
                    row = new HashMap<String, Object>();
                    row.put("error", -1);
                    row.put("data", "\"no such cmd\"");
                    download = false;
                }
                db.commit();
            } catch (Exception e) {
                db.rollback();
                throw e;
            }
        }
        if (download && row == null) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        } else if (download) {
            fileReply(ex, String.valueOf(row.get("name")), (byte[]) row.get("content"));
        } else {
            Object error = row == null ? null : row.get("error");
            Object data = row == null ? null : row.get("data");
            send(ex, 200, "application/json; charset=utf-8", ("{\"error\":" + (error == null ? "0" : error)
                    + ",\"data\":" + (data == null ? "null" : data) + "}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void addForm(String form, Map<String, Object> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void file(HttpExchange ex, String name) throws Exception {
        List<Map<String, Object>> rows = sql("SELECT name, content FROM files WHERE name = :name",
                java.util.Collections.singletonMap("name", name));
        if (rows.isEmpty()) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            fileReply(ex, name, (byte[]) rows.get(0).get("content"));
        }
    }

    /**
     * Answers a path from its page block: the path's own, else the longest folder (ending in /)
     * holding it; no block or no row gives 404.
     */
    private void page(HttpExchange ex, String path) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        String query = ex.getRequestURI().getRawQuery();
        addForm(query, params);
        params.put("_url", path + (query == null ? "" : "?" + URLDecoder.decode(query, "UTF-8")));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        synchronized (this) {
            String key = null;
            for (String k : pageBlocks.keySet()) {
                if ((k.equals(path) || k.endsWith("/") && path.startsWith(k)) && (key == null || k.length() > key.length())) {
                    key = k;
                }
            }
            if (key != null) {
                rows = sql(pageBlocks.get(key), params);
                db.commit();
            }
        }
        if (rows.isEmpty()) {
            send(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
        } else {
            fileReply(ex, String.valueOf(rows.get(0).get("name")), (byte[]) rows.get(0).get("content"));
        }
    }

    private static void fileReply(HttpExchange ex, String name, byte[] content) throws IOException {
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type == null ? "application/octet-stream" : type, content == null ? new byte[0] : content);
    }

    private static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
