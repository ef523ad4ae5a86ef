/*
 * Runs the teacher's main screen: a drawer whose RecyclerView menu is built from
 * NavigationMenuModel rows, and a container whose fragment changeFragment swaps. onCreate reads
 * the "UserPref" preferences (server url, profile image, user details, class-teacher flag), builds
 * the menu and header, then calls fetchSubjects. The first fragment is chosen only when the
 * subjects reply arrives (Home, Notices or Message by intent extras), unless the "setting" extra
 * already opened Settings. Fragments read the parsed subjects through getSubjectInfoArrayList.
 * currentFragment is shared with onResume, and Back returns to Home or, with two presses on Home,
 * leaves the app.
 */
package com.pelberel.schoolapp.Activities.NavigationActivities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.pelberel.schoolapp.LoginActivity;
import com.pelberel.schoolapp.Models.NavigationMenuModel;
import com.pelberel.schoolapp.NewMapsActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.adapters.NavigationAdapters.TeacherNavigationMenuAdapter;
import com.pelberel.schoolapp.fragments.ClassTimeTableFragment;
import com.pelberel.schoolapp.fragments.EventFragment;
import com.pelberel.schoolapp.fragments.ExamTimeTableFragment;
import com.pelberel.schoolapp.fragments.MarkAttendanceFragment;
import com.pelberel.schoolapp.fragments.MessageFragment;
import com.pelberel.schoolapp.fragments.NoticeFragment;
import com.pelberel.schoolapp.fragments.SettingsFragment;
import com.pelberel.schoolapp.fragments.TeacherHomeFragment;
import com.pelberel.schoolapp.fragments.TeacherProfileFragment;
import com.pelberel.schoolapp.helper.SubjectInfo;
import com.pelberel.schoolapp.utils.DataHolder;
import com.pelberel.schoolapp.utils.GeneralUtil;
import com.pelberel.schoolapp.utils.LocaleHelper;
import com.pelberel.schoolapp.utils.ParseUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Drawer navigation reaches this class by two routes: onNavigationItemSelected gets NavigationView
 * menu ids, and onItemClick gets RecyclerView row positions from the adapter.
 */
public class NavigationTeacherActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,TeacherNavigationMenuAdapter.OnItemClickListener {

    TextView username,email;
    ImageView imgview;
    /**
     * Read only by onResume, which decides from it whether to rebuild Home.
     */
    Fragment currentFragment;
    /**
     * Holds "UserPref". Keys read here are url, profile, is_class_teacher, user_type, full_name,
     * gradeValue, sectionValue, subject and user_id. The logout dialog clears all of them.
     */
    SharedPreferences preferences;
    String mainurl;
    TextView user_type;
    TextView grade,section,subject;
    /**
     * Stays null until a subjects reply parses; each successful reply replaces it.
     */
    ArrayList<SubjectInfo> subjectInfoArrayList;
    NavigationView navigationView;
    private RecyclerView nav_recyclerView;
    private LinearLayoutManager layoutManager;

    private TeacherNavigationMenuAdapter adapter;
    //initialize arrayList
    ArrayList<NavigationMenuModel> arrayList = new ArrayList<>();

