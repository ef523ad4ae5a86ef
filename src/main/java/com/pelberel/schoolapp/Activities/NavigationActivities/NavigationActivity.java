/*
 * Runs the main signed-in screen: a drawer whose entries swap fragments into R.id.container, with
 * the toolbar title kept as the record of which screen is showing. onCreate reads the stored user
 * values from the "UserPref" preferences and sends any stored push token to the server. It then
 * builds the drawer list and header and calls fetchSubjects, whose reply chooses the first
 * fragment unless a "setting" extra already opened the settings screen. The drawer menu
 * (onNavigationItemSelected) and the list adapter (onItemClick) both route into changeFragment,
 * and onBackPressed reads the title back to decide where Back goes.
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
import com.pelberel.schoolapp.fragments.ProfileFragment;
import com.pelberel.schoolapp.adapters.NavigationAdapters.StudentNavigationMenuAdapter;
import com.pelberel.schoolapp.fragments.MessageFragment;
import com.pelberel.schoolapp.fragments.ClassTimeTableFragment;
import com.pelberel.schoolapp.fragments.EventFragment;
import com.pelberel.schoolapp.fragments.ExamTimeTableFragment;
import com.pelberel.schoolapp.fragments.HomeFragment;
import com.pelberel.schoolapp.fragments.NoticeFragment;
import com.pelberel.schoolapp.fragments.ResultFragment;
import com.pelberel.schoolapp.fragments.ResultTermTypeFragment;
import com.pelberel.schoolapp.fragments.SettingsFragment;
import com.pelberel.schoolapp.helper.SubjectInfo;
import com.pelberel.schoolapp.utils.DataHolder;
import com.pelberel.schoolapp.utils.GeneralUtil;
import com.pelberel.schoolapp.utils.LocaleHelper;
import com.pelberel.schoolapp.utils.ParseUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Listens to both the NavigationView menu and the custom RecyclerView list, so either one can
 * switch screens through changeFragment.
 */
public class NavigationActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, StudentNavigationMenuAdapter.OnItemClickListener {
    /**
     * Used for the token request in onCreate; fetchSubjects builds its own AQuery.
     */
    AQuery aq;
    /**
     * Both pref and preferences open the same "UserPref" file, so a value read through either one
     * is the same.
     */
    SharedPreferences pref;
    SharedPreferences preferences;
    private Fragment currentFragment;
    private StudentNavigationMenuAdapter adapter;
    private RecyclerView nav_recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Filled once by initMenuArray and shared with the adapter; onItemClick indexes it by adapter
     * position, so its order is the order shown in the drawer.
     */
    ArrayList<NavigationMenuModel> arrayList = new ArrayList<>();
    /**
     * Stays null until a subjects reply has been parsed without error.
     */
    ArrayList<SubjectInfo> subjectInfoArrayList;
    /**
     * Becomes true on the first Back press on the home screen and is reset to false 4000 ms later.
     */
    Boolean twice=false;

    TextView username,email,user_type,grade,section,subject;
    ImageView imgview;
    /**
     * mainurl and getimage come from the "url" and "profile" preference keys and are combined by
     * DataHolder.profileurl into profileurl.
     */
    String getimage,mainurl,profileurl;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper with "en" before any resource is loaded, so
        // every getString in this activity resolves against the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "en"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        preferences = getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        mainurl = preferences.getString("url", "");
        getimage = preferences.getString("profile", "");

        aq=new AQuery(this);
        pref = getSharedPreferences("UserPref", Context.MODE_PRIVATE);


        // For storing Token
        SharedPreferences sharedPreferences=getApplicationContext().getSharedPreferences(getString(R.string.FCM_PREF),MODE_PRIVATE);
        String mytoken=sharedPreferences.getString(getString(R.string.FCM_TOKEN),"");

