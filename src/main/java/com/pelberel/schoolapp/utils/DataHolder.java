/*
 * Builds the web API URLs the app calls by joining a base address, fixed paths and the caller's
 * values. The base comes from the schoolapp.main_url system property, read once when the class
 * loads, with a built-in default used when the property is unset. Arguments are inserted exactly
 * as given, with no URL encoding, so a value containing a space, ampersand or slash changes the
 * resulting path or query. The static URL fields are computed at class load, so reassigning
 * MainUrl afterwards affects only the methods.
 */
package com.pelberel.schoolapp.utils;

public class DataHolder {

    /**
     * Must end with a slash, because every path below is appended to it without adding one.
     */
    public static String MainUrl = System.getProperty("schoolapp.main_url", "https://api.schoolapp.example/");

    /**
     * Computed once from MainUrl when the class loads; reassigning MainUrl later does not update
     * this field or the next three.
     */
    public static String LoginUrl = MainUrl + "api/v1/user/login?fullinfo=1";

    public static String EventUrl = MainUrl + "api/v1/events";

    /**
     * Keeps a literal {id} placeholder; getSubjectUrl builds the same path with a real id filled
     * in.
     */
    public static String SubjectUrl = MainUrl + "api/v1/student/{id}/subjects";

    public static String default_bus_url = MainUrl + "api/v1/vehicle/default";

    /**
     * For example, user_id 42 gives the base followed by api/v1/student/42/subjects.
     */
    public static String getSubjectUrl(String user_id) {
        return MainUrl + "api/v1/student/" + user_id + "/subjects";
    }

    /**
     * The path holds the user id and then the exam type id, for example result/7/3 for user 7 and
     * exam type 3.
     */
    public static String resulturl(String user_id, String exam_type_id) {
        return MainUrl + "api/v1/result/" + user_id + "/" + exam_type_id;
    }

    /**
     * Builds on the given url rather than MainUrl and does not check for a slash, so a url ending
     * in a slash produces a double slash.
     */
    public static String profileurl(String url, String name) {
        return url + "/user_file/profile/" + name;
    }

    public static String profile_upload() {
        return MainUrl + "api/v1/teacher/assignment/image/upload";
    }

    /**
     * Both values go into the query string, for example user_id=5&token=abc.
     */
    public static String TokenUrl(String user_id, String token) {

        return MainUrl + "api/v1/notification/register?user_id=" + user_id + "&token=" + token;
    }

    public static String bus_list(String faculty_id) {

        return MainUrl + "api/v1/vehicle/stdvehicle/" + faculty_id;
    }

    /**
     * The vehicle id is sent as a query parameter rather than as a path segment.
     */
    public static String bus_url(String vehicle_id) {

        return MainUrl + "api/v1/locationdetails?vehicle_id=" + vehicle_id;
    }

    /**
     * Produces, for example, type=s&grade=5 when type is "s" and grade is "5".
     */
    public static String message_get_list(String type, String grade) {

        return MainUrl + "api/v1/message/getlist?type=" + type + "&grade=" + grade;
    }

    /**
     * Works like message_get_list with the section added as sec, for example type=s&grade=5&sec=A.
     */
    public static String message_get_list_section(String type, String grade, String section) {

        return MainUrl + "api/v1/message/getlist/section?type=" + type + "&grade=" + grade + "&sec=" + section;
    }



    public static String BillUrl(String stud_code) {

        return MainUrl + "api/v1/billing/ledger?code=" + stud_code;
    }


    /**
     * The query lists type, stud_code and then numb.
     */
    public static String BillUrlDetails(String type, String stud_code, String numb) {

        return MainUrl + "api/v1/billing/ledger/detail?type=" + type + "&stud_code=" + stud_code + "&numb=" + numb;
    }


    /**
     * The user id goes in the path and the grade, section and faculty ids go in the query; a null
     * argument is concatenated as the text null.
     */
    public static String getNoticeUrl(String user_id, String grade_id, String section_id, String faculty_id) {
        return MainUrl + "api/v1/notices/" + user_id + "?grade_id=" + grade_id + "&section_id=" + section_id + "&faculty_id=" + faculty_id;
    }

    /**
     * Unlike the other URLs here, this path has no api/v1 prefix.
     */
    public static String getPublicNoticeUrl() {
        return MainUrl + "notice/public";
    }

    public static String getNoteUrl(String grade_id, String section_id) {
        return MainUrl + "api/v1/student/notes/" + grade_id + "/" + section_id;
    }

    public static String getAssignmentUrl(String grade_id, String section_id) {
        return MainUrl + "api/v1/student/assignments/" + grade_id + "/" + section_id;
    }

    //user_id = teacher id;
    public static String getTeacherAssignmentUrl(String user_id, String faculty_id, String grade_id, String section_id) {
        // The parameters arrive as user, faculty, grade and section, but the path orders them
        // user, grade, section and faculty.
        return MainUrl + "api/v1/teacher/assignments/" + user_id + "/" + grade_id + "/" + section_id + "/" + faculty_id;
    }

