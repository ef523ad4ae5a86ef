// Stand-in for the school's servers: the school API (DataHolder.MainUrl, Retrofit's ApiClient), the quotes
// server (QuotesActivity), the update server (HomeTopFragment) and the bus-tracking server (NewMapsActivity).
// One JDK HttpServer on 127.0.0.1 serves all their paths (see STUB-SERVER.md). The data is seeded from
// stubs/server/data.json (or the file named by -Dschoolapp.server_data), kept in memory for the run, and every
// answer is computed from it and the request; writes change later answers.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each request's query string and, for POST, its form body are decoded into one parameter map,
 * where a body key overwrites the same query key. The map is then routed, under a lock on the
 * class, by the first path pattern that matches, so handlers read and change the in-memory JSON
 * one at a time. A JSON value a handler returns is sent with status 200, and a byte array is sent
 * as a file typed by its extension. A null reply or a RuntimeException becomes a 404 with a "Not
 * found" message.
 */
public class SchoolServer {

    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String[] DAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss");

    private static HttpServer server;
    private static String base;
    private static JsonObject db;
    private static final Map<String, byte[]> files = new HashMap<>();

    /** Starts the server once per JVM (0 = a free port) and returns its base URL, ending in "/". */
    public static synchronized String start(int port) {
        if (server != null) {
            return base;
        }
        try {
            String path = System.getProperty("schoolapp.server_data", "stubs/server/data.json");
            db = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("files").entrySet()) {
                files.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            }
            int n = 0;
            for (JsonObject r : all("attendance")) {
                r.addProperty("id", String.valueOf(++n));
                LocalDate d = LocalDate.parse(s(r, "date"));
                r.addProperty("time_ms", d.atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            return base;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    // ---- transport ----

    private static void serve(HttpExchange ex) throws IOException {
        Object reply;
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(ex.getRequestMethod())) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            }
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            synchronized (SchoolServer.class) {
                reply = route(path.split("/"), p, "POST".equals(ex.getRequestMethod()));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = null;
        }
        byte[] body;
        String type = JSON_TYPE;
        int code = 200;
        if (reply instanceof byte[]) {
            body = (byte[]) reply;
            String name = ex.getRequestURI().getPath();
            type = name.endsWith(".txt") ? "text/plain; charset=utf-8" : name.endsWith(".png") ? "image/png" : "image/jpeg";
        } else {
            if (reply == null) {
                code = 404;
                reply = obj("message", "Not found");
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Matches the path segments against a pattern whose "*" segments are captured; null when it does not match. */
    private static String[] match(String[] seg, String pattern) {
        String[] pat = pattern.split("/");
        if (pat.length != seg.length) {
            return null;
        }
        List<String> got = new ArrayList<>();
        for (int i = 0; i < pat.length; i++) {
            if (pat[i].equals("*")) {
                got.add(seg[i]);
            } else if (!pat[i].equals(seg[i])) {
                return null;
            }
        }
        return got.toArray(new String[0]);
    }

    // ---- routes ----

    private static Object route(String[] seg, Map<String, String> p, boolean post) {
        String[] m;
        if (post && match(seg, "api/v1/user/login") != null) return login(p);
        if (match(seg, "api/v1/notification/register") != null) {
            JsonObject u = user(p.get("user_id"));
            if (u == null) return null;
            u.addProperty("token", p.get("token"));
            return new JsonArray();
        }
        if (match(seg, "api/v1/all_actions/notifications") != null) {
            int n = 0;
            for (JsonObject u : all("users")) if (!s(u, "token").isEmpty()) n++;
            return obj("message", "Notifications checked for " + n + " registered devices");
        }
        if ((m = match(seg, "api/v1/student/*/subjects")) != null) return subjects(m[0]);
        if (match(seg, "api/v1/events") != null) {
            List<JsonObject> l = all("events");
            sort(l, "date", false);
            return array(l);
        }
        if ((m = match(seg, "api/v1/notices/*")) != null) return notices(false, p.get("grade_id"), p.get("section_id"), p.get("faculty_id"));
        if (match(seg, "notice/public") != null) return notices(true, null, null, null);
        if ((m = match(seg, "api/v1/student/notes/*/*")) != null) return classItems("notes", null, m[0], m[1], null, null);
        if ((m = match(seg, "api/v1/student/assignments/*/*")) != null) return classItems("assignments", null, m[0], m[1], null, null);
        if ((m = match(seg, "api/v1/teacher/notes/*/*/*/*/*")) != null) return classItems("notes", m[0], m[1], m[2], m[3], m[4]);
        if ((m = match(seg, "api/v1/teacher/assignments/*/*/*/*")) != null) return classItems("assignments", m[0], m[1], m[2], m[3], null);
        if (post && (m = match(seg, "api/v1/teacher/*/note/store")) != null) return store("notes", m[0], null, p);
        if (post && (m = match(seg, "api/v1/teacher/*/note/*/update")) != null) return store("notes", m[0], m[1], p);
        if ((m = match(seg, "api/v1/teacher/*/note/*/delete")) != null) return delete("notes", m[0], m[1]);
        if (post && (m = match(seg, "api/v1/teacher/*/assignment/store")) != null) return store("assignments", m[0], null, p);
        if (post && (m = match(seg, "api/v1/teacher/*/assignment/*/update")) != null) return store("assignments", m[0], m[1], p);
        if ((m = match(seg, "api/v1/teacher/*/assignment/*/delete")) != null) return delete("assignments", m[0], m[1]);
        if (post && match(seg, "api/v1/teacher/assignment/image/upload") != null) return upload(p);
        if ((m = match(seg, "user_file/*/*")) != null) return files.get(m[0] + "/" + m[1]);
        if ((m = match(seg, "api/v1/student/attendances/*")) != null) return studentAttendance(m[0], p.get("month"), p.get("type"));
        if ((m = match(seg, "api/v1/teacher/attendance/grade/*/section/*/faculty/*")) != null) return classAttendance(m[0], m[1], m[2]);
        if (match(seg, "api/v1/teacher/*/attendance/list") != null) return roster(p.get("classId"), p.get("sectionId"), p.get("facultyId"));
        if (post && match(seg, "api/v1/teacher/attendance/mark") != null) return mark(p.get("attendance"));
        if ((m = match(seg, "api/v1/class/timetable/*/*/*")) != null) return timetable(m[0], m[1], m[2]);
        if ((m = match(seg, "api/v1/user/exam/*/*")) != null) return exams(m[0], m[1], p.get("grade"));
        if (match(seg, "result/list") != null) {
            JsonArray a = new JsonArray();
            for (JsonObject t : all("terms")) a.add(pick(t, "id", "exam_type"));
            return a;
        }
        if ((m = match(seg, "api/v1/result/*/*")) != null) return result(m[0], m[1]);
        if (post && (m = match(seg, "api/v1/user/*/changepassword")) != null) return changePassword(m[0], p.get("oldpassword"), p.get("newpassword"));
        if ((m = match(seg, "api/v1/student/*/profile")) != null) return studentProfile(m[0]);
        if ((m = match(seg, "api/v1/teacher/*/profile")) != null) return teacherProfile(m[0]);
        if ((m = match(seg, "api/v1/teacher/*/classes")) != null) return teacherClasses(m[0]);
        if ((m = match(seg, "api/v1/parent/*/children")) != null) return children(m[0]);
        if (match(seg, "api/v1/message/getlist/section") != null) return contacts(p.get("type"), p.get("grade"), p.get("sec"));
        if (match(seg, "api/v1/billing/ledger") != null) return ledger(p.get("code"));
        if (match(seg, "api/v1/billing/ledger/detail") != null) return ledgerDetail(p.get("type"), p.get("stud_code"), p.get("numb"));
        if ((m = match(seg, "api/v1/vehicle/stdvehicle/*")) != null) return vehicles(m[0]);
        if (match(seg, "about") != null) return db.get("about");
        if (match(seg, "quote_today") != null) return quotes();
        if (match(seg, "school_app_version/new_modern") != null) {
            List<JsonObject> l = all("app_versions");
            sort(l, "released", true);
            return obj("version", s(l.get(0), "version"));
        }
        if ((m = match(seg, "api/tracking/get/demo/*/*/*/*/*")) != null) return track(m[0], m[1], m[2], m[3], m[4]);
        return null;
    }

    // ---- users and classes ----

    private static Object login(Map<String, String> p) {
        JsonObject u = null;
        for (JsonObject c : all("users")) {
            if (s(c, "email").equalsIgnoreCase(p.get("email")) && s(c, "password").equals(p.get("password"))) u = c;
        }
        if (u == null) return obj("status", false);
        if (p.get("token") != null && !p.get("token").isEmpty()) u.addProperty("token", p.get("token"));
        String type = s(u, "type");
        JsonObject r = obj("status", true, "user_id", s(u, "id"), "email", s(u, "email"), "type", type,
                "full_name", s(u, "full_name"), "mobile_no", s(u, "mobile_no"), "gender", s(u, "gender"),
                "is_active", s(u, "is_active"), "created_time", s(u, "created_time"),
                "user_type", type.equals("2") ? "student" : type.equals("3") ? "teacher" : "parents",
                "file_link", base + "user_file/files/", "faculty_id", s(u, "faculty_id"), "profile", s(u, "profile"),
                "url", base.substring(0, base.length() - 1));
        JsonObject st = type.equals("2") ? u : type.equals("4") ? first(childrenOf(s(u, "id"))) : null;
        if (st != null) {
            JsonObject sec = section(s(st, "section_id"));
            r.addProperty("grade_id", s(sec, "grade_id"));
            r.addProperty("section_id", s(sec, "id"));
            r.addProperty("grade", gradeName(s(sec, "grade_id")));
            r.addProperty("section", s(sec, "name"));
            r.addProperty("faculty_id", s(sec, "faculty_id"));
            r.addProperty("stud_code", s(st, "stud_code"));
        }
        return r;
    }

    private static Object changePassword(String id, String oldPassword, String newPassword) {
        JsonObject u = user(id);
        if (u == null) return null;
        if (!s(u, "password").equals(oldPassword)) return obj("message", "Old password does not match");
        if (newPassword == null || newPassword.isEmpty()) return obj("message", "New password is empty");
        u.addProperty("password", newPassword);
        return obj("message", "Password changed successfully");
    }

    private static Object subjects(String id) {
        JsonObject u = user(id);
        if (u == null) return null;
        JsonArray a = new JsonArray();
        if (s(u, "type").equals("3")) {
            for (JsonObject t : where("teaching", "teacher_id", id)) a.add(subjectItem(find("subjects", "id", s(t, "subject_id")), id));
            return a;
        }
        JsonObject sec = section(s(u, "section_id"));
        for (JsonObject sub : where("subjects", "grade_id", s(sec, "grade_id"))) {
            String teacher = "";
            for (JsonObject t : where("teaching", "section_id", s(sec, "id"))) {
                if (s(t, "subject_id").equals(s(sub, "id"))) teacher = s(t, "teacher_id");
            }
            a.add(subjectItem(sub, teacher));
        }
        return a;
    }

    private static JsonObject subjectItem(JsonObject sub, String userId) {
        return obj("id", s(sub, "id"), "subject", s(sub, "name"), "grade_id", s(sub, "grade_id"), "user_id", userId);
    }

    private static Object studentProfile(String id) {
        JsonObject st = user(id);
        if (st != null && s(st, "type").equals("4")) st = first(childrenOf(id));
        if (st == null || !s(st, "type").equals("2")) return null;
        JsonObject par = user(s(st, "parent_id"));
        if (par == null) par = new JsonObject();
        JsonObject sec = section(s(st, "section_id"));
        int[] c = counts(records(s(st, "id"), 0));
        return obj("profile", obj("student_name", s(st, "full_name"), "student_id", s(st, "id"), "email", s(st, "email"),
                "roll_no", s(st, "roll_no"), "section_id", s(sec, "id"), "section", s(sec, "name"),
                "parent_id", s(par, "id"), "parent_mobile", s(par, "mobile_no"), "parent_email", s(par, "email"),
                "parents_phone", s(par, "phone_no"), "parents_address", s(par, "address"), "grade", gradeName(s(sec, "grade_id")),
                "parents_name", s(par, "full_name"), "present", c[1], "absent", c[2], "late", c[3],
                "parent_image", s(par, "profile"), "student_image", s(st, "profile")));
    }

    private static Object teacherProfile(String id) {
        JsonObject t = user(id);
        if (t == null || !s(t, "type").equals("3")) return null;
        return obj("profile", pick(t, "full_name", "middle_name", "id_no", "created_time", "is_active", "gender", "type",
                "mobile_no", "email", "subject_area", "time_shift", "phone_no", "address", "category", "designation",
                "faculty_id", "last_name"));
    }

    private static Object teacherClasses(String id) {
        if (user(id) == null) return null;
        JsonArray a = new JsonArray();
        for (JsonObject t : where("teaching", "teacher_id", id)) {
            JsonObject sec = section(s(t, "section_id"));
            a.add(obj("user_id", id, "grade_id", s(sec, "grade_id"), "grade", gradeName(s(sec, "grade_id")),
                    "section_id", s(sec, "id"), "section", s(sec, "name"), "faculty_id", s(sec, "faculty_id"),
                    "subject_id", s(t, "subject_id"), "subject", s(find("subjects", "id", s(t, "subject_id")), "name"),
                    "is_class_teacher", s(sec, "class_teacher").equals(id) ? "1" : "0"));
        }
        return obj("classes", a);
    }

    private static Object children(String id) {
        if (user(id) == null) return null;
        JsonArray a = new JsonArray();
        for (JsonObject st : childrenOf(id)) {
            JsonObject sec = section(s(st, "section_id"));
            a.add(obj("parent_id", id, "student_user_id", s(st, "id"), "full_name", s(st, "full_name"),
                    "grade_id", s(sec, "grade_id"), "grade", gradeName(s(sec, "grade_id")), "section_id", s(sec, "id"),
                    "section", s(sec, "name"), "roll_no", s(st, "roll_no")));
        }
        return obj("children", a);
    }

    /** Type 3 (teacher) gets the class's guardians; the others get the class's teachers and their subjects. */
    private static Object contacts(String type, String grade, String sectionId) {
        JsonObject sec = section(sectionId);
        if (sec == null || !s(sec, "grade_id").equals(grade)) return new JsonArray();
        JsonArray a = new JsonArray();
        if ("3".equals(type)) {
            for (JsonObject st : students(sectionId)) {
                JsonObject par = user(s(st, "parent_id"));
                if (par != null) a.add(obj("guardians_name", s(par, "full_name"), "parent_id", s(par, "id"),
                        "student_name", s(st, "full_name"), "student_id", s(st, "id"), "profile", s(par, "profile")));
            }
            return a;
        }
        Set<String> teachers = new LinkedHashSet<>();
        teachers.add(s(sec, "class_teacher"));
        for (JsonObject t : where("teaching", "section_id", sectionId)) {
            teachers.add(s(t, "teacher_id"));
            a.add(obj("subject_id", s(t, "subject_id"), "teacher_id", s(t, "teacher_id"),
                    "subject", s(find("subjects", "id", s(t, "subject_id")), "name")));
        }
        for (String id : teachers) {
            JsonObject t = user(id);
            if (t != null) a.add(obj("teacher_id", id, "full_name", s(t, "full_name"), "profile", s(t, "profile")));
        }
        return a;
    }

    private static Object upload(Map<String, String> p) {
        String name = p.get("image_name");
        if (name == null || name.isEmpty() || p.get("encode_string") == null) return obj("message", "No image");
        files.put("profile/" + name, Base64.getMimeDecoder().decode(p.get("encode_string")));
        JsonObject u = user(p.get("user_id"));
        if (u != null) u.addProperty("profile", name);
        return obj("message", "Image uploaded successfully");
    }

    // ---- notices, notes, assignments ----

    private static Object notices(boolean publicOnly, String grade, String sectionId, String faculty) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : all("notices")) {
            boolean pub = n.has("public") && n.get("public").getAsBoolean();
            if (publicOnly ? pub : fits(n, "grade_id", grade) && fits(n, "section_id", sectionId) && fits(n, "faculty_id", faculty)) l.add(n);
        }
        sort(l, "create_time", true);
        JsonArray a = new JsonArray();
        for (JsonObject n : l) {
            a.add(pick(n, "id", "user_id", "user_type", "title", "notice_text", "grade_id", "section_id", "faculty_id", "create_time"));
        }
        return a;
    }

    /** A notice's "0" means everyone for that key. */
    private static boolean fits(JsonObject n, String key, String want) {
        return s(n, key).equals("0") || s(n, key).equals(want);
    }

    /** Notes or assignments of a class, newest first; null arguments are not filtered on. */
    private static Object classItems(String coll, String teacher, String grade, String sectionId, String faculty, String subject) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : all(coll)) {
            if ((teacher == null || s(n, "teacher_id").equals(teacher)) && s(n, "grade_id").equals(grade)
                    && s(n, "section_id").equals(sectionId) && (faculty == null || s(n, "faculty_id").equals(faculty))
                    && (subject == null || s(n, "subject_id").equals(subject))) l.add(n);
        }
        sort(l, "current_date", true);
        JsonArray a = new JsonArray();
        for (JsonObject n : l) {
            JsonObject o = n.deepCopy();
            if (coll.equals("notes")) o.addProperty("full_name", s(user(s(n, "teacher_id")), "full_name"));
            a.add(o);
        }
        return a;
    }

