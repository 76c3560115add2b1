// Stand-in for the library's SOAP web service (the .NET service at http://service.example and at each
// library's AgentServiceUrl), which can't be had here.
package library.b.a.librarybook.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.h2.tools.RunScript;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A small working replacement for the library's web service: an HTTP server on 127.0.0.1 that answers the
 * app's SOAP 1.1 calls (.NET style, namespace {@code http://tempuri.org/}) from an in-memory H2 database
 * loaded from a data file, whatever host the request names. It also serves
 * {@code GET <any host>/zlisimages/BookImages/<RecordID>.jpg} and {@code .../ReaderImages/<CardNumber>.jpg}
 * from the {@code images/} folder beside the data file (404 when there is no such file).
 * <pre>
 * int port = LibraryService.start();   // or start(Paths.get("my-data.sql"))
 * System.setProperty("http.proxyHost", "127.0.0.1");
 * System.setProperty("http.proxyPort", String.valueOf(port));
 * System.setProperty("http.nonProxyHosts", "");
 * ...
 * LibraryService.stop();
 * </pre>
 * Each start opens a fresh database, so every test starts from the data file as written.
 * A return after the due date costs {@link #FINE_PER_DAY} for each day late.
 */
public class LibraryService {
    /** The bundled data file (schema and rows), relative to the project folder. */
    public static final Path DATA = Paths.get("stubs/library-service/data.sql");
    public static final int FINE_PER_DAY = 1000;

    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final Pattern IMAGE = Pattern.compile(".*/zlisimages/(BookImages|ReaderImages)/([^/]+\\.jpg)");
    static final String[] VIEW_MODES = {"l.ReturnDate IS NULL", "l.ReturnDate = CURRENT_DATE", "TRUE"};
    static HttpServer server;
    static Connection db;
    static Path images;
    static int starts;

    /** Starts the service on the bundled data; returns its port. */
    public static int start() throws Exception {
        return start(DATA);
    }

    /** Starts the service (stopping one already running) on the given data file; returns its port. */
    public static synchronized int start(Path dataFile) throws Exception {
        stop();
        db = new org.h2.Driver().connect("jdbc:h2:mem:library" + (++starts) + "_" + System.nanoTime()
                + ";DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE", new Properties());
        try (Reader script = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            RunScript.execute(db, script);
        }
        images = dataFile.toAbsolutePath().getParent().resolve("images");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", LibraryService::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Stops the service and drops its database; does nothing when it is not running. */
    public static synchronized void stop() throws Exception {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (db != null) {
            db.createStatement().execute("SHUTDOWN");
            db = null;
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            ex.getResponseHeaders().set("Connection", "close");
            if ("GET".equals(ex.getRequestMethod())) {
                Matcher m = IMAGE.matcher(ex.getRequestURI().getPath());
                Path file = m.matches() ? images.resolve(m.group(1)).resolve(m.group(2)) : null;
                if (file != null && Files.isRegularFile(file)) {
                    send(ex, 200, "image/jpeg", Files.readAllBytes(file));
                } else {
                    ex.sendResponseHeaders(404, -1);
                }
                return;
            }
            DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
            f.setNamespaceAware(true);
            Element body = (Element) f.newDocumentBuilder().parse(ex.getRequestBody())
                    .getElementsByTagNameNS("*", "Body").item(0);
            Element call = firstElement(body.getFirstChild());
            String method = call.getLocalName();
            Map<String, String> p = new LinkedHashMap<>();
            for (Element e = firstElement(call.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
                p.put(e.getLocalName(), e.getTextContent());
            }
            String json;
            synchronized (LibraryService.class) {
                json = dispatch(method, p);
            }
            String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                    + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                    + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                    + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
            if (json == null) {
                envelope += "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown method "
                        + xml(method) + "</faultstring></soap:Fault>";
            } else {
                envelope += "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + xml(json)
                        + "</" + method + "Result></" + method + "Response>";
            }
            envelope += "</soap:Body></soap:Envelope>";
            send(ex, json == null ? 500 : 200, "text/xml; charset=utf-8", envelope.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Runs one service method; null for an unknown method. A failing method answers not OK. */
    static String dispatch(String method, Map<String, String> p) {
        try {
            switch (method) {
                case "Agent_GetLibraries": return getLibraries();
                case "Login": return login(p.get("pw"));
                case "User_GetInfo": return userGetInfo(p.get("userId"));
                case "User_ChangePass": return userChangePass(p.get("userId"), p.get("oldPass"), p.get("newPass"));
                case "Circulation_GetInventories": return getInventories(p.get("userId"));
                case "GetAllInventories": return getAllInventories();
                case "Circulation_GetReaderInfo": return circulationGetReaderInfo(p.get("cardNumber"), p.get("readerId"));
                case "Circulation_ExcuteCopy": return excuteCopy(p);
                case "Circulation_GetReaderCopyHistory": return getReaderCopyHistory(p);
                case "GetCopyInfo": return getCopyInfo(p.get("copyId"));
                case "Books_Search": return booksSearch(p);
                case "GetBookDetail": return getBookDetail(p.get("recordId"));
                case "Readers_Search": return readersSearch(p);
                case "GetReaderInfo": return getReaderInfo(p.get("cardNumber"), p.get("readerId"));
                case "CopyStatistic_InsertBlockWithDetails": return insertBlockWithDetails("C", p);
                case "CopyStatistic_SearchBlocks": return searchBlocks("C", p);
                case "CopyStatistic_InsertBlockDetails": return insertBlockDetails("C", p);
                case "Liquidate_InsertBlockWithDetails": return insertBlockWithDetails("L", p);
                case "Liquidate_SearchBlocks": return searchBlocks("L", p);
                case "Liquidate_InsertBlockDetails": return insertBlockDetails("L", p);
                default: return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return fail("Lỗi: " + e.getMessage());
        }
    }

    // ---- the service methods

    static String getLibraries() throws SQLException {
        return ok("", "Libraries", rows("SELECT LibraryID, LibraryAlias, LibraryName, AgentServiceUrl, WebsiteUrl,"
                + " AllowLogin FROM Libraries ORDER BY LibraryID"));
    }

    static String login(String pw) throws Exception {
        for (Map<String, Object> u : rows("SELECT UserID, UserName, UserEmail, Login, Password FROM Users")) {
            String input = "MarcLogin=" + u.remove("Login").toString().toUpperCase() + ";MarcPW=" + u.remove("Password");
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            if (hex.toString().equals(pw)) {
                return ok("", u);
            }
        }
        return fail("Tên đăng nhập hoặc mật khẩu không đúng");
    }

    static String userGetInfo(String userId) throws SQLException {
        List<Map<String, Object>> user = rows("SELECT Login, UserName, UserGroupName, UserEmail FROM Users"
                + " WHERE CAST(UserID AS VARCHAR) = ?", userId);
        return user.isEmpty() ? fail("Không tìm thấy người dùng") : ok("", "UserData", user);
    }

    static String userChangePass(String userId, String oldPass, String newPass) throws SQLException {
        int n = update("UPDATE Users SET Password = ? WHERE CAST(UserID AS VARCHAR) = ? AND Password = ?",
                newPass, userId, oldPass);
        return n == 1 ? ok("Đổi mật khẩu thành công", new LinkedHashMap<>()) : fail("Mật khẩu cũ không đúng");
    }

    static String getInventories(String userId) throws SQLException {
        List<Map<String, Object>> list = rows("SELECT i.InventoryID, i.InventoryName, i.Campus, i.LoanDays"
                + " FROM Inventories i JOIN UserInventories u ON u.InventoryID = i.InventoryID"
                + " WHERE CAST(u.UserID AS VARCHAR) = ? ORDER BY i.InventoryID", userId);
        return ok(String.valueOf(list.size()), "Data", list);
    }

    static String getAllInventories() throws SQLException {
        List<Map<String, Object>> list = rows("SELECT InventoryID, InventoryName, Campus FROM Inventories"
                + " ORDER BY InventoryID");
        return ok(String.valueOf(list.size()), "Data", list);
    }

    static String circulationGetReaderInfo(String cardNumber, String readerId) throws SQLException {
        Object id = readerId(cardNumber, readerId);
        if (id == null) {
            return fail("Không tìm thấy độc giả");
        }
        return ok("", rows("SELECT ReaderID, CardNumber, ReaderName, RoleName, GroupName,"
                + " (SELECT COUNT(*) FROM Loans l WHERE l.ReaderID = r.ReaderID AND l.ReturnDate IS NULL) AS OnLoans,"
                + " (SELECT COUNT(*) FROM Loans l WHERE l.ReaderID = r.ReaderID) AS TotalCir"
                + " FROM Readers r WHERE ReaderID = ?", id).get(0));
    }

    /** Mode 0 lends a free copy or renews the reader's own loan; mode 1 returns it, with the fine. */
    static String excuteCopy(Map<String, String> p) throws SQLException {
        String copy = p.get("copyId");
        if (one("SELECT CopyID FROM Copies WHERE CopyID = ?", copy) == null) {
            return fail("Không có bản sao " + copy);
        }
        List<Map<String, Object>> open = rows("SELECT LoanID, ReaderID, EndDate FROM Loans"
                + " WHERE CopyID = ? AND ReturnDate IS NULL", copy);
        Map<String, Object> loan = open.isEmpty() ? null : open.get(0);
        LocalDate today = LocalDate.now();
        if ("1".equals(p.get("circulationMode"))) {
            if (loan == null) {
                return fail("Bản sao " + copy + " không được mượn");
            }
            long late = Math.max(0, ChronoUnit.DAYS.between(date(loan.get("EndDate")), today));
            update("UPDATE Loans SET ReturnDate = ?, PunishAmount = ? WHERE LoanID = ?",
                    today, late * FINE_PER_DAY, loan.get("LoanID"));
            return ok("Đã trả " + copy + (late > 0 ? ", quá hạn " + late + " ngày, phạt " + late * FINE_PER_DAY : ""),
                    new LinkedHashMap<>());
        }
        Object reader = readerId(p.get("cardNumber"), p.get("readerId"));
        if (reader == null) {
            return fail("Không tìm thấy độc giả");
        }
        int days = num(p.get("loanPeriod"));
        if (loan == null) {
            update("INSERT INTO Loans(CopyID, ReaderID, UserID, StartDate, EndDate) VALUES (?, ?, ?, ?, ?)",
                    copy, reader, p.get("userId"), today, today.plusDays(days));
            return ok("Đã cho mượn " + copy + ", hạn trả " + DMY.format(today.plusDays(days)), new LinkedHashMap<>());
        }
        if (!reader.equals(loan.get("ReaderID"))) {
            return fail("Bản sao " + copy + " đang được độc giả khác mượn");
        }
        LocalDate end = date(loan.get("EndDate")).plusDays(days);
        update("UPDATE Loans SET EndDate = ?, Note = ? WHERE LoanID = ?", end, "Gia hạn " + days + " ngày",
                loan.get("LoanID"));
        return ok("Đã gia hạn " + copy + " đến " + DMY.format(end), new LinkedHashMap<>());
    }

    static String getReaderCopyHistory(Map<String, String> p) throws SQLException {
        String where = " FROM Loans l JOIN Copies c ON c.CopyID = l.CopyID JOIN Records r ON r.RecordID = c.RecordID"
                + " WHERE CAST(l.ReaderID AS VARCHAR) = ? AND " + VIEW_MODES[num(p.get("viewMode"))];
        Object total = one("SELECT COUNT(*)" + where, p.get("readerId"));
        List<Map<String, Object>> list = rows("SELECT l.CopyID, r.Title, c.Price, l.StartDate, l.EndDate,"
                + " l.ReturnDate, l.Note, CASE WHEN l.ReturnDate IS NULL"
                + " THEN GREATEST(0, DATEDIFF(DAY, l.EndDate, CURRENT_DATE)) * ? ELSE l.PunishAmount END AS PunishAmount,"
                + " CASE WHEN COALESCE(l.ReturnDate, CURRENT_DATE) > l.EndDate THEN 'FF0000' ELSE '000000' END AS NoteColor"
                + where + " ORDER BY l.StartDate DESC, l.LoanID DESC LIMIT ? OFFSET ?",
                FINE_PER_DAY, p.get("readerId"), num(p.get("count")), num(p.get("startIndex")));
        return ok(total.toString(), "Data", list);
    }

    static String getCopyInfo(String copyId) throws SQLException {
        List<Map<String, Object>> copy = rows("SELECT c.CopyID, c.RecordID, r.Title, r.Author, r.Cutter, r.Dewey,"
                + " CASE WHEN l.LoanID IS NULL THEN 'Sẵn sàng' ELSE 'Đang mượn' END AS Status, c.BillNumber, c.Price,"
                + " i.InventoryName, r.PublishYear, d.ReaderName AS CirReader, l.EndDate AS CirEndDate"
                + " FROM Copies c JOIN Records r ON r.RecordID = c.RecordID"
                + " JOIN Inventories i ON i.InventoryID = c.InventoryID"
                + " LEFT JOIN Loans l ON l.CopyID = c.CopyID AND l.ReturnDate IS NULL"
                + " LEFT JOIN Readers d ON d.ReaderID = l.ReaderID WHERE c.CopyID = ?", copyId);
        return copy.isEmpty() ? fail("Không có bản sao " + copyId) : ok("", "Data", copy);
    }

    static String booksSearch(Map<String, String> p) throws SQLException {
        String text = "%" + p.get("searchContent").trim().toLowerCase() + "%";
        String where = " FROM Records r WHERE LOWER(r.Title) LIKE ? OR LOWER(r.Author) LIKE ?";
        Object total = one("SELECT COUNT(*)" + where, text, text);
        if (total.toString().equals("0")) {
            return fail("Không tìm thấy tài liệu");
        }
        return ok(total.toString(), "SearchResult", rows("SELECT r.RecordID, r.Title, r.Author, r.PublishYear,"
                + " (SELECT COUNT(*) FROM Copies c WHERE c.RecordID = r.RecordID) AS TotalCopies,"
                + " (SELECT COUNT(*) FROM Documents d WHERE d.RecordID = r.RecordID) AS TotalFiles"
                + where + " ORDER BY r.RecordID LIMIT ? OFFSET ?", text, text, num(p.get("count")), num(p.get("startIndex"))));
    }

    static String getBookDetail(String recordId) throws SQLException {
        List<Map<String, Object>> book = rows("SELECT RecordID, RecordGroupName, Title, Author, AuthorMore,"
                + " CONCAT_WS(' ', Dewey, Cutter) AS DeweyCutter, Publisher, Descriptions, Specialization,"
                + " CurriculumName, Sumarize, Subject FROM Records WHERE CAST(RecordID AS VARCHAR) = ?", recordId);
        if (book.isEmpty()) {
            return fail("Không tìm thấy tài liệu");
        }
        Object id = book.get(0).get("RecordID");
        book.get(0).put("Inventories", rows("SELECT i.InventoryID, i.InventoryName, COUNT(*) AS TotalCopies,"
                + " COUNT(*) - COUNT(l.LoanID) AS AvailableCopies FROM Copies c"
                + " JOIN Inventories i ON i.InventoryID = c.InventoryID"
                + " LEFT JOIN Loans l ON l.CopyID = c.CopyID AND l.ReturnDate IS NULL"
                + " WHERE c.RecordID = ? GROUP BY i.InventoryID, i.InventoryName ORDER BY i.InventoryID", id));
        book.get(0).put("RecordDocuments", rows("SELECT RecordDocumentID, FileName, FileSize, Price FROM Documents"
                + " WHERE RecordID = ? ORDER BY RecordDocumentID", id));
        return ok("", "BookDetails", book);
    }

    static String readersSearch(Map<String, String> p) throws SQLException {
        String text = "%" + p.get("searchContent").trim().toLowerCase() + "%";
        String where = " FROM Readers WHERE LOWER(ReaderName) LIKE ? OR LOWER(CardNumber) LIKE ?";
        Object total = one("SELECT COUNT(*)" + where, text, text);
        if (total.toString().equals("0")) {
            return fail("Không tìm thấy độc giả");
        }
        return ok(total.toString(), "SearchResult", rows("SELECT ROW_NUMBER() OVER (ORDER BY ReaderID) AS RowNumber,"
                + " ReaderID, CardNumber, ReaderName, RoleName, GroupName" + where
                + " ORDER BY ReaderID LIMIT ? OFFSET ?", text, text, num(p.get("count")), num(p.get("startIndex"))));
    }

    static String getReaderInfo(String cardNumber, String readerId) throws SQLException {
        Object id = readerId(cardNumber, readerId);
        if (id == null) {
            return fail("Không tìm thấy độc giả");
        }
        return ok("", "ReaderInfo", rows("SELECT CardNumber, ReaderName, GenderName, DateOfBirth, EndDate, Email,"
                + " Phone, IdentityCardNumber, Address, Note, ReaderTypeName, RoleName, GroupName, DepartmentName,"
                + " OlogyName, ReaderStatusName FROM Readers WHERE ReaderID = ?", id));
    }

    static String insertBlockWithDetails(String kind, Map<String, String> p) throws SQLException {
        Object id = one("SELECT COALESCE(MAX(BlockID), 0) + 1 FROM Blocks");
        update("INSERT INTO Blocks VALUES (?, ?, ?, ?, ?, ?)", id, kind, p.get("blockName"),
                p.get("inventoryId").trim(), LocalDate.now(), p.get("userId"));
        addCopies(id, p.get("listCopies"));
        return ok(id.toString(), new LinkedHashMap<>());
    }

    static String searchBlocks(String kind, Map<String, String> p) throws SQLException {
        List<Map<String, Object>> list = rows("SELECT b.BlockID, b.BlockName, b.CreatedDate,"
                + " COALESCE(u.UserName, CAST(b.CreatedBy AS VARCHAR)) AS CreatedBy FROM Blocks b"
                + " LEFT JOIN Users u ON u.UserID = b.CreatedBy WHERE b.Kind = ? AND b.CreatedDate BETWEEN ? AND ?"
                + " ORDER BY b.BlockID DESC", kind, LocalDate.parse(p.get("startDate").trim(), DMY),
                LocalDate.parse(p.get("endDate").trim(), DMY));
        return ok(String.valueOf(list.size()), "Data", list);
    }

    static String insertBlockDetails(String kind, Map<String, String> p) throws SQLException {
        Object id = one("SELECT BlockID FROM Blocks WHERE CAST(BlockID AS VARCHAR) = ? AND Kind = ?",
                p.get("blockId").trim(), kind);
        if (id == null) {
            return fail("Không có gói " + p.get("blockId"));
        }
        return ok("Đã thêm " + addCopies(id, p.get("listCopies")) + " bản sao vào gói " + id, new LinkedHashMap<>());
    }

    // ---- helpers

    /** The reader with that card when a card is given, else the one with that id; null when none. */
    static Object readerId(String cardNumber, String readerId) throws SQLException {
        if (cardNumber != null && !cardNumber.trim().isEmpty() && !cardNumber.equals("null")) {
            return one("SELECT ReaderID FROM Readers WHERE CardNumber = ?", cardNumber.trim());
        }
        return one("SELECT ReaderID FROM Readers WHERE CAST(ReaderID AS VARCHAR) = ?", String.valueOf(readerId).trim());
    }

    /** Adds the copies of a comma-joined list that the block does not hold yet; returns how many. */
    static int addCopies(Object blockId, String listCopies) throws SQLException {
        int added = 0;
        for (String copy : listCopies.split(",")) {
            if (!copy.trim().isEmpty()
                    && one("SELECT 1 FROM BlockCopies WHERE BlockID = ? AND CopyID = ?", blockId, copy.trim()) == null) {
                added += update("INSERT INTO BlockCopies VALUES (?, ?)", blockId, copy.trim());
            }
        }
        return added;
    }

    static int num(String text) {
        return Integer.parseInt(text.trim());
    }

    static LocalDate date(Object value) {
        return value instanceof java.sql.Date ? ((java.sql.Date) value).toLocalDate() : (LocalDate) value;
    }

    static PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement st = db.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            st.setObject(i + 1, args[i]);
        }
        return st;
    }

    static List<Map<String, Object>> rows(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    row.put(md.getColumnLabel(i), rs.getObject(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    static Object one(String sql, Object... args) throws SQLException {
        try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    static int update(String sql, Object... args) throws SQLException {
        try (PreparedStatement st = prepare(sql, args)) {
            return st.executeUpdate();
        }
    }

    static String ok(String message, String key, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, data);
        return ok(message, map);
    }

    static String ok(String message, Map<String, Object> data) {
        return "{\"responseCode\":\"OK\",\"errorMessage\":" + json(message) + ",\"responseData\":" + json(data) + "}";
    }

    static String fail(String message) {
        return "{\"responseCode\":\"ERROR\",\"errorMessage\":" + json(message) + ",\"responseData\":{}}";
    }

    /** JSON text of maps, lists, numbers and text; a date is dd/MM/yyyy, null is "". */
    static String json(Object v) {
        if (v instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            ((Map<?, ?>) v).forEach((k, x) -> j.add(json(k) + ":" + json(x)));
            return j.toString();
        }
        if (v instanceof List) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            ((List<?>) v).forEach(x -> j.add(json(x)));
            return j.toString();
        }
        if (v instanceof Number) {
            return v.toString();
        }
        String s = v == null ? "" : v instanceof java.sql.Date || v instanceof LocalDate ? DMY.format(date(v)) : v.toString();
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Element firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
