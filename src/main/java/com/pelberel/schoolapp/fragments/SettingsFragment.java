/*
 * Runs the settings screen, where the user changes their password and language, chooses a class
 * for type "3" or a child for type "4". State is shared through the "UserPref" SharedPreferences.
 * The screen reads type, user_id and the JSON lists stored under chooseSubject and chooseChild,
 * and writes back the chosen class's or child's ids. onCreate must run before onCreateView, since
 * the preferences and the AQuery instance it sets are used by every handler. A language change
 * restarts the host activity with a "setting" extra.
 */
package com.pelberel.schoolapp.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.helper.ChildrenInfo;
import com.pelberel.schoolapp.helper.TeacherSubjectInfo;
import com.pelberel.schoolapp.utils.DataHolder;
import com.pelberel.schoolapp.utils.LocaleHelper;
import com.pelberel.schoolapp.utils.ParseUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends Fragment {

    EditText oldpassword,newPassword;
    RadioGroup subjects,child;
    SharedPreferences preferences;
    TextView current_language;
    View view;
    /**
     * Filled by populateClasses from the chooseSubject JSON; each entry becomes one radio button
     * with the same index.
     */
    ArrayList<TeacherSubjectInfo> list;
    /**
     * Filled by populateChild from the chooseChild JSON.
     */
    ArrayList<ChildrenInfo> childList;
    Button change_language;
    ImageView current_language_image;
    AQuery aQuery;


    @Override
    public void onAttach(Context context){
        try {
            SharedPreferences pref= getActivity().getSharedPreferences("UserPref",Context.MODE_PRIVATE);
            // Same type-to-host mapping as elsewhere: "2", "3" and "4" pick the activity class; no
            // default case, so other types keep the current header.
            switch (pref.getString("type","")){
                case "2":
                    ((NavigationActivity)getActivity()).changeHeader(R.color.setting_app_bar_color,R.color.setting_status_bar_color);
                    break;
                case "3":
                    ((NavigationTeacherActivity)getActivity()).changeHeader(R.color.setting_app_bar_color,R.color.setting_status_bar_color);
                    break;
                case "4":
                    ((ParentNavigationActivity)getActivity()).changeHeader(R.color.setting_app_bar_color,R.color.setting_status_bar_color);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held for the fragment's life and read by the click handlers and populate methods after
        // onCreateView.
        preferences = getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        aQuery = new AQuery(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied.
        view = inflater.inflate(R.layout.student_settings_fragment, null);
        oldpassword = (EditText) view.findViewById(R.id.oldPassword);
        newPassword = (EditText) view.findViewById(R.id.newPassword);
        subjects = (RadioGroup) view.findViewById(R.id.subjects);
        child = (RadioGroup) view.findViewById(R.id.child);

        current_language_image = view.findViewById(R.id.current_language_image);
        current_language = view.findViewById(R.id.current_language);
        change_language = view.findViewById(R.id.change_language);

        // Must run after the three language views above are found, since it writes into them.
        changeLanguageInit();

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postData();
            }
        });

        view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no class checked the id is -1, findViewById returns null and nothing is
                // saved. Every button added in populateClasses carries its TeacherSubjectInfo tag.
                RadioButton checkedBtn = view.findViewById(subjects.getCheckedRadioButtonId());
                if (checkedBtn == null) return;
                TeacherSubjectInfo info= (TeacherSubjectInfo) checkedBtn.getTag();
                // Each key is written through its own edit and apply. The class keys are
                // gradeValue and sectionValue, while the child handler below writes grade and
                // section.
                preferences.edit().putString("sectionId",info.section_id).apply();
                preferences.edit().putString("gradeId",info.grade_id).apply();
                preferences.edit().putString("gradeValue",info.grade).apply();
                preferences.edit().putString("sectionValue",info.section).apply();
                preferences.edit().putString("faculty_id",info.faculty_id).apply();
                preferences.edit().putString("subject_id",info.subject_id).apply();
                preferences.edit().putString("is_class_teacher",info.is_class_teacher).apply();
                preferences.edit().putString("subject",info.subject).apply();
                Toast.makeText(getActivity(), getResources().getString(R.string.class_choosed), Toast.LENGTH_SHORT).show();
                ((NavigationTeacherActivity)getActivity()).setUserInfo();
                // apply updates the in-memory preferences at once, so this read already sees the
                // is_class_teacher value written just above; anything other than "1" hides
                // attendance marking.
                if(preferences.getString("is_class_teacher","0").equals("1")){
                    ((NavigationTeacherActivity)getActivity()).showMarkAttendance(true);
                }else {
                    ((NavigationTeacherActivity)getActivity()).showMarkAttendance(false);
                }

            }
        });

        view.findViewById(R.id.doneChild).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every radio button is set checked in populateChild, and the group keeps only the
                // last one checked; with no child listed nothing is checked and nothing is saved.
                RadioButton checkedBtn = view.findViewById(child.getCheckedRadioButtonId());
                if (checkedBtn == null) return;
                ChildrenInfo info= (ChildrenInfo) checkedBtn.getTag();
                preferences.edit().putString("sectionId",info.section_id).apply();
                preferences.edit().putString("gradeId",info.grade_id).apply();
                preferences.edit().putString("grade",info.grade).apply();
                preferences.edit().putString("section",info.section).apply();
                // grade and section are the keys ParentNavigationActivity.setUserInfo reads back;
                // childId takes the child's student_user_id, and the child's subjects are fetched
                // with it (Home then opens, as after login).
                preferences.edit().putString("childId",info.student_user_id).apply();
                Toast.makeText(getActivity(), getResources().getString(R.string.child_choosed), Toast.LENGTH_SHORT).show();
                ((ParentNavigationActivity)getActivity()).setUserInfo();
                ((ParentNavigationActivity)getActivity()).fetchSubjects();
            }
        });

        // Type "3" reveals the class chooser and fills it from chooseSubject; type "4" does the
        // same for the child chooser. Other types show neither.
        if (preferences.getString("type", "").equals("3")) {
            view.findViewById(R.id.chooseSubjectLayout).setVisibility(View.VISIBLE);
            populateClasses();
        }
        if (preferences.getString("type", "").equals("4")) {
            view.findViewById(R.id.chooseChild).setVisibility(View.VISIBLE);
            populateChild();
        }
            return view;
    }

    /**
     * Posts the old and new password to the change-password URL built from the stored user_id, and
     * shows the server's message.
     */
    public void postData() {

        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(getResources().getString(R.string.changing_password));
        pd.setMessage(getResources().getString(R.string.please_wait));
        pd.show();
        // AQuery sends a params map as a POST form body.
        Map<String, Object> params = new HashMap<>();
        params.put("oldpassword", oldpassword.getText().toString());
        params.put("newpassword", newPassword.getText().toString());

        // Log only the field names, never the passwords
        Log.i("post", "post:" + params.keySet());
        // A null object, which a network error can give, shows a failure toast.
        aQuery.ajax(DataHolder.getChangePasswordUrl(preferences.getString("user_id","")), params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                // super.callback is called first so AQuery's default callback handling runs before
                // the custom handling.
                super.callback(url, object, status);

                Log.i("response", url + " response:" + object);
                // Dismissed before the attach check so the progress dialog always closes.
                pd.dismiss();
                if (!isAdded()) return;
                if (object == null) {
                    Toast.makeText(getActivity(), "Something Went Wrong. Please Try Again.", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                     // If the reply has no "message" field, the JSONException is printed and no
                     // toast appears.
                     Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Parses the stored chooseSubject JSON; the default "[]" gives an empty list and no buttons.
     */
    public void populateClasses(){
        try {
            JSONArray array=new JSONArray(preferences.getString("chooseSubject","[]"));
            list= ParseUtility.getTeacherSubjectList(array);
            Log.i("size",preferences.getString("chooseSubject","[]")+"listsize:"+list.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for(int i=0;i<list.size();i++) {
            TeacherSubjectInfo info = list.get(i);
            RadioButton radioButton = new RadioButton(getActivity());
            // Ids start at 1000, so the third class gets id 1002; the done handler finds the
            // checked button by this id.
            radioButton.setId(i + 1000);
            radioButton.setPadding(0, 10, 0, 10);
            // Three lines of text: grade, section and subject, each labelled from string
            // resources.
            radioButton.setText(getResources().getString(R.string.grade)+" : " + info.grade + "\n"
                    +getResources().getString(R.string.section)+" : " + info.section + "\n"
                    +getResources().getString(R.string.subject)+" : " + info.subject);
            // Pre-checks the saved class by grade, section and subject.
            if (info.grade_id.equals(preferences.getString("gradeId", ""))) {
                if (info.section_id.equals(preferences.getString("sectionId", ""))
                        && info.subject_id.equals(preferences.getString("subject_id", ""))) {
                    radioButton.setChecked(true);
                }
            }
            // The tag carries the whole TeacherSubjectInfo that the done handler casts back and
            // saves.
            radioButton.setTag(info);
                subjects.addView(radioButton);
        }
    }
    /**
     * Builds one radio button per child parsed from the stored chooseChild JSON; "[]" by default
     * gives none.
     */
    public void populateChild(){
        try {
            JSONArray array=new JSONArray(preferences.getString("chooseChild","[]"));
            childList= ParseUtility.getChildList(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for(int i=0;i<childList.size();i++) {
            ChildrenInfo info = childList.get(i);
            RadioButton radioButton = new RadioButton(getActivity());
            // Child ids start at 1100; the doneChild handler looks the checked one up by id.
            radioButton.setId(i + 1100);
            radioButton.setText(info.full_name + "\n"
                    +getResources().getString(R.string.grade)+" : " + info.grade + "\n"
                    +getResources().getString(R.string.section)+" : " + info.section);
            radioButton.setPadding(0, 10, 0, 10);
            radioButton.setChecked(true);
            // The tag carries the ChildrenInfo that doneChild casts back to save the child's ids.
            radioButton.setTag(info);
            child.addView(radioButton);
        }
    }

    /**
     * A persisted language of "ne" shows the Nepal flag and its label. Any other value, English
     * included, shows the US flag and "English".
     */
    public void changeLanguageInit(){
        if(LocaleHelper.getPersistedLanguage(getContext()).equals("ne")){
            Glide.with(getContext()).load(R.drawable.nepal_flag).into(current_language_image);
            current_language.setText("नेपाली");
        }else {
            Glide.with(getContext()).load(R.drawable.us_flag).into(current_language_image);
            current_language.setText("English");
        }
        change_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChooseLanguageDialog();
            }
        });
    }

    /**
     * Opens a dialog that preselects the current language, saves the chosen locale, and restarts
     * the host activity so the new locale takes effect.
     */
    private void showChooseLanguageDialog() {
        Resources r = getResources();
        float scale = r.getDisplayMetrics().density;
        int px;

        // Adding 0.5 before the cast rounds to the nearest pixel. For example, density 1.5 gives
        // 420.5, then 420 px; density 2.0 gives 560.5, then 560 px.
        px = (int) (280 * scale + 0.5f); // 280dp converted to pixels

        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View dialog_view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_language,null,false);
        final RadioGroup radio_grp = dialog_view.findViewById(R.id.radio_grp);
        final RadioButton radio_english = dialog_view.findViewById(R.id.radio_english);
        final RadioButton radio_nepali = dialog_view.findViewById(R.id.radio_nepali);

        // Preselection uses the same persisted value as changeLanguageInit, so the dialog opens on
        // the language already shown.
        if(LocaleHelper.getPersistedLanguage(getContext()).equals("ne")){
            radio_nepali.setChecked(true);
        }else {
            radio_english.setChecked(true);
        }

        dialog_view.findViewById(R.id.change_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = radio_grp.getCheckedRadioButtonId();
                RadioButton selected_language = dialog_view.findViewById(id);
                // The choice is read from the checked button's label, compared with the same label
                // text used in changeLanguageInit; any other label selects "en".
                if(selected_language.getText().toString().trim().equals("नेपाली")){
                    LocaleHelper.setLocale(getContext(),"ne");
                }else {
                    LocaleHelper.setLocale(getContext(),"en");
                }
                dialog.dismiss();

                // The restart target is the host's own class. If the host matches none of the
                // three, intent stays null and putExtra throws, which the catch below turns into a
                // toast.
                Intent intent = null;
                SharedPreferences pref= getActivity().getSharedPreferences("UserPref",Context.MODE_PRIVATE);
                if(getActivity() instanceof NavigationActivity){
                    intent = new Intent(getContext(), NavigationActivity.class);
                }else if(getActivity() instanceof NavigationTeacherActivity){
                    intent = new Intent(getContext(), NavigationTeacherActivity.class);
                }else if(getActivity() instanceof ParentNavigationActivity){
                    intent = new Intent(getContext(), ParentNavigationActivity.class);

                }
                try {
                    // The "setting" extra is passed to the relaunched activity.
                    intent.putExtra("setting",true);
                    startActivity(intent);
                    // Finishing the current host after starting the new one leaves only the
                    // instance created under the new locale.
                    getActivity().finish();
                    Toast.makeText(getContext(), getResources().getString(R.string.language_changed_successfully), Toast.LENGTH_SHORT).show();
                }catch (NullPointerException e){
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Something went wrong (NullPointerException)", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog_view.findViewById(R.id.ok_image_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The content view is set before show, and the window size, background and gravity after
        // it, on the shown dialog's window.
        dialog.setContentView(dialog_view);
        dialog.show();
        Window window = dialog.getWindow();
        // Width is the 280dp value computed above; height wraps the content.
        window.setLayout(px, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }

}
