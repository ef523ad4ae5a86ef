/*
 * Shows the exam term types fetched from the server as a list, and opens a ResultFragment for the
 * one tapped. onAttach recolors the host's header according to the stored user type. onCreateView
 * sets up the RecyclerView and starts getTermTypeList. Its callback stores the response in
 * termTypeModel and binds an adapter. onItemClick then reads termTypeModel by the tapped position,
 * so a tap can only arrive after a successful, non-empty response.
 */
package com.pelberel.schoolapp.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;
import com.pelberel.schoolapp.Models.ResultTermTypeModel;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.RetrofitApi.ApiClient;
import com.pelberel.schoolapp.RetrofitApi.ApiInterface;
import com.pelberel.schoolapp.adapters.ResultTermTypeAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's click listener so each row tap comes back to onItemClick with the row's
 * position.
 */
public class ResultTermTypeFragment extends Fragment implements ResultTermTypeAdapter.OnItemClickListener {

    private ApiInterface apiInterface;
    RecyclerView termTypeRecyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Set only from a successful response body; the adapter is built on this same list, so adapter
     * positions index it directly.
     */
    private List<ResultTermTypeModel> termTypeModel;
    private ResultTermTypeAdapter adapter;

    public ResultTermTypeFragment() {
        // Required empty public constructor
    }

  @Override
  public void onAttach(Context context){
       try {
           // The stored type picks which host class to cast to: "2", "3" and "4" each match one
           // navigation activity, and any other value leaves the header unchanged.
           SharedPreferences pref= getActivity().getSharedPreferences("UserPref",Context.MODE_PRIVATE);
           if(pref.getString("type","").equals("2")){
               ((NavigationActivity)getActivity()).changeHeader(R.color.result_app_bar_color,R.color.result_status_bar_color);
           }else if(pref.getString("type","").equals("3")){
               ((NavigationTeacherActivity)getActivity()).changeHeader(R.color.result_app_bar_color,R.color.result_status_bar_color);
           }else if(pref.getString("type","").equals("4")){
               ((ParentNavigationActivity)getActivity()).changeHeader(R.color.result_app_bar_color,R.color.result_status_bar_color);
           }
       }catch (Exception e){
           // A failed cast or a missing preference is caught here and only printed, so attaching
           // still goes on to super.onAttach.
           e.printStackTrace();
       }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_result_term_type, container, false);

        termTypeRecyclerView = view.findViewById(R.id.termTypeRecyclerView);
        // The list's size does not change its own bounds, so RecyclerView can skip re-measuring
        // when items change.
        termTypeRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        termTypeRecyclerView.setLayoutManager(layoutManager);

        // The fetch starts every time the view is created, including when returning to this
        // fragment after its view was destroyed.
        getTermTypeList();
        return view;
    }

    private void getTermTypeList() {
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        // A new ApiInterface is created from the shared Retrofit client on each fetch.
        apiInterface= ApiClient.getApiClient().create(ApiInterface.class);

        Call<List<ResultTermTypeModel>> call = apiInterface.getExamTermType();
        Log.d("url","getExamTermType: "+call.request().url().toString());

        // enqueue runs the request in the background and delivers onResponse or onFailure on the
        // main thread, where the view can be touched.
        call.enqueue(new Callback<List<ResultTermTypeModel>>() {
            @Override
            public void onResponse(Call<List<ResultTermTypeModel>> call, Response<List<ResultTermTypeModel>> response) {
                // The dialog is dismissed before the isAdded check so it closes even if the
                // fragment has been detached meanwhile.
                progressDialog.dismiss();
                // getResources and getContext need an attached fragment; after detaching, the
                // result is dropped.
                if (!isAdded()) return;
                Log.d("log", "onResponse: " + response);
                if (response.isSuccessful()) {
                    termTypeModel = response.body();
                    try {
                        // A null body throws NullPointerException here, which is caught below, so
                        // nothing is shown; an empty list shows the "no exam found" toast instead.
                        if(termTypeModel.size()>0){
                            adapter = new ResultTermTypeAdapter(getActivity(), termTypeModel);
                            termTypeRecyclerView.setAdapter(adapter);
                            // The listener is set on the adapter just created, so taps from this
                            // list reach onItemClick.
                            adapter.setOnItemClickListener(ResultTermTypeFragment.this);
                        }else {
                            Toast.makeText(getContext(), getResources().getString(R.string.no_exam_found), Toast.LENGTH_SHORT).show();
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached for any non-2xx HTTP status, when the server answered but not
                    // successfully.
                    Toast.makeText(getContext(), "Something Went Wrong during Response. Please Try Again.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<List<ResultTermTypeModel>> call, Throwable t) {

                // Network errors and body conversion failures land here; the stack trace is
                // printed before the attach check so it is logged even when detached.
                t.printStackTrace();
                progressDialog.dismiss();
                if (!isAdded()) return;
                Toast.makeText(getContext(), "Something Went Wrong. Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // The activity title is changed before the swap so the result screen shows its own title.
        getActivity().setTitle(getResources().getString(R.string.result));
        ResultFragment fragment = new ResultFragment();
        Bundle bundle = new Bundle();
        // position comes from the adapter built on termTypeModel; e.g. tapping the second row
        // passes the id of termTypeModel.get(1) under "exam_type_id".
        bundle.putString("exam_type_id",termTypeModel.get(position).getId());
        fragment.setArguments(bundle);
        // Replaces whatever is in R.id.container without addToBackStack, so pressing back does not
        // return to this list.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