        // A request goes out only when a token is stored. The reply is only logged, so a failed
        // request changes nothing here.
        if(!"".equals(mytoken)) {
            // When no "user_id" is stored, the token URL is built with an empty id.
            String server_userid = pref.getString("user_id", "");
            String URL = DataHolder.TokenUrl(server_userid, mytoken);
            aq.ajax(URL, JSONArray.class, new AjaxCallback<JSONArray>() {
                @Override
                public void callback(String url, JSONArray object, AjaxStatus status) {
                    super.callback(url, object, status);
                    Log.i("response:", url + " response:" + object);
                }
            });
        }





        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,drawer,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        // The toggle listens to drawer slides, and syncState makes the toolbar icon match the
        // drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Taps on the XML menu items arrive in onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);


        nav_recyclerView = (RecyclerView) findViewById(R.id.nav_recyclerView);
        nav_recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        nav_recyclerView.setLayoutManager(layoutManager);

        // The list must be filled before the adapter is built from it.
        initMenuArray();
        Log.d("arraySize", "onCreate: "+arrayList.size());
        adapter = new StudentNavigationMenuAdapter(this,arrayList);
        nav_recyclerView.setAdapter(adapter);
        // Clicks come back to onItemClick with the tapped position.
        adapter.setOnItemClickListener(this);

        changeHeader(R.color.colorPrimary,R.color.colorPrimaryDark);


        username = (TextView) findViewById(R.id.username);
        email = (TextView) findViewById(R.id.email);
        imgview = (ImageView) findViewById(R.id.imageView);
        user_type=(TextView)findViewById(R.id.user_type);
        grade=(TextView)findViewById(R.id.grade);
        section=(TextView)findViewById(R.id.section);
        subject=(TextView)findViewById(R.id.subject);


        // The signature is the URL itself, so Glide's cached image is reused only while the stored
        // image name stays the same. A new name loads fresh, and no_profile shows while loading or
        // when the load fails.
        profileurl = DataHolder.profileurl(mainurl, getimage);
        Glide.with(this)
                .load(profileurl)
                .placeholder(R.mipmap.no_profile)
                .error(R.mipmap.no_profile)
                .signature(new StringSignature(profileurl))
                .into(imgview);

        // Must run after the findViewById calls above, since it writes into those TextViews.
        setUserInfo();


            // With the "setting" extra, settings opens at once, and the fetchSubjects reply then
            // skips choosing a screen, so settings stays.
            if (getIntent() != null && getIntent().getBooleanExtra("setting", false)) {

                changeFragment(new SettingsFragment(), getResources().getString(R.string.settings));
            }

            // Without the "setting" extra, no fragment is shown until this reply arrives and picks
            // one.
            fetchSubjects();
    }

    /**
     * Fills the drawer header from "UserPref". A user_type other than "student", "parents" or
     * "teacher" leaves that text unchanged. Grade is the R.string.grade label, then " : ", then
     * the stored value, so a stored "5" shows as that label followed by " : 5".
     */
    public void setUserInfo(){
        String user_type_value=preferences.getString("user_type","");
        switch(user_type_value){
            case "student" : user_type.setText(getResources().getString(R.string.user_type_student));
                break;

            case "parents" : user_type.setText(getResources().getString(R.string.user_type_parents));
                break;

            case "teacher" : user_type.setText(getResources().getString(R.string.user_type_teacher));
                break;
        }
        username.setText(GeneralUtil.capitalize(preferences.getString("full_name", "")));
        grade.setText(getResources().getString(R.string.grade)+" : "+preferences.getString("grade", ""));
        section.setText(getResources().getString(R.string.section)+" : "+preferences.getString("section", ""));
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            try {
            // A null title throws NullPointerException, which the catch below prints, so that Back
            // press then does nothing.
            if (getSupportActionBar().getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.home))) {


                // Second press inside the window: it opens the launcher home screen, finishes this
                // activity and ends the process with System.exit(0).
                if (twice) {
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeIntent);
                    finish();
                    System.exit(0);
                   twice=true;
                }
                // First press: it shows the hint, sets twice and posts a reset. Pressing again at
                // 3 s exits; pressing at 5 s finds twice reset and only shows the hint again.
                Toast.makeText(this, "Please press BACK again to exit", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                   twice = false;

                    }
                }, 4000);
                twice=true;
            }
            else if (getSupportActionBar().getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.result))){
                currentFragment=new ResultTermTypeFragment();
                changeFragment(currentFragment,getResources().getString(R.string.select_term));
            }
            else {
                currentFragment=new HomeFragment();
                changeFragment(currentFragment,getResources().getString(R.string.home));

            }
        }catch (NullPointerException e){
            e.printStackTrace();}

        }

    }


