/*
 * Runs the parent's main screen: a drawer with a custom RecyclerView menu, a header showing the
 * stored user's details and photo, and a container whose screen changeFragment swaps. onCreate
 * builds the drawer and header from the "UserPref" preferences, sends any stored FCM token to the
 * server, and then calls fetchChildren. The children reply stores the child list and the first
 * child's id, and then fetchSubjects loads that child's subjects and picks the first screen from
 * the launching intent's extras. onBackPressed reads the toolbar title that changeFragment sets,
 * and onResume reads currentFragment, which only some menu choices update.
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
import com.pelberel.schoolapp.QuestionBank.SubjectListFragment;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.fragments.ProfileFragment;
import com.pelberel.schoolapp.adapters.NavigationAdapters.ParentNavigationMenuAdapter;
import com.pelberel.schoolapp.fragments.BillingFragment;
import com.pelberel.schoolapp.fragments.ClassTimeTableFragment;
import com.pelberel.schoolapp.fragments.EventFragment;
import com.pelberel.schoolapp.fragments.ExamTimeTableFragment;
import com.pelberel.schoolapp.fragments.MessageFragment;
import com.pelberel.schoolapp.fragments.NoticeFragment;
import com.pelberel.schoolapp.fragments.ParentHomeFragment;
import com.pelberel.schoolapp.fragments.ResultTermTypeFragment;
import com.pelberel.schoolapp.fragments.SettingsFragment;
import com.pelberel.schoolapp.helper.ChildrenInfo;
import com.pelberel.schoolapp.helper.SubjectInfo;
import com.pelberel.schoolapp.utils.DataHolder;
import com.pelberel.schoolapp.utils.GeneralUtil;
import com.pelberel.schoolapp.utils.LocaleHelper;
import com.pelberel.schoolapp.utils.ParseUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity listens both to the NavigationView's own menu and to row clicks from the custom
 * menu adapter. Real navigation happens in onItemClick, and onNavigationItemSelected only closes
 * the drawer.
 */
public class ParentNavigationActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ParentNavigationMenuAdapter.OnItemClickListener {


    /**
     * Points at the "UserPref" file, which holds the login values (user_id, user_type, full_name,
     * grade, section, url, profile) and the chosen child, "childId" and "chooseChild". The logout
     * dialog wipes it.
     */
    SharedPreferences preferences;
    AQuery aQuery;
    /**
     * Filled by fetchChildren from the server reply. The first element supplies the active child
     * id.
     */
    ArrayList<ChildrenInfo> childrenInfoArrayList;
    /**
     * Null until the subjects reply has been parsed in fetchSubjects. Fragments read it through
     * getSubjectInfoArrayList.
     */
    ArrayList<SubjectInfo> subjectInfoArrayList;
    /**
     * Only the home, result, bus tracking, billing, message and question bank choices assign this,
     * as does onBackPressed. Other menu choices change the screen but leave the old reference
     * here, which is why onResume also checks isAdded.
     */
    Fragment currentFragment;
    private RecyclerView nav_recyclerView;
    private ParentNavigationMenuAdapter adapter;
    private LinearLayoutManager layoutManager;
    ImageView imgview;
    TextView user_type, username, grade, section, email;
    /**
     * Opens the same "UserPref" file as preferences. In this class it is only used to read user_id
     * for the token request.
     */
    SharedPreferences pref;
    /**
     * A second AQuery instance, used only for the FCM token request in onCreate.
     */
    AQuery aq;
    /**
     * mainurl is the stored server base and getimage is the stored profile image name.
     * DataHolder.profileurl joins them into profileurl for the header photo.
     */
    String getimage, mainurl, profileurl;
    NavigationView navigationView;


    @Override
    protected void attachBaseContext(Context newBase) {
        // The context passed to the activity is replaced with what LocaleHelper.onAttach returns
        // for "en". This must happen in attachBaseContext, which runs before onCreate loads any
        // resources or strings.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "en"));


    }