    /**
     * True from a first Back press on Home until the posted runnable resets it 4000 ms later.
     */
    Boolean twice = false;
    String getimage,profileurl;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity goes through the context LocaleHelper.onAttach
        // returns for "en".
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "en"));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_teacher);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        preferences= getSharedPreferences("UserPref",MODE_PRIVATE);
        mainurl=preferences.getString("url","");
        getimage = preferences.getString("profile", "");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer. syncState sets the icon to the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        nav_recyclerView = findViewById(R.id.nav_recyclerView);
        // Tells RecyclerView that changes to its items never change its own size, so it can skip a
        // relayout.
        nav_recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        nav_recyclerView.setLayoutManager(layoutManager);

        // A missing key reads as "0", so only a stored "1" adds the Mark Attendance row.
        if(preferences.getString("is_class_teacher","0").equals("1")){
            initMenuArray(true);
        }
        else{
            initMenuArray(false);
        }

        Log.d("arraySize", "onCreate: "+arrayList.size());

        adapter = new TeacherNavigationMenuAdapter(NavigationTeacherActivity.this,arrayList);
        nav_recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // Must run after setSupportActionBar, because changeHeader colors the action bar that call
        // installs.
        changeHeader(R.color.colorPrimary, R.color.colorPrimaryDark);

        username=findViewById(R.id.username);
        email=findViewById(R.id.email);
        imgview=findViewById(R.id.imageView);
        user_type=findViewById(R.id.user_type);

        grade = findViewById(R.id.grade);
        section = findViewById(R.id.section);
        subject = findViewById(R.id.subject);

        profileurl= DataHolder.profileurl(mainurl,getimage);

        // The placeholder shows while loading and also on failure. The signature makes the URL
        // string part of Glide's cache key, so a new profile URL is fetched instead of reusing the
        // old image.
        Glide.with(this)
                .load(profileurl)
                .placeholder(R.mipmap.no_profile)
                .error(R.mipmap.no_profile)
                .signature(new StringSignature(profileurl))
                .into(imgview);

        setUserInfo();

        // Settings is shown at once. fetchSubjects later sees the same extra and chooses no
        // fragment, so Settings stays.
        if(getIntent() != null && getIntent().getBooleanExtra("setting",false)){
            changeFragment(new SettingsFragment(),getResources().getString(R.string.settings));
        }

        // Asynchronous: onCreate returns before any fragment other than Settings is in the
        // container.
        fetchSubjects();

        // This rebuilds the menu list and adapter a second time. The rows it builds come from the
        // stored preference, not from the argument.
        if(preferences.getString("is_class_teacher","0").equals("1")){
            showMarkAttendance(true);
        }
        else {
            showMarkAttendance(false);
        }


    }

    /**
     * Fills the drawer header from preferences. An unknown user_type leaves the type label as the
     * layout set it. Each detail line is label, " : " and the stored value, so a missing key shows
     * only the label and colon.
     */
    public void setUserInfo() {
        String user_type_value = preferences.getString("user_type", "");

        switch (user_type_value) {
            case "teacher":
                user_type.setText(getResources().getString(R.string.user_type_teacher));
                break;
            case "student":
                user_type.setText(getResources().getString(R.string.user_type_student));
                break;
            case "parents":
                user_type.setText(getResources().getString(R.string.user_type_parents));
                break;
            default:
                break;
        }

        username.setText(GeneralUtil.capitalize(preferences.getString("full_name","")));

        grade.setText(getResources().getString(R.string.grade)+" : "+preferences.getString("gradeValue",""));
        section.setText(getResources().getString(R.string.section)+" : "+preferences.getString("sectionValue",""));
        subject.setText(getResources().getString(R.string.subject)+" : "+preferences.getString("subject",""));
        subject.setVisibility(View.VISIBLE);

    }

    /**
     * Refills the shared menu list and sets a new adapter, so every row is redrawn. The click
     * listener has to be attached again because it belongs to the replaced adapter.
     */
    public void showMarkAttendance(boolean  value){
        if(preferences.getString("is_class_teacher","0").equals("1")){
            initMenuArray(true);
        }
        else {
            initMenuArray(false);
        }

        Log.d("arraySize", "onCreate: "+arrayList.size());

        adapter = new TeacherNavigationMenuAdapter(NavigationTeacherActivity.this,arrayList);
        nav_recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            try {
                if (getSupportActionBar().getTitle().toString().equalsIgnoreCase("home")) {
                    // True only if an earlier press on Home came within the last 4000 ms.
                    if (twice) {
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent);
                        finish();
                        // System.exit ends the process, so nothing after it on this path runs.
                        System.exit(0);
                        twice = true;
                    }
                    Toast.makeText(this, "Please press BACK again to exit", Toast.LENGTH_SHORT).show();
                    // The Handler is made on the main thread, so the reset runs there too. With no
                    // second press inside 4000 ms, the next press on Home counts as a first press
                    // again.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            twice = false;
                        }
                    }, 4000);
                    twice = true;
                }
                else {
                    // From any other screen, Back returns to Home instead of leaving.
                    currentFragment=new TeacherHomeFragment();
                    changeFragment(currentFragment,"Home");
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }



    /**
     * OK finishes this activity. Cancel only closes the dialog.
     */
    public void showExitDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Exit Application!");
        dialog.setMessage("  Are you sure?");

        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialog.show();
    }



    /**
     * finish() only marks the activity to close, so startActivity on the next line still runs from
     * this context and this screen is not left under the login screen.
     */
    public void showLogoutDialog(){

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.logout_user));
        dialog.setMessage(getResources().getString(R.string.are_you_sure));

        dialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // commit() writes synchronously, so the stored user values are gone and
                        // rememberMe is already false when LoginActivity starts.
                        preferences.edit().clear().putBoolean("rememberMe",false).commit();
                        finish();
                        startActivity(new Intent(NavigationTeacherActivity.this, LoginActivity.class));
                    }
                });

        dialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

        dialog.show();
    }

    /**
     * Titles here are fixed English strings, while onItemClick uses string resources. The "Home"
     * title is what onBackPressed compares against. An unknown id only closes the drawer.
     * Returning true marks the item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_loginout) {
            showLogoutDialog();
        } else if (id == R.id.nav_event) {
            changeFragment(new EventFragment(),"Events");
        } else if (id == R.id.nav_class_timetable) {
            changeFragment(new ClassTimeTableFragment(),"Class Time Table");
        }
        else if (id == R.id.nav_exam_timetable) {
            changeFragment(new ExamTimeTableFragment(),"Exam Time Table");
        } else if (id == R.id.nav_notices) {
            changeFragment(new NoticeFragment(),"Notices");
        }
        else if (id == R.id.nav_attendance) {
            changeFragment(new MarkAttendanceFragment(),"Mark Attendance");
        } else if (id == R.id.nav_chat) {
            changeFragment(new MessageFragment(),"Chats");
        } else if (id == R.id.nav_settings) {
            changeFragment(new SettingsFragment(),"Settings");
        } else if (id == R.id.nav_profile) {
            changeFragment(new TeacherProfileFragment(),"Profile");
        }
        else if (id == R.id.nav_home) {
            currentFragment=new TeacherHomeFragment();
            changeFragment(currentFragment,"Home");
        }
        else if (id == R.id.nav_map){
            currentFragment=new NewMapsActivity();
            changeFragment(currentFragment,"Bus Tracking");
        }

        else if (id == R.id.nav_message){
            currentFragment=new MessageFragment();
            changeFragment(currentFragment,"Message");
        }

        // Runs for every id, including logout, so the drawer closes before the dialog is answered.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * replace() drops whatever fragment is in the container. Nothing is added to the back stack,
     * so Back is handled in onBackPressed, not by the fragment manager. The subjects reply can
     * arrive after the activity went to the background, so the commit allows state loss.
     */
    public void changeFragment(Fragment fragment,String title) {
        setTitle(title);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container,fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Public shortcut that opens Mark Attendance with the localized title, the same screen the
     * mark_attendance menu row shows.
     */
    public void changeFragmentToMarkAttendance(){
        changeFragment(new MarkAttendanceFragment(),getResources().getString(R.string.mark_attendance));
    }

    /**
     * Fetches the subjects for the stored user_id as a JSON array. AQuery delivers the reply to
     * callback on the UI thread, where the first fragment is then chosen.
     */
    public void fetchSubjects() {
        AQuery aQuery = new AQuery(this);
        Log.i("url",preferences.getString("user_id","")+"url:"+DataHolder.getSubjectUrl(preferences.getString("user_id","")));
        aQuery.ajax(DataHolder.getSubjectUrl(preferences.getString("user_id","")),
                JSONArray.class, new AjaxCallback<JSONArray>() {
                    @Override
                    public void callback(String url, JSONArray object, AjaxStatus status) {
                        super.callback(url, object, status);
                        // object is null when the request fails, and no fragment can be chosen
                        // without the subjects.
                        if (object == null) {
                            Toast.makeText(NavigationTeacherActivity.this, "Information not available", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        GeneralUtil.showLog(object.toString());
                        try {
                            // If parsing throws before this assignment completes, the field keeps
                            // its earlier value and no fragment is chosen.
                            subjectInfoArrayList = ParseUtility.parseNoteSubject(object);

                            // Skipped when "setting" was passed, because onCreate already showed
                            // Settings. With type_boolean true, "type" picks the screen. For
                            // example, type "notice" gives NoticeFragment under the localized
                            // notices title, and any other value gives Home.
                            if(getIntent() != null && !getIntent().getBooleanExtra("setting",false)){
                                if(getIntent().getBooleanExtra("type_boolean",false)){
                                    switch (getIntent().getStringExtra("type")) {
                                        case "notice":
                                            changeFragment(new NoticeFragment(),getResources().getString(R.string.notices));
                                            break;
                                        case "message":
                                            changeFragment(new MessageFragment(),getResources().getString(R.string.message));
                                            break;
                                        default:
                                            currentFragment = new TeacherHomeFragment();
                                            changeFragment(currentFragment,getResources().getString(R.string.home));
                                            break;
                                    }
                                }else {
                                    currentFragment = new TeacherHomeFragment();
                                    changeFragment(currentFragment,getResources().getString(R.string.home));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(NavigationTeacherActivity.this, "Information not available", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Returns null before the first successful reply, otherwise the list the last reply produced.
     */
    public ArrayList<SubjectInfo> getSubjectInfoArrayList() {
        return subjectInfoArrayList;
    }

    /**
     * At first launch currentFragment is still null, so this check does nothing and the subjects
     * reply chooses the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // currentFragment is only assigned on the Home, Bus Tracking and Message paths, so after
        // leaving Home for any other screen it still holds the old Home instance, which the
        // replace has removed. Only a Home still in the container is rebuilt.
        if(currentFragment instanceof TeacherHomeFragment && currentFragment.isAdded()){
            currentFragment=new TeacherHomeFragment();
            changeFragment(currentFragment,"Home");
        }
    }

    /**
     * Both arguments are color resource ids. The toolbar always gets the first. On API 21 and
     * above, the window status bar and the drawer's status bar background get the second. Any
     * exception, such as a missing action bar, is printed and the colors stay as they were.
     */
    public void changeHeader(int toolbarColor,int statusColor) {
        try {
            // Toolbar color change //
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,toolbarColor)));

            // Navigation drawer Status bar color change
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(statusColor));
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.setStatusBarBackground(new ColorDrawable(ContextCompat.getColor(this,statusColor)));
            }

        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position) {
        switch (arrayList.get(position).getSlug().toLowerCase()) {
            case "home":
                currentFragment=new TeacherHomeFragment();
                changeFragment(currentFragment,getResources().getString(R.string.home));
                break;
            case "mark_attendance":
                changeFragment(new MarkAttendanceFragment(),getResources().getString(R.string.mark_attendance));
                break;
            case "event":
                changeFragment(new EventFragment(),getResources().getString(R.string.event));
                break;
            case "notices":
                changeFragment(new NoticeFragment(),getResources().getString(R.string.notices));
                break;
            case "class_time_table":
                changeFragment(new ClassTimeTableFragment(),getResources().getString(R.string.class_time_table));
                break;
            case "exam_time_table":
                changeFragment(new ExamTimeTableFragment(),getResources().getString(R.string.exam_time_table));
                break;
            case "settings":
                changeFragment(new SettingsFragment(),getResources().getString(R.string.settings));
                break;
            case "profile":
                changeFragment(new TeacherProfileFragment(),getResources().getString(R.string.profile));
                break;
            case "bus_tracking":
                currentFragment = new NewMapsActivity();
                changeFragment(currentFragment, "Bus Tracking");
                break;
            case "message":
                currentFragment = new MessageFragment();
                changeFragment(currentFragment, getResources().getString(R.string.message));
                break;
            case "logout":
                showLogoutDialog();
                break;
            default:
                break;
        }
        layoutManager.scrollToPositionWithOffset(0,0);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Rebuilds the menu in fixed order: home, mark_attendance (only when the flag is true), event,
     * notices, class_time_table, exam_time_table, settings, message, logout. That gives 9 rows
     * with the flag and 8 without. Each row takes its icon, text and background colors from
     * resources, plus an icon, a localized title and the slug onItemClick switches on.
     */
    private void initMenuArray(Boolean mark_attendence){
        // Removing the list's own elements empties it, so repeated calls never duplicate rows.
        arrayList.removeAll(arrayList);

        NavigationMenuModel home = new NavigationMenuModel();
        home.setIconColor(ContextCompat.getColor(this,R.color.home_menu_icon));
        home.setTextColor(ContextCompat.getColor(this,R.color.home_menu_text));
        home.setBackgroundColor(ContextCompat.getColor(this,R.color.home_menu_background));
        home.setIcon(R.drawable.ic_home_black_24dp);
        home.setTitle(getResources().getString(R.string.home));
        home.setSlug("home");
        arrayList.add(home);

        // The Boolean is unboxed here. The callers in this class pass only true or false.
        if(mark_attendence) {
            NavigationMenuModel mark = new NavigationMenuModel();
            mark.setIconColor(ContextCompat.getColor(this,R.color.mark_attendance_menu_icon));
            mark.setTextColor(ContextCompat.getColor(this,R.color.mark_attendance_menu_text));
            mark.setBackgroundColor(ContextCompat.getColor(this,R.color.mark_attendance_menu_background));
            mark.setIcon(R.drawable.ic_mark_attendance);
            mark.setTitle(getResources().getString(R.string.mark_attendance));
            mark.setSlug("mark_attendance");
            arrayList.add(mark);
        }

        NavigationMenuModel event = new NavigationMenuModel();
        event.setIconColor(ContextCompat.getColor(this,R.color.event_menu_icon));
        event.setTextColor(ContextCompat.getColor(this,R.color.event_menu_text));
        event.setBackgroundColor(ContextCompat.getColor(this,R.color.event_menu_background));
        event.setIcon(R.drawable.ic_event_note_black_24dp);
        event.setTitle(getResources().getString(R.string.event));
        event.setSlug("event");
        arrayList.add(event);

        NavigationMenuModel noti = new NavigationMenuModel();
        noti.setIconColor(ContextCompat.getColor(this,R.color.notice_menu_icon));
        noti.setTextColor(ContextCompat.getColor(this,R.color.notice_menu_text));
        noti.setBackgroundColor(ContextCompat.getColor(this,R.color.notice_menu_background));
        noti.setIcon(R.drawable.ic_notices);
        noti.setTitle(getResources().getString(R.string.notices));
        noti.setSlug("notices");
        arrayList.add(noti);

        NavigationMenuModel class_tb = new NavigationMenuModel();
        class_tb.setIconColor(ContextCompat.getColor(this,R.color.class_tb_menu_icon));
        class_tb.setTextColor(ContextCompat.getColor(this,R.color.class_tb_menu_text));
        class_tb.setBackgroundColor(ContextCompat.getColor(this,R.color.class_tb_menu_background));
        class_tb.setIcon(R.drawable.ic_class_time_table);
        class_tb.setTitle(getResources().getString(R.string.class_time_table));
        class_tb.setSlug("class_time_table");
        arrayList.add(class_tb);

        NavigationMenuModel exam_tb = new NavigationMenuModel();
        exam_tb.setIconColor(ContextCompat.getColor(this,R.color.exam_tb_menu_icon));
        exam_tb.setTextColor(ContextCompat.getColor(this,R.color.exam_tb_menu_text));
        exam_tb.setBackgroundColor(ContextCompat.getColor(this,R.color.exam_tb_menu_background));
        exam_tb.setIcon(R.drawable.ic_exam_time_table);
        exam_tb.setTitle(getResources().getString(R.string.exam_time_table));
        exam_tb.setSlug("exam_time_table");
        arrayList.add(exam_tb);

        NavigationMenuModel sett = new NavigationMenuModel();
        sett.setIconColor(ContextCompat.getColor(this,R.color.setting_menu_icon));
        sett.setTextColor(ContextCompat.getColor(this,R.color.setting_menu_text));
        sett.setBackgroundColor(ContextCompat.getColor(this,R.color.setting_menu_background));
        sett.setIcon(R.drawable.ic_settings_applications_black_24dp);
        sett.setTitle(getResources().getString(R.string.settings));
        sett.setSlug("settings");
        arrayList.add(sett);

        NavigationMenuModel messages = new NavigationMenuModel();
        messages.setIconColor(ContextCompat.getColor(this,R.color.message_menu_icon));
        messages.setTextColor(ContextCompat.getColor(this,R.color.message_menu_text));
        messages.setBackgroundColor(ContextCompat.getColor(this,R.color.message_menu_background));
        messages.setIcon(R.drawable.ic_message_black_24dp);
        messages.setTitle(getResources().getString(R.string.message));
        messages.setSlug("message");
        arrayList.add(messages);

        NavigationMenuModel logout = new NavigationMenuModel();
        logout.setIconColor(ContextCompat.getColor(this,R.color.logout_menu_icon));
        logout.setTextColor(ContextCompat.getColor(this,R.color.logout_menu_text));
        logout.setBackgroundColor(ContextCompat.getColor(this,R.color.logout_menu_background));
        logout.setIcon(R.drawable.ic_logout);
        logout.setTitle(getResources().getString(R.string.logout));
        logout.setSlug("logout");
        arrayList.add(logout);

    }
}
