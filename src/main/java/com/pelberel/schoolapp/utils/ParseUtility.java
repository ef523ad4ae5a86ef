/*
 * Converts JSON returned by the school server into the app's info objects and, for users, into
 * ContentValues rows. Every method is static, keeps no shared state and builds a fresh result from
 * the JSONObject or JSONArray it is given, so the methods can be called in any order. The user,
 * notice, exam, note, event, subject and assignment parsers read fields with optString, so a
 * missing key yields an empty string. Most other parsers use getString, where one missing key
 * throws JSONException and the whole result is lost. Every list parser throws if an array element
 * is not a JSON object, so callers must handle JSONException.
 */
package com.pelberel.schoolapp.utils;

import android.content.ContentValues;

import com.pelberel.schoolapp.helper.AssignmentsInfo;
import com.pelberel.schoolapp.helper.AttendanceInfo;
import com.pelberel.schoolapp.helper.ChildrenInfo;
import com.pelberel.schoolapp.helper.ClassRoutineInfo;
import com.pelberel.schoolapp.helper.EventInfo;
import com.pelberel.schoolapp.helper.ExamTimeTableInfo;
import com.pelberel.schoolapp.helper.MarkAttendanceInfo;
import com.pelberel.schoolapp.helper.NoteInfo;
import com.pelberel.schoolapp.helper.NoticeInfo;
import com.pelberel.schoolapp.helper.ProfileInfo;
import com.pelberel.schoolapp.helper.StudentAttendanceInfo;
import com.pelberel.schoolapp.helper.SubjectInfo;
import com.pelberel.schoolapp.helper.TeacherProfileInfo;
import com.pelberel.schoolapp.helper.TeacherSubjectInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static parse methods; each one maps JSON keys onto the string fields of one
 * helper type, and the key spellings must match what the server sends.
 */
public class ParseUtility {