    /**
     * Menu rows in display order. onItemClick receives a row position and indexes into this list,
     * so the order built in initMenuArray decides which slug a tap resolves to.
     */
    ArrayList<NavigationMenuModel> arrayList = new ArrayList<>();
    /**
     * Becomes true on a back press while Home is shown and is reset after 4 seconds. A second back
     * press inside that window leaves the app.
     */
    Boolean twice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_parent);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Keeps the soft keyboard hidden when the screen first appears, even if a view in the
        // layout takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        preferences = getSharedPreferences("UserPref", MODE_PRIVATE);


        aQuery = new AQuery(this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button. syncState sets the
        // hamburger icon to match whether the drawer is open right now, so it must run after the
        // listener is attached.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        aq = new AQuery(this);
        pref = getSharedPreferences("UserPref", MODE_PRIVATE);
        // The FCM token lives in its own preferences file, whose file name and key both come from
        // string resources and not from "UserPref".
        SharedPreferences sh = getApplicationContext().getSharedPreferences(getString(R.string.FCM_PREF), Context.MODE_PRIVATE);

        String mytoken = sh.getString(getString(R.string.FCM_TOKEN), "");
        // register the FCM token with the server when one is stored
        if (!mytoken.isEmpty()) {
            // If no user_id is stored, an empty string goes into the token URL.
            String server_userid = pref.getString("user_id", "");
            String URL = DataHolder.TokenUrl(server_userid, mytoken);
            // The request is asynchronous, so onCreate carries on at once. The reply is only
            // logged, and nothing waits on it or checks whether it succeeded.
            aq.ajax(URL, JSONArray.class, new AjaxCallback<JSONArray>() {

                @Override
                public void callback(String url, JSONArray object, AjaxStatus status) {
                    super.callback(url, object, status);

                    Log.i("response:", url + " response:" + object);
                }
            });
        }
        preferences = getSharedPreferences(
                "UserPref", MODE_PRIVATE);
        mainurl = preferences.getString("url", "");
        getimage = preferences.getString("profile", "");


        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        nav_recyclerView = findViewById(R.id.nav_recyclerView);
        // The menu has a fixed number of rows of fixed size, so the RecyclerView can skip
        // re-measuring itself when the adapter content changes.
        nav_recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        nav_recyclerView.setLayoutManager(layoutManager);

        // The list must be filled before the adapter is built from it. With the entries added in
        // initMenuArray, the log shows 11.
        initMenuArray();
        Log.d("arraySize", "onCreate: " + arrayList.size());
        adapter = new ParentNavigationMenuAdapter(this, arrayList);
        nav_recyclerView.setAdapter(adapter);
        // Taps on menu rows come back to onItemClick as row positions in arrayList.
        adapter.setOnItemClickListener(this);
        // Both arguments are color resource ids. changeHeader resolves them into actual colors.
        changeHeader(R.color.colorPrimary, R.color.colorPrimaryDark);

        username = findViewById(R.id.username);
        email = findViewById(R.id.email);
        imgview = findViewById(R.id.imageView);
        user_type = findViewById(R.id.user_type);
        grade = findViewById(R.id.grade);
        section = findViewById(R.id.section);

        profileurl = DataHolder.profileurl(mainurl, getimage);
        // Glide shows no_profile while loading and if the load fails. The StringSignature is keyed
        // on the URL, so a cached image is reused while profileurl stays the same, and a changed
        // URL fetches a new one.
        Glide.with(this)
                .load(profileurl)

                .placeholder(R.mipmap.no_profile)
                .error(R.mipmap.no_profile)
                .signature(new StringSignature(profileurl))
                .into(imgview);

        // Needs the header views found just above, because it writes into them.
        setUserInfo();
        if (getIntent() != null) {
            // When the launching intent carries setting=true, Settings opens at once.
            // fetchSubjects later skips its own screen choice when this extra is set, so Settings
            // stays on screen.
            if (getIntent().getBooleanExtra("setting", false)) {
                changeFragment(new SettingsFragment(), this.getResources().getString(R.string.settings));
            }
        }
        // Starts the request chain children → subjects, whose final step replaces the container.
        // Until it finishes, the container holds only what onCreate put there, if anything.
        fetchChildren();
    }

    /**
     * Fills the header from preferences. A user_type other than student, parents or teacher leaves
     * the type label as the layout set it. For grade "5", the grade line reads the localized grade
     * label followed by " : 5". Email and the photo are not set here.
     */
    public void setUserInfo() {
        String user_type_value;
        user_type_value = preferences.getString("user_type", "");
        switch (user_type_value) {
            case "student":
                user_type.setText(this.getResources().getString(R.string.user_type_student));
                break;
            case "parents":
                user_type.setText(this.getResources().getString(R.string.user_type_parents));
                break;
            case "teacher":
                user_type.setText(this.getResources().getString(R.string.user_type_teacher));
                break;
        }
        username.setText(GeneralUtil.capitalize(preferences.getString("full_name", "")));
        grade.setText(this.getResources().getString(R.string.grade) + " : " + (preferences.getString("grade", "")));
        section.setText(this.getResources().getString(R.string.section) + " : " + (preferences.getString("section", "")));
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise the action bar title, compared without case
        // against localized strings, decides where back goes.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            try {
                // On Home, the first press shows the toast and arms twice. A second press while
                // twice is still true sends the launcher home intent, finishes the activity and
                // ends the process.
                if (getSupportActionBar().getTitle().toString().equalsIgnoreCase(ParentNavigationActivity.this.getResources().getString(R.string.home))) {
                    if (twice) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        System.exit(0);
                        twice = true;
                    }
                    Toast.makeText(ParentNavigationActivity.this, "Please press BACK again to exit", Toast.LENGTH_SHORT).show();
                    // The reset is posted on the main thread's Handler. For example, presses at 0
                    // s and 3 s exit, while presses at 0 s and 5 s show the toast twice, because
                    // twice was cleared at 4 s.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            twice = false;
                        }
                    }, 4000);
                    twice = true;

                } else if (getSupportActionBar().getTitle().toString().equalsIgnoreCase(ParentNavigationActivity.this.getResources().getString(R.string.result))) {
                    currentFragment = new ResultTermTypeFragment();
                    changeFragment(currentFragment, this.getResources().getString(R.string.select_term));
                } else {
                    currentFragment = new ParentHomeFragment();
                    changeFragment(currentFragment, this.getResources().getString(R.string.home));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * OK clears the stored user values and writes rememberMe=false, with commit(), before closing.
     * This activity finishes before LoginActivity starts, so back from login does not return here.
     * Cancel only dismisses the dialog.
     */
    public void showLogoutDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(this.getResources().getString(R.string.logout_user));
        dialog.setMessage(this.getResources().getString(R.string.are_you_sure));
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferences.edit().clear().putBoolean("rememberMe", false).commit();
                finish();
                startActivity(new Intent(ParentNavigationActivity.this, LoginActivity.class));
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        dialog.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only closes the drawer. Returning true marks the item as handled. Screen changes for the
        // drawer's rows go through onItemClick.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The title set here is what onBackPressed reads later to decide where back goes. Pass the
     * same localized string the back logic compares against. The subjects reply can arrive after
     * the activity went to the background, so the commit allows state loss.
     */
    public void changeFragment(Fragment fragment, String title) {
        setTitle(title);
        // replace removes whatever the container held, and no back stack entry is added. System
        // back therefore never pops fragments, and all back navigation goes through onBackPressed
        // and the title.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();


    }

    /**
     * Reads the childId that fetchChildren has just stored, so it must run after that write. After
     * parsing, it picks the first screen from the launching intent's extras.
     */
    public void fetchSubjects() {
        aQuery.ajax(DataHolder.getSubjectUrl(preferences.getString("childId", "")), JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray object, AjaxStatus status) {
                super.callback(url, object, status);
                // A failed request gives a null object, and no screen can be chosen without the
                // subjects.
                if (object == null) {
                    Toast.makeText(ParentNavigationActivity.this, "Information not available", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Stored before any screen is chosen, so getSubjectInfoArrayList already
                    // returns the list when the chosen fragment is created.
                    subjectInfoArrayList = ParseUtility.parseNoteSubject(object);
                    if (getIntent() != null) {
                        // When setting=true, onCreate has already opened Settings, and nothing
                        // here replaces it.
                        if (!getIntent().getBooleanExtra("setting", false)) {
                            if (getIntent().getBooleanExtra("type_boolean", false)) {

                                // With type_boolean=true and type="billing", the Billing screen
                                // opens under the billing title. A type other than notice, message
                                // or billing falls to Home.
                                switch (getIntent().getStringExtra("type")) {
                                    case "notice":
                                        changeFragment(new NoticeFragment(), ParentNavigationActivity.this.getResources().getString(R.string.notices));
                                        break;
                                    case "message":
                                        changeFragment(new MessageFragment(), ParentNavigationActivity.this.getResources().getString(R.string.message));
                                        break;
                                    case "billing":
                                        changeFragment(new BillingFragment(), ParentNavigationActivity.this.getResources().getString(R.string.billing));
                                        break;
                                    default:
                                        changeFragment(new ParentHomeFragment(), ParentNavigationActivity.this.getResources().getString(R.string.home));
                                        break;
                                }
                            } else {
                                changeFragment(new ParentHomeFragment(), ParentNavigationActivity.this.getResources().getString(R.string.home));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ParentNavigationActivity.this, "Information not available", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * This loads the parent's children. The whole array is saved as "chooseChild", and the first
     * child becomes the active "childId". The stored id must be written before fetchSubjects is
     * called, since that call reads it. A failed request, a reply without children or one that
     * does not parse shows the failure toast and no screen.
     */
    public void fetchChildren() {
        aQuery.ajax(DataHolder.getParentChildUrl(preferences.getString("user_id", "")), JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                // optJSONArray returns null when "children" is missing or is not an array. Such
                // replies, like a failed request, fall into the empty check below instead of
                // throwing.
                JSONArray children = object == null ? null : object.optJSONArray("children");
                if (children == null || children.length() == 0) {
                    Toast.makeText(ParentNavigationActivity.this, "Information not available", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    childrenInfoArrayList = ParseUtility.getChildList(object.getJSONArray("children"));
                    // The check above rules out an empty JSON array. The first parsed child
                    // becomes the default active child.
                    ChildrenInfo firstChild = childrenInfoArrayList.get(0);
                    // apply() updates the in-memory preferences before it returns and writes to
                    // disk later. The getString call in fetchSubjects therefore already sees the
                    // new childId.
                    preferences.edit().putString("chooseChild", object.getJSONArray("children").toString()).apply();
                    preferences.edit().putString("childId", firstChild.student_user_id).apply();
                    fetchSubjects();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ParentNavigationActivity.this, "Information not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns null before fetchSubjects has parsed a reply, and after that the most recently
     * parsed list.
     */
    public ArrayList<SubjectInfo> getSubjectInfoArrayList() {
        return subjectInfoArrayList;
    }

    /**
     * Home is rebuilt on every resume so it shows fresh data. Only screens that were assigned to
     * currentFragment are seen here, a Home that another screen has replaced is no longer added,
     * and the rebuilt Home gets the literal title "Home".
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment instanceof ParentHomeFragment && currentFragment.isAdded()) {
            currentFragment = new ParentHomeFragment();
            changeFragment(currentFragment, "Home");
        }
    }

    /**
     * Takes color resource ids, not color values, and resolves them through ContextCompat. The
     * status bar and the drawer's status bar background are only set on Lollipop and later.
     */
    public void changeHeader(int toolbarcolor, int statusbarcolor) {
        try {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, toolbarcolor)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(statusbarcolor));
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.setStatusBarBackground(new ColorDrawable(ContextCompat.getColor(this, statusbarcolor)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position) {
        // The slug, not the localized title, selects the screen, so the switch behaves the same in
        // every language. A slug with no matching case changes nothing, and the drawer still
        // closes.
        switch (arrayList.get(position).getSlug().toLowerCase()) {

            case "home":
                currentFragment = new ParentHomeFragment();
                changeFragment(currentFragment, this.getResources().getString(R.string.home));
                break;
            case "event":
                changeFragment(new EventFragment(), this.getResources().getString(R.string.event));
                break;
            case "notices":
                changeFragment(new NoticeFragment(), this.getResources().getString(R.string.notices));
                break;
            case "class_time_table":
                changeFragment(new ClassTimeTableFragment(), this.getResources().getString(R.string.class_time_table));
                break;
            case "exam_time_table":
                changeFragment(new ExamTimeTableFragment(), this.getResources().getString(R.string.exam_time_table));
                break;
            case "result":
                currentFragment = new ResultTermTypeFragment();
                changeFragment(currentFragment, this.getResources().getString(R.string.select_term));
                break;
            case "settings":
                changeFragment(new SettingsFragment(), this.getResources().getString(R.string.settings));
                break;
            // Profile starts a separate screen through an Intent carrying user_id as "id". The
            // container and its title stay as they were.
            case "profile": {

                Intent i = new Intent(this, ProfileFragment.class);
                i.putExtra("id", preferences.getString("user_id", ""));
                startActivity(i);
                break;
            }
            case "bus_tracking":
                currentFragment = new NewMapsActivity();
                changeFragment(currentFragment, "Bus Tracking");
                break;
            case "billing":
                currentFragment = new BillingFragment();
                changeFragment(currentFragment, this.getResources().getString(R.string.billing));
                break;
            case "message":
                currentFragment = new MessageFragment();
                changeFragment(currentFragment, this.getResources().getString(R.string.message));
                break;
            case "question_bank":
                currentFragment = new SubjectListFragment();
                changeFragment(currentFragment, this.getResources().getString(R.string.question_bank));
                break;
            // Logout only shows the confirmation dialog. The drawer still closes below, with the
            // dialog left on top.
            case "logout":
                showLogoutDialog();
                break;
        }

        // Runs after every tap, logout and profile included. It scrolls the menu back to its first
        // row and closes the drawer.
        layoutManager.scrollToPositionWithOffset(0, 0);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Builds the 11 menu rows in fixed order, from home at position 0 to logout at position 10.
     * Each row gets its icon, text and background colors, an icon, a localized title and a slug. A
     * new row also needs a matching case in onItemClick, or tapping it only closes the drawer.
     */
    private void initMenuArray() {

        //Creating instance of Navigation Model and set corresponding values on each field.

        // first field for home icon
        NavigationMenuModel navigationMenuModel1 = new NavigationMenuModel();
        navigationMenuModel1.setIconColor(ContextCompat.getColor(this, R.color.home_menu_icon));
        navigationMenuModel1.setTextColor(ContextCompat.getColor(this, R.color.home_menu_text));
        navigationMenuModel1.setBackgroundColor(ContextCompat.getColor(this, R.color.home_menu_background));
        navigationMenuModel1.setIcon(R.drawable.ic_home_black_24dp);
        navigationMenuModel1.setTitle(this.getResources().getString(R.string.home));
        // The slug must match a case string in onItemClick exactly, after lowercasing. Titles are
        // for display only.
        navigationMenuModel1.setSlug("home");
        arrayList.add(navigationMenuModel1);


        //second field for event icon
        NavigationMenuModel navigationMenuModel2 = new NavigationMenuModel();
        navigationMenuModel2.setIconColor(ContextCompat.getColor(this, R.color.event_menu_icon));
        navigationMenuModel2.setTextColor(ContextCompat.getColor(this, R.color.event_menu_text));
        navigationMenuModel2.setBackgroundColor(ContextCompat.getColor(this, R.color.event_menu_background));
        navigationMenuModel2.setIcon(R.drawable.ic_event_note_black_24dp);
        navigationMenuModel2.setTitle(this.getResources().getString(R.string.event));
        navigationMenuModel2.setSlug("event");
        arrayList.add(navigationMenuModel2);

        // third field for notice icon
        NavigationMenuModel navigationMenuModel3 = new NavigationMenuModel();
        navigationMenuModel3.setIconColor(ContextCompat.getColor(this, R.color.notice_menu_icon));
        navigationMenuModel3.setTextColor(ContextCompat.getColor(this, R.color.notice_menu_text));
        navigationMenuModel3.setBackgroundColor(ContextCompat.getColor(this, R.color.notice_menu_background));
        navigationMenuModel3.setIcon(R.drawable.ic_notices);
        navigationMenuModel3.setTitle(this.getResources().getString(R.string.notices));
        navigationMenuModel3.setSlug("notices");
        arrayList.add(navigationMenuModel3);

        // fourth field for class time table
        NavigationMenuModel navigationMenuModel4 = new NavigationMenuModel();
        navigationMenuModel4.setIconColor(ContextCompat.getColor(this, R.color.class_tb_menu_icon));
        navigationMenuModel4.setTextColor(ContextCompat.getColor(this, R.color.class_tb_menu_text));
        navigationMenuModel4.setBackgroundColor(ContextCompat.getColor(this, R.color.class_tb_menu_background));
        navigationMenuModel4.setIcon(R.drawable.ic_class_time_table);
        navigationMenuModel4.setTitle(this.getResources().getString(R.string.class_time_table));
        navigationMenuModel4.setSlug("class_time_table");
        arrayList.add(navigationMenuModel4);

        // five field for exam time table
        NavigationMenuModel navigationMenuModel5 = new NavigationMenuModel();
        navigationMenuModel5.setIconColor(ContextCompat.getColor(this, R.color.exam_tb_menu_icon));
        navigationMenuModel5.setTextColor(ContextCompat.getColor(this, R.color.exam_tb_menu_text));
        navigationMenuModel5.setBackgroundColor(ContextCompat.getColor(this, R.color.exam_tb_menu_background));
        navigationMenuModel5.setIcon(R.drawable.ic_exam_time_table);
        navigationMenuModel5.setTitle(this.getResources().getString(R.string.exam_time_table));
        navigationMenuModel5.setSlug("exam_time_table");
        arrayList.add(navigationMenuModel5);

        // six field for Result
        NavigationMenuModel navigationMenuModel6 = new NavigationMenuModel();
        navigationMenuModel6.setIconColor(ContextCompat.getColor(this, R.color.result_menu_icon));
        navigationMenuModel6.setTextColor(ContextCompat.getColor(this, R.color.result_menu_text));
        navigationMenuModel6.setBackgroundColor(ContextCompat.getColor(this, R.color.result_menu_background));
        navigationMenuModel6.setIcon(R.drawable.ic_result);
        navigationMenuModel6.setTitle(this.getResources().getString(R.string.result));
        navigationMenuModel6.setSlug("result");
        arrayList.add(navigationMenuModel6);

        // seven field for Settings
        NavigationMenuModel navigationMenuModel7 = new NavigationMenuModel();
        navigationMenuModel7.setIconColor(ContextCompat.getColor(this, R.color.setting_menu_icon));
        navigationMenuModel7.setTextColor(ContextCompat.getColor(this, R.color.setting_menu_text));
        navigationMenuModel7.setBackgroundColor(ContextCompat.getColor(this, R.color.setting_menu_background));
        navigationMenuModel7.setIcon(R.drawable.ic_settings_applications_black_24dp);
        navigationMenuModel7.setTitle(this.getResources().getString(R.string.settings));

        navigationMenuModel7.setSlug("settings");
        arrayList.add(navigationMenuModel7);

        // eight field for Profile
        NavigationMenuModel navigationMenuModel8 = new NavigationMenuModel();
        navigationMenuModel8.setIconColor(ContextCompat.getColor(this, R.color.profile_menu_icon));
        navigationMenuModel8.setTextColor(ContextCompat.getColor(this, R.color.profile_menu_text));
        navigationMenuModel8.setBackgroundColor(ContextCompat.getColor(this, R.color.profile_menu_background));
        navigationMenuModel8.setIcon(R.drawable.ic_person_black_24dp);
        navigationMenuModel8.setTitle(this.getResources().getString(R.string.profile));
        // Unlike most rows, this slug opens a separate screen instead of swapping the container.
        navigationMenuModel8.setSlug("profile");
        arrayList.add(navigationMenuModel8);

        // ninth field for Billing
        NavigationMenuModel navigationMenuModel10 = new NavigationMenuModel();
        navigationMenuModel10.setIconColor(ContextCompat.getColor(this, R.color.billing_menu_icon));
        navigationMenuModel10.setTextColor(ContextCompat.getColor(this, R.color.billing_menu_text));
        navigationMenuModel10.setBackgroundColor(ContextCompat.getColor(this, R.color.billing_menu_background));
        navigationMenuModel10.setIcon(R.drawable.ic_bill);
        navigationMenuModel10.setTitle(this.getResources().getString(R.string.billing));
        navigationMenuModel10.setSlug("billing");
        arrayList.add(navigationMenuModel10);

        // tenth field for Message
        NavigationMenuModel navigationMenuModel11 = new NavigationMenuModel();
        navigationMenuModel11.setIconColor(ContextCompat.getColor(this, R.color.message_menu_icon));
        navigationMenuModel11.setTextColor(ContextCompat.getColor(this, R.color.message_menu_text));
        navigationMenuModel11.setBackgroundColor(ContextCompat.getColor(this, R.color.message_menu_background));
        navigationMenuModel11.setIcon(R.drawable.ic_message_black_24dp);
        navigationMenuModel11.setTitle(this.getResources().getString(R.string.message));
        navigationMenuModel11.setSlug("message");
        arrayList.add(navigationMenuModel11);

        // eleventh field for Logout
        NavigationMenuModel navigationMenuModel12 = new NavigationMenuModel();
        navigationMenuModel12.setIconColor(ContextCompat.getColor(this, R.color.logout_menu_icon));
        navigationMenuModel12.setTextColor(ContextCompat.getColor(this, R.color.logout_menu_text));
        navigationMenuModel12.setBackgroundColor(ContextCompat.getColor(this, R.color.logout_menu_background));
        navigationMenuModel12.setIcon(R.drawable.ic_logout);
        navigationMenuModel12.setTitle(this.getResources().getString(R.string.logout));
        // Being last, logout sits at position 10. Inserting a row before it shifts its position
        // but not its slug, so onItemClick still finds it.
        navigationMenuModel12.setSlug("logout");
        arrayList.add(navigationMenuModel12);

    }
}