    /**
     * The path order is user, grade, section, faculty and then subject, which differs from the
     * parameter order.
     */
    public static String getTeacherNoteUrl(String user_id, String faculty_id, String grade_id, String section_id, String subject_id) {
        return MainUrl + "api/v1/teacher/notes/" + user_id + "/" + grade_id + "/" + section_id + "/" + faculty_id + "/" + subject_id;
    }


    /**
     * The user id goes in the path and the month goes in the query.
     */
    public static String getStudentAttendanceUrl(String month, String user_id) {
        return MainUrl + "api/v1/student/attendances/" + user_id + "?month=" + month;
    }

    /**
     * Each value follows its own label, giving
     * grade/{grade}/section/{section}/faculty/{faculty_id}.
     */
    public static String getTeacherAttendanceUrl(String grade, String section, String faculty_id) {
        return MainUrl + "api/v1/teacher/attendance/grade/" + grade + "/section/" + section + "/faculty/" + faculty_id;
    }

    public static String getClassTimeTableUrl(String user_id) {
        return MainUrl + "api/v1/student/class/timetable/" + user_id;
    }

    public static String getPostNoteUrl(String user_id) {
        return MainUrl + "api/v1/teacher/" + user_id + "/note/store";
    }

    /**
     * The teacher id is in the path, and the query lists classId, sectionId and then facultyId, an
     * order that differs from the parameters.
     */
    public static String getMarkAttendanceUrl(String teacherId, String classId, String facultyId, String sectionId) {
        return MainUrl + "api/v1/teacher/" + teacherId + "/attendance/list?classId=" + classId + "&sectionId=" + sectionId + "&facultyId=" + facultyId;
    }

    /**
     * The path is fixed and contains no teacher or class.
     */
    public static String getPostMarkAttendanceUrl() {
        return MainUrl + "api/v1/teacher/attendance/mark";
    }

    public static String getChangePasswordUrl(String student_id) {
        return MainUrl + "api/v1/user/" + student_id + "/changepassword";
    }

    /**
     * type is sent as the user_type query parameter.
     */
    public static String getProfileUrl(String student_id, String type) {
        return MainUrl + "api/v1/student/" + student_id + "/profile?user_type=" + type;
    }

    public static String getPostAssignmentUrl(String user_id) {
        return MainUrl + "api/v1/teacher/" + user_id + "/assignment/store";
    }

    public static String getStudentExamTimeTableUrl(String user_id) {
        return MainUrl + "api/v1/student/exam/" + user_id;
    }

    /**
     * A grade of "0" means no grade filter, so the query is left off: (3, t, 0) gives exam/3/t,
     * while (3, t, 5) gives exam/3/t?grade=5. A null grade makes equals throw a
     * NullPointerException.
     */
    public static String exam_url(String user_id, String type, String grade) {
        if (grade.equals("0")
                ) {
            return MainUrl + "api/v1/user/exam/" + user_id + "/" + type;
        } else {
            return MainUrl + "api/v1/user/exam/" + user_id + "/" + type + "?grade=" + grade;
        }
    }

    /**
     * Ends with a trailing slash, unlike the other teacher paths.
     */
    public static String getClassList(String user_id) {
        return MainUrl + "api/v1/teacher/" + user_id + "/classes/";
    }

    /**
     * The update and delete URLs share one pattern and differ only in their final segment.
     */
    public static String getUpdateNoteUrl(String user_id, String note_id) {
        return MainUrl + "api/v1/teacher/" + user_id + "/note/" + note_id + "/update";
    }

    public static String getDeleteNoteUrl(String user_id, String note_id) {
        return MainUrl + "api/v1/teacher/" + user_id + "/note/" + note_id + "/delete";
    }

    /**
     * The path order is user, grade and then section.
     */
    public static String getTeacherExamTimeTable(String user_id, String gradeid, String sectionid) {
        return MainUrl + "api/v1/teacher/" + user_id + "/exam/" + gradeid + "/" + sectionid;
    }

    /**
     * Follows the same pattern as the note update and delete URLs, with assignment in place of
     * note.
     */
    public static String getUpdateAssignmentUrl(String user_id, String assignment_id) {
        return MainUrl + "api/v1/teacher/" + user_id + "/assignment/" + assignment_id + "/update";
    }

    public static String getDeleteAssignmentUrl(String user_id, String assignment_id) {
        return MainUrl + "api/v1/teacher/" + user_id + "/assignment/" + assignment_id + "/delete";
    }

    public static String getTeacherProfileUrl(String user_id) {
        return MainUrl + "api/v1/teacher/" + user_id + "/profile";
    }

    /**
     * The parameters arrive as user, section, grade and faculty, but the path is user, grade,
     * section and faculty, so callers must pass the section before the grade.
     */
    public static String getTeacherClassTimeTableUrl(String userid, String sectionid,  String gradeid,String facultyid) {
        return MainUrl + "api/v1/teacher/class/timetable/" + userid + "/"+ gradeid + "/" + sectionid + "/"  + facultyid;
    }

    /**
     * Both parent URLs share the api/v1/parent/{user_id} prefix and differ only in the last
     * segment.
     */
    public static String getParentChildUrl(String user_id) {
        return MainUrl + "api/v1/parent/" + user_id + "/children";
    }

    public static String getParentProfileUrl(String user_id) {
        return MainUrl + "api/v1/parent/" + user_id + "/profile";
    }
}