/*EXIT DIALOG*/

    public void showAppExitDialog(){

            // OK finishes only this activity.
            AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
            alertDialog.setTitle("Exit Application!");
            alertDialog.setMessage("   Are you sure?");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.show().dismiss();

                }
            });

            alertDialog.create().show();
        }

    /**
     * Maps the XML menu ids to screens. Titles here are literal English strings, while
     * onBackPressed compares the title against string resources, so which Back branch runs depends
     * on the two matching. Profile opens by Intent with the stored user id in "id".
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_loginout) {

            showLogoutDialog();


        } else if (id == R.id.nav_event) {
           changeFragment(new EventFragment(),"Events");

        } else if (id == R.id.nav_class_timetable) {
            changeFragment(new ClassTimeTableFragment(),"Class Time Table");

        } else if (id == R.id.nav_exam_timetable) {
            changeFragment(new ExamTimeTableFragment(),"Exam Time Table");

        } else if (id == R.id.nav_notices) {
           changeFragment(new NoticeFragment(),"Notices");

        } else if (id == R.id.nav_chat) {
           changeFragment(new MessageFragment(),"Chats");

        } else if (id == R.id.nav_settings) {
            changeFragment(new SettingsFragment(),"Settings");

        }else if (id == R.id.nav_profile) {
            Intent i=new Intent(this,ProfileFragment.class);
            i.putExtra("id",preferences.getString("user_id",""));
            startActivity(i);

        }
        else if (id == R.id.nav_home) {

             changeFragment(new HomeFragment(),"Home");
        }else if (id == R.id.nav_map) {
            // NewMapsActivity is passed where a Fragment is required, so it is a Fragment
            // subclass.
            changeFragment(new NewMapsActivity(),"Bus Tracking");

        }
        else if (id == R.id.nav_result) {
            changeFragment(new ResultFragment(),"Examination Result");

        }

        // Runs after every id, logout included; the logout dialog then shows over the closed
        // drawer. Returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * This replaces whatever sits in R.id.container without adding to the back stack. Back
     * navigation is handled by onBackPressed using the title set here. The subjects reply can
     * arrive after the activity went to the background, so the commit allows state loss.
     */
    public void changeFragment(Fragment fragment, String title) {
        setTitle(title);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    public void fetchSubjects(){

        // Each call makes a new AQuery bound to this activity.
        AQuery aQuery=new AQuery(this);
        // When no user_id is stored, the id is sent empty.
        String url=DataHolder.getSubjectUrl(preferences.getString("user_id",""));
        aQuery.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>(){
            @Override
            public void callback(String url, JSONArray object, AjaxStatus status) {
                super.callback(url, object, status);
                // This callback runs on failure too. A failed request gives a null object, and
                // no screen can be chosen without the subjects.
                if (object == null) {
                    Toast.makeText(NavigationActivity.this, "Information not available", Toast.LENGTH_SHORT).show();
                    return;
                }
                GeneralUtil.showLog(object.toString());
                try {
                    // Replaces any earlier list. If parsing throws, the field keeps its previous
                    // value, which is null on the first call.
                    subjectInfoArrayList=ParseUtility.parseNoteSubject(object);
                    // With the "setting" extra the screen is already chosen in onCreate, so the
                    // reply only stores the subjects.
                    if (getIntent()!=null && !getIntent().getBooleanExtra("setting",false)){

                        // When "type_boolean" is true, a "type" of "notice" opens Notices;
                        // "attendance" and any other value open Home. The switch needs a non-null
                        // "type" extra, and the catch below handles only JSONException.
                        if(getIntent().getBooleanExtra("type_boolean",false)){
                            String type=getIntent().getStringExtra("type");
                            switch (type){
                                case "notice" : changeFragment(new NoticeFragment(),getResources().getString(R.string.notices));
                                    break;
                                case "attendance" : changeFragment(new HomeFragment(),getResources().getString(R.string.home));
                                    break;
                                default:
                                    changeFragment(new HomeFragment(),getResources().getString(R.string.home));
                                    break;
                            }
                        }
                        else {
                            changeFragment(new HomeFragment(), getResources().getString(R.string.home));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NavigationActivity.this, "Information not available", Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    /**
     * Returns null until fetchSubjects has parsed a reply. The throws clause names an unchecked
     * exception, so callers are not forced to catch it.
     */
    public ArrayList<SubjectInfo> getSubjectInfoArrayList() throws NullPointerException{

        return subjectInfoArrayList;
    }

    /**
     * OK clears the stored user values and sets "rememberMe" to false in one commit, then
     * starts LoginActivity after finishing this activity.
     */
    public void showLogoutDialog(){

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.logout_user));
        dialog.setMessage(getResources().getString(R.string.are_you_sure));
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The editor applies clear() before putBoolean whatever their order, so
                // "rememberMe" is left as false. commit writes synchronously, so the values are on
                // disk before LoginActivity starts.
                preferences.edit().clear().putBoolean("rememberMe", false).commit();
                finish();
                startActivity(new Intent(NavigationActivity.this, LoginActivity.class));
            }
        });

        // The dialog dismisses itself on either button, so Cancel needs no code.
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    /**
     * Takes color resource ids, not color values, and resolves them here. The status bar color is
     * set only on API 21 and up, and the drawer's own status bar background is set to match. Any
     * exception is printed, leaving the colors unchanged.
     */
    public void changeHeader( int toolbarcolor,int statusbarcolor){
        try{
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, toolbarcolor)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(statusbarcolor));
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.setStatusBarBackground(new ColorDrawable(ContextCompat.getColor(this, statusbarcolor)));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reads the slug of the tapped entry, lower-cased, and switches on it. For example, position 2
     * holds "notices" and opens NoticeFragment. A slug with no case changes no screen, but the
     * list still scrolls back and the drawer still closes.
     */
    @Override
    public void onItemClick(int position) {

        switch (arrayList.get(position).getSlug().toLowerCase()){

            case "home" : currentFragment=new HomeFragment();
                                changeFragment(new HomeFragment(),getResources().getString(R.string.home));
                break;
            case "chats": changeFragment(new MessageFragment(),"Chats");
                break;

            case "event": changeFragment(new EventFragment(),getResources().getString(R.string.event));
                break;
            case "notices": changeFragment(new NoticeFragment(),getResources().getString(R.string.notices));
                break;
            case "class_time_table": changeFragment(new ClassTimeTableFragment(),getResources().getString(R.string.class_time_table));
                break;
            case "exam_time_table": changeFragment(new ExamTimeTableFragment(),getResources().getString(R.string.exam_time_table));
                break;
            case "result": changeFragment(new ResultTermTypeFragment(),getResources().getString(R.string.select_term));
                break;
            case "settings" : changeFragment(new SettingsFragment(),getResources().getString(R.string.settings));
                break;

            case "logout" : showLogoutDialog();
                break;
            case "profile" : Intent i=new Intent(this,ProfileFragment.class);
                                    i.putExtra("id",preferences.getString("user_id",""));
                                    startActivity(i);
                break;
            case "bus_tracking" : currentFragment=new NewMapsActivity();
                changeFragment(currentFragment,"Bus Tracking");
                break;

        }

        // Scrolls the list back to its first entry so the drawer opens at the top next time.
        layoutManager.scrollToPositionWithOffset(0,0);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
    }

    /**
     * Builds nine entries in this order: home, event, notices, class_time_table, exam_time_table,
     * result, settings, profile, logout. The slug is the key onItemClick matches, while the title
     * comes from resources and may be translated.
     */
    private void initMenuArray(){

        NavigationMenuModel model=new NavigationMenuModel();
        model.setIconColor(ContextCompat.getColor(this,R.color.home_menu_icon));
        model.setTextColor(ContextCompat.getColor(this,R.color.home_menu_text));
        model.setBackgroundColor(ContextCompat.getColor(this,R.color.home_menu_background));
        model.setIcon(R.drawable.ic_home_black_24dp);
        model.setTitle(getResources().getString(R.string.home));
        model.setSlug("home");
        arrayList.add(model);

        // A fresh model is needed for each entry, because the list stores references and reusing
        // one object would make every entry show the last values set.
        model=new NavigationMenuModel();
        model.setIconColor(ContextCompat.getColor(this,R.color.event_menu_icon));
        model.setTextColor(ContextCompat.getColor(this,R.color.event_menu_text));
        model.setBackgroundColor(ContextCompat.getColor(this,R.color.event_menu_background));
        model.setIcon(R.drawable.ic_event_note_black_24dp);
        model.setTitle(getResources().getString(R.string.event));
        model.setSlug("event");
        arrayList.add(model);




        model=new NavigationMenuModel();
        model.setIconColor(ContextCompat.getColor(this,R.color.notice_menu_icon));
        model.setTextColor(ContextCompat.getColor(this,R.color.notice_menu_text));
        model.setBackgroundColor(ContextCompat.getColor(this,R.color.notice_menu_background));
        model.setIcon(R.drawable.ic_notices);
        model.setTitle(getResources().getString(R.string.notices));
        model.setSlug("notices");
        arrayList.add(model);

        model=new NavigationMenuModel();
        model.setIconColor(ContextCompat.getColor(this,R.color.class_tb_menu_icon));
        model.setTextColor(ContextCompat.getColor(this,R.color.class_tb_menu_text));
        model.setBackgroundColor(ContextCompat.getColor(this,R.color.class_tb_menu_background));
        model.setIcon(R.drawable.ic_class_time_table);
        model.setTitle(getResources().getString(R.string.class_time_table));
        model.setSlug("class_time_table");
        arrayList.add(model);

        model=new NavigationMenuModel();
        model.setIconColor(ContextCompat.getColor(this,R.color.exam_tb_menu_icon));
        model.setTextColor(ContextCompat.getColor(this,R.color.exam_tb_menu_text));
        model.setBackgroundColor(ContextCompat.getColor(this,R.color.exam_tb_menu_background));
        model.setIcon(R.drawable.ic_exam_time_table);
        model.setTitle(getResources().getString(R.string.exam_time_table));
        model.setSlug("exam_time_table");
        arrayList.add(model);

        model=new NavigationMenuModel();
        model.setIconColor(ContextCompat.getColor(this,R.color.result_menu_icon));
        model.setTextColor(ContextCompat.getColor(this,R.color.result_menu_text));
        model.setBackgroundColor(ContextCompat.getColor(this,R.color.result_menu_background));
        model.setIcon(R.drawable.ic_result);
        model.setTitle(getResources().getString(R.string.result));
        model.setSlug("result");
        arrayList.add(model);

        model=new NavigationMenuModel();
        model.setIconColor(ContextCompat.getColor(this,R.color.setting_menu_icon));
        model.setTextColor(ContextCompat.getColor(this,R.color.setting_menu_text));
        model.setBackgroundColor(ContextCompat.getColor(this,R.color.setting_menu_background));
        model.setIcon(R.drawable.ic_settings_applications_black_24dp);
        model.setTitle(getResources().getString(R.string.settings));
        model.setSlug("settings");
        arrayList.add(model);

        model=new NavigationMenuModel();
        model.setIconColor(ContextCompat.getColor(this,R.color.profile_menu_icon));
        model.setTextColor(ContextCompat.getColor(this,R.color.profile_menu_text));
        model.setBackgroundColor(ContextCompat.getColor(this,R.color.profile_menu_background));
        model.setIcon(R.drawable.ic_person_black_24dp);
        model.setTitle(getResources().getString(R.string.profile));
        model.setSlug("profile");
        arrayList.add(model);

        model=new NavigationMenuModel();
        model.setIconColor(ContextCompat.getColor(this,R.color.logout_menu_icon));
        model.setTextColor(ContextCompat.getColor(this,R.color.logout_menu_text));
        model.setBackgroundColor(ContextCompat.getColor(this,R.color.logout_menu_background));
        model.setIcon(R.drawable.ic_logout);
        model.setTitle(getResources().getString(R.string.logout));
        model.setSlug("logout");
        arrayList.add(model);
    }






}