    /** Adds (id null) or updates a teacher's note or assignment from the posted form. */
    private static Object store(String coll, String teacher, String id, Map<String, String> p) {
        if (user(teacher) == null) return null;
        String what = coll.equals("notes") ? "Note" : "Assignment";
        JsonObject n;
        if (id == null) {
            if (p.get("title") == null || p.get("title").isEmpty()) return obj("message", "Title is required");
            int max = 0;
            for (JsonObject o : all(coll)) max = Math.max(max, Integer.parseInt(s(o, "id")));
            n = obj("id", String.valueOf(max + 1), "teacher_id", teacher, "current_date", LocalDateTime.now().format(STAMP),
                    coll.equals("notes") ? "note_file" : "homeasi_file", "");
            db.getAsJsonArray(coll).add(n);
        } else {
            n = find(coll, "id", id);
            if (n == null || !s(n, "teacher_id").equals(teacher)) return obj("message", what + " not found");
        }
        String[] keys = coll.equals("notes") ? new String[]{"title", "grade_id", "section_id", "faculty_id", "subject_id"}
                : new String[]{"title", "homework", "submission_date", "grade_id", "section_id", "faculty_id", "subject_id"};
        for (String k : keys) {
            if (p.get(k) != null) n.addProperty(k, p.get(k));
        }
        return obj("message", what + (id == null ? " added successfully" : " updated successfully"));
    }