    /**
     * Unlike the other list parsers, this takes the wrapping response object and reads the array
     * under "info" itself. Each element becomes one ContentValues row whose keys are identical to
     * the JSON keys, all stored as strings, so the rows can be inserted into a table with matching
     * column names.
     */
    public static ArrayList<ContentValues> parseUserList(JSONObject jsonObject) throws JSONException {
        // Throws JSONException when "info" is absent or not an array; an empty array gives an
        // empty list.
        JSONArray array = jsonObject.getJSONArray("info");

        ArrayList<ContentValues> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            ContentValues cv = new ContentValues();
            // optString returns an empty string for an absent key, so a row always has all
            // nineteen keys even when the server omits some of them.
            cv.put("id", obj.optString("id"));
            cv.put("address", obj.optString("address"));
            cv.put("city", obj.optString("city"));
            cv.put("company", obj.optString("company"));
            cv.put("country", obj.optString("country"));
            cv.put("department", obj.optString("department"));
            cv.put("dob", obj.optString("dob"));
            cv.put("email", obj.optString("email"));
            cv.put("fname", obj.optString("fname"));
            cv.put("gender", obj.optString("gender"));
            cv.put("id_role", obj.optString("id_role"));
            cv.put("lname", obj.optString("lname"));
            cv.put("mname", obj.optString("mname"));
            cv.put("password", obj.optString("password"));
            cv.put("phone_number", obj.optString("phone_number"));
            cv.put("post", obj.optString("post"));
            cv.put("postal_code", obj.optString("postal_code"));
            cv.put("sync_date", obj.optString("sync_date"));
            cv.put("username", obj.optString("username"));
            list.add(cv);
        }
        return list;
    }

    /**
     * Lenient parser: every field uses optString, so absent keys become "" and only a non-object
     * array element throws.
     */
    public static ArrayList<NoticeInfo> parseNoticeList(JSONArray array) throws JSONException {
        ArrayList<NoticeInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            NoticeInfo info = new NoticeInfo();
            info.create_time = obj.optString("create_time");
            info.faculty_id = obj.optString("faculty_id");
            info.grade_id = obj.optString("grade_id");
            info.id = obj.optString("id");
            info.notice_text = obj.optString("notice_text");
            info.section_id = obj.optString("section_id");
            info.title = obj.optString("title");
            info.user_type = obj.optString("user_type");
            info.user_id = obj.optString("user_id");
            list.add(info);
        }
        return list;
    }

    /**
     * Lenient like the notice parser: only subject, date, start_time and end_time are copied, and
     * a missing one becomes an empty string instead of an error.
     */
    public static ArrayList<ExamTimeTableInfo> parseExamtimeTableList(JSONArray array) throws JSONException {
        ArrayList<ExamTimeTableInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            ExamTimeTableInfo info = new ExamTimeTableInfo();
            info.subject = obj.optString("subject");
            info.end_time = obj.optString("end_time");
            info.date = obj.optString("date");
            info.start_time = obj.optString("start_time");
            list.add(info);
        }
        return list;
    }

    /**
     * Builds one NoteInfo per array element in array order, using optString throughout so absent
     * keys become empty strings.
     */
    public static ArrayList<NoteInfo> parseNoteList(JSONArray array) throws JSONException {
        ArrayList<NoteInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            NoteInfo info = new NoteInfo();
            info.full_name = obj.optString("full_name");
            info.faculty_id = obj.optString("faculty_id");
            info.grade_id = obj.optString("grade_id");
            info.id = obj.optString("id");
            info.teacher_id = obj.optString("teacher_id");
            info.section_id = obj.optString("section_id");
            info.title = obj.optString("title");
            info.subject_id = obj.optString("subject_id");
            // Keeps only the text before the first space of current_date, dropping any time part
            // after a space. For "A B" the field becomes "A". A value with no space is kept whole,
            // and an absent key stays empty, because split on "" returns one empty element, so
            // index 0 always exists.
            info.current_date = obj.optString("current_date").split(" ")[0];
            info.note_file = obj.optString("note_file");
            list.add(info);
        }
        return list;
    }

    /**
     * Copies five event fields with optString; extra keys in each element are ignored.
     */
    public static ArrayList<EventInfo> parseEventList(JSONArray array) throws JSONException {
        ArrayList<EventInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            EventInfo info = new EventInfo();
            info.create_time = obj.optString("create_time");
            info.date = obj.optString("date");
            info.event_text = obj.optString("event_text");
            info.id = obj.optString("id");
            info.title = obj.optString("title");
            list.add(info);
        }
        return list;
    }

    /**
     * Reads subject rows for the note screens; the four fields are optional and default to empty
     * strings.
     */
    public static ArrayList<SubjectInfo> parseNoteSubject(JSONArray array) throws JSONException {
        ArrayList<SubjectInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            SubjectInfo info = new SubjectInfo();
            info.id = obj.optString("id");
            info.subject = obj.optString("subject");
            info.grade_id = obj.optString("grade_id");
            info.user_id = obj.optString("user_id");
            list.add(info);
        }
        return list;
    }

    /**
     * Builds one AssignmentsInfo per element in array order; every field is read with optString,
     * so only a non-object element makes it throw.
     */
    public static ArrayList<AssignmentsInfo> parseAssignment(JSONArray array) throws JSONException {


        ArrayList<AssignmentsInfo> list = new ArrayList<AssignmentsInfo>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            AssignmentsInfo info = new AssignmentsInfo();
            info.id = obj.optString("id");
            info.teacher_id = obj.optString("teacher_id");
            info.grade_id = obj.optString("grade_id");
            info.section_id = obj.optString("section_id");
            info.subject_id = obj.optString("subject_id");
            info.faculty_id = obj.optString("faculty_id");
            info.title = obj.optString("title");
            info.homework = obj.optString("homework");
            info.homeasi_file = obj.optString("homeasi_file");
            // Same trimming as in parseNoteList: only the part of current_date before the first
            // space is kept. submission_date below is stored untouched.
            info.current_date = obj.optString("current_date").split(" ")[0];
            info.submission_date = obj.optString("submission_date");
            list.add(info);
        }
        return list;
    }

    /**
     * Strict parser for one student's attendance: the four summary counts and every field of every
     * record are required, and any missing key throws JSONException so no partial
     * StudentAttendanceInfo is returned.
     */
    public static StudentAttendanceInfo getStudentAttendanceInfo(JSONObject jObj) throws JSONException {
        StudentAttendanceInfo studentAttendanceInfo = new StudentAttendanceInfo();



        // The counts are kept as the strings the server sends; nothing here checks that absent
        // plus present plus late equals total.
        studentAttendanceInfo.absent = jObj.getString("absent");
        studentAttendanceInfo.present = jObj.getString("present");
        studentAttendanceInfo.late = jObj.getString("late");
        studentAttendanceInfo.total = jObj.getString("total");

        ArrayList<AttendanceInfo> lst = new ArrayList<>();

        // A missing "records" key throws even though the summary counts above were already read;
        // an empty array gives an empty list.
        JSONArray jArr = jObj.getJSONArray("records");
        for (int i = 0; i < jArr.length(); i++) {
            AttendanceInfo info = new AttendanceInfo();
            JSONObject tempObj = jArr.getJSONObject(i);
            info.atnd_date = tempObj.getString("atnd_date");
            info.present_status = tempObj.getString("present_status");
            info.current_time_ms = tempObj.getString("current_time_ms");
            info.student_id = tempObj.getString("student_id");
            info.id = tempObj.getString("id");
            info.updated_time = tempObj.getString("updated_time");
            lst.add(info);
        }
        // The list is attached only after every record has parsed, so callers never see a
        // half-filled record list.
        studentAttendanceInfo.list = lst;
        return studentAttendanceInfo;
    }

    /**
     * Strict: each element must carry user_id, full_name and the four count fields. These
     * AttendanceInfo objects hold per-user totals, unlike the per-day records in
     * getStudentAttendanceInfo.
     */
    public static ArrayList<AttendanceInfo> getTeacherAttendenceList(JSONArray jArr) throws JSONException {
        ArrayList<AttendanceInfo> lst = new ArrayList<>();
        for (int i = 0; i < jArr.length(); i++) {
            AttendanceInfo attendanceInfo = new AttendanceInfo();
            JSONObject jObj = jArr.getJSONObject(i);
            attendanceInfo.user_id = jObj.getString("user_id");
            attendanceInfo.full_name = jObj.getString("full_name");
            attendanceInfo.total = jObj.getString("total");
            attendanceInfo.present = jObj.getString("present");
            attendanceInfo.absent = jObj.getString("absent");
            attendanceInfo.late = jObj.getString("late");
            lst.add(attendanceInfo);
        }
        return lst;
    }

    /**
     * Returns one inner list per element of the "period" array, in array order. Each inner list
     * holds the periods found as nested objects inside that element.
     */
    public static ArrayList<ArrayList<ClassRoutineInfo>> getClassTimeTableInfo(JSONObject jsonObject) throws JSONException {
        ArrayList<ArrayList<ClassRoutineInfo>> mainList = new ArrayList<ArrayList<ClassRoutineInfo>>();

        // Throws if "period" is missing; every other failure inside the loop is handled per key
        // below.
        JSONArray mainArray = jsonObject.getJSONArray("period");
        for (int i = 0; i < mainArray.length(); i++) {
            JSONObject json = mainArray.getJSONObject(i);


            // Every key of the element is tried, and the inner list follows the iteration order of
            // keys().
            Iterator<String> iter = json.keys();

            ArrayList<ClassRoutineInfo> list = new ArrayList<ClassRoutineInfo>();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    // A key whose value is not an object, or an object lacking any of the six
                    // fields, throws here or in the reads below. The catch then drops just that
                    // entry, because list.add runs only after all six reads succeed.
                    JSONObject value = json.getJSONObject(key);

                    ClassRoutineInfo info = new ClassRoutineInfo();
                    info.start_time = value.getString("start_time");
                    info.end_time = value.getString("end_time");
                    info.period_name = value.getString("period_name");
                    info.is_break = value.getString("is_break");
                    info.subject = value.getString("subject");
                    info.subject_id = value.getString("subject_id");
                    list.add(info);

                } catch (JSONException e) {
                    // entries that are not complete period objects are skipped
                }
            }
            // An element that holds no valid period objects still adds an empty inner list, so the
            // outer list keeps one entry per "period" element.
            mainList.add(list);
        }
        return mainList;
    }

    /**
     * full_name, roll_no and user_id are required, while present_status uses optString and becomes
     * empty when absent. This lets a student with no recorded status still be listed.
     */
    public static ArrayList<MarkAttendanceInfo> getMarkAttendanceList(JSONArray array) throws JSONException {
        ArrayList<MarkAttendanceInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            MarkAttendanceInfo info = new MarkAttendanceInfo();
            info.full_name = object.getString("full_name");
            info.roll_no = object.getString("roll_no");
            info.user_id = object.getString("user_id");
            info.present_status = object.optString("present_status");
            list.add(info);
        }
        return list;
    }

    /**
     * Strict: every key must be present or JSONException is thrown. Several JSON keys use a
     * "parents_" prefix while the fields use "parent_".
     */
    public static ProfileInfo getProfileInfo(JSONObject object) throws JSONException {
        // Only one object is parsed, with no array loop, so a single missing key throws and no
        // ProfileInfo is returned.
        ProfileInfo info = new ProfileInfo();
        info.student_name = object.getString("student_name");
        info.student_id = object.getString("student_id");
        info.email = object.getString("email");
        info.roll_no = object.getString("roll_no");
        info.section_id = object.getString("section_id");
        info.section = object.getString("section");
        info.parent_id = object.getString("parent_id");
        info.parent_mobile = object.getString("parent_mobile");
        info.parent_email = object.getString("parent_email");
        info.parent_phone = object.getString("parents_phone");
        info.parent_address = object.getString("parents_address");
        info.grade = object.getString("grade");
        info.parent_name = object.getString("parents_name");
        info.present = object.getString("present");
        info.absent = object.getString("absent");
        info.late = object.getString("late");
        info.parent_image = object.getString("parent_image");
        info.student_image = object.getString("student_image");
        return info;
    }

    /**
     * Strict: all seventeen keys are read with getString, so the server must send every one, even
     * when a value is empty.
     */
    public static TeacherProfileInfo getTeacherProfileInfo(JSONObject object) throws JSONException {
        TeacherProfileInfo info = new TeacherProfileInfo();
        info.full_name = object.getString("full_name");
        info.middle_name = object.getString("middle_name");
        info.id_no = object.getString("id_no");
        info.created_time = object.getString("created_time");
        info.is_active = object.getString("is_active");
        info.gender = object.getString("gender");
        info.type = object.getString("type");
        info.mobile_no = object.getString("mobile_no");
        info.email = object.getString("email");
        info.subject_area = object.getString("subject_area");
        info.time_shift = object.getString("time_shift");
        info.phone_no = object.getString("phone_no");
        info.address = object.getString("address");
        info.category = object.getString("category");
        info.designation = object.getString("designation");
        info.faculty_id = object.getString("faculty_id");
        info.last_name = object.getString("last_name");
        return info;
    }

    /**
     * Builds one ChildrenInfo per element with all eight fields required, roll_no included.
     */
    public static ArrayList<ChildrenInfo> getParentChildrenList(JSONArray array) throws JSONException {
        ArrayList<ChildrenInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ChildrenInfo info = new ChildrenInfo();
            JSONObject object = array.getJSONObject(i);
            info.parent_id = object.getString("parent_id");
            info.roll_no = object.getString("roll_no");
            info.student_user_id = object.getString("student_user_id");
            info.full_name = object.getString("full_name");
            info.grade_id = object.getString("grade_id");
            info.grade = object.getString("grade");
            info.section_id = object.getString("section_id");
            info.section = object.getString("section");
            list.add(info);
        }
        return list;
    }

    /**
     * Every field is required; is_class_teacher is copied as the raw string and is not converted
     * to a boolean here.
     */
    public static ArrayList<TeacherSubjectInfo> getTeacherSubjectList(JSONArray array) throws JSONException {
        ArrayList<TeacherSubjectInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            TeacherSubjectInfo info = new TeacherSubjectInfo();
            JSONObject object = array.getJSONObject(i);
            info.user_id = object.getString("user_id");
            info.grade_id = object.getString("grade_id");
            info.grade = object.getString("grade");
            info.section_id = object.getString("section_id");
            info.section = object.getString("section");
            info.faculty_id = object.getString("faculty_id");
            info.subject_id = object.getString("subject_id");
            info.subject = object.getString("subject");
            info.is_class_teacher = object.getString("is_class_teacher");
            list.add(info);
        }
        return list;
    }

    /**
     * Same mapping as getParentChildrenList, but roll_no is neither read nor required, so it is
     * left unassigned on each ChildrenInfo.
     */
    public static ArrayList<ChildrenInfo> getChildList(JSONArray array) throws JSONException {
        ArrayList<ChildrenInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ChildrenInfo info = new ChildrenInfo();
            JSONObject object = array.getJSONObject(i);
            // Any of these seven keys missing throws JSONException and abandons the whole list,
            // not just that child.
            info.parent_id = object.getString("parent_id");
            info.student_user_id = object.getString("student_user_id");
            info.full_name = object.getString("full_name");
            info.grade_id = object.getString("grade_id");
            info.grade = object.getString("grade");
            info.section_id = object.getString("section_id");
            info.section = object.getString("section");
            list.add(info);
        }
        return list;
    }


}
