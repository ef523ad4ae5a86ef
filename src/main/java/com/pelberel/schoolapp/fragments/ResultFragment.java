/*
 * Shows one exam's results as a list of subjects, with an average grade and GPA in a footer. The
 * exam type id comes from the fragment arguments, and the student id comes from preferences: the
 * child's id when the user type is "4", the user's own id otherwise. The result JSON is fetched
 * once in onCreateView. A "stat" or "payment" key replaces the table with a message. Otherwise
 * each subject is turned into a ResultInfo row, with letter grades and GPA points worked out from
 * marks when result_type is "grading", and raw marks shown otherwise. The Volley queue is created
 * in onCreate and stopped in onDestroy.
 */
package com.pelberel.schoolapp.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.adapters.ResultAdapter;
import com.pelberel.schoolapp.helper.ResultInfo;
import com.pelberel.schoolapp.utils.DataHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultFragment extends Fragment {
    ListView listView;
    TextView exam, year, grade, gpa, hidetext, txtmarks, txtgpa;
    LinearLayout mshow, hide;
    private String type_id;
    /**
     * The rows are kept between responses and cleared before each refill.
     */
    ArrayList<ResultInfo> list = new ArrayList<>();
    RequestQueue requestQueue;

    @Override
    public void onAttach(Context context) {
        // Recolours the host's header for the user type. Each type casts the activity to a
        // different class, and any failed cast or lookup is caught and logged instead of stopping
        // the attach.
        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UserPref",
                    Context.MODE_PRIVATE);
            if (sharedPreferences.getString("type", "").equals("2")) { //student
               ((NavigationActivity) getActivity()).changeHeader(R.color.result_app_bar_color, R.color.result_status_bar_color);
            } else if (sharedPreferences.getString("type", "").equals("3")) {//teacher
                ((NavigationTeacherActivity) getActivity()).changeHeader(R.color.result_app_bar_color, R.color.result_status_bar_color);
            } else if (sharedPreferences.getString("type", "").equals("4")) {
                ((ParentNavigationActivity) getActivity()).changeHeader(R.color.result_app_bar_color, R.color.result_status_bar_color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle holding "exam_type_id"; the value
        // is only read here and then used to build the request URL.
        type_id = getArguments().getString("exam_type_id");
        requestQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatching when the fragment goes away.
        requestQueue.stop();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result, container, false);
        // The footer holds the grade and GPA views and sits after the last subject row. It is
        // inflated without a parent because ListView attaches it.
        View footerview = inflater.inflate(R.layout.result_footer_view, null);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.addFooterView(footerview);
        grade = (TextView) footerview.findViewById(R.id.grade);
        gpa = (TextView) footerview.findViewById(R.id.gpa);
        exam = (TextView) view.findViewById(R.id.exam);
        year = (TextView) view.findViewById(R.id.year);
        hidetext = (TextView) view.findViewById(R.id.hidetext);
        txtmarks = (TextView) view.findViewById(R.id.txtmarks);
        txtgpa = (TextView) view.findViewById(R.id.txtgpa);
        mshow = (LinearLayout) view.findViewById(R.id.show);
        hide = (LinearLayout) view.findViewById(R.id.hide);
        // The message panel stays hidden, while still taking its space, until a response chooses
        // to show it.
        hide.setVisibility(View.INVISIBLE);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UserPref",
                Context.MODE_PRIVATE);
        String user_id = "";
        // A parent account (type "4") views results under the stored "childId". Every other type
        // uses its own "user_id".
        switch (sharedPreferences.getString("type", "")) {
            case "4": {
                user_id = sharedPreferences.getString("childId", "");
                break;
            }
            default: {
                user_id = sharedPreferences.getString("user_id", "");
                break;
            }
        }

        Log.d("", "stud_code: " + user_id);
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        String url_to_get_result = DataHolder.resulturl(user_id, type_id);
        Log.d("", "url_to_get_result: " + url_to_get_result);
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, DataHolder.resulturl(user_id, type_id), new Response.Listener<String>() {
            @Override
            public void onResponse(String result_response_string) {
                progressDialog.dismiss();
                // The dialog is dismissed first, but the views and getResources are touched only
                // while the fragment is still attached.
                if (!isAdded()) return;
                Log.d("", "result_response_string: " + result_response_string);
                try {
                    JSONObject resultobj = new JSONObject(result_response_string);

                    // Only the presence of the key is tested, so any "stat" value means no result.
                    // "payment" is checked next and shows the access message instead.
                    if (resultobj.has("stat")) {
                        hide.setVisibility(View.VISIBLE);
                        mshow.setVisibility(View.GONE);
                        hidetext.setText(getResources().getString(R.string.no_result_found));
                    } else if(resultobj.has("payment")) {
                        hide.setVisibility(View.VISIBLE);
                        mshow.setVisibility(View.GONE);
                        hidetext.setText("You are not allowed to view result. Please contact to the management department.");
                    } else {
                        String result_type;
                        // A missing year or exam type only shows a toast. Parsing of the subjects
                        // continues below.
                        try {
                            JSONObject yearobj = resultobj.getJSONObject("year");
                            JSONObject typeobj = resultobj.getJSONObject("type");
                            year.setText(typeobj.getString("exam_type") + " (" + yearobj.getString("academic_year") + ")");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "Year/Type not Found.", Toast.LENGTH_SHORT).show();
                        }

                        JSONArray resultarray = resultobj.getJSONArray("result");
                        // An empty array shows a toast and returns before the list is cleared or
                        // an adapter is set.
                        if (resultarray.length() <= 0) {
                            Toast.makeText(getContext(), getResources().getString(R.string.no_result_found), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Double totalmarks, practicalmarks, theorymarks, fulltotal, totalgpa, theoryfull, practicalfull, theory_percent, practial_percent, total_percent;
                        totalgpa = 0.0;
                        Double mygpa = 0.0;
                        result_type = resultobj.getString("result_type");

                        // The column headers follow result_type: "Grade" and "GPA" for grading,
                        // and "Marks" with the GPA column hidden otherwise.
                        if (result_type.equals("grading")) {
                            txtmarks.setText("Grade");
                            txtgpa.setText("GPA");
                        } else {
                            txtmarks.setText("Marks");
                            txtgpa.setVisibility(View.GONE);
                        }
                        list.clear();
                        for (int i = 0; i < resultarray.length(); i++) {
                            JSONObject object = resultarray.getJSONObject(i);
                            ResultInfo info = new ResultInfo();
                            info.subject = object.getString("subject");
                            info.type = result_type;
                            // Each mark arrives as a JSON string and is parsed to a Double.
                            totalmarks = Double.valueOf(object.getString("total_marks"));
                            theorymarks = Double.valueOf(object.getString("ob_th"));
                            practicalmarks = Double.valueOf(object.getString("ob_pr"));
                            theoryfull = Double.valueOf(object.getString("fm_th"));
                            practicalfull = Double.valueOf(object.getString("fm_pr"));
                            // The full marks for the total are the sum of the theory and practical
                            // full marks.
                            fulltotal = theoryfull + practicalfull;
                            if (result_type.equals("grading")) {
                                // The three percentages are double divisions. A part with 0
                                // obtained out of 0 gives NaN, which fails every comparison below
                                // and so gets a blank grade.
                                theory_percent = (theorymarks / theoryfull) * 100;
                                practial_percent = (practicalmarks / practicalfull) * 100;
                                total_percent = (totalmarks / fulltotal) * 100;


                                // The total percentage picks a letter, a displayed GPA string and
                                // the GPA points summed for the average. For example, 68 out of
                                // 100 is 68%, which gives "B" and 2.80. Below 1% gives blanks and
                                // 0.0 points, and the subject still counts in the average's
                                // divisor.
                                if (total_percent >= 90) {
                                    info.total_marks = "A+";
                                    info.gpa = "4.00";
                                    mygpa = 4.0;
                                } else if (total_percent >= 80) {
                                    info.total_marks = "A";
                                    info.gpa = "3.60";
                                    mygpa = 3.6;
                                } else if (total_percent >= 70) {
                                    info.total_marks = "B+";
                                    info.gpa = "3.20";
                                    mygpa = 3.2;
                                } else if (total_percent >= 60) {
                                    info.total_marks = "B";
                                    info.gpa = "2.80";
                                    mygpa = 2.8;
                                } else if (total_percent >= 50) {
                                    info.total_marks = "C+";
                                    info.gpa = "2.40";
                                    mygpa = 2.4;
                                } else if (total_percent >= 40) {
                                    info.total_marks = "C";
                                    info.gpa = "2.00";
                                    mygpa = 2.0;
                                } else if (total_percent >= 30) {
                                    info.total_marks = "D+";
                                    info.gpa = "1.60";
                                    mygpa = 1.6;
                                } else if (total_percent >= 20) {
                                    info.total_marks = "D";
                                    info.gpa = "1.20";
                                    mygpa = 1.2;
                                } else if (total_percent >= 1) {
                                    info.total_marks = "E";
                                    info.gpa = "0.80";
                                    mygpa = 0.8;
                                } else {
                                    info.total_marks = "";
                                    info.gpa = "";
                                    mygpa = 0.0;
                                }
                                totalgpa = totalgpa + mygpa;

                                // The theory grade uses the same percentage bands as the total,
                                // but gets no GPA.
                                if (theory_percent >= 90) {
                                    info.theroy = "A+";
                                } else if (theory_percent >= 80) {
                                    info.theroy = "A";
                                } else if (theory_percent >= 70) {
                                    info.theroy = "B+";
                                } else if (theory_percent >= 60) {
                                    info.theroy = "B";
                                } else if (theory_percent >= 50) {
                                    info.theroy = "C+";
                                } else if (theory_percent >= 40) {
                                    info.theroy = "C";
                                } else if (theory_percent >= 30) {
                                    info.theroy = "D+";
                                } else if (theory_percent >= 20) {
                                    info.theroy = "D";
                                } else if (theory_percent >= 1) {
                                    info.theroy = "E";
                                } else {
                                    info.theroy = "";
                                }

                                // The practical grade uses the same bands again, on the practical
                                // percentage.
                                if (practial_percent >= 90) {
                                    info.practical = "A+";
                                } else if (practial_percent >= 80) {
                                    info.practical = "A";
                                } else if (practial_percent >= 70) {
                                    info.practical = "B+";
                                } else if (practial_percent >= 60) {
                                    info.practical = "B";
                                } else if (practial_percent >= 50) {
                                    info.practical = "C+";
                                } else if (practial_percent >= 40) {
                                    info.practical = "C";
                                } else if (practial_percent >= 30) {
                                    info.practical = "D+";
                                } else if (practial_percent >= 20) {
                                    info.practical = "D";
                                } else if (practial_percent >= 1) {
                                    info.practical = "E";
                                } else {
                                    info.practical = "";
                                }
                            } else {
                                // Outside grading, the row shows the server's total_marks text as
                                // it is, and the parsed value goes into totalgpa.
                                info.total_marks = object.getString("total_marks");
                                mygpa = Double.parseDouble(object.getString("total_marks"));
                                totalgpa = totalgpa + mygpa;
                            }
                            list.add(info);
                        }
                        // A new adapter is attached for each response, built over the refilled
                        // list.
                        listView.setAdapter(new ResultAdapter(getActivity(), list));
                        if (result_type.equals("grading")) {
                            // Rounded as shown, so the bands see 2.80 and not 2.8000000000000003.
                            Double averagegpa = Math.round(totalgpa / resultarray.length() * 100) / 100.0;
                            String averagegrade;
                            // The average is matched against bands whose lower bound is exclusive.
                            // For example, points of 4.0, 3.6 and 2.8 sum to 10.4, and 10.4 / 3 =
                            // 3.4667 rounds to 3.47, which falls in (3.2, 3.6] and gives "A". An
                            // average of exactly 3.6 gives "A", not "A+".
                            if ((averagegpa > 3.6) && (averagegpa <= 4.0))
                                averagegrade = "A+";
                            else if ((averagegpa > 3.2) && (averagegpa <= 3.6))
                                averagegrade = "A";
                            else if ((averagegpa > 2.8) && (averagegpa <= 3.2))
                                averagegrade = "B+";
                            else if ((averagegpa > 2.4) && (averagegpa <= 2.8))
                                averagegrade = "B";
                            else if ((averagegpa > 2.0) && (averagegpa <= 2.4))
                                averagegrade = "C+";
                            else if ((averagegpa > 1.6) && (averagegpa <= 2.0))
                                averagegrade = "C";
                            else if ((averagegpa > 1.2) && (averagegpa <= 1.6))
                                averagegrade = "D+";
                            else if ((averagegpa > 0.8) && (averagegpa <= 1.6))
                                averagegrade = "D";
                            else {
                                // Any average of 0.8 or below, including 0.0, ends up here.
                                averagegrade = "E";
                            }
                            grade.setText("Grade : " + averagegrade);
                            // Formatted to two decimals, e.g. 3.47 shows as "GPA : 3.47".
                            String myaverage = String.format("%.2f", averagegpa);
                            gpa.setText("GPA : " + myaverage);
                        } else {
                            // Outside grading there is no average to show, so both footer lines
                            // are hidden.
                            grade.setVisibility(View.GONE);
                            gpa.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is only dismissed. The list stays empty and the
                // message panel stays hidden.
                progressDialog.dismiss();
            }
        });
        requestQueue.add(stringRequest);
        return view;
    }
}