    private static Object delete(String coll, String teacher, String id) {
        JsonArray a = db.getAsJsonArray(coll);
        for (int i = 0; i < a.size(); i++) {
            JsonObject n = a.get(i).getAsJsonObject();
            if (s(n, "id").equals(id) && s(n, "teacher_id").equals(teacher)) {
                a.remove(i);
                return obj("message", (coll.equals("notes") ? "Note" : "Assignment") + " deleted successfully");
            }
        }
        return obj("message", "Nothing to delete");
    }

    // ---- attendance ----

    /** A student's records of a month (0 = all), in date order. */
    private static List<JsonObject> records(String student, int month) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : where("attendance", "student_id", student)) {
            if (month == 0 || Integer.parseInt(s(r, "date").substring(5, 7)) == month) l.add(r);
        }
        sort(l, "date", false);
        return l;
    }

    /** {total, present, absent, late} of the records. */
    private static int[] counts(List<JsonObject> l) {
        int[] c = {l.size(), 0, 0, 0};
        for (JsonObject r : l) {
            String st = s(r, "status");
            c[st.equals("1") ? 1 : st.equals("0") ? 2 : 3]++;
        }
        return c;
    }

    private static Object studentAttendance(String student, String month, String type) {
        if (user(student) == null) return null;
        List<JsonObject> l = records(student, month == null || month.isEmpty() ? 0 : Integer.parseInt(month));
        int[] c = counts(l);
        JsonArray a = new JsonArray();
        for (JsonObject r : l) {
            if (type == null || type.isEmpty() || s(r, "status").equals(type)) {
                a.add(obj("id", s(r, "id"), "student_id", student, "atnd_date", s(r, "date"), "present_status", s(r, "status"),
                        "current_time_ms", s(r, "time_ms"), "updated_time", s(r, "updated_time")));
            }
        }
        return obj("total", c[0], "present", c[1], "absent", c[2], "late", c[3], "records", a);
    }

    private static Object classAttendance(String grade, String sectionId, String faculty) {
        JsonArray a = new JsonArray();
        if (classOk(grade, sectionId, faculty)) {
            for (JsonObject st : students(sectionId)) {
                int[] c = counts(records(s(st, "id"), 0));
                a.add(obj("user_id", s(st, "id"), "full_name", s(st, "full_name"), "total", c[0], "present", c[1], "absent", c[2], "late", c[3]));
            }
        }
        return obj("data", a);
    }

    private static Object roster(String grade, String sectionId, String faculty) {
        JsonArray a = new JsonArray();
        if (!classOk(grade, sectionId, faculty)) return a;
        String today = LocalDate.now().toString();
        for (JsonObject st : students(sectionId)) {
            JsonObject r = today(s(st, "id"), today);
            a.add(obj("full_name", s(st, "full_name"), "roll_no", s(st, "roll_no"), "user_id", s(st, "id"),
                    "present_status", r == null ? "" : s(r, "status")));
        }
        return a;
    }

    private static JsonObject today(String student, String today) {
        for (JsonObject r : where("attendance", "student_id", student)) if (s(r, "date").equals(today)) return r;
        return null;
    }

    /** Stores today's status ("0" absent, "1" present, "2" late) of each student in the posted JSON text. */
    private static Object mark(String attendance) {
        if (attendance == null || attendance.isEmpty()) return obj("message", "No attendance given");
        String today = LocalDate.now().toString();
        int n = 0;
        for (Map.Entry<String, JsonElement> e : new JsonParser().parse(attendance).getAsJsonObject().entrySet()) {
            JsonObject st = user(e.getKey());
            if (st == null || !s(st, "type").equals("2")) continue;
            JsonObject r = today(e.getKey(), today);
            if (r == null) {
                r = obj("id", String.valueOf(db.getAsJsonArray("attendance").size() + 1), "student_id", e.getKey(), "date", today);
                db.getAsJsonArray("attendance").add(r);
            }
            String status = e.getValue().getAsString();
            r.addProperty("status", status);
            r.addProperty("time_ms", System.currentTimeMillis());
            r.addProperty("updated_time", status.equals("2") ? LocalTime.now().format(CLOCK) : "");
            n++;
        }
        return obj("message", "Attendance saved for " + n + " students");
    }

    // ---- timetables, exams, results ----

    private static Object timetable(String sectionId, String grade, String faculty) {
        if (!classOk(grade, sectionId, faculty) || !db.getAsJsonObject("timetable").has(sectionId)) return null;
        JsonObject week = db.getAsJsonObject("timetable").getAsJsonObject(sectionId);
        List<JsonObject> periods = all("periods");
        JsonArray a = new JsonArray();
        for (String day : DAYS) {
            JsonArray subs = week.getAsJsonArray(day);
            JsonArray list = new JsonArray();
            for (int i = 0; i < subs.size() && i < periods.size(); i++) {
                JsonObject per = periods.get(i);
                boolean brk = s(per, "break").equals("1");
                list.add(obj("start_time", s(per, "start_time"), "end_time", s(per, "end_time"), "name", s(per, "name"),
                        "break", brk ? "1" : "0", "period_id", per.get("id").getAsInt(),
                        "subject_name", brk ? "" : s(find("subjects", "id", subs.get(i).getAsString()), "name")));
            }
            a.add(obj(day + "_sub_id", list));
        }
        return a;
    }

    private static Object exams(String userId, String type, String grade) {
        if (!type.equals("3")) {
            JsonObject u = user(userId);
            JsonObject st = u == null ? null : type.equals("4") ? first(childrenOf(userId)) : u;
            if (st == null) return null;
            grade = s(section(s(st, "section_id")), "grade_id");
        }
        JsonObject ex = null;
        for (JsonObject e : where("exams", "grade_id", grade)) ex = e;
        if (ex == null) return null;
        JsonObject term = find("terms", "id", s(ex, "term_id"));
        JsonArray a = new JsonArray();
        for (JsonElement el : ex.getAsJsonArray("items")) {
            JsonObject i = el.getAsJsonObject();
            a.add(obj("subject", s(find("subjects", "id", s(i, "subject_id")), "name"), "date", s(i, "date"),
                    "start_time", s(i, "start_time"), "end_time", s(i, "end_time")));
        }
        return obj("year", pick(term, "academic_year"), "type", pick(term, "exam_type"), "exam", a);
    }

    private static Object result(String student, String termId) {
        JsonObject st = user(student);
        JsonObject term = find("terms", "id", termId);
        if (st == null || term == null) return null;
        JsonObject res = null;
        for (JsonObject r : where("results", "student_id", student)) if (s(r, "term_id").equals(termId)) res = r;
        if (res == null) return obj("stat", "No result found");
        if (balance(s(st, "stud_code")) > 0) return obj("payment", "Fees due: Rs " + balance(s(st, "stud_code")));
        JsonArray a = new JsonArray();
        for (JsonElement el : res.getAsJsonArray("marks")) {
            JsonObject mk = el.getAsJsonObject();
            JsonObject sub = find("subjects", "id", s(mk, "subject_id"));
            double th = mk.get("th").getAsDouble(), pr = mk.get("pr").getAsDouble();
            a.add(obj("subject", s(sub, "name"), "total_marks", num(th + pr), "ob_th", num(th), "ob_pr", num(pr),
                    "fm_th", num(sub.get("fm_th").getAsDouble()), "fm_pr", num(sub.get("fm_pr").getAsDouble())));
        }
        return obj("year", pick(term, "academic_year"), "type", pick(term, "exam_type"), "result_type", s(term, "result_type"), "result", a);
    }

    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    // ---- billing ----

    private static List<JsonObject> entries(String studCode) {
        List<JsonObject> l = where("ledger", "stud_code", studCode);
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = s(a, "date").compareTo(s(b, "date"));
                return c != 0 ? c : s(a, "kind").compareTo(s(b, "kind")) * -1;
            }
        });
        return l;
    }

    /** The sum of an entry's line amounts: a claim's amount, or what a receipt settles (discounts included). */
    private static int total(JsonObject e) {
        int t = 0;
        for (JsonElement l : e.getAsJsonArray("lines")) t += l.getAsJsonObject().get("amount").getAsInt();
        return t;
    }

    private static int balance(String studCode) {
        int b = 0;
        for (JsonObject e : entries(studCode)) b += s(e, "kind").equals("claim") ? total(e) : -total(e);
        return b;
    }

    private static Object ledger(String studCode) {
        JsonArray a = new JsonArray();
        for (JsonObject e : entries(studCode)) {
            int month = e.get("month_code").getAsInt();
            a.add(s(e, "kind").equals("claim")
                    ? obj("claim_no", s(e, "no"), "claim_amount", total(e), "month_code", month, "claim_date", s(e, "date"))
                    : obj("bill_no", s(e, "no"), "paid", total(e), "month_code", month, "claim_date", s(e, "date")));
        }
        return a;
    }

    private static Object ledgerDetail(String type, String studCode, String no) {
        String kind = "claim".equals(type) ? "claim" : "bill";
        JsonObject entry = null;
        for (JsonObject e : where("ledger", "stud_code", studCode)) {
            if (s(e, "kind").equals(kind) && s(e, "no").equals(no)) entry = e;
        }
        if (entry == null) return new JsonArray();
        JsonArray a = new JsonArray();
        for (JsonElement el : entry.getAsJsonArray("lines")) {
            JsonObject l = el.getAsJsonObject();
            a.add(kind.equals("claim")
                    ? obj("claim_no", no, "fee_desc", s(l, "fee_desc"), "amount", l.get("amount").getAsInt(), "remarks", s(l, "remarks"))
                    : obj("month_code", l.has("month_code") ? l.get("month_code").getAsInt() : entry.get("month_code").getAsInt(),
                    "fee_desc", s(l, "fee_desc"), "amount", l.get("amount").getAsInt(), "dis_amount", l.get("dis_amount").getAsInt()));
        }
        return a;
    }

    // ---- vehicles, about, quotes ----

    private static Object vehicles(String faculty) {
        JsonArray a = new JsonArray();
        for (JsonObject b : where("bus_assignments", "faculty_id", faculty)) {
            JsonObject o = b.deepCopy();
            o.addProperty("route_name", s(find("routes", "id", s(b, "route_id")), "name"));
            o.addProperty("vehicle_name", s(find("vehicles", "id", s(b, "vehicle_id")), "name"));
            o.addProperty("faculty", s(find("faculties", "id", faculty), "name"));
            a.add(o);
        }
        return a;
    }

    /** The vehicle's points after lastId, oldest first, when it runs that route for that faculty and type. */
    private static Object track(String lastId, String vehicle, String route, String faculty, String type) {
        boolean runs = false;
        for (JsonObject b : where("bus_assignments", "vehicle_id", vehicle)) {
            runs |= s(b, "route_id").equals(route) && s(b, "faculty_id").equals(faculty) && s(b, "type").equals(type);
        }
        JsonArray a = new JsonArray();
        if (!runs) return a;
        long after = Long.parseLong(lastId);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : where("track_points", "vid", vehicle)) if (Long.parseLong(s(t, "id")) > after) l.add(t);
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Long.compare(Long.parseLong(s(x, "id")), Long.parseLong(s(y, "id")));
            }
        });
        for (JsonObject t : l) a.add(t);
        return a;
    }

    /** Today's quote is chosen by the day of the year; the earlier days' quotes follow, latest first. */
    private static Object quotes() {
        JsonArray q = db.getAsJsonArray("quotes");
        int n = q.size(), today = LocalDate.now().getDayOfYear() % n;
        JsonArray old = new JsonArray();
        for (int i = 1; i < n; i++) old.add(q.get((today - i + n) % n));
        return obj("today_quote", q.get(today).getAsString(), "old_quotes", old);
    }

    // ---- data helpers ----

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static List<JsonObject> all(String coll) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(coll)) l.add(e.getAsJsonObject());
        return l;
    }

    private static List<JsonObject> where(String coll, String key, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all(coll)) if (s(o, key).equals(value)) l.add(o);
        return l;
    }

    private static JsonObject find(String coll, String key, String value) {
        return first(where(coll, key, value));
    }

    private static JsonObject first(List<JsonObject> l) {
        return l.isEmpty() ? null : l.get(0);
    }

    private static JsonObject user(String id) {
        return find("users", "id", id);
    }

    private static JsonObject section(String id) {
        return find("sections", "id", id);
    }

    private static String gradeName(String id) {
        return s(find("grades", "id", id), "name");
    }

    private static boolean classOk(String grade, String sectionId, String faculty) {
        JsonObject sec = section(sectionId);
        return sec != null && s(sec, "grade_id").equals(grade) && s(sec, "faculty_id").equals(faculty);
    }

    /** The section's students by roll number. */
    private static List<JsonObject> students(String sectionId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : where("users", "section_id", sectionId)) if (s(u, "type").equals("2")) l.add(u);
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.parseInt(s(a, "roll_no")) - Integer.parseInt(s(b, "roll_no"));
            }
        });
        return l;
    }

    private static List<JsonObject> childrenOf(String parent) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : where("users", "parent_id", parent)) if (s(u, "type").equals("2")) l.add(u);
        return l;
    }

    private static void sort(List<JsonObject> l, final String key, final boolean newestFirst) {
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = s(a, key).compareTo(s(b, key));
                return newestFirst ? -c : c;
            }
        });
    }

    private static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(src, k));
        return o;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? "" : v.toString());
        }
        return o;
    }
}
