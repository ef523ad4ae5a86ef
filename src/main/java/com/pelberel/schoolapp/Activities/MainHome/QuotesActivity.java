/*
 * Shows a screen of quotes fetched from a web service. On creation the activity colors the status
 * bar, sets up a vertical list with a slide-in layout animation, and then starts one asynchronous
 * request. When a usable reply arrives, today's quote goes into a text view and the older quotes
 * fill the list through an adapter; otherwise a toast reports the problem. A progress dialog
 * covers the wait, and the pending call is kept in a field so onDestroy can cancel it.
 */
package com.pelberel.schoolapp.Activities.MainHome;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;
import android.widget.Toast;

import com.pelberel.schoolapp.Database.DatabaseHelper;
import com.pelberel.schoolapp.Database.Quotes;
import com.pelberel.schoolapp.Models.QuoteModel;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.RetrofitApi.ApiInterface;
import com.pelberel.schoolapp.adapters.QuotesAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class QuotesActivity extends AppCompatActivity {

    RecyclerView quotes_recyclerView;

    private DatabaseHelper db;
    private ArrayList<Quotes> quotesList = new ArrayList<>();
    private QuotesAdapter adapter;
    private LinearLayoutManager layoutManager;

    private Quotes latest_quotes;
    private TextView latest_quotes_textView;

    private Retrofit retrofit;
    private ApiInterface apiInterface;
    private QuoteModel quoteModel;
    /**
     * Assigned in getQuote, which onCreate calls, so it is set by the time onDestroy cancels it.
     */
    private Call<QuoteModel> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes);
        // Only the second argument is used, and only for the status bar.
        changeHeader(R.color.red, R.color.red);

        quotes_recyclerView = findViewById(R.id.quotes_recyclerView);
        latest_quotes_textView = findViewById(R.id.latest_quotes_textView);

        // Tells the list that its own size does not change with its contents, so it can skip full
        // re-layouts when items change.
        quotes_recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        quotes_recyclerView.setLayoutManager(layoutManager);

        // The animation plays when items are first laid out, which here is after the adapter is
        // set in the response callback.
        final LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.slide_from_buttom_layout_animation);
        quotes_recyclerView.setLayoutAnimation(animation);

        getQuote();
    }

    public void changeHeader(int toolbarcolor, int statusbarcolor) {
        try {
            // setStatusBarColor exists only from API 21, so older devices keep their default
            // color. Any exception, such as an unknown color id, is printed rather than crashing
            // the screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(statusbarcolor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getQuote() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        // The base URL comes from a system property, with a fixed fallback. Gson turns the JSON
        // reply into a QuoteModel.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("schoolapp.quotes_url", "http://api.quotes-server.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiInterface = retrofit.create(ApiInterface.class);

        call = apiInterface.getQuote();
        Log.d("url", "getVersion: " + call.request().url().toString());

        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so the views can be updated directly.
        call.enqueue(new Callback<QuoteModel>() {
            @Override
            public void onResponse(Call<QuoteModel> call, Response<QuoteModel> response) {
                progressDialog.dismiss();
                Log.d("log", "onResponse: " + response);
                // A successful response with an empty reply has a null body and counts as a failed
                // response.
                if (response.isSuccessful() && response.body() != null) {
                    quoteModel = response.body();
                    // With no old quotes, today's quote is not shown either, the list stays empty,
                    // and no message appears.
                    if (quoteModel.getOldQuotes() != null) {
                        latest_quotes_textView.setVisibility(View.VISIBLE);
                        // Today's quote is wrapped in curly opening and closing quotation marks.
                        latest_quotes_textView.setText("\u201C" + quoteModel.getTodayQuote() + "\u201D" );
                        adapter = new QuotesAdapter(QuotesActivity.this, quoteModel.getOldQuotes());
                        quotes_recyclerView.setAdapter(adapter);
                    }

                } else {
                    Toast.makeText(QuotesActivity.this, "Something Went Wrong during Response. Please Try Again.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<QuoteModel> call, Throwable t) {
                // A call cancelled in onDestroy ends here after the screen is gone.
                if (call.isCanceled()) return;
                t.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(QuotesActivity.this, "Something Went Wrong. Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling makes onFailure run with isCanceled true, so that callback returns before it
        // touches the destroyed screen.
        call.cancel();
    }

}
